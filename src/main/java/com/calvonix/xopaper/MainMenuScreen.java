/*
 * Builds the main menu: it decodes the Menu assets, places one Sprite per image in the 1920x1080
 * layout and redraws them every frame without animation. Taps are matched in a fixed order (exit,
 * share, the three social icons, then twelve invisible boxes), and the first match wins. Screen
 * changes are requested by setting view.nextState and then view.transition to 1, which GameView
 * turns into a fade. The sound entry instead flips view.soundEnabled at once and saves it to
 * shared preferences.
 */
package com.calvonix.xopaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import java.io.IOException;

public class MainMenuScreen {

	private GameView view;

	private Sprite backgroundSprite;
	private Bitmap background;
	private Sprite exitSprite;
	private Bitmap exitButton;	
	private Sprite logoSprite;
	private Bitmap logo;
	private Sprite[] frameSprites;
	private Bitmap[] frameImages;
	private Sprite[] itemBoxes;
	private Sprite shareSprite;
	private Bitmap shareIcon;
	private Sprite lockSprite;
	private Bitmap lockIcon;
	private Sprite facebookSprite;
	private Bitmap facebookIcon;	
	private Sprite twitterSprite;
	private Bitmap twitterIcon;
	private Sprite googleSprite;
	private Bitmap googleIcon;
	/**
	 * Positions below are given on a 1280x720 grid and scaled to the 1920x1080 layout: the
	 * background's (640, 360) becomes (960, 540), the layout centre.
	 */
	private float scale = 1.5f;

