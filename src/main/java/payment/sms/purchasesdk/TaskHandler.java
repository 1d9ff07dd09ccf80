/*
 * Sends each message on the task looper to one PurchaseTaskThread step chosen by its what code,
 * casting obj to the order; other codes are dropped, and because one looper thread runs them, the
 * steps posted here run one at a time.
 */
package payment.sms.purchasesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the purchase steps on the task thread: what 0 init, what 2 auth, what 1 the order itself
 * (sent once the user has confirmed the auth dialog). obj is the PurchaseOrder.
 */
public class TaskHandler extends Handler {
	private PurchaseTaskThread thread;

	public TaskHandler(PurchaseTaskThread thread, Looper looper) {
		super(looper);
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message msg) {
		PurchaseOrder order = (PurchaseOrder) msg.obj;
		switch (msg.what) {
		case 0:
			thread.init2(order);
			break;
		case 1:
			thread.order(order);
			break;
		case 2:
			thread.auth(order);
			break;
		default:
			break;
		}
	}
}
