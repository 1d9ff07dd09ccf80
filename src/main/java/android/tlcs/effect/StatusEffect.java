/*
 * Holds one status type and its remaining turns. The sprite is picked by indexing roleNames with
 * the type, so the type must be 0-4.
 */
package android.tlcs.effect;

import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import engine.ui.graphics.Graphics;

/**
 * A status icon over a unit: type 0 invincible (defend), 1 stun, 2 silence, 3 seal (magic damage
 * taken up), 4 slow. The owner copies its status counter into turns every frame and drops the
 * icon once it reaches 0.
 */
public class StatusEffect {

	/**
	 * The order matches the type numbers in the class comment.
	 */
	static final String[] roleNames = { "/jueduifangyu1_z.role", "/kuchujueze1_z.role",
			"/linghunjiasuo1_z.role", "/yuansuyinji1_z.role", "/weishe1_z.role" };
	int type;
	int turns;
	public RoleSprite sprite;

	public StatusEffect(int type, int turns) {
		this.type = type;
		this.turns = turns;
		// A type outside 0-4 throws ArrayIndexOutOfBoundsException here.
		sprite = new RoleSprite(AssetLoader.loadRole(roleNames[type], 4));
	}

	public int getType() {
		return type;
	}

	public int getTurns() {
		return turns;
	}

	public void setTurns(int turns) {
		this.turns = turns;
	}

	public void draw(Graphics g, int x, int y) {
		sprite.drawAt(g, x, y);
	}

	public void release() {
		if (sprite != null) {
			sprite.releaseBitmaps();
		}
	}
}