	public MainMenuScreen(GameView gv) {
		view = gv;

		// All decodes share one try, and the sprite setup below reads each bitmap's size, so every
		// listed asset must open and decode.
		try {
			background = BitmapFactory.decodeStream(gv.getResources()
					.getAssets().open("Menu/bg.png"));
			logo = BitmapFactory.decodeStream(gv.getResources().getAssets()
					.open("Menu/logo.png"));
			exitButton = BitmapFactory.decodeStream(gv.getResources().getAssets()
					.open("Menu/e.png"));
			lockIcon = BitmapFactory.decodeStream(gv.getResources().getAssets()
					.open("Menu/l.png"));
			shareIcon = BitmapFactory.decodeStream(gv.getResources().getAssets()
					.open("Menu/sh.png"));
			facebookIcon = BitmapFactory.decodeStream(gv.getResources().getAssets()
					.open("Menu/facebook.png"));
			twitterIcon = BitmapFactory.decodeStream(gv.getResources().getAssets()
					.open("Menu/twitter.png"));
			googleIcon = BitmapFactory.decodeStream(gv.getResources().getAssets()
					.open("Menu/google.png"));

			frameImages = new Bitmap[6];
			for (short i = 0; i < 6; i++) {
				frameImages[i] = BitmapFactory.decodeStream(gv.getResources()
						.getAssets().open("Menu/m" + i + ".png"));
			}
		} catch (IOException e) {
		}

		// Each sprite gets its bitmap's size and the view offsets, so setPosition takes centre
		// points in layout coordinates.
		backgroundSprite = new Sprite(background.getWidth(),
				background.getHeight(), gv.offsetX, gv.offsetY);
		backgroundSprite.setPosition(640 * scale, 360 * scale);
		logoSprite = new Sprite(logo.getWidth(), logo.getHeight(), gv.offsetX,
				gv.offsetY);
		logoSprite.setPosition(145 * scale, 610 * scale);
		exitSprite = new Sprite(exitButton.getWidth(), exitButton.getHeight(), gv.offsetX, gv.offsetY);
		exitSprite.setPosition(1210 * scale, 655 * scale);
		shareSprite = new Sprite(shareIcon.getWidth(), shareIcon.getHeight(),
				gv.offsetX, gv.offsetY);
		shareSprite.setPosition(410 * scale, 655 * scale);
		lockSprite = new Sprite(lockIcon.getWidth(), lockIcon.getHeight(),
				gv.offsetX, gv.offsetY);
		lockSprite.setPosition(655 * scale, 360 * scale);
		// Rotation turns only the drawn image about its centre; contains still uses the unrotated
		// rectangle.
		lockSprite.setRotation(-40);
		facebookSprite = new Sprite(facebookIcon.getWidth(), facebookIcon.getHeight(),
				gv.offsetX, gv.offsetY);
		facebookSprite.setPosition(970 * scale, 544 * scale);
		facebookSprite.setRotation(-40);
		twitterSprite = new Sprite(twitterIcon.getWidth(), twitterIcon.getHeight(),
				gv.offsetX, gv.offsetY);
		twitterSprite.setPosition(1020 * scale, 502 * scale);
		twitterSprite.setRotation(-40);
		googleSprite = new Sprite(googleIcon.getWidth(), googleIcon.getHeight(),
				gv.offsetX, gv.offsetY);
		googleSprite.setPosition(1068 * scale, 460 * scale);
		googleSprite.setRotation(-40);

		frameSprites = new Sprite[6];

		for (short i = 0; i < 6; i++) {
			frameSprites[i] = new Sprite(frameImages[i].getWidth(),
					frameImages[i].getHeight(), gv.offsetX, gv.offsetY);
		}

		frameSprites[0].setPosition(500 * scale, 175 * scale);
		frameSprites[0].setRotation(-40);
		frameSprites[1].setPosition(595 * scale, 290 * scale);
		frameSprites[1].setRotation(-40);
		frameSprites[2].setPosition(690 * scale, 390 * scale);
		frameSprites[2].setRotation(-40);
		frameSprites[3].setPosition(790 * scale, 500 * scale);
		frameSprites[3].setRotation(-40);
		frameSprites[4].setPosition(820 * scale, 280 * scale);
		frameSprites[4].setRotation(-40);
		// Frames 4 and 5 share one spot; draw shows 4 while sound is on and 5 while it is off.
		frameSprites[5].setPosition(820 * scale, 280 * scale);
		frameSprites[5].setRotation(-40);

		// invisible touch areas over the menu frames
		itemBoxes = new Sprite[12];
		// Twelve 150x225 boxes, three per menu item. In onTap, 0-2 open the game against the
		// computer, 3-5 the two-player game, 6-8 toggle sound, and 9-11 the title screen.
		for (short i = 0; i < 12; i++) {
			// Boxes keep a fixed 150x225 size, not scaled. Box 0, centred at (600, 375), spans x
			// 525 to 675 and y 263 to 488 in layout pixels, since half of 225 is 112 by integer
			// division.
			itemBoxes[i] = new Sprite(150, 225, gv.offsetX, gv.offsetY);
		}

		itemBoxes[0].setPosition(400 * scale, 250 * scale);
		itemBoxes[1].setPosition(500 * scale, 178 * scale);
		itemBoxes[2].setPosition(600 * scale, 100 * scale);
		itemBoxes[3].setPosition(500 * scale, 360 * scale);
		itemBoxes[4].setPosition(600 * scale, 248 * scale);
		itemBoxes[5].setPosition(700 * scale, 208 * scale);
		itemBoxes[6].setPosition(600 * scale, 470 * scale);
		itemBoxes[7].setPosition(700 * scale, 394 * scale);
		itemBoxes[8].setPosition(800 * scale, 320 * scale);
		itemBoxes[9].setPosition(700 * scale, 582 * scale);
		itemBoxes[10].setPosition(800 * scale, 510 * scale);
		itemBoxes[11].setPosition(900 * scale, 434 * scale);
	}

	public void update() {

	}

