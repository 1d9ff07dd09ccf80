/*
 * Keeps a list of TimedEffect entries that drawAll paints each frame. An entry is removed and its
 * finish step run one call after its animation ends. clear runs finish on every remaining entry
 * and then empties the list.
 */
package android.tlcs.dialog;

import android.tlcs.sprite.RoleSprite;

import engine.ui.graphics.Graphics;

import java.util.Vector;

public class EffectQueue {
	public Vector tasks = new Vector();

	public void clear() {
		while (this.tasks.size() > 0) {
			((TimedEffect) this.tasks.elementAt(0)).finish();
			this.tasks.removeElementAt(0);
		}
		this.tasks.removeAllElements();
	}

	public void add(int x, int y, RoleSprite anim, Runnable onFinish) {
		this.tasks.addElement(new TimedEffect(x, y, anim, onFinish));
	}

	public void drawAll(Graphics graphics) {
		int i = 0;
		while (i < this.tasks.size()) {
			TimedEffect timedEffect = (TimedEffect) this.tasks.elementAt(i);
			if (timedEffect.isFinished()) {
				timedEffect.finish();
				this.tasks.removeElementAt(i);
				--i;
			} else {
				timedEffect.draw(graphics);
			}
			++i;
		}
	}
}
