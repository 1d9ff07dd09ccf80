/*
 * Draws a framed panel screen and its widgets from 28 GUI sprites, an optional head image, and a
 * digit sheet made of ten equal-width cells. The constructor loads the bitmaps and then initLayout
 * computes the frame layout from their sizes, so the sprites must exist before layout.
 * drawScreenWithHead paints the background and frame, and the other draw methods add numbers,
 * bars, buttons and moving icons. The icon offsets come from advanceSway or advanceBob, which
 * share one wobble counter. release recycles every bitmap, after which the draw methods cannot
 * work.
 */
package android.tlcs.render;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import engine.ui.graphics.Graphics;

public class PanelRenderer {
	public Bitmap[] getSprites() {
		return this.sprites;
	}

	/**
	 * Entry i holds /gui/u_(i+1).png, so sprites[0] is u_1.png and sprites[27] is u_28.png.
	 */
	public Bitmap[] sprites = new Bitmap[28];
	String imagePath;
	Bitmap headBitmap;
	/**
	 * Each of the 15 rows is {x, y, index into sprites}.
	 */
	int[][] layout;
	/**
	 * The draw code treats this sheet as digits 0 to 9 from left to right in ten equal cells:
	 * moving the sheet j cells to the left shows digit j.
	 */
	Bitmap digitSheet;
	/**
	 * Holds four (x, y) pairs. drawHeaderIcon reads pairs 0 and 1, and setFrame changes only those
	 * two.
	 */
	public int[][] positions;
	/**
	 * wobble moves by swingStep on every advance, and the step changes sign once wobble leaves
	 * -8..8. Starting from 0 with step 2, it runs 2, 4, 6, 8, 10, then 8, 6 down to -10 and back,
	 * so it stays within -10..10.
	 */
	int swingStep;
	int wobble;
	int bobX;
	int bobY;
	int offsetX;
	int offsetY;

	public PanelRenderer(String imagePath) {
		// A bare name becomes /headfont/<name>.png. An empty string stays empty: no head image.
		if (imagePath.length() > 0 && !imagePath.substring(0, 1).equals("/"))
			imagePath = "/headfont/" + imagePath + ".png";
		// layout and positions are allocated before initLayout writes into them. A null imagePath
		// throws NullPointerException at the length check above, before loadImages can test for
		// null.
		this.layout = new int[15][3];
		this.positions = new int[4][2];
		this.imagePath = imagePath;
		loadImages();
		initLayout();
	}

