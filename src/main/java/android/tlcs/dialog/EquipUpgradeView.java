/*
 * Runs the screen for forging one hero's weapon, armor and third equipment slot, reading and
 * writing the hero's levels and forge points in GameState.heroInfo, the gem counts in
 * GameState.props and GameState.coins. Input from onKeyPressed or onTouch only sets flags or
 * starts a forge; update() then runs one frame, animating forge points through tickUpgrade,
 * driving the one-key forge through autoUpgrade and polling handleConfirm for a pending storage
 * result. draw() paints every layer in a fixed order with the dialog last. While
 * GameState.teachingIds[0] is 0, both input handlers follow a scripted tutorial keyed by the
 * sprite manager's page index. The constructor must run before the first update or draw, and
 * dispose releases the shared tables and bitmaps afterwards.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;

import engine.ui.graphics.Graphics;
import android.tlcs.data.Armor;
import android.tlcs.data.GameState;
import android.tlcs.data.HelmetData;
import android.tlcs.data.Hero;
import android.tlcs.data.RankEntry;
import android.tlcs.data.RankRecord;
import android.tlcs.data.TableCache;
import android.tlcs.iptv.IptvManager;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;

/**
 * One instance holds the state for the hero picked in FormationScreen2; the upgrade flags below
 * are exchanged between the input handlers and the per-frame update.
 */
public class EquipUpgradeView {
    /**
     * Forge-point value when the running animation started; tickUpgrade lowers it by the threshold
     * on each level-up, so baseValue + upgradeGoal stays the target in the new level's scale.
     */
    public int baseValue;
    Bitmap attrBox;
    Bitmap backButtonText;
    Bitmap equipFrame;
    /**
     * Points the running animation adds: 25, 50 or 75 for a gem, 70 for the affection path,
     * resultCode * 70 for a storage result.
     */
    public int upgradeGoal;
    Bitmap titleBox;
    DialogView dialog;
    String[] menuItems;
    Bitmap materialIcon3;
    Bitmap materialIcon2;
    /**
     * Frame counter that advanceAnimTick cycles through 0..12; the selected menu row and the back
     * button are highlighted while it is below 6.
     */
    public int animTick;
    PanelRenderer panel;
    Bitmap materialIcon1;
    /**
     * Coin cost of each gem type at the selected slot's current level, rebuilt by updateCosts.
     */
    int[] upgradeCosts;
    boolean coinShortage;
    /**
     * One flag per gem type, set by autoUpgrade when that gem's count is below 1.
     */
    boolean[] materialShortage;
    /**
     * True while tickUpgrade is still moving forge points toward baseValue + upgradeGoal; the menu
     * ignores input and autoUpgrade waits while it is set.
     */
    boolean upgradeInProgress;
    /**
     * Read by update(), which clears it and switches to scene 17.
     */
    boolean exitRequested;
    boolean autoUpgrading;
    /**
     * Set when handleStorageEvent(2) is started; while it is true update() only polls
     * handleConfirm and skips all animation.
     */
    boolean pendingBack;
    /**
     * Read by update(), which clears it and switches to scene 11.
     */
    boolean pendingNextScene;
    /**
     * Gem type, from 0 to 2, that the one-key forge is using; it reaches 3 once every gem type is
     * exhausted.
     */
    public int autoIndex;
    /**
     * Menu row from 0 to 4, or 5 for the back button.
     */
    public int menuIndex;
    /**
     * Equipment slot from 0 to 2; it indexes levelSlots, expSlots and slotIcons.
     */
    public int selectedSlot;
    RoleSprite selectionFrame;
    Hero equipment;
    String[] accessoryNames;
    final int slotWeapon = 0;
    final int slotArmor = 1;
    final int slotAccessory = 2;
    /**
     * Forge points needed for one level: 200 when the level ends in 9 (the step into the next
     * tier), otherwise 100.
     */
    public int upgradeThreshold;
    String[] physicalWeaponNames;
    /**
     * Indexes into GameState.props holding the three gem counts, in the same order as
     * materialPoints.
     */
    int[] materialIndexes;
    Bitmap[] slotIcons;
    String[] armorNames;
    /**
     * Forge points granted by gem 0, 1 and 2; updateCosts also uses them as percentages of the
     * base price.
     */
    final int[] materialPoints = {25, 50, 75};
    String[] magicWeaponNames;
    String attrLabel = "";
    /**
     * heroInfo columns holding the forge points of slot 0, 1 and 2.
     */
    int[] expSlots;
    /**
     * heroInfo columns holding the equipment level of slot 0, 1 and 2; column 9 is the weapon, 8
     * the armor and 10 the third slot, matching loadEquipIcons.
     */
    int[] levelSlots;
    String actionLabel = "";

    public EquipUpgradeView() {
        final String[] physicalWeaponNames = {"bubingduanjian", "bowenjian", "pojiajian", "shuangyizhijian", "lieyanzhijian", "shenglizhijian", "aruisizhijian"};
        this.physicalWeaponNames = physicalWeaponNames;
        final String[] magicWeaponNames = {"huimuduanzhang", "shouguzhang", "xiangshufazhang", "shanmuzhigun", "zhongrushizhang", "shuijingzhizhang", "luojishenzhang"};
        this.magicWeaponNames = magicWeaponNames;
        final String[] armorNames = {"jinjisuojia", "yinlinxiongjia", "jingangbanjia", "gedezhanjia", "taijinduanjia", "nijinzhongjia", "yanusizhikai"};
        this.armorNames = armorNames;
        final String[] accessoryNames = {"muma", "yanggao", "xionglu", "manniu", "zhanma", "dujiaoshou", "jueshishenshou"};
        this.accessoryNames = accessoryNames;
        this.levelSlots = new int[]{9, 8, 10};
        this.expSlots = new int[]{12, 11, 13};
        this.materialIndexes = new int[]{3, 4, 5};
        this.slotIcons = new Bitmap[3];
        // The hero is taken from the formation screen's current selection, so that selection must
        // be set before this view is built.
        this.equipment = FormationScreen2.units[FormationScreen2.selectedIndex];
        // The tables must be loaded before initState, because refreshEquipStats reads them by
        // level / 10.
        TableCache.loadHelmets();
        TableCache.loadPhysicalWeapons();
        TableCache.loadMagicWeapons();
        TableCache.loadMounts();
        // loadResources creates the panel used for drawing; initState then creates the dialog and
        // sets selectedSlot, which updateCosts needs.
        this.loadResources();
        this.initState();
        this.loadEquipIcons(this.equipment);
        // Tutorial entry: when the tutorial is active on page 55, the view starts with the one-key
        // forge row and the armor slot selected.
        if (GameState.teachingIds[0] == 0 && GameView.instance.spriteManager.getPageIndex() == 55) {
            GameView.instance.spriteManager.setTextIndex(24);
            TalkingDataGA.onEvent("\u65b0\u624b\u6559\u5b66\u88c5\u5907\u5f3a\u5316", new HashMap());
            // Row 3 is the one-key forge that the tutorial later triggers through startUpgrade(3).
            this.menuIndex = 3;
            this.selectedSlot = 1;
        }
    }

