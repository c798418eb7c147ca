/*
 * Plays repeated rounds of tic-tac-toe on a board drawn at an angle, with the host view calling
 * update and draw each frame and passing taps to onTap. A tap on an empty cell records the mark in
 * cellStates, places a hidden piece sprite on that cell and sends that side's pen from its corner
 * to the cell. The piece becomes visible when the pen arrives, and the win check runs only after
 * the pen is back. A found line sets a pending flag, which update turns into a score increment, a
 * pulsing line and a change of gameState; a full board or the reset button starts the alpha fade
 * that ends in resetGame. Both pens share animX, animY, targetX and targetY, which works because
 * onTap ignores taps while either pen moves or a fade runs.
 */
package com.calvonix.xopaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.IOException;

/**
 * Runs one round of tic-tac-toe on a 3x3 board, with an animated pen for each side, a pulsing win
 * line and two-digit win counters. gameState is 0 for the dimmed start overlay, 1 for play, 2 after
 * an X win and 3 after an O win.
 */
public class TicTacToeGame
{
	private GameView view;
	
	private Bitmap backgroundBitmap, boardBitmap, panelBitmap, startBitmap, winBitmap, buttonBitmap, resetBitmap;	
	private Bitmap penBitmaps[];
	
	private Bitmap xBitmaps[];
	private Bitmap oBitmaps[];	
	
	private Sprite backgroundSprite, boardSprite, panelSprite, startSprite, winSprite, buttonSprite, resetSprite;
	private Sprite penSprites[];
	
	private Sprite xPieces[];
	private Sprite oPieces[];
	/**
	 * Per-slot index into xBitmaps or oBitmaps, so each placed piece shows one of the five loaded
	 * variants chosen at random; resetGame picks new ones.
	 */
	private int xImageIndex[], oImageIndex[];
	private Bitmap greenDigitBitmaps[], redDigitBitmaps[];
	private Sprite greenScoreSprites[], redScoreSprites[];
	
	/**
	 * Invisible hit areas for the nine cells, tested by onTap with contains.
	 */
	private Sprite cells[];
	/**
	 * Centre of each cell in scaled layout units; index i is the same cell in cells, cellStates,
	 * the pen target and the win path.
	 */
	private float cellX[], cellY[];	
	
	/**
	 * Every layout coordinate is multiplied by this factor, e.g. the pen corner 1280 x 720 becomes
	 * 1920 x 1080.
	 */
	private float scale = 1.5f;
	
	private boolean xTurn, penActive;
	/**
	 * currentPlayer is 0 when X moves next and 1 when O does; each placed count is also the index
	 * of that side's next free piece sprite.
	 */
	private short currentPlayer, xPlacedCount, oPlacedCount;
	// 0 = empty, 1 = X, 2 = O
	private short cellStates[];
	/**
	 * Three cell indices of the winning line, written by checkXWin or checkOWin and read by update
	 * to build winPath.
	 */
	private short winLine[];
	
	/**
	 * Pen phases: 0 idle at its corner, 1 travelling to the cell, 2 travelling back.
	 */
	private short xPenState, oPenState;
	
	/**
	 * Current pen position and destination, shared by both pens since only one moves at a time.
	 */
	private float animX, animY, targetX, targetY;
	
	/**
	 * fadeState 1 while placed pieces fade out, using alpha as the current value.
	 */
	private short fadeState, alpha;
	/**
	 * lineFadeState 0 keeps the win line still, 1 raises its alpha and 2 lowers it.
	 */
	private short lineFadeState, gameState;
	/**
	 * Set by the win checks and cleared by update once the win is applied.
	 */
	private boolean oWinPending, xWinPending;
	/**
	 * Win totals across rounds; resetGame does not clear them.
	 */
	private short xWins, oWins;
	
	private Path winPath;
	private Paint linePaint;
	private int lineAlpha;
	
