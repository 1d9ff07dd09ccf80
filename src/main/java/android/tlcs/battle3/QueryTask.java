package android.tlcs.battle3;

/**
 * Runnable that calls changeState(5) on the scene's game when run.
 */
class QueryTask implements Runnable {
	final MapScene controller;

	QueryTask(MapScene scene) {
		this.controller = scene;
	}

	public void run() {
		this.controller.game.changeState(5);
	}
}
