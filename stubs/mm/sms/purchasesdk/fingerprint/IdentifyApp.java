package mm.sms.purchasesdk.fingerprint;

/**
 * Stand-in for the SMS billing SDK's config decoder (mm.sms.purchasesdk.fingerprint). It decodes nothing: every value
 * comes back null.
 */
public class IdentifyApp {
	public static String decryptPapaya(String s) { return null; }

	public static void saveSMS(String target, String programId, String channelCode, String appId,
			String content) {
	}
}
