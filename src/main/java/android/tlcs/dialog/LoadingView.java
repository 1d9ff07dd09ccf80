/*
 * Shows a loading spinner. show loads three bitmaps and sets Screen.loaded. While that flag is set
 * and the first bitmap exists, draw paints a base image with eight orbiting dots in the
 * lower-right corner plus a text line, and drawOrbitOnly paints the spinner alone. hide recycles
 * the bitmaps and clears the flag. Each drawOrbit call moves the animation forward, so the spin
 * speed follows the caller's frame rate.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import engine.ui.graphics.Graphics;

/**
 * Loading spinner made of a base image plus dots on eight orbit positions. Each dotPositions entry
 * is one dot's current position, 0..7.
 */
public class LoadingView {
    public static int progress; //进度
    public Bitmap[] frames;
    private int[] dotPositions = {0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Eight points around (35, 35), relative to the base image and stepping clockwise from the
     * top; each dotPositions value indexes this table.
     */
    private final int[][] dotOffsets = {{35, 14}, {50, 20}, {57, 35}, {50, 50}, {35, 57}, {20, 50}, {14, 35}, {20, 20}};
    /**
     * Counts drawOrbit calls; every third call moves all dots one slot, so a full turn takes 24
     * calls.
     */
    private int frameCounter;

    public LoadingView() {
        frames = new Bitmap[3];
    }

    public synchronized void show() {
        // Recycles any bitmap left from an earlier show before reloading, so calling show twice
        // releases the old images.
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
                frames[i].recycle();
                frames[i] = null;
            }
            frames[i] = BitmapLoader.loadBitmap("/load/load" + i + ".png");
        }
        // draw only shows the spinner once this is set; hide clears it again.
        Screen.loaded = true;
    }

    public synchronized void draw(Graphics g) {
// draw load animation
        if (Screen.loaded && frames[0] != null) {
            // Subtracting one and a half image sizes puts the spinner in the bottom-right corner
            // with a half-image margin; a 70-pixel base image starts 105 pixels from the right
            // edge.
            drawOrbit(g, frames, Screen.width - frames[0].getWidth()*3/2, Screen.height - frames[0].getHeight()*3/2);
            DrawUtil.drawTextAligned(g, "正在加载中...", Screen.width / 2 - 64, Screen.height / 2 - 16, 0xFFFFFF, 32, false, 0, 1);
        }
    }

    public void drawDot(Graphics g, Bitmap img, int offset, int x, int y) {
        // The dot bitmap is a strip of 11-pixel cells. Clipping to one cell and shifting the image
        // left by offset*11 shows only that cell, e.g. offset 2 shows strip pixels 22 to 32. The
        // clip is then reset to the full screen so later drawing is not cut off.
        g.setClip(x, y, 11, 100);
        g.drawImage(img, x - offset * 11, y, 0);
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public void drawOrbit(Graphics g, Bitmap[] img, int x, int y) {
        frameCounter++;
        if (frameCounter % 3 == 0) {
            for (int i = 0; i < 8; i++) {
                dotPositions[i]++;
            }
        }
        for (int i = 0; i < 8; i++) {
            if (dotPositions[i] > 7) {
                dotPositions[i] = 0;
            }
        }
        if (img[0] == null || img[1] == null || img[2] == null) {
            return;
        }
        g.drawImage(img[0], x, y, 0);
        // Entries 0 to 3 all use cell 0, while entries 7, 6, 5 and 4 each use their own cell from
        // 1 to 4.
        for (int i = 0; i < 4; i++) {
            drawDot(g, img[1], 0, x + dotOffsets[dotPositions[i]][0], y + dotOffsets[dotPositions[i]][1]);
        }
        drawDot(g, img[1], 1, x + dotOffsets[dotPositions[7]][0], y + dotOffsets[dotPositions[7]][1]);
        drawDot(g, img[1], 2, x + dotOffsets[dotPositions[6]][0], y + dotOffsets[dotPositions[6]][1]);
        drawDot(g, img[1], 3, x + dotOffsets[dotPositions[5]][0], y + dotOffsets[dotPositions[5]][1]);
        drawDot(g, img[1], 4, x + dotOffsets[dotPositions[4]][0], y + dotOffsets[dotPositions[4]][1]);
    }

    public synchronized void hide() {
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] != null) {
                    frames[i].recycle();
                    frames[i] = null;
                }
            }
        }
        progress = 0;
        Screen.loaded = false;
    }

    public synchronized void drawOrbitOnly(Graphics g) {
        if (Screen.loaded && frames[0] != null) {
            drawOrbit(g, frames, Screen.width - frames[0].getWidth() * 3 / 2, Screen.height - frames[0].getHeight() * 3 / 2);
        }
    }
}
