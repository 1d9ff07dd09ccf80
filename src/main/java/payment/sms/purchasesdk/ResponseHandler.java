/*
 * Takes results on the response looper and passes each to a static PurchaseInitializer routine,
 * along with the manager's task handler and this handler, so that routine can post further work to
 * either thread; messages with other what codes are dropped.
 */
package payment.sms.purchasesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the response thread and takes the results PurchaseTaskThread posts: what 0 ends init
 * (arg1 its code), what 2 ends auth or an order (arg1 its code). obj is the PurchaseOrder.
 */
public class ResponseHandler extends Handler {
	private PurchaseManager manager;

	public ResponseHandler(PurchaseManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		PurchaseOrder order = (PurchaseOrder) msg.obj;
		switch (msg.what) {
		case 0:
			PurchaseInitializer.dispatchResult(manager.taskHandler, this, order, msg.arg1);
			break;
		case 2:
			PurchaseInitializer.handleOrderResult(manager.taskHandler, this, order, msg.arg1);
			break;
		default:
			break;
		}
	}
}
