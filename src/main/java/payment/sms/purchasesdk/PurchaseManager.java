/*
 * The lazily created entry point for SMS purchases. Its constructor starts a task thread and a
 * response thread and links their handlers, so work posted to taskHandler reports back through
 * responseHandler. order and orderProduct check their arguments, refuse to start while another
 * request is busy, run PurchaseInitializer's checks, and then post a what=0 message carrying a new
 * PurchaseOrder to the task thread. Argument errors are thrown unchecked through sneakyThrow.
 */
package payment.sms.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.Toast;

import mm.sms.purchasesdk.ui.DialogController;
import mm.sms.purchasesdk.util.PreferenceStore;
import mm.sms.purchasesdk.util.SdkLog;
import mm.sms.purchasesdk.fingerprint.IdentifyApp;
import mm.sms.purchasesdk.sms.SMSReceiver;
import mm.sms.purchasesdk.sms.SmsOrderChecker;

public class PurchaseManager {
	
	public static final String TAG = PurchaseManager.class.getSimpleName();
	
	private SMSReceiver receiver = null;
	
	/**
	 * Created on first use by getInstance and kept for the life of the process, along with both
	 * threads.
	 */
	private static PurchaseManager instance;
	Handler taskHandler;
	Handler responseHandler;
	private PurchaseTaskThread taskThread;
	private HandlerThread responseThread;
	
	/**
	 * The task thread must be started before createTaskHandler, because the handler needs the
	 * thread's looper. The response handler must be set on the task thread before any task is
	 * posted.
	 */
	private PurchaseManager() {
		taskThread = new PurchaseTaskThread("purchase-task");
		taskThread.start();
		taskThread.createTaskHandler();
		
		responseThread = new HandlerThread("Response-thread");
		responseThread.start();
		receiver = new SMSReceiver();
		responseHandler = new ResponseHandler(this, responseThread.getLooper());
		taskThread.setMessageHandler(responseHandler);
		taskHandler = taskThread.getTaskHandler();
	}

	public static String getResultMessage(int code) {
		return ResultCodes.getMessage(code);
	}

	public static PurchaseManager getInstance() {
		if (instance == null) {
			instance = new PurchaseManager();
		}
		return instance;
	}