	public TicTacToeGame(GameView gv)
	{
		view = gv;
		
		try
		{
			backgroundBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/bg.png"));
			boardBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/pl.png"));
			panelBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/cb1.png"));
			startBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/s.png"));	
			winBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/win1.png"));
			buttonBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/b.png"));
			resetBitmap = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/r.png"));
			
			penBitmaps = new Bitmap[2];
			penBitmaps[0] = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/pen.png"));
			penBitmaps[1] = BitmapFactory.decodeStream(view.getResources().getAssets().open("Menu/pen1.png"));
			
			xBitmaps = new Bitmap[5];
			for (int a = 0; a < 5; a++)
			{
				xBitmaps[a] = BitmapFactory.decodeStream(view.getResources().getAssets().open("XO/x" + String.valueOf(a) + ".png"));
			}	
			greenDigitBitmaps = new Bitmap[10];
			redDigitBitmaps = new Bitmap[10];
			for (int a = 0; a < 10; a++)
			{
				greenDigitBitmaps[a] = BitmapFactory.decodeStream(view.getResources().getAssets().open("Numbers/Green/" + String.valueOf(a) + ".PNG"));
				redDigitBitmaps[a] = BitmapFactory.decodeStream(view.getResources().getAssets().open("Numbers/Red/" + String.valueOf(a) + ".PNG"));
			}
			oBitmaps = new Bitmap[5];
			for (int a = 0; a < 5; a++)
			{
				oBitmaps[a] = BitmapFactory.decodeStream(view.getResources().getAssets().open("XO/o" + String.valueOf(a) + ".png"));
			}
		}
		catch(IOException e) { }	
		
		cellX = new float[9];
		cellY = new float[9];
		
		// Entries come in groups of three that step up and to the right; e.g. the centre cell 4 is
		// (657 * 1.5, 365 * 1.5) = (985.5, 547.5).
		cellX[0] = 377f * scale;
		cellX[1] = 525f * scale;
		cellX[2] = 682f * scale;
		
		cellX[3] = 507f * scale;
		cellX[4] = 657f * scale;
		cellX[5] = 818f * scale;
		
		cellX[6] = 629f * scale;
		cellX[7] = 777f * scale;
		cellX[8] = 937f * scale;
		
		cellY[0] = 352f * scale;
		cellY[1] = 228f * scale;
		cellY[2] = 101f * scale;
		
		cellY[3] = 489f * scale;
		cellY[4] = 365f * scale;
		cellY[5] = 247f * scale;
		
		cellY[6] = 635f * scale;
		cellY[7] = 516f * scale;
		cellY[8] = 406f * scale;
		
		cells = new Sprite[9];
		for (short i = 0; i < 9; i++)
		{
			// Each hit area is a 175 x 175 square turned -45 degrees to match the slanted board
			// and kept at alpha 0 so it is never visible.
			cells[i] = new Sprite(175, 175, view.offsetX, view.offsetY);
			cells[i].setRotation(-45f);
			cells[i].setAlpha(0);
		}
		cells[0].setPosition(377f * scale, 352f * scale);
		cells[1].setPosition(525f * scale, 228f * scale);
		cells[2].setPosition(682f * scale, 101f * scale);
		
		cells[3].setPosition(507f * scale, 489f * scale);
		cells[4].setPosition(657f * scale, 365f * scale);
		cells[5].setPosition(818f * scale, 247f * scale);
		
		cells[6].setPosition(629f * scale, 635f * scale);
		cells[7].setPosition(777f * scale, 516f * scale);
		cells[8].setPosition(937f * scale, 406f * scale);
		
		backgroundSprite = new Sprite(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), view.offsetX, view.offsetY);
		backgroundSprite.setPosition(640f * scale, 360f * scale);	
		boardSprite = new Sprite(boardBitmap.getWidth(), boardBitmap.getHeight(), view.offsetX, view.offsetY);
		boardSprite.setPosition(665f * scale, 372f * scale);
		panelSprite = new Sprite(panelBitmap.getWidth(), panelBitmap.getHeight(), view.offsetX, view.offsetY);
		panelSprite.setPosition(200f * scale, 602f * scale);
		buttonSprite = new Sprite(buttonBitmap.getWidth(), buttonBitmap.getHeight(), view.offsetX, view.offsetY);
		buttonSprite.setPosition(1210f * scale, 655f * scale);
		resetSprite = new Sprite(resetBitmap.getWidth(), resetBitmap.getHeight(), view.offsetX, view.offsetY);
		resetSprite.setPosition(1080f * scale, 655f * scale);
		startSprite = new Sprite(startBitmap.getWidth(), startBitmap.getHeight(), view.offsetX, view.offsetY);
		startSprite.setPosition(640f * scale, 360f * scale);
		winSprite = new Sprite(winBitmap.getWidth(), winBitmap.getHeight(), view.offsetX, view.offsetY);
		winSprite.setPosition(1060f * scale, 152f * scale);
		
