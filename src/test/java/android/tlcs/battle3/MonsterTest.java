/*
 * Builds a battle the same way as BattleSceneTest.enterBattle, through the stage host's states 0
 * and 5, then tests one monster step directly: a monster made its own target and set to phase 1
 * moves to phase 2 after a single update, and its posX does not change.
 */
package android.tlcs.battle3;

import static org.junit.Assert.assertEquals;

import android.tlcs.battle2.BattleScene;
import android.tlcs.battle2.BattleScreen;
import android.tlcs.data.GameConfig;
import android.tlcs.battle2.BattleSceneTest;
import android.tlcs.game.GameConstants;
import android.tlcs.main.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonsterTest {

	/** A monster whose skill targets itself has no way to walk: it acts where it stands. */
	@Test
	public void aMonsterActingOnItselfStaysInPlace() {
		BattleSceneTest.lineup();
		GameDriver d = new GameDriver();
		d.openMenu();
		GameConfig.chapter = GameConstants.mapIndex = 1;
		GameConfig.stage = GameConstants.initialCount = 1;
		GameConstants.pieceCount = 18;
		GameConstants.slotCount = GameConstants.extraSpawn = 0;
		GameConfig.battleType = 0;
		d.view.switchScene(1);
		d.runTo(1);
		BattleScreen host = d.view.stageScene;
		MapSceneTest.until(d, () -> BattleSceneTest.idle(host, 0));
		host.changeState(5);
		MapSceneTest.until(d, () -> BattleSceneTest.idle(host, 5));
		Monster m = (Monster) BattleScene.battleUnits.elementAt(0);
		int x = m.stats.posX;
		m.targets.addElement(m);
		m.phase = 1;
		// update is called directly, so only this one step is measured.
		m.update();
		assertEquals(2, m.phase);
		assertEquals(x, m.stats.posX);
	}
}
