/*
 * Turns a chosen item slot into a credited item count and a result dialog. selectSlot stores the
 * slot, flags a pending action and hands the slot to GameView.handleStorageEvent. resolvePending,
 * polled by the caller, then runs commitPurchase, which waits for IptvManager.resultReady before
 * crediting GameState.props or showing a failure dialog. Key input goes to handleConfirm while
 * choiceBox is visible, and to handleKey otherwise.
 */
package android.tlcs.dialog;

import android.tlcs.data.GameState;
import android.tlcs.iptv.IptvManager;
import android.tlcs.main.GameView;

import engine.ui.graphics.Graphics;

public class ItemPanel {
	public DialogView choiceBox;
	String[] itemImageNames;
	String[] itemNames;
	private boolean locked;
	private boolean awaitingReward;
	private boolean awaitingUse;
	boolean awaitingAction;
	private int slot;
	String priceText;

	public ItemPanel() {
		this.choiceBox = new DialogView();
		this.itemImageNames = new String[] { "u_58.png", "daoju3.png",
				"daoju6.png", "daoju7.png", "daoju8.png", "daoju9.png",
				"daoju10.png", "daoju11.png", "daoju12.png", "daoju13.png",
				"daoju14.png", "daoju15.png", "daoju16.png", "daoju17.png",
				"daoju18.png", "daoju19.png", "daoju20.png", "daoju21.png",
				"daoju22.png", "daoju23.png", "daoju24.png" };
		this.itemNames = new String[] {
				"\u7a00\u6709\u7684\u5b9d\u7bb1",
				"\u7a00\u4e16\u7684\u7ecf\u9a8c\u5b9d\u77f3",
				"\u7a00\u4e16\u7684\u953b\u9020\u5b9d\u77f3",
				"\u9b54\u529b\u9ab0\u5b50",
				"\u9f99\u8840\u4e4b\u74f6",
				"\u5e78\u8fd0\u4e09\u53f6\u8349",
				"\u795e\u79d8\u5de5\u5320\u9524",
				"\u5f81\u6536\u4ee4",
				"\u6311\u6218\u4e66",
				"\u9152\u5e2d\u5361",
				"\u76db\u5bb4\u5361",
				"\u9635\u6cd5\u795e\u77f3",
				"\u8d44\u8d28\u795e\u77f3",
				"\u65f6\u95f4\u9b54\u74f6",
				"\u4efb\u52a1\u5237\u65b0\u5377\u8f74",
				"\u7ade\u6280\u573a\u5237\u65b0\u5377\u8f74",
				"\u4efb\u52a1\u5b8c\u6210\u5377\u8f74",
				"\u671b\u8fdc\u955c",
				"\u5f69\u8679\u74f6",
				"\u5929\u4f7f\u4e4b\u6cea",
				"\u5723\u6c34" };
		this.priceText = "2\u5143";
	}

	/**
	 * Only one flag is served per call, in priority order. awaitingAction stays set until
	 * commitPurchase sees a result, so awaitingUse and awaitingReward wait behind it.
	 */
	public void resolvePending() {
		if (this.awaitingAction) {
			this.commitPurchase();
		} else if (this.awaitingUse) {
			this.awaitingUse = false;
			GameView.instance.stageScene.changeState(0);
		} else if (this.awaitingReward) {
			this.awaitingReward = false;
			GameView.instance.switchScene(23);
		}
	}

	public void selectSlot(int slotIndex) {
		this.slot = slotIndex;
		this.awaitingAction = true;
		GameView.instance.handleStorageEvent(this.slot);
	}

	public void draw(Graphics graphics) {
		// Dialog state 18 is not drawn, although handleConfirm still accepts Enter in that state.
		if (this.choiceBox.isVisible() && this.choiceBox.getState() != 18) {
			this.choiceBox.draw(graphics);
		}
	}

	public void checkArrival() {
		if (GameView.instance.stageScene == null)
			return;
		if (GameView.instance.stageScene.currentState == 8) {
			this.awaitingUse = true;
		}
	}

	public void handleKey(int keyCode) {
		if (this.locked) {
			return;
		}
		switch (keyCode) {
		case 4: {
			this.checkArrival();
		}
		}
	}

	public void commitPurchase() {
		if (IptvManager.resultReady) {
			IptvManager.resultReady = false;
			if (GameView.saveStore.isValidCode(IptvManager.resultMessage)) {
				// slots 1 and 2 map to fixed props, the rest are offset by 3
				if (this.slot == 0) {
					this.awaitingReward = true;
				} else if (this.slot == 1) {
					GameState.props[2] += 1 * IptvManager.resultCode;
				} else if (this.slot == 2) {
					GameState.props[5] += 1 * IptvManager.resultCode;
				} else {
					GameState.props[this.slot + 3] += 1 * IptvManager.resultCode;
				}
				GameView.saveGameData();
				// This also raises awaitingUse when the stage is in state 8, so after such a
				// credit the next resolvePending returns that stage to state 0.
				this.checkArrival();
				this.choiceBox
						.showConfirm(
								"",
								(byte) 20,
								(byte) 0);
				this.choiceBox.start();
			} else if (IptvManager.resultMessage.equals("1212306")) {
				this.choiceBox
						.showConfirm(
								"",
								(byte) 22,
								(byte) 0);
				this.choiceBox.start();
			} else if (IptvManager.resultMessage.equals("1212305")) {
				this.choiceBox
						.showConfirm(
								"",
								(byte) 23,
								(byte) 0);
				this.choiceBox.start();
			} else {
				this.choiceBox
						.showConfirm(
								"",
								(byte) 21,
								(byte) 0);
				this.choiceBox.start();
			}
			// The flag is cleared only once a result has arrived; without a result the call does
			// nothing and the action stays pending.
			this.awaitingAction = false;
		}
	}

	public void handleKeyInput(int keyCode) {
		if (this.choiceBox.isVisible()) {
			this.handleConfirm(keyCode);
		} else {
			this.handleKey(keyCode);
		}
	}

	public void handleConfirm(int keyCode) {
		// 23 and 66 are Android's DPAD_CENTER and ENTER key codes; every other key is passed to
		// the dialog itself.
		if (keyCode != 23 && keyCode != 66) {
			this.choiceBox.handleKey(keyCode);
		} else if (this.choiceBox.getState() == 18
				|| this.choiceBox.getState() == 2) {
			if (this.choiceBox.getKind() == 1) {
				if (this.choiceBox.getSelection() == 0) {
					// Choosing the first option of a kind 1 dialog repeats the request for the
					// same slot, just as selectSlot does.
					this.awaitingAction = true;
					GameView.instance.handleStorageEvent(this.slot);
				}
				this.choiceBox.reset();
			}
		} else if (this.choiceBox.getState() == 1) {
			this.choiceBox.reset();
		}
	}
}
