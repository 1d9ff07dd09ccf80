/*
 * Drives a menu screen with two top buttons and a two-column, three-row grid of buttons around a
 * centered panel, plus an animated role sprite and a volume overlay. update advances a slide-in
 * entry animation, a focus blink, the sprite's back-and-forth motion and any pending selection,
 * while paint draws the menu and then the sprite and overlay. onKey and onTouch only move focus
 * and set selectPressed, and they are ignored until the entry animation ends. The next update then
 * acts on the selection by switching scene, exiting the game or opening the volume overlay. Focus
 * lives in static fields, so it carries over between instances.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;
import app.game.media.VolumeMenu;
import engine.ui.graphics.Graphics;

public class ServerMenu{
	/**
	 * Set just before switching to scene 3 from grid row 1, column 0; this class never reads it.
	 */
	public static boolean startRequested;
    VolumeMenu volumeMenu;
	/**
	 * Grid focus: column is 0 or 1 and row is 0 to rowCount - 1, used only while leftSelected and
	 * rightSelected are both false.
	 */
	public static int selectedColumn;
	public static int selectedRow;
	private int topMargin;
	Bitmap panel;
    /**
     * At most one of leftSelected and rightSelected is true; when both are false, the grid cell at
     * selectedRow and selectedColumn has focus.
     */
    public static boolean leftSelected;
    public static boolean rightSelected;
    Bitmap leftLabel;
    Bitmap rightLabel;
    Bitmap buttonIdle;
    Bitmap buttonFocus;
	/**
	 * Entry animation offsets: both start negative, and update raises them to 0 and clamps them
	 * there.
	 */
	private int offsetY;
	private int offsetX;
	Bitmap[] frames;
	/**
	 * In blinkState 0 the focused button uses its focus image; blinkTimer counts up in state 0 and
	 * down in state 1 to alternate the two.
	 */
	private int blinkTimer;
	private int blinkState;
	/**
	 * 0 moves bobX right, 1 moves it left.
	 */
	private int bobDirection;
	private int bobY;
	private int bobX;
	RoleSprite role;
	/**
	 * Set by input and consumed once by update, so each press acts a single time.
	 */
	private boolean selectPressed;
	/**
	 * Grows by 5 each update to speed up the slide, and is reset to 0 between stages.
	 */
	private int entrySpeed;
	private int entryStage;
	Bitmap background;
	private boolean entryDone;
	public final int rowCount = 3;
    public final int columnCount = 2;

	static{
		ServerMenu.selectedColumn = 0;
		ServerMenu.selectedRow = 0;
		ServerMenu.leftSelected = true;
		ServerMenu.rightSelected = false;
	}
	
	/**
	 * loadImages must run first because initPositions and the offsetY line read bitmap sizes.
	 */
	public ServerMenu(){
		this.topMargin = 80;
        this.volumeMenu = new VolumeMenu();
		this.loadImages();
		this.initPositions();
		// Places the top buttons above the screen: a buttonIdle height of 60 gives offsetY = -(60
		// + 80) - 80 = -220, so their top edge starts at 80 - 220 = -140.
		this.offsetY = -(this.buttonIdle.getHeight() + this.topMargin) - 80;
	}

	public void loadImages() {
		this.frames = new Bitmap[6];
		for(int i = 0; i < this.frames.length; ++i) {
			// Loads fz2 through fz7; drawMenu pairs them with grid cells as i * 2 + column.
			this.frames[i] = BitmapLoader.loadBitmap("/servermenu/" + "fz" + (i + 2) + ".png");
		}
		this.leftLabel = BitmapLoader.loadBitmap("/servermenu/fz1.png");
		this.rightLabel = BitmapLoader.loadBitmap("/servermenu/fz8.png");
		this.role = new RoleSprite(AssetLoader.loadRole("/shan1.role", 4));
		this.background = BitmapLoader.loadBitmap("/servermenu/644f0.jpg");
		this.buttonIdle = BitmapLoader.loadBitmap("/servermenu/644f4.png");
		this.buttonFocus = BitmapLoader.loadBitmap("/servermenu/644f3.png");
		this.panel = BitmapLoader.loadBitmap("/servermenu/644f5.png");
	}

	/**
	 * Moves focus or flags a selection, and the action itself runs in the next update. Keys are
	 * dropped until entryDone, and they go to the volume overlay while it is loaded.
	 */
	public void onKey(int keyCode) {
		if (!this.entryDone) {
			return;
		}
        if (volumeMenu.loaded) {
            volumeMenu.onKeyDown(keyCode);
            return;
        }
		if (ServerMenu.leftSelected) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				this.selectPressed = true;
				GameView.instance.cache.play(0);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				ServerMenu.leftSelected = false;
				// Down from a top button lands on the first grid row in the column under that
				// button.
				ServerMenu.selectedRow = 0;
				ServerMenu.selectedColumn = 0;
				GameView.instance.cache.play(0);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				ServerMenu.leftSelected = false;
				ServerMenu.rightSelected = true;
				GameView.instance.cache.play(0);
				break;
			}
			}
		}
		else if (ServerMenu.rightSelected) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				this.selectPressed = true;
				GameView.instance.cache.play(0);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				ServerMenu.rightSelected = false;
				ServerMenu.selectedRow = 0;
				ServerMenu.selectedColumn = 1;
				GameView.instance.cache.play(0);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				ServerMenu.leftSelected = true;
				ServerMenu.rightSelected = false;
				GameView.instance.cache.play(0);
				break;
			}
			}
		}
		else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				this.selectPressed = true;
				GameView.instance.cache.play(0);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				// Down stops at the last row (2) without wrapping.
				if (ServerMenu.selectedRow < this.rowCount - 1) {
					++ServerMenu.selectedRow;
					GameView.instance.cache.play(0);
					break;
				}
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				ServerMenu.selectedColumn = 1;
				GameView.instance.cache.play(0);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_UP: {
				if (ServerMenu.selectedRow > 0) {
					--ServerMenu.selectedRow;
					GameView.instance.cache.play(0);
					break;
				}
				// Leaving the top grid row moves focus to the top button above the column
				if (ServerMenu.selectedColumn == 0) {
					ServerMenu.leftSelected = true;
					ServerMenu.rightSelected = false;
					break;
				}
				ServerMenu.leftSelected = false;
				ServerMenu.rightSelected = true;
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				ServerMenu.selectedColumn = 0;
				GameView.instance.cache.play(0);
				break;
			}
			}
		}
		// Restarting the blink in its visible state makes the new focus show at once after any
		// key.
		this.blinkState = 0;
		this.blinkTimer = 0;
	}

	/**
	 * Hit-tests the buttons and, on a hit, sets focus and reuses onKey's select path.
	 */
	public void onTouch(int tx, int ty) {
		if (!this.entryDone) {
			return;
		}
        if (volumeMenu.loaded) {
            volumeMenu.onTouch(tx, ty);
            return;
        }
		// Grid buttons first, then the two top buttons
		for (int column = 0; column < this.columnCount; ++column) {
			for (int i = 0; i < this.rowCount; ++i) {
				if (DrawUtil.pointInRect(tx, ty, (Screen.width - this.panel.getWidth()) / 2 - 30 - this.offsetX - this.buttonIdle.getWidth() + (this.buttonIdle
						.getWidth() + this.panel.getWidth() + 60) * column, this.buttonFocus.getHeight() * (i + 1) - 50 + i * 5 + 140,
						this.buttonIdle.getWidth(), this.buttonIdle.getHeight())) {
					this.blinkTimer = 0;
					ServerMenu.leftSelected = false;
					ServerMenu.rightSelected = false;
					ServerMenu.selectedRow = i;
					ServerMenu.selectedColumn = column;
					// onKey resets the blink and sets selectPressed, and the chosen action runs on
					// the next update.
					this.onKey(KeyEvent.KEYCODE_DPAD_CENTER);
					return;
				}
			}
		}
		if (DrawUtil.pointInRect(tx, ty, (Screen.width - this.buttonIdle.getWidth()) / 2 - this.buttonIdle.getWidth() - 60 - this.offsetX, this.topMargin
				+ this.offsetY, this.buttonIdle.getWidth(), this.buttonIdle.getHeight())) {
			this.blinkTimer = 0;
			ServerMenu.leftSelected = true;
			ServerMenu.rightSelected = false;
			this.onKey(KeyEvent.KEYCODE_DPAD_CENTER);
			return;
		}
		if (DrawUtil.pointInRect(tx, ty, (Screen.width - this.buttonIdle.getWidth()) / 2 + this.buttonIdle.getWidth() + 60 + this.offsetX, this.topMargin
				+ this.offsetY, this.buttonIdle.getWidth(), this.buttonIdle.getHeight())) {
			this.blinkTimer = 0;
			ServerMenu.rightSelected = true;
			ServerMenu.leftSelected = false;
			this.onKey(KeyEvent.KEYCODE_DPAD_CENTER);
		}
	}

	/**
	 * The menu is drawn first so the sprite and the overlay sit on top of it.
	 */
	public void paint(Graphics g) {
		this.drawMenu(g);
		if (this.bobX > 77 && this.bobX < 110) {
			this.role.setAction(1);
		}
		else {
			this.role.setAction(0);
		}
		this.role.draw(g);
        volumeMenu.draw(g);
	}

	public void initPositions() {
		this.bobY = 415;
		this.bobX = 500;
		// Starts the grid columns just off screen: with this offsetX, column 0's left edge is
		// minus the buttonIdle width and column 1's is Screen.width. For example, a width of 800
		// and a panel of 400 give offsetX = -170.
		this.offsetX = -((Screen.width - this.panel.getWidth()) / 2 - 30);
	}

	public void drawMenu(Graphics g) {
		DrawUtil.drawBitmap(g, this.background, 0, 0, 0);
		// Shift binds more loosely than minus, so this is (Screen.width - panel width) / 2, which
		// centers the panel.
		DrawUtil.drawBitmap(g, this.panel, Screen.width - this.panel.getWidth() >> 1, Screen.height - this.panel.getHeight() >> 1, 0);
		// The focus image is drawn only while blinkState is 0, so the focused button flashes.
		if (ServerMenu.leftSelected && this.blinkState == 0) {
			DrawUtil.drawBitmap(g, this.buttonFocus, (Screen.width - this.buttonFocus.getWidth()) / 2 - this.buttonIdle.getWidth() - 60 - this.offsetX, this.topMargin
					+ this.offsetY, 0);
		}
		else {
			DrawUtil.drawBitmap(g, this.buttonIdle, (Screen.width - this.buttonIdle.getWidth()) / 2 - this.buttonIdle.getWidth() - 60 - this.offsetX, this.topMargin
					+ this.offsetY, 0);
		}
		if (ServerMenu.rightSelected && this.blinkState == 0) {
			DrawUtil.drawBitmap(g, this.buttonFocus, (Screen.width - this.buttonFocus.getWidth()) / 2 + this.buttonIdle.getWidth() + 60 + this.offsetX, this.topMargin
					+ this.offsetY, 0);
		}
		else {
			DrawUtil.drawBitmap(g, this.buttonIdle, (Screen.width - this.buttonIdle.getWidth()) / 2 + this.buttonIdle.getWidth() + 60 + this.offsetX, this.topMargin
					+ this.offsetY, 0);
		}
		for (int column = 0; column < this.columnCount; ++column) {
			for (int i = 0; i < this.rowCount; ++i) {
				// A grid cell shows focus only when neither top button has it.
				if (ServerMenu.selectedColumn == column && ServerMenu.selectedRow == i && this.blinkState == 0 && !ServerMenu.leftSelected && !ServerMenu.rightSelected) {
					if (column == 0) {
						// Rows sit at buttonHeight * (i + 1) - 50 + i * 5 + 140; with a height of
						// 60 they start at y 150, 215 and 280, one height plus 5 apart.
						DrawUtil.drawBitmap(g, this.buttonFocus, (Screen.width - this.panel.getWidth()) / 2 - this.buttonFocus.getWidth() - 30 + this.offsetX, this.buttonFocus
								.getHeight() * (i + 1) - 50 + i * 5 + 140, 0);
					}
					else {
						DrawUtil.drawBitmap(g, this.buttonFocus, (Screen.width + this.panel.getWidth()) / 2 + 30 - this.offsetX, this.buttonFocus.getHeight() * (i + 1)
								- 50 + i * 5 + 140, 0);
					}
				}
				else if (column == 0) {
					DrawUtil.drawBitmap(g, this.buttonIdle, (Screen.width - this.panel.getWidth()) / 2 - this.buttonIdle.getWidth() - 30 + this.offsetX, this.buttonIdle
							.getHeight() * (i + 1) - 50 + i * 5 + 140, 0);
				}
				else {
					DrawUtil.drawBitmap(g, this.buttonIdle, (Screen.width + this.panel.getWidth()) / 2 + 30 - this.offsetX, this.buttonIdle.getHeight() * (i + 1) - 50
							+ i * 5 + 140, 0);
				}
			}
		}
		// Labels are centered vertically on the top buttons using the focus image's height.
		DrawUtil.drawBitmap(g, this.leftLabel, (Screen.width - this.leftLabel.getWidth()) / 2 - this.buttonIdle.getWidth() - 60 - this.offsetX, this.topMargin
				+ (this.buttonFocus.getHeight() - this.leftLabel.getHeight()) / 2 + this.offsetY, 0);
		DrawUtil.drawBitmap(g, this.rightLabel, (Screen.width - this.rightLabel.getWidth()) / 2 + this.buttonIdle.getWidth() + 60 + this.offsetX, this.topMargin
				+ (this.buttonFocus.getHeight() - this.rightLabel.getHeight()) / 2 + this.offsetY, 0);
		for (int column = 0; column < this.columnCount; ++column) {
			for (int i = 0; i < this.rowCount; ++i) {
				if (column == 0) {
					// Each frame is centered in its button: the button's left x plus (button width
					// - frame width) / 2.
					DrawUtil.drawBitmap(g, this.frames[i * 2 + column], (Screen.width - this.panel.getWidth()) / 2 - (this.buttonIdle
							.getWidth() + this.frames[i * 2 + column].getWidth()) / 2 - 30 + this.offsetX, this.buttonIdle.getHeight()
							* (i + 1) + (this.buttonIdle.getHeight() - this.frames[i * 2 + column].getHeight()) / 2 - 50 + i * 5 + 140,
							0);
				}
				else {
					DrawUtil.drawBitmap(g, this.frames[i * 2 + column], (Screen.width + this.panel.getWidth()) / 2 + (this.buttonIdle
							.getWidth() - this.frames[i * 2 + column].getWidth()) / 2 + 30 - this.offsetX, this.buttonIdle.getHeight()
							* (i + 1) + (this.buttonIdle.getHeight() - this.frames[i * 2 + column].getHeight()) / 2 - 50 + i * 5 + 140,
							0);
				}
			}
		}
	}

	/**
	 * Recycles and nulls every bitmap, and the null checks let it run twice. paint and update use
	 * these fields without checks, so neither may run afterwards.
	 */
	public void releaseImages() {
		if (this.frames != null) {
			for (int i = 0; i < this.frames.length; ++i) {
				if (this.frames[i] != null) {
					this.frames[i].recycle();
					this.frames[i] = null;
				}
			}
			this.frames = null;
		}
		if (this.leftLabel != null) {
			this.leftLabel.recycle();
			this.leftLabel = null;
		}
		if (this.rightLabel != null) {
			this.rightLabel.recycle();
			this.rightLabel = null;
		}
		if (this.panel != null) {
			this.panel.recycle();
			this.panel = null;
		}
		if (this.buttonIdle != null) {
			this.buttonIdle.recycle();
			this.buttonIdle = null;
		}
		if (this.buttonFocus != null) {
			this.buttonFocus.recycle();
			this.buttonFocus = null;
		}
		if (this.background != null) {
			this.background.recycle();
			this.background = null;
		}
		if (this.role != null) {
			this.role.releaseBitmaps();
			this.role = null;
		}
	}

	/**
	 * Runs once per frame: it advances the entry animation, the blink and the sprite, then
	 * consumes any pending selection.
	 */
	public void update() {
		// Entry animation: the grid slides in sideways, then the top buttons drop down
		switch (this.entryStage) {
		case 0: {
			// From -170, offsetX grows by 20, 25, 30, 35, 40 and 45, giving -150, -125, -95, -60,
			// -20 and then 25, which is clamped to 0 on the sixth update.
			this.offsetX += this.entrySpeed + 20;
			this.entrySpeed += 5;
			if (this.offsetX >= 0) {
				this.offsetX = 0;
				this.entrySpeed = 0;
				this.entryStage = 1;
				break;
			}
			break;
		}
		case 1: {
			this.offsetY += this.entrySpeed + 15;
			this.entrySpeed += 5;
			if (this.offsetY >= 0) {
				this.offsetY = 0;
				this.entrySpeed = 0;
				this.entryStage = 2;
				break;
			}
			break;
		}
		case 2: {
			// entryDone becomes true one update after stage 2 is reached, and input opens from
			// then on.
			this.entryDone = true;
			break;
		}
		}
		switch (this.blinkState) {
		case 0: {
			// The timer runs from -1 to 6 in state 0 and from 6 to -1 in state 1, about 7 updates
			// each; when onKey restarts it at 0, the first visible phase lasts 6 updates.
			++this.blinkTimer;
			if (this.blinkTimer > 5) {
				this.blinkState = 1;
				break;
			}
			break;
		}
		case 1: {
			--this.blinkTimer;
			if (this.blinkTimer < 0) {
				this.blinkState = 0;
				break;
			}
			break;
		}
		}
		// The sprite frame is updated with the position from before this update's move.
		this.role.updateFrame(this.bobX, this.bobY);
		switch (this.bobDirection) {
		case 0: {
			// bobX swings between 490 and 810 in steps of 10, passing 800 before it turns and
			// dropping below 500 before it turns back.
			this.bobX += 10;
			if (this.bobX > 800) {
				this.bobDirection = 1;
				break;
			}
			break;
		}
		case 1: {
			this.bobX -= 10;
			if (this.bobX < 500) {
				this.bobDirection = 0;
				break;
			}
			break;
		}
		}
		if (this.selectPressed) {
			// Cleared before acting so that each press is handled once.
			this.selectPressed = false;
			// The top buttons take priority over the grid selection, in keeping with the focus
			// rule.
			if (ServerMenu.leftSelected) {
				GameView.instance.switchScene(14);
			}
			else if (ServerMenu.rightSelected) {
				GameView.instance.switchScene(11);
			}
			else if (ServerMenu.selectedColumn == 0) {
				switch (ServerMenu.selectedRow) {
				case 0: {
					GameView.instance.switchScene(-5);
					break;
				}
				case 1: {
					ServerMenu.startRequested = true;
					GameView.instance.switchScene(3);
					break;
				}
				case 2: {
					GameView.instance.switchScene(4);
					break;
				}
				}
			}
			else if (ServerMenu.selectedColumn == 1) {
				switch (ServerMenu.selectedRow) {
				case 0: {
                    // This cell opens the volume overlay instead of switching scene; onKey and
                    // onTouch hand input to it while its loaded flag is set.
                    volumeMenu.loadBitmaps();
					break;
				}
				case 1: {
					GameView.instance.switchScene(2);
					break;
				}
				case 2: {
					GameView.instance.exitGame();
					break;
				}
				}
			}
		}
        // Runs on every update, whether or not the overlay was opened.
        volumeMenu.checkExit();
	}

}
