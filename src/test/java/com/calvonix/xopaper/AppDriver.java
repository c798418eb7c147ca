package com.calvonix.xopaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.SoundPool;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a user does and drives it as a user would: taps, Back, and frames stepped
 * 35 ms at a time. Reads what the user sees from the frames drawn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

	/** Centres of the nine cells on both boards, in screen points. */
	static final float[] CELL_X = { 565.5f, 787.5f, 1023f, 760.5f, 985.5f, 1227f, 943.5f, 1165.5f, 1405.5f };
	static final float[] CELL_Y = { 528f, 342f, 151.5f, 733.5f, 547.5f, 370.5f, 952.5f, 774f, 609f };
	/** The eight lines of three cells. */
	static final int[][] LINES = { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { 0, 3, 6 }, { 1, 4, 7 }, { 2, 5, 8 },
			{ 0, 4, 8 }, { 2, 4, 6 } };
	static final int GREEN = Color.rgb(149, 193, 31);
	static final int RED = Color.rgb(227, 6, 19);
	static final int GOLD = Color.rgb(230, 180, 20);

	ActivityController<MainActivity> controller;
	MainActivity activity;
	GameView view;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = Phone.gameView(activity);
		GameView.frameTime = 35;
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			view.update();
		}
	}

	/** Lets the splash play out. */
	void toMenu() {
		frames(320);
	}

	/** A tap, sent the moment it is given. */
	void touch(float x, float y) {
		Phone.tap(activity, x, y);
	}

	/** A tap, then time for fades, pens and the computer's answer to finish. */
	void tap(float x, float y) {
		touch(x, y);
		frames(150);
	}

	void tapCells(int... cells) {
		for (int cell : cells) {
			tap(CELL_X[cell], CELL_Y[cell]);
		}
	}

	void back() {
		Phone.pressBack(activity);
		frames(150);
	}

	Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
		view.drawFrame(new Canvas(bitmap));
		return bitmap;
	}

	static boolean near(int colour, int expected) {
		return Math.abs(Color.red(colour) - Color.red(expected)) < 30
				&& Math.abs(Color.green(colour) - Color.green(expected)) < 30
				&& Math.abs(Color.blue(colour) - Color.blue(expected)) < 30;
	}

	/** The nine cells as X, O or -, read near each mark's corner, clear of its letter. */
	String board() {
		Bitmap frame = frame();
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < 9; i++) {
			int colour = frame.getPixel((int) CELL_X[i] - 65, (int) CELL_Y[i] - 65);
			cells.append(near(colour, GREEN) ? 'X' : near(colour, RED) ? 'O' : '-');
		}
		return cells.toString();
	}

	/** The result banner's colour (green win, red loss, gold next round), or what lies there. */
	int banner() {
		return frame().getPixel(1380, 160);
	}

	/** The two-digit counter drawn at left (the X / player side) or right (the O / computer side). */
	int counter(boolean left) throws Exception {
		Bitmap frame = frame();
		Bitmap[] images = new Bitmap[10];
		for (int digit = 0; digit < 10; digit++) {
			images[digit] = BitmapFactory.decodeStream(activity.getAssets()
					.open("Numbers/" + (left ? "Green/" : "Red/") + digit + ".PNG"));
		}
		int value = 0;
		for (int place = 0; place < 2; place++) {
			int x0 = (left ? 128 : 338) + 75 * place;
			int best = -1;
			long bestDifference = Long.MAX_VALUE;
			for (int digit = 0; digit < 10; digit++) {
				long difference = 0;
				for (int x = 6; x < 54; x++) {
					for (int y = 6; y < 84; y++) {
						difference += Math.abs(Color.red(images[digit].getPixel(x, y)) - Color.red(frame.getPixel(x0 + x, 893 + y)));
					}
				}
				if (difference < bestDifference) {
					bestDifference = difference;
					best = digit;
				}
			}
			value = value * 10 + best;
		}
		return value;
	}

	/**
	 * Whether the pulsing win line, in green or red, shows between two cells of its line within
	 * one pulse, as a line several pixels across rather than a hairline.
	 */
	boolean lineSeen(int a, int b, boolean green) {
		int mx = (int) ((CELL_X[a] + CELL_X[b]) / 2);
		int my = (int) ((CELL_Y[a] + CELL_Y[b]) / 2);
		for (int step = 0; step < 30; step++) {
			Bitmap frame = frame();
			int across = 0;
			for (int y = my - 15; y <= my + 15; y++) {
				int c = frame.getPixel(mx, y);
				int r = Color.red(c), g = Color.green(c), bl = Color.blue(c);
				if (green ? g - bl > 60 && g > r : r - g > 80 && r - bl > 80) {
					across++;
				}
			}
			if (across >= 6) {
				return true;
			}
			view.update();
		}
		return false;
	}

	/** Loads the dice: every random pick returns this value, or the highest it may take. */
	void dice(final int value) throws Exception {
		Field random = GameView.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(view, new Random() {
			@Override
			public int nextInt(int bound) {
				return Math.min(value, bound - 1);
			}
		});
	}

	/** What the SoundPool of the view's sound player has played. */
	org.robolectric.shadows.ShadowSoundPool sounds() throws Exception {
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(view.sound));
	}
}
