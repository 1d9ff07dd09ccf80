/*
 * Holds FlyingEffect objects, which callers add, move right on each updateAll and draw with
 * drawAll; an effect is recycled and dropped once it is its image width past the screen's right
 * edge.
 */
package android.tlcs.effect;

import android.tlcs.data.Screen;
import engine.ui.graphics.Graphics;
import java.util.Vector;

public class EffectManager {
	Vector effects;

	public EffectManager() {
		effects = new Vector();
	}

	public void updateAll() {
		for (int i = 0; i < effects.size(); i++) {
			FlyingEffect effect = (FlyingEffect) effects.elementAt(i);
			if (effect.x + effect.distance > Screen.width
					+ effect.image.getWidth()) {
				effect.release();
				effects.removeElement(effect);
				// Stepping i back keeps the element shifted into slot i from being skipped.
				i--;
			} else {
				effect.move();
			}
		}
	}

	public void add(int kind,int x, int y) {
		FlyingEffect effect = new FlyingEffect(x,y,kind);
		effects.addElement(effect);
	}
	
	

	public void drawAll(Graphics g) {
		for (int i = 0; i < effects.size(); i++) {
			FlyingEffect effect = (FlyingEffect) effects.elementAt(i);
			effect.draw(g);
		}
	}

}
