/*
 * A purchase option scene: its back key only sets closeRequested, which the owning shop checks
 * after each frame.
 */
package android.tlcs.dialog;

import android.view.KeyEvent;

class PurchaseScene extends OptionScene {
	final ShopScene owner;
	boolean closeRequested;

	public PurchaseScene(ShopScene shop) {
		this.owner = shop;
	}
	
	@Override
	public void onKey(int keyCode){
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeRequested = true;
			break;
		default:
			super.onKey(keyCode);
			break;
		}
	}


}
