/*
 * Runs an SMS purchase end to end through GameDriver's activity, polling a log tag and
 * IptvManager's result flags while the main looper is pumped. The first order comes back unpaid
 * with the failure message. AuthSender.setPaid(true) makes the second order paid, and the finally
 * block resets it so later tests see unpaid again.
 */
package android.tlcs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.tlcs.iptv.IptvManager;

import com.tendcloud.tenddata.TalkingDataGA;

import mm.sms.purchasesdk.auth.AuthSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	@Test
	public void anSmsPurchaseComesBackUnpaidAndIsPaidOnlyWhenTheTestSetsTheStandInPaid() throws Exception {
		GameDriver d = new GameDriver();
		// the SDK's init from onCreate must be over, or the order is dropped as busy
		waitFor("init", new Check() {
			public boolean done() {
				// Status 1000 in the IAPListener log is taken as the end of the SDK's init.
				return ShadowLog.getLogsForTag("IAPListener").toString().contains("status code = 1000");
			}
		});
		GameView.saveStore.queryChannel(0); // "001", paid by SMS
		waitFor("unpaid answer", ready);
		assertEquals("购买失败!", IptvManager.resultMessage);
		assertFalse(GameView.saveStore.isValidCode(IptvManager.resultMessage));

		AuthSender.setPaid(true);
		try {
			GameView.saveStore.queryChannel(0);
			waitFor("paid answer", ready);
		} finally {
			AuthSender.setPaid(false);
		}
		assertTrue(GameView.saveStore.isValidCode(IptvManager.resultMessage));
		assertEquals(1, IptvManager.resultCode);
		// The charge success is recorded under the activity's pending order id.
		assertTrue(TalkingDataGA.calls.contains("onChargeSuccess " + d.activity.pendingOrderId));
	}

	interface Check {
		boolean done();
	}

	private final Check ready = new Check() {
		public boolean done() {
			return IptvManager.resultReady;
		}
	};

	/** The billing steps run on the SDK's threads and its dialogs on the main looper. */
	private static void waitFor(String what, Check check) throws InterruptedException {
		// At most 500 rounds of 10 ms. Each round runs the main looper's due tasks, so the SDK's
		// dialogs and callbacks can progress while the test thread waits.
		for (int i = 0; i < 500 && !check.done(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(what, check.done());
	}
}
