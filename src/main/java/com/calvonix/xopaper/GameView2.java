/*
 * Runs one screen of a noughts-and-crosses game against the computer on an Android Canvas: the
 * host GameView calls update() every frame, draw() to paint and onTap() for touches. A tap on a
 * free cell records the player's mark (state 1) and starts the player's pen animation. When that
 * pen gets home, checkWin() looks for a player line and otherwise lets the computer move through
 * the chain tryWin(), tryBlock(), playFallbackMove(), which marks a cell (state 2) and starts the
 * computer's pen. All of these share cellStates, the piece counters and the target/current
 * coordinate fields, so only one pen can move at a time; the idle checks in onTap and the chaining
 * inside update() keep it so. update() then turns the lineFound and pendingCheck flags into the
 * win or lose screen, and a fading resetPhase clears the board for the next round.
 */
package com.calvonix.xopaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import java.io.IOException;

public class GameView2
{
	/**
	 * Host view: source of the assets, the offsetX/offsetY drawing offsets, randomInt, the static
	 * frameTime, the sound settings, and the nextState/transition fields that a tap on the button
	 * sprite writes.
	 */
	private GameView view;
	
	private Bitmap backgroundBitmap;
	private Bitmap boardBitmap;
	private Bitmap panelBitmap;
	private Bitmap startBitmap;
	private Bitmap winBitmap;
	private Bitmap loseBitmap;
	private Bitmap buttonBitmap;
	private Bitmap resetBitmap;
	/**
	 * Index 0 is the pen that animates the player's move (dragPhase), index 1 the pen for the
	 * computer's move (placePhase); penSprites uses the same indices.
	 */
	private Bitmap[] penBitmaps;
	/**
	 * Five looks for the X mark, from XO/x0.png to x4.png; xFrames picks one of them for each
	 * piece slot.
	 */
	private Bitmap[] xBitmaps;
	/**
	 * Five looks for the O mark, from XO/o0.png to o4.png; oFrames picks one of them for each
	 * piece slot.
	 */
	private Bitmap[] oBitmaps;
	/**
	 * Digit images indexed by the digit they show, 0 to 9; the green set shows winCount and the
	 * red set (next line) shows loseCount.
	 */
	private Bitmap[] greenDigitBitmaps;
	private Bitmap[] redDigitBitmaps;
	
	private Sprite backgroundSprite;
	private Sprite boardSprite;
	private Sprite panelSprite;
	private Sprite startSprite;
	private Sprite winSprite;
	private Sprite loseSprite;
	private Sprite buttonSprite;
	private Sprite resetSprite;
	private Sprite[] penSprites;
	/**
	 * Five reusable X pieces, filled in order with xCount as the next free slot; an unused slot
	 * sits far off screen at alpha 0, and update() raises a piece to alpha 255 only when the pen
	 * reaches its cell.
	 */
	private Sprite[] xPieces;
	private Sprite[] oPieces;
	/**
	 * Per-slot index into xBitmaps/oBitmaps; resetBoard re-rolls these, so each round draws a
	 * fresh mix of the five looks.
	 */
	private int[] xFrames;
	private int[] oFrames;
	/**
	 * Two-digit score displays: element 0 shows the tens digit and element 1 the units digit.
	 */
	private Sprite[] greenDigitSprites;
	private Sprite[] redDigitSprites;
	
	/**
	 * Scaled centre of each of the nine cells. The indices run in rows 0-1-2, 3-4-5, 6-7-8, which
	 * is how the line checks treat them. The same values serve as pen targets, piece positions and
	 * line path points.
	 */
	private float[] cellX;
	private float[] cellY;
	/**
	 * Invisible, rotated hit areas at the same centres; onTap uses them to find the tapped cell.
	 */
	private Sprite[] cells;
	
	/**
	 * Multiplies every layout coordinate, which is written for a 1280×720 space, giving 1920×1080;
	 * for example 640 × 1.5 = 960.
	 */
	private float scale = 1.5f;
	/**
	 * Who opens the next round: when false, the end of a reset makes the computer move first.
	 */
	private boolean playerFirst;
	private short turnSide; //0 = player, 1 = computer
	/**
	 * Number of X and O pieces placed this round. Each count is also the index of the next free
	 * slot in xPieces or oPieces, so a reveal uses count - 1.
	 */
	private short xCount;
	private short oCount;
	private short[] cellStates; //0 = empty, 1 = player, 2 = computer
	/**
	 * Three cell indices of the completed line, which update() turns into the path stroked on the
	 * win or lose screen.
	 */
	private short[] lineCells;
	/**
	 * Player pen animation: 0 idle, 1 travelling from its corner to the tapped cell, 2 travelling
	 * back; the step back to 0 triggers checkWin.
	 */
	private short dragPhase;
	/**
	 * Computer pen animation with the same phases; the step back to 0 triggers isBoardFull.
	 */
	private short placePhase;
	/**
	 * Destination of whichever pen is moving; each arrival rewrites it to that pen's home corner
	 * for the return leg.
	 */
	private float targetX;
	private float targetY;
	/**
	 * Current position of the moving pen. Both pens share these fields, so a second animation must
	 * not start while one runs, which the idle checks ensure.
	 */
	private float curX;
	private float curY;
	/**
	 * Set to 1 while the pieces fade out before resetBoard; while set it also blocks taps and the
	 * win/lose transitions.
	 */
	private short resetPhase;
	/**
	 * Alpha used for the fade, counted down from 255 to 0.
	 */
	private short resetAlpha;
	/**
	 * Scores shown by the digit sprites; update() caps them at 99, so the tens index stays within
	 * 0 to 9.
	 */
	private short winCount;
	private short loseCount;
	/**
	 * Line pulse: 1 raises paintAlpha and 2 lowers it, each flipping to the other at its limit; 0
	 * stops the pulse.
	 */
	private short fadePhase;
	/**
	 * 0 start overlay, 1 playing, 2 won, 3 lost; it picks both what draw() paints and how onTap
	 * reads a tap.
	 */
	private short screenState;
	/**
	 * Set when a computer move completes a line. update() turns it into the lose screen once all
	 * animation is idle. While it is set, isBoardFull reports false, so a board filled by that
	 * move is not reset first.
	 */
	private boolean pendingCheck;
	/**
	 * Set by checkWin when the player holds a line; update() turns it into the win screen.
	 */
	private boolean lineFound;
	
	/**
	 * Path through the three lineCells centres, shifted by the view offsets, drawn on screens 2
	 * and 3.
	 */
	private Path linePath;
	private Paint linePaint;
	/**
	 * Current alpha of linePaint while the line pulses; an int, so fractional changes are
	 * truncated.
	 */
	private int paintAlpha;
	/**
	 * True until the player's pen first reaches a cell in the round. While it is true the
	 * computer's fallback move is a random cell, which is how the computer opens a round when it
	 * goes first.
	 */
	private boolean awaitingMove;
	
