/*
 * Copies a dialog's outcome into IptvManager's static result fields and hides the overlay. onRetry
 * is handled exactly like onResult, and onResultWithCode stores the marker string instead of the
 * message.
 */
package android.tlcs.iptv;

import android.tlcs.main.GameView;

class ResultHandler implements RequestCallback {
	final IptvManager owner;

	ResultHandler(IptvManager owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String message) {
		IptvManager.resultReady = true;
		IptvManager.resultMessage = message;
		GameView.overlay.hide();
	}

	@Override
	public void onResultWithCode(String message, int code) {
		IptvManager.resultCode = code;
		IptvManager.resultReady = true;
		IptvManager.resultMessage = "1212200";
		GameView.overlay.hide();
	}

	@Override
	public void onRetry(String message) {
		onResult(message);
	}
}
