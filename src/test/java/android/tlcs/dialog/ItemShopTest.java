/*
 * Opens the shop from the menu before each test and checks paging, SMS billing results, 元宝
 * payments and the one-time gift pack through GameState props and the shop objects. Billing
 * answers follow AuthSender's paid flag. A test may set that flag, and the @After resets it so
 * later tests see an unpaid answer. Billing results arrive outside the frame loop, so until
 * alternates main-looper idling with frames; the package's other tests reuse it.
 */
package android.tlcs.dialog;

import static android.tlcs.main.GameDriver.BACK;
import static android.tlcs.main.GameDriver.DOWN;
import static android.tlcs.main.GameDriver.LEFT;
import static android.tlcs.main.GameDriver.OK;
import static android.tlcs.main.GameDriver.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.tlcs.data.GameState;
import android.tlcs.data.UserPrefs;
import android.tlcs.main.GameDriver;

import java.util.function.BooleanSupplier;

import mm.sms.purchasesdk.auth.AuthSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The item shop (scene 3), buying one item (ItemPanel), paying with 元宝 (ShopScene) and the gift packs. */
@RunWith(RobolectricTestRunner.class)
public class ItemShopTest {
	GameDriver d;

	@Before
	public void openShop() {
		d = new GameDriver();
		d.openMenu();
		// DOWN, DOWN, OK on the menu opens scene 3.
		d.key(DOWN, DOWN, OK);
		assertEquals(3, d.view.currentScene);
	}

	@After
	public void unpaid() {
		// The flag is static, so it would otherwise leak into the next test.
		AuthSender.setPaid(false);
	}

	/** Runs frames, letting the billing threads and the main looper deliver, until done holds. */
	static void until(GameDriver d, BooleanSupplier done) {
		// The loop is capped at 400 rounds, and the final assert fails the test instead of letting
		// it hang when done never holds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			d.frames(1);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void browseBuyUnpaidAndBack() {
		BattleScene shop = d.shop();
		// Five RIGHTs from page 0 stop at page 4, so paging is clamped, not wrapped.
		d.key(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
		assertEquals(4, shop.page);
		d.key(LEFT, LEFT, LEFT, LEFT);
		assertEquals(0, shop.page);
		int chests = GameState.props[3];
		d.key(OK); // the rare chest goes to SMS billing, which answers unpaid
		ItemPanel panel = d.view.effectManager;
		until(d, () -> !shop.awaitingPurchase);
		assertEquals(21, panel.choiceBox.getState());
		assertEquals(chests, GameState.props[3]);
		until(d, () -> !panel.choiceBox.isVisible());
		d.key(BACK);
		assertEquals(0, d.view.currentScene);
	}

	@Test
	public void buyOneItemGrantsIt() {
		AuthSender.setPaid(true);
		int cards = GameState.props[13];
		ItemPanel panel = d.view.effectManager;
		// Calling selectSlot directly buys slot 10 without navigating to it.
		panel.selectSlot(10); // 盛宴卡, billed by SMS
		until(d, () -> !panel.awaitingAction);
		assertEquals(20, panel.choiceBox.getState());
		assertEquals(cards + 1, GameState.props[13]);
	}

	@Test
	public void payWithIngots() {
		ShopScene ingots = d.view.inputController;
		d.key(RIGHT, RIGHT, DOWN, DOWN); // 资质神石, 20 元宝 each
		GameState.affection = 30;
		int stones = GameState.props[15];
		d.key(OK);
		assertTrue(ingots.isActive());
		// Ten stones cost 200 against 30 元宝, so nothing is charged.
		d.key(OK); // buy ten: too few 元宝, the recharge prompt
		assertEquals(30, GameState.affection);
		d.key(OK, DOWN); // recharge scene
		assertEquals(1, OptionScene.selectedIndex);
		d.key(BACK, LEFT, OK); // back to the list, buy one
		assertFalse(ingots.isActive());
		until(d, () -> !d.view.effectManager.awaitingAction);
		// One stone at 20 brings 30 down to 10.
		assertEquals(10, GameState.affection);
		assertEquals(stones + 1, GameState.props[15]);
		until(d, () -> !d.view.effectManager.choiceBox.isVisible());
		// Cancelling at the prompt ends in state 21, with no charge and no stone.
		d.key(OK, BACK); // cancel
		assertFalse(ingots.isActive());
		until(d, () -> !d.view.effectManager.awaitingAction);
		assertEquals(21, d.view.effectManager.choiceBox.getState());
		assertEquals(10, GameState.affection);
		assertEquals(stones + 1, GameState.props[15]);
	}

	@Test
	public void starterPackOnlyOnce() {
		BattleScene shop = d.shop();
		// Three packs are listed while the starter pack is unbought.
		assertEquals(3, shop.roleIds.length);
		int[] before = GameState.props.clone();
		d.key(RIGHT, RIGHT, RIGHT, RIGHT, DOWN, OK);
		assertTrue(shop.rewardShown);
		assertEquals(0, shop.rewardDialog.index);
		AuthSender.setPaid(true);
		d.key(OK);
		until(d, () -> !shop.rewardShown);
		assertEquals(before[7] + 1, GameState.props[7]);
		assertEquals(before[8] + 1, GameState.props[8]);
		assertEquals(before[23] + 1, GameState.props[23]);
		// The "libao1" flag records the starter pack; QuestScreenTest reads the same flag.
		assertTrue(UserPrefs.getFlag("libao1"));
		// The list drops to two packs, so the same row now maps to pack index 1.
		assertEquals(2, shop.roleIds.length); // the starter pack is gone from the list
		d.key(OK); // the same row now offers the next pack
		assertEquals(1, shop.rewardDialog.index);
	}
}
