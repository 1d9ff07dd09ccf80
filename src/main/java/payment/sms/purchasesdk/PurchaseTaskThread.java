/*
 * A worker thread that runs the steps of a purchase: init, auth and order. Each step reports to
 * messageHandler with a message carrying the order and a result code in arg1, using what=0 for
 * init results and what=2 for auth and order results. messageHandler must be set before any step
 * runs.
 */
package payment.sms.purchasesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.stats.StatsReporter;

import mm.sms.purchasesdk.auth.AuthInfo;
import mm.sms.purchasesdk.auth.AuthSender;
import mm.sms.purchasesdk.verify.AuthVerifier;
import mm.sms.purchasesdk.task.TaskState;
import mm.sms.purchasesdk.util.PreferenceStore;
import mm.sms.purchasesdk.util.SdkLog;

public class PurchaseTaskThread extends HandlerThread{
	
	/**
	 * Shared by every order and created on the first auth call; PurchaseInitializer reads it to
	 * fill the auth dialog.
	 */
	private static AuthInfo authInfo = null;
	static  boolean 		debugMode = false;
	Handler 				taskHandler;
	Handler 				messageHandler;
	
	public PurchaseTaskThread(String threadName){
		super(threadName);
		
	}
	
	/**
	 * Reports the init to stats, marks the task as state 1 and clears the last code to -1, then
	 * posts success code 1000.
	 */
	void init2(PurchaseOrder order) {
		SdkLog.debug("TaskThread", "init() called");
		StatsReporter.reportInit(PreferenceStore.getChannel(), PreferenceStore.getAppId(), PreferenceStore.getDeviceId());
		TaskState.state = 1;
		TaskState.begin();
		PreferenceStore.setLastCode(-1);
		Message msg = messageHandler.obtainMessage();
		msg.what = 0;
		msg.obj = order ;	
		msg.arg1 = 1000;
		msg.sendToTarget();
		
	}
	final void sendMessage(PurchaseOrder order, int retCode){
		Message msg = messageHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = retCode;
		msg.obj = order ;	
		msg.sendToTarget();
	}
	/**
	 * A successful auth check sets code 1202; a failed one sends whatever code is current. Both
	 * paths post what=2.
	 */
	final void auth(PurchaseOrder order) {	
		SdkLog.debug("TaskThread", " enter auth  ");
		if (authInfo == null) {
			authInfo = new AuthInfo();
		}
		TaskState.state = 2;
		TaskState.begin();
		if (AuthVerifier.checkAuth(authInfo)) {
			ResultCodes.setCode(1202);
			Message msg = messageHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = ResultCodes.getCode();
			msg.obj = order;
			msg.sendToTarget();
			return;
		} else {
			SdkLog.info("TaskThread", "AuthManager checkAuth ret = null.code=" + ResultCodes.getCode());
			Message msg = messageHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = ResultCodes.getCode();
			msg.obj = order;
			msg.sendToTarget();
		}
		
		return;
	}
	
	public static AuthInfo getAuthInfo() {
		return authInfo;
	}

	/**
	 * The order message is built here but handed to AuthSender together with authInfo, which
	 * decides when it is sent.
	 */
	final void order(PurchaseOrder order) {	
		SdkLog.debug("TaskThread", " enter order  ");
		PreferenceStore.setOrderDone(Boolean.valueOf(false));
		Message msg = messageHandler.obtainMessage();
		msg.what = 2;
		msg.arg1 = ResultCodes.getCode();
		msg.obj = order;
		AuthSender.send(authInfo, msg);
		return;
	}
	public static boolean isDebug() {
		return debugMode;
	}
	
	/**
	 * Call only after start(), because getLooper waits for the thread's looper.
	 */
	public void createTaskHandler() {
		taskHandler = new TaskHandler(this, getLooper());
	}
	/**
	 * Lazily builds the handler if createTaskHandler has not been called yet.
	 */
	public Handler getTaskHandler() {
		if(taskHandler == null) {
			createTaskHandler();
		}
		return taskHandler;
	}
	public void setMessageHandler(Handler handler) {
		this.messageHandler = handler;
	}
	
}
