/*
 * Draws a line of text centred across the screen that climbs and fades over repeated draw calls,
 * as a black stroke under a white fill at the same alpha. A holder polls getDone and then calls
 * finish, which drops the text and paint and runs the optional callback.
 */
package android.tlcs.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.tlcs.data.Screen;
import engine.ui.graphics.Graphics;

public class FadingText {

    String text;
    private Runnable onFinish;
    private Paint paint;
    private float centerX;
    private int alpha = 255;
    private float y;
    boolean done;

    public FadingText(String text, Runnable onFinish) {
        this.centerX = Screen.width / 2;
        this.y = 240.0F;
        this.text = text;
        this.onFinish = onFinish;
        this.paint = new Paint();
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(36.0F);
        this.paint.setStrokeWidth(2.0F);
    }

    public void finish() {
        text = null;
        this.paint = null;
        if (this.onFinish != null) {
            try {
                this.onFinish.run();
                // Cleared only after a normal return, so a callback that throws runs again on a
                // later finish.
                this.onFinish = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Draws an outlined text that rises and fades out each frame
    public void draw(Graphics g) {
        Canvas canvas = g.getCanvas();
        this.paint.setColor(Color.BLACK);
        this.paint.setAlpha(this.alpha);
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawText(this.text, this.centerX, this.y, this.paint);
        this.paint.setColor(Color.WHITE);
        this.paint.setAlpha(this.alpha);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawText(this.text, this.centerX, this.y, this.paint);
        // Alpha is 3 after 36 calls and -4 after the 37th, which sets done; by then y has risen
        // 111 px, from 240 to 129.
        this.alpha -= 7;
        this.y -= 3.0F;
        if (this.alpha < 0) {
            this.done = true;
        }

    }

    public boolean getDone() {
        return done;
    }
}
