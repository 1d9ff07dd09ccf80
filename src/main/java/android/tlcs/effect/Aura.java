/*
 * Loads its sprite at construction and frees the bitmaps on the update that ends its life, after
 * which draw skips it. The owner only has to call update each frame and drop the flash once
 * finished is true.
 */
package android.tlcs.effect;

import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import engine.ui.graphics.Graphics;

/**
 * The dodge ("闪避") flash shown over a unit that dodged an attack. It lives a fixed number of
 * updates, so it ends even when it is never drawn.
 */
public class Aura {

	/* 显示的位置 */
	int x, y;
	/* 剩余的更新次数 */
	int life = 10;
	RoleSprite sprite;
	public boolean finished;

	public Aura(int x, int y) {
		this.x = x;
		this.y = y;
		sprite = new RoleSprite(AssetLoader.loadRole("/shan1.role", 4));
	}

	public void update() {
		// The finished check makes the release happen once, though life keeps falling.
		if (--life <= 0 && !finished) {
			finished = true;
			sprite.releaseBitmaps();
		}
	}

	public void draw(Graphics g) {
		if (!finished) {
			sprite.drawAt(g, x, y);
		}
	}
}
