/*
 * Plays the whole first-run tutorial from a fresh save, checking the guide's page and the current
 * scene after each batch of OKs. newInstall first restores the statics of the save, config and
 * screen classes to their initial values, since earlier tests in the same JVM changed them.
 * okUntil holds back keys while an adventure fight is in progress, so presses do not land in it,
 * and it resumes pressing to clear the result. The test ends by reading the saved preferences and
 * checking that the tutorial parts persist as 1,1,1 and that the guide stays hidden.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.LEFT;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.tlcs.battle2.BattleSceneTest;
import android.tlcs.battle2.BattleScreen;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.game.GameConstants;
import android.tlcs.main.GameDriver;
import android.tlcs.render.DrawUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first-run tutorial (GuideScreen, GameView.spriteManager) from a new save through the screens
 * its steps name.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	GameDriver d;
	GuideScreen guide;

	/**
	 * Presses OK the given number of times, then pins the guide page and the scene. If the number
	 * of steps changes, the test fails here and reports the page reached.
	 */
	void ok(int times, int page, int scene) {
		for (int i = 0; i < times; i++)
			d.key(OK);
		assertEquals(page, guide.getPageIndex());
		assertEquals(scene, d.view.currentScene);
	}

	/** Presses OK some frames apart until done; while a fight of the adventure runs, only waits. */
	void okUntil(BooleanSupplier done) {
		// At most 300 rounds of 20 frames; the assert after the loop reports a timeout instead of
		// the loop running forever.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			BattleScreen host = d.view.stageScene;
			// The key is held back only in scene 1, with the host in state 5, tutorial part 1 at
			// 1, and neither victory nor defeat set, that is, while a fight runs.
			if (!(d.view.currentScene == 1 && host.currentState == 5 && GameState.teachingIds[1] == 1
					&& !GameConfig.victory && !GameConfig.defeat))
				d.key(OK);
			d.frames(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The given classes' public static fields as a new install has them: the other tests share this
	 * process, so they take the values of a copy of each class loaded afresh.
	 */
	static void newInstall(Class<?>... classes) throws Exception {
		for (Class<?> live : classes) {
			// Reads the compiled bytes stored beside the class. getSimpleName gives the file name
			// only for a top-level class, so only such classes can be passed.
			byte[] code = live.getResourceAsStream(live.getSimpleName() + ".class").readAllBytes();
			// The child loader defines the name itself instead of delegating it, so a separate
			// class is made whose static initializers run anew. Its static fields therefore hold
			// the values a new install has.
			Class<?> fresh = new ClassLoader(live.getClassLoader()) {
				Class<?> load() {
					return defineClass(live.getName(), code, 0, code.length);
				}
			}.load();
			// getFields returns only public fields, and finals are skipped, so private statics
			// keep whatever the other tests left.
			for (Field field : fresh.getFields())
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
					live.getField(field.getName()).set(null, field.get(null));
		}
	}

	@Test
	public void aNewSaveIsLedFromTheFirstStepToTheLastThenTheTutorialEndsForGood() throws Exception {
		newInstall(GameState.class, GameConfig.class, GameConstants.class, ServerMenu.class, CityScreen.class,
				TowerScreen.class);
		// Seeded before the driver starts, so the map, and with it the number of guide steps, is
		// the same on every run.
		DrawUtil.random.setSeed(3); // the adventure's map is drawn at random
		d = new GameDriver();
		guide = d.view.spriteManager;
		// The fresh values: part 0 in progress and the others at -1. The asserts below see them
		// become {1,0,-1}, then {1,1,-1}, then {1,1,1} as each part ends.
		assertArrayEquals(new int[] { 0, -1, -1 }, GameState.teachingIds);
		d.runTo(-5); // the first login's story
		d.key(BACK);
		d.runTo(-1);
		d.key(OK);
		d.frames(40);
		d.key(OK); // the menu's top-left button
		assertEquals(14, d.view.currentScene);
		assertEquals(0, guide.getPageIndex());
		assertTrue(guide.getVisible());
		// Neither key moves the guide off page 0, which the page counts that follow depend on.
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
		ok(1, 22, 25); // the formation editor
		ok(10, 33, 16); // 普罗米修斯 to the front, then back to the list
		ok(4, 37, 20); // the city, the arena
		ok(6, 43, 20); // its texts, then the examiner's fight
		assertTrue(GameConfig.arenaMode);
		okUntil(() -> guide.getPageIndex() == 44); // the fight, then its result
		ok(3, 47, 22); // two texts, then the prize chest
		CardPickView chest = d.view.cardPickScene;
		// Waits for chest state 9, which follows the shuffle and the pick.
		okUntil(() -> chest.state == 9); // shuffled, one picked
		d.key(BACK, BACK); // its prize, then back with it
		d.runTo(20);
		ok(3, 51, 14); // a text, the blacksmith, its menu
		ok(2, 55, 27); // 进入, the first hero's equipment
		ok(2, 57, 27); // a text, one-key forging
		okUntil(() -> guide.getPageIndex() == 58); // its result
		ok(1, 59, 27); // a text, then the back button
		ok(1, 61, 17);
		ok(3, 64, 14); // the city, a text, the adventure, its menu
		ok(1, 0, 16); // 进入: the first part is done
		assertArrayEquals(new int[] { 1, 0, -1 }, GameState.teachingIds);
		d.key(RIGHT, RIGHT, OK); // the player's own way on: the list's third button, the tower
		d.runTo(8);
		okUntil(() -> d.view.currentScene == 1); // its opening story, then its first stage
		// the map, up to the first fight's text: the fight takes keys once its worker has loaded it
		okUntil(() -> guide.getVisible() && BattleSceneTest.idle(d.view.stageScene, 5));
		ok(2, 2, 1); // two texts, then the hand on 正义审判
		assertTrue(guide.active);
		d.key(OK);
		assertArrayEquals(new int[] { 1, 1, -1 }, GameState.teachingIds);
		// The third part starts (0) once the stage ends won.
		okUntil(() -> GameState.teachingIds[2] == 0); // the stage's end won, the city
		d.runTo(14);
		ok(5, 5, 14); // a text, the castle, its menu with two texts, the upgrade row
		// A nonzero build time shows the upgrade has started.
		assertTrue(GameState.buildTimes[0] > 0); // the guided upgrade is free
		ok(4, 8, 19); // the message, a text, the council, 进入
		ok(2, 0, 19);
		assertArrayEquals(new int[] { 1, 1, 1 }, GameState.teachingIds);
		// The record is split on ';'. Field 4 is teachingIds joined with commas, in the order
		// SaveGameTest.FIELDS lists.
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("tlcssav", 0).getString("tlcsitem", "");
		assertEquals("1,1,1", saved.split(";")[4]);
		// Re-entering the city checks that the guide no longer shows and that focus resumes on the
		// building chosen last.
		d.view.switchScene(14);
		d.runTo(14);
		d.key(RIGHT); // the council was focused last
		assertEquals(4, CityScreen.selectedBuilding);
		assertFalse(guide.getVisible());
	}
}
