/*
 * Drives the quest board through a full accept, abandon, refresh and complete cycle, and checks
 * GameState's task rows, draw count, props, coins and hero exp. start empties the task table and
 * leaves ten draws, so opening the board draws four fresh tasks. The scroll purchase reuses the
 * shop path and ItemShopTest.until. The second test replays the tutorial's end and checks that the
 * starter pack offer depends on the "libao1" flag.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.LEFT;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.tlcs.data.GameState;
import android.tlcs.data.Mission;
import android.tlcs.data.UserPrefs;
import android.tlcs.main.GameDriver;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quest board (scene 19): accept, abandon, refresh, complete with a scroll, the rewards, BACK. */
@RunWith(RobolectricTestRunner.class)
public class QuestScreenTest {
	GameDriver d;

	/** Past the tutorials, an empty board with draws left, hero 4 the only hero. */
	@Before
	public void start() {
		d = new GameDriver();
		Arrays.fill(GameState.teachingIds, 1);
		for (int[] row : GameState.taskInfo)
			Arrays.fill(row, 0);
		// remainingCounts[1] counts the draws left; each task placed on the board takes one.
		GameState.remainingCounts[1] = 10;
		Arrays.fill(GameState.props, 0);
		for (int[] row : GameState.heroInfo)
			Arrays.fill(row, 0);
		GameState.heroInfo[3] = new int[] {1, 1, 72, 66, 18, 24, 5, 0, 0, 0, 0, 0, 0, 0};
	}

	QuestScreen open() {
		d.settle();
		d.view.switchScene(19);
		d.frames(1);
		assertEquals(19, d.view.currentScene);
		return d.view.questScene;
	}

	@Test
	public void acceptAbandonRefreshCompleteAndBack() {
		QuestScreen q = open();
		assertEquals(6, GameState.remainingCounts[1]); // four tasks drawn
		d.key(OK); // accept
		assertEquals(1, GameState.taskInfo[0][1]);
		// buttonMode is 4 for an accepted task and 3 for an open one.
		assertEquals(4, q.buttonMode);
		d.key(RIGHT, OK); // abandon
		assertEquals(0, GameState.taskInfo[0][1]);
		assertEquals(3, q.buttonMode);
		int[] groups = new int[4];
		for (int i = 0; i < 4; i++)
			groups[i] = (GameState.taskInfo[i][0] - 1) / 4;
		GameState.props[17] = 1;
		d.key(OK, OK); // refresh with the scroll: every unaccepted task moves to another group
		assertEquals(0, GameState.props[17]);
		for (int i = 0; i < 4; i++)
			assertNotEquals(groups[i], (GameState.taskInfo[i][0] - 1) / 4);

		GameState.affection = 20;
		d.key(LEFT, OK, OK, OK); // accept, complete: no scroll left, buy one (ItemPanel slot 16)
		assertTrue(d.view.inputController.isActive()); // the scroll is paid with 元宝
		d.key(LEFT, OK); // one, not ten
		ItemShopTest.until(d, () -> !d.view.effectManager.awaitingAction);
		assertEquals(0, GameState.affection);
		assertEquals(1, GameState.props[19]);
		ItemShopTest.until(d, () -> !d.view.effectManager.choiceBox.isVisible());
		Mission task = q.tasks[0];
		// The gem total covers props 0, 1, 3 and 4, the slots a task's gem reward can land in.
		int coins = GameState.coins, gems = GameState.props[0] + GameState.props[1] + GameState.props[3] + GameState.props[4];
		d.key(OK, OK); // complete with the scroll: paid on the next frame
		assertEquals(0, GameState.props[19]);
		assertEquals(coins + task.coins, GameState.coins);
		assertEquals(gems + (task.gemCount > 0 ? 1 : 0), GameState.props[0] + GameState.props[1] + GameState.props[3] + GameState.props[4]);
		// Either the exp equals the task's exp, or the hero levelled up and the leftover differs.
		assertTrue(GameState.heroInfo[3][7] == task.exp || GameState.heroInfo[3][0] > 1);
		assertEquals(1, q.popup.getState()); // the notice over the reward box
		assertTrue(q.messageBox.isVisible());
		assertTrue(GameState.taskInfo[0][0] > 0); // a new task in the slot
		assertEquals(0, GameState.taskInfo[0][1]);
		// The replacement task takes one more draw, from 6 to 5.
		assertEquals(5, GameState.remainingCounts[1]);
		d.key(OK, OK); // the notice, the rewards page
		// The level-up page appears only when the reward raised the hero's level.
		if (q.messageBox.isVisible())
			d.key(OK); // the level-up page
		assertFalse(q.popup.isVisible());
		assertFalse(q.messageBox.isVisible());
		d.key(BACK);
		assertEquals(14, d.view.currentScene);
	}

	@Test
	public void tutorialEndOffersTheStarterPackOnlyWhileNotBought() {
		for (boolean bought : new boolean[] {false, true}) {
			UserPrefs.setFlag("libao1", bought);
			// teachingIds[2] is cleared on each pass so the tutorial end plays again.
			GameState.teachingIds[2] = 0;
			d.view.spriteManager.setPageIndex(8);
			QuestScreen q = open();
			d.key(OK, OK); // tips 33 and 34
			assertEquals(1, GameState.teachingIds[2]);
			assertEquals(!bought, q.tutorialActive);
		}
	}
}
