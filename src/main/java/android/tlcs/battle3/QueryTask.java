package android.tlcs.battle3;

/**
 * Runnable that calls changeState(5) on the scene's host when run.
 */
class QueryTask implements Runnable {
	final MapScene scene;

	QueryTask(MapScene scene) {
		this.scene = scene;
	}

	public void run() {
		this.scene.host.changeState(5);
	}
}
