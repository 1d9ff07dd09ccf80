/*
 * Moves by counting the travelled distance in update and offsetting the start point in draw, so no
 * position is stored.
 */
package android.tlcs.effect;

import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import engine.ui.graphics.Graphics;

/**
 * The missile of a magic normal attack. It flies distance px from (x, y), 70 px per update like a
 * walking unit; kind 1 flies toward smaller x (a unit on the right), any other kind toward larger
 * x. It is finished once the distance is covered, whether or not it was drawn.
 */
public class Projectile {

	int x, y;
	int distance;
	/* 已飞行的距离 */
	int travelled;
	int kind;
	int speed = 70;
	RoleSprite sprite;
	public boolean finished;

	public Projectile(int x, int y, int distance, int kind) {
		this.x = x;
		this.y = y;
		this.distance = distance;
		this.kind = kind;
		sprite = new RoleSprite(AssetLoader.loadRole("/xingg_1.role", 4));
	}

	public void update() {
		travelled += speed;
		// Clamping makes the last point exact, and finished guards the bitmap release. Example:
		// distance 200 ends on the third update, where 210 is clamped to 200.
		if (travelled >= distance && !finished) {
			travelled = distance;
			finished = true;
			sprite.releaseBitmaps();
		}
	}

	public void draw(Graphics g) {
		if (!finished) {
			sprite.drawAt(g, kind == 1 ? x - travelled : x + travelled, y);
		}
	}
}