	/**
	 * Arguments are checked in a fixed order: context, then listener, paycode, count and payload.
	 * The SMS receiver is registered after the context check, so a later failure leaves it
	 * registered.
	 */
	private synchronized void doOrder(Context context,
			String pCode, int orderCout, boolean startProduct,
			OnPurchaseListener listener, String payload) {
		SdkLog.debug(TAG, "enter order "); 
		if(null == context || !(context instanceof Activity)) {
			try {
				throw new Exception("Context Object is null or Context Object is not instance of Activity");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		registerSmsReceiver(context);
		if (listener == null) {
			try {
				throw new Exception("OnPurchaseListener Object is null");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}

		if (pCode == null || pCode.trim().length() == 0) {
			try {
				throw new Exception("Paycode is null");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		
		if (orderCout <= 0) {
			try {
				throw new Exception("orderCout must be greater than 0 ");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		
		// Only the trimmed length is limited, so 17 characters including a trailing space pass;
		// the error message reports the untrimmed length.
		if (payload != null && payload.trim().length() > 16) {
			try {
				throw new Exception(
						"UserData Error! UserData's length must be less than 16."
								+ "You have input " + payload.length()
								+ " bytes");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		if(payload == null) {
			PreferenceStore.setUserData("");
		} else {
			PreferenceStore.setUserData(payload);
		}
		// Busy state is checked after the user data is stored, so a rejected request still
		// overwrites the stored user data.
		if (PreferenceStore.isBusy(2)) {
			Toast.makeText(context, "尊敬的用户，已有其他支付请求正在发送。", Toast.LENGTH_SHORT).show();
			return;
		}

		SdkLog.debug(TAG, "enter order 1");
		PreferenceStore.setContext(context);
		PreferenceStore.setPaycode(pCode);
		PreferenceStore.setOrderCount(orderCout);
		// State is reset only after the paycode and count are stored, and before a new order
		// object is built.
		PreferenceStore.resetState();
		
		PurchaseOrder order = new PurchaseOrder(listener, taskHandler, responseHandler);
		if(receiver == null) {
			receiver = new SMSReceiver();
		}
		// A nonzero init result or a failed key check is shown as a dialog, and nothing is posted
		// to the task thread.
		int i = PurchaseInitializer.checkInit(context);
		if(i != 0) {
			order.showDialog(i, null);
		} else {
			i = PurchaseInitializer.checkAppKeys(context);
			if(i != 1000) {
				order.showDialog(i, null);
			} else {
				// A fresh session id is created for each order that passes every check, just
				// before the task message is sent.
				PreferenceStore.setSessionId(PreferenceStore.createSessionId());
			Message msg = taskHandler.obtainMessage();
			msg.what = 0;
			msg.obj = order ;	
				msg.sendToTarget();	
				SdkLog.debug(TAG, "leave order ");
			}
		}
	}
	
	/**
	 * Listens for the sent and delivered SMS actions on the given context; a matching
	 * unregisterSmsReceiver call is needed to release it.
	 */
	public void registerSmsReceiver(Context c) {
		IntentFilter intent = new IntentFilter(SMSReceiver.SENT_ACTION);
		intent.addAction(SMSReceiver.DELIVERED_ACTION);
		c.registerReceiver(receiver, intent);
	}
	public void order(Context context, String pCode,
			OnPurchaseListener listener) {
		doOrder(context, pCode, 1, false, listener, null);

	}
	/**
	 * Runs the same checks as an order but without paycode, count or payload. Failures are
	 * reported through onInitFinish instead of a dialog.
	 */
	public synchronized void orderProduct(Context context, OnPurchaseListener listener) {
		if(null == context || !(context instanceof Activity)) {
			try {
				throw new Exception("Context Object is null or Context Object is not instance of Activity");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		if (listener == null) {
			try {
				throw new Exception("OnPurchaseListener Object is null");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		if (PreferenceStore.isBusy(0)) {
			Toast.makeText(context, "尊敬的用户，已有其他支付请求正在发送。", Toast.LENGTH_SHORT).show();
			return;
		}
		PreferenceStore.setContext(context);
		
		PurchaseOrder order = new PurchaseOrder(listener, taskHandler, responseHandler);
		if(receiver == null) {
			receiver = new SMSReceiver();
		}
		PreferenceStore.resetState();
		int i = PurchaseInitializer.checkInit(context);
		if(i != 0) {
			order.onInitFinish(i);
		} else {
			i = PurchaseInitializer.checkAppKeys(context);
			if(i != 1000) {
				order.onInitFinish(i);
			} else {
				SmsOrderChecker orderChecker = new SmsOrderChecker();
				final int checkerRet = orderChecker.check();
				// Code 1104 from the SMS checker shows a warning and may save the SMS details, but
				// the task message is still posted afterwards.
				if(checkerRet == 1104) {
					DialogController.getInstance().showSmsWarning(taskHandler, responseHandler, order);	
					if(PreferenceStore.shouldSaveSms()) {
						IdentifyApp.saveSMS(
								PreferenceStore.getSmsTarget(), 
								PreferenceStore.getProgramId(), 
								PreferenceStore.getChannelCode(),
								PreferenceStore.getAppId(),
								PreferenceStore.getSmsContent()
								);
					}
				}
				Message msg = taskHandler.obtainMessage();
				msg.what = 0;
				msg.obj = order ;	
				msg.sendToTarget();	
			}
		}
	}

	/**
	 * Null or blank credentials throw; otherwise they are stored trimmed, so " id " is saved as
	 * "id".
	 */
	public void setAppCredentials(String appId, String appKey) {
		if(appId == null || appKey == null) {
			try {
				throw new Exception("invalid app parameter, pls check it");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		
		if(appId.trim().length() == 0 || appKey.trim().length() == 0) {
			try {
				throw new Exception("invalid app parameter, pls check it");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		// Logging is initialized here, so it is ready before any order runs.
		SdkLog.init();
		PreferenceStore.setAppInfo(appId.trim(), appKey.trim());
	}

	/**
	 * A receiver is created if none exists, so the unregister call always has a non-null argument.
	 */
	public void unregisterSmsReceiver(Context c) {
		if(receiver == null) {
			receiver = new SMSReceiver();
		}
		c.unregisterReceiver(receiver);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast erases to Throwable, so a checked exception leaves without a throws clause; the
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
