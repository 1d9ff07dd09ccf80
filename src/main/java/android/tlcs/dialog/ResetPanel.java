/*
 * Lets the hero selected in FormationScreen2 have its four stats (hp, physical attack, magic
 * attack, agility) rerolled, then kept or discarded. Mode 0 shows the saved values; confirming the
 * left button spends one props[15] and rolls, or offers more through effectManager when none are
 * left. Mode 1 adds a column of rolled values: the left button asks to save them into
 * GameState.heroInfo, and the right button returns to mode 0. Touch and keys share choiceBox, and
 * hasPendingChange makes the next update switch to scene 17.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;

import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.view.KeyEvent;

import engine.ui.graphics.Graphics;

import java.lang.reflect.Array;

public class ResetPanel {
	/**
	 * 0 shows the saved stats only; 1 also shows a rolled set awaiting save. Change it only
	 * through setMode, so that the matching button bitmaps get loaded.
	 */
	private int mode;
	/**
	 * Starts at -1 so the first setMode call has no earlier bitmaps to release.
	 */
	private int lastMode = -1;
	/**
	 * 0 is the left button at x 600 and 1 is the right button at x 950. Touch and DPAD keys set
	 * it, and setMode resets it.
	 */
	private int cursor;
	/**
	 * update counts this from 0 to 19. The cursor's button is drawn highlighted only while the
	 * count is below 10, so it blinks in cycles of 20 updates.
	 */
	private int blinkTimer;
	/**
	 * Set when the panel should close; update clears it and switches to scene 17 on the next tick.
	 */
	public boolean hasPendingChange;
	/**
	 * ranges[0][i] and ranges[1][i] are the lower and upper bounds of stat i, in the order hp,
	 * physical attack, magic attack, agility.
	 */
	private int[][] ranges;
	private int[] currentValues;
	private int[] rolledValues;
	Hero hero;
	Bitmap leftIcon;
	Bitmap rightIcon;
	Bitmap hpIcon;
	Bitmap magicIcon;
	Bitmap atkIcon;
	Bitmap spdIcon;
	Bitmap leftBtnMode0;
	Bitmap rightBtnMode0;
	Bitmap leftBtnMode1;
	Bitmap rightBtnMode1;
	PanelRenderer uiSheet;
	DialogView choiceBox;
	boolean hasSecondColumn;
	private final int SLOT_LEFT = 0;
	private final int SLOT_RIGHT = 1;

	public ResetPanel() {
		// The hero is read only here, so showing another hero needs a new instance.
		this.hero = FormationScreen2.units[FormationScreen2.selectedIndex];
		this.loadImages();
		this.initRanges();
		// mode is still 0 at this point, so the panel opens in view mode.
		this.setMode(this.mode);
	}

	private void rollValues() {
		for (int i = 0; i < this.rolledValues.length; ++i) {
			// Each value lands in [lower, upper - 1]. With baseHp 100 the range is 50..150, so hp
			// comes out between 50 and 149.
			this.rolledValues[i] = this.ranges[0][i]
					+ Math.abs(DrawUtil.random.nextInt())
					% (this.ranges[1][i] - this.ranges[0][i]);
		}
	}

	private void commitValues() {
		// stat columns of a hero's saved row start at index 2
		for (int i = 0; i < this.rolledValues.length; ++i) {
			// hero.id is 1-based, so hero 1 writes row 0, columns 2 to 5.
			GameState.heroInfo[this.hero.id - 1][i + 2] = this.rolledValues[i];
		}
	}

	public void loadImages() {
		this.choiceBox = new DialogView();
		this.uiSheet = new PanelRenderer("b12");
		this.leftIcon = BitmapLoader.loadBitmap("/font/zi_23.png");
		this.rightIcon = BitmapLoader.loadBitmap("/font/zi_24.png");
		this.hpIcon = BitmapLoader.loadBitmap("/font/zi_10.png");
		this.atkIcon = BitmapLoader.loadBitmap("/font/zi_11.png");
		this.magicIcon = BitmapLoader.loadBitmap("/font/zi_12.png");
		this.spdIcon = BitmapLoader.loadBitmap("/font/zi_13.png");
	}

	/**
	 * Releases the buttons of lastMode before loading those of newMode, so at most one pair of
	 * mode buttons is held. Calling it with the current mode reloads that pair.
	 */
	public void setMode(int newMode) {
		this.cursor = 0;
		switch (this.lastMode) {
		case 0: {
			if (this.leftBtnMode0 != null) {
				this.leftBtnMode0.recycle();
				this.leftBtnMode0 = null;
			}
			if (this.rightBtnMode0 != null) {
				this.rightBtnMode0.recycle();
				this.rightBtnMode0 = null;
			}
			break;
		}
		case 1: {
			if (this.leftBtnMode1 != null) {
				this.leftBtnMode1.recycle();
				this.leftBtnMode1 = null;
			}
			if (this.rightBtnMode1 != null) {
				this.rightBtnMode1.recycle();
				this.rightBtnMode1 = null;
			}
		}
		}
		this.lastMode = newMode;
		this.mode = newMode;
		switch (this.mode) {
		case 0: {
			this.hasSecondColumn = false;
			this.leftBtnMode0 = BitmapLoader.loadBitmap("/font/zi_33.png");
			this.rightBtnMode0 = BitmapLoader.loadBitmap("/font/zi_3.png");
			break;
		}
		case 1: {
			this.hasSecondColumn = true;
			this.leftBtnMode1 = BitmapLoader.loadBitmap("/font/zi_35.png");
			this.rightBtnMode1 = BitmapLoader.loadBitmap("/font/zi_37.png");
		}
		}
	}

	public void handleTouch(int touchX, int touchY) {
		if (this.choiceBox.isVisible()) {
			switch (this.mode) {
			case 0: {
				if (this.choiceBox.getState() == 1) {
					// In state 1 only a tap on button 0 matters, and it just closes the dialog.
					if (!this.choiceBox.handleTap(0, touchX, touchY))
						break;
					this.choiceBox.reset();
					break;
				}
				if (this.choiceBox.getState() != 2)
					break;
				// Kind 1: button 0 spends one props[15], rolls new values and enters mode 1;
				// button 1 only closes the dialog.
				if (this.choiceBox.getKind() == 1) {
					if (this.choiceBox.handleTap(0, touchX, touchY)) {
						this.choiceBox.reset();
						--GameState.props[15];
						this.rollValues();
						this.setMode(1);
						break;
					}
					if (!this.choiceBox.handleTap(1, touchX, touchY))
						break;
					this.choiceBox.reset();
					break;
				}
				// Any other kind in state 2 offers more props[15]: button 0 calls
				// effectManager.selectSlot(12). In ItemPanel's numbering, slot 12 credits
				// props[15].
				if (this.choiceBox.handleTap(0, touchX, touchY)) {
					this.choiceBox.reset();
					GameView.instance.effectManager.selectSlot(12);
					break;
				}
				if (!this.choiceBox.handleTap(1, touchX, touchY))
					break;
				this.choiceBox.reset();
				break;
			}
			case 1: {
				if (this.choiceBox.getState() == 1) {
					if (!this.choiceBox.handleTap(0, touchX, touchY))
						break;
					this.choiceBox.reset();
					break;
				}
				// Mode 1 acts only on a kind 2 dialog in state 2. Button 0 writes the rolled
				// values and closes the panel.
				if (this.choiceBox.getState() != 2
						|| this.choiceBox.getKind() != 2)
					break;
				if (this.choiceBox.handleTap(0, touchX, touchY)) {
					this.choiceBox.reset();
					this.commitValues();
					this.hasPendingChange = true;
					break;
				}
				if (!this.choiceBox.handleTap(1, touchX, touchY))
					break;
				this.choiceBox.reset();
			}
			}
			return;
		}
		if (this.uiSheet == null)
			return;
		// Left button hit area: x strictly between 600 and 600 plus the width of sprite 14, and
		// any y below 640.
		if (touchX > 600
				&& touchX < 600 + this.uiSheet.getSprites()[14].getWidth()
				&& touchY > 640) {
			this.cursor = 0;
			switch (this.mode) {
			case 0: {
				if (GameState.props[15] > 0) {
					this.choiceBox.showConfirm(
							"\u8fdb\u884c\u8d44\u8d28\u91cd\u7f6e\u9700\u8981\u82b1\u8d391\u4e2a\u8d44\u8d28\u795e\u77f3!\u73b0\u5171\u6709"
									+ GameState.props[15] + "\u4e2a",
							(byte) 2, (byte) 1);
					this.choiceBox.start();
				} else {
					this.choiceBox
							.showConfirm(
									"\u8fdb\u884c\u8d44\u8d28\u91cd\u7f6e\u9700\u8981\u82b1\u8d391\u4e2a\u8d44\u8d28\u795e\u77f3\uff0c\u9053\u5177\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70",
									(byte) 2, (byte) 2);
					this.choiceBox.start();
				}
				GameView.instance.cache.play(0);
				break;
			}
			case 1: {
				this.choiceBox
						.showConfirm(
								"\u60a8\u662f\u5426\u5e0c\u671b\u4fdd\u5b58\u6b64\u6b21\u91cd\u7f6e\u7ed3\u679c?",
								(byte) 2, (byte) 2);
				this.choiceBox.start();
				GameView.instance.cache.play(0);
			}
			}
			return;
		}
		// Right button: in mode 0 it closes the panel; in mode 1 it drops the rolled values by
		// returning to mode 0.
		if (touchX > 950
				&& touchX < 950 + this.uiSheet.getSprites()[14].getWidth()
				&& touchY > 640) {
			this.cursor = 1;
			switch (this.mode) {
			case 0: {
				this.hasPendingChange = true;
				GameView.instance.cache.play(0);
				break;
			}
			case 1: {
				GameView.instance.cache.play(0);
				this.setMode(0);
			}
			}
			return;
		}
	}

	public void draw(Graphics graphics) {
		this.uiSheet.drawScreen(graphics);
		// Two 420 by 400 panels sit 500 px left of centre and 80 px right of it. The stat rows
		// below start 60 px inside each panel (-440 and +140).
		this.uiSheet.drawPanel(graphics, Screen.width / 2 - 500, 230, 420, 400);
		this.uiSheet.drawPanel(graphics, Screen.width / 2 + 80, 230, 420, 400);
		this.uiSheet
				.drawCountSprites(graphics, this.hero.getStarCount(), 440, 110, 8);
		DrawUtil.drawTextAligned(graphics, this.hero.name, 180, 110,
				this.hero.nameColor, 32, true, 0, 0);
		graphics.drawImage(this.leftIcon, 300, 170, 0);
		graphics.drawImage(this.rightIcon, 870, 170, 0);
		this.drawStatRow(graphics, this.currentValues, this.ranges,
				this.hero.getStatColor(), Screen.width / 2 - 440, 280);
		if (this.hasSecondColumn) {
			this.drawStatRow(graphics, this.rolledValues, this.ranges,
					this.hero.getStatColor(), Screen.width / 2 + 140, 280);
		}
		switch (this.mode) {
		case 0: {
			this.uiSheet.drawStateButton(graphics, 600, 640, 2,
					this.blinkTimer < 10 && this.cursor == 0);
			this.uiSheet.drawStateButton(graphics, 950, 640, 2,
					this.blinkTimer < 10 && this.cursor == 1);
			// Each label is centred on its button: a 200 px wide button and a 120 px label give x
			// = 600 + 40 = 640.
			graphics.drawImage(this.leftBtnMode0, 600
					+ (this.uiSheet.getSprites()[14].getWidth() - this.leftBtnMode0
							.getWidth()) / 2, 640
					+ (this.uiSheet.getSprites()[14].getHeight() - this.leftBtnMode0
							.getHeight()) / 2, 0);
			graphics.drawImage(this.rightBtnMode0, 950
					+ (this.uiSheet.getSprites()[14].getWidth() - this.rightBtnMode0
							.getWidth()) / 2, 640
					+ (this.uiSheet.getSprites()[14].getHeight() - this.rightBtnMode0
							.getHeight()) / 2, 0);
			break;
		}
		case 1: {
			this.uiSheet.drawStateButton(graphics, 600, 640, 2,
					this.blinkTimer < 10 && this.cursor == 0);
			this.uiSheet.drawStateButton(graphics, 950, 640, 2,
					this.blinkTimer < 10 && this.cursor == 1);
			graphics.drawImage(this.leftBtnMode1, 600
					+ (this.uiSheet.getSprites()[14].getWidth() - this.leftBtnMode1
							.getWidth()) / 2, 640
					+ (this.uiSheet.getSprites()[14].getHeight() - this.leftBtnMode1
							.getHeight()) / 2, 0);
			graphics.drawImage(this.rightBtnMode1, 950
					+ (this.uiSheet.getSprites()[14].getWidth() - this.rightBtnMode1
							.getWidth()) / 2, 640
					+ (this.uiSheet.getSprites()[14].getHeight() - this.rightBtnMode1
							.getHeight()) / 2, 0);
		}
		}
		if (this.choiceBox.isVisible()) {
			this.choiceBox.draw(graphics);
		}
	}

	/**
	 * Draws hp, atk, magic and spd 80 px apart, each with a bar 50 px below its text. Bar fill is
	 * value * 100 / ranges[1][i], so hp 120 with a maximum of 150 gives 80.
	 */
	public void drawStatRow(Graphics graphics, int[] values, int[][] ranges,
			int color, int x, int y) {
		int slotW = 240;
		DrawUtil.drawTextAligned(graphics,
				String.valueOf(values[0]), x
						+ slotW, y, color, 32, true, 0, 2);
		graphics.drawImage(this.hpIcon, x, y, 0);
		this.uiSheet.drawProgressBar(graphics, x, y + 50, values[0] * 100
				/ ranges[1][0]);
		DrawUtil.drawTextAligned(graphics,
				String.valueOf(values[1]), x
						+ slotW, y + 80, color, 32, true, 0, 2);
		graphics.drawImage(this.atkIcon, x, y + 80, 0);
		this.uiSheet.drawProgressBar(graphics, x, y + 130, values[1] * 100
				/ ranges[1][1]);
		DrawUtil.drawTextAligned(graphics,
				String.valueOf(values[2]), x
						+ slotW, y + 160, color, 32, true, 0, 2);
		graphics.drawImage(this.magicIcon, x, y + 160, 0);
		this.uiSheet.drawProgressBar(graphics, x, y + 210, values[2] * 100
				/ ranges[1][2]);
		DrawUtil.drawTextAligned(graphics,
				String.valueOf(values[3]), x
						+ slotW, y + 240, color, 32, true, 0, 2);
		graphics.drawImage(this.spdIcon, x, y + 240, 0);
		this.uiSheet.drawProgressBar(graphics, x, y + 290, values[3] * 100
				/ ranges[1][3]);
	}

	public void initRanges() {
		int[] dimensions = { 2, 4 };
		// Builds a 2 by 4 int array, the same as new int[2][4].
		this.ranges = (int[][]) Array.newInstance(int.class, dimensions);
		// ranges[0] holds 50% and ranges[1] 150% of the hero's base stats
		for (int i = 0; i < 2; ++i) {
			// Integer division truncates: baseHp 101 gives 101 * 50 / 100 = 50 and 101 * 150 / 100
			// = 151.
			this.ranges[i][0] = this.hero.baseHp * (i * 100 + 50) / 100;
			this.ranges[i][1] = this.hero.basePhysicalAttack * (i * 100 + 50) / 100;
			this.ranges[i][2] = this.hero.baseMagicAttack * (i * 100 + 50) / 100;
			this.ranges[i][3] = this.hero.baseAgility * (i * 100 + 50) / 100;
		}
		this.currentValues = new int[4];
		// Columns 2 to 5 of the hero's row hold the saved stats in the same order as ranges, the
		// columns commitValues writes.
		this.currentValues[0] = GameState.heroInfo[this.hero.id - 1][2];
		this.currentValues[1] = GameState.heroInfo[this.hero.id - 1][3];
		this.currentValues[2] = GameState.heroInfo[this.hero.id - 1][4];
		this.currentValues[3] = GameState.heroInfo[this.hero.id - 1][5];
		this.rolledValues = new int[4];
	}

	public void handleKey(int keyCode) {
		if (this.choiceBox.isVisible()) {
			// The key reaches choiceBox first, so its selection is already updated when ENTER is
			// checked below.
			this.choiceBox.handleKey(keyCode);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// BACK closes the dialog without acting, in either mode.
				this.choiceBox.reset();
				break;
			}
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				switch (this.mode) {
				case 0: {
					if (this.choiceBox.getState() == 2) {
						if (this.choiceBox.getKind() == 1) {
							if (this.choiceBox.getSelection() == 0) {
								--GameState.props[15];
								this.rollValues();
								this.setMode(1);
							}
						} else if (this.choiceBox.getSelection() == 0) {
							GameView.instance.effectManager.selectSlot(12);
						}
					}
					// The dialog closes after ENTER whatever was chosen and whatever its state.
					this.choiceBox.reset();
					break;
				}
				case 1: {
					if (this.choiceBox.getState() == 2
							&& this.choiceBox.getKind() == 2
							&& this.choiceBox.getSelection() == 0) {
						this.commitValues();
						this.hasPendingChange = true;
					}
					this.choiceBox.reset();
				}
				}
				break;
			}
			}
			return;
		}
		// With no dialog open, DPAD left and right keep the cursor within 0 and 1. The same key is
		// then checked against the mode below.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			if (this.cursor <= 0)
				break;
			--this.cursor;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			if (this.cursor >= 1)
				break;
			++this.cursor;
			break;
		}
		}
		switch (this.mode) {
		case 0: {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				switch (this.cursor) {
				case 0: {
					if (GameState.props[15] > 0) {
						this.choiceBox.showConfirm(
								"\u8fdb\u884c\u8d44\u8d28\u91cd\u7f6e\u9700\u8981\u82b1\u8d391\u4e2a\u8d44\u8d28\u795e\u77f3!\u73b0\u5171\u6709"
										+ GameState.props[15] + "\u4e2a",
								(byte) 2, (byte) 1);
						this.choiceBox.start();
						break;
					}
					this.choiceBox
							.showConfirm(
									"\u8fdb\u884c\u8d44\u8d28\u91cd\u7f6e\u9700\u8981\u82b1\u8d391\u4e2a\u8d44\u8d28\u795e\u77f3\uff0c\u9053\u5177\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70",
									(byte) 2, (byte) 2);
					this.choiceBox.start();
					break;
				}
				case 1: {
					this.hasPendingChange = true;
					break;
				}
				}
				break;
			}
			// BACK closes the panel in mode 0; in mode 1 BACK does nothing.
			case KeyEvent.KEYCODE_BACK: {
				this.hasPendingChange = true;
			}
			}
			break;
		}
		case 1: {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				switch (this.cursor) {
				case 0: {
					this.choiceBox
							.showConfirm(
									"\u60a8\u662f\u5426\u5e0c\u671b\u4fdd\u5b58\u6b64\u6b21\u91cd\u7f6e\u7ed3\u679c?",
									(byte) 2, (byte) 2);
					this.choiceBox.start();
					break;
				}
				case 1: {
					// Discarding the roll returns to mode 0; the props[15] spent on it is not
					// given back.
					this.setMode(0);
				}
				}
			}
			}
			break;
		}
		}
	}

	/**
	 * Covers the button bitmaps of both modes. The null checks skip those never loaded or already
	 * released by setMode.
	 */
	public void releaseImages() {
		if (this.uiSheet != null) {
			this.uiSheet.release();
		}
		if (this.leftIcon != null) {
			this.leftIcon.recycle();
			this.leftIcon = null;
		}
		if (this.rightIcon != null) {
			this.rightIcon.recycle();
			this.rightIcon = null;
		}
		if (this.hpIcon != null) {
			this.hpIcon.recycle();
			this.hpIcon = null;
		}
		if (this.magicIcon != null) {
			this.magicIcon.recycle();
			this.magicIcon = null;
		}
		if (this.atkIcon != null) {
			this.atkIcon.recycle();
			this.atkIcon = null;
		}
		if (this.spdIcon != null) {
			this.spdIcon.recycle();
			this.spdIcon = null;
		}
		if (this.leftBtnMode0 != null) {
			this.leftBtnMode0.recycle();
			this.leftBtnMode0 = null;
		}
		if (this.rightBtnMode0 != null) {
			this.rightBtnMode0.recycle();
			this.rightBtnMode0 = null;
		}
		if (this.leftBtnMode1 != null) {
			this.leftBtnMode1.recycle();
			this.leftBtnMode1 = null;
		}
		if (this.rightBtnMode1 != null) {
			this.rightBtnMode1.recycle();
			this.rightBtnMode1 = null;
		}
	}

	/**
	 * On a pending change, this tick only switches the scene and advances neither the blink nor
	 * the dialog.
	 */
	public void update() {
		if (this.hasPendingChange) {
			this.hasPendingChange = false;
			GameView.instance.switchScene(17);
		} else {
			++this.blinkTimer;
			if (this.blinkTimer >= 20) {
				this.blinkTimer = 0;
			}
			if (this.choiceBox.isVisible()) {
				this.choiceBox.update();
			}
		}
	}
}
