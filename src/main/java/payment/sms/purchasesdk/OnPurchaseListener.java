/*
 * Callback interface with no state of its own: the end of init and the end of billing each deliver
 * an integer result code.
 */
package payment.sms.purchasesdk;

import java.util.HashMap;

/**
 * Told by PurchaseOrder when init ends (onInitFinish) and when an order ends (onBillingFinish),
 * with the result code and the extras shown in the result dialog.
 */
public interface OnPurchaseListener {
	public void onInitFinish(int code);

	public void onBillingFinish(int code, HashMap extras);
}
