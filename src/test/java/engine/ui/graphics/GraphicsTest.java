package engine.ui.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.tlcs.render.DrawUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

	@Test
	public void drawsThroughCanvasWithReplacedClipRegionTransformsAndTopAlignedText() {
		Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// As in GameView.run: the Graphics is made first, then the canvas is scaled.
		Graphics g = new Graphics(c, new Paint());
		c.scale(2, 2);
		c.save();

		// setClip replaces the clip (a wider clip after a narrow one widens it) and keeps the scale.
		g.setClip(0, 0, 10, 10);
		g.setClip(50, 50, 10, 10);
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 100, 100);
		assertEquals(0, bmp.getPixel(10, 10));
		assertEquals(Color.RED, bmp.getPixel(110, 110));
		assertEquals(0, bmp.getPixel(130, 130));
		g.setClip(0, 0, 20, 20);
		g.fillRect(0, 0, 100, 100);
		assertEquals(Color.RED, bmp.getPixel(10, 10));
		assertEquals(0, bmp.getPixel(50, 50));
		assertEquals(0xFF0000, g.getColor());

		// drawRegion: source 4x2, left half green, right half blue; region = whole source.
		Bitmap src = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.BLUE);
		for (int x = 0; x < 2; x++) for (int y = 0; y < 2; y++) src.setPixel(x, y, Color.GREEN);
		bmp.eraseColor(0);
		g.setClip(0, 0, 100, 100);
		// ROT90 (5) turns clockwise: a 2x4 box at (20, 20) with the left half on top.
		g.drawRegion(src, 0, 0, 4, 2, 5, 20, 20, 20);
		assertEquals(Color.GREEN, bmp.getPixel(41, 41));
		assertEquals(Color.BLUE, bmp.getPixel(43, 47));
		assertEquals(0, bmp.getPixel(45, 41));
		// MIRROR (2): the right half comes first.
		g.drawRegion(src, 0, 0, 4, 2, 2, 30, 20, 20);
		assertEquals(Color.BLUE, bmp.getPixel(61, 41));
		assertEquals(Color.GREEN, bmp.getPixel(67, 41));

		// drawString: y is the top of the text, so the glyphs start at or below it.
		bmp.eraseColor(0);
		Font font = Font.getFont(0, 1, 20);
		g.setFont(font);
		g.setColor(0xFFFFFF);
		g.drawString("H", 5, 30);
		int top = -1, bottom = -1;
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (Color.alpha(bmp.getPixel(x, y)) > 0) {
					if (top < 0) top = y;
					bottom = y;
				}
		assertTrue("top " + top, top >= 60 && top < 60 + 2 * font.getBaseline());
		assertTrue("bottom " + bottom, bottom < 60 + 2 * font.getHeight());
	}

	@Test
	public void scrolledTextShowsEveryLineOnOnePageWithItsShadowOnTheSameLines() {
		final List<String> text = new ArrayList<String>();
		final Set<String> shadow = new TreeSet<String>();
		// records each line as text@y; of the shadow, the copies one pixel left and right
		Graphics g = new Graphics(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)), new Paint()) {
			public void drawString(String str, int x, int y) {
				if (getColor() == 0xFFFFFF)
					text.add(str + "@" + y);
				else if (x != 10)
					shadow.add(str + "@" + y);
			}
		};
		// two lines a page (box 100..140, 20 apart); the last page shows the last line through drawLast
		String[] pages = { "[1@100, 2@120]", "[3@100, 4@120]", "[5@100]" };
		for (int page = 0; page < pages.length; page++) {
			text.clear();
			shadow.clear();
			DrawUtil.drawScrolledText(g, "1\n2\n3\n4\n5", 10, 100, 300, 20, 0xFFFFFF, 20, true, 0, 140, page, page == 2);
			assertEquals(pages[page], text.toString());
			assertEquals(pages[page], shadow.toString());
		}
	}
}
