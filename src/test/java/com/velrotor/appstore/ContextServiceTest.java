package com.velrotor.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import iptvserver.IptvServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextServiceTest {
	@Test
	public void whatASaveRoutePostsComesBackFromItsQueryRoute() throws Exception {
		HttpServer server = IptvServer.start(0);
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/GYM_IPTV";
			ContextService me = new ContextService(base, "0571000000001");
			assertEquals("ok", new JSONObject(me.rankSaveOrUpdate("P1", 120)).getString("result"));
			new ContextService(base, "0571000000002").rankSaveOrUpdate("P1", 300);
			me.rankSaveOrUpdate("P1", 150);

			JSONObject ranks = new JSONObject(me.rankQuery("P1"));
			assertEquals("0571000000002", ranks.getJSONArray("list").getJSONObject(0).getString("accountStb"));
			assertEquals("150", ranks.getJSONArray("list").getJSONObject(1).getString("rankPoints"));
			assertEquals(2, ranks.getJSONArray("list").length());
			assertEquals("2", ranks.getString("myRank"));
			assertEquals(0, new JSONObject(me.rankQuery("P2")).getJSONArray("list").length());
			// a blank account sends nothing
			assertNull(new ContextService(base, " ").rankQuery("P1"));
		} finally {
			server.stop(0);
		}
	}
}
