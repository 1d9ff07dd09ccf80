/*
 * Holds the client state for an IPTV server: endpoint URLs built once from serverAddress and
 * appName, request and result flags, and static result fields that ResultHandler writes. An item
 * name persists in the "tlcssav" shared preferences under key "tlcsitem". saveItem writes that key
 * and loadSavedItem reads it back. queryChannel clears resultReady and resultMessage, shows the
 * overlay and opens a dialog; its ResultHandler later fills those fields and hides the overlay, so
 * callers poll resultReady after calling it. reload fetches the rank list synchronously through
 * ContextService and parses the JSON answer into rankList, myRank and myScore.
 */
package android.tlcs.iptv;

import android.content.SharedPreferences;
import android.tlcs.main.GameView;
import android.tlcs.main.TLCSActivity;
import android.util.Log;

import com.velrotor.appstore.ContextService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Vector;

public class IptvManager {
	public String zoneCode = "YOUR_ZONE_CODE";
	public String productCode = "YOUR_PRODUCT_CODE";
	public boolean active = true;

	Calendar calendar = Calendar.getInstance();

	public String accountQueryUrl;

	/** The box account sent to the IPTV server (setting iptv.account). */
	public String accountText = System.getProperty("iptv.account", "stb-local");

	public String orderText = "";

	public String orderUrl;

	public String orderUpdateUrl;

	public String orderQueryUrl;

	public String rankQueryUrl;

	public String rankSaveUrl;

	public String crossSaveUrl;

	public String crossQueryUrl;

	public String modeRankQueryUrl;

	public String modeRankSaveUrl;

	public String lotteryQueryUrl;

	public String internalQueryUrl;

	public String internalSaveUrl;

	public String aidOtherQueryUrl;

	public String aidOtherSaveUrl;

	public Vector requestQueue;

	public boolean paused = false;

	/**
	 * queryState starts at "-1" and is set to the string that isValidCode tests for only by
	 * loadSavedItem; saveResult follows the same pattern in saveItem.
	 */
	public String queryState = "-1";

	public String lastQuery = "";

	public boolean loaded = false;

	public String saveResult = "-1";

	public boolean saved = false;

	public String loadedItem;

	public String internalState = "-1";

	public String myRank = "0";

	public String myScore = "0";

	/** QueryResult rows (code = account, message = points), best first; null until reload gets an answer. */
	public Vector rankList;

	public String rankState = "-1";

	public int[] counters = new int[2];

	public static String logTag = "TLCS";

	/**
	 * queryChannel uses its tag as an index here, so tags 0 to 38 are valid and any other tag
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] channelCodes = { "001", "002", "003", "004", "005",
			"006", "007", "008", "009", "010", "011", "012", "013", "014",
			"015", "016", "017", "018", "019", "020", "021", "023", "024",
			"025", "026", "027", "028", "029", "030", "031", "032", "033",
			"034", "035", "036", "037", "038", "039", "040" };
	public static String probeUrl = "http://www.baidu.com";
	/** The IPTV server (setting iptv.server); the default is this machine, where its stand-in listens. */
	public static String serverAddress = System.getProperty("iptv.server", "127.0.0.1:9091");
	public static String appName = "GYM_IPTV";

	public boolean busy;

	public final int index0 = 0;
	public final int index1 = 1;
	public final int index2 = 2;
	public final int index3 = 3;
	public final int index4 = 4;
	public final int index5 = 5;
	public final int index6 = 6;
	public final int index7 = 7;
	public final int index8 = 8;
	public final int index9 = 9;
	public final int index10 = 10;
	public final int index11 = 11;
	public final int index12 = 12;
	public final int index13 = 13;
	public final int index14 = 14;

	/**
	 * These fields are static, so every IptvManager and every ResultHandler shares one set; a
	 * second queryChannel before the first answers overwrites the first result.
	 */
	public static String pendingState = "-1";
	public static String pendingCode = "-1";
	public static String pendingResult = "-1";
	public static String savedItem = "";
	public static boolean resultReady;
	public static int resultCode;
	public static String resultMessage = "-1";

