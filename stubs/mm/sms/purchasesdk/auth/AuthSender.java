package mm.sms.purchasesdk.auth;

import android.os.Message;

/**
 * Stand-in for the SMS billing SDK's order sender (mm.sms.purchasesdk.auth). It sends no SMS and answers UNPAID (1201)
 * unless a test has called setPaid(true); then it answers paid (1001).
 */
public class AuthSender {
	private static boolean paid = false;

	public static void setPaid(boolean p) { paid = p; }

	public static void send(AuthInfo info, Message msg) {
		msg.arg1 = paid ? 1001 : 1201;
		msg.sendToTarget();
	}
}
