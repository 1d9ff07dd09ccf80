/*
 * Moves focus to the exit cell (right column, fourth row), sets a known coin count, and presses OK
 * under ExitTrap, so the game's System.exit throws instead of ending the JVM. The coins must
 * appear as field 3 of the saved record, which shows the save ran before the exit.
 */
package android.tlcs.main;

import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.tlcs.data.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	@Test
	public void theExitCellSavesThenEndsTheProcess() {
		GameDriver d = new GameDriver();
		d.openMenu();
		d.key(RIGHT, DOWN, DOWN, DOWN);
		GameState.coins = 4321;
		GameDriver.ExitTrap trap = new GameDriver.ExitTrap();
		System.setSecurityManager(trap);
		try {
			assertThrows(SecurityException.class, () -> d.key(OK));
		} finally {
			// Removed even if the assert fails, so later tests can exit normally.
			System.setSecurityManager(null);
		}
		assertTrue(trap.exited);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		String save = RuntimeEnvironment.getApplication().getSharedPreferences("tlcssav", 0).getString("tlcsitem", "");
		assertEquals("4321", save.split(";")[3]);
	}
}