    /**
     * Replaces the frame and all three slot icons, recycling the old bitmaps first; tickUpgrade
     * calls it again after a tier upgrade so the new tier's picture shows.
     */
    private void loadEquipIcons(final Hero hero) {
        if (this.equipFrame != null) {
            this.equipFrame.recycle();
        }
        this.equipFrame = BitmapLoader.loadBitmap("/equip/zhuangbei.png");
        for (int i = 0; i < this.slotIcons.length; ++i) {
            if (this.slotIcons[i] != null) {
                this.slotIcons[i].recycle();
            }
            if (i == 0) {
                // The tier is level / 10, clamped to the last of the seven names; level 34 gives
                // tier 3, and level 72 would give 7, which is clamped to 6.
                int tier = GameState.heroInfo[hero.id - 1][9] / 10;
                if (tier >= this.physicalWeaponNames.length) {
                    tier = this.physicalWeaponNames.length - 1;
                }
                // attackType 1 uses the physical names; any other value uses the magic ones.
                if (hero.attackType == 1) {
                    this.slotIcons[i] = BitmapLoader.loadBitmap("/equip/" + this.physicalWeaponNames[tier] + ".png");
                } else {
                    this.slotIcons[i] = BitmapLoader.loadBitmap("/equip/" + this.magicWeaponNames[tier] + ".png");
                }
            } else if (i == 1) {
                int tier = GameState.heroInfo[hero.id - 1][8] / 10;
                if (tier >= this.armorNames.length) {
                    tier = this.armorNames.length - 1;
                }
                this.slotIcons[i] = BitmapLoader.loadBitmap("/equip/" + this.armorNames[tier] + ".png");
            } else if (i == 2) {
                int tier = GameState.heroInfo[hero.id - 1][10] / 10;
                if (tier >= this.accessoryNames.length) {
                    tier = this.accessoryNames.length - 1;
                }
                this.slotIcons[i] = BitmapLoader.loadBitmap("/equip/" + this.accessoryNames[tier] + ".png");
            }
        }
    }

    private void drawUpgradePanel(final Graphics graphics) {
        // Coin count is drawn to the right of the title box and centred vertically: y = 20 + (box
        // height - digit height) / 2.
        graphics.drawImage(this.titleBox, 140, 20, 0);
        this.panel.drawDigits(graphics, GameState.coins, 140 + this.titleBox.getWidth(), 20 + (this.titleBox.getHeight() - this.panel.getDigitSheet().getHeight()) / 2);
        graphics.drawImage(this.attrBox, 1020, 290, 0);
        graphics.drawImage(this.attrBox, 1020, 364, 0);
        graphics.drawImage(this.attrBox, 1020, 438, 0);
        // Each cost label sits 74 px below the previous one, the same pitch as the menu rows.
        for (int i = 0; i < 3; ++i) {
            DrawUtil.drawTextAligned(graphics, "x" + this.upgradeCosts[i], 1020 + this.attrBox.getWidth(), 290 + i * 74, 16777215, 32, false, 0, 0);
        }
        for (int j = 0; j < this.slotIcons.length; ++j) {
            // Slot j is drawn at x = 630 + j * (frame width + 20), the same formula onTouch uses
            // for hit tests.
            DrawUtil.drawBitmap(graphics, this.equipFrame, 630 + j * (this.equipFrame.getWidth() + 20), 110, 0);
            DrawUtil.drawBitmap(graphics, this.slotIcons[j], 630 + j * (this.equipFrame.getWidth() + 20), 110, 0);
        }
        // The selection frame follows selectedSlot with the same 20 px spacing, offset 54 px right
        // and 50 px down from the slot's corner.
        this.selectionFrame.drawAt(graphics, this.selectedSlot * (this.equipFrame.getWidth() + 20) + 684, 110 + 50);
        graphics.drawImage(this.materialIcon1, 80, 630, 0);
        graphics.drawImage(this.materialIcon2, 380, 630, 0);
        graphics.drawImage(this.materialIcon3, 680, 630, 0);
        // Gem counts come from props[3], props[4] and props[5], the same entries as
        // materialIndexes.
        this.panel.drawDigits(graphics, GameState.props[3], 80 + this.materialIcon1.getWidth(), 630 + (this.materialIcon1.getHeight() - this.panel.getDigitSheet().getHeight()) / 2);
        this.panel.drawDigits(graphics, GameState.props[4], 380 + this.materialIcon2.getWidth(), 630 + (this.materialIcon2.getHeight() - this.panel.getDigitSheet().getHeight()) / 2);
        this.panel.drawDigits(graphics, GameState.props[5], 680 + this.materialIcon3.getWidth(), 630 + (this.materialIcon3.getHeight() - this.panel.getDigitSheet().getHeight()) / 2);
    }

    private void drawBackButton(final Graphics graphics) {
        // The button blinks when the back row (menuIndex 5) is selected: it is highlighted for
        // ticks 0-5 of the 13-tick cycle.
        this.panel.drawStateButton(graphics, 980, 640, 2, this.animTick < 6 && this.menuIndex == 5);
        // The label is centred on sprite 14, whose size also sets the back button's touch area and
        // tutorial bounds.
        graphics.drawImage(this.backButtonText, 980 + (this.panel.getSprites()[14].getWidth() - this.backButtonText.getWidth()) / 2, 640 + (this.panel.getSprites()[14].getHeight() - this.backButtonText.getHeight()) / 2, 0);
    }

    private void drawEquipName(final Graphics graphics) {
        DrawUtil.drawTextAligned(graphics, this.equipment.getName(), 220, 100, this.equipment.getNameColor(), 32, true, 0, 1);
    }

