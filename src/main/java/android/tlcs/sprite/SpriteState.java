package android.tlcs.sprite;

import android.graphics.Bitmap;

public class SpriteState {
	
    public String name;
    public static int defaultSpeed = 5, defaultHold = 5;

    public int kind;

    // horizontal and vertical speed
    public int speedX, speedY;
    // horizontal and vertical scale
    public int scaleX, scaleY;
    // whether the sprite is already over
    public boolean finished;
    // whether the animation stays on its last frame instead of restarting
    public boolean loop;
    public boolean active = true;
    public boolean locked = false;
    public int phase = 0;
    public boolean enabled = true;
    public int offsetX, offsetY;

    // whether the sprite should be currently flipped or mirrored
    public boolean flipped;

    // subvalues of clips
    public byte direction;
    public byte action;
    public int frame;
    public byte shift;

    // piece table: bitmap index, x, y, width, height
    public short[][] partData;
    public Bitmap[] bitmaps;

    public String[] partNames;
    public FrameData[] clips;
    public Frame[] frameSets;
    /**
     * State resets only when the action changes. frame -1 makes the next updateFrame show part 0.
     */
    public void setAction(int i) {
        if (action != (byte) i) {
            loop = false;
            finished = false;
            action = (byte) i;
            frame = -1;
        }
    }

    public static final short[] zOrderTable = {
            0, 6, 3, 5, 2, 1, 7, 4
    };
    /**
     * setShift(1) gives shift 0, one tick per part. setShift(2) gives shift 1, two ticks per part.
     */
    public void setShift(byte i) {
        shift = (byte)(i - 1);
    }
}
