package android.tlcs.render;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import engine.ui.graphics.Graphics;

/**
 * Draws framed screens, digit strings, toggles and bars. It uses 28 GUI sprites, an optional head
 * image and a digit sheet.
 */
public class PanelRenderer {
	public Bitmap[] getSprites() {
		return this.sprites;
	}

	/**
	 * sprites[i] is loaded from u_(i+1).png, so sprites[0] comes from u_1.png.
	 */
	public Bitmap[] sprites = new Bitmap[28];
	String imagePath;
	Bitmap headBitmap;
	int[][] layout;
	Bitmap digitSheet;
	public int[][] positions;
	int swingStep;
	int wobble;
	int bobX;
	int bobY;
	int offsetX;
	int offsetY;

	public PanelRenderer(String paramString) {
		// A bare name becomes /headfont/<name>.png. An empty string stays empty: no head image.
		if (paramString.length() > 0 && !paramString.substring(0, 1).equals("/"))
			paramString = "/headfont/" + paramString + ".png";
		this.layout = new int[15][3];
		this.positions = new int[4][2];
		this.imagePath = paramString;
		// Images must load before initLayout, because the layout reads sprite sizes.
		loadImages();
		initLayout();
	}

	public void loadImages() {
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i] = BitmapLoader.loadBitmap("/gui/u_" + (i + 1)
					+ ".png");
		}
		// An empty or null path leaves headBitmap unset; drawScreenWithHead relies on imagePath
		// being "" in that case.
		if ((this.imagePath == null) || (this.imagePath.equals("")))
			this.imagePath = "";
		else {
			this.headBitmap = BitmapLoader.loadBitmap(this.imagePath);
		}
		this.digitSheet = BitmapLoader.loadBitmap("/common/num1.png");
	}

	public void drawScreen(Graphics paramGraphics) {
		drawScreenWithHead(paramGraphics, true);
	}

	/**
	 * The digit sheet is ten equal cells holding 0..9. Each digit is clipped to one cell and the
	 * sheet is shifted left by digit times the cell width. Example: a 200-wide sheet with digit 3
	 * at index 1 and x 100 clips 120..140 and draws the sheet at 60.
	 */
	public void drawNumber(Graphics paramGraphics, String paramString,
			int paramInt1, int paramInt2) {
		int[] arrayOfInt = new int[paramString.toString().length()];
		if (arrayOfInt.length > 0)
			for (int i = 0; i < arrayOfInt.length; i++) {
				// Any non-digit character, such as '-', throws NumberFormatException.
				int j = Integer.parseInt(String.valueOf(paramString
						.toCharArray()[i]));
				paramGraphics.setClip(paramInt1 + i * this.digitSheet.getWidth() / 10,
						paramInt2, this.digitSheet.getWidth() / 10,
						this.digitSheet.getHeight());
				paramGraphics
						.drawImage(this.digitSheet, paramInt1 + i
								* this.digitSheet.getWidth() / 10 - j
								* this.digitSheet.getWidth() / 10, paramInt2, 0);
			}
		// Restores the full-screen clip for later draws.
		paramGraphics.setClip(0, 0, Screen.width, Screen.height);
	}

	public void drawNumberAligned(Graphics paramGraphics, String paramString,
			int paramInt1, int paramInt2, int paramInt3) {
		// 2 right-aligns so the last digit ends at paramInt1; for example, "42" with 20-wide cells
		// and x 300 places digits at 260 and 280. 1 draws nothing, and any other value
		// left-aligns.
		switch (paramInt3) {
		default:
			drawNumber(paramGraphics, paramString, paramInt1, paramInt2);
			break;
		case 1:
			break;
		case 2: {
			int[] arrayOfInt = new int[paramString.toString().length()];
			if (arrayOfInt.length > 0)
				for (int i = 0; i < arrayOfInt.length; i++) {
					int j = Integer.parseInt(String.valueOf(paramString
							.toCharArray()[i]));
					paramGraphics.setClip(paramInt1 - (arrayOfInt.length - i)
							* this.digitSheet.getWidth() / 10, paramInt2,
							this.digitSheet.getWidth() / 10,
							this.digitSheet.getHeight());
					paramGraphics
							.drawImage(this.digitSheet, paramInt1 - (arrayOfInt.length - i)
									* this.digitSheet.getWidth() / 10 - j
									* this.digitSheet.getWidth() / 10, paramInt2, 0);
				}
			paramGraphics.setClip(0, 0, Screen.width, Screen.height);
			break;
		}
		}
	}

	public void drawScreenWithHead(Graphics paramGraphics,
			boolean paramBoolean) {
		paramGraphics.setColor(2595);
		paramGraphics.fillRect(0, 0, Screen.width, Screen.height);
		paramGraphics.setColor(2640994);
		paramGraphics.fillRect(60, 60, Screen.width - 120, Screen.height - 120);
		// Entries are drawn last to first, so entry 0, the centred header, ends up on top.
		for (int i = this.layout.length; i > 0; i--)
			paramGraphics.drawImage(this.sprites[this.layout[(i - 1)][2]],
					this.layout[(i - 1)][0], this.layout[(i - 1)][1], 0);
		// The head image is centred horizontally and vertically within the header sprite's height.
		if ((!this.imagePath.equals("")) && (paramBoolean))
			paramGraphics
					.drawImage(this.headBitmap, (Screen.width - this.headBitmap
							.getWidth()) / 2, this.layout[0][1]
							+ (this.sprites[0].getHeight() - this.headBitmap
									.getHeight()) / 2, 0);
	}

	public void drawScreenAt(Graphics paramGraphics, int paramInt) {
		// Eight slots at (250, 570).
		drawCountSprites(paramGraphics, paramInt, 250, 570, 8);
	}

	public void drawPrices(Graphics paramGraphics, int paramInt1, int paramInt2) {
		// A single-digit value starts 30 px further right than a longer one.
		if (paramInt1 < 10) {
			DrawUtil.drawNumber(paramGraphics, this.digitSheet, paramInt1, 430,
					630, 1);
		} else {
			DrawUtil.drawNumber(paramGraphics, this.digitSheet, paramInt1, 400,
					630, 1);
		}
		DrawUtil.drawBitmap(paramGraphics, this.sprites[10], 480, 630, 0);
		DrawUtil.drawNumber(paramGraphics, this.digitSheet, paramInt2, 560,
				630, 1);
	}

	public void drawToggle(Graphics paramGraphics, int paramInt1, int paramInt2,
			boolean paramBoolean) {
		if (paramBoolean) {
			paramGraphics.drawImage(this.sprites[20], paramInt1, paramInt2, 0);
		} else
			paramGraphics.drawImage(this.sprites[19], paramInt1, paramInt2, 0);
	}

	public void drawBobbingIcons(Graphics paramGraphics, int paramInt1,
			int paramInt2, int paramInt3) {
		paramGraphics.drawImage(this.sprites[15], this.offsetX + paramInt1, paramInt3, 0);
		paramGraphics.drawImage(this.sprites[16], this.offsetY + paramInt2, paramInt3, 0);
	}

	public void drawStateButton(Graphics paramGraphics, int paramInt1,
			int paramInt2, int paramInt3, boolean paramBoolean) {
		// Variant 0 (default) uses sprites 11/12, 1 uses 21/22 and 2 uses 13/14; the flag picks
		// the second of each pair.
		switch (paramInt3) {
		default:
			if (paramBoolean)
				paramGraphics.drawImage(this.sprites[12], paramInt1, paramInt2, 0);
			else
				paramGraphics.drawImage(this.sprites[11], paramInt1, paramInt2, 0);
			break;
		case 1:
			if (paramBoolean)
				paramGraphics.drawImage(this.sprites[22], paramInt1, paramInt2, 0);
			else
				paramGraphics.drawImage(this.sprites[21], paramInt1, paramInt2, 0);
			break;
		case 2:
			if (paramBoolean)
				paramGraphics.drawImage(this.sprites[14], paramInt1, paramInt2, 0);
			else
				paramGraphics.drawImage(this.sprites[13], paramInt1, paramInt2, 0);
			break;
		}
	}

	/**
	 * Corners are 30 px, so width and height must be at least 60 for the centre and edges to be
	 * non-negative. Fill first, then 3 px border lines, then corners.
	 */
	public void drawPanel(Graphics paramGraphics, int paramInt1,
			int paramInt2, int paramInt3, int paramInt4) {
		paramGraphics.setColor(1783367);
		paramGraphics.fillRect(paramInt1 + 30, paramInt2, paramInt3 - 60, 30);
		paramGraphics.fillRect(paramInt1 + 30, paramInt2 + paramInt4 - 30,
				paramInt3 - 60, 30);
		paramGraphics.fillRect(paramInt1, paramInt2 + 30, 30, paramInt4 - 60);
		paramGraphics.fillRect(paramInt1 + paramInt3 - 30, paramInt2 + 30, 30,
				paramInt4 - 60);
		paramGraphics.fillRect(paramInt1 + 30, paramInt2 + 30, paramInt3 - 60,
				paramInt4 - 60);
		paramGraphics.setColor(3894664);
		paramGraphics.fillRect(paramInt1 + 30, paramInt2, paramInt3 - 60, 3);
		paramGraphics.fillRect(paramInt1 + 30, paramInt2 + paramInt4 - 3,
				paramInt3 - 60, 3);
		paramGraphics.fillRect(paramInt1, paramInt2 + 30, 3, paramInt4 - 60);
		paramGraphics.fillRect(paramInt1 + paramInt3 - 3, paramInt2 + 30, 3,
				paramInt4 - 60);
		// sprites[9] is a strip of 30 px corner cells. The offsets make each 30x30 clip show its
		// cell at 0, 60, 180 and 120 px for top-left, top-right, bottom-left and bottom-right.
		paramGraphics.setClip(paramInt1, paramInt2, 30, 30);
		paramGraphics.drawImage(this.sprites[9], paramInt1, paramInt2, 0);
		paramGraphics.setClip(paramInt1 + paramInt3 - 30, paramInt2, 30, 30);
		paramGraphics.drawImage(this.sprites[9], paramInt1 + paramInt3
				- 60 - 30, paramInt2, 0);
		paramGraphics.setClip(paramInt1, paramInt2 + paramInt4 - 30, 30, 30);
		paramGraphics.drawImage(this.sprites[9], paramInt1
				- 180, paramInt2 + paramInt4 - 30,
				0);
		paramGraphics.setClip(paramInt1 + paramInt3 - 30, paramInt2 + paramInt4
				- 30, 30, 30);
		paramGraphics.drawImage(this.sprites[9], paramInt1 + paramInt3
				- 120 - 30, paramInt2 + paramInt4
				- 30, 0);
		paramGraphics.setClip(0, 0, Screen.width, Screen.height);
	}

	/**
	 * This shares wobble and swingStep with advanceBob, so calling both each frame doubles the
	 * speed.
	 */
	public void advanceSway(boolean paramBoolean1, boolean paramBoolean2) {
		this.wobble += this.swingStep;
		// The reversal happens only after passing ±8, so with step 2 wobble runs -10..10.
		if ((this.wobble > 8) || (this.wobble < -8))
			this.swingStep = (-this.swingStep);
		if (paramBoolean1)
			this.offsetX = this.wobble;
		else
			this.offsetX = 0;
		if (paramBoolean2)
			this.offsetY = (-this.wobble);
		else
			this.offsetY = 0;
	}

	/**
	 * Only frames 0 and 1 are set; frames 2 and 3 keep their defaults.
	 */
	public void setFrame(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		this.positions[0][0] = paramInt1;
		this.positions[0][1] = paramInt2;
		this.positions[1][0] = paramInt3;
		this.positions[1][1] = paramInt4;
	}

	/**
	 * Each row holds x, y and a sprite index. Screen size and sprites must be ready before this
	 * runs.
	 */
	public void initLayout() {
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
		setDefaultFrames();
		this.swingStep = 2;
		this.wobble = 0;
		this.bobX = 0;
		this.bobY = 0;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	/**
	 * Both icons share frame 0's y, and the second icon's x comes from frame 1.
	 */
	public void drawHeaderIcon(Graphics paramGraphics) {
		drawBobbingIcons(paramGraphics, this.positions[0][0],
				this.positions[1][0], this.positions[0][1]);
	}

	public void drawBobIcons(Graphics paramGraphics, int paramInt1,
			int paramInt2, int paramInt3) {
		paramGraphics.drawImage(this.sprites[18], paramInt1, paramInt2 + this.bobX, 0);
		paramGraphics.drawImage(this.sprites[17], paramInt1, paramInt3 + this.bobY, 0);
	}

	public void drawCountSprites(Graphics paramGraphics, int paramInt1,
			int paramInt2, int paramInt3, int paramInt4) {
		// Each slot uses up 10 of the value; 10 or more gives sprites[23], 1..9 gives [25], and
		// none left gives [24]. 25 over four slots draws full, full, partial, empty.
		for (int i = 0; i < paramInt4; i++) {
			if (paramInt1 > 0) {
				if (paramInt1 < 10) {
					paramGraphics.drawImage(this.sprites[25], paramInt2 + i
							* this.sprites[25].getWidth(), paramInt3, 0);
				} else {
					paramGraphics.drawImage(this.sprites[23], paramInt2 + i
							* this.sprites[25].getWidth(), paramInt3, 0);
				}
			} else {
				paramGraphics.drawImage(this.sprites[24], paramInt2 + i
						* this.sprites[25].getWidth(), paramInt3, 0);
			}
			paramInt1 -= 10;
		}
	}

	public void advanceBob(boolean paramBoolean1, boolean paramBoolean2) {
		this.wobble += this.swingStep;
		if ((this.wobble > 8) || (this.wobble < -8))
			this.swingStep = (-this.swingStep);
		if (paramBoolean1)
			this.bobX = this.wobble;
		else
			this.bobX = 0;
		if (paramBoolean2)
			this.bobY = (-this.wobble);
		else
			this.bobY = 0;
	}

	/**
	 * Recycles all bitmaps and nulls the arrays, so any draw call afterwards throws. getSprites
	 * then returns null.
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
	 * paramInt3 is a percentage of sprites[26]'s width.
	 */
	public void drawProgressBar(Graphics paramGraphics, int paramInt1,
			int paramInt2, int paramInt3) {
		paramGraphics.drawImage(this.sprites[27], paramInt1, paramInt2, 0);
		// Fill stops 4 px short, then a 4 px cap from the sprite's right end is moved to the fill
		// edge. Width 200 at 50% fills 0..96 and caps 96..100 using sprite pixels 196..200.
		if (this.sprites[26].getWidth() * paramInt3 / 100 > 4) {
			paramGraphics.setClip(paramInt1,
					paramInt2,
					this.sprites[26].getWidth() * paramInt3 / 100 - 4,
					this.sprites[26].getHeight());
			paramGraphics.drawImage(this.sprites[26], paramInt1, paramInt2, 0);
			// Above 101% no cap is drawn.
			if (paramInt3 <= 101) {
				paramGraphics.setClip(paramInt1
						+ this.sprites[26].getWidth() * paramInt3 / 100 - 4,
						paramInt2, 4, this.sprites[26].getHeight());
				paramGraphics
						.drawImage(this.sprites[26], paramInt1
								- this.sprites[26].getWidth()
								+ this.sprites[26].getWidth() * paramInt3 / 100,
								paramInt2, 0);
			}
		} else {
			paramGraphics.setClip(paramInt1,
					paramInt2,
					this.sprites[26].getWidth() * paramInt3 / 100 - 4,
					this.sprites[26].getHeight());
			paramGraphics.drawImage(this.sprites[26], paramInt1, paramInt2, 0);
		}
		paramGraphics.setClip(0, 0, Screen.width, Screen.height);
	}

	/**
	 * paramInt3 is the bar width and paramInt4 the percentage. Both ends take 4 px caps from
	 * sprites[27].
	 */
	public void drawSegmentedBar(Graphics paramGraphics, int paramInt1,
			int paramInt2, int paramInt3, int paramInt4) {
		int i = 0;
		paramGraphics.setColor(0);
		paramGraphics.fillRect(paramInt1 + 4, paramInt2, paramInt3 - 8,
				this.sprites[27].getHeight());
		paramGraphics.setClip(paramInt1, paramInt2, 4, this.sprites[27].getHeight());
		paramGraphics.drawImage(this.sprites[27], paramInt1, paramInt2, 0);
		paramGraphics.setClip(paramInt1 + paramInt3 - 4, paramInt2, 4,
				this.sprites[27].getHeight());
		paramGraphics.drawImage(this.sprites[27], paramInt1 + paramInt3
				- this.sprites[27].getWidth(), paramInt2, 0);
		paramGraphics.setClip(0, 0, Screen.width, Screen.height);
		// The percentage is capped at 100 so the fill stays inside the bar.
		if (paramInt4 > 100)
			paramInt4 = 100;
		if (paramInt3 * paramInt4 / 100 > 4) {
			paramGraphics.setClip(paramInt1, paramInt2, 4,
					this.sprites[26].getHeight());
			paramGraphics.drawImage(this.sprites[26], paramInt1, paramInt2, 0);
			paramGraphics
					.setClip(paramInt3 * paramInt4 / 100 + paramInt1 - 4,
							paramInt2, 4, this.sprites[26].getHeight());
			paramGraphics.drawImage(this.sprites[26], paramInt3 * paramInt4 / 100
					+ paramInt1 - this.sprites[26].getWidth(), paramInt2, 0);
			// The fill middle is tiled with the sprite minus its 4 px ends. Width 300 at 50% fills
			// 150; with a 40-wide sprite, four 32 px tiles cover 4..132.
			while ((this.sprites[26].getWidth() - 8) * (i + 1) + 4 <= paramInt3
					* paramInt4 / 100 - 4) {
				paramGraphics.setClip(paramInt1 + 4 + i
						* (this.sprites[26].getWidth() - 8),
						paramInt2, this.sprites[26].getWidth() - 8,
						this.sprites[26].getHeight());
				paramGraphics
						.drawImage(this.sprites[26], paramInt1 + i
								* (this.sprites[26].getWidth() - 8), paramInt2,
								0);
				i++;
			}
			// The remainder tile is clipped so the right cap at fill - 4 stays visible; in the
			// example it covers 132..146.
			paramGraphics.setClip(paramInt1 + 4 + i
					* (this.sprites[26].getWidth() - 8), paramInt2, paramInt3
					* paramInt4 / 100 - i * (this.sprites[26].getWidth() - 8)
					- 8, this.sprites[26].getHeight());
			paramGraphics
					.drawImage(this.sprites[26], paramInt1 + i
							* (this.sprites[26].getWidth() - 8), paramInt2, 0);
		} else {
			paramGraphics.setClip(paramInt1, paramInt2,
					this.sprites[26].getWidth() * paramInt4 / 100 - 4,
					this.sprites[26].getHeight());
			paramGraphics.drawImage(this.sprites[26], paramInt1, paramInt2, 0);
		}
		paramGraphics.setClip(0, 0, Screen.width, Screen.height);
	}

	public void setDefaultFrames() {
		this.positions[0][0] = 140;
		this.positions[0][1] = 610;
		this.positions[1][0] = 750;
		this.positions[1][1] = 610;
		this.positions[2][0] = 570;
		this.positions[2][1] = 172;
		this.positions[3][0] = 570;
		this.positions[3][1] = 332;
	}

	/**
	 * Same drawing as drawNumber; a negative value throws at '-'.
	 */
	public void drawDigits(Graphics paramGraphics, int paramInt1, int paramInt2,
			int paramInt3) {
		String str = String.valueOf(paramInt1);
		int[] arrayOfInt = new int[str.length()];
		if (arrayOfInt.length > 0)
			for (int i = 0; i < arrayOfInt.length; i++) {
				int j = Integer.parseInt(String.valueOf(str.toCharArray()[i]));
				paramGraphics.setClip(paramInt2 + i * this.digitSheet.getWidth() / 10,
						paramInt3, this.digitSheet.getWidth() / 10,
						this.digitSheet.getHeight());
				paramGraphics
						.drawImage(this.digitSheet, paramInt2 + i
								* this.digitSheet.getWidth() / 10 - j
								* this.digitSheet.getWidth() / 10, paramInt3, 0);
			}
		paramGraphics.setClip(0, 0, Screen.width, Screen.height);
	}

	/**
	 * drawPrices shifted by (paramInt3, paramInt4).
	 */
	public void drawPriceRow(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		if (paramInt1 < 10) {
			DrawUtil.drawNumber(paramGraphics, this.digitSheet, paramInt1, 430+paramInt3, 630+paramInt4, 1);
		} else {
			DrawUtil.drawNumber(paramGraphics, this.digitSheet, paramInt1, 400+paramInt3, 630+paramInt4, 1);
		}
		DrawUtil.drawBitmap(paramGraphics, this.sprites[10], 480+paramInt3, 630+paramInt4, 0);
		DrawUtil.drawNumber(paramGraphics, this.digitSheet, paramInt2, 560+paramInt3, 630+paramInt4, 1);
	}

	public Bitmap getDigitSheet() {
		return this.digitSheet;
	}

	/**
	 * paramInt4 takes the alignment codes of drawNumberAligned.
	 */
	public void drawNumberString(Graphics paramGraphics, int paramInt1,
			int paramInt2, int paramInt3, int paramInt4) {
		drawNumberAligned(paramGraphics,
				String.valueOf(paramInt1), paramInt2, paramInt3,
				paramInt4);
	}
}