		penSprites = new Sprite[2];
		penSprites[0] = new Sprite(penBitmaps[0].getWidth(), penBitmaps[0].getHeight(), view.offsetX, view.offsetY);
		// The X pen rests at the bottom-right corner (1920, 1080 after scaling) and the O pen at
		// the top-left origin; each leaves from and returns to its corner.
		penSprites[0].setPosition(1280f * scale, 720f * scale);
		penSprites[1] = new Sprite(penBitmaps[1].getWidth(), penBitmaps[1].getHeight(), view.offsetX, view.offsetY);
		penSprites[1].setPosition(0f * scale, 0f * scale);
		
		xPieces = new Sprite[5];
		oPieces = new Sprite[5];
		xImageIndex = new int[5];
		oImageIndex = new int[5];
		for (short i = 0; i < 5; i++)
		{
			xPieces[i] = new Sprite(xBitmaps[0].getWidth(), xBitmaps[0].getWidth(), view.offsetX, view.offsetY);
			// Pieces are parked far off screen and transparent until a move places them.
			xPieces[i].setPosition(-2000f * scale, -2000f * scale);
			xPieces[i].setAlpha(0);
			
			oPieces[i] = new Sprite(oBitmaps[0].getWidth(), oBitmaps[0].getWidth(), view.offsetX, view.offsetY);
			oPieces[i].setPosition(-2000f * scale, -2000f * scale);
			oPieces[i].setAlpha(0);
			
			xImageIndex[i] = view.randomInt(0, 4);
			oImageIndex[i] = view.randomInt(0, 4);
		}
		greenScoreSprites = new Sprite[2];
		redScoreSprites = new Sprite[2];
		for (short i = 0; i < 2; i++)
		{
			greenScoreSprites[i] = new Sprite(greenDigitBitmaps[0].getWidth(), greenDigitBitmaps[0].getWidth(), view.offsetX, view.offsetY);
			redScoreSprites[i] = new Sprite(redDigitBitmaps[0].getWidth(), redDigitBitmaps[0].getWidth(), view.offsetX, view.offsetY);
		}
		// Tens digit then ones digit; green digits show X's wins and red digits show O's.
		greenScoreSprites[0].setPosition(105f * scale, 615f * scale);
		greenScoreSprites[1].setPosition(155f * scale, 615f * scale);
		
		redScoreSprites[0].setPosition(245f * scale, 615f * scale);
		redScoreSprites[1].setPosition(295f * scale, 615f * scale);
		
		xTurn = true;
		currentPlayer = 0;
		xPlacedCount = 0;
		oPlacedCount = 0;
		
		cellStates = new short[9];
		for (short i = 0; i < 9; i++)
		{
			cellStates[i] = 0;
		}
		winLine = new short[3];
		for (short i = 0; i < 3; i++)
		{
			winLine[i] = 0;
		}
		
		xPenState = 0;
		oPenState = 0;
		
		targetX = 0f;
		targetY = 0f;
		
		fadeState = 0;
		alpha = 255;
		
		lineFadeState = 0;
		
		// Play begins directly in state 1, not in the overlay state 0.
		gameState = 1;
		oWinPending = false;
		xWinPending = false;
		xWins = 0;
		oWins = 0;
		winPath = new Path();		
		
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		// Stroke width comes to 15 pixels after scaling.
		linePaint.setStrokeWidth(10f * scale);
		lineAlpha = 255;
		
