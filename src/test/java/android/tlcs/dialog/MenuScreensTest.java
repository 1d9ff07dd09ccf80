/*
 * From the main menu (scene 0), each test presses a path to one scene, checks one of its fields,
 * then presses BACK to return to 0. The paths depend on the menu layout: RIGHT, OK reaches
 * recharge; RIGHT, DOWN, DOWN, OK reaches help; DOWN, DOWN, DOWN, OK reaches about.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.tlcs.main.GameDriver;

import com.luckybird.tlcs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu's help (2), about (4) and recharge (11) scenes: each opens from the menu and BACK returns to it. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	GameDriver d;

	@Before
	public void openMenu() {
		d = new GameDriver();
		d.openMenu();
	}

	@Test
	public void helpTurnsItsFivePages() {
		d.key(RIGHT, DOWN, DOWN, OK);
		assertEquals(2, d.view.currentScene);
		// Five RIGHTs from page 0 stop at page 4, the last of five.
		d.key(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(4, d.help().page);
		d.key(BACK);
		assertEquals(0, d.view.currentScene);
	}

	@Test
	public void aboutShowsTheVersionName() {
		d.key(DOWN, DOWN, DOWN, OK);
		assertEquals(4, d.view.currentScene);
		// The fourth info line ends with the versionName string resource.
		assertTrue(d.about().infoLines[3].endsWith(d.activity.getString(R.string.versionName)));
		d.key(BACK);
		assertEquals(0, d.view.currentScene);
	}

	@Test
	public void rechargeLeavesOnBack() {
		d.key(RIGHT, OK);
		assertEquals(11, d.view.currentScene);
		d.key(DOWN, DOWN);
		// OptionScene.selectedIndex is static; two DOWNs from 0 give 2.
		assertEquals(2, OptionScene.selectedIndex);
		d.key(BACK);
		assertEquals(0, d.view.currentScene);
	}
}
