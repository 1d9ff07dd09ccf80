/*
 * Shows a two-row volume panel, row 0 for sound effects and row 1 for music, and changes the
 * static levels sfxVolume and musicVolume that the playback classes read. loadBitmaps must run
 * before draw or onTouch, because the touch hit tests read bitmap sizes; draw skips everything
 * until loaded is true. Back and the OK button only set exitRequested; checkExit then frees the
 * bitmaps and clears loaded.
 */
package app.game.media;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;

import engine.ui.graphics.Graphics;

public class VolumeMenu {
	
	/**
	 * Set by loadBitmaps and cleared by recycleBitmaps; draw does nothing while it is false.
	 */
	public boolean loaded;
	
	public boolean exitRequested;
	/**
	 * 0 selects the sound-effect row and 1 the music row; only these two values are assigned here.
	 */
	public int selectedRow;
	//位图
	public Bitmap musicBarBg, sfxBarBg, selector, barFill, barEnd, label, titleBanner, cornerBadge, plusButton, minusButton, okButton, panelLeft, panelRight;
	//音量
	public static int musicVolume = 10, sfxVolume = 10;
	//初始化
	public void loadBitmaps() {
		sfxBarBg = BitmapLoader.loadBitmap("/sound/wwww.png");
		musicBarBg = BitmapLoader.loadBitmap("/sound/wwww1.png");
		selector = BitmapLoader.loadBitmap("/sound/bk_on.png");
		barFill = BitmapLoader.loadBitmap("/sound/12.png");
		barEnd = BitmapLoader.loadBitmap("/sound/11.png");
		panelLeft = BitmapLoader.loadBitmap("/sound/sui1.png");
		panelRight = BitmapLoader.loadBitmap("/sound/sui2.png");
		titleBanner = BitmapLoader.loadBitmap("/sound/tt.png");
		cornerBadge = BitmapLoader.loadBitmap("/sound/fui4.png");
		plusButton = BitmapLoader.loadBitmap("/sound/jia.png");
		minusButton = BitmapLoader.loadBitmap("/sound/jian.png");
		okButton = BitmapLoader.loadBitmap("/gui/u_22.png");
		label = BitmapLoader.loadBitmap("/font/zi_3.png");
		loaded = true;
	}
	//按键
	public void onKeyDown(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			this.exitRequested = true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			this.selectedRow = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.selectedRow = 1;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Row 0 lowers the effect level and pushes it to each key of the cache's soundIds. The
			// loop from 0 to size minus 1 relies on those keys being contiguous from 0.
			if (selectedRow == 0) {
				sfxVolume--;
				if(sfxVolume <= 0) 
					sfxVolume = 0;
				for(int i = 0; i < GameView.instance.cache.soundIds.size();i++) {
					GameView.instance.cache.setVolume(i, sfxVolume);
				}
			} else {
				musicVolume--;
				if(musicVolume <= 0) 
					musicVolume = 0;
				// The music level takes effect at once through the pool field's applyVolume.
				GameView.instance.pool.applyVolume(musicVolume);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (selectedRow == 0) {
				sfxVolume++;
				if(sfxVolume >= 10) 
					sfxVolume = 10;
				for(int i = 0; i < GameView.instance.cache.soundIds.size();i++) {
					GameView.instance.cache.setVolume(i, sfxVolume);
				}
			} else {
				musicVolume++;
				if(musicVolume >= 10) 
					musicVolume = 10;
				GameView.instance.pool.applyVolume(musicVolume);
			}
			break;
		}
	}
	//触屏
	public void onTouch(int x, int y) {
		// Row hit boxes pad the bars. The effect bar, drawn at (500, 251), is hit from x 480 to
		// 520 plus its width and from y 230 to 270 plus its height. The music box also uses the
		// effect bar's size.
		if (x > 480 && x < 520 + sfxBarBg.getWidth() &&
			y > 230 && y < 270 + sfxBarBg.getHeight()) {
			selectedRow = 0;
		} else if (x > 480 && x < 520 + sfxBarBg.getWidth() &&
					y > 310 && y < 350 + sfxBarBg.getHeight()) {
			selectedRow = 1;
		} else if (x > Screen.width/2 - minusButton.getWidth() - 80 && x < Screen.width/2 - 20 &&
					y > Screen.height/2 + 60 && y < Screen.height/2 + 80 + plusButton.getHeight()) {
			// Minus button area: the button is drawn with its right edge at half width minus 50,
			// and the box reaches 30 px past it on both sides. Vertically it spans 10 px beyond
			// the plus button's height, which is drawn at half height plus 70.
			if (selectedRow == 0) {
				sfxVolume--;
				if(sfxVolume <= 0) 
					sfxVolume = 0;
				for(int i = 0; i < GameView.instance.cache.soundIds.size();i++) {
					GameView.instance.cache.setVolume(i, sfxVolume);
				}
			} else {
				musicVolume--;
				if(musicVolume <= 0) 
					musicVolume = 0;
				GameView.instance.pool.applyVolume(musicVolume);
			}
		} else if (x > Screen.width/2 + 20 && x < Screen.width/2 + 80 + plusButton.getWidth() &&
					y > Screen.height/2 + 60 && y < Screen.height/2 + 80 + plusButton.getHeight()) {
			// The plus button area mirrors the minus box: the button is drawn at half width plus
			// 50 and is hit from plus 20 to plus 80 plus its width.
			if (selectedRow == 0) {
				sfxVolume++;
				if(sfxVolume >= 10) 
					sfxVolume = 10;
				for(int i = 0; i < GameView.instance.cache.soundIds.size();i++) {
					GameView.instance.cache.setVolume(i, sfxVolume);
				}
			} else {
				musicVolume++;
				if(musicVolume >= 10) 
					musicVolume = 10;
				GameView.instance.pool.applyVolume(musicVolume);
			}
		} else if (x > (Screen.width - okButton.getWidth())/2 && x < (Screen.width + okButton.getWidth())/2 &&
			y > Screen.height/2 + 225 - okButton.getHeight() && y < Screen.height/2 + 225) {
			// The OK box matches the drawn OK image exactly.
			this.exitRequested = true;
		}
	}
	//绘制
	public void draw(Graphics g) {
		if (loaded) {
			DrawUtil.drawBitmapDefault(g, panelLeft, 500, 450, Screen.width/2 - 250, Screen.height/2 - 225);
			DrawUtil.drawBitmapDefault(g, panelRight, 400, 350, Screen.width/2 - 200, Screen.height/2 - 175);
			
			// The selector sits at y 246 for row 0 and at 326 for row 1, 80 px apart like the two
			// bars.
			g.drawImage(selector, 480, selectedRow * 80 + 246, 0);
			
			g.drawImage(sfxBarBg, 500, 251, 0);
			g.drawImage(musicBarBg, 500, 331, 0);
			
			g.drawImage(barFill, 500 + sfxBarBg.getWidth() + 50, 251, 0);
			// The clip width is the level times 20, so barEnd shows over barFill for that many
			// pixels: level 5 shows 100 px, level 10 shows 200 px and level 0 shows none. The clip
			// is reset to the full screen afterwards so later drawing is not cut off.
			g.setClip(500 + sfxBarBg.getWidth() + 50, 251, sfxVolume * 20, 33);
			g.drawImage(barEnd, 500 + sfxBarBg.getWidth() + 50, 251, 0);
			g.setClip(0, 0, Screen.width, Screen.height);
			
			g.drawImage(barFill, 500 + musicBarBg.getWidth() + 50, 331, 0);
			g.setClip(500 + musicBarBg.getWidth() + 50, 331, musicVolume * 20, 33);
			g.drawImage(barEnd, 500 + musicBarBg.getWidth() + 50, 331, 0);
			g.setClip(0, 0, Screen.width, Screen.height);
			
			g.drawImage(minusButton, Screen.width/2 - minusButton.getWidth() - 50, 
							Screen.height/2 + 70 + (plusButton.getHeight() - minusButton.getHeight())/2, 0);
			g.drawImage(plusButton, Screen.width/2 + 50, Screen.height/2 + 70, 0);
			
			g.drawImage(titleBanner, Screen.width/2 - 250, Screen.height/2 - 225, 0);
			
			g.drawImage(cornerBadge, Screen.width/2 + 250 - cornerBadge.getWidth(),Screen.height/2 + 225 - cornerBadge.getHeight() + 20, 0);
			g.drawImage(okButton, (Screen.width - okButton.getWidth())/2, Screen.height/2 + 225 - okButton.getHeight(), 0);
			g.drawImage(label, (Screen.width - label.getWidth())/2, 
								Screen.height/2 + 225 - (okButton.getHeight() + label.getHeight())/2, 0);
		}
	}
	//销毁
	public void checkExit() {
		// Runs once per request: it clears the flag and frees the bitmaps, so loadBitmaps must run
		// again before the menu is drawn or touched.
		if (exitRequested) {
			exitRequested = false;
			recycleBitmaps();		
		}
	}

