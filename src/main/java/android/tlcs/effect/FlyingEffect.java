/*
 * A single image that slides right from (x, y) by speed pixels on each move call and is drawn at x
 * + distance; kind picks the image and speed.
 */
package android.tlcs.effect;

import android.graphics.Bitmap;
import android.tlcs.render.BitmapLoader;
import engine.ui.graphics.Graphics;

public class FlyingEffect {

	/* 飞行的距离 */
	int distance;
	/* 图形 */
	Bitmap image;

	int x, y;

	int speed;
	/* 飞行效果的种类 1~3, 决定图片和速度 */
	int kind;

	public FlyingEffect(int x, int y, int kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		loadImage();
	}

	// 加载图片
	public void loadImage() {
		// Higher kind flies slower, with speeds 8, 6 and 4. Any other kind leaves image null and
		// speed 0.
		switch (kind) {
		case 1:
			image = BitmapLoader.loadBitmap("/common/guan11.png");
			speed = 8;
			break;
		case 2:
			image = BitmapLoader.loadBitmap("/common/guan12.png");
			speed = 6;
			break;
		case 3:
			image = BitmapLoader.loadBitmap("/common/guan13.png");
			speed = 4;
			break;
		}
	}

	//渲染
	public void draw(Graphics g) {
		g.drawImage(image, x + distance, y, 0);
	}

	public void move() {
		distance += speed;
	}

	/**
	 * The null check lets release run twice without recycling twice.
	 */
	public void release() {
		if (null != image) {
			image.recycle();
			image = null;
		}
	}

}