	/**
	 * Loads the assets, lays out the sprites and puts the round on its start screen. The sprites
	 * take their sizes from the decoded bitmaps, so every load has to come before the sprite
	 * construction below.
	 */
	public GameView2(GameView gv)
	{
		view = gv;
		
		try
		{
			backgroundBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/bg.png"));
			boardBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/pl.png"));
			panelBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/cb.png"));
			startBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/s.png"));
			winBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/win.png"));
			loseBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/lose.png"));
			buttonBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/b.png"));
			resetBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/r.png"));
			penBitmaps = new Bitmap[2];
			penBitmaps[0] = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/pen.png"));
			penBitmaps[1] = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/pen1.png"));
			xBitmaps = new Bitmap[5];
			
			// Index i gets XO/xi.png, so the array order matches the file numbers.
			for(short i = 0; i < 5; i++)
				xBitmaps[i] = BitmapFactory.decodeStream(view.getResources().getAssets().open("XO/x" + String.valueOf(i) + ".png"));
			
			greenDigitBitmaps = new Bitmap[10];
			redDigitBitmaps = new Bitmap[10];
			
			// Both colours load in one loop, so index i of each array is the image for digit i.
			for(short i = 0; i < 10; i++)
			{
				greenDigitBitmaps[i] = BitmapFactory.decodeStream(view.getResources().getAssets().open("Numbers/Green/" + String.valueOf(i) + ".PNG"));
				redDigitBitmaps[i] = BitmapFactory.decodeStream(view.getResources().getAssets().open("Numbers/Red/" + String.valueOf(i) + ".PNG"));
			}
			
			oBitmaps = new Bitmap[5];
			
			for(short i = 0; i < 5; i++)
				oBitmaps[i] = BitmapFactory.decodeStream(view.getResources().getAssets().open("XO/o" + String.valueOf(i) + ".png"));
		}
		catch(IOException e){}
		
		// Cell centres in layout units times scale; for example cell 4 is (657 × 1.5, 365 × 1.5) =
		// (985.5, 547.5). Every value lies between the origin and pen 0's home corner (1920,
		// 1080), which the one-way pen animations in update() depend on.
		cellX = new float[9];
		cellY = new float[9];
		cellX[0] = 377 * scale;
		cellX[1] = 525 * scale;
		cellX[2] = 682 * scale;
		cellX[3] = 507 * scale;
		cellX[4] = 657 * scale;
		cellX[5] = 818 * scale;
		cellX[6] = 629 * scale;
		cellX[7] = 777 * scale;
		cellX[8] = 937 * scale;
		cellY[0] = 352 * scale;
		cellY[1] = 228 * scale;
		cellY[2] = 101 * scale;
		cellY[3] = 489 * scale;
		cellY[4] = 365 * scale;
		cellY[5] = 247 * scale;
		cellY[6] = 635 * scale;
		cellY[7] = 516 * scale;
		cellY[8] = 406 * scale;
		
		cells = new Sprite[9];
		
		// Each hit area is 263 units square, turned -45 degrees and set to alpha 0; draw() does
		// not paint cells, so they only answer contains() in onTap.
		for(short i = 0; i < 9; i++)
		{
			cells[i] = new Sprite(263, 263, view.offsetX, view.offsetY);
			cells[i].setRotation(-45f);
			cells[i].setAlpha(0);
		}
		
		// Same numbers as cellX/cellY; both must change together, or a tap would select a cell
		// other than where its piece and pen go.
		cells[0].setPosition(377 * scale, 352 * scale);
		cells[1].setPosition(525 * scale, 228 * scale);
		cells[2].setPosition(682 * scale, 101 * scale);
		cells[3].setPosition(507 * scale, 489 * scale);
		cells[4].setPosition(657 * scale, 365 * scale);
		cells[5].setPosition(818 * scale, 247 * scale);
		cells[6].setPosition(629 * scale, 635 * scale);
		cells[7].setPosition(777 * scale, 516 * scale);
		cells[8].setPosition(937 * scale, 406 * scale);
		// The background, like the start image, sits at (640, 360) × 1.5 = (960, 540), the middle
		// of the 1920×1080 space.
		backgroundSprite = new Sprite(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), view.offsetX, view.offsetY);
		backgroundSprite.setPosition(640 * scale, 360 * scale);
		boardSprite = new Sprite(boardBitmap.getWidth(), boardBitmap.getHeight(), view.offsetX, view.offsetY);
		boardSprite.setPosition(665 * scale, 372 * scale);
		panelSprite = new Sprite(panelBitmap.getWidth(), panelBitmap.getHeight(), view.offsetX, view.offsetY);
		panelSprite.setPosition(200 * scale, 602 * scale);
		buttonSprite = new Sprite(buttonBitmap.getWidth(), buttonBitmap.getHeight(), view.offsetX, view.offsetY);
		buttonSprite.setPosition(1210 * scale, 655 * scale);
		resetSprite = new Sprite(resetBitmap.getWidth(), resetBitmap.getHeight(), view.offsetX, view.offsetY);
		resetSprite.setPosition(1080 * scale, 655 * scale);
		startSprite = new Sprite(startBitmap.getWidth(), startBitmap.getHeight(), view.offsetX, view.offsetY);
		startSprite.setPosition(640 * scale, 360 * scale);
		winSprite = new Sprite(winBitmap.getWidth(), winBitmap.getHeight(), view.offsetX, view.offsetY);
		winSprite.setPosition(1060 * scale, 152 * scale);
		loseSprite = new Sprite(loseBitmap.getWidth(), loseBitmap.getHeight(), view.offsetX, view.offsetY);
		loseSprite.setPosition(1060 * scale, 152 * scale);
		penSprites = new Sprite[2];
		penSprites[0] = new Sprite(penBitmaps[0].getWidth(), penBitmaps[0].getHeight(), view.offsetX, view.offsetY);
		// Pen 0 rests at (1920, 1080). Its approach in update() only subtracts from the
		// coordinates and its return only adds, which works because every cell centre lies above
		// and to the left of this point (largest values 1405.5 and 952.5).
		penSprites[0].setPosition(1280 * scale, 720 * scale);
		penSprites[1] = new Sprite(penBitmaps[1].getWidth(), penBitmaps[1].getHeight(), view.offsetX, view.offsetY);
		// Pen 1 rests at the origin. Its approach only adds, which works because every cell centre
		// has positive coordinates (smallest 151.5).
		penSprites[1].setPosition(0 * scale, 0 * scale);
		xPieces = new Sprite[5];
		oPieces = new Sprite[5];
		xFrames = new int[5];
		oFrames = new int[5];
		
		// Every slot starts parked at (-3000, -3000) and hidden; placing a move moves a slot onto
		// its cell, and the pen's arrival makes it visible.
		for(short i = 0; i < 5; i++)
		{
			xPieces[i] = new Sprite(xBitmaps[0].getWidth(), xBitmaps[0].getWidth(), view.offsetX, view.offsetY);
			xPieces[i].setPosition(-2000 * scale, -2000 * scale);
			xPieces[i].setAlpha(0);
			oPieces[i] = new Sprite(oBitmaps[0].getWidth(), oBitmaps[0].getWidth(), view.offsetX, view.offsetY);
			oPieces[i].setPosition(-2000 * scale, -2000 * scale);
			oPieces[i].setAlpha(0);
			// The random look for each slot is chosen here and again in resetBoard.
			xFrames[i] = view.randomInt(0, 4);
			oFrames[i] = view.randomInt(0, 4);
		}
		
		greenDigitSprites = new Sprite[2];
		redDigitSprites = new Sprite[2];
		
		// Digit sprites use the width of the 0 image for both sides, sized once for all ten
		// digits.
		for(short i = 0; i < 2; i++)
		{
			greenDigitSprites[i] = new Sprite(greenDigitBitmaps[0].getWidth(), greenDigitBitmaps[0].getWidth(), view.offsetX, view.offsetY);
			redDigitSprites[i] = new Sprite(redDigitBitmaps[0].getWidth(), redDigitBitmaps[0].getWidth(), view.offsetX, view.offsetY);
		}
		
		// Green tens and units at x 157.5 and 232.5, red at 367.5 and 442.5, all on one row.
		greenDigitSprites[0].setPosition(105 * scale, 615 * scale);
		greenDigitSprites[1].setPosition(155 * scale, 615 * scale);
		redDigitSprites[0].setPosition(245 * scale, 615 * scale);
		redDigitSprites[1].setPosition(295 * scale, 615 * scale);
		
		// A new screen starts on the start overlay with the player set to open.
		playerFirst = true;
		turnSide = 0;
		xCount = 0;
		oCount = 0;
		cellStates = new short[9];
		
		for(short i = 0; i < 9; i++)
			cellStates[i] = 0;
		
		lineCells = new short[3];
		
		for(short i = 0; i < 3; i++)
			lineCells[i] = 0;
		
