/*
 * Handler bound to the looper of the thread that builds it. It shows message code 10000 as a long
 * Toast with the initialization prefix and ignores all other codes.
 */
package android.tlcs.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class InitMessageHandler extends Handler {

	private TLCSActivity activity;

	public InitMessageHandler(Activity activity) {
		super();
		this.activity = (TLCSActivity) activity;
	}
	
	private void showToast(String msg) {
		Toast.makeText(activity, "初始化："+msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10000:
			// obj must be a String, or the cast throws ClassCastException.
			String resultMessage = (String) msg.obj;//获取返回的初始化信息
			showToast(resultMessage);//弹出Toast信息
			break;

		default:
			break;
		}
	}
}
