/*
 * Draws a dialog box built from eight border bitmaps, a filled interior, a title and one or two
 * buttons along the bottom, and tracks which button has focus. init stores the kind, style, title
 * and text width, then loads the button and border bitmaps. show makes drawFrame paint, and tick
 * advances the counter that makes the focus highlight blink. In the two-button styles, Left and
 * Right move the focus; in the one-button style, Back closes the dialog. isButtonHit tests touches
 * against the button row whose top edge drawButtons recorded during the last draw, and close and
 * reset hide the dialog and recycle all its bitmaps, so init or reload must run again before it
 * can be drawn.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class DialogFrame {
    /**
     * Border pieces loaded by loadFrames. Going by where drawFrame places them, slots 0 to 3 are
     * the top-left, top-right, bottom-left and bottom-right corners, 4 and 5 the top and bottom
     * edges, and 6 and 7 the left and right edges.
     */
    Bitmap[] frames;
    /**
     * Set by init and setType and returned by getType; nothing in this class draws or acts on it.
     */
    int kind;
    int textWidth;
    /**
     * Style 0 gives one button that Back closes; styles 1 and 2 give two buttons with different
     * labels, and Left and Right move between them.
     */
    int style;
    String title;
    public boolean visible;
    String text;
    Bitmap buttonBack;
    Bitmap buttonFocus;
    Bitmap[] buttons;
    /**
     * Index moved by onKey and reset to 0 only by loadButtons, not by reset; cursor and choice are
     * copied from it on each step.
     */
    int selection;
    int cursor = 0;
    /**
     * Follows selection in onKey, but setChoice can change it alone, so it can differ from cursor.
     */
    int choice;
    /**
     * Top y of the button row, written by drawButtons. isButtonHit compares touches against it, so
     * a hit test made before the first draw uses the default 0.
     */
    int buttonTop;
    /**
     * Runs 0 to 19 in tick; values below 10 show the focus image, giving a blink period of 20
     * ticks.
     */
    private int blinkTick;

    public DialogFrame() {

        this.title = "";
        this.text = "";
        // onCreate is an empty public hook, so an override in a subclass runs here, after title
        // and text are set and before any bitmap is loaded.
        this.onCreate();
    }

    private void drawTitle(final Graphics graphics, final int x, final int y, final int width) {
        // The title is placed 140 right of and 100 below the frame corner, and the width argument
        // passed is the frame width less 250.
        DrawUtil.drawMenuItems(graphics, this.title, x + 140, y + 100, this.textWidth, width - 250, 0, DrawUtil.boldFont);
    }

    private void drawButtons(final Graphics graphics, final int x, final int y, final int width, final int height) {
        if (this.buttons == null) {
            return;
        }
        for (int i = 0; i < this.buttons.length; ++i) {
            // A single button is centred on the screen, not on the frame, and sits flush with the
            // frame bottom.
            if (this.buttons.length == 1) {
                graphics.drawImage(this.buttonBack, (Screen.width - this.buttonBack.getWidth()) / 2, y + height - this.buttonBack.getHeight(), 0);
                // The label is centred inside buttonBack by adding half the width difference and
                // half the height difference.
                graphics.drawImage(this.buttons[i], (Screen.width - this.buttonBack.getWidth()) / 2 + (this.buttonBack.getWidth() - this.buttons[i].getWidth()) / 2, y + height - this.buttonBack.getHeight() + (this.buttonBack.getHeight() - this.buttons[i].getHeight()) / 2, 0);
                this.buttonTop = y + height - this.buttonBack.getHeight();
            } else if (this.buttons.length == 2) {
                if (i == 0) {
                    // Two buttons sit 50 px either side of the screen centre, so their inner edges
                    // are 100 px apart. For example, with buttonBack 200 wide and Screen.width
                    // 1280, the left one spans 390 to 590 and the right one 690 to 890.
                    graphics.drawImage(this.buttonBack, Screen.width / 2 - this.buttonBack.getWidth() - 50, y + height - this.buttonBack.getHeight(), 0);
                    // The focus highlight blinks: shown during the first half of each tick cycle.
                    if (this.blinkTick < 10 && this.cursor == 0) {
                        graphics.drawImage(this.buttonFocus, Screen.width / 2 - this.buttonBack.getWidth() - 50, y + height - this.buttonBack.getHeight(), 0);
                    }
                    graphics.drawImage(this.buttons[0], Screen.width / 2 - this.buttonBack.getWidth() - 50 + (this.buttonBack.getWidth() - this.buttons[i].getWidth()) / 2, y + height - this.buttonBack.getHeight() + (this.buttonBack.getHeight() - this.buttons[i].getHeight()) / 2, 0);
                } else {
                    graphics.drawImage(this.buttonBack, Screen.width / 2 + 50, y + height - this.buttonBack.getHeight(), 0);
                    if (this.blinkTick < 10 && this.cursor == 1) {
                        graphics.drawImage(this.buttonFocus, Screen.width / 2 + 50, y + height - this.buttonBack.getHeight(), 0);
                    }
                    graphics.drawImage(this.buttons[1], Screen.width / 2 + 50 + (this.buttonBack.getWidth() - this.buttons[i].getWidth()) / 2, y + height - this.buttonBack.getHeight() + (this.buttonBack.getHeight() - this.buttons[i].getHeight()) / 2, 0);
                }
                this.buttonTop = y + height - this.buttonBack.getHeight();
            }
        }
    }

    private void loadFrames() {
        // Slot i is loaded from file number i + 2, so slots 0 to 7 come from u_2 to u_9.
        this.frames = new Bitmap[8];
        for (int i = 0; i < 8; ++i) {
            this.frames[i] = BitmapLoader.loadBitmap("/gui/u_" + (i + 2) + ".png");
        }
    }

    private void loadButtons() {
        // Style 0 loads no focus image because the one-button path in drawButtons never uses it. A
        // style other than 0, 1 or 2 loads nothing and leaves the previous button fields as they
        // were.
        this.selection = 0;
        switch (this.style) {
            case 1: {
                (this.buttons = new Bitmap[2])[0] = BitmapLoader.loadBitmap("/font/zi_55.png");
                this.buttons[1] = BitmapLoader.loadBitmap("/font/zi_56.png");
                this.buttonBack = BitmapLoader.loadBitmap("/gui/u_14.png");
                this.buttonFocus = BitmapLoader.loadBitmap("/gui/u_15.png");
                break;
            }
            case 2: {
                (this.buttons = new Bitmap[2])[0] = BitmapLoader.loadBitmap("/font/zi_50.png");
                this.buttons[1] = BitmapLoader.loadBitmap("/font/zi_51.png");
                this.buttonBack = BitmapLoader.loadBitmap("/gui/u_14.png");
                this.buttonFocus = BitmapLoader.loadBitmap("/gui/u_15.png");
                break;
            }
            case 0: {
                (this.buttons = new Bitmap[1])[0] = BitmapLoader.loadBitmap("/font/zi_2.png");
                this.buttonBack = BitmapLoader.loadBitmap("/gui/u_14.png");
                break;
            }
        }
    }

    private void releaseImages() {
        // Each bitmap is recycled and its field nulled, and every step checks for null first, so a
        // second call, or a call before loading, does nothing.
        if (this.buttonBack != null) {
            this.buttonBack.recycle();
            this.buttonBack = null;
        }
        if (this.buttonFocus != null) {
            this.buttonFocus.recycle();
            this.buttonFocus = null;
        }
        if (this.frames != null) {
            for (int i = 0; i < this.frames.length; ++i) {
                if (this.frames[i] != null) {
                    this.frames[i].recycle();
                    this.frames[i] = null;
                }
            }
            this.frames = null;
        }
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.length; ++i) {
                if (this.buttons[i] != null) {
                    this.buttons[i].recycle();
                    this.buttons[i] = null;
                }
            }
            this.buttons = null;
        }
    }

    public void reload() {
        // Reloads the bitmaps for the current style after releaseImages, without touching choice,
        // cursor or visible.
        this.loadButtons();
        this.loadFrames();
    }

    public void onKey(final int keyCode) {
        switch (this.style) {
            case 1:
            case 2: {
                // Keys 21 and 22 step the selection down and up, clamped to 0..buttons.length-1.
                // cursor and choice follow it; cursor is what drawButtons highlights.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if (this.selection > 0) {
                            this.choice = this.cursor = --this.selection;
                            return;
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        // This reads buttons.length, so loadButtons must have run since the last
                        // reset.
                        if (this.selection < this.buttons.length - 1) {
                            this.choice = this.cursor = ++this.selection;
                            return;
                        }
                        break;
                    }
                }
                break;
            }
            case 0: {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        // Back hides the dialog and recycles its bitmaps through reset.
                        this.close();
                        break;
                    }
                }
                break;
            }
        }
    }

    public void drawCentered(final int width, final int height, final Graphics graphics) {
        // Centres a box of the given size; for example, width 1000 on a 1280-wide screen gives x =
        // 140.
        this.drawFrame(graphics, (Screen.width - width) / 2, (Screen.height - height) / 2, width, height);
    }

    public void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height) {
        // After reset or close the frames array is null, and this return keeps a hidden dialog
        // from reaching it.
        if (!this.visible) {
            return;
        }
        graphics.setColor(2640994);
        // The interior fill is inset 30 px on every side, so it covers width - 60 by height - 60
        // under the border.
        graphics.fillRect(x + 30, y + 30, width - 60, height - 60);
        // Each edge is drawn under a clip that spans only the gap between its corners, so the
        // repeated edge tiles cannot spill past the corners. Edges sit 22 px in from the outer
        // box.
        graphics.setClip(this.frames[0].getWidth() + x, y + 22, width - this.frames[0].getWidth() - this.frames[1].getWidth(), this.frames[4].getHeight());
        // Three copies of the top edge, at the start of the gap, at the screen centre and at the
        // end of the gap, fill the strip; the bottom edge repeats this.
        graphics.drawImage(this.frames[4], this.frames[0].getWidth() + x, y + 22, 0);
        graphics.drawImage(this.frames[4], Screen.width / 2 - this.frames[4].getWidth() / 2, y + 22, 0);
        graphics.drawImage(this.frames[4], x + width - this.frames[1].getWidth() - this.frames[4].getWidth(), y + 22, 0);
        graphics.setClip(this.frames[0].getWidth() + x, y - 22 + height - this.frames[5].getHeight(), width - this.frames[0].getWidth() - this.frames[1].getWidth(), this.frames[5].getHeight());
        graphics.drawImage(this.frames[5], this.frames[0].getWidth() + x, y - 22 + height - this.frames[5].getHeight(), 0);
        graphics.drawImage(this.frames[5], Screen.width / 2 - this.frames[5].getWidth() / 2, y - 22 + height - this.frames[5].getHeight(), 0);
        graphics.drawImage(this.frames[5], x + width - this.frames[5].getWidth() - this.frames[1].getWidth(), y - 22 + height - this.frames[5].getHeight(), 0);
        graphics.setClip(x + 22, this.frames[0].getHeight() + y, this.frames[6].getWidth(), height - this.frames[0].getHeight() - this.frames[1].getHeight());
        // Each side edge gets two copies, aligned to the top and the bottom of its gap.
        graphics.drawImage(this.frames[6], x + 22, this.frames[0].getHeight() + y, 0);
        graphics.drawImage(this.frames[6], x + 22, y + height - this.frames[0].getHeight() - this.frames[6].getHeight(), 0);
        graphics.setClip(x - 22 + width - this.frames[7].getWidth(), this.frames[0].getHeight() + y, this.frames[7].getWidth(), height - this.frames[0].getHeight() - this.frames[1].getHeight());
        graphics.drawImage(this.frames[7], x - 22 + width - this.frames[7].getWidth(), this.frames[0].getHeight() + y, 0);
        graphics.drawImage(this.frames[7], x - 22 + width - this.frames[7].getWidth(), y + height - this.frames[0].getHeight() - this.frames[7].getHeight(), 0);
        // The clip goes back to the full screen before the corners are drawn over the ends of the
        // edge strips.
        graphics.setClip(0, 0, Screen.width, Screen.height);
        graphics.drawImage(this.frames[0], x, y, 0);
        graphics.drawImage(this.frames[1], x + width - this.frames[1].getWidth(), y, 0);
        graphics.drawImage(this.frames[2], x, y + height - this.frames[2].getHeight(), 0);
        graphics.drawImage(this.frames[3], x + width - this.frames[3].getWidth(), y + height - this.frames[3].getHeight(), 0);
        // The buttons come after the border so they draw on top, and this call also updates
        // buttonTop for isButtonHit.
        this.drawButtons(graphics, x, y, width, height);
        this.drawTitle(graphics, x, y, width);
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * button is the button index (0 or 1 with two buttons, ignored with one), x and y are the touch
     * point, and the bounds are exclusive. A hit calls cache.play(0). This returns false once the
     * images have been released.
     */
    public boolean isButtonHit(final int button, final int x, final int y) {
        if (this.buttonBack == null) {
            return false;
        }
        // The vertical test comes first; for example, with buttonTop 500 and buttonBack 80 high,
        // it accepts y from 501 to 579.
        if (y <= this.buttonTop || y >= this.buttonTop + this.buttonBack.getHeight()) {
            return false;
        }
        if (this.buttons.length == 1) {
            if (x > (Screen.width - this.buttonBack.getWidth()) / 2 && x < (Screen.width + this.buttonBack.getWidth()) / 2) {
                GameView.instance.cache.play(0);
                return true;
            }
        } else if (this.buttons.length == 2) {
            if (button == 0) {
                // The left button's range ends at Screen.width/2 - 50, matching where drawButtons
                // places it.
                if (x > Screen.width / 2 - this.buttonBack.getWidth() - 50 && x < Screen.width / 2 - 50) {
                    GameView.instance.cache.play(0);
                    return true;
                }
            } else if (button == 1 && x > Screen.width / 2 + 50 && x < Screen.width / 2 + 50 + this.buttonBack.getWidth()) {
                GameView.instance.cache.play(0);
                return true;
            }
        }
        return false;
    }

    public void recycleImages() {
        this.releaseImages();
    }

    public void setChoice(final int choice) {
        this.choice = choice;
    }

    public void onCreate() {
    }

    public void reset() {
        // visible goes false along with releaseImages, so drawFrame returns before indexing the
        // null frames array. selection is left unchanged here.
        this.visible = false;
        this.text = null;
        this.choice = 0;
        this.cursor = 0;
        this.releaseImages();
    }

    public void tick() {
        // Wraps at 20, so blinkTick stays in 0..19.
        if (++this.blinkTick >= 20) {
            this.blinkTick = 0;
        }
    }

    public void show() {
        this.visible = true;
    }

    public int getCursor() {
        return this.cursor;
    }

    public int getChoice() {
        return this.choice;
    }

    public int getType() {
        return this.kind;
    }

    public void setType(final int kind) {
        this.kind = kind;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void close() {
        this.reset();
    }

    public void init(final int kind, final int style, final String title, final int textWidth) {
        this.kind = kind;
        this.title = title;
        this.textWidth = textWidth;
        this.style = style;
        // Buttons load after the fields are stored because loadButtons reads style. choice and
        // cursor then start on the first button, as selection does.
        this.loadButtons();
        this.loadFrames();
        this.choice = this.cursor = 0;
    }

    public void draw(final Graphics graphics) {
        // Draws a fixed 1000 by 450 box at (160, 150) rather than one centred from the screen
        // size.
        this.drawFrame(graphics, 160, 150, 1000, 450);
    }
}
