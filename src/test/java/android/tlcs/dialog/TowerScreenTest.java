/*
 * Exercises TowerScreen, whose floor, unit, mode and intro flags are static and outlive both a
 * screen and a test, so start() resets them and the save arrays before each test. open() switches
 * to scene 8 and runs 12 frames, and climb does the same after a key, so each move finishes its
 * animation before the next. The second test pairs inMap with a battleMode value to choose which
 * cutscene plays on entry. It then reads TowerScreen.state, which is 0 while the cutscene runs and
 * 1 once the map shows.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static android.tlcs.main.GameDriver.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.game.GameConstants;
import android.tlcs.main.GameDriver;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tower map (scene 8) and the cutscenes it plays (OpeningScene). */
@RunWith(RobolectricTestRunner.class)
public class TowerScreenTest {
	GameDriver d;

	/** Floor 1 open up to unit 3, floor 2 open at unit 1, the rest locked; the tower not lit. */
	@Before
	public void start() {
		d = new GameDriver();
		Arrays.fill(GameState.teachingIds, 1);
		for (int[] row : GameState.levelInfo)
			Arrays.fill(row, 0);
		GameState.levelInfo[0][0] = GameState.levelInfo[0][1] = 2;
		GameState.levelInfo[0][2] = GameState.levelInfo[1][0] = 1;
		GameState.towerFloor[0] = 0;
		TowerScreen.floor = TowerScreen.selectedUnit = TowerScreen.battleMode = 0;
		TowerScreen.bossMode = TowerScreen.showIntro = TowerScreen.inMap = TowerScreen.hasPassedFloor = false;
		// Both start at 1; one floor up moves mapIndex to 2, as the first test asserts.
		GameConstants.mapIndex = GameConstants.initialCount = 1;
	}

	/** Enters the tower and lets the unit markers fall in. */
	TowerScreen open() {
		d.settle();
		d.view.switchScene(8);
		d.frames(12);
		assertEquals(8, d.view.currentScene);
		return d.tower();
	}

	void climb(int key) {
		d.key(key);
		// Twelve frames cover the floor change before the next key is read.
		d.frames(12);
	}

	@Test
	public void introLockedFloorsAndUnitsBossConfirmBackAndEnterAUnit() {
		TowerScreen.showIntro = true;
		TowerScreen t = open();
		d.key(RIGHT); // the intro panel holds the keys until it is dismissed
		// The intro is still showing, so RIGHT left the selection at unit index 0.
		assertEquals(0, TowerScreen.selectedUnit);
		d.key(OK, RIGHT, RIGHT, RIGHT); // unit 4 is locked
		assertFalse(TowerScreen.showIntro);
		// After OK dismisses the intro, the three RIGHTs stop at index 2, because the fourth unit
		// is locked.
		assertEquals(2, TowerScreen.selectedUnit);
		climb(UP);
		climb(UP); // floor 3 is locked
		assertEquals(1, TowerScreen.floor);
		assertEquals(2, GameConstants.mapIndex);

		// Every floor's first column is set to 1 and towerFloor[0] to 7, so the climb can reach
		// the top floor and the tower above it.
		for (int[] row : GameState.levelInfo)
			row[0] = 1;
		GameState.towerFloor[0] = 7;
		climb(UP);
		climb(UP);
		climb(UP);
		d.key(UP, OK); // above the top floor: the tower, which asks to confirm
		assertTrue(TowerScreen.bossMode);
		assertEquals(2, t.dialog.getState());
		d.key(RIGHT, OK); // no
		assertFalse(t.dialog.isVisible());
		// Stepping down from the tower clears bossMode.
		climb(DOWN);
		assertFalse(TowerScreen.bossMode);
		d.key(BACK);
		assertEquals(14, d.view.currentScene);

		// Reopens on floor 5, where the climb left it, because floor is static and is not reset
		// between the two opens.
		open();
		d.key(RIGHT, OK); // unit 2 of floor 5 is locked: unit 1
		assertEquals(1, d.view.currentScene);
		assertEquals(5, GameConfig.chapter);
		assertEquals(1, GameConfig.stage);
		// pieceCount is taken from row 20 of levelSpecs, the row the test expects for chapter 5,
		// stage 1.
		assertEquals(GameConstants.levelSpecs[20][0], GameConstants.pieceCount);
	}

	@Test
	public void cutscenesPlayPageSkipAndBack() {
		TowerScreen.inMap = true; // 0: the intro slideshow plays to its end, then the map
		TowerScreen t0 = open();
		assertEquals(0, t0.state);
		// Runs frames until the slideshow ends and the map takes over.
		ItemShopTest.until(d, () -> t0.state == 1);

		GameConfig.chapter = 1;
		TowerScreen.inMap = true;
		TowerScreen.battleMode = 2; // 2: chapter 1's boss is beaten, then 3: the next area
		TowerScreen t2 = open();
		OpeningScene s = t2.opening;
		ItemShopTest.until(d, () -> s.state == 3);
		assertEquals(2, s.frames.length);
		// Thirty-six frames put the skip while the text is still typing, which is the case under
		// test.
		d.frames(36); // its text is typing
		d.key(RIGHT, OK); // skip
		assertEquals(1, t2.state);

		GameConstants.mapIndex = 5;
		TowerScreen.inMap = true;
		TowerScreen.battleMode = 4; // 4: the story, paged by hand, skipped on the last map
		TowerScreen t4 = open();
		d.key(OK, OK, OK, OK, OK);
		// Five OKs page through the story without leaving it: state stays 0 until the skip.
		assertEquals(0, t4.state);
		d.key(RIGHT, OK);
		assertEquals(1, t4.state);
		assertTrue(TowerScreen.showIntro);

		// Reset so the last case can show that BACK ends the challenge without turning the intro
		// on.
		TowerScreen.showIntro = false;
		GameConfig.chapter = 5;
		TowerScreen.inMap = true;
		TowerScreen.battleMode = 1; // 1: chapter 5's boss challenges; BACK ends it
		TowerScreen t1 = open();
		d.key(BACK);
		assertEquals(1, t1.state);
		assertFalse(TowerScreen.showIntro);
	}
}
