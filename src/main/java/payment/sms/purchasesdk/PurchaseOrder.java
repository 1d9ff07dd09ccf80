/*
 * Carries one purchase request's listener, result code and extras between the manager, the worker
 * threads and the dialog layer. showDialog hands the order to the dialog controller;
 * onBillingFinish and onInitFinish reset shared purchase state and then call the listener.
 */
package payment.sms.purchasesdk;

import android.os.Handler;

import java.util.HashMap;

import mm.sms.purchasesdk.ui.DialogController;
import mm.sms.purchasesdk.ui.SessionState;
import mm.sms.purchasesdk.util.PreferenceStore;
import mm.sms.purchasesdk.util.SdkLog;
import mm.sms.purchasesdk.sms.SmsState;

public class PurchaseOrder {
	private OnPurchaseListener listener;
	private int resultCode;
	private Handler purchaseHandler;
	private Handler responseHandler;
	private HashMap extras;
	private static int instanceCount = 0;
	
	public PurchaseOrder(OnPurchaseListener lit, Handler pHandler, Handler responHandler) {
		listener = lit;
		extras = null;
		resultCode = 0;
		purchaseHandler = pHandler;
		responseHandler = responHandler;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int retCode) {
		resultCode = retCode;
	}

	/**
	 * The given extras replace any earlier ones and are later passed on to the listener by
	 * onBillingFinish.
	 */
	public void showDialog(int resultCode, HashMap extras) {
		SdkLog.info("onDialogShow", (new StringBuilder())
				.append("code=").append(resultCode).toString());
		this.extras = extras;
		DialogController.getInstance().showResult(resultCode, this,
				purchaseHandler, responseHandler, this.extras);
		
		PreferenceStore.setLastCode(resultCode);
		
	}

	public void setExtras(HashMap m) {
		extras = m;
	}

	/**
	 * Shared state is reset (dialog dismissed, order marked done, pending cleared, session and SMS
	 * state updated) before the listener runs, so a new order started from the callback sees a
	 * finished state.
	 */
	public void onBillingFinish() {
		SdkLog.info("onBillingfinish", (new StringBuilder()).append(
				"code=").append(resultCode).append(".").append(ResultCodes.getMessage(resultCode))
				.toString());
		
		DialogController.getInstance().dismiss();
		
		PreferenceStore.setOrderDone(Boolean.valueOf(true));
		PreferenceStore.clearPending();
		
		SessionState.reset();
		PreferenceStore.setLastCode(resultCode);
		SmsState.setFinished(true);
		
		listener.onBillingFinish(resultCode, extras);
	}
	
	/**
	 * The code given here goes to the listener, while the last stored code is taken from
	 * resultCode.
	 */
	public void onInitFinish(int code) {
		SdkLog.info("onInitFinish", (new StringBuilder())
				.append("code=").append(code).append(".")
				.append(ResultCodes.getMessage(code)).toString());
		PreferenceStore.clearPending();
		
		PreferenceStore.setLastCode(resultCode);
		
		listener.onInitFinish(code);
	}
}
