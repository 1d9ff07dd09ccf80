/*
 * Draws integers from a strip image holding digits 0 to 9 side by side, one digit per clipped
 * cell, with alpha set through a shared Paint. init loads the strip and must run before
 * drawNumber; release recycles it and clears the path.
 */
package android.tlcs.effect;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.tlcs.data.Screen;
import android.tlcs.render.DrawUtil;
import engine.ui.graphics.Graphics;

public class NumberRenderer {
	Paint mainColor;
	private Bitmap digitsImage;
	private int digitWidth;
	private int digitHeight;

	String digitImagePath = "/common/num3.png";

	public NumberRenderer() {
		init();
	}

	public void init() {
		mainColor = new Paint();
		setAlpha(255);
		digitsImage = DrawUtil.loadBitmap(digitImagePath);
		// 图片横向排列0~9共10个数字
		digitWidth = digitsImage.getWidth() / 10;
		digitHeight = digitsImage.getHeight();
	}

	public void setAlpha(int opaque) {
		mainColor.setAlpha(opaque);
	}

	public void drawNumber(Graphics g, int x, int y, int number, int anchor) {
		// 得到每一个数字
		int t = number;
		int count = 0;
		while (t > 9) {
			t /= 10;
			count++;
		}
		int[] nums = new int[count + 1];
		for (int i = 0; i < nums.length; i++) {
			// nums holds digits least significant first, so 407 gives [7, 0, 4]; 0 gives one
			// digit.
			nums[i] = number % 10;
			number /= 10;
		}
		// 考虑多个数字因为一起画而偏移的位置
		int len = nums.length;
		// Each case moves the start left by all or half of the run width (digitWidth × len) and/or
		// up by all or half of the image height. Any other anchor leaves (x, y) as the top-left
		// corner. For three 12-pixel digits, case 96 moves x left by 18.
		switch (anchor) {
		case 96:
			x -= (digitWidth * len) / 2;
			y -= digitsImage.getHeight() / 2;
			break;
		case 10:
			x -= (digitWidth * len);
			y -= digitsImage.getHeight();
			break;
		case 66:
			x -= (digitWidth * len) / 2;
			y -= digitsImage.getHeight();
			break;
		case 6:
			y -= digitsImage.getHeight();
			break;
		case 40:
			x -= (digitWidth * len);
			y -= digitsImage.getHeight() / 2;
			break;
		case 36:
			y -= digitsImage.getHeight() / 2;
			break;
		case 24:
			x -= (digitWidth * len);
			break;
		case 80:
			x -= (digitWidth * len) / 2;
			break;
		}
		for (int i = 0; i < len; i++) {
			g.setClip(x + digitWidth * i, y, digitWidth,
					digitHeight);
			// The whole strip is offset so digit d starts at cell i. For 407, i = 0 draws 4 with
			// the strip shifted left four widths, and the clip shows only that digit.
			g.getCanvas().drawBitmap( digitsImage,
					(i - nums[len - 1 - i]) * digitWidth + x, y,mainColor);
			// 恢复裁剪区域
			g.setClip(0, 0, Screen.width,
					Screen.height);
		}
	}

	// 回收数字图片
	public void release() {
		digitsImage.recycle();
		digitsImage = null;
		digitImagePath = null;
	}
}
