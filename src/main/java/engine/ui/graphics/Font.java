/*
 * Each getFont call builds a new Font with its own Paint, so a change to one Paint affects no
 * other font. Every measurement below reads that Paint's metrics at the size and typeface set
 * here.
 */
package engine.ui.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A J2ME-style font over an Android Paint. The size is a pixel size in the logical 1280x720
 * frame (DrawUtil asks for 24, 32 and caller sizes such as 40); style 1 is bold.
 */
public class Font {

	/** Measures the text and hands its size and typeface to Graphics.setFont. */
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static Font getFont(int face, int style, int size) {
		Font font = new Font();
		font.paint.setTextSize(size);
		// Only bit 1 of style is read; any other value gives the default typeface.
		font.paint.setTypeface((style & 1) != 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		return font;
	}

	/** Line height: from the top of the tallest glyph to the bottom of the lowest. */
	public int getHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// ascent is negative above the baseline, so descent - ascent is the full height: ascent
		// -30 and descent 8 give 38.
		return fm.descent - fm.ascent;
	}

	/** Distance from the top of the text to its baseline. */
	public int getBaseline() {
		// Negates the ascent to get a positive distance.
		return -paint.getFontMetricsInt().ascent;
	}

	public int stringWidth(String str) {
		// Rounded up so the width never falls short of the drawn text: 40.2 px becomes 41.
		return (int) Math.ceil(paint.measureText(str));
	}

	public int charWidth(char ch) {
		return (int) Math.ceil(paint.measureText(String.valueOf(ch)));
	}
}