	public void loadImages() {
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i] = BitmapLoader.loadBitmap("/gui/u_" + (i + 1)
					+ ".png");
		}
		// With an empty path headBitmap stays null, and drawScreenWithHead tests imagePath rather
		// than headBitmap, so the two must stay in step.
		if ((this.imagePath == null) || (this.imagePath.equals("")))
			this.imagePath = "";
		else {
			this.headBitmap = BitmapLoader.loadBitmap(this.imagePath);
		}
		this.digitSheet = BitmapLoader.loadBitmap("/common/num1.png");
	}

	public void drawScreen(Graphics g) {
		drawScreenWithHead(g, true);
	}

	/**
	 * Every character must be a digit, or parseInt throws NumberFormatException. The clip opens
	 * one cell at x + i cells, and the sheet is drawn j cells further left. For example, with
	 * 20-px cells, "42" at x 100 clips 100..120 with the sheet at 20 to show 4, then clips
	 * 120..140 with the sheet at 80 to show 2.
	 */
	public void drawNumber(Graphics g, String digits,
			int x, int y) {
		int[] cells = new int[digits.toString().length()];
		if (cells.length > 0)
			for (int i = 0; i < cells.length; i++) {
				int j = Integer.parseInt(String.valueOf(digits
						.toCharArray()[i]));
				g.setClip(x + i * this.digitSheet.getWidth() / 10,
						y, this.digitSheet.getWidth() / 10,
						this.digitSheet.getHeight());
				g
						.drawImage(this.digitSheet, x + i
								* this.digitSheet.getWidth() / 10 - j
								* this.digitSheet.getWidth() / 10, y, 0);
			}
		// The clip is restored to the full screen so that later drawing is not confined to the
		// last digit cell.
		g.setClip(0, 0, Screen.width, Screen.height);
	}

	public void drawNumberAligned(Graphics g, String digits,
			int x, int y, int align) {
		// 2 right-aligns so the last digit ends at x; for example, "42" with 20-wide cells
		// and x 300 places digits at 260 and 280. 1 draws nothing, and any other value
		// left-aligns.
		switch (align) {
		default:
			drawNumber(g, digits, x, y);
			break;
		case 1:
			break;
		case 2: {
			int[] cells = new int[digits.toString().length()];
			if (cells.length > 0)
				for (int i = 0; i < cells.length; i++) {
					int j = Integer.parseInt(String.valueOf(digits
							.toCharArray()[i]));
					// cells.length - i counts cells from the right end, which puts the last digit
					// in the cell just left of x.
					g.setClip(x - (cells.length - i)
							* this.digitSheet.getWidth() / 10, y,
							this.digitSheet.getWidth() / 10,
							this.digitSheet.getHeight());
					g
							.drawImage(this.digitSheet, x - (cells.length - i)
									* this.digitSheet.getWidth() / 10 - j
									* this.digitSheet.getWidth() / 10, y, 0);
				}
			g.setClip(0, 0, Screen.width, Screen.height);
			break;
		}
		}
	}

	public void drawScreenWithHead(Graphics g,
			boolean showHead) {
		g.setColor(2595);
		g.fillRect(0, 0, Screen.width, Screen.height);
		g.setColor(2640994);
		g.fillRect(60, 60, Screen.width - 120, Screen.height - 120);
		// Rows are drawn from last to first, so row 0, the centred top sprite, is painted over the
		// frame pieces.
		for (int i = this.layout.length; i > 0; i--)
			g.drawImage(this.sprites[this.layout[(i - 1)][2]],
					this.layout[(i - 1)][0], this.layout[(i - 1)][1], 0);
		// The head image is centred across the screen and centred vertically on sprites[0] at its
		// layout row.
		if ((!this.imagePath.equals("")) && (showHead))
			g
					.drawImage(this.headBitmap, (Screen.width - this.headBitmap
							.getWidth()) / 2, this.layout[0][1]
							+ (this.sprites[0].getHeight() - this.headBitmap
									.getHeight()) / 2, 0);
	}

	public void drawScreenAt(Graphics g, int value) {
		// Draws eight slots at (250, 570), each slot covering 10 units of value, as described in
		// drawCountSprites.
		drawCountSprites(g, value, 250, 570, 8);
	}

	public void drawPrices(Graphics g, int current, int total) {
		// A one-digit current starts at 430 and a longer one at 400, with sprites[10] at 480
		// between current and total at 560.
		if (current < 10) {
			DrawUtil.drawNumber(g, this.digitSheet, current, 430,
					630, 1);
		} else {
			DrawUtil.drawNumber(g, this.digitSheet, current, 400,
					630, 1);
		}
		DrawUtil.drawBitmap(g, this.sprites[10], 480, 630, 0);
		DrawUtil.drawNumber(g, this.digitSheet, total, 560,
				630, 1);
	}

	public void drawToggle(Graphics g, int x, int y,
			boolean on) {
		if (on) {
			g.drawImage(this.sprites[20], x, y, 0);
		} else
			g.drawImage(this.sprites[19], x, y, 0);
	}

	public void drawBobbingIcons(Graphics g, int leftX,
			int rightX, int y) {
		// offsetX and offsetY come from advanceSway, and the right icon moves opposite to the
		// left.
		g.drawImage(this.sprites[15], this.offsetX + leftX, y, 0);
		g.drawImage(this.sprites[16], this.offsetY + rightX, y, 0);
	}

	public void drawStateButton(Graphics g, int x,
			int y, int variant, boolean selected) {
		// Variant 1 uses sprites 21/22, variant 2 uses 13/14, and any other value uses 11/12.
		// Selected always takes the higher index.
		switch (variant) {
		default:
			if (selected)
				g.drawImage(this.sprites[12], x, y, 0);
			else
				g.drawImage(this.sprites[11], x, y, 0);
			break;
		case 1:
			if (selected)
				g.drawImage(this.sprites[22], x, y, 0);
			else
				g.drawImage(this.sprites[21], x, y, 0);
			break;
		case 2:
			if (selected)
				g.drawImage(this.sprites[14], x, y, 0);
			else
				g.drawImage(this.sprites[13], x, y, 0);
			break;
		}
	}

	public void drawPanel(Graphics g, int x,
			int y, int width, int height) {
		// Fills the edges and the centre but leaves the 30-px corner squares empty. Width and
		// height must be at least 60, or the fill sizes turn negative.
		g.setColor(1783367);
		g.fillRect(x + 30, y, width - 60, 30);
		g.fillRect(x + 30, y + height - 30,
				width - 60, 30);
		g.fillRect(x, y + 30, 30, height - 60);
		g.fillRect(x + width - 30, y + 30, 30,
				height - 60);
		g.fillRect(x + 30, y + 30, width - 60,
				height - 60);
		// The second colour draws 3-px border lines along the straight edges only.
		g.setColor(3894664);
		g.fillRect(x + 30, y, width - 60, 3);
		g.fillRect(x + 30, y + height - 3,
				width - 60, 3);
		g.fillRect(x, y + 30, 3, height - 60);
		g.fillRect(x + width - 3, y + 30, 3,
				height - 60);
		// Each corner clips a 30x30 square and moves sprites[9] so that a different part shows:
		// offset 0 top-left, 60 top-right, 180 bottom-left and 120 bottom-right.
		g.setClip(x, y, 30, 30);
		g.drawImage(this.sprites[9], x, y, 0);
		g.setClip(x + width - 30, y, 30, 30);
		g.drawImage(this.sprites[9], x + width
				- 60 - 30, y, 0);
		g.setClip(x, y + height - 30, 30, 30);
		g.drawImage(this.sprites[9], x
				- 180, y + height - 30,
				0);
		g.setClip(x + width - 30, y + height
				- 30, 30, 30);
		g.drawImage(this.sprites[9], x + width
				- 120 - 30, y + height
				- 30, 0);
		g.setClip(0, 0, Screen.width, Screen.height);
	}

	public void advanceSway(boolean swayLeft, boolean swayRight) {
		// advanceBob shares wobble and swingStep, so calling both in one frame moves the wobble
		// twice as fast.
		this.wobble += this.swingStep;
		if ((this.wobble > 8) || (this.wobble < -8))
			this.swingStep = (-this.swingStep);
		if (swayLeft)
			this.offsetX = this.wobble;
		else
			this.offsetX = 0;
		if (swayRight)
			this.offsetY = (-this.wobble);
		else
			this.offsetY = 0;
	}

	public void setFrame(int firstX, int firstY, int secondX,
			int secondY) {
		this.positions[0][0] = firstX;
		this.positions[0][1] = firstY;
		this.positions[1][0] = secondX;
		this.positions[1][1] = secondY;
	}

	public void initLayout() {
		// Row 0 is sprites[0] centred at the top. Rows 1-4 are the corners inset 20 px, rows 5-8
		// the top and bottom edge pieces next to them, rows 9-12 the left and right side pieces,
		// and rows 13-14 the edge pieces centred.
		this.layout[0][0] = ((Screen.width - this.sprites[0].getWidth()) / 2);
		this.layout[0][1] = 0;
		this.layout[0][2] = 0;
		this.layout[1][0] = 20;
		this.layout[1][1] = 20;
		this.layout[1][2] = 1;
		this.layout[2][0] = (Screen.width - 20 - this.sprites[2].getWidth());
		this.layout[2][1] = this.layout[1][1];
		this.layout[2][2] = 2;
		this.layout[3][0] = this.layout[1][0];
		this.layout[3][1] = (Screen.height - this.sprites[3].getHeight() - 20);
		this.layout[3][2] = 3;
		this.layout[4][0] = (Screen.width - 20 - this.sprites[4].getWidth());
		this.layout[4][1] = this.layout[3][1];
		this.layout[4][2] = 4;
		this.layout[5][0] = (this.layout[1][0] + this.sprites[1].getWidth());
		this.layout[5][1] = (this.layout[1][1] + 22);
		this.layout[5][2] = 5;
		this.layout[6][0] = (this.layout[2][0] - this.sprites[5].getWidth());
		this.layout[6][1] = this.layout[5][1];
		this.layout[6][2] = 5;
		this.layout[7][0] = (this.layout[3][0] + this.sprites[3].getWidth());
		this.layout[7][1] = (this.layout[3][1] + 37);
		this.layout[7][2] = 6;
		this.layout[8][0] = (this.layout[4][0] - this.sprites[6].getWidth());
		this.layout[8][1] = this.layout[7][1];
		this.layout[8][2] = 6;
		this.layout[9][0] = (this.layout[1][0] + 22);
		this.layout[9][1] = (this.layout[1][1] + this.sprites[1].getHeight());
		this.layout[9][2] = 7;
		this.layout[10][0] = this.layout[9][0];
		this.layout[10][1] = (this.layout[3][1] - this.sprites[7].getHeight());
		this.layout[10][2] = 7;
		this.layout[11][0] = (this.layout[2][0] + 35);
		this.layout[11][1] = (this.layout[2][1] + this.sprites[2].getHeight());
		this.layout[11][2] = 8;
		this.layout[12][0] = this.layout[11][0];
		this.layout[12][1] = (this.layout[4][1] - this.sprites[8].getHeight());
		this.layout[12][2] = 8;
		this.layout[13][0] = ((Screen.width - this.sprites[5].getWidth()) / 2);
		this.layout[13][1] = this.layout[5][1];
		this.layout[13][2] = 5;
		this.layout[14][0] = ((Screen.width - this.sprites[6].getWidth()) / 2);
		this.layout[14][1] = this.layout[7][1];
		this.layout[14][2] = 6;
		// Because of this call, running initLayout again also resets positions and the wobble
		// state.
		setDefaultFrames();
		this.swingStep = 2;
		this.wobble = 0;
		this.bobX = 0;
		this.bobY = 0;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	public void drawHeaderIcon(Graphics g) {
		// Both icons share the y of pair 0, while x comes from pairs 0 and 1.
		drawBobbingIcons(g, this.positions[0][0],
				this.positions[1][0], this.positions[0][1]);
	}

	public void drawBobIcons(Graphics g, int x,
			int upY, int downY) {
		// bobX and bobY are set by advanceBob, and the lower icon moves opposite to the upper.
		g.drawImage(this.sprites[18], x, upY + this.bobX, 0);
		g.drawImage(this.sprites[17], x, downY + this.bobY, 0);
	}

	public void drawCountSprites(Graphics g, int value,
			int x, int y, int slots) {
		// Each slot uses up 10 of value: sprites[23] while at least 10 remains, sprites[25] for 1
		// to 9, and sprites[24] once none is left. For example, 25 gives 23, 23, 25, then 24 in
		// the remaining slots. Every slot is spaced by sprites[25]'s width.
		for (int i = 0; i < slots; i++) {
			if (value > 0) {
				if (value < 10) {
					g.drawImage(this.sprites[25], x + i
							* this.sprites[25].getWidth(), y, 0);
				} else {
					g.drawImage(this.sprites[23], x + i
							* this.sprites[25].getWidth(), y, 0);
				}
			} else {
				g.drawImage(this.sprites[24], x + i
						* this.sprites[25].getWidth(), y, 0);
			}
			value -= 10;
		}
	}

	public void advanceBob(boolean bobUp, boolean bobDown) {
		this.wobble += this.swingStep;
		if ((this.wobble > 8) || (this.wobble < -8))
			this.swingStep = (-this.swingStep);
		if (bobUp)
			this.bobX = this.wobble;
		else
			this.bobX = 0;
		if (bobDown)
			this.bobY = (-this.wobble);
		else
			this.bobY = 0;
	}

	/**
	 * Each bitmap is recycled only when non-null, so a second call recycles nothing again. sprites
	 * and layout are set to null, so any later draw or layout call throws NullPointerException.
	 */
	public void release() {
		if (this.headBitmap != null) {
			this.headBitmap.recycle();
			this.headBitmap = null;
		}
		if (this.digitSheet != null) {
			this.digitSheet.recycle();
			this.digitSheet = null;
		}
		if (this.sprites != null) {
			for (int i = 0; i < this.sprites.length; i++) {
				if (this.sprites[i] != null) {
					this.sprites[i].recycle();
					this.sprites[i] = null;
				}
			}
			this.sprites = null;
		}
		this.layout = null;
		this.imagePath = null;
	}

	/**
	 * percent is a percentage of sprites[26]'s width.
	 */
	public void drawProgressBar(Graphics g, int x,
			int y, int percent) {
		g.drawImage(this.sprites[27], x, y, 0);
		// The background sprites[27] lies under a fill of sprites[26] clipped to the fill width
		// minus 4, then a 4-px cap from the right end of sprites[26]. For a 200-px sprite at 50
		// percent: fill 100, body clip 96, and the cap is clipped at x+96 with the sheet drawn at
		// x-100, so its pixels 196..200 show.
		if (this.sprites[26].getWidth() * percent / 100 > 4) {
			g.setClip(x,
					y,
					this.sprites[26].getWidth() * percent / 100 - 4,
					this.sprites[26].getHeight());
			g.drawImage(this.sprites[26], x, y, 0);
			// Above 101 percent the end cap is skipped and only the clipped body is drawn.
			if (percent <= 101) {
				g.setClip(x
						+ this.sprites[26].getWidth() * percent / 100 - 4,
						y, 4, this.sprites[26].getHeight());
				g
						.drawImage(this.sprites[26], x
								- this.sprites[26].getWidth()
								+ this.sprites[26].getWidth() * percent / 100,
								y, 0);
			}
		} else {
			g.setClip(x,
					y,
					this.sprites[26].getWidth() * percent / 100 - 4,
					this.sprites[26].getHeight());
			g.drawImage(this.sprites[26], x, y, 0);
		}
		g.setClip(0, 0, Screen.width, Screen.height);
	}

	/**
	 * width is the bar width and percent the percentage. Both ends take 4 px caps from
	 * sprites[27].
	 */
	public void drawSegmentedBar(Graphics g, int x,
			int y, int width, int percent) {
		int i = 0;
		g.setColor(0);
		g.fillRect(x + 4, y, width - 8,
				this.sprites[27].getHeight());
		g.setClip(x, y, 4, this.sprites[27].getHeight());
		g.drawImage(this.sprites[27], x, y, 0);
		g.setClip(x + width - 4, y, 4,
				this.sprites[27].getHeight());
		g.drawImage(this.sprites[27], x + width
				- this.sprites[27].getWidth(), y, 0);
		g.setClip(0, 0, Screen.width, Screen.height);
		// Values above 100 are clamped here only after the black interior and end caps are drawn,
		// so the fill never passes the bar's width.
		if (percent > 100)
			percent = 100;
		if (width * percent / 100 > 4) {
			g.setClip(x, y, 4,
					this.sprites[26].getHeight());
			g.drawImage(this.sprites[26], x, y, 0);
			g
					.setClip(width * percent / 100 + x - 4,
							y, 4, this.sprites[26].getHeight());
			g.drawImage(this.sprites[26], width * percent / 100
					+ x - this.sprites[26].getWidth(), y, 0);
			// Middle segments are sprites[26] without its 8 cap pixels. With a 40-px sprite, width
			// 300 and 50 percent (fill 150), segments of 32 px tile i = 0..3 while 32(i+1)+4 ≤
			// 146. The remaining clip then starts at x+132 with width 14, ending at x+146, where
			// the right cap begins.
			while ((this.sprites[26].getWidth() - 8) * (i + 1) + 4 <= width
					* percent / 100 - 4) {
				g.setClip(x + 4 + i
						* (this.sprites[26].getWidth() - 8),
						y, this.sprites[26].getWidth() - 8,
						this.sprites[26].getHeight());
				g
						.drawImage(this.sprites[26], x + i
								* (this.sprites[26].getWidth() - 8), y,
								0);
				i++;
			}
			g.setClip(x + 4 + i
					* (this.sprites[26].getWidth() - 8), y, width
					* percent / 100 - i * (this.sprites[26].getWidth() - 8)
					- 8, this.sprites[26].getHeight());
			g
					.drawImage(this.sprites[26], x + i
							* (this.sprites[26].getWidth() - 8), y, 0);
		} else {
			g.setClip(x, y,
					this.sprites[26].getWidth() * percent / 100 - 4,
					this.sprites[26].getHeight());
			g.drawImage(this.sprites[26], x, y, 0);
		}
		g.setClip(0, 0, Screen.width, Screen.height);
	}

	public void setDefaultFrames() {
		// These are the default icon positions: pairs 0 and 1 share y 610, and pairs 2 and 3 share
		// x 570.
		this.positions[0][0] = 140;
		this.positions[0][1] = 610;
		this.positions[1][0] = 750;
		this.positions[1][1] = 610;
		this.positions[2][0] = 570;
		this.positions[2][1] = 172;
		this.positions[3][0] = 570;
		this.positions[3][1] = 332;
	}

	public void drawDigits(Graphics g, int value, int x,
			int y) {
		// This works like drawNumber on the decimal text, so a negative value's "-" makes parseInt
		// throw.
		String digits = String.valueOf(value);
		int[] cells = new int[digits.length()];
		if (cells.length > 0)
			for (int i = 0; i < cells.length; i++) {
				int j = Integer.parseInt(String.valueOf(digits.toCharArray()[i]));
				g.setClip(x + i * this.digitSheet.getWidth() / 10,
						y, this.digitSheet.getWidth() / 10,
						this.digitSheet.getHeight());
				g
						.drawImage(this.digitSheet, x + i
								* this.digitSheet.getWidth() / 10 - j
								* this.digitSheet.getWidth() / 10, y, 0);
			}
		g.setClip(0, 0, Screen.width, Screen.height);
	}

	/**
	 * drawPrices shifted by (dx, dy).
	 */
	public void drawPriceRow(Graphics g, int current, int total, int dx, int dy) {
		if (current < 10) {
			DrawUtil.drawNumber(g, this.digitSheet, current, 430+dx, 630+dy, 1);
		} else {
			DrawUtil.drawNumber(g, this.digitSheet, current, 400+dx, 630+dy, 1);
		}
		DrawUtil.drawBitmap(g, this.sprites[10], 480+dx, 630+dy, 0);
		DrawUtil.drawNumber(g, this.digitSheet, total, 560+dx, 630+dy, 1);
	}

	public Bitmap getDigitSheet() {
		return this.digitSheet;
	}

	/**
	 * align takes the alignment codes of drawNumberAligned.
	 */
	public void drawNumberString(Graphics g, int value,
			int x, int y, int align) {
		drawNumberAligned(g,
				String.valueOf(value), x, y,
				align);
	}
}
