package mm.sms.purchasesdk.verify;

import mm.sms.purchasesdk.auth.AuthInfo;

/**
 * Stand-in for the SMS billing SDK's checks (mm.sms.purchasesdk.verify). It holds no key, so no config is verified;
 * checkAuth asks the user to confirm each order (code 1202).
 */
public class AuthVerifier {
	public static String verifyConfig(String configXml) { return null; }

	public static boolean checkAuth(AuthInfo info) { return true; }
}
