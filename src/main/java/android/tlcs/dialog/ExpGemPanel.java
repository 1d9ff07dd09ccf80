/*
 * A screen where the player spends experience gems or pays to raise the experience of the hero
 * picked in FormationScreen2, while an experience bar fills. Key and touch input go to an open
 * DialogView first; otherwise a gem action deducts GameState.props, adds the experience to the
 * hero's heroInfo entry 7 at once, calls LevelSystem.applyLevelUp, and adds the same amount to
 * pendingExp. update runs once per frame: it handles at most one pending flag (purchase result,
 * back, confirm), and otherwise animates. While animating, updateExp moves the displayed
 * experience toward the stored value and rolls over levels.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.Screen;
import android.tlcs.iptv.IptvManager;
import android.tlcs.logic.LevelSystem;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class ExpGemPanel {
    /**
     * Top of the first list row; the rows are 96 px apart, which gives the touch bands 152-248,
     * 248-344 and so on down to 536-632.
     */
    private static final int GEM_ITEM_Y = 152;
    private static final int GEM_COUNT_Y = 630;
    private static final int EXP_BTN_X = 980;
    private static final int EXP_BTN_Y = 640;
    /**
     * Experience per gem tier, indexed like GameState.props 0..2. The labels and useAllGems read
     * this array, but the single-gem handlers add the literals 25, 100 and 500, so the two must be
     * kept in step.
     */
    static final int[] gemExpValues = {25, 100, 500};
    String[] gemLabels;
    /**
     * 0..4 are the list rows and 5 is the back button.
     */
    int selectedIndex;
    /**
     * Cycles through 0..12 in advanceFrame; highlights are drawn only while it is below 6, so the
     * selection blinks.
     */
    int animFrame;
    private boolean backRequested;
    RoleSprite levelAnimation;
    DialogView dialog;
    /**
     * level and currentExp are the displayed values; during an animation they lag behind
     * GameState.heroInfo.
     */
    private int level;
    private int currentExp;
    private boolean animating;
    /**
     * Amount already animated this round, compared against pendingExp in updateExp.
     */
    private int animProgress;
    /**
     * Experience granted but not yet shown on the bar; several grants in one round add up here.
     */
    private int pendingExp;
    /**
     * While set, update does nothing but poll handlePurchaseResult until a result arrives.
     */
    boolean exitRequested;
    boolean confirmPending;
    PanelRenderer frame;
    Bitmap largeGemImage;
    Bitmap mediumGemImage;
    Bitmap smallGemImage;
    RoleSprite selectionFrame;
    Bitmap backButtonText;
    Hero hero;
    /**
     * Counts the frames in which levelAnimation reports finished; updateLevelAnim uses it to time
     * action changes.
     */
    int idleTicks;

    Bitmap expBarFront;
    Bitmap expBarBack;

    public ExpGemPanel() {
        this.dialog = new DialogView();
        this.pendingExp = 0;
        // The hero must be chosen before loadResources, which builds the role file name from the
        // hero's id.
        this.hero = FormationScreen2.units[FormationScreen2.selectedIndex];
        loadResources();
        initLabels();
    }

    private void drawGems(Graphics g) {
        // Each count is vertically centred against its icon: with an icon 64 px high and a digit
        // sheet 32 px high, y = 630 + 16 = 646.
        this.frame.drawDigits(g, GameState.props[0], this.smallGemImage.getWidth() + 80, ((this.smallGemImage.getHeight() - this.frame.getDigitSheet().getHeight()) / 2) + GEM_COUNT_Y);
        this.frame.drawDigits(g, GameState.props[1], this.mediumGemImage.getWidth() + 380, ((this.mediumGemImage.getHeight() - this.frame.getDigitSheet().getHeight()) / 2) + GEM_COUNT_Y);
        this.frame.drawDigits(g, GameState.props[2], this.largeGemImage.getWidth() + 680, ((this.largeGemImage.getHeight() - this.frame.getDigitSheet().getHeight()) / 2) + GEM_COUNT_Y);
        g.drawImage(this.smallGemImage, 80, GEM_COUNT_Y, 0);
        g.drawImage(this.mediumGemImage, 380, GEM_COUNT_Y, 0);
        g.drawImage(this.largeGemImage, 680, GEM_COUNT_Y, 0);
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    private void drawBackButton(Graphics g) {
        // Lit only when the back button is selected and the blink is in its first half.
        this.frame.drawStateButton(g, EXP_BTN_X, EXP_BTN_Y, 2, this.animFrame < 6 && this.selectedIndex == 5);
        // Centres the text image inside frame sprite 14, the button body also used for the touch
        // test.
        g.drawImage(this.backButtonText, ((this.frame.getSprites()[14].getWidth() - this.backButtonText.getWidth()) / 2) + EXP_BTN_X, ((this.frame.getSprites()[14].getHeight() - this.backButtonText.getHeight()) / 2) + EXP_BTN_Y, 0);
    }

    /**
     * Cycles the actions 0, 1, 2 and back to 0. Because the counter grows after the checks, action
     * 0 switches on the call after its first finished frame, action 1 after four finished frames,
     * and action 2 after one.
     */
    private void updateLevelAnim() {
        if (this.levelAnimation != null) {
            if (this.levelAnimation.action == 0) {
                if (this.idleTicks >= 1) {
                    this.levelAnimation.setAction(1);
                    this.idleTicks = 0;
                }
            } else if (this.levelAnimation.action == 1) {
                if (this.idleTicks >= 4) {
                    this.levelAnimation.setAction(2);
                    this.idleTicks = 0;
                }
            } else if (this.levelAnimation.action == 2 && this.idleTicks >= 1) {
                this.levelAnimation.setAction(0);
                this.idleTicks = 0;
            }
            if (this.levelAnimation.isFinished()) {
                this.idleTicks++;
            }
        }
    }

    public void loadResources() {
        this.frame = new PanelRenderer("b20");
        this.backButtonText = BitmapLoader.loadBitmap("/font/zi_3.png");
        this.smallGemImage = BitmapLoader.loadBitmap("/item/daoju1.png");
        this.mediumGemImage = BitmapLoader.loadBitmap("/item/daoju2.png");
        this.largeGemImage = BitmapLoader.loadBitmap("/item/daoju3.png");
        this.expBarBack = BitmapLoader.loadBitmap("/gui/u_28.png");
        this.expBarFront = BitmapLoader.loadBitmap("/gui/u_27.png");
        this.selectionFrame = new RoleSprite(AssetLoader.loadRole("/xuankuang.role", 1));
        // Hero ids start at 1, so the id minus 1 indexes GameConfig.roleNames.
        this.levelAnimation = new RoleSprite(AssetLoader.loadRole("/" + GameConfig.roleNames[this.hero.getId() - 1] + ".role", 2));
    }


    /**
     * Confirm keys resolve the dialog by its state and kind, with selection 0 as accept; any other
     * key goes to dialog.handleKey.
     */
    public void handleDialogKey(int keyCode) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (this.dialog.getState() == 1) {
                this.dialog.reset();
            } else if (this.dialog.getState() == 2) {
                // Kind 1 is the recharge prompt, kind 2 the paid-experience prompt, and kind 3 the
                // prompt shown when gems run short.
                if (this.dialog.getKind() == 1) {
                    if (this.dialog.getSelection() == 0) {
                        // Accepting the recharge prompt switches to scene 11 on the next update.
                        this.confirmPending = true;
                    } else {
                        this.dialog.reset();
                    }
                } else if (this.dialog.getKind() == 2) {
                    // 购买经验
                    if (this.dialog.getSelection() == 0) {
                        // A paid grant costs 20 affection for 500 experience. With affection at
                        // 15, the recharge prompt of kind 1 is shown in place of the dialog.
                        if (GameState.affection >= 20) {
                            GameState.affection -= 20;
                            this.pendingExp += 500;
                            this.animating = true;
                            // The stored experience changes at once, while pendingExp only drives
                            // the bar animation.
                            GameState.heroInfo[this.hero.id - 1][7] += 500;
                            LevelSystem.applyLevelUp(this.hero.id - 1);
                            this.dialog.reset();
                        } else {
                            this.dialog.showConfirm("余额不足是否充值？", (byte) 2, (byte) 1);
                            this.dialog.start();
                        }
                    } else {
                        this.dialog.reset();
                    }
                } else if (this.dialog.getKind() == 3) {
                    if (this.dialog.getSelection() == 0) {
                        GameView.instance.effectManager.selectSlot(1);
                        this.dialog.reset();
                    } else {
                        this.dialog.reset();
                    }
                }
            } else if (this.dialog.getState() == 18) {
                if (this.dialog.getKind() == 100) {
                    if (this.dialog.getSelection() == 0) {
                        this.exitRequested = true;
                        GameView.instance.handleStorageEvent(1);
                    }
                    this.dialog.reset();
                }
            }
        } else {
            this.dialog.handleKey(keyCode);
        }
    }

    /**
     * An open dialog takes every tap. The back button is tested before the animating check, so it
     * still works mid-animation, while the list rows respond only when no animation runs.
     */
    public void handleTouch(int tx, int ty) {
        if (this.dialog.isVisible()) {
            handleDialogTouch(tx, ty);
        } else if (tx > EXP_BTN_X && tx < this.frame.getSprites()[14].getWidth() + EXP_BTN_X && ty > EXP_BTN_Y) {
            this.selectedIndex = 5;
            this.backRequested = true;
            GameView.instance.cache.play(0);
        } else if (!this.animating) {
            // Rows are 96 px bands from y 152; for example a tap at y 300 lands in row 1.
            if (tx > 462 && tx < 1146 && ty > 152 && ty < 248) {
                this.selectedIndex = 0;
                // The count is checked before deducting. A shortage of the first two tiers shows a
                // plain message (kind -1), while a shortage of the third offers a purchase (kind
                // 3).
                if (GameState.props[this.selectedIndex] < 1) {
                    this.dialog.showConfirm("[碎裂的经验宝石]数量不足！", (byte) 1, (byte) -1);
                    this.dialog.start();
                    return;
                }
                this.pendingExp += 25;
                GameState.props[0] = GameState.props[0] - 1;
                this.animating = true;
                GameState.heroInfo[this.hero.id - 1][7] = GameState.heroInfo[this.hero.id - 1][7] + 25;
                LevelSystem.applyLevelUp(this.hero.id - 1);
            } else if (tx > 462 && tx < 1146 && ty > 248 && ty < 344) {
                this.selectedIndex = 1;
                if (GameState.props[this.selectedIndex] < 1) {
                    this.dialog.showConfirm("[完整的经验宝石]数量不足！", (byte) 1, (byte) -1);
                    this.dialog.start();
                    return;
                }
                this.pendingExp += 100;
                this.animating = true;
                GameState.props[1] = GameState.props[1] - 1;
                GameState.heroInfo[this.hero.id - 1][7] = GameState.heroInfo[this.hero.id - 1][7] + 100;
                LevelSystem.applyLevelUp(this.hero.id - 1);
            } else if (tx > 462 && tx < 1146 && ty > 344 && ty < 440) {
                this.selectedIndex = 2;
                if (GameState.props[this.selectedIndex] < 1) {
                    this.dialog.showConfirm("[稀世的经验宝石]数量不足，是否购买", (byte) 2, (byte) 3);
                    this.dialog.start();
                    return;
                }
                this.pendingExp += 500;
                this.animating = true;
                GameState.props[2] = GameState.props[2] - 1;
                GameState.heroInfo[this.hero.id - 1][7] = GameState.heroInfo[this.hero.id - 1][7] + 500;
                LevelSystem.applyLevelUp(this.hero.id - 1);
            } else if (tx > 462 && tx < 1146 && ty > 440 && ty < 536) {
                this.selectedIndex = 3;
                // One-click use needs at least one gem of any tier.
                if (GameState.props[0] < 1 && GameState.props[1] < 1 && GameState.props[2] < 1) {
                    this.dialog.showConfirm("经验宝石数量不足，是否购买", (byte) 2, (byte) 3);
                    this.dialog.start();
                } else {
                    useAllGems();
                    this.animating = true;
                    // useAllGems has already added the experience to heroInfo, so only the
                    // level-up is left to do here.
                    LevelSystem.applyLevelUp(this.hero.id - 1);
                }
            } else if (tx > 462 && tx < 1146 && ty > 536 && ty < 632) {
                this.selectedIndex = 4;
                // Nothing is charged until the kind 2 dialog is accepted.
                this.dialog.showConfirm("是否花费2元购买经验？", (byte) 2, (byte) 2);
                this.dialog.start();
            }
        }
    }

    /**
     * Drawn back to front, so the dialog ends up over everything else.
     */
    public void draw(Graphics g) {
        drawBackground(g);
        drawGemList(g);
        drawBackButton(g);
        drawExpBar(g);
        drawGems(g);
        this.levelAnimation.drawAt(g, 290, 450);
        if (this.dialog.isVisible()) {
            this.dialog.draw(g);
        }
    }

    public void initLabels() {
        // heroInfo entry 7 holds the experience and entry 0 the level.
        this.currentExp = GameState.heroInfo[this.hero.id - 1][7];
        this.level = GameState.heroInfo[this.hero.id - 1][0];
        this.animFrame = 0;
        this.selectedIndex = 0;
        this.gemLabels = new String[5];
        this.gemLabels[0] = "碎裂经验宝石:增加" + gemExpValues[0] + "点经验值";
        this.gemLabels[1] = "完整经验宝石:增加" + gemExpValues[1] + "点经验值";
        this.gemLabels[2] = "稀世经验宝石:增加" + gemExpValues[2] + "点经验值";
        this.gemLabels[3] = "一键经验:使用现有的所有经验宝石增加经验";
        this.gemLabels[4] = "强制经验:花费2元增加500点经验值";
    }

    public void handleKey(int keyCode) {
        if (this.dialog.isVisible()) {
            handleDialogKey(keyCode);
        } else {
            switch (keyCode) {
                // 返回键
                case KeyEvent.KEYCODE_BACK:
                    this.backRequested = true;
                    break;
                // 上
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Resetting animFrame makes the new highlight show at once, not partway
                    // through a blink.
                    if (this.selectedIndex > 0) {
                        this.selectedIndex--;
                        this.animFrame = 0;
                    }
                    break;
                // 下
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (this.selectedIndex < 5) {
                        this.selectedIndex++;
                        this.animFrame = 0;
                    }
                    break;
                // 确认
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Back works even while animating, because it is tested before the animating
                    // guard.
                    if (this.selectedIndex == 5) {
                        this.backRequested = true;
                        break;
                    }
                    if (!this.animating) {
                        switch (this.selectedIndex) {
                            case 0:
                                if (GameState.props[this.selectedIndex] < 1) {
                                    this.dialog.showConfirm("[碎裂的经验宝石]数量不足！", (byte) 1, (byte) -1);
                                    this.dialog.start();
                                    break;
                                }
                                this.pendingExp += 25;
                                GameState.props[0]--;
                                this.animating = true;
                                GameState.heroInfo[this.hero.id - 1][7] += 25;
                                LevelSystem.applyLevelUp(this.hero.id - 1);
                                break;
                            case 1:
                                if (GameState.props[this.selectedIndex] < 1) {
                                    this.dialog.showConfirm("[完整的经验宝石]数量不足！", (byte) 1, (byte) -1);
                                    this.dialog.start();
                                    break;
                                }
                                this.pendingExp += 100;
                                this.animating = true;
                                GameState.props[1]--;
                                GameState.heroInfo[this.hero.id - 1][7] += 100;
                                LevelSystem.applyLevelUp(this.hero.id - 1);
                                break;
                            case 2:
                                if (GameState.props[this.selectedIndex] < 1) {
                                    this.dialog.showConfirm("[稀世的经验宝石]数量不足，是否购买", (byte) 2, (byte) 3);
                                    this.dialog.start();
                                    break;
                                }
                                this.pendingExp += 500;
                                this.animating = true;
                                GameState.props[2]--;
                                GameState.heroInfo[this.hero.id - 1][7] += 500;
                                LevelSystem.applyLevelUp(this.hero.id - 1);
                                break;
                            case 3:
                                if (GameState.props[0] < 1 && GameState.props[1] < 1 && GameState.props[2] < 1) {
                                    this.dialog.showConfirm("经验宝石数量不足，是否购买", (byte) 2, (byte) 3);
                                    this.dialog.start();
                                    break;
                                }
                                useAllGems();
                                this.animating = true;
                                LevelSystem.applyLevelUp(this.hero.id - 1);
                                break;
                            // By key, row 4 sets exitRequested and raises storage event 1
                            // directly, while the touch path first opens the kind 2 dialog.
                            case 4:
                                this.exitRequested = true;
                                GameView.instance.handleStorageEvent(1);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Button 0 accepts and button 1 declines. Resetting before acting lets a new prompt that is
     * shown afterwards stay open.
     */
    public void handleDialogTouch(int tx, int ty) {
        if (this.dialog.getState() == 1) {
            if (this.dialog.handleTap(0, tx, ty)) {
                this.dialog.reset();
            }
        } else if (this.dialog.getState() == 2) {
            if (this.dialog.getKind() == 1) {
                if (this.dialog.handleTap(0, tx, ty)) {
                    this.dialog.reset();
                    this.confirmPending = true;
                } else if (this.dialog.handleTap(1, tx, ty)) {
                    this.dialog.reset();
                }
            } else if (this.dialog.getKind() == 2) {
                if (this.dialog.handleTap(0, tx, ty)) {
                    this.dialog.reset();
                    if (GameState.affection >= 20) {
                        GameState.affection -= 20;
                        this.pendingExp += 500;
                        this.animating = true;
                        GameState.heroInfo[this.hero.id - 1][7] += 500;
                        LevelSystem.applyLevelUp(this.hero.id - 1);
                    } else {
                        this.dialog.showConfirm("余额不足是否充值？", (byte) 2, (byte) 1);
                        this.dialog.start();
                    }
                } else if (this.dialog.handleTap(1, tx, ty)) {
                    this.dialog.reset();
                }
            } else if (this.dialog.getKind() == 3) {
                if (this.dialog.handleTap(0, tx, ty)) {
                    this.dialog.reset();
                    GameView.instance.effectManager.selectSlot(1);
                } else if (this.dialog.handleTap(1, tx, ty)) {
                    this.dialog.reset();
                }
            }
        }
    }

    /**
     * The bar is clipped in proportion to progress, with the multiply done before the divide.
     * Example: currentExp 50, bar 400 px wide and 200 needed gives a clip 100 px wide.
     */
    public void drawExpBar(Graphics g) {
        DrawUtil.drawImage(g, this.expBarBack, 480, 115, 0);
        // 按当前经验比例裁剪经验条
        g.setClip(480, 115, this.currentExp * this.expBarBack.getWidth() / LevelSystem.expForLevel(this.level), this.expBarBack.getHeight());
        DrawUtil.drawImage(g, this.expBarFront, 480, 115, 0);
        g.setClip(0, 0, Screen.width, Screen.height);
        // Shows "current/needed" to the right of the bar.
        DrawUtil.drawText(g, new StringBuilder(String.valueOf(this.currentExp)).append("/").append(LevelSystem.expForLevel(this.level)).toString(), this.expBarFront.getWidth() + 500, 110, 16777215, 32, false, 0, 0);
        DrawUtil.drawText(g, this.hero.getName(), 260, 180, 16777215, 32, false, 0, 1);
        DrawUtil.drawText(g, "当前等级", 260, 520, 16777215, 32, false, 0, 1);
        DrawUtil.drawText(g, new StringBuilder(String.valueOf(this.level)).toString(), 292, 570, 16777215, 32, false, 0, 1);
    }

    /**
     * Each bitmap is recycled and nulled behind a null check, so a second call skips it.
     */
    public void release() {
        this.gemLabels = null;
        if (this.frame != null) {
            this.frame.release();
        }
        if (this.selectionFrame != null) {
            this.selectionFrame.release();
            this.selectionFrame = null;
        }
        if (this.expBarBack != null) {
            this.expBarBack.recycle();
            this.expBarBack = null;
        }
        if (this.expBarFront != null) {
            this.expBarFront.recycle();
            this.expBarFront = null;
        }
        if (this.smallGemImage != null) {
            this.smallGemImage.recycle();
            this.smallGemImage = null;
        }
        if (this.mediumGemImage != null) {
            this.mediumGemImage.recycle();
            this.mediumGemImage = null;
        }
        if (this.largeGemImage != null) {
            this.largeGemImage.recycle();
            this.largeGemImage = null;
        }
        if (this.backButtonText != null) {
            this.backButtonText.recycle();
            this.backButtonText = null;
        }
        if (this.levelAnimation != null) {
            this.levelAnimation.release();
            this.levelAnimation = null;
        }
    }

    public void drawBackground(Graphics g) {
        this.frame.drawScreen(g);
        this.frame.drawPanel(g, 120, 150, 1030, 486);
        // Draws a 2 px divider at x 460, then the list background to the right of it.
        g.setColor(4024710);
        g.fillRect(460, 150, 2, 486);
        g.fillRect(462, GEM_ITEM_Y, 686, 484);
    }

    /**
     * Each call adds level*2 to the display. At level 5 that is 10 per frame, so 500 experience
     * takes 50 calls. Once animProgress reaches pendingExp, the display snaps to the stored value,
     * which absorbs any overshoot, and the animation ends.
     */
    public void updateExp() {
        if (this.animProgress < this.pendingExp) {
            this.currentExp += this.level * 2;
            this.animProgress += this.level * 2;
        } else {
            this.animProgress = 0;
            this.pendingExp = 0;
            this.currentExp = GameState.heroInfo[this.hero.id - 1][7];
            this.animating = false;
        }
        // Rolls whole levels out of the displayed experience. Example: 230 shown with 200 needed
        // leaves 30 and raises level by one.
        while (this.currentExp >= LevelSystem.expForLevel(this.level)) {
            this.currentExp -= LevelSystem.expForLevel(this.level);
            this.level++;
        }
    }

    public void drawGemList(Graphics g) {
        for (int i = 0; i < 5; i++) {
            // The selected row gets the lighter colour only in the first 6 of the 13 blink frames.
            if (this.selectedIndex == i && this.animFrame < 6) {
                if (this.selectedIndex == i && this.animFrame < 6) {
                    g.setColor(4024710);
                } else {
                    g.setColor(990502);
                }
            } else {
                g.setColor(990502);
            }
            g.fillRect(462, (i * 96) + GEM_ITEM_Y, 684, 94);
            // Labels wrap to 360 px with a 25 px line height.
            DrawUtil.drawWrappedText(g, this.gemLabels[i], 490, (i * 96) + 180, 360, 25, 16777215, 32, false, 0);
        }
    }

    /**
     * Only one branch runs per frame; the bar, the blink and the dialog stay frozen while a
     * purchase result or a scene switch is pending.
     */
    public void update() {
        if (this.exitRequested) {
            handlePurchaseResult();
        } else if (this.backRequested) {
            this.backRequested = false;
            GameView.instance.switchScene(17);
        } else if (this.confirmPending) {
            this.confirmPending = false;
            GameView.instance.switchScene(11);
        } else {
            if (this.animating) {
                updateExp();
            }
            advanceFrame();
            updateLevelAnim();
            if (this.dialog.isVisible()) {
                this.dialog.update();
            }
        }
    }

    /**
     * Sums every tier into both pendingExp and the stored experience, then zeroes the counts. For
     * counts 3, 2 and 1 that is 75 + 200 + 500 = 775.
     */
    public void useAllGems() {
        this.pendingExp += (GameState.props[0] * gemExpValues[0]) + (GameState.props[1] * gemExpValues[1]) + (GameState.props[2] * gemExpValues[2]);
        GameState.heroInfo[this.hero.id - 1][7] = GameState.heroInfo[this.hero.id - 1][7] + (GameState.props[0] * gemExpValues[0]) + (GameState.props[1] * gemExpValues[1]) + (GameState.props[2] * gemExpValues[2]);
        GameState.props[0] = 0;
        GameState.props[1] = 0;
        GameState.props[2] = 0;
    }

    /**
     * A 13-step cycle, 0 through 12.
     */
    public void advanceFrame() {
        this.animFrame++;
        if (this.animFrame > 12) {
            this.animFrame = 0;
        }
    }

    /**
     * Polls until IptvManager has a result. exitRequested is cleared only after a result has been
     * handled.
     */
    public void handlePurchaseResult() {
        if (IptvManager.resultReady) {
            IptvManager.resultReady = false;
            if (GameView.saveStore.isValidCode(IptvManager.resultMessage)) {
                // Each unit of resultCode grants 500 experience; a resultCode of 2 adds 1000.
                this.pendingExp += IptvManager.resultCode * 500;
                this.animating = true;
                GameState.heroInfo[this.hero.id - 1][7] = GameState.heroInfo[this.hero.id - 1][7] + (IptvManager.resultCode * 500);
                LevelSystem.applyLevelUp(this.hero.id - 1);
                // Dialog kind 20 reports success, two specific messages map to kinds 22 and 23,
                // and any other result shows kind 21.
                this.dialog.showConfirm("", (byte) 20, (byte) 0);
                this.dialog.start();
            } else if (IptvManager.resultMessage.equals("1212306")) {
                this.dialog.showConfirm("", (byte) 22, (byte) 0);
                this.dialog.start();
            } else if (IptvManager.resultMessage.equals("1212305")) {
                this.dialog.showConfirm("", (byte) 23, (byte) 0);
                this.dialog.start();
            } else {
                this.dialog.showConfirm("", (byte) 21, (byte) 0);
                this.dialog.start();
            }
            this.exitRequested = false;
        }
    }
}
