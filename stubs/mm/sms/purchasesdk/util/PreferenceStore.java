package mm.sms.purchasesdk.util;

import android.content.Context;

/**
 * Stand-in for the SMS billing SDK's store of app, device and order state (mm.sms.purchasesdk.util). isBusy takes the
 * one pending slot for a task type; clearPending frees it.
 */
public class PreferenceStore {
	public static int taskType;
	private static boolean pending;
	private static String deviceInfo, programId, channel, channelCode, appId, appKey, userData,
			paycode, sessionId;
	private static Boolean deviceChecked, configMissing, orderDone;
	private static int lastCode, orderCount;
	private static Context context;

	public static void setDeviceInfo(String s) { deviceInfo = s; }
	public static void setDeviceChecked(Boolean b) { deviceChecked = b; }
	public static void setConfigMissing(Boolean b) { configMissing = b; }
	public static void setProgramId(String s) { programId = s; }
	public static void setChannel(String s) { channel = s; }
	public static void setChannelCode(String s) { channelCode = s; }
	public static void setAppInfo(String id, String key) { appId = id; appKey = key; }
	public static void setLastCode(int c) { lastCode = c; }
	public static void setUserData(String s) { userData = s; }
	public static void setContext(Context c) { context = c; }
	public static void setPaycode(String s) { paycode = s; }
	public static void setOrderCount(int n) { orderCount = n; }
	public static void setSessionId(String s) { sessionId = s; }
	public static void setOrderDone(Boolean b) { orderDone = b; }

	public static String getAppId() { return appId; }
	public static String getAppKey() { return appKey; }
	public static String getPaycode() { return paycode; }
	public static String getTradeId() { return sessionId; }
	public static String getChannel() { return channel; }
	public static String getDeviceId() { return deviceInfo; }
	public static String getProgramId() { return programId; }
	public static String getChannelCode() { return channelCode; }
	public static String getSmsTarget() { return null; }
	public static String getSmsContent() { return null; }

	/** Ready once the app keys and the device are known. */
	public static boolean isReady() { return appId != null && deviceInfo != null; }
	public static boolean isSmsReady() { return Boolean.TRUE.equals(deviceChecked); }
	public static boolean shouldSaveSms() { return false; }

	public static synchronized boolean isBusy(int type) {
		if (pending) {
			return true;
		}
		pending = true;
		taskType = type;
		return false;
	}

	public static synchronized void clearPending() { pending = false; }

	public static String createSessionId() { return Long.toString(System.currentTimeMillis()); }

	public static void resetState() {
		lastCode = 0;
		orderDone = Boolean.FALSE;
	}
}
