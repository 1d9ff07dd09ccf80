/*
 * Shows a purchase screen of four rows, each pairing a value from goldValues with a price from
 * units. Keys and touches move the static selectedIndex or confirm it, and confirming calls
 * startPurchase, which passes a code and a RechargeCallback to GameView.showDialog. handleExit
 * serves as the per-frame tick: after a back request it switches scene, reloading the stage images
 * first when returning to state 1, and otherwise it advances the blink timer and the purchase box.
 * locked is set while assets load, and input, drawing and release are ignored while it is set.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import engine.ui.graphics.Graphics;

public class OptionScene {

	PanelRenderer panel;
	Bitmap icon;
	Bitmap compactBanner;
	Bitmap titleImage;
	Bitmap footerImage;
	Bitmap coinIcon;
	Bitmap rowCoin;
	/**
	 * While true, onKey, draw, handleExit and release do nothing.
	 */
	public boolean locked;
	public boolean closeRequested;
	/**
	 * Static, so every instance shares the selection; resetState returns it to 0.
	 */
	public static int selectedIndex;
	/**
	 * Per-row amounts drawn at the right end of each row, with the same indexes as goldValues.
	 */
	static final int[] units = new int[] { 2, 10, 20, 30 };
	public static final int[] goldValues = new int[] { 20, 110, 240, 400 };
	int rowX;
	int rowY;
	int rowHeight;
	/**
	 * Counts 0 to 12 and wraps, and the selected row is highlighted while it is below 6.
	 */
	int blink;
	public DialogView purchaseBox = new DialogView();

	public String[] rewardTexts = new String[] { "可获得20元宝", "可获得110元宝",
			"可获得240元宝", "可获得400元宝" };

	public OptionScene() {
		// reload already calls resetState, so this second call only resets the same fields again.
		reload();
		resetState();
	}

	public void reload() {
		resetState();
		loadAssets();
	}

	public void resetState() {
		selectedIndex = 0;
		rowX = 150;
		rowY = 130;
		rowHeight = 120;
	}

	public void onKey(int key) {
		if (!locked)
			handleKey(key);
	}

	public void onTouch(int tx, int ty) {
		for (int index = 0; index < units.length; index++) {
			// Row hit boxes use the size of sprite 20, stacked rowHeight apart starting at rowY.
			if (DrawUtil.pointInRect(tx, ty, rowX, rowY + rowHeight * index,
					panel.sprites[20].getWidth(),
					panel.sprites[20].getHeight())) {
				selectedIndex = index;
				// Reuses the key path with DPAD_CENTER (23), so a tapped row starts a purchase
				// unless the purchase box is showing.
				onKey(23);
				return;
			}
		}
		if (DrawUtil.pointInRect(tx, ty, 110 + (panel.getSprites()[14].getWidth() + 50) * 3, 640,
				panel.getSprites()[14].getWidth(),
				panel.getSprites()[14].getHeight())) {
			// The back button box matches the position drawn in drawBanners, and the tap is sent
			// on as the BACK key (4).
			onKey(4);
		}
	}

	public void draw(Graphics graphics) {
		if (!locked)
			drawScreen(graphics);
	}

	public void drawMessage(Graphics graphics, String text) {
		graphics.drawImage(titleImage, 800, 170, 0);
		DrawUtil.drawWrappedText(graphics, text, 776, 190 + titleImage.getHeight(),
				150, 32, 0xffffff, 32, false, 0);
		graphics.drawImage(footerImage, 800, 480, 0);
		// Shows the current GameState.affection, which RechargeCallback increases after a
		// purchase.
		panel.drawDigits(graphics, GameState.affection, 810, 540);
	}

	public void drawScreen(Graphics graphics) {
		panel.drawScreen(graphics);
		panel.drawPanel(graphics, 750, 120, 430, 500);
		drawMessage(graphics, "在商城购买道具时，需要消耗元宝，为何不多储备一些以备不时之需呢？");
		drawBanners(graphics);
		drawRows(graphics);
		if (purchaseBox.isVisible())
			purchaseBox.draw(graphics);
	}

	public void handleKey(int key) {
		// While the box is showing it takes all keys: confirm acts only when its selection is 0,
		// confirm and BACK both close it, and any other key goes to the box.
		if (purchaseBox.isVisible()) {
			if (key == 23 || key == 66) {
				if (purchaseBox.getSelection() == 0)
					startPurchase(selectedIndex);
				purchaseBox.reset();
				GameView.instance.cache.playSound(0);
			} else if (key == 4) {
				purchaseBox.reset();
				GameView.instance.cache.playSound(0);
			} else
				purchaseBox.handleKey(key);
		} else
			switch (key) {
			// Android key codes: 19 and 20 are DPAD up and down, 23 and 66 are centre and enter,
			// and 4 is back.
			case 19:
				if (selectedIndex > 0)
					selectedIndex--;
				break;
			case 20:
				if (selectedIndex < units.length - 1)
					selectedIndex++;
				break;
			case 23:
			case 66:
				startPurchase(selectedIndex);
				break;
			case 4:
				closeRequested = true;
				GameView.instance.cache.playSound(0);
				break;
			}
	}

	public void handleExit() {
		if (!locked)
			if (closeRequested) {
				closeRequested = false;
				// Before going back to state 1 the stage images are reloaded, through the inner
				// stage when stageScene is in state 5 and otherwise through stageScene itself.
				if (GameView.lastState == 1) {
					if (GameView.instance.stageScene.currentState == 5)
						GameView.instance.stageScene.stage.reloadImages();
					else
						GameView.instance.stageScene.reloadImages();
					GameView.instance.switchScene(1);
				} else
					GameView.instance.switchScene(GameView.lastState);
			} else
				update();
	}

	public void release() {
		if (!locked)
			releaseImages();
	}

	public void loadAssets() {
		// locked covers the whole image load, so calls that check it skip work while the bitmaps
		// are being replaced.
		locked = true;
		loadImages();
		locked = false;
	}

	public void loadImages() {
		panel = new PanelRenderer("b3");
		icon = BitmapLoader.loadBitmap("/font/zi_3.png");
		compactBanner = BitmapLoader.loadBitmap("/font/zi_2.png");
		titleImage = BitmapLoader.loadBitmap("/font/zi_22.png");
		footerImage = BitmapLoader.loadBitmap("/font/zi_21.png");
		coinIcon = BitmapLoader.loadBitmap("/font/zi_19.png");
		rowCoin = BitmapLoader.loadBitmap("/font/zi_20.png");
	}

	public void releaseImages() {
		if (panel != null) {
			panel.release();
			panel = null;
		}
		if (icon != null) {
			icon.recycle();
			icon = null;
		}
		if (compactBanner != null) {
			compactBanner.recycle();
			compactBanner = null;
		}
		if (titleImage != null) {
			titleImage.recycle();
			titleImage = null;
		}
		if (footerImage != null) {
			footerImage.recycle();
			footerImage = null;
		}
		if (coinIcon != null) {
			coinIcon.recycle();
			coinIcon = null;
		}
		if (rowCoin != null) {
			rowCoin.recycle();
			rowCoin = null;
		}
	}

	public void update() {
		advanceBlink();
		if (purchaseBox.isVisible())
			purchaseBox.update();
	}

	public void advanceBlink() {
		blink++;
		if (blink > 12)
			blink = 0;
	}

	public void startPurchase(int option) {
		String code;
		switch (option) {
		// Maps row 0 to "029", 1 to "030", 2 to "031" and 3 to "032"; any other index falls back
		// to "029".
		case 0:
			code = "029";
			break;
		case 1:
			code = "030";
			break;
		case 3:
			code = "032";
			break;
		case 2:
			code = "031";
			break;
		default:
			code = "029";
		}
		// The callback keeps the row index so the reward can be worked out when the result
		// arrives.
		GameView.instance.showDialog(code, new RechargeCallback(this, option));
	}

	public void drawBanners(Graphics graphics) {
		// The extra button at x 210 is drawn only when Screen.isCompact is false.
		if (!Screen.isCompact) {
			panel.drawStateButton(graphics, 210, 640, 2, false);
			graphics.drawImage(compactBanner, 210 + (panel.getSprites()[14].getWidth() - compactBanner.getWidth()) / 2, 640
					+ (panel.getSprites()[14].getHeight() - compactBanner.getHeight()) / 2, 0);
		}
		panel.drawStateButton(graphics, 110 + (panel.getSprites()[14].getWidth() + 50) * 3, 640, 2, false);
		graphics.drawImage(icon, 110 + (panel.getSprites()[14].getWidth() - icon.getWidth()) / 2
				+ (panel.getSprites()[14].getWidth() + 50) * 3, 640 + (panel.getSprites()[14].getHeight() - icon.getHeight()) / 2, 0);
	}

	public void drawRows(Graphics graphics) {
		for (int index = 0; index < units.length; index++) {
			// The selected row's highlight is on for 6 of the 13 blink counts.
			panel.drawToggle(graphics, rowX, rowY + rowHeight * index, index == selectedIndex
					&& blink < 6);
			panel.drawDigits(graphics, goldValues[index], rowX + 16,
					rowY + rowHeight * index + (rowHeight -panel.getDigitSheet().getHeight())/2);
			// Puts the coin icon just past the value's digits, taking each digit as a tenth of the
			// digit sheet's width: 110 has three digits, so the icon sits at rowX + 16 + 3 * width
			// / 10.
			graphics.drawImage(coinIcon, rowX + 16+ new StringBuilder(String.valueOf(goldValues[index])).append("").toString().length()*panel.getDigitSheet().getWidth()/10, 
					rowY + (rowHeight -coinIcon.getHeight())/2 + rowHeight * index, 0);
			//画数字
			if (units[index] < 10){
				// Right-aligns the price in a two-digit slot (a fifth of the sheet) before the row
				// coin, and moves single-digit prices right by half a digit (width / 20).
				panel.drawNumberAligned(graphics, new StringBuilder(String.valueOf(units[index])).append("").toString(), (rowX + panel.getSprites()[19].getWidth()) - 16 - rowCoin.getWidth() - panel.getDigitSheet().getWidth()/5 + panel.getDigitSheet().getWidth()/20,
						rowY + (rowHeight -panel.getDigitSheet().getHeight())/2 + rowHeight * index, 0);
			}
			else{
				panel.drawNumberAligned(graphics, new StringBuilder(String.valueOf(units[index])).append("").toString(), (rowX + panel.getSprites()[19].getWidth()) - 16 - rowCoin.getWidth() - panel.getDigitSheet().getWidth()/5,
						rowY + (rowHeight -panel.getDigitSheet().getHeight())/2 + rowHeight * index, 0);
			}
			// The coin sits 16 pixels inside the right edge of sprite 19 and is centred vertically
			// in the row.
			graphics.drawImage(rowCoin, (rowX + panel.getSprites()[19].getWidth()) - 16 - rowCoin.getWidth(), 
					(rowY + (rowHeight -rowCoin.getHeight())/2) + rowHeight * index, 0);
		}
	}
}
