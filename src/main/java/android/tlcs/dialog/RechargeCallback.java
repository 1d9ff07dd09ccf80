/*
 * Handles the result of a recharge request started by OptionScene.startPurchase. On success it
 * adds code times the row's value from goldValues to GameState.affection and shows a toast; the
 * other outcomes only show a toast.
 */
package android.tlcs.dialog;

import android.tlcs.data.GameState;
import android.tlcs.iptv.RequestCallback;
import android.tlcs.main.TLCSActivity;

class RechargeCallback implements RequestCallback {

	final OptionScene owner;

	private final int option;
	
	RechargeCallback(OptionScene owner, int option) {
		this.owner = owner;
		this.option = option;
	}

	@Override
	public void onResult(String result) {
		TLCSActivity.showToast("\u5145\u503C\u5931\u8D25!" + result);
	}

	@Override
	public void onResultWithCode(String result, int code) {
		// Row 1 with code 2 adds 220. An index outside 0 to 3 leaves the reward at 0, but the
		// toast is still shown.
		int reward = 0;
		switch (option) {
		case 0:
			reward = code * 20;
			break;
		case 1:
			reward = code * 110;
			break;
		case 3:
			reward = code * 400;
			break;
		case 2:
			reward = code * 240;
			break;
		}
		GameState.affection += reward;
		TLCSActivity.showToast("\u5145\u503C\u6210\u529F!\u83B7\u5F97" + reward
				+ "\u5143\u5B9D");
	}

	@Override
	public void onRetry(String result) {
		TLCSActivity.showToast("\u5145\u503C\u5931\u8D25!");
	}

}
