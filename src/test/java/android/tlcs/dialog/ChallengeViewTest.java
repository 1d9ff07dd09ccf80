/*
 * Plays the arena scene with keys, from a state reset in @Before: tutorials done, no rival teams
 * (so the arena deals new ones), no honour or wins, ten challenges, no refresh scroll and one
 * new-save hero. Fights are won by weakening rivals first, and win waits for the result dialog
 * before closing it.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static android.tlcs.main.GameDriver.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.main.GameDriver;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arena (scene 20): fights against the rival teams, refresh, the prize chest, the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeViewTest {
	GameDriver d;

	/** Past the tutorials, with a new save's hero, no rivals yet, the day's ten challenges left. */
	@Before
	public void start() {
		d = new GameDriver();
		Arrays.fill(GameState.teachingIds, 1);
		for (int[] row : GameState.techTeamInfo)
			Arrays.fill(row, 0);
		GameState.honor = 0;
		Arrays.fill(GameState.winRates, 0);
		GameState.remainingCounts[0] = 10;
		GameState.props[18] = 0;
		for (int[] row : GameState.heroInfo)
			Arrays.fill(row, 0);
		GameState.heroInfo[3] = new int[] { 1, 1, 72, 66, 18, 24, 5, 0, 0, 0, 0, 0, 0, 0 }; // a new save's hero
		GameState.formation = new int[] { 1, 4 };
	}

	ChallengeView open() {
		d.settle();
		d.view.switchScene(20);
		d.frames(1);
		assertEquals(20, d.view.currentScene);
		return d.view.challengeScene;
	}

	/** A rival whose heroes have next to no strength. */
	static void weaken(int rival) {
		for (int[] hero : GameState.techRoleInfo[rival])
			if (hero[0] > 0)
				Arrays.fill(hero, 3, 7, 1);
	}

	void win(ChallengeView a) {
		ItemShopTest.until(d, () -> a.dialog.isVisible());
		assertTrue(GameConfig.victory);
		d.key(OK);
	}

	@Test
	public void fightsRunHereAndComeBackTheLastWinOpensThePrizeChest() {
		ChallengeView a = open();
		for (int i = 0; i < 5; i++)
			assertTrue(ChallengeView.alive(i));
		// Rivals 2 to 4 are removed, leaving 0 and 1 to beat.
		for (int i = 2; i < 5; i++)
			GameState.techTeamInfo[i][0] = 0;
		weaken(0);
		weaken(1);
		d.key(OK);
		assertTrue(GameConfig.arenaMode);
		// Starting a fight uses one of the ten daily challenges.
		assertEquals(9, GameState.remainingCounts[0]);
		win(a);
		assertNull(a.battle);
		assertEquals(20, d.view.currentScene);
		assertFalse(ChallengeView.alive(0));
		assertEquals(1, GameState.winRates[1]);
		assertTrue(GameState.honor > 0);
		// Rival 0 is gone, so one step down reaches rival 1.
		d.key(DOWN, OK); // the last rival left
		win(a);
		// Beating the last rival opens the card pick, scene 22, and deals all five rivals again.
		assertEquals(22, d.view.currentScene);
		for (int i = 0; i < 5; i++)
			assertTrue(ChallengeView.alive(i));
		CardPickView pick = d.view.cardPickScene;
		ItemShopTest.until(d, () -> pick.state == 0);
		d.key(OK);
		ItemShopTest.until(d, () -> pick.state == 6);
		d.key(OK);
		ItemShopTest.until(d, () -> pick.state == 9);
		d.key(OK, BACK);
		ItemShopTest.until(d, () -> d.view.currentScene == 20);
	}

	@Test
	public void refreshSpendsAScrollElseOffersOneAndTheLeaderboardComesBack() {
		open();
		GameState.techTeamInfo[0][0] = 0;
		GameState.props[18] = 1;
		d.key(UP, UP, OK); // 刷新对手
		// The refresh spends the one scroll and brings rival 0 back.
		assertEquals(0, GameState.props[18]);
		assertTrue(ChallengeView.alive(0));
		d.key(OK); // no scroll left: the shop sells one for 元宝
		// With no scroll left, OK opens the billing input instead.
		assertTrue(d.view.inputController.isActive());
		d.key(RIGHT, OK); // cancel
		ItemPanel panel = d.view.effectManager;
		// The cancel goes through: no scroll is added, and then the answer box closes.
		ItemShopTest.until(d, () -> !panel.awaitingAction);
		assertEquals(0, GameState.props[18]);
		ItemShopTest.until(d, () -> !panel.choiceBox.isVisible());
		// DOWN, OK opens the leaderboard, scene 5; BACK returns to 20, and BACK again goes to 14.
		d.key(DOWN, OK);
		assertEquals(5, d.view.currentScene);
		d.key(BACK);
		assertEquals(20, d.view.currentScene);
		d.key(BACK);
		assertEquals(14, d.view.currentScene);
	}
}
