/*
 * Drives the city scene with GameDriver key presses and checks scene changes, focus movement,
 * building upgrades and the castle levy against the static GameState arrays. start resets those
 * arrays before each test, and open forces scene 14 with the castle focused. The tests then read
 * static fields of CityScreen and GameState, which persist between tests in the same JVM.
 * Time-bound rules are reached by advancing the Robolectric main looper or by zeroing
 * cooldownTimes directly.
 */
package android.tlcs.dialog;

import static android.os.Looper.getMainLooper;
import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.LEFT;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static android.tlcs.main.GameDriver.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.tlcs.data.GameState;
import android.tlcs.main.GameDriver;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city (scene 14): its buildings, their upgrades, the castle's gold and BACK. */
@RunWith(RobolectricTestRunner.class)
public class CityScreenTest {
	/**
	 * Built fresh for each test; its view holds the current scene and the screens the assertions
	 * inspect.
	 */
	GameDriver d;

	/** Past the tutorials, with a new save's hero, every building at level 1 and idle. */
	@Before
	public void start() {
		d = new GameDriver();
		// GameState is static, so every array a test depends on is refilled here; otherwise values
		// left by an earlier test would carry into this one.
		Arrays.fill(GameState.teachingIds, 1);
		Arrays.fill(GameState.buildingLevels, 1);
		Arrays.fill(GameState.buildTimes, 0);
		Arrays.fill(GameState.props, 0);
		for (int[] row : GameState.heroInfo)
			Arrays.fill(row, 0);
		GameState.heroInfo[3] = new int[] { 1, 1, 72, 66, 18, 24, 5, 0, 0, 0, 0, 0, 0, 0 }; // a new save's hero
		GameState.formation = new int[] { 1, 4 };
	}

	/** The city with the castle focused. */
	void open() {
		// selectedBuilding is static and survives between opens, so it is reset on each entry; the
		// RIGHT counts in the tests assume focus starts at index 0.
		CityScreen.selectedBuilding = 0;
		d.settle();
		d.view.switchScene(14);
		d.frames(1);
		assertEquals(14, d.view.currentScene);
	}

	@Test
	public void eachBuildingEntersItsSceneAndBackGoesToTheMenu() {
		int[] scenes = { 20, 13, 19, 17, 16 }; // arena, tavern, council, blacksmith, barracks
		// For building i the loop presses RIGHT i+1 times from the castle: i=0 is one RIGHT to the
		// arena, and i=4 is five RIGHTs to the barracks, so the scenes array must follow the box
		// order.
		for (int i = 0; i < scenes.length; i++) {
			open();
			for (int k = 0; k <= i; k++)
				d.key(RIGHT);
			d.key(OK, OK); // the building's menu, then 进入
			assertEquals(scenes[i], d.view.currentScene);
		}
		open();
		d.key(LEFT, OK, OK); // the adventure: the formations first, then the tower
		assertEquals(16, d.view.currentScene);
		d.key(RIGHT, RIGHT, OK);
		assertEquals(8, d.view.currentScene);
		open();
		// BACK from the city leads to scene 0, the menu.
		d.key(BACK);
		assertEquals(0, d.view.currentScene);
	}

	/** Within a row LEFT and RIGHT move sideways, and UP and DOWN keep the column. */
	@Test
	public void eachArrowMovesTheFocusTheWayItPoints() {
		open();
		// Each box row is read as x at [0] and y at [1].
		int[][] b = CityScreen.boxes;
		for (int i = 0; i < b.length; i++) {
			for (int key : new int[] { UP, DOWN, LEFT, RIGHT }) {
				CityScreen.selectedBuilding = i;
				d.key(key);
				int[] from = b[i], to = b[CityScreen.selectedBuilding];
				if (key == LEFT || key == RIGHT) {
					// A sideways key passes if the focus changed row or moved the key's way. RIGHT
					// must give a larger x, so it may never leave the focus in place; LEFT only
					// needs x not to grow.
					assertTrue(to[1] != from[1] || (key == RIGHT) == (to[0] > from[0]));
				} else if (to != from) {
					assertEquals(from[0], to[0]);
					assertEquals(key == DOWN, to[1] > from[1]);
				}
			}
		}
	}

	@Test
	public void anUpgradeTakesItsTimeAndNeedsItsCoins() {
		GameState.coins = 1500;
		open();
		d.key(RIGHT, RIGHT, OK, DOWN, OK); // the tavern's upgrade row
		assertEquals(500, GameState.coins);
		assertTrue(GameState.buildTimes[1] > 0);
		d.key(OK, OK, DOWN, OK); // the message; a second one while it runs does nothing
		assertEquals(500, GameState.coins);
		// After 59 seconds the level is still 1, and after 61 it is 2, so the upgrade time lies
		// between 59 and 61 seconds.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
		d.frames(1);
		assertEquals(1, GameState.buildingLevels[1]);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		d.frames(1);
		assertEquals(2, GameState.buildingLevels[1]);
		assertEquals(0, GameState.buildTimes[1]);
		// With 500 coins against a 2000 cost, neither coins nor buildTimes change.
		d.key(OK, DOWN, OK); // level 2 costs 2000
		assertEquals(500, GameState.coins);
		assertEquals(0, GameState.buildTimes[1]);
	}

	@Test
	public void theCastleLeviesOncePerCooldownThenWithALevyOrderElseOffersOne() {
		GameState.coins = 0;
		// cooldownTimes[0] at 0 makes the free levy available, and props[10] holds one levy order.
		GameState.cooldownTimes[0] = 0;
		GameState.props[10] = 1;
		open();
		d.key(OK, OK);
		assertEquals(500, GameState.coins);
		// The same OK path within the cooldown spends the order, adding another 500.
		d.key(OK, OK, OK); // within the cooldown: the 征收令
		assertEquals(1000, GameState.coins);
		assertEquals(0, GameState.props[10]);
		d.key(OK, OK, OK); // none left: the shop sells one for 20 元宝
		assertTrue(d.view.inputController.isActive());
		// affection is the 元宝 balance; 20 is exactly one order's price, so it ends at 0.
		GameState.affection = 20;
		d.key(LEFT, OK); // buy one
		ItemPanel panel = d.view.effectManager;
		// The purchase completes asynchronously, so until pumps the looper and frames until
		// awaitingAction clears.
		ItemShopTest.until(d, () -> !panel.awaitingAction);
		assertEquals(1, GameState.props[10]);
		assertEquals(0, GameState.affection);
		assertEquals(1000, GameState.coins);
		// The result box must close before further keys reach the city.
		ItemShopTest.until(d, () -> !panel.choiceBox.isVisible());
		// With the cooldown zeroed the levy is free again: coins go from 1000 to 1500 and the
		// bought order is kept.
		GameState.cooldownTimes[0] = 0; // the cooldown is over: free again
		d.key(OK, OK);
		assertEquals(1500, GameState.coins);
		assertEquals(1, GameState.props[10]);
	}
}
