package com.calvonix.xopaper;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The app's start: one full-screen GameView the size of the display, whose loop runs while the
 * activity is resumed.
 */
public class MainActivity extends Activity {

	private GameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

		gameView = new GameView(this, this, metrics.widthPixels, metrics.heightPixels);
		setContentView(gameView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.startLoop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.stopLoop();
	}
}
