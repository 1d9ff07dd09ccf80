package mm.sms.purchasesdk.util;

import android.content.Context;

/** Stand-in for the SMS billing SDK's device check (mm.sms.purchasesdk.util): every device passes. */
public class DeviceChecker {
	public static boolean check(Context context) { return true; }
}
