/*
 * Plays a key script against the running game. Unlike GameDriver, it lets GameView's own frame
 * thread draw, into a shared bitmap handed out by a shadow SurfaceView holder. Time moves only
 * through pass, which advances Robolectric's clock and main looper in step with real time. Keys,
 * touches and PNG writes each take the holder's monitor, so they fall between frames. ExitTrap
 * turns the game's exit into the end of the script, and the finally block stops the frame loop and
 * removes the trap.
 */
package android.tlcs.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The start harness: Robolectric hosts TLCSActivity, and this class does the host's part for the
 * SurfaceView (a canvas over a 1280x720 bitmap, and the surfaceCreated call), then plays a key script.
 *
 * mvn -q test -Dtest=Play -Dplay.keys="w2500 back w1000 ok w1500 down*3 ok" -Dplay.out=target/play
 *
 * Script tokens, separated by spaces or commas: up down left right ok back (or any Android key code)
 * press and release a key, then wait play.step ms (default 500); name*N repeats it; wN lets N ms of
 * real time pass; @XxY (e.g. @640x360) touches the logical point (X,Y). After each token the harness
 * prints GameView.currentScene, the tutorial's parts (GameState.teachingIds) and step (the guide's
 * page), and writes the frame as play.out/NNN.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = Play.FrameSurface.class)
public class Play {

	/**
	 * Shared by every canvas the holder hands out and by the PNG writer; play creates it before
	 * the activity starts.
	 */
	static Bitmap frame;

	@Implements(SurfaceView.class)
	public static class FrameSurface extends ShadowSurfaceView {
		/**
		 * One holder per shadow, so the callbacks the view registers on it are the ones that play
		 * later calls.
		 */
		private final FrameHolder holder = new FrameHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** Remembers the callbacks (as its parent does) and gives a canvas over the frame bitmap. */
	public static class FrameHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		@Override
		public Canvas lockCanvas() {
			// Each lock returns a new Canvas over the same shared bitmap.
			return new Canvas(frame);
		}
	}

	/**
	 * Pairs of a key name and its Android key code.
	 */
	static final String[] NAMES = { "back", "4", "up", "19", "down", "20", "left", "21", "right", "22", "ok", "23" };

	/**
	 * Looks the name up among the NAMES pairs; any other token must be a number, or parseInt
	 * throws. For example, "down" gives 20 and "82" gives 82.
	 */
	static int code(String name) {
		for (int i = 0; i < NAMES.length; i += 2)
			if (NAMES[i].equals(name))
				return Integer.parseInt(NAMES[i + 1]);
		return Integer.parseInt(name);
	}

	/**
	 * Lets real time pass while the frame thread runs. The game reads Robolectric's clock, which moves
	 * only when told, so the clock is moved on by the time that passed, and the main looper runs what
	 * is due.
	 */
	static void pass(long ms) throws InterruptedException {
		// done counts the milliseconds already fed to the clock. Each round sleeps at most 20 ms
		// and passes only the new part to idleFor. For example, pass(50) sleeps 20, 20 and 10 ms,
		// and any oversleep is fed to the clock as well.
		long start = System.nanoTime(), done = 0;
		while (done < ms) {
			Thread.sleep(Math.min(20, ms - done));
			long now = (System.nanoTime() - start) / 1000000;
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(now - done));
			done = now;
		}
	}

	@Test
	public void play() throws Exception {
		PrintStream out = System.out; // TLCSActivity sends System.out to the log
		String script = System.getProperty("play.keys", "").trim();
		File dir = new File(System.getProperty("play.out", "target/play"));
		// Read as a long system property, with 500 as the default.
		long step = Long.getLong("play.step", 500);
		dir.mkdirs();
		frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		GameDriver.ExitTrap trap = new GameDriver.ExitTrap(); // the game's exit is reported, not run
		System.setSecurityManager(trap);
		GameView view = null;
		try {
			TLCSActivity activity = GameDriver.start();
			view = activity.gameView;
			// The cast holds because FrameSurface, named in @Config, returns a FrameHolder.
			FrameHolder holder = (FrameHolder) view.holder;
			// Makes the host's surfaceCreated call for each callback the view registered.
			for (SurfaceHolder.Callback callback : holder.getCallbacks())
				callback.surfaceCreated(holder);
			// A blank script gives no tokens at all, rather than one empty token that parseInt
			// would reject.
			String[] tokens = script.isEmpty() ? new String[0] : script.split("[\\s,]+");
			// The script stops at the first exit.
			for (int n = 0; n < tokens.length && !trap.exited; n++) {
				String t = tokens[n];
				if (t.startsWith("w")) {
					pass(Long.parseLong(t.substring(1)));
				} else if (t.startsWith("@")) {
					// "@640x360" splits into 640 and 360, which are scaled the same way as in
					// ServerMenuTest's tap.
					String[] xy = t.substring(1).split("x");
					long now = SystemClock.uptimeMillis();
					synchronized (holder) { // between frames, see below
						// A down and an up with the same time make one tap.
						for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
							view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
									Integer.parseInt(xy[0]) * TLCSActivity.screenScaleX, Integer.parseInt(xy[1]) * TLCSActivity.screenScaleY, 0));
					}
					pass(step);
				} else {
					String[] k = t.split("\\*");
					// "down*3" runs three times, with step ms after each press.
					for (int i = 0; i < (k.length > 1 ? Integer.parseInt(k[1]) : 1); i++) {
						int code = code(k[0]);
						// Between frames: a key may free bitmaps that a frame is drawing, which a device
						// reports as an exception that run skips, but which crashes the native canvas here.
						synchronized (holder) {
							activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
							activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
						}
						pass(step);
					}
				}
				// The PNG is named by token index, for example 007.png, and is written after wait
				// tokens too.
				File png = new File(dir, String.format("%03d.png", n));
				synchronized (holder) { // the frame loop draws while holding it
					try (FileOutputStream f = new FileOutputStream(png)) {
						frame.compress(Bitmap.CompressFormat.PNG, 100, f);
					}
				}
				out.println(String.format("%3d %-8s scene %d  tutorial %s step %d  %s", n, t, view.currentScene,
						java.util.Arrays.toString(android.tlcs.data.GameState.teachingIds), view.spriteManager.getPageIndex(), png));
			}
			if (trap.exited)
				out.println("exit: the game destroyed TLCSActivity and called System.exit(0); the harness stops here");
		} finally {
			// view.stopped is set and the trap removed even when the script fails.
			if (view != null)
				view.stopped = true;
			System.setSecurityManager(null);
		}
	}
}
