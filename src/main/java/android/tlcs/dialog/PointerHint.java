/*
 * Draws a hand image that sways diagonally, because each draw first moves one offset that is added
 * to both x and y. With velocity 4 and range 10 the offset runs 0, 4, 8, 12 and then reverses, so
 * it swings between -12 and 12.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;

import android.tlcs.render.DrawUtil;

import engine.ui.graphics.Graphics;

public class PointerHint {
	private Bitmap image;
	private int velocity;
	private int offset;
	private final int range;

	public PointerHint() {
		this.velocity = 4;
		this.offset = 0;
		this.range = 10;
		this.loadImage();
	}

	private void step() {
		this.offset += this.velocity;
		if (Math.abs(this.offset) >= this.range) {
			this.velocity = -this.velocity;
		}
	}

	public void loadImage() {
		this.image = DrawUtil.loadBitmap("/common/shou1.png");
	}

	public void draw(Graphics graphics, int x, int y) {
		this.update();
		graphics.getCanvas().drawBitmap(this.image, x + this.offset, y + this.offset,
				null);
	}

	public void release() {
		if (this.image != null) {
			this.image.recycle();
			this.image = null;
		}
	}

	public void update() {
		this.step();
	}
}
