/*
 * Drives the menu: the sound toggle and its saved setting, the title screen, exit, share, the
 * social items, Back on each screen, and the fades between screens. Most steps use tap, which
 * steps frames afterwards. Steps whose effect is checked right after the touch, such as an
 * activity start or a fade state, use touch instead. Items lead to state 2 (750,267), 3 (900,372)
 * and 5 (1200,765).
 */
package com.calvonix.xopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

public class MenuTest extends AppDriver {

	/** A point on the sound item, clear of its word: green while on, grey while off. */
	private int soundItem() {
		return frame().getPixel(1256, 451);
	}

	@Test
	public void soundToggleIsShownSavedAndReadAtTheNextStart() throws Exception {
		toMenu();
		assertTrue(near(soundItem(), Color.rgb(40, 170, 60)));

		// The sound item at 1050,591 toggles sound; the view's flag, the item's colour and the
		// saved preference all follow.
		tap(1050, 591);
		assertFalse(view.soundEnabled);
		assertTrue(near(soundItem(), Color.rgb(150, 150, 150)));
		// The default passed is the opposite of the expected value, so the check passes only if
		// false was actually stored.
		assertFalse(activity.getSharedPreferences("Sound", Context.MODE_PRIVATE).getBoolean("Sound", true));
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(Phone.gameView(next).soundEnabled);

		// with sound off a mark lands silently
		tap(900, 372);
		tapCells(4);
		assertFalse(sounds().wasResourcePlayed(R.raw.w));
		back();

		// Turning sound back on plays w itself, so the check below passes even though the earlier
		// mark was silent.
		tap(1050, 591);
		assertTrue(view.soundEnabled);
		assertTrue(sounds().wasResourcePlayed(R.raw.w));
		assertTrue(activity.getSharedPreferences("Sound", Context.MODE_PRIVATE).getBoolean("Sound", false));
	}

	@Test
	public void titleScreenShowsItsHintAndPlayReturnsToTheMenu() {
		toMenu();
		tap(1200, 765);
		assertEquals(5, view.state);
		Bitmap title = frame();
		assertTrue(near(title.getPixel(990, 600), Color.rgb(255, 245, 170)));
		assertTrue(near(title.getPixel(1740, 940), Color.rgb(30, 80, 200)));

		tap(1815, 982);
		assertEquals(1, view.state);
	}

	@Test
	public void exitFadesOutAndFinishes() {
		toMenu();
		touch(1815, 982);
		// The exit fade needs more than three frames and at most thirteen, at 35 ms each, before
		// the activity finishes.
		frames(3);
		assertFalse(activity.isFinishing());
		frames(10);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareOffersTheShareTextThroughAChooser() {
		toMenu();
		// touch steps no frames, so the chooser must be started by the touch itself.
		touch(615, 982);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("I found XO Paper game"));
	}

	/**
	 * A resolver entry for an intent. It is needed once checkActivities(true) makes startActivity
	 * throw for any intent that nothing resolves.
	 */
	private static ResolveInfo handler() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "handler";
		info.activityInfo.name = "handler.Activity";
		return info;
	}

	@Test
	public void socialLinksOpenTheAppWhereItIsThereElseTheWebAddress() {
		toMenu();
		ShadowActivity started = shadowOf(activity);
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());

		// With that package not installed, the first item opens the web address; installing it
		// switches to the app's own scheme.
		touch(1455, 816);
		assertEquals("https://www.facebook.com/ExampleStudio", started.getNextStartedActivity().getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		packages.installPackage(facebook);
		touch(1455, 816);
		assertEquals("fb", started.getNextStartedActivity().getData().getScheme());

		// Twitter's app address is tried first; with nothing to open it, startActivity throws.
		shadowOf(activity.getApplication()).checkActivities(true);
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleStudio")), handler());
		// Only the web address resolves here, so after the app address fails the web one is
		// started.
		touch(1530, 753);
		assertEquals("https://twitter.com/ExampleStudio", started.getNextStartedActivity().getDataString());
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleStudio")), handler());
		touch(1530, 753);
		assertEquals("twitter", started.getNextStartedActivity().getData().getScheme());
		shadowOf(activity.getApplication()).checkActivities(false);

		touch(1602, 690);
		assertEquals("com.google.android.apps.plus.phone.UrlGatewayActivity",
				started.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backReturnsToTheMenuFromEachScreenAndLeavesFromTheMenu() {
		toMenu();
		float[][] items = { { 750, 267 }, { 900, 372 }, { 1200, 765 } };
		int[] states = { 2, 3, 5 };
		for (int i = 0; i < 3; i++) {
			tap(items[i][0], items[i][1]);
			assertEquals(states[i], view.state);
			back();
			assertEquals(1, view.state);
		}
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screensFadeThroughBlackAndIgnoreTouchesMeanwhile() {
		toMenu();
		touch(900, 372);
		// Six frames in, the fade is at black and the state is still the menu, so the switch comes
		// after black.
		frames(6);
		assertEquals(1, view.state);
		assertEquals(Color.BLACK, frame().getPixel(960, 540));
		// This touch, given mid-fade, is ignored: one frame later the state is 3, the two-player
		// board, not 5.
		touch(1200, 765);
		frames(1);
		assertEquals(3, view.state);
		// On a board this point leads to the menu, but the fade into the board is still running,
		// so it is ignored too.
		touch(1815, 982);
		frames(150);
		assertEquals(3, view.state);
	}
}
