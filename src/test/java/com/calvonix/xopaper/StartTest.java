/*
 * Checks the splash frame by frame, and checks that the drawing loop posts frames to a test
 * surface holder until pause.
 */
package com.calvonix.xopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

public class StartTest extends AppDriver {

	static final int YELLOW = Color.rgb(250, 210, 0);

	@Test
	public void splashPlaysThroughBothFramesAndTheLogoStepsThenOpensTheMenu() {
		assertEquals(1920, view.getWidth());
		assertEquals(1080, view.getHeight());

		// Frame counts add up: 100 gives dark blue, 230 the teal frame, 285 the logo's last step
		// and 305 the menu.
		frames(100);
		assertTrue(near(frame().getPixel(300, 300), Color.rgb(16, 32, 96)));
		frames(130);
		Bitmap teal = frame();
		assertTrue(near(teal.getPixel(300, 300), Color.rgb(0, 90, 90)));
		assertTrue(near(teal.getPixel(711, 1023), YELLOW));
		frames(55);
		Bitmap lastStep = frame();
		assertTrue(near(lastStep.getPixel(1200, 1023), YELLOW));
		assertTrue(near(lastStep.getPixel(711, 1023), Color.rgb(0, 90, 90)));
		assertEquals(0, view.state);

		frames(20);
		assertEquals(1, view.state);
	}

	@Test
	public void loopDrawsOnTheSurfaceAndStopsOnPause() throws Exception {
		Phone.Screen screen = new Phone.Screen();
		view.holder = screen;
		view.surfaceCreated(screen);
		Thread.sleep(500);
		assertNotNull(screen.lastFrame());

		controller.pause();
		Bitmap last = screen.lastFrame();
		Thread.sleep(200);
		// Each posted frame is a new copy, so the same object 200 ms later means nothing was drawn
		// after pause.
		assertSame(last, screen.lastFrame());
	}
}
