/*
 * Runs the local IptvServer, points IptvManager at it, seeds three scores through ContextService,
 * then opens scene 5 and checks the ranks the game loaded into saveStore.
 * IptvManager.serverAddress is static, so finally restores it and stops the server even when an
 * assertion fails.
 */
package android.tlcs.dialog;

import static org.junit.Assert.assertEquals;

import android.tlcs.iptv.IptvManager;
import android.tlcs.iptv.QueryResult;
import android.tlcs.main.GameDriver;
import android.tlcs.main.GameView;

import com.sun.net.httpserver.HttpServer;
import com.velrotor.appstore.ContextService;

import iptvserver.IptvServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	@Test
	public void theLeaderboardShowsTheRanksTheServerKeeps() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = IptvServer.start(0);
		String old = IptvManager.serverAddress;
		try {
			GameDriver d = new GameDriver();
			IptvManager.serverAddress = "127.0.0.1:" + server.getAddress().getPort();
			String base = "http://" + IptvManager.serverAddress + "/" + IptvManager.appName;
			String product = GameView.saveStore.productCode;
			// Scores 900, 500 (the player's own account) and 700 sort descending to 900, 700, 500,
			// so the player is rank 3.
			new ContextService(base, "0571000000001").rankSaveOrUpdate(product, 900);
			new ContextService(base, GameView.saveStore.accountText).rankSaveOrUpdate(product, 500);
			new ContextService(base, "0571000000002").rankSaveOrUpdate(product, 700);

			d.view.switchScene(5);
			d.frames(2);
			assertEquals(5, d.view.currentScene);
			assertEquals(3, GameView.saveStore.rankList.size());
			// A QueryResult carries the score in getMessage and the account in getCode.
			assertEquals("900", ((QueryResult) GameView.saveStore.rankList.get(0)).getMessage());
			assertEquals("0571000000002", ((QueryResult) GameView.saveStore.rankList.get(1)).getCode());
			assertEquals("3", GameView.saveStore.myRank);
			assertEquals("500", GameView.saveStore.myScore);
		} finally {
			IptvManager.serverAddress = old;
			server.stop(0);
		}
	}
}