	public void recycleBitmaps() {
		// Each bitmap is null-checked and set to null after recycle, so a second call or a partial
		// load releases only what is still held.
		loaded = false;
		if (sfxBarBg != null) {
			sfxBarBg.recycle();
			sfxBarBg = null;
		}
		if (musicBarBg != null) {
			musicBarBg.recycle();
			musicBarBg = null;
		}
		if (selector != null) {
			selector.recycle();
			selector = null;
		}
		if (barFill != null) {
			barFill.recycle();
			barFill = null;
		}
		if (barEnd != null) {
			barEnd.recycle();
			barEnd = null;
		}
		if (panelLeft != null) {
			panelLeft.recycle();
			panelLeft = null;
		}
		if (panelRight != null) {
			panelRight.recycle();
			panelRight = null;
		}
		if (titleBanner != null) {
			titleBanner.recycle();
			titleBanner = null;
		}
		if (cornerBadge != null) {
			cornerBadge.recycle();
			cornerBadge = null;
		}
		if (plusButton != null) {
			plusButton.recycle();
			plusButton = null;
		}
		if (minusButton != null) {
			minusButton.recycle();
			minusButton = null;
		}
		if (okButton != null) {
			okButton.recycle();
			okButton = null;
		}
		if (label != null) {
			label.recycle();
			label = null;
		}
	}
}
