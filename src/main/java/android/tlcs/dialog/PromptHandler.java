/*
 * Receives the result of a claim request for a CardPickView: every outcome sets the view's
 * claimPending flag, and only onResultWithCode also sets claimAll. onRetry behaves the same as
 * onResult, which shows a toast.
 */
package android.tlcs.dialog;

import android.tlcs.iptv.RequestCallback;
import android.tlcs.main.TLCSActivity;

class PromptHandler implements RequestCallback {

	final CardPickView owner;

	PromptHandler(CardPickView owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(String result) {
		TLCSActivity.showToast("\u9886\u53d6\u5931\u8d25!");
		owner.claimPending = true;
	}

	@Override
	public void onResultWithCode(String result, int code) {
		owner.claimAll = true;
		owner.claimPending = true;
	}

	@Override
	public void onRetry(String result) {
		onResult(result);
	}

}
