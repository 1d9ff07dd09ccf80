package mm.sms.purchasesdk.util;

import android.util.Log;

/** Stand-in for the SMS billing SDK's log (mm.sms.purchasesdk.util), written to android.util.Log. */
public class SdkLog {
	public static void init() {
	}

	public static void debug(String tag, String msg) { Log.d(tag, msg); }
	public static void info(String tag, String msg) { Log.i(tag, msg); }
	public static void error(String tag, String msg, Throwable t) { Log.e(tag, msg, t); }
}
