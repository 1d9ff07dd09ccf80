/*
 * Buys the rare chest in the shop while billing answers paid, then switches billing to unpaid so
 * the card pick's claim-all fails. The test then checks that only the picked chest's reward
 * reaches coins or props.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;

import android.tlcs.data.GameState;
import android.tlcs.main.GameDriver;

import mm.sms.purchasesdk.auth.AuthSender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card pick (scenes 22-24): the rare chest bought in the shop opens nine chests; one is picked and claimed. */
@RunWith(RobolectricTestRunner.class)
public class CardPickTest {

	@After
	public void unpaid() {
		// Resets the static paid flag after each test so it does not carry into other tests.
		AuthSender.setPaid(false);
	}

	@Test
	public void rareChestPickOneClaimAllUnpaid() {
		GameDriver d = new GameDriver();
		d.openMenu();
		d.key(DOWN, DOWN, OK);
		AuthSender.setPaid(true);
		d.key(OK); // the rare chest, slot 0
		ItemShopTest.until(d, () -> d.view.currentScene == 23);
		AuthSender.setPaid(false);
		ItemShopTest.until(d, () -> !d.view.effectManager.choiceBox.isVisible()); // the purchase result box
		CardPickView pick = d.view.cardPickScene;
		assertEquals(1, pick.mode);
		d.key(OK); // shuffle
		ItemShopTest.until(d, () -> pick.state == 6);
		d.key(RIGHT, DOWN, OK); // the middle chest
		// Right, then down, from the first chest lands on index 4, the middle of nine.
		assertEquals(4, pick.selected);
		ItemShopTest.until(d, () -> pick.state == 9);
		d.key(OK);
		assertEquals(10, pick.state);
		int[] reward = pick.rewards[4].clone();
		int coins = GameState.coins;
		int[] props = GameState.props.clone();
		d.key(OK); // claim all: billing answers unpaid, so only the picked chest is claimed
		ItemShopTest.until(d, () -> d.view.currentScene == 3);
		// A reward[0] of 0 means coins; otherwise it is the props index + 1, and reward[1] is the
		// amount.
		if (reward[0] == 0) {
			assertEquals(coins + reward[1], GameState.coins);
		} else {
			props[reward[0] - 1] += reward[1];
			assertEquals(coins, GameState.coins);
		}
		// Compared as strings so that a failure prints both arrays.
		assertEquals(java.util.Arrays.toString(props), java.util.Arrays.toString(GameState.props));
	}
}
