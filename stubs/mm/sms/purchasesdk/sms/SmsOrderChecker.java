package mm.sms.purchasesdk.sms;

/** Stand-in for the SMS billing SDK's check for earlier unsent orders (mm.sms.purchasesdk.sms): there are none. */
public class SmsOrderChecker {
	public int check() { return 0; }
}
