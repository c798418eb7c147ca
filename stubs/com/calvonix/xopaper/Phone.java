/*
 * Stand-in for the phone's screen, touch screen and Back button, so that the app runs under
 * Robolectric as a user would start it: mvn -q test -Dtest=Phone -Dsteps="x,y back ..."
 * Each step is a tap at design point x,y or a Back press; the frame after it is saved as
 * target/screens/NN.png.
 */
package com.calvonix.xopaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	/**
	 * The display: GameThread draws each frame on a display-sized bitmap, and a copy of the last
	 * finished one is kept.
	 */
	static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		private final Bitmap drawing = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		private Bitmap shown;

		@Override
		public Canvas lockCanvas() {
			return new Canvas(drawing);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			shown = drawing.copy(Bitmap.Config.ARGB_8888, false);
		}

		synchronized Bitmap lastFrame() {
			return shown;
		}
	}

	@Test
	public void run() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.create().start().resume().visible();
		MainActivity activity = controller.get();
		GameView view = gameView(activity);

		Screen screen = new Screen();
		view.holder = screen;
		view.surfaceCreated(screen);
		view.surfaceChanged(screen, PixelFormat.RGBA_8888, 1920, 1080);

		// the splash takes about 300 frames of 35 ms
		Thread.sleep(12000);
		File folder = new File("target/screens");
		folder.mkdirs();
		save(screen, new File(folder, "00.png"));
		System.out.println("start: state " + view.state);

		String steps = System.getProperty("steps", "").trim();
		int number = 0;
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			if (step.equals("back")) {
				pressBack(activity);
			} else {
				String[] point = step.split(",");
				tap(activity, Float.parseFloat(point[0]), Float.parseFloat(point[1]));
			}
			// long enough for a fade, both pens and a new round's fade
			Thread.sleep(3500);
			number++;
			save(screen, new File(folder, String.format("%02d.png", number)));
			System.out.println(step + ": state " + view.state);
		}

		controller.pause();
		System.out.println("finishing: " + activity.isFinishing());
	}

	/** The GameView that MainActivity shows. */
	static GameView gameView(MainActivity activity) {
		return (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A finger put down and lifted at x,y. */
	static void tap(MainActivity activity, float x, float y) {
		long time = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void pressBack(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void save(Screen screen, File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.lastFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
