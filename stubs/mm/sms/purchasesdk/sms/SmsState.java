package mm.sms.purchasesdk.sms;

/** Stand-in for the SMS billing SDK's SMS state (mm.sms.purchasesdk.sms). */
public class SmsState {
	public static boolean finished;

	public static void setFinished(boolean b) { finished = b; }
}
