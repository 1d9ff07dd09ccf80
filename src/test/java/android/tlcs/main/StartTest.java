package android.tlcs.main;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.OK;
import static org.junit.Assert.assertEquals;

import android.tlcs.data.GameState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstRunGoesFromTheLogoThroughTheLoadToTheIntroThenTitleAndMenu() {
		GameState.firstLoginTime = 0;
		GameDriver d = new GameDriver();
		assertEquals(Arrays.asList(-3, -2, -5), d.runTo(-5));
		assertEquals(1, GameState.firstLoginTime);
		d.key(BACK);
		assertEquals(Arrays.asList(-1), d.runTo(-1));
		d.key(OK);
		assertEquals(0, d.view.currentScene);
	}

	@Test
	public void aSavedGameStartsAtTheTitle() {
		RuntimeEnvironment.getApplication().getSharedPreferences("tlcssav", 0).edit().putString("tlcsitem", "1").commit();
		GameState.firstLoginTime = 0;
		GameDriver d = new GameDriver();
		assertEquals(Arrays.asList(-3, -2, -1), d.runTo(-1));
		assertEquals(1, GameState.firstLoginTime);
		d.key(OK);
		assertEquals(0, d.view.currentScene);
	}
}
