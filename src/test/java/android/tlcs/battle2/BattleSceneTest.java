/*
 * Drives the turn battle from start to end with GameDriver keys and frames under Robolectric. The
 * game state lives in static fields of GameState, GameConfig and BattleScene, and each test sets
 * them directly before it acts. enterBattle builds the stage host on chapter 1 stage 1 and
 * switches it to state 5. until pumps the main looper and frames while the worker threads run, and
 * closePurchase clears the billing dialogs without paying.
 */
package android.tlcs.battle2;

import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.tlcs.battle.BattleUnit;
import android.tlcs.battle3.Hero;
import android.tlcs.battle3.Monster;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.dialog.TowerScreen;
import android.tlcs.game.GameConstants;
import android.tlcs.main.GameDriver;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import mm.sms.purchasesdk.auth.AuthSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The turn battle (state 5 of the stage host): campaign and arena, skills, rewards, retry. */
@RunWith(RobolectricTestRunner.class)
public class BattleSceneTest {
	/**
	 * Android's key code for Enter (KeyEvent.KEYCODE_ENTER), sent to the status panels.
	 */
	static final int ENTER = 66;
	GameDriver d;
	BattleScreen host;
	BattleScene b;

	void until(BooleanSupplier done) {
		// Polls for at most 3000 rounds, each made of posted main-looper work, one frame and a 1
		// ms sleep so worker threads can progress; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			d.frames(1);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	/** Tutorials done, and the starting hero (id 4) leads formation 1 from its cell 5. */
	public static void lineup() {
		GameState.teachingIds = new int[] { 1, 1, 0 };
		GameState.formation = new int[] { 1, 4 };
		GameState.heroInfo[3][6] = 5;
	}

	/** The stage host has finished switching to the state (its worker is done). */
	public static boolean idle(BattleScreen host, int state) {
		// True only when both hold, so a state that is still loading does not count.
		return host.currentState == state && !host.loading;
	}

	void waitState(int state) {
		until(() -> idle(host, state));
	}

	/** The stage host on chapter 1 stage 1, then its battle state with the given battle type. */
	void enterBattle(int battleType) {
		lineup();
		d = new GameDriver();
		d.openMenu();
		GameConfig.chapter = GameConstants.mapIndex = 1;
		GameConfig.stage = GameConstants.initialCount = 1;
		GameConstants.pieceCount = 18;
		GameConstants.slotCount = GameConstants.extraSpawn = 0;
		TowerScreen.floor = TowerScreen.selectedUnit = 0;
		TowerScreen.bossMode = false;
		d.view.switchScene(1);
		d.runTo(1);
		host = d.view.stageScene;
		waitState(0);
		GameConfig.battleType = battleType;
		host.changeState(5);
		waitState(5);
		b = host.stage;
	}

	Monster monster(int i) {
		return (Monster) BattleScene.battleUnits.elementAt(i);
	}

	Hero hero() {
		return (Hero) BattleScene.heroUnits.elementAt(0);
	}

	boolean anyHurt() {
		for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
			if (monster(i).stats.hp < monster(i).stats.maxHp) {
				return true;
			}
		}
		return hero().stats.hp < hero().stats.maxHp;
	}