	public IptvManager() {
		this.accountQueryUrl = ("http://" + serverAddress + "/" + appName + "/iptv/account/query.py");
		this.orderUrl = ("http://" + serverAddress + "/" + appName + "/iptv/order/order.py");
		this.orderUpdateUrl = ("http://" + serverAddress + "/" + appName + "/iptv/order/update.py");
		this.orderQueryUrl = ("http://" + serverAddress + "/" + appName + "/iptv/order/query.py");
		this.rankQueryUrl = ("http://" + serverAddress + "/" + appName + "/iptv/rank/query.py");
		this.rankSaveUrl = ("http://" + serverAddress + "/" + appName + "/iptv/rank/rankSaveOrUpdate.py");
		this.crossSaveUrl = ("http://" + serverAddress + "/" + appName + "/iptv/rank/crossSavaOrUpdate.py");
		this.crossQueryUrl = ("http://" + serverAddress + "/" + appName + "/iptv/rank/crossquery.py");
		this.modeRankQueryUrl = ("http://" + serverAddress + "/" + appName + "/iptv/moderank/query.py");
		this.modeRankSaveUrl = ("http://" + serverAddress + "/" + appName + "/iptv/moderank/saveOrUpdate.py");
		this.lotteryQueryUrl = ("http://" + serverAddress + "/" + appName + "/iptv/lottery/query.py");
		this.internalQueryUrl = ("http://" + serverAddress + "/" + appName + "/iptv/internal/query.py");
		this.internalSaveUrl = ("http://" + serverAddress + "/" + appName + "/iptv/internal/saveOrUpdate.py");
		this.aidOtherQueryUrl = ("http://" + serverAddress + "/" + appName + "/iptv/aidother/query.py");
		this.aidOtherSaveUrl = ("http://" + serverAddress + "/" + appName + "/iptv/aidother/saveOrUpdate.py");
	}

	/**
	 * loaded and queryState are set before preferences are read, and a missing key yields "".
	 * TLCSActivity.instance must already exist.
	 */
	public void loadSavedItem() {
		this.loaded = true;
		this.queryState = "1212200";

		SharedPreferences sharedPreferences = TLCSActivity.instance
				.getSharedPreferences("tlcssav", 0);
		this.loadedItem = sharedPreferences.getString("tlcsitem", "");
	}

	/**
	 * The reset of resultReady and resultMessage comes before showDialog so that a callback
	 * arriving during the call is not erased.
	 */
	public void queryChannel(int tag) {
		GameView.overlay.show();
		resultReady = false;
		resultMessage = "-1";
		GameView.instance.showDialog(channelCodes[tag], new ResultHandler(this));
	}

	/**
	 * The static savedItem is updated as well as the preference, so the name is visible to other
	 * instances without reading storage.
	 */
	public void saveItem(String itemName) {
		savedItem = itemName;
		SharedPreferences sharedPreferences = TLCSActivity.instance
				.getSharedPreferences("tlcssav", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("tlcsitem", itemName);
		editor.commit();

		this.saveResult = "1212200";
		this.saved = true;
	}

	public void resetInternalState() {
		GameView.overlay.show();
		this.busy = false;
		this.internalState = "-1";
	}

	/**
	 * The check is a suffix match only, and a null code throws NullPointerException.
	 */
	public boolean isValidCode(String code) {
		Log.v("Tracer", "string = " + code);

		return code.endsWith("1212200");
	}

	/**
	 * The overlay is shown on the calling thread, while rankState is set to "-1" on a new thread
	 * by RankResetTask.
	 */
	public void resetRankState() {
		GameView.overlay.show();
		new Thread(new RankResetTask(this)).start();
	}

	/**
	 * Fetches the product's rank list from the IPTV server into rankList, myRank and myScore
	 * (null when this account has no rank). Without an answer the old values stay.
	 */
	public void reload() {
		// The base URL passed to ContextService is the server plus appName, and accountText
		// identifies this box to the server.
		String answer = new ContextService("http://" + serverAddress + "/" + appName, accountText)
				.rankQuery(productCode);
		if (answer == null)
			return;
		try {
			JSONObject json = new JSONObject(answer);
			JSONArray list = json.getJSONArray("list");
			Vector ranks = new Vector();
			for (int i = 0; i < list.length(); i++) {
				QueryResult row = new QueryResult();
				row.code = list.getJSONObject(i).optString("accountStb");
				row.message = list.getJSONObject(i).optString("rankPoints");
				ranks.addElement(row);
			}
			// optString with a null fallback makes myRank and myScore null when the answer lacks
			// those keys.
			myRank = json.optString("myRank", null);
			myScore = json.optString("myScore", null);
			// rankList is assigned only after every row parses, so a JSONException thrown partway
			// through keeps the previous list, rank and score.
			rankList = ranks;
		} catch (JSONException e) {
			Log.e(logTag, "rank answer: " + answer, e);
		}
	}
}
