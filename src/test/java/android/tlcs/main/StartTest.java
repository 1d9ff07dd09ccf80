package android.tlcs.main;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.OK;
import static org.junit.Assert.assertEquals;

import android.tlcs.data.GameState;

import java.util.Arrays;
import java.util.Map;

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

	/** The frame threads running GameView.run. */
	static int loops() {
		int n = 0;
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (t.getKey().isAlive() && e.getClassName().equals(GameView.class.getName()) && e.getMethodName().equals("run"))
					n++;
		return n;
	}

	/** The app goes to the background and comes back: one frame loop runs, and none once it has left. */
	@Test
	public void theFrameLoopEndsWithItsSurfaceAndOneRunsOnTheNext() throws Exception {
		GameDriver d = new GameDriver();
		d.view.surfaceCreated(d.view.holder);
		Thread.sleep(100);
		d.view.surfaceDestroyed(d.view.holder);
		d.view.surfaceCreated(d.view.holder);
		Thread.sleep(100);
		assertEquals(1, loops());
		d.view.surfaceDestroyed(d.view.holder);
		assertEquals(0, loops());
	}
}
