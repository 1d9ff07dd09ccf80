/*
 * Hosts TLCSActivity under Robolectric and advances GameView by hand on the test thread. key,
 * runTo and openMenu are built on frames. Every entry point calls settle first, because a scene
 * switch runs on a thread of its own and its transitioning flag must be clear before the next
 * update.
 */
package android.tlcs.main;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.tlcs.dialog.AboutScreen;
import android.tlcs.dialog.BattleScene;
import android.tlcs.dialog.HelpScreen;
import android.tlcs.dialog.ServerMenu;
import android.tlcs.dialog.TowerScreen;
import android.view.KeyEvent;

import engine.ui.graphics.Graphics;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * For the tests: starts TLCSActivity and runs GameView one frame at a time on the test thread, doing
 * what GameView.run does for each frame (update, then draw into a 1280x720 bitmap), then runs what
 * the main looper has due.
 */
public class GameDriver {
	/**
	 * Android's KeyEvent codes for DPAD up, down, left, right and center, and for BACK.
	 */
	public static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, OK = 23, BACK = 4;

	public final TLCSActivity activity;
	public final GameView view;
	/**
	 * One bitmap is reused for every frame drawn.
	 */
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));

	public GameDriver() {
		activity = start();
		view = activity.gameView;
	}

	/** Creates, starts and resumes TLCSActivity as the host does. */
	public static TLCSActivity start() {
		// the host's part for MediaPlayer: every track plays as a minute of sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Only create runs here; the rest of the lifecycle waits until settle returns.
		ActivityController<TLCSActivity> controller = Robolectric.buildActivity(TLCSActivity.class).create();
		// onResume starts the music that the first scene's worker loads. Before that, a device's player
		// reports an error; Robolectric's throws. So the worker finishes first.
		settle(controller.get().gameView);
		return controller.start().postCreate(null).resume().visible().get();
	}

	/** Waits for the GameTickTask thread of the last switchScene to finish. */
	public void settle() {
		// Each call blocks until the scene switch finishes, or fails after about 5000 sleeps.
		settle(view);
	}

	static void settle(GameView view) {
		// Robolectric holds System.currentTimeMillis still, so the 10 s limit counts 2 ms sleeps.
		for (int waited = 0; view.transitioning; waited++) {
			if (waited > 5000)
				throw new AssertionError("switch to scene " + GameView.nextState + " never finished");
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			settle();
			// As in run, a frame that throws is skipped: a fight starts from a thread of its own
			// (battle3.QueryTask), whose state switch may free the map's bitmaps mid-draw.
			try {
				view.updateCurrentScene();
				view.drawFrame(new Graphics(canvas, view.paint));
			} catch (RuntimeException e) {
				if (e instanceof SecurityException)
					throw e; // ExitTrap's: the game has exited
				e.printStackTrace();
			}
			// Tasks posted during the frame run before the next frame begins.
			shadowOf(getMainLooper()).idle();
		}
	}

	/** Presses and releases each key as TLCSActivity receives it, with one frame after each. */
	public void key(int... codes) {
		for (int code : codes) {
			// Settling before each press makes the key reach the new scene rather than one that is
			// mid-switch.
			settle();
			activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
			frames(1);
		}
		settle();
	}

	/** Runs frames until the scene is current; returns the scenes passed on the way. */
	public List<Integer> runTo(int scene) {
		List<Integer> seen = new ArrayList<Integer>();
		// At most 300 frames.
		for (int i = 0; i < 300; i++) {
			settle();
			// A scene is recorded only when it differs from the last one recorded, so the failure
			// message lists transitions rather than frames.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != view.currentScene)
				seen.add(view.currentScene);
			if (view.currentScene == scene)
				return seen;
			frames(1);
		}
		throw new AssertionError("scene " + scene + " not reached, passed " + seen);
	}

	/** Opens the main menu (scene 0) with focus on the top-left button, past its entry animation. */
	public void openMenu() {
		// The menu's focus is static, so it is reset before each open; otherwise a selection left
		// by an earlier test would shift the cell that the keys reach.
		ServerMenu.leftSelected = true;
		ServerMenu.rightSelected = false;
		ServerMenu.selectedRow = ServerMenu.selectedColumn = 0;
		settle();
		view.switchScene(0);
		// Forty frames outlast the menu's entry animation.
		frames(40);
	}

	public HelpScreen help() {
		return view.helpScene;
	}

	public AboutScreen about() {
		return view.aboutScene;
	}

	public BattleScene shop() {
		return view.battleScene;
	}

	public TowerScreen tower() {
		return view.towerScene;
	}

	/**
	 * Turns System.exit into a SecurityException, so exiting the game does not end the JVM. Left
	 * uninstrumented: Robolectric's instrumented calls would recurse through the permission checks.
	 */
	@DoNotInstrument
	public static class ExitTrap extends SecurityManager {
		/**
		 * Set on whichever thread calls exit and read by the test thread.
		 */
		public volatile boolean exited;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			exited = true;
			throw new SecurityException("System.exit(" + status + ")");
		}
	}
}
