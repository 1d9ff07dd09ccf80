/*
 * Stores and reads named boolean flags in the app's private "userDefault_mjxy" SharedPreferences
 * file, reached through the activity that TLCSActivity.getInstance() returns.
 */
package android.tlcs.data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.tlcs.main.TLCSActivity;

public class UserPrefs {

	public static void setFlag(String flag, boolean value) {
		SharedPreferences.Editor editor = TLCSActivity
				.getInstance()
				.getSharedPreferences("userDefault_mjxy", Activity.MODE_PRIVATE)
				.edit();
		editor.putBoolean(flag, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public static boolean getFlag(String flag) {
		// A flag that was never set reads as false.
		return TLCSActivity
				.getInstance()
				.getSharedPreferences("userDefault_mjxy", Activity.MODE_PRIVATE)
				.getBoolean(flag, false);
	}
	
}