	@Test
	public void aCampaignBattleIsFoughtToItsEnd() {
		enterBattle(0);
		assertTrue(BattleScene.battleUnits.size() >= 2);
		assertTrue(BattleScene.heroUnits.size() >= 1);
		// Turns with their walks, attacks and numbers, until someone is hit.
		until(this::anyHurt);
		// The gold speed-up (last button) resolves the rest at once.
		GameState.coins = 1000;
		// Four steps right from the first button reach index 4, the speed-up.
		d.key(RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(4, b.selectedSkill);
		d.key(OK);
		assertEquals(0, GameState.coins);
		// Fast mode may be on only briefly before the battle ends, so the first wait accepts
		// either; the second then waits for the end itself.
		until(() -> GameConfig.fastMode || GameConfig.victory || GameConfig.defeat);
		until(() -> GameConfig.victory || GameConfig.defeat);
		assertTrue(GameConfig.victory != GameConfig.defeat);
		until(() -> b.statusPanel.isVisible());
		assertFalse(GameConfig.fastMode);
	}

	@Test
	public void battleSkillsSpendTheirItemsOrAskToBuy() {
		enterBattle(0);
		GameState.props[23] = 1;
		GameState.props[7] = 0;
		GameState.props[8] = 1;
		d.frames(2);
		// No Dragon Blood left: the buy prompt, and the purchase is not paid.
		AuthSender.setPaid(false);
		// One step right selects the Dragon Blood button; with props[7] at 0, OK opens the buy
		// card, and the second OK passes on to the purchase dialogs.
		d.key(RIGHT, OK);
		assertTrue(b.cardPanel.isVisible());
		d.key(OK);
		assertFalse(b.cardPanel.isVisible());
		closePurchase();
		assertEquals(0, GameState.props[7]);
		// Clover: spent on the pick, active after the turn.
		d.key(RIGHT, OK);
		assertEquals(0, GameState.props[8]);
		until(() -> hero().stats.hasClover());
		// Judgement strikes every living monster with thunder once the turn has ended.
		d.key(GameDriver.LEFT, GameDriver.LEFT, OK);
		assertEquals(0, GameState.props[23]);
		until(() -> monster(0).buffEffect != null || monster(1).buffEffect != null);
	}

	/** Declines the purchase the buy prompt opened, and closes the answer. Nothing is paid. */
	void closePurchase() {
		// Runs at least five rounds, so a dialog that opens a frame or two late is still caught,
		// and at most 200; BACK declines the billing input, OK closes the answer box, and
		// otherwise one frame passes.
		for (int i = 0; i < 200 && (d.view.inputController.isActive() || d.view.effectManager.choiceBox.isVisible() || i < 5); i++) {
			if (d.view.inputController.isActive()) {
				d.key(GameDriver.BACK);
			} else if (d.view.effectManager.choiceBox.isVisible()) {
				d.key(OK);
			} else {
				d.frames(1);
			}
		}
		assertFalse(d.view.inputController.isActive() || d.view.effectManager.choiceBox.isVisible());
	}

	@Test
	public void theEndPaysRewardsOpensTheNextStageAndALossCanBeRetried() {
		enterBattle(2);
		int coins = GameState.coins;
		// Scaling column 0 by 100000 folds both columns into one number, so a change in either one
		// shows, even if column 7 drops back while column 0 rises.
		int exp = GameState.heroInfo[3][7] + GameState.heroInfo[3][0] * 100000;
		int items = 0;
		for (int p : GameState.props) {
			items += p;
		}
		for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
			monster(i).stats.setHp(1);
		}
		GameConfig.fastMode = true;
		until(() -> GameConfig.victory);
		assertTrue(GameState.coins > coins);
		assertEquals(GameState.coins - coins, GameConfig.goldGained);
		assertNotEquals(exp, GameState.heroInfo[3][7] + GameState.heroInfo[3][0] * 100000);
		int after = 0;
		for (int p : GameState.props) {
			after += p;
		}
		assertEquals(items + 1, after);
		// The result pages, then the stage-end win opens stage 2 and goes back to the tower.
		until(() -> {
			// ENTER is sent every round, paging through the result panels until the tower, scene
			// 8, is shown.
			d.key(ENTER);
			return d.view.currentScene == 8;
		});
		// MapSceneTest marks an opened stage i + 1 with levelInfo[0][i] == 1; here stage 2 is now
		// opened and the entry for stage 1 has become 2.
		assertEquals(2, GameState.levelInfo[0][0]);
		assertEquals(1, GameState.levelInfo[0][1]);

		// Stage 2 from the tower, and a lost battle: no time bottle asks to buy one; with one,
		// the battle is replayed at once.
		d.frames(30);
		// After thirty frames for the tower, OK enters the stage the tower has selected, which is
		// checked below to be stage 2.
		d.key(OK);
		d.runTo(1);
		host = d.view.stageScene;
		waitState(0);
		assertEquals(2, GameConfig.stage);
		GameConfig.battleType = 0;
		host.changeState(5);
		waitState(5);
		b = host.stage;
		for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
			((Hero) BattleScene.heroUnits.elementAt(i)).stats.setHp(1);
		}
		GameConfig.fastMode = true;
		until(() -> GameConfig.defeat && b.statusPanel.isVisible());
		assertEquals(1, b.statusPanel.getType());
		GameState.props[16] = 0;
		// With no time bottle, ENTER on the loss panel opens the buy card instead of retrying; the
		// purchase is declined and the count stays at 0.
		d.key(ENTER);
		assertTrue(b.cardPanel.isVisible());
		d.key(OK);
		closePurchase();
		assertEquals(0, GameState.props[16]);
		GameState.props[16] = 1;
		// With one bottle, ENTER spends it at once and the panel changes from type 1 to type 2.
		d.key(ENTER);
		assertEquals(0, GameState.props[16]);
		assertEquals(2, b.statusPanel.getType());
		d.key(RIGHT, ENTER);
		until(() -> !GameConfig.defeat && !b.statusPanel.isVisible());
		assertEquals(hero().stats.maxHp, hero().stats.hp);
	}

	/** After a loss, the battle menu takes its keys alone: its buy button spends no time bottle. */
	@Test
	public void aLostBattlesMenuTakesItsKeysAlone() {
		enterBattle(0);
		for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
			((Hero) BattleScene.heroUnits.elementAt(i)).stats.setHp(1);
		}
		GameConfig.fastMode = true;
		until(() -> GameConfig.defeat && b.statusPanel.isVisible());
		GameState.props[16] = 1;
		d.key(RIGHT, ENTER); // no retry: the battle menu
		assertTrue(b.menuOpen);
		// Billing will answer unpaid, so the menu's buy button ends in code 1201, the code
		// ResultCodes maps to its order-failed message, logged under IAPListener.
		AuthSender.setPaid(false);
		d.key(OK); // its buy button
		until(() -> ShadowLog.getLogsForTag("IAPListener").toString().contains("billing finish, status code = 1201"));
		assertEquals(1, GameState.props[16]);
	}

	@Test
	public void anArenaBattleAgainstARivalChangesHonour() {
		lineup();
		GameState.honor = 500;
		GameState.remainingCounts[0] = 10;
		for (int[] rival : GameState.techTeamInfo)
			Arrays.fill(rival, 0); // none left: the arena brings five new rivals
		int fights = GameState.winRates[0], wins = GameState.winRates[1];
		d = new GameDriver();
		d.openMenu();
		d.view.switchScene(20);
		d.runTo(20);
		assertTrue(GameState.techRoleInfo[0][0][0] > 0);
		d.key(OK); // the first rival
		assertTrue(GameConfig.arenaMode);
		assertTrue(BattleScene.battleUnits.elementAt(0) instanceof BattleUnit);
		GameConfig.fastMode = true;
		until(() -> GameConfig.victory || GameConfig.defeat);
		assertEquals(fights + 1, GameState.winRates[0]);
		assertEquals(wins + (GameConfig.victory ? 1 : 0), GameState.winRates[1]);
		assertTrue(GameConfig.honorChange > 0);
		// honorChange is the size of the move and the result sets its sign: with a change of 12, a
		// win leaves 512 and a loss 488.
		assertEquals(GameConfig.victory ? 500 + GameConfig.honorChange : 500 - GameConfig.honorChange, GameState.honor);
	}
}
