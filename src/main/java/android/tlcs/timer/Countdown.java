/*
 * Runs a countdown driven by ticks: start sets a duration of two ticks per second, and each tick
 * while running adds one to elapsed until it equals duration, which stops the countdown and sets
 * finished. A zero duration finishes on the first tick.
 */
package android.tlcs.timer;

public class Countdown {
	public long duration;
	public long elapsed;
	public boolean running;
	public boolean finished = true;
	public boolean released;

	public void start(int durationInSeconds) {
		this.running = true;
		this.duration = (durationInSeconds * 2);
		this.elapsed = 0L;
		this.finished = false;
	}

	public boolean isFinished() {
		return this.finished;
	}

	public boolean tick() {
		if (this.running) {
			this.elapsed += 1L;
			if (this.duration != 0L) {
				if (this.elapsed == this.duration) {
					this.running = false;
					this.finished = true;
				}
			} else {
				this.running = false;
				this.finished = true;
			}
		}
		return this.finished;
	}
}
