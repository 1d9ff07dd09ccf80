/*
 * Runs a modal shop for one item, where the player buys one or ten using the balance in
 * GameState.affection, or cancels. open stores the item key and callback, loads every bitmap and
 * the dialog, and enters state 1, the two-row menu. From then on, draw, onKey and onTouch dispatch
 * on state and on whether the confirm dialog is visible. A buy or a cancel reports to the
 * callback, then closeShop marks the shop inactive and release frees its resources, so open must
 * run again before the next draw. A short balance brings up a confirm dialog, and its first option
 * switches to state 2, a PurchaseScene, until that scene's back key returns to state 1.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.effect.NumberRenderer;
import android.tlcs.iptv.RequestCallback;
import android.tlcs.main.GameView;
import android.tlcs.main.TLCSActivity;
import android.tlcs.render.DrawUtil;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

import engine.ui.graphics.Graphics;

/**
 * 游戏内商店场景，用于购买各种道具
 */
public class ShopScene {

    /**
     * State 1 is the buy menu and state 2 hosts a PurchaseScene; any other value draws only the
     * dialog.
     */
    private static final int STATE_PURCHASE = 2;
    private RequestCallback callback;
    private PurchaseScene purchaseScene;
    private DialogView messageDialog;
    /**
     * Key into the name, price and icon maps read by loadResources.
     */
    private String itemKey;

    private Bitmap itemIcon;
    private Bitmap pointerBitmap;
    /*** 是否可见 */
    private boolean active;
    /**
     * Pixel offset of the pointer hand, swung between -12 and 12 as drawBounce adds bounceStep
     * each frame.
     */
    private int bounceOffset = 0;
    private int unitPrice;
    private String itemName;
    private Paint textPaint;
    private Bitmap panelBitmap;
    private Bitmap coinBitmap;
    private Bitmap priceIcon;
    private Bitmap cancelBitmap;
    private Bitmap confirmOnBitmap;
    private Bitmap confirmOffBitmap;
    /*** 手指朝向 */
    private int bounceStep = 2;

    /**
     * Rows 0 and 1 are buy-one and buy-ten, 2 is the cancel button.
     */
    private int selectedIndex;
    private int buyCount;
    private int state;
    private RoleSprite selectorCursor;
    private String[] optionLabels = new String[]{"买一个", "买十个", "取消"};
    /**
     * Holds quantities for the two buy rows only, so drawMain draws two rows, while optionLabels,
     * which includes cancel, sets the wrap-around of three.
     */
    private int[] optionCounts = new int[]{1, 10};
    private NumberRenderer digitRenderer;

    public ShopScene() {
    }

    /**
     * The sub scene still updates and draws on the frame its back key was pressed, and only
     * afterwards does setState(1) release it.
     */
    private void updateSubScene(Graphics g) {
        purchaseScene.update();
        purchaseScene.draw(g);
        if (purchaseScene.closeRequested) {
            setState(1);
        }
    }

    private void onKeyCode(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
                GameView.instance.cache.play(0);
                // Moving up from row 0 gives -1, which wraps to 2, the cancel button.
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex += optionLabels.length;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                GameView.instance.cache.play(0);
                selectedIndex++;
                // Moving down from 2 gives 3 % 3 = 0, back to the first row.
                selectedIndex = Math.abs(selectedIndex % optionLabels.length);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                GameView.instance.cache.play(0);
                switch (selectedIndex) {
                    case 0:
                        buy(1);
                        break;
                    case 1:
                        buy(10);
                        break;
                    case 2:
                        onCancelPurchase();
                        break;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                GameView.instance.cache.play(0);
                onCancelPurchase();
                break;
        }
    }

