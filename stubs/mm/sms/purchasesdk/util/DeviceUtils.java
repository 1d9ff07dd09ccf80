package mm.sms.purchasesdk.util;

import android.content.Context;
import android.os.Build;

/** Stand-in for the SMS billing SDK's device info (mm.sms.purchasesdk.util): the model name. */
public class DeviceUtils {
	public static String getDeviceInfo(Context context) { return Build.MODEL; }
}
