/*
 * Shows a text box whose text appears one more character per draw call. State 1 is the only
 * drawing state: setState frees the box images when leaving it and loads them when entering it,
 * and busy makes draws skip during the swap. Each draw paints the frame and the first visibleChars
 * characters, then reveals one more. A 3-character text therefore shows 0, 1, 2 and 3 characters
 * over four draws, and hasMore turns false on the fourth.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;

import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;

import engine.ui.graphics.Graphics;

public class TypewriterBox {
	int state;
	String text;
	int visibleChars;
	boolean busy;
	boolean hasMore;
	int kind;
	Bitmap frame;
	Bitmap background;
	Bitmap icon;

	public TypewriterBox(String text, int kind) {
		this.text = text;
		this.kind = kind;
		this.reset();
	}

	private void drawFrame(Graphics graphics) {
		graphics.drawImage(this.frame, 0, 0, 0);
		// Text wraps within 300 px, starting at x 300, y 130; drawFrameAt shifts both the frame
		// and the text down by offsetY.
		DrawUtil.drawWrappedText(graphics,
				this.text.substring(0, this.visibleChars), 300, 130, 300, 32,
				16777215, 32, true, 0);
	}

	private void drawFrameAt(Graphics graphics, int offsetY) {
		graphics.drawImage(this.frame, 0, offsetY, 0);
		DrawUtil.drawWrappedText(graphics,
				this.text.substring(0, this.visibleChars), 300,
				offsetY + 130, 300, 32, 16777215, 32, true, 0);
	}

	private void releaseImages() {
		if (this.frame != null) {
			this.frame.recycle();
			this.frame = null;
		}
		if (this.background != null) {
			this.background.recycle();
			this.background = null;
		}
		if (this.icon != null) {
			this.icon.recycle();
			this.icon = null;
		}
	}

	private void loadImages() {
		this.frame = BitmapLoader.loadBitmap("/serveropeningshow/changjing24_1.png");
		this.background = BitmapLoader.loadBitmap("/gui/u_22.png");
		this.icon = BitmapLoader.loadBitmap("/font/zi_2.png");
	}

	private void advance() {
		this.advanceChar();
	}

	public void reset() {
		this.visibleChars = 0;
		// state is set to -1 first, so setState(1) releases nothing and just loads the images.
		this.state = -1;
		this.setState(1);
	}

	public void setState(int newState) {
		this.busy = true;
		switch (this.state) {
		case 1: {
			this.releaseImages();
		}
		}
		this.state = newState;
		switch (this.state) {
		case 1: {
			this.loadImages();
		}
		}
		this.busy = false;
	}

	public void draw(Graphics graphics) {
		if (this.busy) {
			return;
		}
		switch (this.state) {
		case 1: {
			this.drawFrame(graphics);
			this.advance();
		}
		}
	}

	public void drawAt(Graphics graphics, int offsetY) {
		if (this.busy) {
			return;
		}
		switch (this.state) {
		case 1: {
			this.drawFrameAt(graphics, offsetY);
			this.advance();
		}
		}
	}

	public void advanceChar() {
		if (this.visibleChars < this.text.length()) {
			++this.visibleChars;
			this.hasMore = true;
		} else
			this.hasMore = false;
	}
}
