/*
 * Hosts the game and its purchasing. onCreate builds the item tables, goes fullscreen and routes
 * System.out/err to the log. It then starts analytics and the SMS purchase SDK, scales against a
 * 1280×720 layout, publishes itself as the static instance, loads properties and shows the
 * GameView. requestPurchase sends each item key either to the in-game input controller or to the
 * SDK, and IapListener finishes SDK orders through purchaseCallback and pendingOrderId. Key events
 * are forwarded with repeats suppressed, and the lifecycle methods pause and resume the music
 * player and end the process on destroy.
 */
package android.tlcs.main;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.tlcs.iptv.RequestCallback;
import android.tlcs.log.Logger;
import android.tlcs.sprite.AssetLoader;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.logging.LogOutputStream;

import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Properties;

import payment.sms.purchasesdk.PurchaseManager;

public class TLCSActivity extends Activity {

    /**
     * Null until onCreate reaches its assignment. showToast, ToastTask and IapListener all reach
     * the activity through it.
     */
    public static TLCSActivity instance;

    public static TLCSActivity getInstance() {
        return instance;
    }

    /**
     * Posts the message to the UI thread, so it can be called from the game thread, but it needs
     * instance to be set.
     */
    public static void showToast(String s) {
        getInstance().runOnUiThread(new ToastTask(s));
    }

    /**
     * Replaced as a whole by loadProperties; it is null before then.
     */
    public static Properties properties;

    GameView gameView;

    PurchaseManager purchaseSdk;

    final String appId = "YOUR_APP_ID";
    final String appKey = "YOUR_APP_KEY";

    private IapListener iapListener;

