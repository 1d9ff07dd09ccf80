package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.tlcs.main.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerMenuTest {
	GameDriver d;

	/** Opens the main menu, moves the focus with the keys and presses OK; returns the scene reached. */
	int pick(int... keys) {
		d.openMenu();
		d.key(keys);
		d.key(OK);
		return d.view.currentScene;
	}

	@Test
	public void eachCellReachesItsScene() {
		d = new GameDriver();
		assertEquals(14, pick());
		assertEquals(11, pick(RIGHT));
		assertEquals(-5, pick(DOWN));
		ServerMenu.startRequested = false;
		assertEquals(3, pick(DOWN, DOWN));
		assertTrue(ServerMenu.startRequested);
		assertEquals(4, pick(DOWN, DOWN, DOWN));
		assertEquals(2, pick(RIGHT, DOWN, DOWN));
	}
}
