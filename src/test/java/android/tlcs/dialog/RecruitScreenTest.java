/*
 * Opens scene 18 from the menu, steps to the second hero and confirms a recruit that billing
 * refuses. The dialog returns to state 1 with a failure message, and heroInfo[1] is unchanged.
 * AuthSender is not set paid in this test, so the payment fails.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.TableCache;
import android.tlcs.main.GameDriver;
import android.tlcs.main.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The strong recruit (scene 18): browse the heroes; recruiting is billed and the stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RecruitScreenTest {

	@Test
	public void browseAndRecruitUnpaid() {
		GameDriver d = new GameDriver();
		d.openMenu();
		d.view.switchScene(18);
		d.frames(1);
		RecruitScreen recruit = d.view.creditsScene;
		d.key(RIGHT);
		// One RIGHT from the first hero shows element 1 of the hero table.
		assertEquals(((Hero) TableCache.heroes.elementAt(1)).getName(), recruit.roleName);
		// The snapshot is compared through Arrays.toString once the refused recruit settles.
		int[] hero = GameState.heroInfo[1].clone();
		d.key(OK); // yes: the 10 yuan confirm
		assertEquals(2, recruit.dialog.getState());
		d.key(OK);
		ItemShopTest.until(d, () -> recruit.dialog.getState() == 1);
		assertTrue(recruit.dialog.getMessage().startsWith("招募失败"));
		assertEquals(java.util.Arrays.toString(hero), java.util.Arrays.toString(GameState.heroInfo[1]));
		d.key(OK, BACK);
		// The check after BACK reads GameView.nextState, not currentScene.
		assertEquals(14, GameView.nextState);
	}
}
