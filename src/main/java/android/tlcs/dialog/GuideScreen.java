/*
 * Drives the tutorial overlay: a panel showing one entry of tutorialTexts with a confirm button,
 * plus a pointing hand over a rectangle whose frame blinks. The panel bitmaps live between show
 * and hide, and the hand bitmap lives between setBounds and releaseHand. The visible and active
 * flags tell draw which of these to paint. A caller steps through pages with setPageIndex,
 * findStep and showStep, calls animate each tick and checks taps with handleClick and contains.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import engine.ui.graphics.Graphics;

public class GuideScreen {
    public int x;
    public int y;
    public int width;
    public int height;
    Bitmap background;
    Bitmap panelImage;
    Bitmap titleImage;
    Bitmap buttonImage;
    Bitmap handImage;
    /**
     * draw reads tutorialTexts[textIndex], so setTextIndex must be given 0 to 35.
     */
    String[] tutorialTexts = {

        /* 0 */ "终于醒啦，欢迎回到主城！我是你的向导精灵—安杰拉！",
        /* 1 */ "在这个世界的某个角落，遗落着天使加百列的神剑-天使镇魂剑，据说得到它的人就可以拥有天使的力量，铲除世间一切的邪恶",
        /* 2 */ "传说杀死这片大陆的五条恶龙，获得他们的龙心，开启永恒之塔，就可以获得天使镇魂剑。\n在这怪物肆虐的当下快集聚一支属于你的英雄队伍吧！",
        /* 3 */ "这里是招募的场所—酒馆，快进去看看吧！",
        /* 4 */ "通过小型酒宴、豪华盛宴及圣杯都可以招募英雄，先来试试小型酒宴吧。",
        /* 5 */ "不同英雄有不同的攻击方式和技能。\n对不同的敌人时合理搭配英雄可以起到事半功倍的效果喔！",
        /* 6 */ "下面再来试试豪华盛宴吧，利用豪华盛宴可以令获得高阶英雄的机会大大增加喔！",
        /* 7 */ "英雄在招募时会有不同的星阶，招募到的英雄星阶越高！",
        /* 8 */ "下面，将招募到的英雄添加到阵法中吧",
        /* 9 */ "英雄分为力量型英雄及法术型英雄，其中，法术型英雄往往具有独特而强大的能力，但他们相对比较脆弱，建议让他们躲在其他英雄的后面。",
        /* 10 */ "下面，将力量型的普罗米修斯放置在队伍的最前面吧！",
        /* 11 */ "做得好！下面，来试试他们的身手吧！",
        /* 12 */ "这里是勇士集结的场所—竞技场。\n在这儿，你可以和其他英雄队伍比武切磋，一争高下。",
        /* 13 */ "这里是汇集了世界各地的英雄队伍，竞技场之神的荣耀终将在你们之中诞生的！",
        /* 14 */ "注意看这里，显示着你当前的竞技场等级，称号及胜率。",
        /* 15 */ "每战胜面前的这五只队伍便能获得一次抽取竞技场奖励宝箱的机会喔！",
        /* 16 */ "同时，你在竞技场中的胜负情况还关系到你的军衔以及排行榜上的排名！",
        /* 17 */ "下面，就先挑战一下竞技场的考官吧！",
        /* 18 */ "在战斗中，你不需要任何操作，系统会根据你的英雄、装备及阵法属性等自动帮你完成战斗，因此，胜负完全取决于你的战斗策略！按下“确定“，向考官发起挑战！",
        /* 19 */ "好样的！每场竞技场挑战结束后，会根据战斗的精彩程度给予荣誉值奖励！",
        /* 20 */ "随着荣誉值的积累，不仅可以提升竞技场等级来获得荣誉称号奖励，荣誉值还是排行榜进行排名的依据喔！",
        /* 21 */ "为表彰你刚才战斗中的表现，这些就奖励你吧。",
        /* 22 */ "提升英雄的装备等级可以极大的提升英雄的实力，下面，就来强化一下英雄的装备吧！",
        /* 23 */ "这里是装备强化的场所—铁匠铺。",
        /* 24 */ "在这儿，你可以强化装备来大大的提升英雄的实力。",
        /* 25 */ "做得好！正好，在城外的荒废墓园处发现怪物出没的踪迹！快去荒废墓园看看吧。",
        /* 26 */ "下面，从这里开始冒险的旅程吧！！。",
        /* 27 */ "邪恶的怪物出现了！当遇到强力的怪物时，合理利用下面的战斗技能可以起到事半功倍的效果喔！",
        /* 28 */ "现在，让他们接受正义的审判吧！\n按“正义审判图标”来施放正义审判技能",
        /* 29 */ "主城中的大部分建筑物均可以通过升级来极大的提升建筑的能力,下面，先来升级一下城堡吧！",
        /* 30 */ "这里是城堡---金币收入的主要来源。",
        /* 31 */ "升级城堡，可以极大的提升每日的金币收入，从而令英雄的成长毫无后顾之忧！",
        /* 32 */ "建筑物升级需要一定的时间，下面，我们再来了解一下获得经验及金钱的另一个重要方式---完成任务吧！",
        /* 33 */ "这里是议会---接领任务的场所。",
        /* 34 */ "想获得更多的财富吗？别忘了在这接受任务喔！",
        /* 35 */ "新手教学较长，全程按\"确定\"继续!"
    };
    private int pageIndex;
    private int animCounter;
    private int animPhase;
    private int textIndex;
    public boolean visible;
    public boolean active;
    public boolean handLowered;

    public void show() {
        // Calling hide first recycles the bitmaps from an earlier show before new ones are loaded
        // over them.
        hide();
        loadImages();
        setVisible(true);
    }

    public void setPageIndex(int page) {
        this.pageIndex = page;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Frees any previous hand bitmap before loading a new one; releaseHand also clears active,
        // which the next lines set again.
        releaseHand();
        this.handImage = BitmapLoader.loadBitmap("/common/shou1.png");
        setActive(true);
    }

    public void draw(Graphics g) {
        // Only shown while one of the first three tutorials is unfinished
        if (GameState.teachingIds[0] == 0 || GameState.teachingIds[1] == 0 || GameState.teachingIds[2] == 0) {
            if (active) {
                // The frame is filled only in phase 0, so it blinks as animate flips the phase.
                if (animPhase == 0) {
                    DrawUtil.fillRectWithColor(g, x + 1, y + 1, width - 2, height - 2, 0xE8E9E9);
                    DrawUtil.fillRectWithColor(g, x + 2, y + 2, width - 4, height - 4, 0xE8E9E9);
                    DrawUtil.fillRectWithColor(g, x + 3, y + 3, width - 6, height - 6, 0xE8E9E9);
                }
                if (handLowered) {
                    // The lowered hand sits 30 px below the area's centre.
                    DrawUtil.drawBitmap(g, handImage, x + width / 2, y + height / 2 + 30, 0);
                } else {
                    DrawUtil.drawBitmap(g, handImage, x + width / 2, y + height / 2, 0);
                }
            }
            if (visible) {
                DrawUtil.drawBitmapDefault(g, panelImage, Screen.width - 80, 140, 40, 450);
                DrawUtil.drawBitmap(g, buttonImage, Screen.width - 40 - buttonImage.getWidth(), 550, 0);
                // Centres the title over the button. For example, with Screen.width 480, a button
                // 100 wide and a title 60 wide, the title spans 360 to 420 and the button 340 to
                // 440, so both are centred at 390. The y term centres the title vertically on the
                // button's top at 550.
                DrawUtil.drawBitmap(g, titleImage, Screen.width - 40 - (titleImage.getWidth() + buttonImage.getWidth()) / 2, (buttonImage.getHeight() - titleImage.getHeight()) / 2 + 550, 0);
                g.drawBitmap(background, 40, 138, 0);
                DrawUtil.drawWrappedText(g, tutorialTexts[textIndex], 70, 465, 430, 32, 16777215, 32, false, 0);
            }
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Hit test for the confirm button below the text panel
    public boolean handleClick(int x, int y) {
        boolean handled = false;
        // Accepts x strictly between Screen.width-60-buttonWidth and Screen.width-20, and y
        // between 530 and buttonHeight+570, which is 20 px wider on each side than the button
        // drawn at Screen.width-40-buttonWidth, 550. A hit only plays sound 0 and returns true,
        // leaving the caller to move the tutorial on.
        if (visible && buttonImage != null && x > Screen.width - 60 - buttonImage.getWidth() && x < Screen.width - 20 && y > 530) {
            if (y < buttonImage.getHeight() + 570) {
                GameView.instance.cache.playSound(0);
                handled = true;
            }
        }
        return handled;
    }

    public void hide() {
        setVisible(false);
        recycleImages();
    }

    public void setTextIndex(int textIndex) {
        this.textIndex = textIndex;
        show();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean contains(int x, int y) {
        // Edges are exclusive, and the result is false while no hand is shown.
        return active && x > this.x && x < this.x + this.width && y > this.y && y < this.y + this.height;
    }

    /**
     * showStep and setBounds both call this to clear the previous pointer before placing a new
     * one.
     */
    public void releaseHand() {
        if (handImage != null) {
            handImage.recycle();
            handImage = null;
        }
        setActive(false);
    }

    public void setHandLowered(boolean handLowered) {
        this.handLowered = handLowered;
    }

    public void loadImages() {
        // Overwrites the four fields without recycling them; show calls hide first to free what
        // was there.
        this.background = BitmapLoader.loadBitmap("/serveropeningshow/changjing24_1.png");
        this.panelImage = BitmapLoader.loadBitmap("/gui/u_10.png");
        this.titleImage = BitmapLoader.loadBitmap("/font/zi_2.png");
        this.buttonImage = BitmapLoader.loadBitmap("/gui/u_22.png");
    }

    public void recycleImages() {
        if (this.background != null) {
            this.background.recycle();
            this.background = null;
        }
        if (this.panelImage != null) {
            this.panelImage.recycle();
            this.panelImage = null;
        }
        if (this.titleImage != null) {
            this.titleImage.recycle();
            this.titleImage = null;
        }
        if (this.buttonImage != null) {
            this.buttonImage.recycle();
            this.buttonImage = null;
        }
    }

    // Toggles the highlight frame: counter rises past 5, then falls below 0
    public void animate() {
        // Starting from 0, phase 0 lasts 6 calls (counter 1 to 6) and phase 1 lasts 7 (5 down to
        // -1). After that each phase lasts 7 calls, since counting restarts from -1 or 6.
        if (this.active) {
            switch (animPhase) {
                case 0:
                    this.animCounter++;
                    if (this.animCounter > 5) {
                        this.animPhase = 1;
                    }
                    break;
                case 1:
                    this.animCounter--;
                    if (this.animCounter < 0) {
                        this.animPhase = 0;
                    }
                    break;
            }
        }
    }

    public boolean getVisible() {
        return this.visible;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * For the scenes that keep their tutorial steps in a table of rows {page, text or -1, area or
     * -1, next page}: the row of the current page, or null.
     */
    public int[] findStep(int[][] steps) {
        // Linear scan in which the first row whose column 0 matches wins, so every row needs at
        // least one element.
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][0] == this.pageIndex) {
                return steps[i];
            }
        }
        return null;
    }

    /**
     * Shows text (none when -1) and points at area {x, y, w, h} (no hand when null), clearing what
     * the step before showed.
     */
    public void showStep(int text, int[] area) {
        // hide and releaseHand make sure that a step with text -1 or area null leaves nothing from
        // the previous step on screen; setTextIndex and setBounds then reload their own bitmaps.
        hide();
        releaseHand();
        if (text >= 0) {
            setTextIndex(text);
        }
        if (area != null) {
            setBounds(area[0], area[1], area[2], area[3]);
        }
    }
}
