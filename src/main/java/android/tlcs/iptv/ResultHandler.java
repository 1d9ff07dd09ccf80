package android.tlcs.iptv;

import android.tlcs.main.GameView;

class ResultHandler implements RequestCallback {
	final IptvManager owner;

	ResultHandler(IptvManager paramMenuController) {
		this.owner = paramMenuController;
	}

	@Override
	public void onResult(String paramString) {
		// Sets the ready flag and stores the message; the loading overlay shown by queryChannel is
		// hidden here.
		IptvManager.resultReady = true;
		IptvManager.resultMessage = paramString;
		GameView.overlay.hide();
	}

	@Override
	public void onResultWithCode(String paramString, int paramInt) {
		// The given string is discarded; the message is the fixed marker, and only the code is
		// kept.
		IptvManager.resultCode = paramInt;
		IptvManager.resultReady = true;
		IptvManager.resultMessage = "1212200";
		GameView.overlay.hide();
	}

	@Override
	public void onRetry(String paramString) {
		// A retry is reported exactly like a plain result.
		onResult(paramString);
	}
}
