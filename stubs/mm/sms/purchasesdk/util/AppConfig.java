package mm.sms.purchasesdk.util;

/** Stand-in for the SMS billing SDK's app settings (mm.sms.purchasesdk.util). */
public class AppConfig {
	public static String packageName;

	public static void setPackageName(String name) { packageName = name; }
}
