/*
 * Drives the formation and hero screens by key presses and touches, and checks the effects on
 * GameState's hero, formation and prop arrays and on the screens' fields. start resets those
 * statics, including the screens' own static selections, because they persist between tests. enter
 * switches straight to a scene. Purchases go through the shared ItemPanel and ShopScene and are
 * awaited with ItemShopTest.until, and private screen state is read through field.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.LEFT;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static android.tlcs.main.GameDriver.UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.tlcs.data.GameState;
import android.tlcs.data.TableCache;
import android.tlcs.main.GameDriver;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The formation list (16) and editor (25), the hero roster (17) and its tabs: exp gems (26),
 * forging (27) and the aptitude reroll (28).
 */
@RunWith(RobolectricTestRunner.class)
public class HeroScreensTest {
	/**
	 * Rebuilt before each test by start.
	 */
	GameDriver d;

	/** Past the tutorial, with hero 4 (row 3) placed in cell 5 of formation 1, as on a new save. */
	@Before
	public void start() {
		d = new GameDriver();
		GameState.teachingIds[0] = 1;
		for (int[] row : GameState.heroInfo)
			Arrays.fill(row, 0);
		// As these tests use a heroInfo row: [0] level, [1] rank, [2..5] the four stats, [6]
		// formation cell plus one (0 when off the field), [7] exp, [8] armour level, [9] weapon
		// level, [12] weapon forging points.
		GameState.heroInfo[3] = new int[] {1, 1, 72, 66, 18, 24, 5, 0, 0, 0, 0, 0, 0, 0};
		// formation holds the formation id at [0] and the leader hero id at [1].
		GameState.formation[0] = 1;
		GameState.formation[1] = 4;
		Arrays.fill(GameState.formationLevels, 1);
		Arrays.fill(GameState.props, 0);
		GameState.affection = 0;
		CityScreen.selectedBuilding = 0;
		// These screen selections are static, so they are reset along with GameState.
		FormationScreen2.selectedIndex = FormationScreen2.pageIndex = 0;
	}

