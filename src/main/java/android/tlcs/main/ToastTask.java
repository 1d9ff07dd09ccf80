/*
 * Shows its message as a long Toast on the activity instance; TLCSActivity.showToast posts it to
 * the UI thread.
 */
package android.tlcs.main;

import android.widget.Toast;

class ToastTask implements Runnable {
	private final String message;

	ToastTask(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(TLCSActivity.getInstance(), message, Toast.LENGTH_LONG)
				.show();
	}

}
