package mm.sms.purchasesdk.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import mm.sms.purchasesdk.auth.AuthInfo;
import payment.sms.purchasesdk.PurchaseOrder;

/**
 * Stand-in for the SMS billing SDK's dialogs (mm.sms.purchasesdk.ui). Nothing is drawn: each dialog is closed at once on the
 * UI thread as its confirm button would close it, so the order goes on as after a click.
 */
public class DialogController {
	private static DialogController instance;

	public static DialogController getInstance() {
		if (instance == null) {
			instance = new DialogController();
		}
		return instance;
	}

	private static void onUiThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** The result dialog: closing it ends the order with this code. */
	public void showResult(final int code, final PurchaseOrder order, Handler purchaseHandler,
			Handler responseHandler, HashMap extras) {
		onUiThread(new Runnable() {
			public void run() {
				order.setResultCode(code);
				order.onBillingFinish();
			}
		});
	}

	/** The confirm dialog: confirming hands the order (what 1) to the task thread. */
	public void showAuthDialog(final Handler purchaseHandler, Handler taskHandler,
			final PurchaseOrder order, AuthInfo info) {
		onUiThread(new Runnable() {
			public void run() {
				purchaseHandler.obtainMessage(1, order).sendToTarget();
			}
		});
	}

	public void showSmsWarning(Handler taskHandler, Handler responseHandler, PurchaseOrder order) {
	}

	public void dismiss() {
	}
}
