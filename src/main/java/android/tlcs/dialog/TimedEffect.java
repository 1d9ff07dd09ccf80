/*
 * Plays one sprite animation at a fixed point. draw renders it and latches finished once the
 * animation reports done. finish frees the animation's bitmaps and runs the callback, printing any
 * exception it throws instead of passing it on.
 */
package android.tlcs.dialog;

import android.tlcs.sprite.RoleSprite;

import engine.ui.graphics.Graphics;

public class TimedEffect {
	boolean finished;
	private int posX;
	private int posY;
	private Runnable onFinish;
	private RoleSprite animation;

	public TimedEffect(int sx, int sy, RoleSprite anim, Runnable callback) {
		this.posX = sx;
		this.posY = sy;
		this.animation = anim;
		this.onFinish = callback;
	}

	public void finish() {
		this.animation.releaseBitmaps();
		this.animation = null;
		if (this.onFinish != null) {
			try {
				this.onFinish.run();
				this.onFinish = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void draw(Graphics graphics) {
		this.animation.drawAt(graphics, this.posX, this.posY);
		if (this.animation.isFinished()) {
			this.finished = true;
		}
	}

	public boolean isFinished() {
		return this.finished;
	}
}