	/**
	 * Drawn back to front, background first and the menu frames last, so frames cover the icons
	 * where they overlap.
	 */
	public void draw(Canvas canvas) {
		backgroundSprite.draw(canvas, background);
		lockSprite.draw(canvas, lockIcon);
		facebookSprite.draw(canvas, facebookIcon);
		twitterSprite.draw(canvas, twitterIcon);
		googleSprite.draw(canvas, googleIcon);		
		logoSprite.draw(canvas, logo);
		exitSprite.draw(canvas, exitButton);		
		shareSprite.draw(canvas, shareIcon);
		frameSprites[0].draw(canvas, frameImages[0]);
		frameSprites[1].draw(canvas, frameImages[1]);
		frameSprites[2].draw(canvas, frameImages[2]);
		frameSprites[3].draw(canvas, frameImages[3]);
		
		if(view.soundEnabled){
			frameSprites[4].draw(canvas, frameImages[4]);
		}else{
			frameSprites[5].draw(canvas, frameImages[5]);
		}		
	}

	public void onPress(short x, short y) {

	}

	public void onRelease(short x, short y) {

	}

	/**
	 * Runs on the UI thread from GameView.onTouchEvent on finger-up, and only when no fade is
	 * running.
	 */
	public void onTap(short x, short y) {
		
		if (exitSprite.contains(x, y)) {
			// State 6 makes GameView finish the activity after the fade-out.
			view.nextState = 6;
			view.transition = 1;
		} else if (shareSprite.contains(x, y)) {
			// A plain-text share sent through the system chooser.
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			String shareText = " \nI found XO Paper game\n\n" + "https://play.google.com/store/apps/details?id=com.example.xopaper&hl=en"
					+ " \n\nDownload it now and have fun.";
			share.putExtra(Intent.EXTRA_TEXT, shareText);
			view.activity.startActivity(Intent.createChooser(share,
					"Share XO Paper"));
		} else if (facebookSprite.contains(x, y)) {			
			Intent facebookIntent;
			try {
				// getPackageInfo throws when the package is not installed, which selects the web
				// page intent instead.
				view.activity.getPackageManager()
						.getPackageInfo("com.facebook.katana", 0);
				facebookIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("fb://page/000000000000"));
			} catch (Exception e) {
				facebookIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/ExampleStudio"));
			}

			view.activity.startActivity(facebookIntent);
		} else if (twitterSprite.contains(x, y)) {
			try {
				// startActivity throws when no app handles the app-scheme URI, and the catch opens
				// the web page instead.
				Intent twitterIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("twitter://user?screen_name=ExampleStudio"));
				view.activity.startActivity(twitterIntent);
			} catch (Exception e) {
				view.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://twitter.com/ExampleStudio")));
			}
		} else if (googleSprite.contains(x, y)) {
			// Names the target activity by package and class rather than by URI alone.
			Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");
            intent.putExtra("customAppUri", "000000000000000000000");
            view.activity.startActivity(intent);
		} else {
			// Boxes are tested in index order and the loop stops at the first hit, so where boxes
			// overlap the lower index wins.
			for (short i = 0; i < 12; i++) {
				if (itemBoxes[i].contains(x, y)) {
					switch (i) {
					case 0:
					case 1:
					case 2:
						view.nextState = 2;
						view.transition = 1;
						break;
					case 3:
					case 4:
					case 5:
						view.nextState = 3;
						view.transition = 1;
						break;
					case 6:
					case 7:
					case 8:
						// The new value is saved synchronously with commit; GameView reads this
						// file and key, default true, only in its constructor.
						if(view.soundEnabled){
							view.soundEnabled = false;
							SharedPreferences settings = view.getContext()
									.getSharedPreferences("Sound", Context.MODE_PRIVATE);
							SharedPreferences.Editor prefEdit = settings.edit();
							prefEdit.putBoolean("Sound", view.soundEnabled);
							prefEdit.commit();
						}else{
							view.soundEnabled = true;
							// The confirmation sound plays only when turning sound on, after the
							// flag is set.
							view.sound.playDone();
							SharedPreferences settings = view.getContext()
									.getSharedPreferences("Sound", Context.MODE_PRIVATE);
							SharedPreferences.Editor prefEdit = settings.edit();
							prefEdit.putBoolean("Sound", view.soundEnabled);
							prefEdit.commit();
						}
						
						break;
					case 9:
					case 10:
					case 11:
						view.nextState = 5;
						view.transition = 1;
						break;
					}
					break;
				}
			}
		}
	}
}