    // 取消购买
    private void onCancelPurchase() {
        // Cancel is reported through onRetry; an exception from the callback is printed and the
        // shop still closes.
        if (callback != null) {
            try {
                callback.onRetry("支付取消");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        closeShop();
    }

    private void drawMain(Graphics g) {
        Canvas canvas = g.getCanvas();
        // textPaint is black at alpha 102, so this dims the game screen behind the panel.
        canvas.drawRect(0, 0, Screen.width, Screen.height, textPaint);
        // Shift binds looser than minus, so each coordinate is (screen size - panel size) / 2,
        // which centres the panel.
        canvas.drawBitmap(panelBitmap, Screen.width - panelBitmap.getWidth() >> 1, Screen.height - panelBitmap.getHeight() >> 1, null);
        for (int i = 0; i < optionCounts.length; i++) {
            // Rows sit 108 pixels apart, at 294 for one item and 402 for ten.
            int offsetY = 294 + i * 108;
            canvas.drawBitmap(itemIcon, 442 - itemIcon.getWidth() / 2, offsetY - itemIcon.getHeight() / 2, null);
            canvas.drawBitmap(coinBitmap, 522 - coinBitmap.getWidth() / 2, offsetY - coinBitmap.getHeight() / 2, null);
            canvas.drawBitmap(priceIcon, 816 - priceIcon.getWidth() / 2, offsetY - priceIcon.getHeight() / 2, null);
            digitRenderer.drawNumber(g, 554, offsetY, optionCounts[i], 36);
            // The shown total is price times count; with unitPrice 5 the second row reads 50.
            digitRenderer.drawNumber(g, 694, offsetY, unitPrice * optionCounts[i], 36);
        }
        drawBounce(g);
        drawButtons(g);
    }

    private void buy(int count) {
        buyCount = count;
        int totalPrice = unitPrice * count;
        // An equal balance is enough: 50 against a total of 50 leaves 0 and succeeds.
        if (GameState.affection >= totalPrice) {
            GameState.affection -= totalPrice;
            onPurchaseSuccess();
        } else {
            showRechargeDialog();
        }
    }

    private void drawBounce(Graphics g) {
        // The selector frame and pointer appear only on the buy rows; the cancel button shows
        // selection by blinking in drawButtons instead.
        if (selectedIndex < 2) {
            selectorCursor.drawAt(g, 634, 294 + selectedIndex * 108);
            DrawUtil.drawBitmap(g, pointerBitmap, 840 + bounceOffset, 294 + selectedIndex * 108 + bounceOffset, 0);
        }
        bounceOffset += bounceStep;
        // Starting at 0 with step 2, the offset climbs to 12, flips, falls to -12 and flips again,
        // even while no pointer is drawn.
        if (Math.abs(bounceOffset) > 10) {
            bounceStep = -bounceStep;
        }
    }

    //显示充值对话框
    private void showRechargeDialog() {
        // The text gives count, item name and total price; onKey reads the dialog's selection when
        // the centre key confirms it.
        messageDialog.showConfirm("购买" + buyCount + "个"
                + itemName + "需要" + unitPrice * buyCount + "元宝,"
                + "元宝不足,是否充值?", (byte) 2, (byte) 0);
        messageDialog.start();
    }

    private void drawButtons(Graphics g) {
        Canvas canvas = g.getCanvas();
        // While cancel is selected the button swaps between the on and off bitmaps every 10
        // frames, and both are placed by the on bitmap's size so they line up.
        canvas.drawBitmap((selectedIndex == optionLabels.length - 1 && GameView.instance.frameCount % 20 < 10) ? confirmOnBitmap : confirmOffBitmap,
                640 - confirmOnBitmap.getWidth() / 2, 512 - confirmOnBitmap.getHeight() / 2, null);
        // The cancel label is drawn centred on top of the button.
        canvas.drawBitmap(cancelBitmap, 640 - cancelBitmap.getWidth() / 2, 512 - cancelBitmap.getHeight() / 2, null);
    }

    private void onPurchaseSuccess() {
        if (callback != null) {
            try {
                // An analytics event records name, quantity and total price as strings before the
                // callback receives the count bought.
                HashMap<String, Object> eventData = new HashMap<String, Object>();
                eventData.put("name", itemName + "");
                eventData.put("amount", buyCount + "");
                eventData.put("price", buyCount * unitPrice + "");
                TalkingDataGA.onEvent("元宝消费", eventData);
                callback.onResultWithCode("购买成功", buyCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        closeShop();
    }

    private void closeShop() {
        // The shop turns inactive and its bitmaps are recycled; state and callback are left
        // unchanged.
        setActive(false);
        release();
    }

    public ShopScene setActive(boolean active) {
        this.active = active;
        return this;
    }

    /** 设置状态 */
    public void setState(int state) {
        // Leaving state 2 releases and drops the sub scene and entering it builds a fresh one, so
        // setting 2 twice replaces the scene.
        switch (this.state) {
            case STATE_PURCHASE:
                purchaseScene.release();
                purchaseScene = null;
                break;
        }
        this.state = state;
        switch (state) {
            case STATE_PURCHASE:
                purchaseScene = new PurchaseScene(this);
                break;
        }
    }

    public void draw(Graphics g) {
        switch (state) {
            case 1:
                drawMain(g);
                break;
            case STATE_PURCHASE:
                updateSubScene(g);
                break;
        }
        // The dialog draws last, over whichever state is shown.
        if (messageDialog.isVisible()) {
            messageDialog.draw(g);
        }
    }

    public void open(String itemId, RequestCallback callback) {
        this.itemKey = itemId;
        this.callback = callback;
        // Resources load before setState and any draw, since both dereference them.
        loadResources();
        setActive(true);
        setState(1);
    }

    public boolean isActive() {
        return active;
    }

    public boolean onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // x and y are scaled to layout coordinates and passed only to the sub scene.
            int x = (int) (event.getX() / TLCSActivity.screenScaleX);
            int y = (int) (event.getY() / TLCSActivity.screenScaleY);
            if (messageDialog.isVisible()) {
                // OK forces selection 0 so the simulated centre key enters the purchase state;
                // cancel simulates back, which only hides the dialog.
                if (messageDialog.handleOkEvent(event)) {
                    messageDialog.setSelection(0);
                    onKey(KeyEvent.KEYCODE_DPAD_CENTER);
                } else if (messageDialog.handleCancelEvent(event)) {
                    onKey(KeyEvent.KEYCODE_BACK);
                }
            } else {
                switch (state) {
                    case 1:
                        // The row rectangles span y 240 to 340 and 348 to 448, covering the rows
                        // drawn at 294 and 402.
                        if (DrawUtil.touchInRect(event, 400, 240, 480, 100)) {
                            selectedIndex = 0;
                            onKey(KeyEvent.KEYCODE_DPAD_CENTER);
                            return true;
                        } else if (DrawUtil.touchInRect(event, 400, 348, 480, 100)) {
                            selectedIndex = 1;
                            onKey(KeyEvent.KEYCODE_DPAD_CENTER);
                            return true;
                        } else if (DrawUtil.touchInRect(event, 640 - confirmOnBitmap.getWidth() / 2, 512 - confirmOnBitmap.getHeight() / 2, confirmOnBitmap.getWidth(), confirmOnBitmap.getHeight())) {//判断是否点击“取消”按钮
                            onKey(KeyEvent.KEYCODE_BACK);//模拟后退键事件
                            return true;
                        }
                        break;
                    case STATE_PURCHASE:
                        purchaseScene.onTouch(x, y);
                        break;
                }
            }
        }
        // True is returned only for the three menu hits; dialog and sub-scene touches report
        // false.
        return false;
    }

    public void loadResources() {
        itemName = (String) TLCSActivity.getInstance().itemNames.get(itemKey);
        // The price map must hold an Integer for itemKey, since the cast unboxes it.
        unitPrice = (Integer) TLCSActivity.getInstance().inGameItems.get(itemKey);
        itemIcon = DrawUtil.loadBitmap((String) TLCSActivity.getInstance().itemIcons.get(itemKey));
        pointerBitmap = DrawUtil.loadBitmap("/common/shou1.png");
        textPaint = new Paint();
        textPaint.setARGB(102, 0, 0, 0);
        textPaint.setTextAlign(Paint.Align.CENTER);
        panelBitmap = DrawUtil.loadBitmap("/gui/u_0.png");
        priceIcon = DrawUtil.loadBitmap("/font/zi_19.png");
        coinBitmap = DrawUtil.loadBitmap("/gui/xx.png");
        cancelBitmap = DrawUtil.loadBitmap("/font/zi_3.png");
        confirmOnBitmap = DrawUtil.loadBitmap("/gui/u_15.png");
        confirmOffBitmap = DrawUtil.loadBitmap("/gui/u_14.png");
        messageDialog = new DialogView();
        // The cursor starts on the buy-ten row.
        selectedIndex = 1;
        digitRenderer = new NumberRenderer();
        selectorCursor = new RoleSprite(AssetLoader.loadRole("/xuankuang.role",1));
        selectorCursor.scale(1);
    }

    public void onKey(int key) {
        // A visible dialog takes every key, so the menu and the sub scene get no input until the
        // dialog is reset.
        if (messageDialog.isVisible()) {
            switch (key) {
                case KeyEvent.KEYCODE_BACK:
                    messageDialog.reset();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Only selection 0 acts; any other choice just closes the dialog.
                    switch (messageDialog.getSelection()) {
                        case 0:
                            setState(STATE_PURCHASE);
                            break;
                    }
                    messageDialog.reset();
                    break;
                default:
                    messageDialog.handleKey(key);
                    break;
            }
        } else {
            switch (state) {
                case 1:
                    onKeyCode(key);
                    break;
                case STATE_PURCHASE:
                    purchaseScene.onKey(key);
                    break;
            }
        }
    }

    /**
     * Each bitmap is recycled and nulled and the dialog dropped, so draw, onKey and onTouch need
     * another open before use.
     */
    public void release() {
        itemName = null;
        itemIcon.recycle();
        itemIcon = null;
        pointerBitmap.recycle();
        pointerBitmap = null;
        textPaint = null;
        panelBitmap.recycle();
        panelBitmap = null;
        coinBitmap.recycle();
        coinBitmap = null;
        priceIcon.recycle();
        priceIcon = null;
        cancelBitmap.recycle();
        cancelBitmap = null;
        confirmOnBitmap.recycle();
        confirmOnBitmap = null;
        confirmOffBitmap.recycle();
        confirmOffBitmap = null;
        digitRenderer.release();
        digitRenderer = null;
        messageDialog = null;
        selectorCursor.releaseBitmaps();
        selectorCursor = null;
    }
}
