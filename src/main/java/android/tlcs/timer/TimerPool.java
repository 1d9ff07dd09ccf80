/*
 * Keeps one static list of Countdown timers. Constructing a TimerPool creates that list, so it
 * must exist before createTimer or register is called. tickAll ticks each timer and removes any
 * marked released, and it steps the index back after a removal so the next timer is not skipped.
 */
package android.tlcs.timer;

import java.util.Vector;

public class TimerPool {
	public static Vector timers;

	public TimerPool() {
		timers = new Vector();
	}

	public static Countdown createTimer() {
		Countdown timer = new Countdown();
		register(timer);
		return timer;
	}

	public static void register(Countdown timer) {
		timers.addElement(timer);
	}

	public Countdown getTimer(int index) {
		return (Countdown) timers.elementAt(index);
	}

	public void tickAll() {
		if (timers != null)
			for (int i = 0; i < timers.size(); i++) {
				getTimer(i).tick();
				if (getTimer(i).released) {
					timers.removeElementAt(i);
					i--;
				}
			}
	}
}