		dragPhase = 0;
		placePhase = 0;
		targetX = 0f;
		targetY = 0f;
		resetPhase = 0;
		resetAlpha = 255;
		fadePhase = 0;
		screenState = 0;
		pendingCheck = false;
		lineFound = false;
		winCount = 0;
		loseCount = 0;
		linePath = new Path();
		linePaint = new Paint();
		// Stroke only, 10 × scale = 15 units wide, so the path draws as a thick line.
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(10 * scale);
		paintAlpha = 255;
		// Armed so that, if the computer opens, its first fallback move is random.
		awaitingMove = true;
	}
	
	/**
	 * Only true sets pendingCheck; false leaves it as it was. tryWin passes true because its move
	 * completes a computer line, and the block and fallback moves pass false.
	 */
	private void requestCheck(boolean requireCheck)
	{
		if(requireCheck)
			pendingCheck = true;
	}
	
	/**
	 * Clears the round for a new game. It hides and parks all ten piece slots, re-rolls their
	 * looks, empties the board and puts the pen phases and the line alpha back to their start
	 * values. Scores, playerFirst, turnSide, screenState, lineFound and pendingCheck are left as
	 * they are; update() sets screenState to 1 right after calling this.
	 */
	private void resetBoard()
	{
		for(short i = 0; i < 5; i++)
		{
			xPieces[i].setPosition(-2000 * scale, -2000 * scale);
			oPieces[i].setPosition(-2000 * scale, -2000 * scale);
			oPieces[i].setAlpha(0);
			xPieces[i].setAlpha(0);
			xFrames[i] = view.randomInt(0, 4);
			oFrames[i] = view.randomInt(0, 4);
		}
		
		xCount = 0;
		oCount = 0;
		cellStates = new short[9];
		
		for(short i = 0; i < 9; i++)
			cellStates[i] = 0;
		
		for(short i = 0; i < 3; i++)
			lineCells[i] = 0;
		
		dragPhase = 0;
		placePhase = 0;
		fadePhase = 0;
		targetX = 0f;
		targetY = 0f;
		resetPhase = 0;
		resetAlpha = 255;
		paintAlpha = 255;
		// Re-armed so a computer opening in the new round is random again.
		awaitingMove = true;
	}
	
	/**
	 * Counts the occupied cells and, when all nine are taken, starts the reset fade and returns
	 * true. While pendingCheck is set it skips the count and returns false, so a board filled by a
	 * computer move that also completed a line reaches the lose screen instead of being reset.
	 * checkWin calls it before a computer move, and update() calls it, ignoring the result, when
	 * the computer's pen gets home.
	 */
	private boolean isBoardFull()
	{
		if(!pendingCheck)
		{
			short count = 0;
			
			for(short i = 0; i < 9; i++)
			{
				// The 0x03 mask is non-zero for state 1 and for state 2, so both sides' marks
				// count.
				if(0 != (cellStates[i] & 0x03))
					count++;
			}
			
			if(count >= 9)
			{
				resetPhase = 1;
				return true;
			}
			
			return false;
		}
		
		return false;
	}
	
	/**
	 * Runs when the player's pen gets home. It tests the eight lines for three player marks, rows
	 * first, then columns, then the two diagonals. The first hit sets lineFound and stores the
	 * line in natural order; for example, player marks on 3, 4 and 5 give lineCells 3, 4, 5. With
	 * no line it lets the computer move, unless the board is full, in which case isBoardFull has
	 * already started the reset.
	 */
	private void checkWin()
	{
		if(cellStates[0] == 1 && cellStates[1] == 1 && cellStates[2] == 1)
		{
			lineFound = true;
			lineCells[0] = 0;
			lineCells[1] = 1;
			lineCells[2] = 2;
		}
		else if(cellStates[3] == 1 && cellStates[4] == 1 && cellStates[5] == 1)
		{
			lineFound = true;
			lineCells[0] = 3;
			lineCells[1] = 4;
			lineCells[2] = 5;
		}
		else if(cellStates[6] == 1 && cellStates[7] == 1 && cellStates[8] == 1)
		{
			lineFound = true;
			lineCells[0] = 6;
			lineCells[1] = 7;
			lineCells[2] = 8;
		}
		else if(cellStates[0] == 1 && cellStates[3] == 1 && cellStates[6] == 1)
		{
			lineFound = true;
			lineCells[0] = 0;
			lineCells[1] = 3;
			lineCells[2] = 6;
		}
		else if(cellStates[1] == 1 && cellStates[4] == 1 && cellStates[7] == 1)
		{
			lineFound = true;
			lineCells[0] = 1;
			lineCells[1] = 4;
			lineCells[2] = 7;
		}
		else if(cellStates[2] == 1 && cellStates[5] == 1 && cellStates[8] == 1)
		{
			lineFound = true;
			lineCells[0] = 2;
			lineCells[1] = 5;
			lineCells[2] = 8;
		}
		else if(cellStates[0] == 1 && cellStates[4] == 1 && cellStates[8] == 1)
		{
			lineFound = true;
			lineCells[0] = 0;
			lineCells[1] = 4;
			lineCells[2] = 8;
		}
		else if(cellStates[2] == 1 && cellStates[4] == 1 && cellStates[6] == 1)
		{
			lineFound = true;
			lineCells[0] = 2;
			lineCells[1] = 4;
			lineCells[2] = 6;
		}
		else if(!isBoardFull())
			tryWin();
	}
	
	/**
	 * First step of the computer's move. It scans 24 patterns, every line with two computer marks
	 * and its third cell empty, grouped as rows, then columns, then diagonals, and plays the first
	 * match. A winning move calls requestCheck(true) and fills lineCells with the two outer cells
	 * first and the middle last. With no match it falls through to tryBlock. Example: with
	 * computer marks on 0, 1 and 3 and cells 2 and 6 empty, it takes 2 because the row patterns
	 * come first.
	 */
	private void tryWin()
	{
		if(cellStates[0] == 2 && cellStates[1] == 2 && cellStates[2] == 0)
		{
			// turnSide chooses the piece pool: 0 uses an X slot, anything else an O slot. The
			// state written is 2 either way, because the computer is the one moving.
			if(turnSide == 0)
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				// The piece moves onto the cell now but stays at alpha 0 until update() sees pen 1
				// arrive; cellStates is updated at once, so the board logic does not wait for the
				// animation.
				xPieces[xCount].setPosition(cellX[2], cellY[2]);
				xCount++;
				cellStates[2] = 2;
				requestCheck(true);
				// Outer cells first, middle last. The path runs from 0 to 2, back to 1, and
				// close() returns to 0. The three centres lie nearly on one straight line, so the
				// stroke covers the span between the outer cells.
				lineCells[0] = 0;
				lineCells[1] = 2;
				lineCells[2] = 1;
			}
			else
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[2], cellY[2]);
				oCount++;
				cellStates[2] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 2;
				lineCells[2] = 1;
			}
		}
		else if(cellStates[3] == 2 && cellStates[4] == 2 && cellStates[5] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[5];
				targetY = cellY[5];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[5], cellY[5]);
				xCount++;
				cellStates[5] = 2;
				requestCheck(true);
				lineCells[0] = 3;
				lineCells[1] = 5;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[5];
				targetY = cellY[5];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[5], cellY[5]);
				oCount++;
				cellStates[5] = 2;
				requestCheck(true);
				lineCells[0] = 3;
				lineCells[1] = 5;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[6] == 2 && cellStates[7] == 2 && cellStates[8] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[8], cellY[8]);
				xCount++;
				cellStates[8] = 2;
				requestCheck(true);
				lineCells[0] = 6;
				lineCells[1] = 8;
				lineCells[2] = 7;
			}
			else
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[8], cellY[8]);
				oCount++;
				cellStates[8] = 2;
				requestCheck(true);
				lineCells[0] = 6;
				lineCells[1] = 8;
				lineCells[2] = 7;
			}
		}
		else if(cellStates[1] == 2 && cellStates[2] == 2 && cellStates[0] == 0)
		{
			// Same row pattern with the gap at the left end; the line is stored the same way,
			// outer cells first.
			if(turnSide == 0)
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[0], cellY[0]);
				xCount++;
				cellStates[0] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 2;
				lineCells[2] = 1;
			}
			else
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[0], cellY[0]);
				oCount++;
				cellStates[0] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 2;
				lineCells[2] = 1;
			}
		}
		else if(cellStates[4] == 2 && cellStates[5] == 2 && cellStates[3] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[3];
				targetY = cellY[3];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[3], cellY[3]);
				xCount++;
				cellStates[3] = 2;
				requestCheck(true);
				lineCells[0] = 3;
				lineCells[1] = 5;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[3];
				targetY = cellY[3];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[3], cellY[3]);
				oCount++;
				cellStates[3] = 2;
				requestCheck(true);
				lineCells[0] = 3;
				lineCells[1] = 5;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[7] == 2 && cellStates[8] == 2 && cellStates[6] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[6], cellY[6]);
				xCount++;
				cellStates[6] = 2;
				requestCheck(true);
				lineCells[0] = 6;
				lineCells[1] = 8;
				lineCells[2] = 7;
			}
			else
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[6], cellY[6]);
				oCount++;
				cellStates[6] = 2;
				requestCheck(true);
				lineCells[0] = 6;
				lineCells[1] = 8;
				lineCells[2] = 7;
			}
		}
		else if(cellStates[0] == 2 && cellStates[2] == 2 && cellStates[1] == 0)
		{
			// Gap in the middle of the top row; the stored order is still 0, 2, 1.
			if(turnSide == 0)
			{
				targetX = cellX[1];
				targetY = cellY[1];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[1], cellY[1]);
				xCount++;
				cellStates[1] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 2;
				lineCells[2] = 1;
			}
			else
			{
				targetX = cellX[1];
				targetY = cellY[1];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[1], cellY[1]);
				oCount++;
				cellStates[1] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 2;
				lineCells[2] = 1;
			}
		}
		else if(cellStates[3] == 2 && cellStates[5] == 2 && cellStates[4] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[4], cellY[4]);
				xCount++;
				cellStates[4] = 2;
				requestCheck(true);
				lineCells[0] = 3;
				lineCells[1] = 5;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[4], cellY[4]);
				oCount++;
				cellStates[4] = 2;
				requestCheck(true);
				lineCells[0] = 3;
				lineCells[1] = 5;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[6] == 2 && cellStates[8] == 2 && cellStates[7] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[7];
				targetY = cellY[7];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[7], cellY[7]);
				xCount++;
				cellStates[7] = 2;
				requestCheck(true);
				lineCells[0] = 6;
				lineCells[1] = 8;
				lineCells[2] = 7;
			}
			else
			{
				targetX = cellX[7];
				targetY = cellY[7];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[7], cellY[7]);
				oCount++;
				cellStates[7] = 2;
				requestCheck(true);
				lineCells[0] = 6;
				lineCells[1] = 8;
				lineCells[2] = 7;
			}
		}
		else if(cellStates[0] == 2 && cellStates[3] == 2 && cellStates[6] == 0)
		{
			// Column patterns start here. The column through cells 0, 3 and 6 is stored as 0, 6,
			// 3.
			if(turnSide == 0)
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[6], cellY[6]);
				xCount++;
				cellStates[6] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 6;
				lineCells[2] = 3;
			}
			else
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[6], cellY[6]);
				oCount++;
				cellStates[6] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 6;
				lineCells[2] = 3;
			}
		}
		else if(cellStates[1] == 2 && cellStates[4] == 2 && cellStates[7] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[7];
				targetY = cellY[7];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[7], cellY[7]);
				xCount++;
				cellStates[7] = 2;
				requestCheck(true);
				lineCells[0] = 1;
				lineCells[1] = 7;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[7];
				targetY = cellY[7];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[7], cellY[7]);
				oCount++;
				cellStates[7] = 2;
				requestCheck(true);
				lineCells[0] = 1;
				lineCells[1] = 7;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[2] == 2 && cellStates[5] == 2 && cellStates[8] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[8], cellY[8]);
				xCount++;
				cellStates[8] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 8;
				lineCells[2] = 5;
			}
			else
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[8], cellY[8]);
				oCount++;
				cellStates[8] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 8;
				lineCells[2] = 5;
			}
		}
		else if(cellStates[6] == 2 && cellStates[3] == 2 && cellStates[0] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[0], cellY[0]);
				xCount++;
				cellStates[0] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 6;
				lineCells[2] = 3;
			}
			else
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[0], cellY[0]);
				oCount++;
				cellStates[0] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 6;
				lineCells[2] = 3;
			}
		}
		else if(cellStates[7] == 2 && cellStates[4] == 2 && cellStates[1] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[1];
				targetY = cellY[1];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[1], cellY[1]);
				xCount++;
				cellStates[1] = 2;
				requestCheck(true);
				lineCells[0] = 1;
				lineCells[1] = 7;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[1];
				targetY = cellY[1];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[1], cellY[1]);
				oCount++;
				cellStates[1] = 2;
				requestCheck(true);
				lineCells[0] = 1;
				lineCells[1] = 7;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[8] == 2 && cellStates[5] == 2 && cellStates[2] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[2], cellY[2]);
				xCount++;
				cellStates[2] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 8;
				lineCells[2] = 5;
			}
			else
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[2], cellY[2]);
				oCount++;
				cellStates[2] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 8;
				lineCells[2] = 5;
			}
		}
		else if(cellStates[0] == 2 && cellStates[6] == 2 && cellStates[3] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[3];
				targetY = cellY[3];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[3], cellY[3]);
				xCount++;
				cellStates[3] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 6;
				lineCells[2] = 3;
			}
			else
			{
				targetX = cellX[3];
				targetY = cellY[3];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[3], cellY[3]);
				oCount++;
				cellStates[3] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 6;
				lineCells[2] = 3;
			}
		}
		else if(cellStates[1] == 2 && cellStates[7] == 2 && cellStates[4] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[4], cellY[4]);
				xCount++;
				cellStates[4] = 2;
				requestCheck(true);
				lineCells[0] = 1;
				lineCells[1] = 7;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[4], cellY[4]);
				oCount++;
				cellStates[4] = 2;
				requestCheck(true);
				lineCells[0] = 1;
				lineCells[1] = 7;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[2] == 2 && cellStates[8] == 2 && cellStates[5] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[5];
				targetY = cellY[5];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[5], cellY[5]);
				xCount++;
				cellStates[5] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 8;
				lineCells[2] = 5;
			}
			else
			{
				targetX = cellX[5];
				targetY = cellY[5];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[5], cellY[5]);
				oCount++;
				cellStates[5] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 8;
				lineCells[2] = 5;
			}
		}
		else if(cellStates[0] == 2 && cellStates[4] == 2 && cellStates[8] == 0)
		{
			// Diagonal patterns start here. The diagonal through cells 0, 4 and 8 is stored as 0,
			// 8, 4, and the other as 2, 6, 4.
			if(turnSide == 0)
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[8], cellY[8]);
				xCount++;
				cellStates[8] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 8;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[8], cellY[8]);
				oCount++;
				cellStates[8] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 8;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[4] == 2 && cellStates[8] == 2 && cellStates[0] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[0], cellY[0]);
				xCount++;
				cellStates[0] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 8;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[0], cellY[0]);
				oCount++;
				cellStates[0] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 8;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[2] == 2 && cellStates[4] == 2 && cellStates[6] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[6], cellY[6]);
				xCount++;
				cellStates[6] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 6;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[6], cellY[6]);
				oCount++;
				cellStates[6] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 6;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[6] == 2 && cellStates[4] == 2 && cellStates[2] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[2], cellY[2]);
				xCount++;
				cellStates[2] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 6;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[2], cellY[2]);
				oCount++;
				cellStates[2] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 6;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[0] == 2 && cellStates[8] == 2 && cellStates[4] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[4], cellY[4]);
				xCount++;
				cellStates[4] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 8;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[4], cellY[4]);
				oCount++;
				cellStates[4] = 2;
				requestCheck(true);
				lineCells[0] = 0;
				lineCells[1] = 8;
				lineCells[2] = 4;
			}
		}
		else if(cellStates[2] == 2 && cellStates[6] == 2 && cellStates[4] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[4], cellY[4]);
				xCount++;
				cellStates[4] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 6;
				lineCells[2] = 4;
			}
			else
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[4], cellY[4]);
				oCount++;
				cellStates[4] = 2;
				requestCheck(true);
				lineCells[0] = 2;
				lineCells[1] = 6;
				lineCells[2] = 4;
			}
		}
		else
			tryBlock();
	}
	
	/**
	 * Second step, reached when the computer has no winning cell. It checks the same 24 patterns
	 * in the same order but looks for two player marks with the third cell empty, and the computer
	 * takes that cell. Block moves do not touch lineCells. With no threat it moves on to
	 * playFallbackMove. Example: player marks on 2 and 6 with cell 4 empty, and no earlier pattern
	 * matching, give the computer cell 4.
	 */
	private void tryBlock()
	{
		if(cellStates[0] == 1 && cellStates[1] == 1 && cellStates[2] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[2], cellY[2]);
				xCount++;
				cellStates[2] = 2;
				// false keeps pendingCheck as it was: tryWin has already found no cell that would
				// complete a computer line, so no block can finish one.
				requestCheck(false);
			}
			else
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[2], cellY[2]);
				oCount++;
				cellStates[2] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[3] == 1 && cellStates[4] == 1 && cellStates[5] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[5];
				targetY = cellY[5];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[5], cellY[5]);
				xCount++;
				cellStates[5] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[5];
				targetY = cellY[5];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[5], cellY[5]);
				oCount++;
				cellStates[5] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[6] == 1 && cellStates[7] == 1 && cellStates[8] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[8], cellY[8]);
				xCount++;
				cellStates[8] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[8], cellY[8]);
				oCount++;
				cellStates[8] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[1] == 1 && cellStates[2] == 1 && cellStates[0] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[0], cellY[0]);
				xCount++;
				cellStates[0] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[0], cellY[0]);
				oCount++;
				cellStates[0] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[4] == 1 && cellStates[5] == 1 && cellStates[3] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[3];
				targetY = cellY[3];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[3], cellY[3]);
				xCount++;
				cellStates[3] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[3];
				targetY = cellY[3];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[3], cellY[3]);
				oCount++;
				cellStates[3] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[7] == 1 && cellStates[8] == 1 && cellStates[6] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[6], cellY[6]);
				xCount++;
				cellStates[6] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[6], cellY[6]);
				oCount++;
				cellStates[6] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[0] == 1 && cellStates[2] == 1 && cellStates[1] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[1];
				targetY = cellY[1];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[1], cellY[1]);
				xCount++;
				cellStates[1] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[1];
				targetY = cellY[1];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[1], cellY[1]);
				oCount++;
				cellStates[1] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[3] == 1 && cellStates[5] == 1 && cellStates[4] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[4], cellY[4]);
				xCount++;
				cellStates[4] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[4], cellY[4]);
				oCount++;
				cellStates[4] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[6] == 1 && cellStates[8] == 1 && cellStates[7] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[7];
				targetY = cellY[7];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[7], cellY[7]);
				xCount++;
				cellStates[7] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[7];
				targetY = cellY[7];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[7], cellY[7]);
				oCount++;
				cellStates[7] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[0] == 1 && cellStates[3] == 1 && cellStates[6] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[6], cellY[6]);
				xCount++;
				cellStates[6] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[6], cellY[6]);
				oCount++;
				cellStates[6] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[1] == 1 && cellStates[4] == 1 && cellStates[7] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[7];
				targetY = cellY[7];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[7], cellY[7]);
				xCount++;
				cellStates[7] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[7];
				targetY = cellY[7];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[7], cellY[7]);
				oCount++;
				cellStates[7] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[2] == 1 && cellStates[5] == 1 && cellStates[8] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[8], cellY[8]);
				xCount++;
				cellStates[8] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[8], cellY[8]);
				oCount++;
				cellStates[8] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[6] == 1 && cellStates[3] == 1 && cellStates[0] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[0], cellY[0]);
				xCount++;
				cellStates[0] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[0], cellY[0]);
				oCount++;
				cellStates[0] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[7] == 1 && cellStates[4] == 1 && cellStates[1] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[1];
				targetY = cellY[1];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[1], cellY[1]);
				xCount++;
				cellStates[1] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[1];
				targetY = cellY[1];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[1], cellY[1]);
				oCount++;
				cellStates[1] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[8] == 1 && cellStates[5] == 1 && cellStates[2] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[2], cellY[2]);
				xCount++;
				cellStates[2] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[2], cellY[2]);
				oCount++;
				cellStates[2] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[0] == 1 && cellStates[6] == 1 && cellStates[3] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[3];
				targetY = cellY[3];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[3], cellY[3]);
				xCount++;
				cellStates[3] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[3];
				targetY = cellY[3];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[3], cellY[3]);
				oCount++;
				cellStates[3] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[1] == 1 && cellStates[7] == 1 && cellStates[4] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[4], cellY[4]);
				xCount++;
				cellStates[4] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[4], cellY[4]);
				oCount++;
				cellStates[4] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[2] == 1 && cellStates[8] == 1 && cellStates[5] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[5];
				targetY = cellY[5];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[5], cellY[5]);
				xCount++;
				cellStates[5] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[5];
				targetY = cellY[5];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[5], cellY[5]);
				oCount++;
				cellStates[5] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[0] == 1 && cellStates[4] == 1 && cellStates[8] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[8], cellY[8]);
				xCount++;
				cellStates[8] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[8];
				targetY = cellY[8];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[8], cellY[8]);
				oCount++;
				cellStates[8] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[4] == 1 && cellStates[8] == 1 && cellStates[0] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[0], cellY[0]);
				xCount++;
				cellStates[0] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[0];
				targetY = cellY[0];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[0], cellY[0]);
				oCount++;
				cellStates[0] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[2] == 1 && cellStates[4] == 1 && cellStates[6] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[6], cellY[6]);
				xCount++;
				cellStates[6] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[6];
				targetY = cellY[6];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[6], cellY[6]);
				oCount++;
				cellStates[6] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[4] == 1 && cellStates[6] == 1 && cellStates[2] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[2], cellY[2]);
				xCount++;
				cellStates[2] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[2];
				targetY = cellY[2];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[2], cellY[2]);
				oCount++;
				cellStates[2] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[0] == 1 && cellStates[8] == 1 && cellStates[4] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[4], cellY[4]);
				xCount++;
				cellStates[4] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[4], cellY[4]);
				oCount++;
				cellStates[4] = 2;
				requestCheck(false);
			}
		}
		else if(cellStates[2] == 1 && cellStates[6] == 1 && cellStates[4] == 0)
		{
			if(turnSide == 0)
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[4], cellY[4]);
				xCount++;
				cellStates[4] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[4];
				targetY = cellY[4];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[4], cellY[4]);
				oCount++;
				cellStates[4] = 2;
				requestCheck(false);
			}
		}
		else
			playFallbackMove();
	}
	
	/**
	 * Last step, reached when neither side has two in a line with a free third cell. While
	 * awaitingMove is still true it takes a random cell. Otherwise it rolls randomInt(0, 6) to
	 * pick one of three preferences, and when that preference finds no free cell it takes the
	 * lowest-numbered empty cell.
	 */
	private void playFallbackMove()
	{
		if(awaitingMove)
		{
			// This branch runs when the computer opens a round, on an empty board, so any index
			// the roll gives is free.
			int randomCell = view.randomInt(0, 8);
			
			if(turnSide == 0)
			{
				targetX = cellX[randomCell];
				targetY = cellY[randomCell];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				xPieces[xCount].setPosition(cellX[randomCell], cellY[randomCell]);
				xCount++;
				cellStates[randomCell] = 2;
				requestCheck(false);
			}
			else
			{
				targetX = cellX[randomCell];
				targetY = cellY[randomCell];
				curX = penSprites[1].getPosition().x;
				curY = penSprites[1].getPosition().y;
				placePhase = 1;
				oPieces[oCount].setPosition(cellX[randomCell], cellY[randomCell]);
				oCount++;
				cellStates[randomCell] = 2;
				requestCheck(false);
			}
			
			// Writes the chosen cell to the debug log under the tag "0".
			Log.d("0", String.valueOf(randomCell));
			return;
		}
		
		// Records whether a preference below placed a mark; if it stays false, the loop at the end
		// picks the cell.
		boolean nodeMoved = false;
		
		// The roll selects the preference: 0 to 2 use the corner rules, 3 to 5 try the centre, and
		// 6 tries the edges. How often each comes up depends on randomInt's bounds.
		switch(view.randomInt(0, 6))
		{
		case 0:
		case 1:
		case 2:
			// Counts player marks. The 0x01 bit is set for state 1 only, since state 2 has only
			// its second bit set.
			short playerNodes = 0;
			
			for(short i = 0; i < 9; i++)
			{
				if(0 != (cellStates[i] & 0x01))
					playerNodes++;
			}
			
			// The player holds a single mark on a corner and the centre is free, so the computer
			// takes cell 4.
			if(playerNodes == 1 && (cellStates[0] == 1 || cellStates[2] == 1 || cellStates[6] == 1 || cellStates[8] == 1) && cellStates[4] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[4];
					targetY = cellY[4];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[4], cellY[4]);
					xCount++;
					cellStates[4] = 2;
					requestCheck(false);
					nodeMoved = true;
					// break leaves the switch, so nodeMoved stays true and the first-empty loop is
					// skipped.
					break;
				}
				else
				{
					targetX = cellX[4];
					targetY = cellY[4];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[4], cellY[4]);
					oCount++;
					cellStates[4] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
			}
			else if(playerNodes == 2)
			{
				// Player marks on the opposite corners 0 and 8 around a computer centre: the reply
				// is the first free edge in the order 1, 5, 7, 3, not a corner.
				if(cellStates[0] == 1 && cellStates[8] == 1 && cellStates[4] == 2)
				{
					if(cellStates[1] == 0)
					{
						if(turnSide == 0)
						{
							targetX = cellX[1];
							targetY = cellY[1];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							xPieces[xCount].setPosition(cellX[1], cellY[1]);
							xCount++;
							cellStates[1] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
						else
						{
							targetX = cellX[1];
							targetY = cellY[1];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							oPieces[oCount].setPosition(cellX[1], cellY[1]);
							oCount++;
							cellStates[1] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
					}
					else if(cellStates[5] == 0)
					{
						if(turnSide == 0)
						{
							targetX = cellX[5];
							targetY = cellY[5];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							xPieces[xCount].setPosition(cellX[5], cellY[5]);
							xCount++;
							cellStates[5] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
						else
						{
							targetX = cellX[5];
							targetY = cellY[5];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							oPieces[oCount].setPosition(cellX[5], cellY[5]);
							oCount++;
							cellStates[5] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
					}
					else if(cellStates[7] == 0)
					{
						if(turnSide == 0)
						{
							targetX = cellX[7];
							targetY = cellY[7];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							xPieces[xCount].setPosition(cellX[7], cellY[7]);
							xCount++;
							cellStates[7] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
						else
						{
							targetX = cellX[7];
							targetY = cellY[7];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							oPieces[oCount].setPosition(cellX[7], cellY[7]);
							oCount++;
							cellStates[7] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
					}
					else if(cellStates[3] == 0)
					{
						if(turnSide == 0)
						{
							targetX = cellX[3];
							targetY = cellY[3];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							xPieces[xCount].setPosition(cellX[3], cellY[3]);
							xCount++;
							cellStates[3] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
						else
						{
							targetX = cellX[3];
							targetY = cellY[3];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							oPieces[oCount].setPosition(cellX[3], cellY[3]);
							oCount++;
							cellStates[3] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
					}
				}
				
				// The same edge reply for the other corner pair, 2 and 6. If the 0/8 test matched
				// but every edge was taken, control reaches this test and then the corner choice
				// below.
				if(cellStates[2] == 1 && cellStates[6] == 1 && cellStates[4] == 2)
				{
					if(cellStates[1] == 0)
					{
						if(turnSide == 0)
						{
							targetX = cellX[1];
							targetY = cellY[1];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							xPieces[xCount].setPosition(cellX[1], cellY[1]);
							xCount++;
							cellStates[1] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
						else
						{
							targetX = cellX[1];
							targetY = cellY[1];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							oPieces[oCount].setPosition(cellX[1], cellY[1]);
							oCount++;
							cellStates[1] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
					}
					else if(cellStates[5] == 0)
					{
						if(turnSide == 0)
						{
							targetX = cellX[5];
							targetY = cellY[5];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							xPieces[xCount].setPosition(cellX[5], cellY[5]);
							xCount++;
							cellStates[5] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
						else
						{
							targetX = cellX[5];
							targetY = cellY[5];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							oPieces[oCount].setPosition(cellX[5], cellY[5]);
							oCount++;
							cellStates[5] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
					}
					else if(cellStates[7] == 0)
					{
						if(turnSide == 0)
						{
							targetX = cellX[7];
							targetY = cellY[7];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							xPieces[xCount].setPosition(cellX[7], cellY[7]);
							xCount++;
							cellStates[7] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
						else
						{
							targetX = cellX[7];
							targetY = cellY[7];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							oPieces[oCount].setPosition(cellX[7], cellY[7]);
							oCount++;
							cellStates[7] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
					}
					else if(cellStates[3] == 0)
					{
						if(turnSide == 0)
						{
							targetX = cellX[3];
							targetY = cellY[3];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							xPieces[xCount].setPosition(cellX[3], cellY[3]);
							xCount++;
							cellStates[3] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
						else
						{
							targetX = cellX[3];
							targetY = cellY[3];
							curX = penSprites[1].getPosition().x;
							curY = penSprites[1].getPosition().y;
							placePhase = 1;
							oPieces[oCount].setPosition(cellX[3], cellY[3]);
							oCount++;
							cellStates[3] = 2;
							requestCheck(false);
							nodeMoved = true;
							break;
						}
					}
				}
			}
			
			// Otherwise the computer takes the first free corner in the order 0, 2, 6, 8; if all
			// four are taken the case ends with nodeMoved still false.
			if(cellStates[0] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[0];
					targetY = cellY[0];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[0], cellY[0]);
					xCount++;
					cellStates[0] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
				else
				{
					targetX = cellX[0];
					targetY = cellY[0];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[0], cellY[0]);
					oCount++;
					cellStates[0] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
			}
			else if(cellStates[2] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[2];
					targetY = cellY[2];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[2], cellY[2]);
					xCount++;
					cellStates[2] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
				else
				{
					targetX = cellX[2];
					targetY = cellY[2];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[2], cellY[2]);
					oCount++;
					cellStates[2] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
			}
			else if(cellStates[6] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[6];
					targetY = cellY[6];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[6], cellY[6]);
					xCount++;
					cellStates[6] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
				else
				{
					targetX = cellX[6];
					targetY = cellY[6];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[6], cellY[6]);
					oCount++;
					cellStates[6] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
			}
			else if(cellStates[8] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[8];
					targetY = cellY[8];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[8], cellY[8]);
					xCount++;
					cellStates[8] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
				else
				{
					targetX = cellX[8];
					targetY = cellY[8];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[8], cellY[8]);
					oCount++;
					cellStates[8] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
			}
			// Reached only when no corner was free, so nodeMoved is still false.
			break;
			
		case 3:
		case 4:
		case 5:
			// Centre only; with cell 4 taken nothing is placed, and the first-empty loop below
			// decides.
			if(cellStates[4] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[4];
					targetY = cellY[4];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[4], cellY[4]);
					xCount++;
					cellStates[4] = 2;
					requestCheck(false);
					nodeMoved = true;
				}
				else
				{
					targetX = cellX[4];
					targetY = cellY[4];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[4], cellY[4]);
					oCount++;
					cellStates[4] = 2;
					requestCheck(false);
					nodeMoved = true;
				}
			}
			break;
			
		// The edges are tried in the order 1, 5, 7, 3; with all four taken, the loop below picks.
		case 6:
			//take the first free edge cell
			if(cellStates[1] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[1];
					targetY = cellY[1];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[1], cellY[1]);
					xCount++;
					cellStates[1] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
				else
				{
					targetX = cellX[1];
					targetY = cellY[1];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[1], cellY[1]);
					oCount++;
					cellStates[1] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
			}
			else if(cellStates[5] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[5];
					targetY = cellY[5];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[5], cellY[5]);
					xCount++;
					cellStates[5] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
				else
				{
					targetX = cellX[5];
					targetY = cellY[5];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[5], cellY[5]);
					oCount++;
					cellStates[5] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
			}
			else if(cellStates[7] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[7];
					targetY = cellY[7];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[7], cellY[7]);
					xCount++;
					cellStates[7] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
				else
				{
					targetX = cellX[7];
					targetY = cellY[7];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[7], cellY[7]);
					oCount++;
					cellStates[7] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
			}
			else if(cellStates[3] == 0)
			{
				if(turnSide == 0)
				{
					targetX = cellX[3];
					targetY = cellY[3];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					xPieces[xCount].setPosition(cellX[3], cellY[3]);
					xCount++;
					cellStates[3] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
				else
				{
					targetX = cellX[3];
					targetY = cellY[3];
					curX = penSprites[1].getPosition().x;
					curY = penSprites[1].getPosition().y;
					placePhase = 1;
					oPieces[oCount].setPosition(cellX[3], cellY[3]);
					oCount++;
					cellStates[3] = 2;
					requestCheck(false);
					nodeMoved = true;
					break;
				}
			}
			break;
		}
		
		// Catch-all for any roll that placed nothing: the lowest-index empty cell. If no cell is
		// empty, nothing is placed.
		if(!nodeMoved)
		{
			for(short i = 0; i < 9; i++)
			{
				if(cellStates[i] == 0)
				{
					if(turnSide == 0)
					{
						targetX = cellX[i];
						targetY = cellY[i];
						curX = penSprites[1].getPosition().x;
						curY = penSprites[1].getPosition().y;
						placePhase = 1;
						xPieces[xCount].setPosition(cellX[i], cellY[i]);
						xCount++;
						cellStates[i] = 2;
						requestCheck(false);
						break;
					}
					else
					{
						targetX = cellX[i];
						targetY = cellY[i];
						curX = penSprites[1].getPosition().x;
						curY = penSprites[1].getPosition().y;
						placePhase = 1;
						oPieces[oCount].setPosition(cellX[i], cellY[i]);
						oCount++;
						cellStates[i] = 2;
						requestCheck(false);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Advances every animation by one frame, in the order player pen, computer pen, reset fade,
	 * line pulse, then the screen switch, so the screen switch sees this frame's final phase
	 * values. Finishing the player pen calls checkWin, which can start the computer pen within the
	 * same call; finishing the computer pen calls isBoardFull, which can start the reset.
	 */
	public void update()
	{
		switch(dragPhase)
		{
		case 1:
			// Distance left from pen 0 to the target, divided by 140 and scaled by the host's
			// frameTime, so the pen slows as it closes in. For example, from 1920 to cell 4's
			// 985.5 with a frameTime of 16, the first step is 934.5 / 140 × 16 ≈ 106.8.
			float stepX = ((penSprites[0].getPosition().x - targetX) / 140) * GameView.frameTime;
			float stepY = ((penSprites[0].getPosition().y - targetY) / 140) * GameView.frameTime;
			
			// A step below 5 is raised to 5, so the pen still arrives when the scaled step would
			// become tiny.
			if(stepX > 5)
				curX -= stepX;
			else
				curX -= 5;
			
			if(stepY > 5)
				curY -= stepY;
			else
				curY -= 5;
			
			// Subtracting only works because every cell lies above and to the left of pen 0's home
			// corner. Each axis is clamped at the target, and the pen has arrived once both axes
			// are.
			if(curX <= targetX)
				curX = targetX;
			
			if(curY <= targetY)
				curY = targetY;
			
			if(curX <= targetX && curY <= targetY)
			{
				// On arrival, the return leg aims at the home corner (1920, 1080), where pen 0
				// started.
				targetX = 1920f;
				targetY = 1080f;
				awaitingMove = false;
				
				// onTap has already set turnSide to 1 after recording the player's mark, so this
				// branch reveals the player's newest X, slot xCount - 1.
				if(turnSide == 1)
					xPieces[xCount - 1].setAlpha(255);
				else
					oPieces[oCount - 1].setAlpha(255);
				
				if(view.soundEnabled)
					view.sound.playDone();
				
				// From the next frame the pen walks back to its home corner.
				dragPhase = 2;
			}
			
			penSprites[0].setPosition(curX, curY);
			break;
			
		case 2:
			// stepX and stepY were declared in case 1. Switch cases share one scope, so here
			// they are only reassigned.
			stepX = ((targetX - penSprites[0].getPosition().x) / 140) * GameView.frameTime;
			stepY = ((targetY - penSprites[0].getPosition().y) / 140) * GameView.frameTime;
			
			// The same minimum of 5 per frame as on the approach, added here because the home
			// corner lies below and to the right of every cell.
			if(stepX > 5)
				curX += stepX;
			else
				curX += 5;
			
			if(stepY > 5)
				curY += stepY;
			else
				curY += 5;
			
			if(curX >= targetX)
				curX = targetX;
			
			if(curY >= targetY)
				curY = targetY;
			
			// Home again: the targets are cleared and the player's move is over.
			if(curX >= targetX && curY >= targetY)
			{
				targetX = 0f;
				targetY = 0f;
				dragPhase = 0;
				awaitingMove = false;
			}
			
			penSprites[0].setPosition(curX, curY);
			
			// Only when the return has just finished: checkWin may start the computer's move by
			// setting placePhase, which the switch below then advances within this same call.
			if(dragPhase == 0)
				checkWin();
			
			break;
		}
		
		switch(placePhase)
		{
		case 1:
			// Pen 1 covers a third of the remaining distance each frame, without frameTime
			// scaling. For example, from 0 toward cell 4's 985.5, curX goes to 328.5, then 547.5,
			// then 693.5.
			float stepX = (targetX - penSprites[1].getPosition().x) / 3;
			float stepY = (targetY - penSprites[1].getPosition().y) / 3;
			
			if(stepX > 5)
				curX += stepX;
			else
				curX += 5;
			
			if(stepY > 5)
				curY += stepY;
			else
				curY += 5;
			
			// Adding works because every cell lies below and to the right of pen 1's home at the
			// origin. Both axes clamp, and both must arrive.
			if(curX >= targetX)
				curX = targetX;
			
			if(curY >= targetY)
				curY = targetY;

			if(curX >= targetX && curY >= targetY)
			{
				// The return target is the origin, pen 1's home.
				targetX = 0f;
				targetY = 0f;
				
				// Reveals the newest slot of the pool the move used: X for turnSide 0, otherwise
				// O.
				if(turnSide == 0)
					xPieces[xCount - 1].setAlpha(255);
				else
					oPieces[oCount - 1].setAlpha(255);
				
				if(view.soundEnabled)
					view.sound.playDone();
				
				// From the next frame pen 1 walks back to the origin set just above.
				placePhase = 2;
			}
			
			penSprites[1].setPosition(curX, curY);
			break;
			
		case 2:
			// The same third-of-distance step on the way back, subtracted because the origin is
			// above and to the left of every cell.
			stepX = (penSprites[1].getPosition().x - targetX) / 3;	
			stepY = (penSprites[1].getPosition().y - targetY) / 3;
			
			if(stepX > 5)
				curX -= stepX;
			else
				curX -= 5;
			
			if(stepY > 5)
				curY -= stepY;
			else
				curY -= 5;
			
			if(curX <= targetX)
				curX = targetX;
			
			if(curY <= targetY)
				curY = targetY;
			
			if(curX <= targetX && curY <= targetY)
			{
				targetX = 0f;
				targetY = 0f;
				placePhase = 0;
			}
			
			penSprites[1].setPosition(curX, curY);
			
			// Once pen 1 is home, a full board with no pending computer line starts the reset; the
			// result is not needed because isBoardFull sets resetPhase itself.
			if(placePhase == 0)
				isBoardFull();
			
			break;
		}
		
		switch(resetPhase)
		{
		case 1:
			// resetAlpha is a short, so the compound subtraction truncates toward zero. With a
			// frameTime of 16 the drop is 4/7 × 16 ≈ 9.14, so 255 becomes 245, then 235, and it
			// passes 0 on the 26th frame.
			resetAlpha -= (4f/7f) * GameView.frameTime;
			
			if(resetAlpha <= 0)
			{
				resetAlpha = 0;
				resetPhase = 0;
			}
			
			// All ten slots fade together; unused ones are parked off screen, so only placed
			// pieces visibly fade.
			for(short i = 0; i < 5; i++)
			{
				xPieces[i].setAlpha(resetAlpha);
				oPieces[i].setAlpha(resetAlpha);
			}
			
			// At zero: clear the round, return to play, and make the win and lose images visible
			// again after onTap hid them.
			if(resetPhase == 0)
			{
				resetBoard();
				screenState = 1;
				winSprite.setAlpha(255);
				loseSprite.setAlpha(255);
				
				// When the computer opens this round, its move starts at once, with turnSide 1 so
				// it takes O slots.
				if(!playerFirst)
				{
					turnSide = 1;
					tryWin();
				}
			}
			
			break;
		}
		
		switch(fadePhase)
		{
		case 1:
			// paintAlpha is an int, so the increase truncates in the same way; each phase flips to
			// the other at its limit, giving a pulse between 0 and 255.
			paintAlpha += (4f/7f) * GameView.frameTime;
			
			if(paintAlpha >= 255)
			{
				fadePhase = 2;
				paintAlpha = 255;
			}
			
			linePaint.setAlpha(paintAlpha);
			break;
			
		case 2:
			// The falling half of the pulse; reaching 0 switches back to rising.
			paintAlpha -= (4f/7f) * GameView.frameTime;
			
			if(paintAlpha <= 0)
			{
				fadePhase = 1;
				paintAlpha = 0;
			}
			
			linePaint.setAlpha(paintAlpha);
			break;
		}
		
		switch(screenState)
		{
		case 1:
			// The lose check runs before the win check. Both wait until no pen or fade is moving,
			// so the last mark is shown before the line appears.
			if(pendingCheck)
			{
				if(dragPhase == 0 && placePhase == 0 && resetPhase == 0)
				{
					// The cap keeps both digits within 0 to 9 for the score display.
					if(loseCount < 99)
						loseCount++;
					
					screenState = 3;
					// The lose line starts its pulse rising; the win line below starts it falling.
					fadePhase = 1;
					linePath.reset();
					// Path points are the cell centres shifted by view.offsetX/offsetY, the same
					// offsets every Sprite here is constructed with, because the path is drawn
					// straight to the canvas.
					linePath.moveTo(cellX[lineCells[0]] + view.offsetX, cellY[lineCells[0]] + view.offsetY);
					linePath.lineTo(cellX[lineCells[1]] + view.offsetX, cellY[lineCells[1]] + view.offsetY);
					linePath.lineTo(cellX[lineCells[2]] + view.offsetX, cellY[lineCells[2]] + view.offsetY);
					linePath.close();
					linePaint.setColor(Color.rgb(227, 6, 19));
					
					if(view.soundEnabled)
						view.sound.playPress();
					
					pendingCheck = false;
				}
			}
				
			// A player line found by checkWin becomes the win screen with a green line and the tap
			// sound.
			if(lineFound)
			{
				if(dragPhase == 0 && placePhase == 0 && resetPhase == 0)
				{
					if(winCount < 99)
						winCount++;
					
					screenState = 2;
					// Win starts the pulse falling from paintAlpha; lose starts it rising.
					fadePhase = 2;
					linePath.reset();
					linePath.moveTo(cellX[lineCells[0]] + view.offsetX, cellY[lineCells[0]] + view.offsetY);
					linePath.lineTo(cellX[lineCells[1]] + view.offsetX, cellY[lineCells[1]] + view.offsetY);
					linePath.lineTo(cellX[lineCells[2]] + view.offsetX, cellY[lineCells[2]] + view.offsetY);
					linePath.close();
					linePaint.setColor(Color.rgb(149, 193, 31));
					
					if(view.soundEnabled)
						view.sound.playTap();
					
					lineFound = false;
				}
			}

			break;
		}
	}
	
	/**
	 * Paints the background and board on every screen, then one of four layouts chosen by
	 * screenState. Unused piece slots are drawn too, but they sit off screen at alpha 0.
	 */
	public void draw(Canvas canvas)
	{
		backgroundSprite.draw(canvas, backgroundBitmap);
		boardSprite.draw(canvas, boardBitmap);
		
		switch(screenState)
		{
		case 0:
			// Dims the board with black at alpha 153 before the start image goes on top.
			canvas.drawARGB(153, 0, 0, 0);
			startSprite.draw(canvas, startBitmap);
			break;
			
		case 1:
			for(short i = 0; i < 5; i++)
			{
				xPieces[i].draw(canvas, xBitmaps[xFrames[i]]);
				oPieces[i].draw(canvas, oBitmaps[oFrames[i]]);
			}
			
			penSprites[0].draw(canvas, penBitmaps[0]);
			penSprites[1].draw(canvas, penBitmaps[1]);
			panelSprite.draw(canvas, panelBitmap);
			// Two-digit scores: for example, winCount 37 draws a green 3 then a green 7. The cap
			// of 99 in update() keeps winCount / 10 a valid index.
			greenDigitSprites[0].draw(canvas, greenDigitBitmaps[winCount / 10]);
			greenDigitSprites[1].draw(canvas, greenDigitBitmaps[winCount % 10]);
			redDigitSprites[0].draw(canvas, redDigitBitmaps[loseCount / 10]);
			redDigitSprites[1].draw(canvas, redDigitBitmaps[loseCount % 10]);
			buttonSprite.draw(canvas, buttonBitmap);
			resetSprite.draw(canvas, resetBitmap);
			break;
			
		case 2:
			// Dim first, then the pieces and the pulsing line on top, so the finished board stands
			// out; the pens and the two buttons are not drawn on this screen.
			canvas.drawARGB(127, 0, 0, 0);
			
			for(short i = 0; i < 5; i++)
			{
				xPieces[i].draw(canvas, xBitmaps[xFrames[i]]);
				oPieces[i].draw(canvas, oBitmaps[oFrames[i]]);
			}
			
			// linePaint's alpha follows paintAlpha, so the line pulses while fadePhase runs.
			canvas.drawPath(linePath, linePaint);
			panelSprite.draw(canvas, panelBitmap);
			greenDigitSprites[0].draw(canvas, greenDigitBitmaps[winCount / 10]);
			greenDigitSprites[1].draw(canvas, greenDigitBitmaps[winCount % 10]);
			redDigitSprites[0].draw(canvas, redDigitBitmaps[loseCount / 10]);
			redDigitSprites[1].draw(canvas, redDigitBitmaps[loseCount % 10]);
			winSprite.draw(canvas, winBitmap);
			break;
			
		case 3:
			canvas.drawARGB(127, 0, 0, 0);
			
			for(short i = 0; i < 5; i++)
			{
				xPieces[i].draw(canvas, xBitmaps[xFrames[i]]);
				oPieces[i].draw(canvas, oBitmaps[oFrames[i]]);
			}
			
			canvas.drawPath(linePath, linePaint);
			panelSprite.draw(canvas, panelBitmap);
			greenDigitSprites[0].draw(canvas, greenDigitBitmaps[winCount / 10]);
			greenDigitSprites[1].draw(canvas, greenDigitBitmaps[winCount % 10]);
			redDigitSprites[0].draw(canvas, redDigitBitmaps[loseCount / 10]);
			redDigitSprites[1].draw(canvas, redDigitBitmaps[loseCount % 10]);
			loseSprite.draw(canvas, loseBitmap);
			break;
		}
	}
	
	public void onPressDown(short x, short y)
	{
		if(dragPhase == 0 && placePhase == 0 && resetPhase == 0)
		{
			switch(screenState)
			{
			
			}
		}
	}
	
	public void onPressUp(short x, short y)
	{
		if(dragPhase == 0 && placePhase == 0 && resetPhase == 0)
		{
			switch(screenState)
			{
			
			}
		}
	}
	
	/**
	 * Ignores taps while any pen or the reset fade is moving. The button and reset sprites are
	 * tested before screenState, so they respond on every screen. A tap on the button hands
	 * control to the host by setting its nextState and transition to 1; a tap on reset starts the
	 * fade that ends in resetBoard.
	 */
	public void onTap(short x, short y)
	{
		if(dragPhase == 0 && placePhase == 0 && resetPhase == 0)
		{
			// Tested first, so a tap that also falls inside a cell or the start zones goes to the
			// button.
			if(buttonSprite.contains(x, y))
			{
				view.nextState = 1;
				view.transition = 1;
			}
			else if(resetSprite.contains(x, y))
				resetPhase = 1;
			else
			{
				switch(screenState)
				{
				case 0:
					// Start screen: two tap zones share one band of y, from offsetY + 585 to
					// offsetY + 705. The left zone lets the player move first; the right zone
					// makes the computer move at once.
					if(y > view.offsetY + 585 && y < view.offsetY + 705)
					{
						if(x > view.offsetX + 660 && x < view.offsetX + 870)
						{
							screenState = 1;
							playerFirst = true;
						}
						
						// The computer's opening move needs turnSide 1 so that tryWin uses the O
						// pool; with an empty board the chain ends in the random fallback.
						if(x > view.offsetX + 1065 && x < view.offsetX + 1260)
						{
							screenState = 1;
							playerFirst = false;
							turnSide = 1;
							tryWin();
						}
					}
					
					break;
					
				case 1:
					// Checks the hit areas in index order and stops at the first one that contains
					// the tap, whether or not that cell is free, so a tap on a taken cell does
					// nothing.
					for(short i = 0; i < 9; i++)
					{
						if(cells[i].contains(x, y))
						{
							if(0 == (cellStates[i] & 0x03))
							{
								// turnSide is 0 while the player's X is recorded and set to 1
								// afterwards, so the pen's arrival in update() reveals slot xCount
								// - 1 and the computer's reply uses the O pool.
								turnSide = 0;
								
								if(turnSide == 0)
								{
									targetX = cellX[i];
									targetY = cellY[i];
									curX = penSprites[0].getPosition().x;
									curY = penSprites[0].getPosition().y;
									dragPhase = 1;
									xPieces[xCount].setPosition(cellX[i], cellY[i]);
									xCount++;
									// State 1 marks a player cell; checkWin reads it once the pen
									// has returned home.
									cellStates[i] = 1;
								}
								else
								{
									targetX = cellX[i];
									targetY = cellY[i];
									curX = penSprites[0].getPosition().x;
									curY = penSprites[0].getPosition().y;
									dragPhase = 1;
									oPieces[oCount].setPosition(cellX[i], cellY[i]);
									oCount++;
									cellStates[i] = 1;
								}
								
								turnSide = 1;
							}
							
							// Leaves the loop after the first hit area that contains the tap.
							break;
						}
					}
					
					break;
					
				case 2:
					if(winSprite.contains(x, y))
					{
						// Win image tap: the player opens the next round, the image stays hidden
						// until the reset ends, and the line pulse stops.
						playerFirst = true;
						resetPhase = 1;
						winSprite.setAlpha(0);
						fadePhase = 0;
					}
					
					break;
					
				case 3:
					if(loseSprite.contains(x, y))
					{						
						// Lose image tap: the computer opens the next round, and the image stays
						// hidden until the reset ends.
						playerFirst = false;
						resetPhase = 1;
						loseSprite.setAlpha(0);
						fadePhase = 0;
					}
					
					break;
				}
			}
		}
	}
}
