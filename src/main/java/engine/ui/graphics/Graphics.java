/*
 * Maps J2ME-style drawing calls onto an Android Canvas and one shared Paint. Every call changes
 * that Paint (colour, style, text size, typeface) before it draws, so settings made by one call
 * carry into the next. The clip sits in its own canvas save level, tracked by clipSave, and
 * drawRegion wraps its transform in a further save, so neither undoes the scale below it or the
 * other.
 */
package engine.ui.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A J2ME-style Graphics over an Android Canvas and Paint, made once per frame in GameView.run.
 * Colours are 0xRRGGBB. Images are placed by their top-left corner whatever the anchor: the tree
 * passes 0, 20 (TOP | LEFT) and 96, and CardPickView.drawCard lines its 96-anchored images up by
 * their top-left corners.
 */
public class Graphics {

	private final Canvas canvas;
	private final Paint paint;
	private Font font;
	/** Save count taken before the current clip, or 0 while no clip is set. */
	private int clipSave;

	public Graphics(Canvas canvas, Paint paint) {
		this.canvas = canvas;
		this.paint = paint;
		// The smallest size the game uses (DrawUtil.smallFont) until a caller sets one.
		setFont(Font.getFont(0, 0, 24));
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setColor(int rgb) {
		// Alpha is forced to full, so colours are always opaque: setColor(0x336699) stores
		// 0xFF336699, and getColor masks it back to 0x336699.
		paint.setColor(0xFF000000 | rgb);
	}

	public int getColor() {
		return paint.getColor() & 0xFFFFFF;
	}

	public void setFont(Font font) {
		if (font == null) return;
		this.font = font;
		paint.setTextSize(font.paint.getTextSize());
		paint.setTypeface(font.paint.getTypeface());
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Replaces the clip. The clip lives in its own save level, taken after GameView has scaled
	 * the canvas, so undoing it keeps the scale.
	 */
	public void setClip(int x, int y, int width, int height) {
		// Restoring first drops the old clip, so each clip replaces the last instead of
		// intersecting with it; any saves made after the clip are unwound as well.
		if (clipSave > 0) canvas.restoreToCount(clipSave);
		clipSave = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/** y is the top of the text. */
	public void drawString(String str, int x, int y) {
		paint.setStyle(Paint.Style.FILL);
		// ascent() is negative, so the baseline moves down by the font's ascent: with an ascent of
		// -20, y = 10 draws on baseline 30, which puts the top of the text at 10.
		canvas.drawText(str, x, y - paint.ascent(), paint);
	}

	public void drawText(String str, int x, int y) {
		drawString(str, x, y);
	}

	public void drawImage(Bitmap img, int x, int y, int anchor) {
		canvas.drawBitmap(img, x, y, paint);
	}

	public void drawBitmap(Bitmap img, int x, int y, int anchor) {
		drawImage(img, x, y, anchor);
	}

	/**
	 * Draws the region (sx, sy, w, h) of src with a MIDP Sprite transform: 0 none, 1 mirror
	 * rot180 (vertical flip), 2 mirror, 3 rot180, 4 mirror rot270, 5 rot90, 6 rot270, 7 mirror
	 * rot90 (rotations clockwise). x, y is the top-left of the transformed box (w x h, or h x w
	 * for 4-7).
	 */
	public void drawRegion(Bitmap src, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		float[] m;
		switch (transform) {
		case 1: m = new float[] {1, 0, 0, 0, -1, h}; break;
		case 2: m = new float[] {-1, 0, w, 0, 1, 0}; break;
		case 3: m = new float[] {-1, 0, w, 0, -1, h}; break;
		case 4: m = new float[] {0, 1, 0, 1, 0, 0}; break;
		case 5: m = new float[] {0, -1, h, 1, 0, 0}; break;
		case 6: m = new float[] {0, 1, 0, -1, 0, w}; break;
		case 7: m = new float[] {0, -1, h, -1, 0, w}; break;
		default: m = new float[] {1, 0, 0, 0, 1, 0}; break;
		}
		// The six values fill a 3x3 affine matrix row by row, mapping a source point (u, v) to
		// (m0*u + m1*v + m2, m3*u + m4*v + m5); for transform 5 that gives (h - v, u), so the w x
		// h region lands in an h x w box at the origin.
		Matrix matrix = new Matrix();
		matrix.setValues(new float[] {m[0], m[1], m[2], m[3], m[4], m[5], 0, 0, 1});
		int save = canvas.save();
		canvas.translate(x, y);
		canvas.concat(matrix);
		// Because translate comes before concat, the matrix applies first and the offset second,
		// which places the box at x, y; restoring to the saved count undoes both and keeps the
		// clip level below.
		canvas.drawBitmap(src, new Rect(sx, sy, sx + w, sy + h), new Rect(0, 0, w, h), paint);
		canvas.restoreToCount(save);
	}
}
