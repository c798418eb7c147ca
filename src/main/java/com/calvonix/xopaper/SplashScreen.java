/*
 * Plays the opening sequence. Frame 0 with a link image fades in from black, holds, then fades to
 * black. Frame 1 then fades in and a logo steps through four positions before the menu is
 * requested. alpha is the strength of a black layer drawn over everything last. Fades and holds
 * advance by GameView.frameTime, so timing follows elapsed milliseconds, not frame count.
 */
package com.calvonix.xopaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;

public class SplashScreen {

	private GameView view;
	private Sprite[] splashSprites;
	private Bitmap[] splashFrames;
	private Sprite logoSprite;
	private Bitmap logoBitmap;
	private Sprite linkSprite;
	private Bitmap linkBitmap;
	private float alpha, holdTimer;
	private short frameIndex, step, phase;
	private boolean logoVisible;
	private float[] xPositions, yPositions;

	public SplashScreen(final GameView gv) {
		view = gv;

		xPositions = new float[4];
		yPositions = new float[4];

		xPositions[0] = 711;
		xPositions[1] = 873;
		xPositions[2] = 1035;
		xPositions[3] = 1200;
		yPositions[0] = 1023;
		yPositions[1] = 1023;
		yPositions[2] = 1023;
		yPositions[3] = 1023;

		try {
			splashFrames = new Bitmap[2];
			splashFrames[0] = BitmapFactory.decodeStream(view.getResources()
					.getAssets().open("SplashScreen/ss0.png"));
			splashFrames[1] = BitmapFactory.decodeStream(view.getResources()
					.getAssets().open("SplashScreen/ss1.png"));
			logoBitmap = BitmapFactory.decodeStream(view.getResources()
					.getAssets().open("SplashScreen/l.png"));
			linkBitmap = BitmapFactory.decodeStream(view.getResources()
					.getAssets().open("SplashScreen/link.png"));
		} catch (IOException e) {
		}

		splashSprites = new Sprite[2];

		for (short i = 0; i < 2; i++) {
			splashSprites[i] = new Sprite(splashFrames[i].getWidth(), splashFrames[i].getHeight(), view.offsetX, view.offsetY);
			splashSprites[i].setPosition(960, 540);
		}

		logoSprite = new Sprite(logoBitmap.getWidth(), logoBitmap.getHeight(), view.offsetX, view.offsetY);
		logoSprite.setPosition(xPositions[0], yPositions[0]);
		linkSprite = new Sprite(linkBitmap.getWidth(), linkBitmap.getHeight(), view.offsetX, view.offsetY);
		linkSprite.setPosition(960, 900);

		frameIndex = 0;
		step = -1;
		logoVisible = false;

		// Starts fully black in phase 2 with a 2500 ms hold, so frame 0 fades in first and then
		// stays for 2.5 s.
		phase = 2;
		alpha = 255;
		holdTimer = 2500;

	}

	public void update() {

		switch (phase) {
		case 1: // Fade to black
			// At 35 ms frames alpha moves 0.15 * 35 = 5.25 per frame, so a full fade takes about
			// 49 frames, roughly 1.7 s.
			alpha += 0.15f * view.frameTime;
			if (alpha >= 255) {
				alpha = 255;
				phase = 2;				
				if (frameIndex == 0) {
					frameIndex = 1;
				}
			}
			break;
		case 2: // Fade from black, then hold
			alpha -= 0.15f * view.frameTime;
			if (alpha <= 0) {
				alpha = 0;
				holdTimer -= 1 * view.frameTime;
				if (holdTimer <= 0) {					
					if (frameIndex == 0) {
						phase = 1;						
						// With the timer at 0, once frame 1 has faded in, the next update passes
						// the check at once and shows the logo.
						holdTimer = 0;

					} else {
						logoVisible = true;
						step += 1;
						// step runs 0 to 3, each position shown for 650 ms; the increment to 4
						// asks GameView to fade to the menu.
						if (step > 3) {
							view.transition = 1;
							view.nextState = 1;
						} else {
							holdTimer = 650;
							logoSprite.setPosition(xPositions[step],
									yPositions[step]);
						}
					}
				}
			}
			break;		
		}
	}

	public void draw(Canvas canvas) {
		// Reset the screen
		canvas.drawARGB(255, 0, 0, 0);
		splashSprites[frameIndex].draw(canvas, splashFrames[frameIndex]);
		if (frameIndex == 0) {
			linkSprite.draw(canvas, linkBitmap);
		}

		if (logoVisible) {
			logoSprite.draw(canvas, logoBitmap);
		}

		canvas.drawARGB((int) alpha, 0, 0, 0);
	}

}
