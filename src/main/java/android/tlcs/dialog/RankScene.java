/*
 * Plays a captioned slideshow from the nine strings in lines, revealing each caption one character
 * per update tick. Confirm, a key press or a touch either completes the current line or moves on
 * to the next line and swaps in that line's background image; after the last line, the same input
 * leaves. Line index 7 shows an animation instead: update loads numbered frames every eleven ticks
 * and increases sceneStep, and input cannot move past index 7 until sceneStep reaches 2. navSide
 * picks the left or right corner, and confirming on the right side skips to the exit.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class RankScene {

	Bitmap background;
	Bitmap cornerIcon;
	Bitmap navIcon;
	Bitmap titleIcon;
	Bitmap skipIcon;

	String[] lines = new String[] {
			"\u8FD9\u662F\u4E00\u7247\u5B89\u9759\u800C\u7965\u548C\u7684\u5927\u9646...",
			"\u571F\u5730\u80A5\u6C83\u3001\u7269\u4EA7\u4E30\u9976\uFF0C\u5343\u767E\u5E74\u6765\uFF0C\u4EBA\u4EEC\u8FC7\u7740\u4E30\u8863\u8DB3\u98DF\u7684\u751F\u6D3B\u3002",
			"\u7A81\u7136\u6709\u4E00\u5929\uFF0C\u5B81\u9759\u88AB\u6253\u7834...",
			"\u4E94\u53EA\u707E\u9F99\u4ECE\u5929\u800C\u964D\uFF0C\u968F\u4E4B\u800C\u81F3\u7684\uFF0C\u662F\u6570\u4E0D\u80DC\u6570\u70E7\u6740\u62A2\u63A0\u90AA\u6076\u602A\u7269\uFF01",
			"\u707E\u7978\uFF0C\u5F88\u5FEB\u904D\u53CA\u4E86\u6574\u4E2A\u5927\u9646\u3002",
			"\u6614\u65E5\u5BB6\u56ED\uFF0C\u5371\u5728\u65E6\u5915\uFF01",
			"\u7136\u800C\uFF0C\u4EBA\u7C7B\u5E76\u6CA1\u6709\u5931\u53BB\u62B5\u6297\u7684\u52C7\u6C14\uFF01",
			"\u76D6\u4E16\u82F1\u96C4\u4EEC\u5DF2\u7ECF\u96C6\u7ED3\u961F\u4F0D\uFF0C\u5411\u7740\u707E\u96BE\u7684\u6E90\u5934\u8FDB\u53D1\u4E86\uFF01",
			"\u4E00\u573A\u53F2\u8BD7\u7EA7\u7684\u4EBA\u9F99\u5927\u6218\u5C31\u6B64\u62C9\u5F00\u4E86\u5E8F\u5E55\u2026" };

	/**
	 * Index into lines; the background file number is always one higher than this index.
	 */
	int storyIndex;

	/**
	 * Number of characters of the current line shown so far; update raises it by one per tick.
	 */
	int charIndex;
	/**
	 * Frame counter for the index 7 animation. Once it leaves 0, draw shows whole lines without
	 * the typing reveal.
	 */
	int sceneStep;

	private boolean typing;
	private boolean leaving;

	/**
	 * 0 for the left corner and 1 for the right (skip) corner, set by the left and right keys.
	 */
	private int navSide;

	public RankScene() {
		reload();
	}

	private void leaveScene() {
		// Returns to scene 0 when that was the previous scene, and otherwise switches to -1.
		if (GameView.lastState == 0)
			GameView.instance.switchScene(0);
		else
			GameView.instance.switchScene(-1);
	}

	public void reload() {
		loadImages();
	}

	public void onKey(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// onTouch repeats the same advance steps, so any change here has to be made there too.
			if (navSide == 0) {
				if (typing) {
					// The first confirm during typing shows the whole line; a later confirm
					// advances.
					charIndex = lines[storyIndex].length();
					typing = false;
				} else if (storyIndex < lines.length - 1) {
					charIndex = 0;
					// At index 7 the story stays on the same line until the animation has reached
					// step 2. Only charIndex is reset, and the current frame is kept.
					if (storyIndex == 7) {
						if (sceneStep >= 2) {
							storyIndex++;
							background.recycle();
							background = null;
						}
					} else {
						storyIndex++;
						background.recycle();
						background = null;
					}
					// Only a recycled background is reloaded. Moving from index 6 to 7 loads
					// changjing8_1.png, and moving from 7 to 8 loads changjing9.png.
					if (background == null) {
						if (storyIndex == 7) {
							if (sceneStep < 1)
								background = BitmapLoader
										.loadBitmap("/serveropeningshow/changjing"
												+ (storyIndex + 1)
												+ "_"
												+ (sceneStep + 1) + ".png");
						} else
							background = BitmapLoader
									.loadBitmap("/serveropeningshow/changjing"
											+ (storyIndex + 1) + ".png");
					}
				} else
					leaving = true;
			} else if (navSide == 1)
				leaving = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			navSide = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			navSide = 1;
			break;
		case KeyEvent.KEYCODE_BACK:
			leaving = true;
			break;
		}
	}

	public void onTouch(int tx, int ty) {
		// A touch within the skip icon's size plus 100 pixels of the bottom-right corner leaves
		// the scene immediately.
		if (tx > Screen.width - skipIcon.getWidth() - 100
				&& ty > Screen.height - skipIcon.getHeight() - 100) {
			leaving = true;
			GameView.instance.cache.playSound(0);
		} else {
			if (typing) {
				charIndex = lines[storyIndex].length();
				typing = false;
			} else if (storyIndex < lines.length - 1) {
				charIndex = 0;
				if (storyIndex == 7) {
					if (sceneStep >= 2) {
						storyIndex++;
						background.recycle();
						background = null;
					}
				} else {
					storyIndex++;
					background.recycle();
					background = null;
				}
				if (background == null) {
					if (storyIndex == 7) {
						if (sceneStep < 1)
							background = BitmapLoader
									.loadBitmap("/serveropeningshow/changjing"
											+ (storyIndex + 1) + "_"
											+ (sceneStep + 1) + ".png");
					} else
						background = BitmapLoader
								.loadBitmap("/serveropeningshow/changjing"
										+ (storyIndex + 1) + ".png");
				}
			} else
				leaving = true;
			GameView.instance.cache.playSound(0);
		}
	}

	public void draw(Graphics graphics) {
		if (background != null)
			DrawUtil.drawBitmap(graphics, background, Screen.width / 2
					- background.getWidth() / 2, Screen.height / 2
					- background.getHeight() / 2, 0);
		// Once sceneStep is non-zero, the full text of whatever line is current is drawn.
		if (sceneStep != 0) {
			DrawUtil.drawWrappedText(graphics, lines[storyIndex], 330, 560,
					250, 32, 0xffffff, 32, false, 0);
		} else {
			DrawUtil.drawWrappedText(graphics,
					lines[storyIndex].substring(0, charIndex), 330, 560, 250,
					32, 0xffffff, 32, false, 0);
		}
		DrawUtil.drawBitmap(graphics, cornerIcon, 0, Screen.height
				- cornerIcon.getHeight(), 0);
		DrawUtil.drawBitmap(graphics, cornerIcon, Screen.width
				- cornerIcon.getWidth(), Screen.height - cornerIcon.getHeight(),
				0);
		// The selection marker shows for 10 of every 20 ticks.
		if (blinkTimer < 10) {
			if (navSide == 0)
				DrawUtil.drawBitmap(graphics, navIcon, 0, Screen.height
						- navIcon.getHeight(), 0);
			else
				DrawUtil.drawBitmap(graphics, navIcon, Screen.width
						- navIcon.getWidth(), Screen.height
						- navIcon.getHeight(), 0);
		}
		// Centres the title icon in the left corner image and the skip icon in the right one.
		DrawUtil.drawBitmap(graphics, titleIcon, (cornerIcon.getWidth() - titleIcon.getWidth()) / 2, Screen.height
				- cornerIcon.getHeight() / 2 - titleIcon.getHeight() / 2, 0);
		DrawUtil.drawBitmap(graphics, skipIcon, Screen.width - (cornerIcon.getWidth() + skipIcon.getWidth()) / 2, Screen.height
				- cornerIcon.getHeight() / 2 - skipIcon.getHeight() / 2, 0);
	}

	public void loadImages() {
		background = BitmapLoader
				.loadBitmap("/serveropeningshow/changjing1.png");
		cornerIcon = BitmapLoader.loadBitmap("/gui/u_22.png");
		navIcon = BitmapLoader.loadBitmap("/gui/u_23.png");
		titleIcon = BitmapLoader.loadBitmap("/font/zi_2.png");
		skipIcon = BitmapLoader.loadBitmap("/font/u_136.png");
	}

	public void release() {
		if (cornerIcon != null) {
			cornerIcon.recycle();
			cornerIcon = null;
		}
		if (navIcon != null) {
			navIcon.recycle();
			navIcon = null;
		}
		if (skipIcon != null) {
			skipIcon.recycle();
			skipIcon = null;
		}
		if (titleIcon != null) {
			titleIcon.recycle();
			titleIcon = null;
		}
		if (background != null) {
			background.recycle();
			background = null;
		}
	}

	/**
	 * Counts 0 to 19 and wraps, driving the marker blink in draw.
	 */
	private int blinkTimer;
	private int frameTick;

	public void update() {
		if (leaving) {
			leaving = false;
			leaveScene();
		} else {
			// typing stays true until the line is fully revealed, which lets the first confirm
			// finish the line instead of advancing.
			if (charIndex < lines[storyIndex].length()) {
				charIndex++;
				typing = true;
			} else
				typing = false;
			blinkTimer++;
			if (blinkTimer >= 20)
				blinkTimer = 0;
			// Every 11 ticks at index 7, the frame for the current step is loaded and the step
			// goes up: steps 0, 1 and 2 load changjing8_1, _2 and _3, and the animation stops once
			// sceneStep is 3.
			if (storyIndex == 7 && sceneStep <= 2) {
				frameTick++;
				if (frameTick > 10) {
					if (background != null)
						background.recycle();
					background = BitmapLoader
							.loadBitmap("/serveropeningshow/changjing"
									+ (storyIndex + 1) + "_" + (sceneStep + 1)
									+ ".png");
					sceneStep++;
					frameTick = 0;
				}
			}
		}
	}
}
