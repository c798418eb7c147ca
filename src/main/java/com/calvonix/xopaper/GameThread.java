/*
 * Drives a GameView on its own thread: each pass locks the surface canvas, draws, then updates,
 * posts the frame and spins until 35 ms have passed. shutdown sets the volatile flag and joins
 * until the loop exits.
 */
package com.calvonix.xopaper;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

class GameThread extends Thread {

	private volatile boolean		stopping 	= 	false;
	private long 				sTime, eTime;
	final GameView 				owner;

	GameThread(GameView _owner){
		super();
		owner = _owner;
	}
	
	public void shutdown(){
		stopping = true;
		try {
			join();
		} catch (InterruptedException e) {	}
	}
	
	public void resize(int width, int height){
			
	}
	
	@Override
	public void run(){
		SurfaceHolder surfaceHolder = owner.holder;
		Canvas canvas;
		while (!stopping) {
			sTime = System.currentTimeMillis();
			canvas = surfaceHolder.lockCanvas();
			owner.drawFrame(canvas);
			owner.update();
			surfaceHolder.unlockCanvasAndPost(canvas);
			eTime = System.currentTimeMillis();
			// Screens read this static value as the frame's length in milliseconds; after the wait
			// below it is at least 35.
			GameView.frameTime = (int) (eTime - sTime);
			// wait until at least 35 ms have passed for this frame
			while (GameView.frameTime < 35) {
				eTime = System.currentTimeMillis();
				GameView.frameTime = (int) (eTime - sTime);
			}
		}
	}
}