    /**
     * Each SDK step has its own try, so a failure setting credentials still attempts orderProduct,
     * and neither failure stops onCreate. The handler is created here in onCreate, so it binds to
     * the UI thread's looper.
     */
    private void initPurchase(){

        InitMessageHandler initHandler = new InitMessageHandler(this);

        iapListener = new IapListener(this,initHandler);

        purchaseSdk = PurchaseManager.getInstance();

        try {
            purchaseSdk.setAppCredentials(appId, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            purchaseSdk.orderProduct(this,iapListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All five maps are keyed by three-digit item codes "001".."032" and filled by initTables.
     * Values are raw Integer or String objects and are cast on lookup.
     */
    public HashMap prices, itemNames, paycodes, inGameItems,itemIcons;

    public RequestCallback purchaseCallback;

    /**
     * Keys present in inGameItems never reach the SDK. For example, "002" clears pendingOrderId
     * and opens the input controller. "011" is not in that table, so it goes through analytics and
     * an SDK order.
     */
    public void requestPurchase(String key, RequestCallback callback) {
        Integer count = (Integer) inGameItems.get(key);
        if (count != null) {
            pendingOrderId = null;
            GameView.instance.inputController.open(key,callback);
            return;
        }
        // In verbose mode the callback gets code 1 immediately. Nothing is charged, and
        // purchaseCallback and pendingOrderId stay as they were.
        if (Logger.verbose) {
            callback.onResultWithCode("测试", 1);
        } else {
            purchaseCallback = callback;
            // The ID is the current milliseconds followed by the key, e.g. "1700000000000" +
            // "011". Two orders for the same key within one millisecond would get the same ID.
            pendingOrderId = ""+System.currentTimeMillis()+key;
            // The price is unboxed for both amount arguments. A key missing from prices throws
            // NullPointerException here, before any order is sent.
            TDGAVirtualCurrency.onChargeRequest(pendingOrderId, (String) itemNames.get(key), ((Integer) prices.get(key)).intValue(), "CNY", ((Integer) prices.get(key)).intValue(), "YD");
            // Relies on purchaseSdk from initPurchase. The result arrives later at
            // IapListener.onBillingFinish.
            purchaseSdk.order(this, (String) paycodes.get(key), iapListener);
        }
    }

    /**
     * Loads into a temporary object and publishes it only on success. A failure throws, which
     * aborts onCreate.
     */
    private void loadProperties() {
        Properties temp = new Properties();
        try {
            temp.load(AssetLoader.open("/properties/jad.properties"));
        } catch (Exception e) {
            throw new RuntimeException(
                    "error loading properties/jad.properties", e);
        }
        properties = temp;
    }

    /**
     * Must run before any requestPurchase, which reads these maps without null checks on the maps
     * themselves.
     */
    private void initTables() {
        prices = new HashMap();
        prices.put("001", Integer.valueOf(2));
        prices.put("002", Integer.valueOf(2));
        prices.put("003", Integer.valueOf(2));
        prices.put("004", Integer.valueOf(2));
        prices.put("005", Integer.valueOf(2));
        prices.put("006", Integer.valueOf(2));
        prices.put("007", Integer.valueOf(2));
        prices.put("008", Integer.valueOf(2));
        prices.put("009", Integer.valueOf(2));
        prices.put("010", Integer.valueOf(5));
        prices.put("011", Integer.valueOf(10));
        prices.put("012", Integer.valueOf(2));
        prices.put("013", Integer.valueOf(2));
        prices.put("014", Integer.valueOf(2));
        prices.put("015", Integer.valueOf(2));
        prices.put("016", Integer.valueOf(2));
        prices.put("017", Integer.valueOf(2));
        prices.put("018", Integer.valueOf(2));
        prices.put("019", Integer.valueOf(2));
        prices.put("020", Integer.valueOf(2));
        prices.put("021", Integer.valueOf(2));
        prices.put("022", Integer.valueOf(10));
        prices.put("023", Integer.valueOf(5));
        prices.put("024", Integer.valueOf(2));
        prices.put("025", Integer.valueOf(10));
        prices.put("026", Integer.valueOf(30));
        prices.put("027", Integer.valueOf(2));
        prices.put("028", Integer.valueOf(100));
        prices.put("029", Integer.valueOf(2));
        prices.put("030", Integer.valueOf(10));
        prices.put("031", Integer.valueOf(20));
        prices.put("032", Integer.valueOf(30));

        itemNames = new HashMap();
        itemNames.put("001", "稀有的宝箱");
        itemNames.put("002", "稀世的经验宝石");
        itemNames.put("003", "稀世的锻造宝石");
        itemNames.put("004", "魔力骰子");
        itemNames.put("005", "龙血之瓶");
        itemNames.put("006", "幸运三叶草");
        itemNames.put("007", "神秘工匠锤");
        itemNames.put("008", "征收令");
        itemNames.put("009", "挑战书");
        itemNames.put("010", "酒席卡");
        itemNames.put("011", "盛宴卡");
        itemNames.put("012", "阵法神石");
        itemNames.put("013", "资质神石");
        itemNames.put("014", "时间魔瓶");
        itemNames.put("015", "任务刷新卷轴");
        itemNames.put("016", "竞技场刷新卷轴");
        itemNames.put("017", "任务完成卷轴");
        itemNames.put("018", "望远镜");
        itemNames.put("019", "彩虹瓶");
        itemNames.put("020", "天使之泪");
        itemNames.put("021", "圣水");
        itemNames.put("022", "强力招募");
        itemNames.put("023", "一键领取");
        itemNames.put("024", "新手礼包");
        itemNames.put("025", "盛宴礼包");
        itemNames.put("026", "高级礼包");
        itemNames.put("027", "获得金币");
        itemNames.put("028", "至尊礼包");
        itemNames.put("029", "20元宝");
        itemNames.put("030", "110元宝");
        itemNames.put("031", "240元宝");
        itemNames.put("032", "400元宝");

        itemIcons = new HashMap();
        itemIcons.put("001", "/item/u_58.png");
        itemIcons.put("002", "/item/daoju3.png");
        itemIcons.put("003", "/item/daoju6.png");
        itemIcons.put("004", "/item/daoju7.png");
        itemIcons.put("005", "/item/daoju8.png");
        itemIcons.put("006", "/item/daoju9.png");
        itemIcons.put("007", "/item/daoju10.png");
        itemIcons.put("008", "/item/daoju11.png");
        itemIcons.put("009", "/item/daoju12.png");
        itemIcons.put("010", "/item/daoju13.png");
        itemIcons.put("011", "/item/daoju14.png");
        itemIcons.put("012", "/item/daoju15.png");
        itemIcons.put("013", "/item/daoju16.png");
        itemIcons.put("014", "/item/daoju17.png");
        itemIcons.put("015", "/item/daoju18.png");
        itemIcons.put("016", "/item/daoju19.png");
        itemIcons.put("017", "/item/daoju20.png");
        itemIcons.put("018", "/item/daoju21.png");
        itemIcons.put("019", "/item/daoju22.png");
        itemIcons.put("020", "/item/daoju23.png");
        itemIcons.put("021", "/item/daoju24.png");

        // Keys 022 through 032 all share the same icon path.
        itemIcons.put("022", "/item/daoju24.png");
        itemIcons.put("023", "/item/daoju24.png");
        itemIcons.put("024", "/item/daoju24.png");
        itemIcons.put("025", "/item/daoju24.png");
        itemIcons.put("026", "/item/daoju24.png");
        itemIcons.put("027", "/item/daoju24.png");
        itemIcons.put("028", "/item/daoju24.png");
        itemIcons.put("029", "/item/daoju24.png");
        itemIcons.put("030", "/item/daoju24.png");
        itemIcons.put("031", "/item/daoju24.png");
        itemIcons.put("032", "/item/daoju24.png");

        // Only these 19 keys take the input-controller path. 001, 011 and 022–032 always go to the
        // SDK, and every count here is 20.
        inGameItems = new HashMap();
        inGameItems.put("002", Integer.valueOf(20));
        inGameItems.put("003", Integer.valueOf(20));
        inGameItems.put("004", Integer.valueOf(20));
        inGameItems.put("005", Integer.valueOf(20));
        inGameItems.put("006", Integer.valueOf(20));
        inGameItems.put("007", Integer.valueOf(20));
        inGameItems.put("008", Integer.valueOf(20));
        inGameItems.put("009", Integer.valueOf(20));
        inGameItems.put("010", Integer.valueOf(20));
        inGameItems.put("012", Integer.valueOf(20));
        inGameItems.put("013", Integer.valueOf(20));
        inGameItems.put("014", Integer.valueOf(20));
        inGameItems.put("015", Integer.valueOf(20));
        inGameItems.put("016", Integer.valueOf(20));
        inGameItems.put("017", Integer.valueOf(20));
        inGameItems.put("018", Integer.valueOf(20));
        inGameItems.put("019", Integer.valueOf(20));
        inGameItems.put("020", Integer.valueOf(20));
        inGameItems.put("021", Integer.valueOf(20));

        // Passed unchanged as the SDK paycode for each key in requestPurchase.
        paycodes = new HashMap();
        paycodes.put("001", "30000767340318");
        paycodes.put("002", "002");
        paycodes.put("003", "003");
        paycodes.put("004", "004");
        paycodes.put("005", "005");
        paycodes.put("006", "006");
        paycodes.put("007", "007");
        paycodes.put("008", "008");
        paycodes.put("009", "009");
        paycodes.put("010", "010");
        paycodes.put("011", "30000767340319");
        paycodes.put("012", "012");
        paycodes.put("013", "013");
        paycodes.put("014", "014");
        paycodes.put("015", "015");
        paycodes.put("016", "016");
        paycodes.put("017", "017");
        paycodes.put("018", "018");
        paycodes.put("019", "019");
        paycodes.put("020", "020");
        paycodes.put("021", "021");
        paycodes.put("022", "30000767340312");
        paycodes.put("023", "30000767340320");
        paycodes.put("024", "30000767340314");
        paycodes.put("025", "30000767340315");
        paycodes.put("026", "30000767340316");
        paycodes.put("027", "30000767340317");
        paycodes.put("028", "028");
        paycodes.put("029", "30000767340306");
        paycodes.put("030", "30000767340309");
        paycodes.put("031", "30000767340310");
        paycodes.put("032", "30000767340311");
    }

    /**
     * Set as actual pixels over the 1280×720 layout; for example, 1920×1080 gives 1.5 for both.
     */
    public static float screenScaleX;
    public static float screenScaleY;
    /**
     * Set per SDK order, cleared for in-game items and read by IapListener when reporting a
     * successful charge.
     */
    String pendingOrderId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTables();
        // requestWindowFeature must come before setContentView, which this method calls last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // After this, println calls such as IapListener's result output go to the log streams.
        System.setErr(new PrintStream(new LogOutputStream("System.err")));
        System.setOut(new PrintStream(new LogOutputStream("System.out")));

        // TalkingData统计
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "HOMETV");

        // 计费
        initPurchase();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenScaleX = dm.widthPixels / 1280f;
        screenScaleY = dm.heightPixels / 720f;

        // Assigned before the GameView is built and the properties are loaded, so getInstance
        // returns this activity from that point on.
        instance = this;
        loadProperties();
        gameView = new GameView(this);
        setContentView(gameView);
    }

    @Override
    protected void onDestroy() {
        // The pool is released before super.onDestroy, and the process is then killed. Static
        // state such as instance, properties and the scale factors therefore does not carry over
        // to a later launch.
        if (gameView != null && gameView.pool != null)
            gameView.pool.release();
        super.onDestroy();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Only one key-down reaches the game until some key-up clears this flag. Auto-repeats and a
     * second key pressed while the first is held are dropped.
     */
    boolean keyDown = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!keyDown) {
            keyDown = true;
            gameView.handleKeyDown(keyCode);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        keyDown = false;
        gameView.handleKeyUp(keyCode);
        return false;
    }

    @Override
    protected void onPause() {
        if (gameView != null && gameView.pool != null) {
            // Pauses only a playing player.
            if (gameView.pool.player.isPlaying()) {
                gameView.pool.player.pause();
            }
        }
        // Paired with the TalkingDataGA.onResume call for session tracking.
        TalkingDataGA.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (gameView != null && gameView.pool != null) {
            // Starts the player whenever it is not playing, including when it was already stopped
            // before onPause.
            if (!gameView.pool.player.isPlaying()) {
                gameView.pool.player.start();
            }
        }
        TalkingDataGA.onResume(this);
        super.onResume();
    }

}
