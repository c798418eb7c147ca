/*
 * Hosts the game on a SurfaceView and sends update, draw and touch calls only to the screen object
 * that matches state. A screen asks for a change by setting nextState and then transition to 1;
 * update fades to black, drops every screen, builds the one for nextState and fades back in.
 * Layout uses a 1920x1080 area centred on the real screen, with the margins painted black. The
 * loop thread runs only once startLoop has been called and the surface exists, in either order.
 */
package com.calvonix.xopaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	SurfaceHolder holder = getHolder();
	private GameThread loopThread;
	/**
	 * Written by the loop thread after each frame, in milliseconds; SplashScreen times its fades
	 * with it.
	 */
	public static int frameTime = 0;
	public short offsetX, offsetY;
	private boolean surfaceReady;
	public short state; // 0 splash, 1 menu, 2 computer game, 3 two-player game, 5 title
	/**
	 * transition is 0 when idle, 1 while fading out and 2 while fading in; nextState is the state
	 * entered at full black and is reset to -1 after the switch, except for 6.
	 */
	public short transition, nextState;
	private short fadeAlpha, fadeSteps;
	private Paint fadePaint, borderPaint;
	private Random random;
	public MainActivity activity;
	private Rect[] borders;
	private Rect screenRect;
	private SplashScreen splashScreen;
	private GameView2 computerScreen;
	private TicTacToeGame twoPlayerScreen;
	private MainMenuScreen menuScreen;
	private TitleScreen titleScreen;
	public SoundPlayer sound;
	public boolean soundEnabled;

	public GameView(Context context, MainActivity activity, int width,
			int height) {
		super(context);

		holder.addCallback(this);
		surfaceReady = false;

		// Centres the layout: a 2400x1080 screen gives offsetX (2400 - 1920) >> 1 = 240 and
		// offsetY 0.
		offsetX = (short) ((width - 1920) >> 1);
		offsetY = (short) ((height - 1080) >> 1);

		this.activity = activity;

		// Black bars over the margins, drawn after the screen so nothing spills outside the
		// layout.
		borders = new Rect[4];
		borders[0] = new Rect(0, 0, offsetX, height); // left
		borders[1] = new Rect(0, 0, width, offsetY); // up
		borders[2] = new Rect(width - offsetX, 0, width, height); // right
		borders[3] = new Rect(0, height - offsetY, width, height); // down

		borderPaint = new Paint();
		borderPaint.setARGB(255, 0, 0, 0);

		fadeAlpha = 0;
		fadePaint = new Paint();
		fadePaint.setColor(0xFF000000);
		fadePaint.setAlpha(fadeAlpha);
		// Counts updates at full alpha before switching, so the old screen is shown fully black
		// for one frame before it is replaced.
		fadeSteps = 2;

		screenRect = new Rect(0, 0, width, height);

		state = 0;
		transition = 0;

		random = new Random();

		splashScreen = new SplashScreen(this);
		computerScreen = null;
		twoPlayerScreen = null;
		menuScreen = null;
		titleScreen = null;

		sound = new SoundPlayer(activity);
		soundEnabled = true;
		soundEnabled = this.getContext()
				.getSharedPreferences("Sound", Context.MODE_PRIVATE)
				.getBoolean("Sound", true);

		// make sure we get key events
		this.setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Inclusive on both ends: randomInt(1, 3) draws nextInt(3), 0 to 2, then adds 1. max must be
	 * at least min, or nextInt gets a bound below 1 and throws.
	 */
	public int randomInt(int min, int max) {
		return random.nextInt(max - min + 1) + min;
	}

	public void update() {

		switch (state) {
		case 0:
			splashScreen.update();
			break;
		case 1:
			menuScreen.update();
			break;		
		case 2:
			computerScreen.update();
			break;
		case 3:
			twoPlayerScreen.update();
			break;
		case 5:
			titleScreen.update();
			break;
		}

		switch (transition) {
		case 1: // Fade out
			// Alpha goes 50, 100, 150, 200, 250, then 300 clamps to 255; the screen switches on
			// the seventh update, about 245 ms at 35 ms frames.
			fadeAlpha += 50;
			if (fadeAlpha >= 255) {
				fadeAlpha = 255;
				fadeSteps--;
				if (fadeSteps <= 0) {
					// release old screen
					splashScreen = null;
					computerScreen = null;
					twoPlayerScreen = null;
					menuScreen = null;
					titleScreen = null;
					// new screen
					System.gc();
					// update and drawFrame both run on the loop thread, so no draw sees state set
					// before its screen is built.
					state = nextState;
					fadeSteps = 2;
					transition = 2;
					switch (nextState) {
					case 0:
						nextState = -1;
						break;
					case 1:
						menuScreen = new MainMenuScreen(this);
						nextState = -1;
						break;					
					case 2:
						computerScreen = new GameView2(this);
						nextState = -1;
						break;
					case 3:
						twoPlayerScreen = new TicTacToeGame(this);
						nextState = -1;
						break;
					case 4:
						nextState = -1;
						break;
					case 5:
						titleScreen = new TitleScreen(this);
						nextState = -1;
						break;
					case 6:
						// State 6 has no screen; after finish, drawFrame paints only black and the
						// borders.
						activity.finish();
						break;
					}
				}
			}
			fadePaint.setAlpha(fadeAlpha);
			break;
		case 2: // Fade in
			// Fade-in goes 205, 155, 105, 55, 5, then -45 clamps to 0 and ends the transition on
			// the sixth update.
			fadeAlpha -= 50;
			if (fadeAlpha <= 0) {
				fadeAlpha = 0;
				transition = 0;
			}

			fadePaint.setAlpha(fadeAlpha);
			break;
		}
	}

	protected void drawFrame(Canvas canvas) {
		canvas.drawARGB(255, 0, 0, 0);

		switch (state) {
		case 0:
			splashScreen.draw(canvas);
			break;
		case 1:
			menuScreen.draw(canvas);
			break;		
		case 2:			
			computerScreen.draw(canvas);			
			break;
		case 3:
			twoPlayerScreen.draw(canvas);
			break;
		case 5:
			titleScreen.draw(canvas);
			break;
		}

		for (short i = 0; i < 4; i++) {
			canvas.drawRect(borders[i], borderPaint);
		}

		if ((transition & 3) != 0) {
			canvas.drawRect(screenRect, fadePaint);
		}
	}

	public void startLoop() {
		if (loopThread == null) {
			loopThread = new GameThread(this);
			if (surfaceReady) {
				loopThread.start();
			}
		}
	}

	/**
	 * shutdown joins, so this returns only after the loop has finished its last frame.
	 */
	public void stopLoop() {
		if (loopThread != null) {
			loopThread.shutdown();
			loopThread = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back returns true in every state, so the system never handles it here; in states 0 and 6
		// it does nothing.
		switch (keyCode) {
		// Back on the menu leads to state 6, which finishes the activity. Back on either game and
		// the title returns to the menu.
		case KeyEvent.KEYCODE_BACK:
			switch (state) {
			case 1:
				transition = 1;
				nextState = 6;
				break;
			case 2:
				transition = 1;
				nextState = 1;				
				break;			
			case 3:
				transition = 1;
				nextState = 1;
				break;
			case 5:
				transition = 1;
				nextState = 1;
				break;
			}

			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		short x, y;
		int action;

		// Touches are handled only when no fade is running; during a fade they go to the
		// SurfaceView default.
		if ((transition & 3) == 0) {			
			result = true;
			action = event.getAction();

			// Screen pixels are passed unchanged, because Sprite bounds already include the layout
			// offsets.
			x = (short) event.getX();
			y = (short) event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				switch (state) {
				case 1:
					menuScreen.onPress(x, y);
					break;			
				case 2:
					computerScreen.onPressDown(x, y);
					break;
				case 3:
					twoPlayerScreen.onTouchDown(x, y);
					break;
				case 5:
					titleScreen.onPress(x, y);
					break;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				switch (state) {
				case 1:
					menuScreen.onRelease(x, y);
					break;				
				case 2:
					computerScreen.onPressUp(x, y);
					break;
				case 3:
					twoPlayerScreen.onTouchUp(x, y);
					break;
				case 5:
					titleScreen.onRelease(x, y);
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (state) {
				case 1:
					menuScreen.onTap(x, y);
					break;				
				case 2:
					computerScreen.onTap(x, y);
					break;
				case 3:
					twoPlayerScreen.onTap(x, y);
					break;
				case 5:
					titleScreen.onTap(x, y);
					break;
				}
				break;
			}
		} else {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (loopThread != null)
			loopThread.resize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (loopThread != null)
			loopThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// Stopping here ends drawing before the surface goes away; loopThread is now null, so
		// startLoop must be called again afterwards.
		stopLoop();
	}
}
