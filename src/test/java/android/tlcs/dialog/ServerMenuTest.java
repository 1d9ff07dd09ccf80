/*
 * Drives the main menu through GameDriver and checks which scene each cell of its button grid
 * leads to, by keys and by touch. Both pick and tap reopen the menu first, so every call starts
 * from the top-left focus that openMenu sets. The key lists are therefore moves relative to that
 * cell, not to where the previous call left the focus.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.tlcs.main.GameDriver;
import android.tlcs.main.TLCSActivity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerMenuTest {
	/**
	 * Set by each test before pick or tap is called; both helpers read it.
	 */
	GameDriver d;

	/** Opens the main menu, moves the focus with the keys and presses OK; returns the scene reached. */
	int pick(int... keys) {
		d.openMenu();
		d.key(keys);
		d.key(OK);
		return d.view.currentScene;
	}

	/** Opens the main menu and taps the point (x, y) as the screen reports it; returns the scene reached. */
	int tap(int x, int y) {
		d.openMenu();
		// The point is multiplied by TLCSActivity.screenScaleX and screenScaleY, so the test gives
		// points in the drawn layout and the event arrives in screen units. Only ACTION_DOWN is
		// sent.
		d.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * TLCSActivity.screenScaleX,
				y * TLCSActivity.screenScaleY, 0));
		// One frame lets the scene handle the touch, and settle then waits out any scene switch it
		// started, so currentScene is final when it is read.
		d.frames(1);
		d.settle();
		return d.view.currentScene;
	}

	@Test
	public void eachCellReachesItsScene() {
		d = new GameDriver();
		assertEquals(14, pick());
		assertEquals(11, pick(RIGHT));
		assertEquals(-5, pick(DOWN));
		// Cleared first so that the assertion after the third cell proves that cell set the flag,
		// rather than an earlier call.
		ServerMenu.startRequested = false;
		assertEquals(3, pick(DOWN, DOWN));
		assertTrue(ServerMenu.startRequested);
		assertEquals(4, pick(DOWN, DOWN, DOWN));
		assertEquals(2, pick(RIGHT, DOWN, DOWN));
	}

	@Test
	public void aTapOnADrawnButtonSelectsIt() {
		d = new GameDriver();
		// Points inside the drawn buttons, near their inner edges: the grid's columns are drawn at
		// x 240-460 and 820-1040, its rows from y 154, 223 and 292, 64 high; the top right button at
		// x 810-1030, y 80-144.
		assertEquals(2, tap(830, 255));
		assertEquals(4, tap(450, 320));
		assertEquals(11, tap(1020, 135));
	}
}