	/** A private field of a screen, as its draw code reads it. */
	static Object field(Object screen, String name) {
		try {
			java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void enter(int scene) {
		d.settle();
		d.view.switchScene(scene);
		d.frames(1);
		assertEquals(scene, d.view.currentScene);
	}

	@Test
	public void formationListPicksUpgradesBuysAndOpensEditor() {
		// Formation index 6 at level 3 outranks all the others at level 1. props[14] is one
		// upgrade stone.
		GameState.formationLevels[6] = 3;
		GameState.props[14] = 1;
		enter(16);
		BattleScreen list = d.view.formationListScene;
		assertEquals(6, list.sortedOrder[0]); // highest level first
		assertEquals(0, list.selectedFormation); // on the active formation, in the last-but-one row
		// Two DOWNs from the last-but-one row pass the last row and wrap to the first, where index
		// 6 sits.
		d.key(DOWN, DOWN); // wraps to the first row
		assertEquals(6, list.selectedFormation);
		// The stone raises level 3 to 4 and is spent.
		d.key(RIGHT, OK, OK); // upgrade with the stone
		assertEquals(4, GameState.formationLevels[6]);
		assertEquals(0, GameState.props[14]);
		d.key(OK, OK); // no stone left: buy one
		// With no stone the purchase goes to the 元宝 prompt; BACK cancels it, so the prop count and
		// the level stay the same.
		ItemShopTest.until(d, () -> d.view.inputController.isActive());
		d.key(BACK); // cancel the purchase
		ItemShopTest.until(d, () -> !d.view.effectManager.awaitingAction);
		ItemShopTest.until(d, () -> !d.view.effectManager.choiceBox.isVisible());
		assertEquals(0, GameState.props[14]);
		assertEquals(4, GameState.formationLevels[6]);
		d.key(LEFT, OK);
		assertEquals(25, d.view.currentScene);
		assertEquals(7, d.view.bonusScene.stageId);
		d.key(BACK, RIGHT, OK); // leave without saving
		assertEquals(16, d.view.currentScene);
		d.key(BACK);
		assertEquals(14, d.view.currentScene);
	}

	@Test
	public void formationEditorPlacesLeadsRemovesAndSaves() {
		// Hero 1 (row 0) at level 2 outranks hero 4 at level 1, so it heads heroOrder.
		GameState.heroInfo[0][0] = 2; // hero 1, level 2: first in the list
		GameState.heroInfo[0][1] = 1;
		enter(16);
		d.key(OK); // scene 16 releases the formation table before 25 reads it
		FormationScreen ed = d.view.bonusScene;
		assertEquals(1, ed.stageId);
		// Hero 4 stands in cell 4, its heroInfo[3][6] of 5 minus one.
		assertEquals(4, ed.slotGrid[4][0]);
		assertEquals(4, ed.leaderId);
		assertEquals(0, ed.heroOrder[0]);
		assertNotNull(ed.fieldHeroInfo[4].skillName); // the skill of hero 4 itself
		// Finds the first cell other than the centre that formation 1's matrix marks as usable.
		int cell = -1;
		for (int i = 0; i < 9 && cell < 0; i++)
			if (i != 4 && TableCache.formationMatrix[0][i] > 0)
				cell = i;
		// Touch points map column cell%3 leftward from x=700 in 220-pixel steps, and row cell/3
		// downward from y=420 in 110-pixel steps. For example, cell 4 is touched at (480, 530).
		ed.onTouch(700 - cell % 3 * 220, cell / 3 * 110 + 420); // an empty usable cell: its menu
		d.key(OK, OK); // pick, then the first hero in the list
		assertEquals(1, ed.slotGrid[cell][0]);
		d.key(OK, OK); // make hero 1 the leader
		assertEquals(1, ed.leaderId);
		ed.onTouch(700 - 4 % 3 * 220, 4 / 3 * 110 + 420);
		// The third entry of a filled cell's menu removes its hero.
		d.key(DOWN, DOWN, OK); // remove hero 4
		assertEquals(0, ed.slotGrid[4][0]);
		d.key(BACK, OK); // save
		assertEquals(16, d.view.currentScene);
		// Formation 1 is saved with hero 1 as its leader.
		assertArrayEquals(new int[] {1, 1}, GameState.formation);
		// Hero 1's cell is stored as cell+1; hero 4, removed, is stored as 0.
		assertEquals(cell + 1, GameState.heroInfo[0][6]);
		assertEquals(0, GameState.heroInfo[3][6]);
	}

	@Test
	public void formationEditorChangingTheLeaderKeepsALeaderOnTheField() {
		GameState.heroInfo[0][0] = 2; // hero 1: first in the list
		GameState.heroInfo[0][1] = 1;
		enter(16);
		d.key(OK);
		FormationScreen ed = d.view.bonusScene;
		// The editor opens with the cursor on the leader's cell.
		assertEquals(4, ed.cursorCell); // on the leader, hero 4
		d.key(OK, OK, OK); // its menu, change, the first hero in the list
		// Replacing the leader in its cell passes the leadership to the new hero, so the field
		// never lacks a leader.
		assertEquals(1, ed.slotGrid[4][0]);
		assertEquals(1, ed.leaderId);
	}

	@Test
	public void heroRosterSortsShowsAndOpensTabs() {
		// Heroes 1 and 6 are both level 3, with ranks 1 and 2, and hero 4 is level 1. The expected
		// order 6, 1, 4 puts the higher rank first within a level.
		GameState.heroInfo[0] = new int[] {3, 1, 50, 40, 30, 20, 0, 0, 0, 0, 0, 0, 0, 0};
		GameState.heroInfo[5] = new int[] {3, 2, 50, 40, 30, 20, 0, 0, 0, 0, 0, 0, 0, 0};
		enter(17);
		FormationScreen2 roster = d.view.pauseScene;
		assertEquals(6, FormationScreen2.units[0].getId()); // level, then rank
		assertEquals(1, FormationScreen2.units[1].getId());
		assertEquals(4, FormationScreen2.units[2].getId());
		// getStatTwo gives 40, which is index 3 of hero 6's row.
		assertEquals(40, FormationScreen2.units[0].getStatTwo());
		assertTrue(roster.statCaps[0] > 0);
		assertNotNull(roster.unitDescriptions[0].getName());
		// DOWN moves to the second unit (hero 1), and RIGHT, OK opens its forging tab.
		d.key(DOWN, RIGHT, OK);
		assertEquals(27, d.view.currentScene);
		assertEquals(1, d.view.messageScene.equipment.getId());
		d.key(BACK);
		assertEquals(17, d.view.currentScene);
		assertEquals(1, FormationScreen2.selectedIndex); // kept across the tab
		d.key(RIGHT, RIGHT, OK);
		assertEquals(28, d.view.currentScene);
		d.key(BACK, OK);
		assertEquals(26, d.view.currentScene);
		d.key(BACK, BACK);
		assertEquals(14, d.view.currentScene);
		// Leaving the roster for the city releases units and resets the static selection.
		assertNull(FormationScreen2.units);
		assertEquals(0, FormationScreen2.selectedIndex);
	}

	@Test
	public void expGemsFillTheBarRaiseTheLevelAndBuyExp() {
		// One each of the three exp gems, props 0 to 2.
		GameState.props[0] = 1;
		GameState.props[1] = 1;
		GameState.props[2] = 1;
		enter(17);
		d.key(OK);
		ExpGemPanel gems = d.view.expGemScene;
		d.key(OK); // a small gem: 25 of the 100 level 1 needs
		ItemShopTest.until(d, () -> !(Boolean) field(gems, "animating"));
		assertEquals(25, GameState.heroInfo[3][7]);
		assertEquals(25, field(gems, "currentExp"));
		// 25 + 600 = 625 exp ends at level 4 with 25 left over, so levels 1 to 3 take 600 between
		// them.
		d.key(DOWN, DOWN, DOWN, OK); // all gems: 600 more
		ItemShopTest.until(d, () -> !(Boolean) field(gems, "animating"));
		assertEquals(4, GameState.heroInfo[3][0]);
		assertEquals(25, GameState.heroInfo[3][7]);
		assertEquals(4, field(gems, "level"));
		assertEquals(0, GameState.props[0] + GameState.props[1] + GameState.props[2]);
		GameState.affection = 20;
		// From level 4 with 25 exp, 500 more gives level 5 with 125, so level 4 needs 400: 25 +
		// 500 - 400 = 125. The 20 元宝 are spent to 0.
		d.key(DOWN, OK, UP, OK); // buy 500 exp, paid with 元宝
		// The paid exp arrives asynchronously; exitRequested clears once it is applied.
		ItemShopTest.until(d, () -> !gems.exitRequested);
		assertEquals(0, GameState.affection);
		assertEquals(5, GameState.heroInfo[3][0]);
		assertEquals(125, GameState.heroInfo[3][7]);
		ItemShopTest.until(d, () -> !gems.dialog.isVisible());
		d.key(BACK);
		assertEquals(17, d.view.currentScene);
	}

	@Test
	public void forgingRaisesLevelsChangesTheIconAndPaidForgeStaysUnpaid() {
		GameState.heroInfo[3][0] = 20;
		GameState.heroInfo[3][8] = 3; // armour
		GameState.heroInfo[3][9] = 8; // weapon
		GameState.heroInfo[3][12] = 90; // weapon forging points
		GameState.props[3] = 9;
		GameState.coins = 1000;
		enter(17);
		String name = FormationScreen2.units[0].getName();
		d.key(RIGHT, OK);
		EquipUpgradeView forge = d.view.messageScene;
		assertEquals(8, forge.equipment.getWeaponLevel()); // heroInfo[.][9] is the weapon
		assertEquals(3, forge.equipment.getArmorLevel());
		assertEquals(name, forge.equipment.getName()); // the armour row keeps to its own fields
		assertNotNull(forge.equipment.getArmorName());
		d.key(OK); // one small gem: 90 + 25 points pass 100
		ItemShopTest.until(d, () -> !forge.upgradeInProgress);
		assertEquals(9, GameState.heroInfo[3][9]);
		// 90 + 25 = 115 passes the 100 threshold: the weapon goes from 8 to 9 and 15 points carry
		// over.
		assertEquals(15, GameState.heroInfo[3][12]);
		assertEquals(8, GameState.props[3]);
		assertTrue(GameState.coins < 1000);
		assertEquals(200, forge.upgradeThreshold); // the next level is a new tier
		Bitmap icon = forge.slotIcons[0];
		int tier = forge.equipment.getWeaponTier();
		// 15 + 8 × 25 = 215 reaches the new 200 threshold, which fits the single level gained, to
		// 10.
		d.key(DOWN, DOWN, DOWN, OK); // one-key forging spends the 8 gems left
		ItemShopTest.until(d, () -> !forge.autoUpgrading);
		assertEquals(10, GameState.heroInfo[3][9]);
		assertTrue(forge.equipment.getWeaponTier() > tier);
		// A higher tier replaces the slot's icon bitmap.
		assertNotSame(icon, forge.slotIcons[0]);
		d.key(BACK); // the buy-gems prompt
		int points = GameState.heroInfo[3][12];
		d.key(DOWN, OK); // paid forge
		ItemShopTest.until(d, () -> d.view.inputController.isActive());
		d.key(BACK); // cancelled: nothing granted
		ItemShopTest.until(d, () -> !forge.pendingBack);
		// State 21 is the failed-payment result, as in ItemShopTest, and the forging points stay
		// unchanged.
		assertEquals(21, forge.dialog.getState());
		assertEquals(points, GameState.heroInfo[3][12]);
		ItemShopTest.until(d, () -> !forge.dialog.isVisible());
		d.key(BACK);
		assertEquals(17, d.view.currentScene);
	}

	@Test
	public void aptitudeRerollDropsOrKeepsTheRoll() {
		GameState.props[15] = 2;
		enter(17);
		d.key(RIGHT, RIGHT, OK);
		ResetPanel reroll = d.view.animScene;
		// The four stats, indexes 2 to 5, are kept to compare after the dropped roll.
		int[] before = Arrays.copyOfRange(GameState.heroInfo[3], 2, 6);
		d.key(OK, OK); // spend a stone on a roll
		assertEquals(1, GameState.props[15]);
		d.key(RIGHT, OK); // drop it
		assertArrayEquals(before, Arrays.copyOfRange(GameState.heroInfo[3], 2, 6));
		d.key(LEFT, OK, OK); // roll again
		// The roll is copied before keeping it. Each value must lie in [ranges[0][i],
		// ranges[1][i]), with the lower bound included and the upper excluded.
		int[] rolled = ((int[]) field(reroll, "rolledValues")).clone();
		int[][] ranges = (int[][]) field(reroll, "ranges");
		for (int i = 0; i < 4; i++)
			assertTrue(rolled[i] >= ranges[0][i] && rolled[i] < ranges[1][i]);
		d.key(OK, OK); // keep it
		assertEquals(0, GameState.props[15]);
		assertArrayEquals(rolled, Arrays.copyOfRange(GameState.heroInfo[3], 2, 6));
		assertEquals(17, d.view.currentScene);
	}
}
