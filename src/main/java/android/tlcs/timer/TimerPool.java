package android.tlcs.timer;

import java.util.Vector;

/**
 * Keeps registered timers in one static list.
 */
public class TimerPool {
	public static Vector timers;

	public TimerPool() {
		// Replaces the static list, so building a second pool drops every registered timer.
		// createTimer throws before any pool has been built.
		timers = new Vector();
	}

	public static Countdown createTimer() {
		Countdown localCountdown = new Countdown();
		register(localCountdown);
		return localCountdown;
	}

	public static void register(Countdown paramCountdown) {
		timers.addElement(paramCountdown);
	}

	public Countdown getTimer(int paramInt) {
		return (Countdown) timers.elementAt(paramInt);
	}

	public void tickAll() {
		if (timers != null)
			for (int i = 0; i < timers.size(); i++) {
				getTimer(i).tick();
				if (getTimer(i).released) {
					timers.removeElementAt(i);
					// Stepping back keeps the element that shifted into slot i from being skipped.
					i--;
				}
			}
	}
}
