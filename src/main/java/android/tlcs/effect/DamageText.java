/*
 * Each instance only counts its age in update. draw derives the height and the fade from that age,
 * and creates on first use the one NumberRenderer that every instance shares.
 */
package android.tlcs.effect;

import android.tlcs.render.DrawUtil;
import android.tlcs.sprite.RoleSprite;
import engine.ui.graphics.Graphics;

/**
 * A number rising over a unit: kind 0 a heal, kind 1 damage, drawn with the num3 digit strip
 * through NumberRenderer. A critical hit also shows "暴击". It rises 5 px per update and is
 * finished after 16 updates, fading over the last half.
 */
public class DamageText {

	/* 所有飘字共用一个数字渲染器 */
	static NumberRenderer digits;
	RoleSprite anchor;
	int x, y;
	int value;
	int kind;
	boolean critical;
	boolean normalAttack;
	int age;
	public boolean finished;

	public DamageText(RoleSprite anchor, int x, int y, int value, int kind, boolean critical, boolean normalAttack) {
		this.anchor = anchor;
		this.x = x;
		this.y = y;
		this.value = value;
		this.kind = kind;
		this.critical = critical;
		this.normalAttack = normalAttack;
	}

	public void update() {
		if (++age >= 16) {
			finished = true;
		}
	}

	public void draw(Graphics g) {
		if (finished) {
			return;
		}
		if (digits == null) {
			digits = new NumberRenderer();
		}
		// Example: from y = 500, age 4 draws the number at 500 - 150 - 20 = 330.
		int top = y - 150 - age * 5;
		// Heals are marked with a green "+", damage with a red "-".
		DrawUtil.drawTextAligned(g, kind == 0 ? "+" : "-", x - 20, top, kind == 0 ? 0x00ff00 : 0xff0000, 32, false, 0, 2);
		if (critical) {
			DrawUtil.drawTextAligned(g, "\u66b4\u51fb", x, top - 36, 0xffcc00, 32, false, 0, 1);
		}
		// Alpha stays full for ages 0-7 and then drops 30 per update: age 15 gives 255 - 210 = 45.
		digits.setAlpha(age < 8 ? 255 : 255 - (age - 8) * 30);
		digits.drawNumber(g, x, top, value, 80);
		// Restored because the renderer is shared by every other text.
		digits.setAlpha(255);
	}
}
