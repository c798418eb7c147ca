/*
 * Shows the title screen: a background, a logo, a rotated hint image and a play button, loaded
 * from Menu assets and placed in the 1920x1080 layout with the same 1.5 scale as the main menu. A
 * tap inside the play button's unrotated rectangle asks GameView to fade to the menu; nothing else
 * reacts to touch.
 */
package com.calvonix.xopaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;

public class TitleScreen {
	private GameView view;
	private Sprite backgroundSprite;
	private Bitmap background;
	private Sprite playSprite;	
	private Bitmap playButton;
	private Sprite logoSprite;
	private Bitmap logo;
	private Sprite hintSprite;
	private Bitmap hint;
	private float scale = 1.5f;
	
	public TitleScreen(GameView gv){
		view = gv;
		
		try {
			background = BitmapFactory.decodeStream(gv.getResources().getAssets().open("Menu/bg.png"));
			playButton = BitmapFactory.decodeStream(gv.getResources().getAssets().open("Menu/b.png"));
			logo = BitmapFactory.decodeStream(gv.getResources().getAssets().open("Menu/logo.png"));
			hint = BitmapFactory.decodeStream(gv.getResources().getAssets().open("Menu/h.png"));						
		} catch (IOException e) {}
		
		backgroundSprite = new Sprite(background.getWidth(), background.getHeight(), gv.offsetX, gv.offsetY);
		backgroundSprite.setPosition(640 * scale, 360 * scale);
		playSprite = new Sprite(playButton.getWidth(), playButton.getHeight(), gv.offsetX, gv.offsetY);
		// 1210 and 655 scale to a centre of (1815, 982.5), the spot MainMenuScreen uses for its
		// exit button.
		playSprite.setPosition(1210 * scale, 655 * scale);						
		logoSprite = new Sprite(logo.getWidth(), logo.getHeight(), gv.offsetX, gv.offsetY);
		logoSprite.setPosition(145 * scale, 610 * scale);
		hintSprite = new Sprite(hint.getWidth(), hint.getHeight(), gv.offsetX, gv.offsetY);
		hintSprite.setPosition(660 * scale, 370 * scale);
		// Rotated -42 degrees about its centre for drawing only; the hint takes no taps.
		hintSprite.setRotation(-42);
	}
	
	public void update(){
		
	}
	
	public void draw(Canvas canvas){
		backgroundSprite.draw(canvas, background);				
		logoSprite.draw(canvas, logo);
		hintSprite.draw(canvas, hint);
		playSprite.draw(canvas, playButton);
	}
	
	public void onPress(short x, short y){
		
	}
	
	public void onRelease(short x, short y){
		
	}
	
	public void onTap(short x, short y){
		if(playSprite.contains(x, y)){
			// State 1 is the menu, and GameView builds a new MainMenuScreen once the fade-out
			// completes.
			view.nextState = 1;
			view.transition = 1;
		}
	}
}
