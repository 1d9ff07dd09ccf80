package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.LEFT;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.tlcs.data.GameState;
import android.tlcs.main.GameDriver;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run tutorial (GuideScreen, GameView.spriteManager) through the screens it names. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	GameDriver d;
	GuideScreen guide;

	void ok(int times, int page, int scene) {
		for (int i = 0; i < times; i++)
			d.key(OK);
		assertEquals(page, guide.getPageIndex());
		assertEquals(scene, d.view.currentScene);
	}

	@Test
	public void aNewSaveIsLedThroughTheCityAndTheTavernToTheFormations() {
		GameState.firstLoginTime = 0;
		GameState.teachingIds = new int[] { 0, -1, -1 };
		for (int[] row : GameState.heroInfo)
			Arrays.fill(row, 0);
		GameState.heroInfo[3] = new int[] { 1, 1, 72, 66, 18, 24, 5, 0, 0, 0, 0, 0, 0, 0 };
		Arrays.fill(GameState.props, 0);
		d = new GameDriver();
		guide = d.view.spriteManager;
		d.runTo(-5);
		d.key(BACK);
		d.runTo(-1);
		d.key(OK);
		ServerMenu.leftSelected = true;
		ServerMenu.rightSelected = false;
		d.frames(40);
		d.key(OK);
		assertEquals(14, d.view.currentScene);
		assertEquals(0, guide.getPageIndex());
		assertTrue(guide.getVisible());
		d.key(BACK, LEFT); // only the guided key goes through
		ok(5, 5, 14); // four texts, then the hand on the tavern
		assertTrue(guide.active);
		assertFalse(guide.getVisible());
		assertEquals(2, CityScreen.selectedBuilding);
		ok(2, 7, 13); // its menu, 进入
		ok(2, 9, 13); // a text, then the small feast: free, and it brings 普罗米
		assertEquals(1, GameState.heroInfo[12][0]);
		assertEquals(0, GameState.props[12]);
		ok(4, 12, 13); // the message, two texts, the grand feast
		ok(3, 14, 14); // the message, a text, the back button
		ok(3, 21, 16); // a text, the barracks, 进入: the formation list points at its first button
		assertTrue(guide.active);
		ok(1, 22, 25); // the formation editor takes over
		assertTrue(guide.getVisible());
	}

	@Test
	public void theLastPartUpgradesTheCastleThenEndsForGoodAtTheCouncil() {
		d = new GameDriver();
		guide = d.view.spriteManager;
		GameState.teachingIds = new int[] { 1, 1, 0 }; // as the first boss win after the battle's part leaves it
		guide.setPageIndex(0);
		GameState.coins = 0;
		GameState.buildingLevels[0] = 1;
		GameState.buildTimes[0] = 0;
		d.view.switchScene(14);
		d.frames(1);
		ok(4, 4, 14); // a text, the castle, its menu with two texts
		ok(1, 5, 14); // the upgrade row: the guided upgrade is free
		assertTrue(GameState.buildTimes[0] > 0);
		ok(4, 8, 19); // the message, a text, the council, 进入
		ok(2, 0, 19);
		assertEquals(1, GameState.teachingIds[2]);
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("tlcssav", 0).getString("tlcsitem", "");
		assertEquals("1,1,1", saved.split(";")[4]);
		d.view.switchScene(14);
		d.frames(1);
		d.key(RIGHT); // the council was focused last
		assertEquals(4, CityScreen.selectedBuilding);
		assertFalse(guide.getVisible());
	}
}
