/*
 * Static drawing helpers over the engine Graphics: bitmap creation and scaling, number drawing
 * from a digit strip, nine-tile frames, text wrapping, paging and shadowing, and touch hit tests.
 * The static random and wrappedLinesCache are shared by every caller. Text helpers build a Font of
 * the asked size on each call and set it on the Graphics before drawing.
 */
package android.tlcs.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.tlcs.data.Screen;
import android.tlcs.main.TLCSActivity;
import android.view.MotionEvent;
import engine.ui.graphics.Font;
import engine.ui.graphics.Graphics;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class DrawUtil {

	
	public static final Font smallFont = Font.getFont(0, 0, 24);
	public static final Font normalFont = Font.getFont(0, 0, 32);
	public static final Font boldFont = Font.getFont(0, 1, 32);
	public static final int smallFontHeight = smallFont.getHeight();
	public static final int smallFontBase = smallFont.getBaseline();
	
	private static int[] indexTable = {0, 1, 2, 3, 4, 5, 6, 7,};
	private static final int[][] ringOffsets = {{35, 14}, {50, 20}, {57, 35}, {50, 50}, {35, 57}, {20, 50}, {14, 35}, {20, 20}};
	
	public static Random random = new Random();
	static Hashtable wrappedLinesCache = new Hashtable();
	
	public static int digitCount(int i)
	{
		// Values above 9999 all report 5, and zero or negative values report 1; for example, 100
		// gives 3.
		if(i>9999) return 5;
		else if(i>999) return 4;
		else if(i>99) return 3;
		else if(i>9) return 2;
		else return 1;
	}
	
	public static int randomRange(int min, int  max) {	
		// When max > min, nextInt() % (max - min) lies strictly between -(max - min) and max -
		// min, so abs maps it to [0, max - min) and the result to [min, max). Example: min 2, max
		// 5, nextInt -4 gives -1, then 1, then 3.
		return Math.abs(random.nextInt() % (max - min)) + min; 
		
	}
	
	public static int randomJitter(int origin, int percentNeg, int percentPos)
	{
		int result;

		// A negative odd nextInt gives -1 here, so only even values pick the lower side.
		if ((random.nextInt()) % 2 == 0)
			result = origin - DrawUtil.random.nextInt(((origin * percentNeg) / 100) + 1);
		else
			result = origin + DrawUtil.random.nextInt(((origin * percentPos) / 100) + 1);
		return result;
	}
	
	public static Bitmap createBitmap(int width, int height)
	{
		// ARGB_4444 keeps an alpha channel at 16 bits per pixel.
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
	}
	
	public static Bitmap scaleBitmap (Bitmap image, float xscale, float yscale)
	{		
		// The new size is truncated, so the canvas scale uses the ratio of the real sizes and the
		// source fills the new bitmap exactly. Example: width 101 at 0.5 gives 50 and a scale of
		// 50/101.
		Bitmap newImg = createBitmap((int)(image.getWidth()*xscale), (int)(image.getHeight()*yscale));
		Canvas c = new Canvas(newImg);
		c.scale((float)newImg.getWidth()/(float)image.getWidth(), 
				(float)newImg.getHeight()/(float)image.getHeight());
		c.drawBitmap(image, 0, 0, new Paint());
		c.save();
		
		return newImg;
	}
    
    public static Bitmap loadBitmap(String path)
	{ 
    	Bitmap b = null;
    	try 
	 	{
	 	 	// Any exception is swallowed and null is returned, so callers must check for null.
	 	 	// drawFrame already returns early on null.
	 	 	b = BitmapLoader.loadBitmap(path);
	 	} catch(Exception e) {}
		return b;
	}
	
	public static void fillRect(Graphics gc,int x,int y,int width,int height,int color)
	{
		gc.setColor(color);
		gc.fillRect(x, y, width, height);
	}
	
	public static void fillRectWithColor(Graphics gc,int x,int y,int width,int height,int color)
	{
		gc.setColor(color);
		gc.drawRect(x, y, width, height);
	}
	
	public static void drawBitmap(Graphics gc,Bitmap bitmap,int x,int y,int align)
	{
		gc.drawImage(bitmap, x, y, align);
	}

	public static void drawImage(Graphics gc,Bitmap bitmap,int x,int y,int align)
	{
		drawBitmap(gc, bitmap, x, y, align);
	}

	// the bitmap holds the digits 0-9 side by side
	public static void drawNumber(Graphics gc,Bitmap bitmap,int num,int x,int y,int align)
	{
		// width is one glyph slot. Digits are stored least significant first, so 42 gives number =
		// {2, 4} and l = 2.
		int width = bitmap.getWidth()/10;
		int height = bitmap.getHeight();
		int l=0;
		int i=num;
		while(i>9)
		{
			i/=10;
			l++;
		}
		int[] number = new int[l+1];
		for(int n=0;n < number.length;n++)
		{
			number[n] = num%10;
			num/=10;
		}
		l = number.length;
		// Align 0 puts the left edge at x, 2 puts the right edge at x and 1 centers on x.
		switch(align)
		{
		case 0:
			break;
		case 2:
			x-=width*l;
			break;
		case 1:
			x-=(width*l)>>1;
			break;
		}
		int drawX,drawY;
		for(int n=0;n < l;n++)
		{
			drawX = width*n+x;
			drawY = y;	
			// The clip exposes one slot, and the whole strip is shifted so that glyph d, which
			// sits at d*width in the strip, lands at slot n. For 42 with width 20 and x 0, slot 0
			// draws the strip at -80, which brings glyph 4 to 0.
			gc.setClip(drawX, drawY, width, height);
			gc.drawImage(bitmap, (n-number[l-1-n])*width+x, y, 0);
			// The clip is reset to the full Screen, so any clip the caller had set is lost.
			gc.setClip(0, 0, Screen.width, Screen.height);
		}
	}
	
	public static void drawBitmapDefault(Graphics gc,Bitmap bitmap,int width,int height,int x,int y)
	{
		DrawUtil.drawFrame(gc, bitmap, width, height, x, y, 0);
	}
	
	// the frame bitmap holds 9 tiles side by side: corners, edges and the middle
	public static void drawFrame(Graphics gc,Bitmap frame,int width,int height,int x,int y,int textureRepeat)
	{
		if(frame==null) return;
		// Tiles are fa wide and fb tall, indexed 0 UL, 1 U, 2 UR, 3 R, 4 DR, 5 D, 6 DL, 7 L, 8 M.
		int fa = frame.getWidth()/9;
		int fb = frame.getHeight();
		// cols is the number of edge tiles, rounded up, needed to cover the width between the
		// corners. Example: fa 10 and width 45 give (24)/10+1 = 3 tiles for 25 pixels. The right
		// corner, drawn afterwards, covers the overshoot.
		int cols = (width-(fa<<1)-1)/fa+1;
		int rows = (height-(fb<<1)-1)/fb+1;
		// The formula still gives 1 when the corners already meet or overlap, so the edge tiles
		// are turned off.
		if (width <= (fa<<1)){
			cols = 0;
		}
		if (height <= (fb<<1)){
			rows = 0;
		}
		//UL
		gc.drawRegion(frame, fa*0, 0, fa, fb, 0, x, y, 0);
		//U
		for(int i=0;i < cols;i++)
		{	
			gc.drawRegion(frame, fa*1, 0, fa, fb, 0, x+fa+fa*i, y, 0);
		}
		//UR
		gc.drawRegion(frame, fa*2, 0, fa, fb, 0, x+width-fa, y, 0);
		// Mode 0 fills the whole interior, mode 1 draws only the side edges, and mode 2 fills just
		// the first interior row and draws only sides below it. Any other value draws only the top
		// and bottom rows.
		if(textureRepeat==0)
		{
			for(int i=0;i < rows;i++)
			{
				//L
				gc.drawRegion(frame, fa*7, 0, fa, fb, 0, x, y+fb+fb*i, 0);
				for(int j=0;j < cols;j++)
				{
					//M
					gc.drawRegion(frame, fa*8, 0, fa, fb, 0, x+fa+fa*j, y+fb+fb*i, 0);
				}
				//R
				gc.drawRegion(frame, fa*3, 0, fa, fb, 0, x+width-fa, y+fb+fb*i, 0);
			}
		}
		else if(textureRepeat==1)
		{
			for(int i=0;i < rows;i++)
			{
				//L
				gc.drawRegion(frame, fa*7, 0, fa, fb, 0, x, y+fb+fb*i, 0);
				//R
				gc.drawRegion(frame, fa*3, 0, fa, fb, 0, x+width-fa, y+fb+fb*i, 0);
			}
		}
		else if(textureRepeat==2)
		{
			//L
			gc.drawRegion(frame, fa*7, 0, fa, fb, 0, x, y+fb+fb*0, 0);
			for(int j=0;j < cols;j++)
			{
				//M
				gc.drawRegion(frame, fa*8, 0, fa, fb, 0, x+fa+fa*j, y+fb+fb*0, 0);
			}
			//R
			gc.drawRegion(frame, fa*3, 0, fa, fb, 0, x+width-fa, y+fb+fb*0, 0);
			for(int i=1;i < rows;i++)
			{
				//L
				gc.drawRegion(frame, fa*7, 0, fa, fb, 0, x, y+fb+fb*i, 0);
				//R
				gc.drawRegion(frame, fa*3, 0, fa, fb, 0, x+width-fa, y+fb+fb*i, 0);
			}
		}
		//DL
		gc.drawRegion(frame, fa*6, 0, fa, fb, 0, x, y+height-fb, 0);
		//D
		for(int i=0;i < cols;i++)
		{
			gc.drawRegion(frame, fa*5, 0, fa, fb, 0, x+fa+fa*i, y+height-fb, 0);
		}
		//DR
		gc.drawRegion(frame, fa*4, 0, fa, fb, 0, x+width-fa, y+height-fb, 0);
	}
	
	public static void drawTextWithFont(Graphics gc, String txt, int x, int y,
			int anchor, int size, int color)
	{
		gc.setFont(Font.getFont(0, 0, size));
		gc.setColor(color);
		gc.drawString(txt, x, y);
	}
	
	public static void drawStringAt(Graphics gc, String txt, int x, int y, int anchor, int size, int color)
	{
		gc.setFont(Font.getFont(0, 0, size));
		gc.setColor(color);
		gc.drawText(txt, x, y);
	}
	
	public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int lineSpacing, 
			int fontColor, int fontSize, boolean haveShadow, int shadowColor)
	{
		Font font = Font.getFont(0, 0, fontSize);
		g.setFont(font);
		Vector lines = wrapText(font, text, width);
		
		if(haveShadow)
		{
			g.setColor(shadowColor);
			
			for(int i = 0; i < 2; i++)
			{
				for(int j = 0; j < lines.size(); j++)
				{
					// The four passes draw at x-1, y-1, x+1 and y+1, and the text drawn afterwards
					// sits on top. text must not be null, because wrapText then returns null.
					g.drawString((String)lines.elementAt(j), (x+i*2-1), (y+j*lineSpacing));
					g.drawString((String)lines.elementAt(j), x, ((y+i*2-1)+j*lineSpacing));
				}
			}
		}
		
		g.setColor(fontColor);
		for(int j = 0; j < lines.size(); j++)
		{
			g.drawString((String)lines.elementAt(j), x, ((y)+j*lineSpacing));
		}
	}
	
	public static void drawScrolledText(Graphics g, String text, int x, int y, int width, int lineSpacing, 
			int fontColor, int fontSize, boolean haveShadow, int shadowColor, int bottom, int page, boolean drawLast)
	{
		Font font = Font.getFont(0, 0, fontSize);
		g.setFont(font);
		Vector lines = wrapText(font, text, width);
		
		if(haveShadow)
		{
			g.setColor(shadowColor);
			
			// The shadow pages like the text below: the same lines at the same rows.
			for(int i = 0; i < 2; i++)
			{
				int row = 0;
				for(int j = 1; j <= lines.size(); j++)
				{
					int lineY = j*lineSpacing+y-(bottom-y)*page;
					// The same choice as the main loop: the range test for earlier lines and
					// drawLast for the final one.
					if(j < lines.size() ? (lineY <= bottom && lineY > y) : drawLast)
					{
						g.drawString((String)lines.elementAt(j - 1), (x+i*2-1), (y+row*lineSpacing));
						g.drawString((String)lines.elementAt(j - 1), x, ((y+i*2-1)+row*lineSpacing));
						row++;
					}
				}
			}
		}
		
		g.setColor(fontColor);
		int j = 0;
		int row = 0;
		// only lines of the current page that fall between y and bottom are drawn
		for(; j < lines.size(); j++)
		{
			// Each page moves the text up by the box height bottom - y. Line j - 1 is drawn when
			// line j's place lies in (y, bottom], so each line falls on one page; the last line is
			// drawn only by drawLast.
			int lineY = j*lineSpacing+y-(bottom-y)*page;
			if(lineY <= bottom && lineY > y)
			{
				g.drawString((String)lines.elementAt(j - 1), x, row*lineSpacing+y);
				row++;
			}
		}
		if(drawLast)
		{
			// After the loop j equals lines.size(), so this draws the final line on the row after
			// the page's last line.
			g.drawString((String)lines.elementAt(j - 1), x, row*lineSpacing+y);
		}
	}
	
	public static Vector wrapText(Font font, String txt, int maxWidth)
	{
		if(txt != null)
		{
			Vector res = new Vector();
			
			char[] chars = txt.toCharArray();
			StringBuffer line = new StringBuffer();
			int runningWidth = 0;
			for(int i = 0; i < chars.length; i++)
			{
				runningWidth += font.charWidth(chars[i]);
				// The character that overflows starts the next line, while a newline is dropped.
				// Example: maxWidth 30 with glyphs 10 wide turns "abcd" into "abc" and "d".
				if (runningWidth > maxWidth || chars[i] == '\n')
				{
					res.addElement(line.toString());
					
					line = new StringBuffer();
					runningWidth = font.charWidth(chars[i]);
					if(chars[i] != '\n')
						line.append(chars[i]);
				}
				else
				{
					line.append(chars[i]);
				}
			}
			// A trailing empty line is not added, so empty text gives an empty Vector.
			if(line.length() > 0)
			{
				res.addElement(line.toString());
			}
			return res;
		}
		else
			return null;
	}
	
	public static void drawMenuItems(Graphics g, String itemText, int x, int y, int itemColor,
			int itemWidth, int align, Font font)
	{
		g.setColor(itemColor);
		g.setFont(font);
		
		// The cache key is only the text, so a later call with the same text but a different width
		// or font reuses the first split. drawMenuItemsSpaced shares this cache.
		String[] list = (String[])wrappedLinesCache.get(itemText);
		if(list == null)
		{
			list = splitLines(g, itemText, itemWidth, font);
			wrappedLinesCache.put(itemText, list);
		}
		
		for(int i = 0; i < list.length; i++)
		{
			if(align == 1)
				g.drawString(list[i], (itemWidth-g.getFont().stringWidth(list[i]))/2+x, ((g.getFont().getHeight()+16)*i+y));
			else
				g.drawString(list[i], x, ((g.getFont().getHeight()+16)*i+y));
		}
	}
	
	public static void drawMenuItemsSpaced(Graphics g, String itemText, int x, int y, int itemColor,
			int itemWidth, int align, Font font, int space)
	{
		g.setColor(itemColor);
		g.setFont(font);
		
		String[] list = (String[])wrappedLinesCache.get(itemText);
		if(list == null)
		{
			list = splitLines(g, itemText, itemWidth, font);
			wrappedLinesCache.put(itemText, list);
		}
		
		for(int i = 0; i < list.length; i++)
		{
			if(align == 1)
				g.drawString(list[i], (itemWidth-g.getFont().stringWidth(list[i]))/2+x, ((g.getFont().getHeight()+16+space)*i+y));
			else
				g.drawString(list[i], x, ((g.getFont().getHeight()+16+space)*i+y));
		}
	}
	
	public static void drawTextAligned(Graphics g, String txt, int x, int y, int color, int size, 
			boolean shadow, int shadowColor, int alignment)
	{
		Font font = Font.getFont(0, 0, size);
		
		// Alignment 1 centers the text on x, 2 ends it at x, and any other value starts it at x.
		switch(alignment)
		{
			case 1:
			{
				x -= (font.stringWidth(txt) / 2);
				break;
			}
			case 2:
			{
				x -= font.stringWidth(txt);
				break;
			}
			
		}
		g.setFont(font);
		
		if(shadow)
		{
			g.setColor(shadowColor);
			for(int i = 0; i < 2; i++)
			{
				g.drawString(txt, (x+i*2-1), (y));
				g.drawString(txt, x, ((y+i*2-1)));
			}
		}
		
		g.setColor(color);
		g.drawString(txt, x, y);
	}

	public static void drawText(Graphics g, String txt, int x, int y, int color, int size,
			boolean shadow, int shadowColor, int alignment)
	{
		drawTextAligned(g, txt, x, y, color, size, shadow, shadowColor, alignment);
	}

	public static void drawString(Graphics g, String txt, int x, int y, int color, int size,
			boolean shadow, int shadowColor, int alignment)
	{
		drawTextAligned(g, txt, x, y, color, size, shadow, shadowColor, alignment);
	}
	
	public static boolean pointInRect(int px, int py, int x, int y, 
			int width, int height)
	{
		// Both edges count as inside, so a width of 5 at x 10 accepts px from 10 to 15.
		if((px >= x && px <= x + width) && (py >= y && py <= y + height))
			return true;
		else
			return false;
	}
	
	public static boolean touchInRect(MotionEvent evt, int x, int y, int width, int height)
	{
		// The raw touch position is divided by the activity's screen scale to bring it into the
		// same coordinates the drawing code uses.
		int px = (int)(evt.getX()/TLCSActivity.screenScaleX);
		int py = (int)(evt.getY()/TLCSActivity.screenScaleY);
		return DrawUtil.pointInRect(px, py, x, y, width, height);
	}
	
	public static String[] splitLines(Graphics g, String text, int width, Font f)
	{
		Font savedFont = g.getFont();
		g.setFont(f);
			
		Vector strings = new Vector();
		// The added newline flushes the last segment through the same branch as every other line.
		text += '\n';
		int len = text.length();
		int total = 0;
		int start = 0;
		for (int i = 0; i < len; i++)
		{
			total += g.getFont().charWidth(text.charAt(i)); 	
			// Unlike wrapText, this breaks once the width is reached, and the breaking character
			// begins the next line because start = i.
			if (total >= width || text.charAt(i) == '\n') 
			{
				strings.addElement(new String(text.substring(start, i)));
				if (text.charAt(i) == '\n') 
					start = i+1;
				else
					start = i;
				total = 0;
			}
		}
		
		String[] arr = new String[strings.size()];
		for(int i = 0; i < strings.size(); i++)
			arr[i] = (String)strings.elementAt(i);
		strings.removeAllElements();
		// The caller's font is restored, so splitting has no visible effect on later drawing.
		g.setFont(savedFont);
		
		return arr;
	}
	
	public static long timeAfterSeconds(int seconds)
	{
		// Returns a wall-clock deadline in milliseconds that can be compared with
		// System.currentTimeMillis().
		return System.currentTimeMillis()+(seconds*1000);
	}
}
