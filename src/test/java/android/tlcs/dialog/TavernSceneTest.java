/*
 * Checks the tavern's feasts: each one spends its card from GameState.props and adds a hero to
 * GameState.heroInfo. With no card left, the item panel offers one through billing, which answers
 * unpaid. The test zeroes the hero table, sets building level 1 and one of each card, then
 * switches to scene 13 directly.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.tlcs.data.GameState;
import android.tlcs.main.GameDriver;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tavern (scene 13): the feasts recruit into GameState.heroInfo, each spending its card. */
@RunWith(RobolectricTestRunner.class)
public class TavernSceneTest {

	/**
	 * Counts the rows whose first column is positive, which is the test's measure of an owned
	 * hero; after one feast from an all-zero table it is 1.
	 */
	static int owned() {
		int n = 0;
		for (int[] row : GameState.heroInfo)
			n += row[0] > 0 ? 1 : 0;
		return n;
	}

	@Test
	public void feastsRecruitAndSpendTheirCardWithoutOneTheyOfferIt() {
		GameDriver d = new GameDriver();
		// Every tutorial part is set to 1, the value the tutorial leaves when it ends, so the
		// guide does not hold the keys.
		Arrays.fill(GameState.teachingIds, 1);
		for (int[] row : GameState.heroInfo)
			Arrays.fill(row, 0);
		GameState.buildingLevels[1] = 1;
		GameState.props[12] = 1;
		GameState.props[13] = 1;
		d.view.switchScene(13);
		d.frames(1);
		d.key(OK); // 小型酒宴
		assertEquals(0, GameState.props[12]);
		assertEquals(1, owned());
		int[] recruits = { 3, 4, 5, 6, 13 }; // the heroes a level 1 tavern admits
		int hero = -1;
		for (int i : recruits)
			hero = GameState.heroInfo[i][0] > 0 ? i : hero;
		assertTrue(hero >= 0);
		assertTrue(GameState.heroInfo[hero][1] >= 1 && GameState.heroInfo[hero][2] > 0);
		d.key(OK, RIGHT, OK); // the message, then 豪华盛宴
		assertEquals(0, GameState.props[13]);
		assertTrue(owned() >= 1);
		d.key(OK, OK); // no card left: the item panel sells one, and billing answers unpaid
		ItemPanel panel = d.view.effectManager;
		// Waits out the billing round trip. State 21 of the choice box is what the unpaid answer
		// leaves, and the card count stays at 0.
		ItemShopTest.until(d, () -> !panel.awaitingAction);
		assertEquals(21, panel.choiceBox.getState());
		assertEquals(0, GameState.props[13]);
		// The choice box must close before any further keys reach the tavern.
		ItemShopTest.until(d, () -> !panel.choiceBox.isVisible());
		d.key(RIGHT, OK); // 圣杯: the strong recruit
		assertEquals(18, d.view.currentScene);
		// Reopened directly, because the strong recruit left for scene 18.
		d.view.switchScene(13);
		d.frames(1);
		d.key(BACK);
		assertEquals(14, d.view.currentScene);
	}
}
