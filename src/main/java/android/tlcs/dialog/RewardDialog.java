/*
 * Shows a gift-pack offer. index picks one row of every parallel table. The constructor loads all
 * images, and draw paints the frame, the pack's items and two buttons. handleKey and onTouch move
 * selection between buy (0) and close (1). Buying calls GameView.instance.showDialog with the pack
 * id and a RewardCallback, which on success calls applyReward to add items to GameState.props and
 * build rewardText for the listener.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.data.UserPrefs;
import android.tlcs.effect.Display;
import android.tlcs.effect.NumberRenderer;
import android.tlcs.main.GameView;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class RewardDialog {
    Bitmap titleBanner;
    Bitmap cornerTopLeft;
    Bitmap cornerTopRight;
    Bitmap cornerBottomLeft;
    Bitmap cornerBottomRight;
    Bitmap frameTop;
    Bitmap frameBottom;
    Bitmap sideLeft;
    Bitmap sideRight;
    Bitmap rightButton;
    Bitmap rightButtonHighlight;
    Bitmap leftButton;
    Bitmap leftButtonHighlight;
    Bitmap glow;
    Bitmap subtitle;
    Bitmap leftButtonLabel;
    Bitmap rightButtonLabel;
    Bitmap titleText;
    Bitmap priceIcon;
    Bitmap[] itemIcons;
    Bitmap[] itemLabels;
    NumberRenderer starRow;
    /**
     * Highlighted button: 0 for buy, 1 for close; handleKey keeps it in 0..1.
     */
    int selection;
    /**
     * Pack number. It must be a valid row of every path, name, id, price and count table, since
     * loadImages and the draw methods all index them with it.
     */
    int index;
    /**
     * RewardCallback sets this in onResult and clears it on a result or retry; the back key passes
     * it to listener.setVisible.
     */
    boolean busy = false;
    Display listener;
    /**
     * Filled by applyReward and sent to listener.setText by RewardCallback.
     */
    String rewardText;
    // title images
    final String[] titlePaths = {"/font/b22.png", "/font/b23.png", "/font/b24.png"};
    // item sales name
    final String[] rewardNames = {"新手礼包", "盛宴礼包", "高级礼包"};
    // codes passed to the purchase dialog
    final String[] rewardIds = {"024", "025", "026"};
    // prices
    final int[] prices = {2, 10, 30};
    // item count in every reward
    final int[][] counts = {{1, 1, 1}, {3, 3}, {10, 10, 10}};
    // item name images
    final String[][] labelPaths = {{"/font/zi_104.png", "/font/zi_105.png", "/font/zi_106.png"},
            {"/font/zi_107.png", "/font/zi_108.png"}, {"/font/zi_109.png", "/font/zi_110.png", "/font/zi_108.png"}};
    // item prop images
    final String[][] itemPaths = {{"/item/daoju8.png", "/item/daoju9.png", "/item/daoju24.png"},
            {"/item/daoju13.png", "/item/daoju14.png"}, {"/item/daoju3.png", "/item/daoju6.png", "/item/daoju14.png"}};

    public RewardDialog(int index, Display listener) {
        this.index = index;
        this.listener = listener;
        loadImages();
    }

    private void purchase() {
        // Each call binds a new RewardCallback to this dialog, so the result updates this pack's
        // busy flag and rewardText.
        GameView.instance.showDialog(rewardIds[index], new RewardCallback(this));
    }

    public static boolean isAvailable(int index) {
        // Only pack 0 is limited: it returns false once applyReward has stored the "libao1" flag,
        // and every other index returns true.
        boolean result = true;
        switch (index) {
            default:
                break;
            case 0:
                if (UserPrefs.getFlag("libao1"))
                    result = false;
                break;
        }
        return result;
    }

    private void drawRewards(Graphics g) {
        int x, y;
        // Four items go in a 2×2 grid centred on x 445 or 786 and y 275 or 487; any other count
        // goes in one row at y 426.
        if (itemIcons.length == 4) {
            for (int i = 0; i < 4; i++) {
                x = 445 + 341 * (i % 2);
                y = 275 + 212 * (i / 2);
                g.getCanvas().drawBitmap(itemIcons[i], x - itemIcons[i].getWidth() / 2, y - itemIcons[i].getHeight(), null);
                g.getCanvas().drawBitmap(itemLabels[i], x - itemLabels[i].getWidth(), y + 45 - itemLabels[i].getHeight() / 2, null);
                g.getCanvas().drawBitmap(priceIcon, x, y + 45 - priceIcon.getHeight() / 2, null);
                starRow.drawNumber(g, x + priceIcon.getWidth(), y + 60, counts[index][i], 6);
            }
        } else {
            // Centres the row with 274-pixel spacing; three items on a 1280-wide screen give sx =
            // (1280 - 548) / 2 = 366, so the centres fall at 366, 640 and 914.
            int sx = (Screen.width - (itemIcons.length - 1) * 274) / 2;
            for (int i = 0; i < itemIcons.length; i++) {
                // The icon sits above the baseline, centred on its column. The label ends at the
                // column centre, and priceIcon and the count start there, so label and count meet
                // in the middle.
                g.getCanvas().drawBitmap(itemIcons[i], sx + i * 274 - itemIcons[i].getWidth() / 2, 426 - itemIcons[i].getHeight(), null);
                g.getCanvas().drawBitmap(itemLabels[i], sx + i * 274 - itemLabels[i].getWidth(), 426 + 37 - itemLabels[i].getHeight() / 2, null);
                g.getCanvas().drawBitmap(priceIcon, sx + i * 274, 426 + 37 - priceIcon.getHeight() / 2, null);
                // counts[index] and labelPaths[index] need at least as many entries as
                // itemPaths[index], because both are read at every i below itemIcons.length.
                starRow.drawNumber(g, sx + i * 274 + priceIcon.getWidth(), 426 + 52, counts[index][i], 6);
            }
        }
    }

    public void loadImages() {
        titleBanner = DrawUtil.loadBitmap("/gui/u_1.png");
        cornerTopLeft = DrawUtil.loadBitmap("/gui/u_2.png");
        cornerTopRight = DrawUtil.loadBitmap("/gui/u_3.png");
        cornerBottomLeft = DrawUtil.loadBitmap("/gui/u_4.png");
        cornerBottomRight = DrawUtil.loadBitmap("/gui/u_5.png");
        frameTop = DrawUtil.loadBitmap("/gui/u_6.png");
        frameBottom = DrawUtil.loadBitmap("/gui/u_7.png");
        sideLeft = DrawUtil.loadBitmap("/gui/u_8.png");
        sideRight = DrawUtil.loadBitmap("/gui/u_9.png");
        rightButton = DrawUtil.loadBitmap("/gui/u_14.png");
        rightButtonHighlight = DrawUtil.loadBitmap("/gui/u_15.png");
        leftButton = DrawUtil.loadBitmap("/gui/u_22.png");
        leftButtonHighlight = DrawUtil.loadBitmap("/gui/u_23.png");
        leftButtonLabel = DrawUtil.loadBitmap("/font/zi_103.png");
        rightButtonLabel = DrawUtil.loadBitmap("/font/zi_3.png");
        glow = DrawUtil.loadBitmap("/gui/lighttt.png");
        titleText = DrawUtil.loadBitmap(titlePaths[index]);
        subtitle = DrawUtil.loadBitmap("/font/zi_172.png");
        priceIcon = DrawUtil.loadBitmap("/font/zi_100.png");
        starRow = new NumberRenderer();
        itemIcons = new Bitmap[itemPaths[index].length];
        for (int i = 0; i < itemIcons.length; i++)
            itemIcons[i] = DrawUtil.loadBitmap(itemPaths[index][i]);
        itemLabels = new Bitmap[labelPaths[index].length];
        for (int i = 0; i < itemLabels.length; i++)
            itemLabels[i] = DrawUtil.loadBitmap(labelPaths[index][i]);
    }

    public void handleKey(int key) {
        switch (key) {
            case KeyEvent.KEYCODE_DPAD_LEFT: // left
                // Left stops at 0 and right stops at 1 (2 - 1), so selection never leaves the two
                // buttons.
                if (selection > 0) {
                    selection--;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: // right
                if (selection < 2 - 1) {
                    selection++;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER: // enter
                switch (selection) {
                    case 0:
                        purchase();
                        break;
                    case 1:
                        // Close reuses the back-key path, so both end in the same
                        // listener.setVisible call.
                        handleKey(KeyEvent.KEYCODE_BACK);
                        break;
                }
                break;
            case KeyEvent.KEYCODE_BACK: //return
                if (listener != null)
                    listener.setVisible(busy);
                break;
        }
    }

    public void onTouch(int x, int y) {
        int cx = 414, cy = 670;
        // Both buttons use the highlighted left button's size as their hit box, centred at (414,
        // 670) and (889, 670). A 200×80 image gives a left box from (314, 630), 200 wide and 80
        // tall.
        int w = leftButtonHighlight.getWidth(), h = leftButtonHighlight.getHeight();
        if (DrawUtil.pointInRect(x, y, cx - w / 2, cy - h / 2, w, h)) {
            selection = 0;
            // A tap sets selection first and then takes the enter path, so it acts like choosing
            // that button with the keys.
            this.handleKey(KeyEvent.KEYCODE_DPAD_CENTER);
        } else {
            cx = 889;
            if (DrawUtil.pointInRect(x, y, cx - w / 2, cy - h / 2, w, h)) {
                selection = 1;
                this.handleKey(KeyEvent.KEYCODE_DPAD_CENTER);
            }
        }
    }

    public void draw(Graphics g) {
        drawBackground(g);
        drawRewards(g);
        drawButtons(g);
    }

    protected void applyReward(int code) {
        // code multiplies each pack's fixed amounts; pack 1 with code 2 adds 6 to props[12] and
        // props[13] and sets rewardText to "酒席卡×6,盛宴卡×6".
        switch (index) {
            case 0: //新手礼包
                GameState.props[7] += 1 * code;
                GameState.props[8] += 1 * code;
                GameState.props[23] += 1 * code;
                rewardText = "龙血之瓶×" + (1 * code) + ",幸运三叶草×" + (1 * code) + ",圣水×" + (1 * code);
                // Stores the flag that makes isAvailable(0) return false from then on.
                UserPrefs.setFlag("libao1", true);
                break;
            case 1: //盛宴礼包
                GameState.props[12] += 3 * code;
                GameState.props[13] += 3 * code;
                rewardText = "酒席卡×" + (3 * code) + ",盛宴卡×" + (3 * code);
                break;
            case 2: //高级礼包
                GameState.props[2] += 10 * code;
                GameState.props[5] += 10 * code;
                GameState.props[13] += 10 * code;
                rewardText = "稀世的经验宝石×" + (10 * code) + ",稀世的锻造宝石×" + (10 * code) + ",盛宴卡×" + (10 * code);
                break;
            case 3:
                GameState.props[2] += 30 * code;
                GameState.props[5] += 30 * code;
                GameState.props[10] += 30 * code;
                GameState.props[13] += 30 * code;
                rewardText = "稀世的经验宝石×" + (30 * code) + ",稀世的锻造宝石×" + (30 * code) + ",征收令×" + (30 * code) + ",盛宴卡×" + (30 * code);
                break;
        }
    }

    public void drawBackground(Graphics g) {
        DrawUtil.fillRect(g, 258, 125, 763, 510, 0x284C62); // background fill
        // Top and bottom edge pieces are drawn twice, at x 287 and 514, to span the frame width.
        DrawUtil.drawBitmap(g, frameTop, 287, 74, 20);
        DrawUtil.drawBitmap(g, frameTop, 514, 74, 20); // top edge
        DrawUtil.drawBitmap(g, frameBottom, 287, 629, 20);
        DrawUtil.drawBitmap(g, frameBottom, 514, 629, 20); // bottom edge
        DrawUtil.drawBitmap(g, sideLeft, 210, 136, 20);
        DrawUtil.drawBitmap(g, sideRight, 1018, 136, 20); // side edges
        DrawUtil.drawBitmap(g, cornerTopLeft, 188, 52, 20);
        DrawUtil.drawBitmap(g, cornerTopRight, 983, 52, 20);
        DrawUtil.drawBitmap(g, cornerBottomLeft, 188, 592, 20);
        DrawUtil.drawBitmap(g, cornerBottomRight, 983, 592, 20); // corner ornament
        // Banner, title text and glow are centred on x 640 by subtracting half their width and
        // height.
        DrawUtil.drawBitmap(g, titleBanner, 640 - titleBanner.getWidth() / 2, 50 - titleBanner.getHeight() / 2, 20);
        DrawUtil.drawBitmap(g, titleText, 640 - titleText.getWidth() / 2, 49 - titleText.getHeight() / 2, 20); // title
        DrawUtil.drawBitmap(g, glow, 640 - glow.getWidth() / 2, 402 - glow.getHeight() / 2, 20);
        DrawUtil.drawBitmap(g, subtitle, 259, 123, 20); // subtitle

        Paint p = new Paint();
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(22);
        p.setColor(Color.BLACK);
        // Builds the price note from rewardNames and prices for this index; index 2 gives 高级礼包 and
        // 30.
        g.getCanvas().drawText("领取" + rewardNames[index] + "需短信计费" + prices[index] + "元", 640, 613, p);
    }

    public void drawButtons(Graphics g) {
        // frameCount % 30 < 15 shows the highlight for 15 of every 30 frames, so the selected
        // button blinks; its label is drawn on top either way.
        if (selection == 0 && GameView.instance.frameCount % 30 < 15) { // flickering
            DrawUtil.drawBitmap(g, leftButtonHighlight, 414 - leftButtonHighlight.getWidth() / 2, 670 - leftButtonHighlight.getHeight() / 2, 20);
        } else {
            DrawUtil.drawBitmap(g, leftButton, 414 - leftButton.getWidth() / 2, 670 - leftButton.getHeight() / 2, 20);
        }
        DrawUtil.drawBitmap(g, leftButtonLabel, 414 - leftButtonLabel.getWidth() / 2, 670 - leftButtonLabel.getHeight() / 2, 20);
        if (selection == 1 && GameView.instance.frameCount % 30 < 15) { // flickering
            DrawUtil.drawBitmap(g, rightButtonHighlight, 889 - rightButtonHighlight.getWidth() / 2, 670 - rightButtonHighlight.getHeight() / 2, 20);
        } else {
            DrawUtil.drawBitmap(g, rightButton, 889 - rightButton.getWidth() / 2, 670 - rightButton.getHeight() / 2, 20);
        }
        DrawUtil.drawBitmap(g, rightButtonLabel, 889 - rightButtonLabel.getWidth() / 2, 670 - rightButtonLabel.getHeight() / 2, 20);
    }

}
