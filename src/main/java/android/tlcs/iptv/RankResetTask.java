/*
 * Runnable that sets an IptvManager's rankState back to "-1".
 */
package android.tlcs.iptv;

class RankResetTask implements Runnable {
	final IptvManager controller;

	RankResetTask(IptvManager controller) {
		this.controller = controller;
	}

	public void run() {
		this.controller.rankState = "-1";
	}
}
