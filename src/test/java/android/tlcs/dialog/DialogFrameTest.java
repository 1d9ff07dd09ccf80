/*
 * Tests two dialog classes on their own. DialogFrame's two-button choice follows key codes.
 * DialogView in state 19 hides itself once two seconds of system clock have passed between draws.
 * Each test builds a GameDriver first, and the timed test advances ShadowSystemClock instead of
 * waiting.
 */
package android.tlcs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.tlcs.main.GameDriver;

import engine.ui.graphics.Graphics;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The two-button message box: the choice read after LEFT/RIGHT is the button they moved to. The
 * timed message (DialogView state 19): shown for two seconds, then closed.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFrameTest {

	@Test
	public void choiceFollowsTheKeys() {
		new GameDriver();
		DialogFrame box = new DialogFrame();
		box.init(1, 1, "", 0xffffff);
		box.show();
		// 22 and 21 are Android's KEYCODE_DPAD_RIGHT and KEYCODE_DPAD_LEFT: right selects button 1
		// and left selects button 0.
		box.onKey(22);
		assertEquals(1, box.getChoice());
		box.onKey(21);
		assertEquals(0, box.getChoice());
	}

	@Test
	public void timedMessageShowsForTwoSeconds() {
		new GameDriver();
		// An off-screen 1280x720 bitmap gives draw a real Canvas to paint on.
		Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)), new Paint());
		ShadowSystemClock.advanceBy(Duration.ofMillis(10000)); // opened a while after the start
		DialogView box = new DialogView();
		box.setupDialog("", "message", (byte) 19, (byte) -1);
		box.start();
		box.draw(g);
		assertTrue(box.isVisible());
		// Exactly 2000 ms later the next draw hides the box, so the two-second limit includes its
		// end point.
		ShadowSystemClock.advanceBy(Duration.ofMillis(2000));
		box.draw(g);
		assertFalse(box.isVisible());
	}
}
