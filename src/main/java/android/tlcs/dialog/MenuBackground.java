/*
 * Paints a full-screen background with a blinking logo and turns a start request into a scene
 * switch. requestStart only raises a flag, and the next update clears it and calls switchScene(0),
 * so one request gives one switch, made from the update path.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import engine.ui.graphics.Graphics;

public class MenuBackground {

    Bitmap background;
    Bitmap logo;
    private int tick;
    private boolean blinkOn;
    private boolean startPending;

    public void loadImages() {
        this.background = BitmapLoader.loadBitmap("/servermenu/644f6.jpg");
        this.logo = BitmapLoader.loadBitmap("/servermenu/644f1.png");
    }

    public MenuBackground() {
        loadImages();
    }

    public void requestStart(int requestId) {
        this.startPending = true;
    }

    public void requestStart(int requestId, int requestCode) {
        this.startPending = true;
    }

    public void draw(Graphics g) {
        g.drawBitmap(this.background, 0, 0, 0);
        // The logo shows while blinkOn is false. It is centred across by halving, and its top sits
        // two logo heights above the bottom, so a screen 800 high and a logo 50 tall give y 700.
        if (!this.blinkOn) {
            g.drawBitmap(this.logo, (Screen.width - this.logo.getWidth()) >> 1, Screen.height - this.logo.getHeight() * 2, 0);
        }
    }

    public void recycleImages() {
        if(this.background != null) {
            this.background.recycle();
            this.background = null;
        }
        if(this.logo != null) {
            this.logo.recycle();
            this.logo = null;
        }
    }

    // Blinks the logo every 10 ticks and switches scene once a start was requested
    public void update() {
        this.tick++;
        if (this.tick > 10) {
            this.blinkOn = !this.blinkOn;
            this.tick = 0;
        }
        if (this.startPending) {
            this.startPending = false;
            GameView.instance.switchScene(0);
        }
    }
}