    /**
     * Each cost is the base price (3 + level * 7) taken as a percentage by materialPoints, less a
     * discount of that amount times buildingLevels[3] / 100, with a floor of 5. At level 4 with
     * building level 20, gem 0 costs 31 * 25 / 100 = 7 minus 15500 / 10000 = 1, so 6; gem 2 costs
     * 2325 / 100 = 23 minus 4, so 19.
     */
    private void updateCosts() {
        for (int i = 0; i < 3; ++i) {
            // Integer division rounds each of the two terms down separately before the
            // subtraction.
            this.upgradeCosts[i] = (3 + GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]] * 7) * this.materialPoints[i] / 100 - (3 + GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]] * 7) * this.materialPoints[i] * GameState.buildingLevels[3] / 10000;
            if (this.upgradeCosts[i] < 5) {
                this.upgradeCosts[i] = 5;
            }
        }
        // every tenth level is a tier upgrade and needs twice the points
        if (GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]] % 10 == 9) {
            this.upgradeThreshold = 200;
            this.actionLabel = "\u5347\u7ea7";
        } else {
            this.upgradeThreshold = 100;
            this.actionLabel = "\u5f3a\u5316";
        }
    }

    /**
     * Called once per frame from update(). Each call adds 10 forge points until the target
     * baseValue + upgradeGoal is reached, then clamps to the target, adds quest progress 25 +
     * slot, and ends the animation. For example, with 80 points and a 25-point gem the target is
     * 105: 90, then 100, which levels up and leaves 0 with a target of 5; the next tick reaches 10
     * and is clamped to 5.
     */
    private void tickUpgrade() {
        if (!this.upgradeInProgress) {
            return;
        }
        if (GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]] < this.baseValue + this.upgradeGoal) {
            GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]] += 10;
        }
        if (GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]] >= this.baseValue + this.upgradeGoal) {
            GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]] = this.baseValue + this.upgradeGoal;
            QuestScreen.addGroupProgress(25 + this.selectedSlot);
            this.upgradeInProgress = false;
        }
        // A loop rather than an if, because one gain can cross more than one level; updateCosts
        // inside the loop may switch the threshold to 200 for the next pass.
        while (GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]] >= this.upgradeThreshold) {
            this.baseValue -= this.upgradeThreshold;
            GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]] -= this.upgradeThreshold;
            ++GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]];
            // Level changes alter the step and may alter the tier, so the stats shown must be
            // reread at once.
            this.refreshEquipStats();
            if (this.upgradeThreshold == 200) {
                this.loadEquipIcons(this.equipment);
            }
            // The success prompt is raised only when the level-up happens on the tick that ends
            // the animation and no one-key forge is running.
            if (!this.upgradeInProgress && !this.autoUpgrading) {
                this.dialog.showConfirm(String.valueOf(this.actionLabel) + "\u6210\u529f!", (byte)1, (byte)(-1));
                this.dialog.start();
            }
            // The costs and threshold depend on the new level, so they are rebuilt before the loop
            // tests again.
            this.updateCosts();
        }
    }

    /**
     * Loads the panel and bitmaps shared by all the draw methods; the cost array is allocated here
     * because updateCosts writes into it.
     */
    public void loadResources() {
        this.upgradeCosts = new int[3];
        this.panel = new PanelRenderer("b19");
        this.backButtonText = BitmapLoader.loadBitmap("/font/zi_3.png");
        this.attrBox = BitmapLoader.loadBitmap("/gui/u_32.png");
        this.titleBox = BitmapLoader.loadBitmap("/gui/u_32b.png");
        this.materialIcon1 = BitmapLoader.loadBitmap("/item/daoju4.png");
        this.materialIcon2 = BitmapLoader.loadBitmap("/item/daoju5.png");
        this.materialIcon3 = BitmapLoader.loadBitmap("/item/daoju6.png");
        // The selection frame is an animated role sprite rather than a plain bitmap.
        this.selectionFrame = new RoleSprite(AssetLoader.loadRole("/xuankuang.role", 1));
    }

    /**
     * Keys go to the tutorial script while it is active, then to a visible dialog, and reach the
     * menu only when no forge animation or one-key forge is running.
     */
    public void onKeyPressed(final int keyCode) {
        // In tutorial mode every key is consumed, and only confirm keys advance the script.
        if (GameState.teachingIds[0] == 0) {
            if (this.dialog.isVisible()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Closing the result dialog on page 57 moves the tutorial to page 58 with text
                    // 25.
                    if (GameView.instance.spriteManager.getPageIndex() == 57) {
                        GameView.instance.spriteManager.setPageIndex(58);
                        GameView.instance.spriteManager.setTextIndex(25);
                    }
                    this.dialog.reset();
                }
                return;
            }
            if (GameView.instance.spriteManager.visible) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (GameView.instance.spriteManager.getPageIndex() == 55) {
                        GameView.instance.spriteManager.setPageIndex(56);
                        GameView.instance.spriteManager.hide();
                        // These bounds cover menu row 3 (y = 262 + 3 * 74 = 484), so the guide
                        // points at the one-key forge.
                        GameView.instance.spriteManager.setBounds(462, 484, 686, 72);
                        return;
                    }
                    if (GameView.instance.spriteManager.getPageIndex() == 58) {
                        GameView.instance.spriteManager.setPageIndex(59);
                        GameView.instance.spriteManager.hide();
                        // On page 58 the guide moves onto the back button, and the selection is
                        // forced to row 5 to match.
                        GameView.instance.spriteManager.setBounds(980, 640, this.panel.getSprites()[14].getWidth(), this.panel.getSprites()[14].getHeight());
                        this.menuIndex = 5;
                        return;
                    }
                }
            } else {
                if (GameView.instance.spriteManager.getPageIndex() == 56) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        GameView.instance.spriteManager.setPageIndex(57);
                        GameView.instance.spriteManager.releaseHand();
                        // The tutorial's confirm runs the real one-key forge for the selected
                        // slot.
                        this.startUpgrade(3);
                    }
                    return;
                }
                if (GameView.instance.spriteManager.getPageIndex() == 59 && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    GameView.instance.cache.playSound(0);
                    GameView.instance.spriteManager.setPageIndex(60);
                    GameView.instance.spriteManager.releaseHand();
                    this.exitRequested = true;
                    return;
                }
            }
            return;
        }
        if (this.dialog.isVisible()) {
            // The dialog handles the key first, so the getState, getKind and getSelection calls
            // below reflect any change that key made.
            this.dialog.handleKey(keyCode);
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (this.dialog.getState() == 2) {
                        if (this.dialog.getKind() == -1) {
                            switch (this.dialog.getSelection()) {
                                case 0:
                                    // This confirm costs 20 affection and starts a 70-point forge
                                    // at the current progress; with less affection it shows a
                                    // state-2, kind-1 prompt, whose confirm goes to scene 11.
                                    if (GameState.affection >= 20) {
                                        GameState.affection -= 20;
                                        this.upgradeGoal = 70;
                                        this.baseValue = GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]];
                                        this.upgradeInProgress = true;
                                        this.dialog.reset();
                                        return;
                                    }
                                    this.dialog.showConfirm("\u4f59\u989d\u4e0d\u8db3\u662f\u5426\u5145\u503c\uff1f", (byte)2, (byte)1);
                                    this.dialog.start();
                                    return;
                                case 1:
                                    this.dialog.reset();
                                    return;
                                default:
                                    return;
                            }
                        }
                        else if (this.dialog.getKind() == 1) {
                            switch (this.dialog.getSelection()) {
                                case 0:
                                    this.pendingNextScene = true;
                                    return;
                                case 1:
                                    this.dialog.reset();
                                    return;
                                default:
                                    return;
                            }
                        }
                        else if (this.dialog.getKind() == 2) {
                            switch (this.dialog.getSelection()) {
                                case 0:
                                    GameView.instance.effectManager.selectSlot(2);
                                    this.dialog.reset();
                                    return;
                                case 1:
                                    this.dialog.reset();
                                    return;
                                default:
                                    return;
                            }
                        }
                        else {
                            return;
                        }
                    }
                    else {
                        // State 18 with kind 100 starts the same storage request as menu option 4
                        // when selection 0 is confirmed.
                        if (this.dialog.getState() == 18 && this.dialog.getKind() == 100) {
                            if (this.dialog.getSelection() == 0) {
                                this.pendingBack = true;
                                GameView.instance.handleStorageEvent(2);
                            }
                            this.dialog.reset();
                            return;
                        }
                        return;
                    }
                case KeyEvent.KEYCODE_BACK:
                    this.dialog.reset();
                    return;
                default:
                    return;
            }
        }
        else if (!this.upgradeInProgress && !this.autoUpgrading) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Rows 0-4 are forge options passed straight to startUpgrade; row 5 is the
                    // back button.
                    if (this.menuIndex < 5) {
                        this.startUpgrade(this.menuIndex);
                        return;
                    }
                    this.exitRequested = true;
                    return;
                case KeyEvent.KEYCODE_BACK:
                    this.exitRequested = true;
                    return;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (this.menuIndex > 0) {
                        --this.menuIndex;
                        this.animTick = 0;
                        return;
                    }
                    return;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The selection stops at 5 and does not wrap around.
                    if (this.menuIndex < 5) {
                        ++this.menuIndex;
                        this.animTick = 0;
                        return;
                    }
                    return;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Slots cannot change while the back row is selected; changing slot reprices
                    // the gems, because the costs follow the selected slot's level.
                    if (this.selectedSlot < 2 && this.menuIndex < 5) {
                        ++this.selectedSlot;
                        this.updateCosts();
                        return;
                    }
                    return;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (this.selectedSlot > 0 && this.menuIndex < 5) {
                        --this.selectedSlot;
                        this.updateCosts();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Touch follows the same precedence as keys: the tutorial, then a visible dialog, then the
     * menu only when no upgrade is running. Unlike keys, a single tap both selects a row and
     * starts it.
     */
    public void onTouch(final int x, final int y) {
        if (GameState.teachingIds[0] == 0) {
            if (this.dialog.isVisible()) {
                // Button 0 is the dialog's confirm button; a tap elsewhere leaves the dialog open.
                if (this.dialog.handleTap(0, x, y)) {
                    if (GameView.instance.spriteManager.getPageIndex() == 57) {
                        GameView.instance.spriteManager.setPageIndex(58);
                        GameView.instance.spriteManager.setTextIndex(25);
                    }
                    this.dialog.reset();
                }
                return;
            }
            if (GameView.instance.spriteManager.visible) {
                // handleClick reports whether the tap hit the guide bubble; only then does the
                // script advance.
                if (GameView.instance.spriteManager.handleClick(x, y)) {
                    if (GameView.instance.spriteManager.getPageIndex() == 55) {
                        GameView.instance.spriteManager.setPageIndex(56);
                        GameView.instance.spriteManager.hide();
                        GameView.instance.spriteManager.setBounds(462, 484, 686, 72);
                        return;
                    }
                    if (GameView.instance.spriteManager.getPageIndex() == 58) {
                        GameView.instance.spriteManager.setPageIndex(59);
                        GameView.instance.spriteManager.hide();
                        GameView.instance.spriteManager.setBounds(980, 640, this.panel.getSprites()[14].getWidth(), this.panel.getSprites()[14].getHeight());
                        this.menuIndex = 5;
                        return;
                    }
                }
            }
            else {
                if (GameView.instance.spriteManager.getPageIndex() == 56) {
                    // On pages 56 and 59 only taps inside the guide bounds set earlier count.
                    if (GameView.instance.spriteManager.contains(x, y)) {
                        GameView.instance.spriteManager.setPageIndex(57);
                        GameView.instance.spriteManager.releaseHand();
                        this.startUpgrade(3);
                    }
                    return;
                }
                if (GameView.instance.spriteManager.getPageIndex() == 59 && GameView.instance.spriteManager.contains(x, y)) {
                    GameView.instance.cache.playSound(0);
                    GameView.instance.spriteManager.setPageIndex(60);
                    GameView.instance.spriteManager.releaseHand();
                    this.exitRequested = true;
                }
            }
            return;
        }
        if (this.dialog.isVisible()) {
            // State 1 is a plain notice with a single button.
            if (this.dialog.getState() == 1) {
                if (this.dialog.handleTap(0, x, y)) {
                    this.dialog.reset();
                }
            }
            else if (this.dialog.getState() == 2) {
                if (this.dialog.getKind() == -1) {
                    if (this.dialog.handleTap(0, x, y)) {
                        // The dialog is reset before the affection check, so the state-2, kind-1
                        // prompt shown on shortage replaces it cleanly.
                        this.dialog.reset();
                        if (GameState.affection >= 20) {
                            GameState.affection -= 20;
                            this.upgradeGoal = 70;
                            this.baseValue = GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]];
                            this.upgradeInProgress = true;
                        }
                        else {
                            this.dialog.showConfirm("\u4f59\u989d\u4e0d\u8db3\u662f\u5426\u5145\u503c\uff1f", (byte)2, (byte)1);
                            this.dialog.start();
                        }
                    }
                    else if (this.dialog.handleTap(1, x, y)) {
                        this.dialog.reset();
                    }
                }
                else if (this.dialog.getKind() == 1) {
                    if (this.dialog.handleTap(0, x, y)) {
                        this.dialog.reset();
                        this.pendingNextScene = true;
                    }
                    else if (this.dialog.handleTap(1, x, y)) {
                        this.dialog.reset();
                    }
                }
                else if (this.dialog.getKind() == 2) {
                    if (this.dialog.handleTap(0, x, y)) {
                        this.dialog.reset();
                        GameView.instance.effectManager.selectSlot(2);
                    }
                    else if (this.dialog.handleTap(1, x, y)) {
                        this.dialog.reset();
                    }
                }
            }
            return;
        }
        if (!this.upgradeInProgress && !this.autoUpgrading) {
            // The back button's area has no lower bound on y, so any tap right of x = 980 and
            // below y = 640, out to the sprite's width, counts.
            if (x > 980 && x < this.panel.getSprites()[14].getWidth() + 980 && y > 640) {
                this.menuIndex = 5;
                this.exitRequested = true;
                GameView.instance.cache.playSound(0);
            }
            else if (x > 462 && x < 1148 && y > 262 && y < 336) {
                this.menuIndex = 0;
                this.animTick = 0;
                this.startUpgrade(0);
            }
            else if (x > 462 && x < 1148 && y > 336 && y < 410) {
                this.menuIndex = 1;
                this.animTick = 0;
                this.startUpgrade(1);
            }
            else if (x > 462 && x < 1148 && y > 410 && y < 484) {
                this.menuIndex = 2;
                this.animTick = 0;
                this.startUpgrade(2);
            }
            else if (x > 462 && x < 1148 && y > 484 && y < 558) {
                this.menuIndex = 3;
                this.animTick = 0;
                this.startUpgrade(3);
            }
            else if (x > 462 && x < 1148 && y > 558 && y < 632) {
                this.menuIndex = 4;
                this.animTick = 0;
                this.startUpgrade(4);
            }
            else if (x > 610 - this.equipFrame.getWidth() && x < 720 - this.equipFrame.getWidth() && y > 120 && y < 230) {
                if (this.selectedSlot > 0 && this.menuIndex < 5) {
                    --this.selectedSlot;
                    this.updateCosts();
                }
            }
            else if (x > 630 + 3 * (this.equipFrame.getWidth() + 20) && x < 740 + 3 * (this.equipFrame.getWidth() + 20) && y > 120 && y < 230) {
                if (this.selectedSlot < 2 && this.menuIndex < 5) {
                    ++this.selectedSlot;
                    this.updateCosts();
                }
            }
            else {
                // Other taps select a slot by its frame; costs are recomputed only when the slot
                // actually changes.
                for (int i = 0; i < 3; ++i) {
                    if (DrawUtil.pointInRect(x, y, 630 + i * (this.equipFrame.getWidth() + 20), 110, this.equipFrame.getWidth(), this.equipFrame.getHeight())) {
                        if (this.selectedSlot != i) {
                            this.selectedSlot = i;
                            this.updateCosts();
                        }
                        return;
                    }
                }
            }
        }
    }

    public void draw(final Graphics graphics) {
        this.drawBackground(graphics);
        this.drawMenu(graphics);
        this.drawEquipName(graphics);
        // The bobbing arrows sit left of slot 0 and right of slot 2, where onTouch tests for them.
        this.panel.drawBobbingIcons(graphics, 610 - this.equipFrame.getWidth(), 630 + 3 * (this.equipFrame.getWidth() + 20), 120);
        this.drawBackButton(graphics);
        this.drawProgress(graphics);
        this.drawUpgradePanel(graphics);
        this.drawStats(graphics);
        // The dialog is painted last so it covers every other layer.
        if (this.dialog.isVisible()) {
            this.dialog.draw(graphics);
        }
    }

    /**
     * Resets the selection and all upgrade flags and builds the menu texts; updateCosts runs last
     * because it reads selectedSlot and sets actionLabel and upgradeThreshold, which the draw
     * methods use.
     */
    public void initState() {
        this.dialog = new DialogView();
        this.refreshEquipStats();
        this.materialShortage = new boolean[3];
        this.animTick = 0;
        this.selectedSlot = 0;
        this.menuIndex = 0;
        this.autoUpgrading = false;
        this.upgradeInProgress = false;
        this.exitRequested = false;
        this.menuItems = new String[5];
        // The first three rows embed materialPoints, so the shown point values follow that array.
        this.menuItems[0] = "\u788e\u88c2\u7684\u953b\u9020\u5b9d\u77f3:\u589e\u52a0" + this.materialPoints[0] + "\u70b9\u953b\u9020\u70b9\u6570";
        this.menuItems[1] = "\u5b8c\u6574\u7684\u953b\u9020\u5b9d\u77f3:\u589e\u52a0" + this.materialPoints[1] + "\u70b9\u953b\u9020\u70b9\u6570";
        this.menuItems[2] = "\u7a00\u4e16\u7684\u953b\u9020\u5b9d\u77f3:\u589e\u52a0" + this.materialPoints[2] + "\u70b9\u953b\u9020\u70b9\u6570";
        this.menuItems[3] = "\u4e00\u952e\u953b\u9020:\u4f7f\u7528\u73b0\u6709\u7684\u953b\u9020\u5b9d\u77f3\u548c\u91d1\u5e01\u953b\u9020";
        this.menuItems[4] = "\u5f3a\u5236\u953b\u9020:\u82b1\u8d392\u5143\u589e\u52a070\u70b9\u953b\u9020\u70b9\u6570";
        this.updateCosts();
    }

    public void startUpgrade(final int option) {
        // Level 69 caps every option, including the paid forge (option 4), so capped equipment never
        // reaches a purchase. 69 / 10 = 6 is also the last index of the seven-entry name arrays.
        if (GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]] >= 69) {
            switch (this.selectedSlot) {
                case 0: {
                    this.dialog.showConfirm(String.valueOf(this.equipment.getName()) + "\u7684\u6b66\u5668\u5df2\u8fbe\u5230\u5f3a\u5316\u4e0a\u9650!", (byte)1, (byte)(-1));
                    break;
                }
                case 1: {
                    this.dialog.showConfirm(String.valueOf(this.equipment.getName()) + "\u7684\u76d4\u7532\u5df2\u8fbe\u5230\u5f3a\u5316\u4e0a\u9650!", (byte)1, (byte)(-1));
                    break;
                }
                case 2: {
                    this.dialog.showConfirm(String.valueOf(this.equipment.getName()) + "\u7684\u5750\u9a91\u5df2\u8fbe\u5230\u5f3a\u5316\u4e0a\u9650!", (byte)1, (byte)(-1));
                    break;
                }
            }
            this.dialog.start();
        }
        else {
            switch (option) {
                case 0:
                case 1:
                case 2: {
                    // A gem is refused unless heroInfo column 0 is strictly greater than the
                    // slot's level; at equal values the notice is shown.
                    if (GameState.heroInfo[this.equipment.getId() - 1][0] <= GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]]) {
                        this.dialog.showConfirm("\u8bf7\u5148\u63d0\u5347\u89d2\u8272\u7b49\u7ea7,\u63d0\u5347\u89d2\u8272\u7b49\u7ea7\u540e\u53ef\u4ee5\u7ee7\u7eed\u5f3a\u5316\u88c5\u5907\u3002", (byte)1, (byte)(-1));
                        this.dialog.start();
                        return;
                    }
                    // props[option + 3] is the same entry as materialIndexes[option], which is decremented
                    // below. Only gem 2 offers a purchase, through the kind-2 prompt whose confirm
                    // calls effectManager.selectSlot(2).
                    if (GameState.props[option + 3] < 1) {
                        switch (option) {
                            case 0: {
                                this.dialog.showConfirm("[\u788e\u88c2\u7684\u953b\u9020\u5b9d\u77f3]\u6570\u91cf\u4e0d\u8db3\uff01", (byte)1, (byte)(-1));
                                break;
                            }
                            case 1: {
                                this.dialog.showConfirm("[\u5b8c\u6574\u7684\u953b\u9020\u5b9d\u77f3]\u6570\u91cf\u4e0d\u8db3\uff01", (byte)1, (byte)(-1));
                                break;
                            }
                            case 2: {
                                this.dialog.showConfirm("[\u7a00\u4e16\u7684\u953b\u9020\u5b9d\u77f3]\u6570\u91cf\u4e0d\u8db3\uff01\uff0c\u662f\u5426\u8d2d\u4e70", (byte)2, (byte)2);
                                break;
                            }
                        }
                        this.dialog.start();
                        return;
                    }
                    // Gem and coin checks pass before either is deducted, so a refused forge
                    // spends nothing.
                    if (GameState.coins < this.upgradeCosts[option]) {
                        this.dialog.showConfirm("\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3\uff01", (byte)1, (byte)(-1));
                        this.dialog.start();
                        return;
                    }
                    --GameState.props[this.materialIndexes[option]];
                    GameState.coins -= this.upgradeCosts[option];
                    // The animation starts from the current progress; tickUpgrade applies the
                    // points over the following frames.
                    this.baseValue = GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]];
                    this.upgradeGoal = this.materialPoints[option];
                    this.upgradeInProgress = true;
                    break;
                }
                case 3: {
                    this.manualUpgrade();
                    break;
                }
                case 4: {
                    // pendingBack makes update() poll handleConfirm every frame until
                    // IptvManager.resultReady is set.
                    this.pendingBack = true;
                    GameView.instance.handleStorageEvent(2);
                    break;
                }
                default: {}
            }
        }
    }

    /**
     * Shows the selected slot's icon and text; each value is base + growth * step, where the step
     * is level % 10. With base 40, growth 5 and step 3 the current value is 55 and the next is 60.
     */
    public void drawStats(final Graphics graphics) {
        String next = "";
        String current;
        String header;
        DrawUtil.drawBitmap(graphics, this.equipFrame, 120, 110 + 50, 0);
        DrawUtil.drawBitmap(graphics, this.slotIcons[this.selectedSlot], 120, 110 + 50, 0);
        switch (this.selectedSlot) {
            case 0: {
                header = String.valueOf(this.equipment.getWeaponName()) + " " + "\u5f3a\u5316" + this.equipment.getWeaponLevel()
                        + "\n\u88c5\u5907\u7b49\u7ea7:" + this.equipment.getWeaponTier() + "\u7ea7\n";
                // attrLabel is set by refreshEquipStats from attackType; for any other type it
                // stays at its last value.
                current = "\n\u5f53\u524d\u5c5e\u6027:\n" + this.attrLabel + "+" + (this.equipment.getWeaponBaseAtk() + this.equipment.getWeaponAtkGrowth() * this.equipment.getWeaponLevel());
                next = String.valueOf(this.attrLabel) + "+" + (this.equipment.getWeaponBaseAtk() + this.equipment.getWeaponAtkGrowth() * (this.equipment.getWeaponLevel() + 1));
                break;
            }
            case 1: {
                header = String.valueOf(this.equipment.getArmorName()) + " " + "\u5f3a\u5316" + this.equipment.getArmorLevel()
                        + "\n\u88c5\u5907\u7b49\u7ea7:" + this.equipment.getArmorTier() + "\u7ea7";
                // The armor text lists three stats, which are filled from the helmet table's
                // attack, defense and speed fields.
                current = "\n\u5f53\u524d\u5c5e\u6027:"
                        + "\n\u751f\u547d+" + (this.equipment.getArmorBaseHp() + this.equipment.getArmorHpGrowth() * this.equipment.getArmorLevel())
                        + "\n\u7269\u9632+" + (this.equipment.getArmorBasePhys() + this.equipment.getArmorPhysGrowth() * this.equipment.getArmorLevel())
                        + "\n\u6cd5\u9632+" + (this.equipment.getArmorBaseMagic() + this.equipment.getArmorMagicGrowth() * this.equipment.getArmorLevel());
                next = "\u751f\u547d+" + (this.equipment.getArmorBaseHp() + this.equipment.getArmorHpGrowth() * (this.equipment.getArmorLevel() + 1))
                        + "\n\u7269\u9632+" + (this.equipment.getArmorBasePhys() + this.equipment.getArmorPhysGrowth() * (this.equipment.getArmorLevel() + 1))
                        + "\n\u6cd5\u9632+" + (this.equipment.getArmorBaseMagic() + this.equipment.getArmorMagicGrowth() * (this.equipment.getArmorLevel() + 1));
                break;
            }
            case 2: {
                header = String.valueOf(this.equipment.getAccessoryName()) + " " + "\u5f3a\u5316" + this.equipment.getAccessoryLevel()
                        + "\n\u88c5\u5907\u7b49\u7ea7:" + this.equipment.getAccessoryTier() + "\u7ea7\n";
                current = "\n\u5f53\u524d\u5c5e\u6027:\n\u654f\u6377+" + (this.equipment.getAccessoryBaseAgi() + this.equipment.getAccessoryAgiGrowth() * this.equipment.getAccessoryLevel());
                next = "\u654f\u6377+" + (this.equipment.getAccessoryBaseAgi() + this.equipment.getAccessoryAgiGrowth() * (this.equipment.getAccessoryLevel() + 1));
                break;
            }
            default: {
                current = "";
                header = "";
                break;
            }
        }
        // At the level cap the next-level text is replaced, because no further forge is allowed.
        if (GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]] >= 69) {
            next = "\u5df2\u8fbe\u5230\u5c5e\u6027\u4e0a\u9650";
        }
        // The header starts to the right of the enlarged icon and is raised 69 px from the icon's
        // bottom edge.
        DrawUtil.drawWrappedText(graphics, header, this.equipFrame.getWidth() + 130, this.equipFrame.getHeight() + 160 - 64 - 5, 150, 32, 16777215, 32, false, 0);
        DrawUtil.drawWrappedText(graphics, current, 155, 280, 150, 32, 16777215, 32, false, 0);
        DrawUtil.drawWrappedText(graphics, String.valueOf(this.actionLabel) + "\u540e\u5c5e\u6027:\n" + next, 155, 280 + 195, 150, 32, 16777215, 32, false, 0);
    }

    /**
     * Releases the four shared tables and every bitmap this view loaded; after this call the view
     * must not be drawn or updated, because the draw methods read the nulled fields.
     */
    public void dispose() {
        TableCache.releaseHelmets();
        TableCache.releasePhysicalWeapons();
        TableCache.releaseMagicWeapons();
        TableCache.releaseMounts();
        this.equipment = null;
        this.menuItems = null;
        if (this.panel != null) {
            this.panel.release();
        }
        if (this.selectionFrame != null) {
            this.selectionFrame.releaseBitmaps();
            this.selectionFrame = null;
        }
        if (this.materialIcon2 != null) {
            this.materialIcon2.recycle();
            this.materialIcon2 = null;
        }
        if (this.materialIcon3 != null) {
            this.materialIcon3.recycle();
            this.materialIcon3 = null;
        }
        if (this.materialIcon1 != null) {
            this.materialIcon1.recycle();
            this.materialIcon1 = null;
        }
        if (this.equipFrame != null) {
            this.equipFrame.recycle();
            this.equipFrame = null;
        }
        if (this.attrBox != null) {
            this.attrBox.recycle();
            this.attrBox = null;
        }
        if (this.titleBox != null) {
            this.titleBox.recycle();
            this.titleBox = null;
        }
        if (this.backButtonText != null) {
            this.backButtonText.recycle();
            this.backButtonText = null;
        }
        if (this.slotIcons != null) {
            for (int i = 0; i < this.slotIcons.length; ++i) {
                if (this.slotIcons[i] != null) {
                    this.slotIcons[i].recycle();
                    this.slotIcons[i] = null;
                }
            }
            this.slotIcons = null;
        }
    }

    public void drawProgress(final Graphics graphics) {
        // Progress is scaled to a 0-99 range by dividing by threshold / 100, which is 1 or 2; 150
        // points against a 200 threshold draw 75.
        this.panel.drawProgressBar(graphics, 640, 220 + 10, GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]] / (this.upgradeThreshold / 100) % this.upgradeThreshold);
        // The label shows the raw points against the full threshold, for example 150/200.
        DrawUtil.drawTextAligned(graphics, String.valueOf(GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]]) + "/" + this.upgradeThreshold, 650 + this.panel.getSprites()[26].getWidth(), 220 - 10, 16777215, 32, false, 0, 0);
    }

    /**
     * Only one branch runs per frame, in priority order: the pending storage result, exit, then
     * the scene switch, then normal animation.
     */
    public void update() {
        if (this.pendingBack) {
            this.handleConfirm();
        }
        else if (this.exitRequested) {
            this.exitRequested = false;
            GameView.instance.switchScene(17);
        }
        else if (this.pendingNextScene) {
            this.pendingNextScene = false;
            GameView.instance.switchScene(11);
        }
        else {
            // Each arrow sways only when there is a slot in its direction.
            this.panel.advanceSway(this.selectedSlot > 0, this.selectedSlot < 2);
            // tickUpgrade runs before autoUpgrade so that a forge finishing this frame clears
            // upgradeInProgress and lets the next gem start in the same frame.
            this.tickUpgrade();
            if (this.autoUpgrading) {
                this.autoUpgrade();
            }
            this.advanceAnimTick();
            if (this.dialog.isVisible()) {
                this.dialog.update();
            }
        }
    }

    public void drawBackground(final Graphics graphics) {
        this.panel.drawScreen(graphics);
        this.panel.drawPanel(graphics, 120, 260, 1030, 376);
        // This fill is the same colour as the highlighted row in drawMenu, and it shows through
        // the 2 px gaps between rows.
        graphics.setColor(4024710);
        graphics.fillRect(460, 260, 2, 376);
        graphics.fillRect(462, 262, 686, 374);
    }

    /**
     * Each level column splits into a table row (level / 10) and a step within the tier (level %
     * 10), so level 34 reads row 3 with step 4. With the cap 69 the tables need rows 0 to 6. A
     * attackType other than 1 or 2 leaves the weapon fields unchanged.
     */
    public void refreshEquipStats() {
        // Only the step (level % 10) is stored as the level; the tier row selects the base and
        // growth values below.
        this.equipment.setWeaponLevel(GameState.heroInfo[this.equipment.id - 1][9] % 10);
        this.equipment.setArmorLevel(GameState.heroInfo[this.equipment.id - 1][8] % 10);
        this.equipment.setAccessoryLevel(GameState.heroInfo[this.equipment.id - 1][10] % 10);
        this.equipment.setArmorTier(((Armor) TableCache.helmets.elementAt(GameState.heroInfo[this.equipment.id - 1][8] / 10)).getType());
        this.equipment.setArmorName(((Armor) TableCache.helmets.elementAt(GameState.heroInfo[this.equipment.id - 1][8] / 10)).getName());
        // The armor stats are mapped from the helmet record: HP from base attack, physical defense
        // from base defense, magic defense from base speed.
        this.equipment.setArmorBaseHp(((Armor) TableCache.helmets.elementAt(GameState.heroInfo[this.equipment.id - 1][8] / 10)).getBaseAttack());
        this.equipment.setArmorHpGrowth(((Armor) TableCache.helmets.elementAt(GameState.heroInfo[this.equipment.id - 1][8] / 10)).getAttackGrowth());
        this.equipment.setArmorBasePhys(((Armor) TableCache.helmets.elementAt(GameState.heroInfo[this.equipment.id - 1][8] / 10)).getBaseDef());
        this.equipment.setArmorPhysGrowth(((Armor) TableCache.helmets.elementAt(GameState.heroInfo[this.equipment.id - 1][8] / 10)).getDefGrowth());
        this.equipment.setArmorBaseMagic(((Armor) TableCache.helmets.elementAt(GameState.heroInfo[this.equipment.id - 1][8] / 10)).getBaseSpeed());
        this.equipment.setArmorMagicGrowth(((Armor) TableCache.helmets.elementAt(GameState.heroInfo[this.equipment.id - 1][8] / 10)).getSpeedGrowth());
        this.equipment.setArmorQuality(((Armor) TableCache.helmets.elementAt(GameState.heroInfo[this.equipment.id - 1][8] / 10)).getSpecial());
        if (this.equipment.attackType == 1) {
            this.attrLabel = "\u7269\u7406\u653b\u51fb";
            this.equipment.setWeaponTier(((RankRecord) TableCache.physicalWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getRank());
            this.equipment.setWeaponName(((RankRecord) TableCache.physicalWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getName());
            // The weapon record's score, wins and losses are used as base attack, attack growth
            // and quality.
            this.equipment.setWeaponBaseAtk(((RankRecord) TableCache.physicalWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getScore());
            this.equipment.setWeaponAtkGrowth(((RankRecord) TableCache.physicalWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getWins());
            this.equipment.setWeaponQuality(((RankRecord) TableCache.physicalWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getLosses());
        }
        else if (this.equipment.attackType == 2) {
            this.attrLabel = "\u9b54\u6cd5\u653b\u51fb";
            this.equipment.setWeaponTier(((RankEntry) TableCache.magicWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getRank());
            this.equipment.setWeaponName(((RankEntry) TableCache.magicWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getName());
            this.equipment.setWeaponBaseAtk(((RankEntry) TableCache.magicWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getScore());
            this.equipment.setWeaponAtkGrowth(((RankEntry) TableCache.magicWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getWins());
            this.equipment.setWeaponQuality(((RankEntry) TableCache.magicWeapons.elementAt(GameState.heroInfo[this.equipment.id - 1][9] / 10)).getLosses());
        }
        this.equipment.setAccessoryTier(((HelmetData) TableCache.mounts.elementAt(GameState.heroInfo[this.equipment.id - 1][10] / 10)).getType());
        this.equipment.setAccessoryName(((HelmetData) TableCache.mounts.elementAt(GameState.heroInfo[this.equipment.id - 1][10] / 10)).getName());
        // The third slot's single stat comes from the record's base defense and defense growth.
        this.equipment.setAccessoryBaseAgi(((HelmetData) TableCache.mounts.elementAt(GameState.heroInfo[this.equipment.id - 1][10] / 10)).getBaseDef());
        this.equipment.setAccessoryAgiGrowth(((HelmetData) TableCache.mounts.elementAt(GameState.heroInfo[this.equipment.id - 1][10] / 10)).getDefGrowth());
        this.equipment.setAccessoryQuality(((HelmetData) TableCache.mounts.elementAt(GameState.heroInfo[this.equipment.id - 1][10] / 10)).getSpecial());
    }

    /**
     * Row i is 72 px tall at y = 262 + 74 * i, leaving a 2 px gap; the selected row blinks using
     * animTick.
     */
    public void drawMenu(final Graphics graphics) {
        for (int i = 0; i < 5; ++i) {
            if (this.menuIndex == i && this.animTick < 6) {
                graphics.setColor(4024710);
            }
            else {
                graphics.setColor(990502);
            }
            graphics.fillRect(462, 262 + i * 74, 686, 72);
            DrawUtil.drawWrappedText(graphics, this.menuItems[i], 470, 280 + i * 74, 360, 25, 16777215, 32, false, 0);
        }
    }

    /**
     * Starts the one-key forge. It does not spend anything itself: it resets autoIndex and the
     * shortage flags and sets autoUpgrading, and update() then calls autoUpgrade every frame while
     * the overlay blocks the screen.
     */
    public void manualUpgrade() {
        if (GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]] >= 69) {
            switch (this.selectedSlot) {
                case 0: {
                    this.dialog.showConfirm(String.valueOf(this.equipment.getName()) + "\u7684\u6b66\u5668\u5df2\u8fbe\u5230\u5f3a\u5316\u4e0a\u9650!", (byte)1, (byte)(-1));
                    break;
                }
                case 1: {
                    this.dialog.showConfirm(String.valueOf(this.equipment.getName()) + "\u7684\u76d4\u7532\u5df2\u8fbe\u5230\u5f3a\u5316\u4e0a\u9650!", (byte)1, (byte)(-1));
                    break;
                }
                case 2: {
                    this.dialog.showConfirm(String.valueOf(this.equipment.getName()) + "\u7684\u5750\u9a91\u5df2\u8fbe\u5230\u5f3a\u5316\u4e0a\u9650!", (byte)1, (byte)(-1));
                    break;
                }
            }
            this.dialog.start();
        }
        else {
            // The same strict hero-level check as startUpgrade: column 0 must exceed the slot's
            // level.
            if (GameState.heroInfo[this.equipment.getId() - 1][0] > GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]]) {
                GameView.overlay.show();
                this.autoIndex = 0;
                for (int i = 0; i < this.materialShortage.length; ++i) {
                    this.materialShortage[i] = false;
                }
                this.coinShortage = false;
                this.autoUpgrading = true;
                return;
            }
            this.dialog.showConfirm("\u8bf7\u5148\u63d0\u5347\u89d2\u8272\u7b49\u7ea7,\u63d0\u5347\u89d2\u8272\u7b49\u7ea7\u540e\u53ef\u4ee5\u7ee7\u7eed\u5f3a\u5316\u88c5\u5907\u3002", (byte)1, (byte)(-1));
            this.dialog.start();
        }
    }

    /**
     * Uses at most one gem per call, cheapest type first, and only when no animation is running.
     * With props[3] at 0 and props[4] at 2, the first call flags gem 0 and moves to index 1, and
     * the next call spends one gem 1 for 50 points.
     */
    public void autoUpgrade() {
        if (this.upgradeInProgress) {
            return;
        }
        // The loop ends with the completion notice once the hero level no longer exceeds the
        // slot's level or the slot reaches level 69.
        if (GameState.heroInfo[this.equipment.getId() - 1][0] > GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]] && GameState.heroInfo[this.equipment.getId() - 1][this.levelSlots[this.selectedSlot]] < 69) {
            if (GameState.props[this.materialIndexes[this.autoIndex]] < 1) {
                this.materialShortage[this.autoIndex] = true;
            }
            else if (GameState.coins < this.upgradeCosts[this.autoIndex]) {
                this.coinShortage = true;
            }
            else {
                --GameState.props[this.materialIndexes[this.autoIndex]];
                GameState.coins -= this.upgradeCosts[this.autoIndex];
                this.baseValue = GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]];
                this.upgradeGoal = this.materialPoints[this.autoIndex];
                this.upgradeInProgress = true;
            }
            // move on to the next gem type once the current one runs out
            if (this.materialShortage[this.autoIndex]) {
                ++this.autoIndex;
            }
            // A coin shortage stops the run at once, even when other gem types remain; running out
            // of all three types offers the kind-2 purchase prompt.
            if (this.autoIndex >= this.materialShortage.length || this.coinShortage) {
                if (this.coinShortage) {
                    this.dialog.showConfirm("\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3\uff01", (byte)1, (byte)(-1));
                }
                else {
                    this.dialog.showConfirm("\u953b\u9020\u5b9d\u77f3\u6570\u91cf\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70", (byte)2, (byte)2);
                }
                this.dialog.start();
                GameView.overlay.hide();
                this.autoUpgrading = false;
            }
        }
        else {
            this.dialog.showConfirm("\u4e00\u952e\u953b\u9020\u5b8c\u6210!", (byte)1, (byte)(-1));
            this.dialog.start();
            this.autoUpgrading = false;
            GameView.overlay.hide();
        }
    }

    /**
     * Counts 0..12 and wraps, a 13-frame blink cycle.
     */
    public void advanceAnimTick() {
        ++this.animTick;
        if (this.animTick > 12) {
            this.animTick = 0;
        }
    }

    /**
     * Polled each frame while pendingBack is set. Once a result is ready, a message accepted by
     * isValidCode starts a forge of resultCode * 70 points; the two listed messages and any other
     * get their own dialog states. pendingBack is cleared for every result, so normal updates
     * resume on the next frame.
     */
    public void handleConfirm() {
        if (IptvManager.resultReady) {
            IptvManager.resultReady = false;
            if (GameView.saveStore.isValidCode(IptvManager.resultMessage)) {
                this.upgradeGoal = IptvManager.resultCode * 70;
                // The gain starts from the current progress, as with a gem.
                this.baseValue = GameState.heroInfo[this.equipment.getId() - 1][this.expSlots[this.selectedSlot]];
                this.upgradeInProgress = true;
                this.dialog.showConfirm("", (byte)20, (byte)0);
                this.dialog.start();
            }
            else if (IptvManager.resultMessage.equals("1212306")) {
                this.dialog.showConfirm("", (byte)22, (byte)0);
                this.dialog.start();
            }
            else if (IptvManager.resultMessage.equals("1212305")) {
                this.dialog.showConfirm("", (byte)23, (byte)0);
                this.dialog.start();
            }
            else {
                this.dialog.showConfirm("", (byte)21, (byte)0);
                this.dialog.start();
            }
            this.pendingBack = false;
        }
    }
}
