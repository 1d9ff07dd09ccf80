/*
 * Holds global flags as static fields shared by every scene, with no accessors or synchronization,
 * so a write by one scene is seen by all the others.
 */
package android.tlcs.data;

/**
 * The logical screen every scene draws in (GameView scales it to the display), and the input and
 * display switches the scenes read.
 */
public class Screen {

	/**
	 * Scene layouts, such as ChallengeView's rows starting at x 640, assume this 1280 by 720
	 * space.
	 */
	public static int width = 1280, height = 720;

	/** When false, GameView lets only the centre key through. */
	public static boolean inputEnabled = true;
	/** When true, GameView takes no keys or touches. */
	public static boolean inputLocked = false;
	/** Set by LoadingView once its frames are loaded. */
	public static boolean loaded = false;

	public static boolean showBackButton = true;
	public static boolean hideHints = false;
	public static boolean hidePointer = false;
	public static boolean isCompact = false;
}
