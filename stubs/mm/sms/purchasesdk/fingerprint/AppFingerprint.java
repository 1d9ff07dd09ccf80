package mm.sms.purchasesdk.fingerprint;

/** Stand-in for the SMS billing SDK's app fingerprint (mm.sms.purchasesdk.fingerprint). */
public class AppFingerprint {
	public static void init() {
	}
}