		penActive = true;
	}
	/**
	 * Clears the board for a new round while keeping the scores and xTurn; xTurn decides which
	 * side opens the round.
	 */
	private void resetGame()
	{
		for (short i = 0; i < 5; i++)
		{
			xPieces[i].setPosition(-2000f * scale, -2000f * scale);
			oPieces[i].setPosition(-2000f * scale, -2000f * scale);
			
			oPieces[i].setAlpha(0);
			xPieces[i].setAlpha(0);
			
			xImageIndex[i] = view.randomInt(0, 4);
			oImageIndex[i] = view.randomInt(0, 4);
		}
		xPlacedCount = 0;
		oPlacedCount = 0;
		cellStates = new short[9];
		for (short i = 0; i < 9; i++)
		{
			cellStates[i] = 0;
		}
		for (short i = 0; i < 3; i++)
		{
			winLine[i] = 0;
		}
		
		xPenState = 0;
		oPenState = 0;
		
		lineFadeState = 0;
		targetX = 0f; 
		targetY = 0f;
		
		fadeState = 0;
		alpha = 255;
		lineAlpha = 255;
		
		penActive = true;
		
		if (xTurn)
		{
			currentPlayer = 0;
		}
		else
		{
			currentPlayer = 1;
		}
	}
	/**
	 * Counts occupied cells; on nine it starts the piece fade as a side effect, and that fade
	 * later calls resetGame. Callers use it only when no line matched, so a win on the last free
	 * cell counts as a win, not a draw.
	 */
	private boolean isBoardFull()
	{
		short placed = 0;
		
		for (short i = 0; i < 9; i++)
		{
			// Masking with 3 is non-zero for both marks, 1 and 2.
			if ((cellStates[i] & 3) != 0)
				placed++;
		}			
		if (placed >= 9)
		{
			fadeState = 1;
			return true;
		}			
		return false;
	}
	/**
	 * Tests the eight lines in a fixed order: three runs of consecutive indices, three with step
	 * 3, then the diagonals 0-4-8 and 2-4-6. The first match is copied into winLine. Only X's
	 * value 1 is checked, because this runs when X's pen finishes its return.
	 */
	private void checkXWin()
	{
		if (cellStates[0] == 1 && cellStates[1] == 1 && cellStates[2] == 1)
		{
			xWinPending = true;
			winLine[0] = 0;
			winLine[1] = 1;
			winLine[2] = 2;
		}
		else if (cellStates[3] == 1 && cellStates[4] == 1 && cellStates[5] == 1)
		{
			xWinPending = true;
			winLine[0] = 3;
			winLine[1] = 4;
			winLine[2] = 5;
		}
		else if (cellStates[6] == 1 && cellStates[7] == 1 && cellStates[8] == 1)
		{
			xWinPending = true;
			winLine[0] = 6;
			winLine[1] = 7;
			winLine[2] = 8;
		}
		else if (cellStates[0] == 1 && cellStates[3] == 1 && cellStates[6] == 1)
		{
			xWinPending = true;
			winLine[0] = 0;
			winLine[1] = 3;
			winLine[2] = 6;
		}
		else if (cellStates[1] == 1 && cellStates[4] == 1 && cellStates[7] == 1)
		{
			xWinPending = true;
			winLine[0] = 1;
			winLine[1] = 4;
			winLine[2] = 7;
		}
		else if (cellStates[2] == 1 && cellStates[5] == 1 && cellStates[8] == 1)
		{
			xWinPending = true;
			winLine[0] = 2;
			winLine[1] = 5;
			winLine[2] = 8;
		}
		else if (cellStates[0] == 1 && cellStates[4] == 1 && cellStates[8] == 1)
		{
			xWinPending = true;
			winLine[0] = 0;
			winLine[1] = 4;
			winLine[2] = 8;
		}
		else if (cellStates[2] == 1 && cellStates[4] == 1 && cellStates[6] == 1)
		{
			xWinPending = true;
			winLine[0] = 2;
			winLine[1] = 4;
			winLine[2] = 6;
		}
		else
		{
			isBoardFull();
		}
	}
	/**
	 * Same eight lines as checkXWin, tested for O's value 2 after O's pen has returned.
	 */
	private void checkOWin()
	{
		if (cellStates[0] == 2 && cellStates[1] == 2 && cellStates[2] == 2)
		{
			oWinPending = true;
			winLine[0] = 0;
			winLine[1] = 1;
			winLine[2] = 2;
		}
		else if (cellStates[3] == 2 && cellStates[4] == 2 && cellStates[5] == 2)
		{
			oWinPending = true;
			winLine[0] = 3;
			winLine[1] = 4;
			winLine[2] = 5;
		}
		else if (cellStates[6] == 2 && cellStates[7] == 2 && cellStates[8] == 2)
		{
			oWinPending = true;
			winLine[0] = 6;
			winLine[1] = 7;
			winLine[2] = 8;
		}
		else if (cellStates[0] == 2 && cellStates[3] == 2 && cellStates[6] == 2)
		{
			oWinPending = true;
			winLine[0] = 0;
			winLine[1] = 3;
			winLine[2] = 6;
		}
		else if (cellStates[1] == 2 && cellStates[4] == 2 && cellStates[7] == 2)
		{
			oWinPending = true;
			winLine[0] = 1;
			winLine[1] = 4;
			winLine[2] = 7;
		}
		else if (cellStates[2] == 2 && cellStates[5] == 2 && cellStates[8] == 2)
		{
			oWinPending = true;
			winLine[0] = 2;
			winLine[1] = 5;
			winLine[2] = 8;
		}
		else if (cellStates[0] == 2 && cellStates[4] == 2 && cellStates[8] == 2)
		{
			oWinPending = true;
			winLine[0] = 0;
			winLine[1] = 4;
			winLine[2] = 8;
		}
		else if (cellStates[2] == 2 && cellStates[4] == 2 && cellStates[6] == 2)
		{
			oWinPending = true;
			winLine[0] = 2;
			winLine[1] = 4;
			winLine[2] = 6;
		}
		else
		{
			isBoardFull();
		}
	}
	/**
	 * Runs once per frame in a fixed order: X pen, O pen, piece fade, line pulse, then win
	 * handling. Because of this order, a win found when a pen finishes its return is applied in
	 * the same call.
	 */
	public void update()
	{
		switch (xPenState)
		{
			case 1:
			{
				// Each step is the remaining distance divided by 140 and scaled by frameTime, with
				// a floor of 5. Example: from x 1920 to the centre cell at 985.5 with frameTime
				// 16, the first step is 934.5 / 140 * 16 ≈ 106.8. The floor lets the pen finish as
				// the distance shrinks, and the clamps below stop overshoot.
				float speedX = penSprites[0].getPosition().x - targetX;
				float speedY = penSprites[0].getPosition().y - targetY;
				speedX = (speedX / 140f) * GameView.frameTime;
				speedY = (speedY / 140f) * GameView.frameTime;
				if (speedX > 5f)
					animX = animX - speedX;
				else
					animX = animX - 5f;
				
				if (speedY > 5f)
					animY = animY - speedY;
				else
					animY = animY - 5f;
				
				if (animX <= targetX)
					animX = targetX;
				if (animY <= targetY)
					animY = targetY;
				
				// On arrival, the piece placed by onTap (slot xPlacedCount - 1) is revealed and
				// the return target becomes the pen's corner.
				if (animX <= targetX && animY <= targetY)
				{
					targetX = 1920f;
					targetY = 1080f;
					penActive = false;
					xPieces[xPlacedCount - 1].setAlpha(255);
					if (view.soundEnabled)
						view.sound.playDone();
					xPenState = 2;
				}
				penSprites[0].setPosition(animX, animY);
				break;
			}
			case 2:
				// The return trip mirrors the approach and moves down and right until both
				// coordinates reach the corner.
				float speedX = targetX - penSprites[0].getPosition().x;
				float speedY = targetY - penSprites[0].getPosition().y;
				speedX = (speedX / 140f) * GameView.frameTime;
				speedY = (speedY / 140f) * GameView.frameTime;				
				if (speedX > 5f)
					animX = animX + speedX;
				else
					animX = animX + 5f;
				
				if (speedY > 5f)
					animY = animY + speedY;
				else
					animY = animY + 5f;
				
				if (animX >= targetX)
					animX = targetX;
				if (animY >= targetY)
					animY = targetY;
				
				if (animX >= targetX && animY >= targetY)
				{
					targetX = 0f;
					targetY = 0f;
					xPenState = 0;
					penActive = false;
				}
				penSprites[0].setPosition(animX, animY);
				
				// The win check waits until the pen is idle again, so the result is not shown
				// while the pen is still moving.
				if (xPenState == 0)
				{
					checkXWin();
				}				
				break;
				
			default:
				break;
		}
		
		switch (oPenState)
		{
			case 1:
			{
				// The O pen covers a third of the remaining distance per call, without frameTime
				// scaling; from 0 toward 985.5 the first step is 328.5, with a floor of 5.
				float speedX = targetX - penSprites[1].getPosition().x;
				float speedY = targetY - penSprites[1].getPosition().y;
				speedX = speedX / 3f;
				speedY = speedY / 3f;	
				
				if (speedX > 5f)
					animX = animX + speedX;
				else
					animX = animX + 5f;
				
				if (speedY > 5f)
					animY = animY + speedY;
				else
					animY = animY + 5f;
				
				if (animX >= targetX)
					animX = targetX;
				if (animY >= targetY)
					animY = targetY;
				
				if (animX >= targetX && animY >= targetY)
				{
					// O's corner is the origin, so the return target 0, 0 is set at arrival.
					targetX = 0f;
					targetY = 0f;
					oPieces[oPlacedCount - 1].setAlpha(255);
					if (view.soundEnabled)
						view.sound.playDone();
					oPenState = 2;
				}
				penSprites[1].setPosition(animX, animY);
				break;
			}
			case 2:
			{
				float speedX = penSprites[1].getPosition().x - targetX;
				float speedY = penSprites[1].getPosition().y - targetY;
				speedX = speedX / 3f;
				speedY = speedY / 3f;	
				
				if (speedX > 5f)
					animX = animX - speedX;
				else
					animX = animX - 5f;
				
				if (speedY > 5f)
					animY = animY - speedY;
				else
					animY = animY - 5f;
				
				if (animX <= targetX)
					animX = targetX;
				if (animY <= targetY)
					animY = targetY;
				
				if (animX <= targetX && animY <= targetY)
				{
					targetX = 0f;
					targetY = 0f;
					oPenState = 0;
				}
				penSprites[1].setPosition(animX, animY);
				
				if (oPenState == 0)
				{
					checkOWin();
				}
				break;
			}
			default:
				break;
		}
		
		switch (fadeState)
		{
			case 1:
				// Alpha drops by 0.5714286 per unit of frameTime, so going from 255 to 0 takes
				// about 446 units; the short cast truncates each result.
				alpha = (short)(alpha - (0.5714286f * GameView.frameTime));
				if (alpha <= 0)
				{
					alpha = 0;
					fadeState = 0;
				}
				for (short i = 0; i < 5; i++)
				{
					xPieces[i].setAlpha(alpha);
					oPieces[i].setAlpha(alpha);
				}
				// When the fade ends, the board resets, play resumes and the win sprite, hidden by
				// the win-screen tap, is shown again.
				if (fadeState == 0)
				{
					resetGame();
					gameState = 1;
					winSprite.setAlpha(255);
				}
				break;
				
			default:
				break;
		}
		
		// States 1 and 2 hand over to each other at 255 and 0, so the win line keeps pulsing at
		// the same rate as the piece fade.
		switch (lineFadeState)
		{
			case 1:
				lineAlpha = (int)(lineAlpha + (0.5714286f * GameView.frameTime));				
				if (lineAlpha >= 255)
				{
					lineFadeState = 2;
					lineAlpha = 255;
				}
				linePaint.setAlpha(lineAlpha);
				break;
			case 2:
				lineAlpha = (int)(lineAlpha - (0.5714286f * GameView.frameTime));
				if (lineAlpha <= 0)
				{
					lineFadeState = 1;
					lineAlpha = 0;
				}
				linePaint.setAlpha(lineAlpha);
				break;
				
			default:
				break;
		}
		
		switch (gameState)
		{
			case 1:
				// A pending O win is applied only once both pens are idle and no fade is running.
				if (oWinPending)
				{
					if (xPenState == 0 && oPenState == 0 && fadeState == 0)
					{
						// scores are drawn with two digits
						if (oWins < 99)
							oWins++;
						gameState = 3;					
						lineFadeState = 1;
						winPath.reset();
						// Sprites received the view offsets when they were built, but the path is
						// drawn straight onto the canvas, so the offsets are added here. close
						// joins the third cell back to the first, which retraces the straight
						// line.
						winPath.moveTo(cellX[winLine[0]] + view.offsetX, cellY[winLine[0]] + view.offsetY);
						winPath.lineTo(cellX[winLine[1]] + view.offsetX, cellY[winLine[1]] + view.offsetY);
						winPath.lineTo(cellX[winLine[2]] + view.offsetX, cellY[winLine[2]] + view.offsetY);
						winPath.close();
						// The colour is read from xTurn before it is updated below: green when
						// xTurn is already false, red otherwise.
						if (xTurn == false)
							linePaint.setColor(Color.rgb(149, 193, 31));
						else
							linePaint.setColor(Color.rgb(227, 6, 19));
						if (view.soundEnabled)
							view.sound.playTap();
						oWinPending = false;
						xTurn = false;
					}
				}
				// An X win starts the pulse by fading out from 255. An O win starts at 1, but with
				// lineAlpha at 255 it switches to fading out after its first step.
				if (xWinPending && xPenState == 0 && oPenState == 0 && fadeState == 0)
				{
					if (xWins < 99)
						xWins++;
					gameState = 2;					
					lineFadeState = 2;
					winPath.reset();
					winPath.moveTo(cellX[winLine[0]] + view.offsetX, cellY[winLine[0]] + view.offsetY);
					winPath.lineTo(cellX[winLine[1]] + view.offsetX, cellY[winLine[1]] + view.offsetY);
					winPath.lineTo(cellX[winLine[2]] + view.offsetX, cellY[winLine[2]] + view.offsetY);
					winPath.close();
					if (xTurn)
						linePaint.setColor(Color.rgb(149, 193, 31));
					else
						linePaint.setColor(Color.rgb(227, 6, 19));
					if (view.soundEnabled)
						view.sound.playTap();
					xWinPending = false;
					xTurn = true;
				}
				break;
			
			default:
				break;
		}
	}
	/**
	 * Background and board are always drawn; the rest depends on gameState.
	 */
	public void draw(Canvas canvas)
	{
		backgroundSprite.draw(canvas, backgroundBitmap);
		boardSprite.draw(canvas, boardBitmap);
		
		switch (gameState)
		{
			case 0:
				// Dims everything behind the start overlay by drawing black at alpha 153 over it.
				canvas.drawARGB(153, 0, 0, 0);
				startSprite.draw(canvas, startBitmap);
				break;
			case 1:
				for (short i = 0; i < 5; i++)
				{
					xPieces[i].draw(canvas, xBitmaps[xImageIndex[i]]);
					oPieces[i].draw(canvas, oBitmaps[oImageIndex[i]]);
				}
				penSprites[0].draw(canvas, penBitmaps[0]);
				penSprites[1].draw(canvas, penBitmaps[1]);
				panelSprite.draw(canvas, panelBitmap);
				// Each score is split into two digit images, e.g. 37 gives 37 / 10 = 3 and 37 % 10
				// = 7; the cap of 99 keeps both indices within 0-9.
				greenScoreSprites[0].draw(canvas, greenDigitBitmaps[xWins / 10]);
				greenScoreSprites[1].draw(canvas, greenDigitBitmaps[xWins % 10]);
				redScoreSprites[0].draw(canvas, redDigitBitmaps[oWins / 10]);
				redScoreSprites[1].draw(canvas, redDigitBitmaps[oWins % 10]);
				
				buttonSprite.draw(canvas, buttonBitmap);
				resetSprite.draw(canvas, resetBitmap);
				break;			
			case 2:
				// Win screens dim the board at alpha 127 and draw the pulsing line over the
				// pieces; pens and buttons are not drawn.
				canvas.drawARGB(127, 0, 0, 0);
				for (short i = 0; i < 5; i++)
				{
					xPieces[i].draw(canvas, xBitmaps[xImageIndex[i]]);
					oPieces[i].draw(canvas, oBitmaps[oImageIndex[i]]);
				}
				canvas.drawPath(winPath, linePaint);				
				panelSprite.draw(canvas, panelBitmap);
				greenScoreSprites[0].draw(canvas, greenDigitBitmaps[xWins / 10]);
				greenScoreSprites[1].draw(canvas, greenDigitBitmaps[xWins % 10]);
				redScoreSprites[0].draw(canvas, redDigitBitmaps[oWins / 10]);
				redScoreSprites[1].draw(canvas, redDigitBitmaps[oWins % 10]);
				
				winSprite.draw(canvas, winBitmap);
				break;
			case 3:
				canvas.drawARGB(127, 0, 0, 0);
				for (short i = 0; i < 5; i++)
				{
					xPieces[i].draw(canvas, xBitmaps[xImageIndex[i]]);
					oPieces[i].draw(canvas, oBitmaps[oImageIndex[i]]);
				}
				canvas.drawPath(winPath, linePaint);				
				panelSprite.draw(canvas, panelBitmap);
				greenScoreSprites[0].draw(canvas, greenDigitBitmaps[xWins / 10]);
				greenScoreSprites[1].draw(canvas, greenDigitBitmaps[xWins % 10]);
				redScoreSprites[0].draw(canvas, redDigitBitmaps[oWins / 10]);
				redScoreSprites[1].draw(canvas, redDigitBitmaps[oWins % 10]);
				
				winSprite.draw(canvas, winBitmap);
				break;
				
			default:
				break;
		}
	}
	public void onTouchDown(short x, short y)
	{
		if (xPenState == 0 && oPenState == 0 && fadeState == 0)
		{
			switch (gameState)
			{
				case 0:		
					break;
				case 1:			
					break;
				case 2:		
					
					break;
					
				default:
					break;
			}
		}
	}
    public void onTouchUp(short x, short y)
    {
    	if (xPenState == 0 && oPenState == 0 && fadeState == 0)
		{
			switch (gameState)
			{
				case 0:		
					break;
				case 1:			
					break;
				case 2:	
					
					break;
					
				default:
					break;
			}
		}    	
    }
    /**
     * Taps count only when both pens are idle and no fade runs. The two buttons are tested before
     * the board, in every gameState.
     */
    public void onTap(short x, short y)
    {
    	if (xPenState == 0 && oPenState == 0 && fadeState == 0)
		{    
			if (buttonSprite.contains(x, y))
			{
				view.nextState = 1;
				view.transition = 1;				
			}
			else if (resetSprite.contains(x, y))
			{				
				// Reset uses the same fade as a full board; scores survive because resetGame does
				// not touch them.
				fadeState = 1;
			}
			else
			{				
				switch (gameState)
				{
					case 0:		
						break;
					
					case 1:				
						for (short i = 0; i < 9; i++)
						{
							// The first cell whose rotated area contains the tap ends the search,
							// even if that cell is occupied, so a single tap never marks two
							// cells.
							if (cells[i].contains(x, y))
							{
								if ((cellStates[i] & 3) == 0)
								{
									if (currentPlayer == 0)
									{
										targetX = cellX[i];
										targetY = cellY[i];
										animX = penSprites[0].getPosition().x;
										animY = penSprites[0].getPosition().y;
										xPenState = 1;
										// The piece sprite is placed now but stays transparent
										// until the pen reaches the cell.
										xPieces[xPlacedCount].setPosition(cellX[i], cellY[i]);
										// Turns alternate over nine cells, so the opening side
										// places at most five pieces and the other at most four,
										// which fits the five slots.
										xPlacedCount++;
										cellStates[i] = 1;
									}
									else
									{
										targetX = cellX[i];
										targetY = cellY[i];
										animX = penSprites[1].getPosition().x;
										animY = penSprites[1].getPosition().y;
										oPenState = 1;
										oPieces[oPlacedCount].setPosition(cellX[i], cellY[i]);
										oPlacedCount++;
										cellStates[i] = 2;
									}
									// The turn passes at the tap, before the pen has arrived.
									if (currentPlayer == 0)
									{
										currentPlayer = 1;
									}
									else
									{
										currentPlayer = 0;
									}
								}
								break;
							}
						}					
						break;
						
					case 2:				
						// Tapping the win sprite starts the fade to the next round, hides the
						// sprite until update shows it again, and stops the pulse; after an X win,
						// X opens the next round.
						if (winSprite.contains(x, y))
						{
							xTurn = true;
							fadeState = 1;
							winSprite.setAlpha(0);
							lineFadeState = 0;
						}
						break;
					case 3:				
						if (winSprite.contains(x, y))
						{
							// xTurn ends false here, so after an O win, O opens the next round.
							xTurn = true;
							fadeState = 1;
							winSprite.setAlpha(0);
							lineFadeState = 0;
							
							xTurn = false;
						}
						break;
						
					default:
						break;
				}
			}
		}
    }
}
