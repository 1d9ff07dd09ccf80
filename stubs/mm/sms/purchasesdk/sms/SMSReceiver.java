package mm.sms.purchasesdk.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the SMS billing SDK's SMS sent/delivered receiver (mm.sms.purchasesdk.sms). No SMS is sent here. */
public class SMSReceiver extends BroadcastReceiver {
	public static final String SENT_ACTION = "mm.sms.purchasesdk.SMS_SENT";
	public static final String DELIVERED_ACTION = "mm.sms.purchasesdk.SMS_DELIVERED";

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
