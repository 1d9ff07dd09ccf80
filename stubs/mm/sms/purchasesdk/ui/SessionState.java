package mm.sms.purchasesdk.ui;

/** Stand-in for the SMS billing SDK's dialog session state (mm.sms.purchasesdk.ui). */
public class SessionState {
	public static void reset() {
	}
}
