/*
 * Runs the formation editor: a 3-by-3 grid of cells, a paged list of owned heroes, a popup menu
 * for each cell and a save button. The constructor allocates the per-cell arrays and loads the
 * images. initFormation then copies table rows into heroInfo and heroData, which follow list
 * order, and into fieldHeroInfo and fieldHeroData, which follow cell order; slotGrid holds each
 * cell's hero id and position. onTouch and onKey move between state 0 (grid), 1 (cell menu), 2
 * (hero list) and 3 (save button focused), and they defer placing a hero and leaving the screen to
 * update through actionPending and leaveRequested. saveFormation writes the grid back to
 * GameState. When GameState.teachingIds[0] is 0, both input handlers instead follow a tutorial
 * script keyed on the sprite manager's page index.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.ArmorData;
import android.tlcs.data.ArtData;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.JobData;
import android.tlcs.data.TableCache;
import android.tlcs.main.GameView;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.view.KeyEvent;

import com.tendcloud.tenddata.TalkingDataGA;

import engine.ui.graphics.Graphics;

import java.util.HashMap;

public class FormationScreen {
    /**
     * Screen mode: 0 means the cursor is on the grid, 1 means a cell menu is open, 2 means picking
     * from the hero list, and 3 means the save button has the focus. render, onTouch, onKey and
     * update all branch on it.
     */
    int state;
    PanelRenderer frame;
    /**
     * Hero id of the leader, which is the GameState.heroInfo row plus 1, or 0 when no hero leads.
     * It starts as the saved GameState.formation[1], and the fresh-stage branch of initStageHeroes
     * can overwrite it.
     */
    int leaderId;
    /**
     * 1-based; stageId - 1 indexes TableCache.formationMatrix, GameState.formationLevels and
     * TableCache.formations.
     */
    int stageId;
    /**
     * Rows of GameState.heroInfo for owned heroes (column 0 above 0), sorted by loadHeroList.
     * heroData and heroInfo run parallel to it, and selectedIndex indexes all three.
     */
    int[] heroOrder;
    ArmorData[] heroData;
    /**
     * Menu labels that drawMenu picks by entry action; index 3 always labels the last, closing
     * entry.
     */
    Bitmap[] levelImages;
    RoleSprite cursor;
    Bitmap titleImage;
    Bitmap badgeImage;
    Bitmap slotImage;
    /**
     * Cell 0 to 8, with column = cell % 3 and row = cell / 3. Column 0 is drawn rightmost (x 600)
     * and column 2 leftmost (x 160), so index order runs right to left on screen.
     */
    int cursorCell;
    DialogView dialog;
    /**
     * Number of entries in the open cell menu: 2 for an empty cell, 3 for the leader's cell and 4
     * for any other hero. onKey also uses it as the upper bound for menuIndex.
     */
    int menuType;
    int menuIndex;
    ArtData banner;
    /**
     * One row per cell: [0] is the hero id (0 when empty) and [1] is the cell index + 1 when
     * occupied, else 0. Every write keeps [1] equal to the index + 1, so saveFormation can store
     * [1] as is.
     */
    int[][] slotGrid;
    int selectedIndex;
    /**
     * Only ever 0 or 1. The list shows 9 rows per page, and page 1 is chosen once selectedIndex
     * passes 8.
     */
    int pageIndex;
    /**
     * Cell-indexed sprites of the placed heroes. removeHero, placeHero and release free or move
     * them.
     */
    RoleSprite[] fieldSprites;
    private PointerHint selector;
    Bitmap saveButtonImage;
    Bitmap cancelButtonImage;
    /**
     * Set by input and consumed by update, which then calls placeHero with selectedIndex exactly
     * once.
     */
    boolean actionPending;
    /**
     * Set by input and consumed by update, which then switches to scene 16.
     */
    boolean leaveRequested;
    /**
     * Cycles from 0 to 19 in update. Highlights are drawn only below 10, so they blink with a
     * period of 20 ticks.
     */
    int blinkTimer;
    /**
     * fieldHeroData and fieldHeroInfo are cell-indexed copies, written together with
     * slotGrid[cell][0], so they are non-null whenever the cell is occupied.
     */
    ArmorData[] fieldHeroData;
    Hero[] fieldHeroInfo;
    /**
     * List-indexed hero details, parallel to heroOrder.
     */
    Hero[] heroInfo;
    /**
     * 0 for the prompt shown when no hero is placed, 1 for the save confirmation. It picks which
     * dialog buttons and keys the two input handlers act on.
     */
    int dialogMode;

    /**
     * Empties cell index: releases the sprite's bitmaps, drops the copies, zeroes both slotGrid
     * columns and returns to the grid state. If the cell held the leader, leadership passes to the
     * first other occupied cell in index order, or becomes 0 when none is left. For example, with
     * the leader in cell 4 and heroes also in cells 1 and 7, cell 1's hero leads afterwards.
     */
    private void removeHero(int index) {
        if (this.leaderId == this.slotGrid[index][0]) {
            this.leaderId = 0;
            int j = 0;

            while (true) {
                if (j >= this.slotGrid.length) {
                    break;
                }

                // j != index skips the cell being emptied, which still reads as occupied here
                // because it is cleared only further down.
                if (this.slotGrid[j][1] > 0 && j != index) {
                    this.leaderId = this.slotGrid[j][0];

                    break;
                }

                j++;
            }
        }

        // An empty cell has no sprite, so the release is guarded.
        if (this.fieldSprites[index] != null) {
            this.fieldSprites[index].releaseBitmaps();
            this.fieldSprites[index] = null;
        }

        this.fieldHeroData[index] = null;
        this.fieldHeroInfo[index] = null;
        this.slotGrid[index][0] = 0;
        this.slotGrid[index][1] = 0;
        this.state = 0;
    }

    private void drawDialog(Graphics g) {
        dialog.draw(g);
    }

    /**
     * index arrives as a list position and is turned into a hero id, which goes into the cursor
     * cell. A hero already on the field moves there with its sprite and leaves its old cell empty,
     * so no hero holds two cells. A hero not yet placed gets a freshly loaded sprite and becomes
     * leader if nobody leads. Worked: list position 0 with heroOrder[0] = 2 gives id 3 and loads
     * the sprite from roleNames[2].
     */
    private void placeHero(int index) {
        // i keeps the list position because index is reused for the hero id below.
        int i = index;

        index = this.heroOrder[index] + 1;

        // A hero the new one replaces leaves the field as removeHero takes it off, leadership
        // included.
        if (this.slotGrid[this.cursorCell][0] > 0 && this.slotGrid[this.cursorCell][0] != index) {
            removeHero(this.cursorCell);
        }

        // Looked up before the cursor cell is written, so j is the hero's previous cell, or the
        // cursor cell itself when the hero already stands there.
        int j = this.findSlot(index);

        if (j > -1) {
            this.fieldSprites[this.cursorCell] = this.fieldSprites[j];
            // the hero may already stand in the selected cell
            if (j != this.cursorCell) {
                this.fieldSprites[j] = null;
            }

            if (this.leaderId == this.slotGrid[j][0]) {
                this.leaderId = index;
            }

            // The old cell is cleared before the cursor cell is filled. When j equals cursorCell,
            // the writes below refill it.
            this.slotGrid[j][0] = 0;
            this.slotGrid[j][1] = 0;
            this.fieldHeroData[j] = null;
            this.fieldHeroInfo[j] = null;
        } else {
            if (this.leaderId == 0) {
                this.leaderId = index;
            }

            // roleNames is indexed by id - 1, which is the hero's GameState.heroInfo row.
            this.fieldSprites[this.cursorCell] = new RoleSprite(AssetLoader
                    .loadRole("/" + GameConfig.roleNames[(index - 1)] + ".role", 2));
        }

        // Column 1 gets cell + 1 to keep the slotGrid invariant that saveFormation relies on.
        this.slotGrid[this.cursorCell][0] = index;
        this.slotGrid[this.cursorCell][1] = (this.cursorCell + 1);
        this.fieldHeroData[this.cursorCell] = this.heroData[i];
        this.fieldHeroInfo[this.cursorCell] = this.heroInfo[i];
        this.state = 0;
    }

    /**
     * Draws the cell menu anchored at left = 600 - column * 160 and top = row * 90 + 170, with
     * entries stacked by the height of frame sprite 14. Each label bitmap is centred horizontally
     * in its entry and drawn 20 px below the entry's top. Entry i is highlighted only when
     * menuIndex == i and blinkTimer < 10. Worked: cursorCell 4 gives column 1 and row 1, so left
     * is 440 and top is 260.
     */
    private void drawMenu(Graphics g) {
        int j;

        switch (this.menuType) {
            // Empty cell: entry 0 opens the hero list and entry 1 closes the menu, labelled by
            // levelImages[0] and [3].
            case 2:
                for (int i = 0; i < 2; i++) {
                    int left = (600 - this.cursorCell % 3 * 160);
                    int top = (this.cursorCell / 3 * 90 + 170);
                    this.frame.drawStateButton(g, left,
                            top + this.frame.getSprites()[14].getHeight() * i, 2, (this.blinkTimer < 10)
                                    && (this.menuIndex == i));

                    switch (i) {
                        case 0:
                            DrawUtil
                                    .drawBitmap(
                                            g,
                                            this.levelImages[0],
                                            600
                                                    - this.cursorCell
                                                    % 3
                                                    * 160
                                                    + (this.frame.getSprites()[14]
                                                    .getWidth() - this.levelImages[0]
                                                    .getWidth()) / 2,
                                            this.cursorCell
                                                    / 3
                                                    * 90
                                                    + 190
                                                    + this.frame.getSprites()[14]
                                                    .getHeight()
                                                    * i, 0);
                            break;
                        case 1:
                            DrawUtil
                                    .drawBitmap(
                                            g,
                                            this.levelImages[3],
                                            600
                                                    - this.cursorCell
                                                    % 3
                                                    * 160
                                                    + (this.frame.getSprites()[14]
                                                    .getWidth() - this.levelImages[3]
                                                    .getWidth()) / 2,
                                            this.cursorCell
                                                    / 3
                                                    * 90
                                                    + 190
                                                    + this.frame.getSprites()[14]
                                                    .getHeight()
                                                    * i, 0);
                    }
                }

                break;
            // Leader's cell: open the list, remove the hero, close, labelled by levelImages[1] to
            // [3].
            case 3:
                for (j = 0; j < 3; j++) {
                    int left = (600 - this.cursorCell % 3 * 160);
                    int top = (this.cursorCell / 3 * 90 + 170);
                    this.frame.drawStateButton(g, left,
                            top + this.frame.getSprites()[14].getHeight() * j, 2, (this.blinkTimer < 10)
                                    && (this.menuIndex == j));

                    DrawUtil
                            .drawBitmap(
                                    g,
                                    this.levelImages[(j + 1)],
                                    600
                                            - this.cursorCell
                                            % 3
                                            * 160
                                            + (this.frame.getSprites()[14].getWidth() - this.levelImages[(j + 1)]
                                            .getWidth()) / 2,
                                    this.cursorCell
                                            / 3
                                            * 90
                                            + 190
                                            + this.frame.getSprites()[14]
                                            .getHeight()
                                            * j, 0);
                }

                break;
            // Other hero: make leader (levelImages[4]), then open the list, remove and close. For
            // k from 1 to 3 it reuses levelImages[k], so these labels match the leader menu.
            case 4:
                for (int k = 0; k < 4; k++) {
                    int left = (600 - this.cursorCell % 3 * 160);
                    int top = (this.cursorCell / 3 * 90 + 170);
                    this.frame.drawStateButton(g, left,
                            top + this.frame.getSprites()[14].getHeight() * k, 2, (this.blinkTimer < 10)
                                    && (this.menuIndex == k));
                    if (k == 0)
                        DrawUtil
                                .drawBitmap(
                                        g,
                                        this.levelImages[4],
                                        600
                                                - this.cursorCell
                                                % 3
                                                * 160
                                                + (this.frame.getSprites()[14].getWidth() - this.levelImages[4]
                                                .getWidth()) / 2,
                                        this.cursorCell
                                                / 3
                                                * 90
                                                + 190
                                                + this.frame.getSprites()[14]
                                                .getHeight()
                                                * k, 0);
                    else {
                        DrawUtil
                                .drawBitmap(
                                        g,
                                        this.levelImages[k],
                                        600
                                                - this.cursorCell
                                                % 3
                                                * 160
                                                + (this.frame.getSprites()[14].getWidth() - this.levelImages[k].getWidth()) / 2,
                                        this.cursorCell / 3 * 90 + 190 + this.frame.getSprites()[14].getHeight()
                                                * k, 0);
                    }
                }
        }
    }

    /**
     * Returns the last cell whose hero id equals id, or -1 if no cell does. An id of 0 would match
     * empty cells; placeHero passes ids of 1 or more.
     */
    private int findSlot(int id) {
        int ret = -1;

        for (int i = 0; i < this.slotGrid.length; i++) {
            if (this.slotGrid[i][0] != id) {
                continue;
            }

            ret = i;
        }

        return ret;
    }

    /**
     * When the stage equals the saved formation[0], rebuilds the grid from column 6 of each
     * GameState.heroInfo row (cell + 1, 0 meaning not placed). Otherwise it starts fresh: the hero
     * at selectedIndex, which is the top of the sorted list at construction, goes into the first
     * usable cell and becomes leader. It must run after loadHeroList and while the tables are
     * loaded.
     */
    private void initStageHeroes() {
        if (this.stageId == GameState.formation[0]) {
            for (int i = 0; i < GameState.heroInfo.length; i++) {
                if (GameState.heroInfo[i][6] <= 0) {
                    continue;
                }
                // Worked: heroInfo[4][6] = 7 puts hero id 5 into cell 6, with slotGrid[6][1] = 7.
                this.fieldSprites[(GameState.heroInfo[i][6] - 1)] = new RoleSprite(
                        AssetLoader.loadRole("/" + GameConfig.roleNames[i] + ".role", 2));

                this.slotGrid[(GameState.heroInfo[i][6] - 1)][0] = (i + 1);
                this.slotGrid[(GameState.heroInfo[i][6] - 1)][1] = GameState.heroInfo[i][6];

                // Column 1 is a 1-based index into TableCache.starRanks.
                this.fieldHeroData[(GameState.heroInfo[i][6] - 1)] = copyStarRank(GameState.heroInfo[i][1] - 1);
                this.fieldHeroInfo[(GameState.heroInfo[i][6] - 1)] = copyHeroDetail(i);
            }

            // The cursor first goes to the first usable cell of the stage's matrix; the next loop
            // may override it.
            for (int i = 0; i < 9; i++) {
                if (TableCache.formationMatrix[(this.stageId - 1)][i] <= 0) {
                    continue;
                }
                this.cursorCell = i;

                break;
            }

            // The cursor then moves to the first cell whose stored id equals leaderId, using that
            // cell's stored position minus one.
            for (int i = 0; i < this.slotGrid.length; i++) {
                if (this.leaderId != this.slotGrid[i][0]) {
                    continue;
                }
                this.cursorCell = (this.slotGrid[i][1] - 1);

                return;
            }
        } else {
            int i;
            // Only the first usable cell is filled. With no usable cell nothing is placed, and
            // leaderId keeps its saved value.
            for (i = 0; i < 9; i++) {
                if (TableCache.formationMatrix[(this.stageId - 1)][i] <= 0) {
                    continue;
                }
                this.cursorCell = i;
                this.leaderId = (this.heroOrder[this.selectedIndex] + 1);
                this.fieldSprites[this.cursorCell] = new RoleSprite(
                        AssetLoader.loadRole("/" + GameConfig.roleNames[this.heroOrder[this.selectedIndex]] + ".role", 2));

                this.slotGrid[this.cursorCell][0] = (this.heroOrder[this.selectedIndex] + 1);
                this.slotGrid[this.cursorCell][1] = (this.cursorCell + 1);

                this.fieldHeroData[this.cursorCell] = this.heroData[this.selectedIndex];
                this.fieldHeroInfo[this.cursorCell] = this.heroInfo[this.selectedIndex];

                break;
            }
        }
    }

    /**
     * The button sits at x = 160 + (w + 50) * 3, y 640, where w is the width of frame sprite 14.
     * onTouch tests the same rectangle and the tutorial highlights it. It blinks in states 2 and
     * 3. In state 2 it carries cancelButtonImage, and a tap on it places the selected hero; in the
     * other states it carries saveButtonImage.
     */
    private void drawConfirmButton(Graphics g) {
        this.frame.drawStateButton(
                g,
                160 + (this.frame.getSprites()[14].getWidth() + 50) * 3,
                640, 2, (this.blinkTimer < 10)
                        && ((this.state == 2) || (this.state == 3)));
        if (this.state == 2)
            g.drawBitmap(
                    this.cancelButtonImage,
                    160
                            + (this.frame.getSprites()[14].getWidth() + 50)
                            * 3
                            + (this.frame.getSprites()[14].getWidth() - this.cancelButtonImage
                            .getWidth()) / 2,
                    640
                            + (this.frame.getSprites()[14].getHeight() - this.cancelButtonImage
                            .getHeight()) / 2, 0);
        else {
            g.drawBitmap(this.saveButtonImage, 160 + (this.frame.getSprites()[14].getWidth() + 50) * 3
                    + (this.frame.getSprites()[14].getWidth() - this.saveButtonImage.getWidth()) / 2, 640
                    + (this.frame.getSprites()[14].getHeight() - this.saveButtonImage.getHeight()) / 2, 0);
        }
    }

    /**
     * Makes two passes over GameState.heroInfo: the first counts rows with column 0 above 0 to
     * size the arrays, and the second collects those rows. It then exchange-sorts them in
     * descending order of column 0, which drawSlots shows after "Lv", and breaks ties by column 1.
     */
    private void loadHeroList() {
        int i = 0;

        int j = 0;

        while (true) {
            if (j >= GameState.heroInfo.length) {
                break;
            }
            if (GameState.heroInfo[j][0] > 0)
                i++;
            j++;
        }

        this.heroOrder = new int[i];
        this.heroInfo = new Hero[i];
        this.heroData = new ArmorData[i];
        int[] stars = new int[i];
        int[] ranks = new int[i];
        int k = 0;

        j = 0;

        // The body of this outer loop runs once, because it ends in return.
        while (true) {
            while (j < GameState.heroInfo.length) {
                if (GameState.heroInfo[j][0] > 0) {
                    this.heroOrder[k] = j;
                    stars[k] = GameState.heroInfo[j][0];
                    ranks[k] = GameState.heroInfo[j][1];

                    k++;
                }
                j++;
            }
            // order by level, then by rank, both descending
            for (j = 0; j < i - 1; j++)
                for (k = j + 1; k < i; k++) {
                    int prevOrder = this.heroOrder[j];

                    int prevStar = stars[j];

                    int prevRank = ranks[j];

                    // Worked: rows 0, 2 and 3 with (column 0, column 1) of (5,2), (7,1) and (5,3).
                    // At j = 0, row 2's 7 beats 5, giving 2, 0, 3. At j = 1 the levels tie and 3
                    // beats 2 on rank, giving 2, 3, 0.
                    if ((stars[k] > stars[j])
                            || ((stars[k] == stars[j]) && (ranks[k] > ranks[j]))) {
                        this.heroOrder[j] = this.heroOrder[k];
                        this.heroOrder[k] = prevOrder;

                        stars[j] = stars[k];
                        stars[k] = prevStar;

                        ranks[j] = ranks[k];
                        ranks[k] = prevRank;
                    }
                }
            for (j = 0; j < this.heroOrder.length; j++) {
                // Column 1 of the hero row is a 1-based index into TableCache.starRanks, so it is
                // reduced by 1 before copyStarRank is called.
                this.heroData[j] = copyStarRank(GameState.heroInfo[this.heroOrder[j]][1] - 1);

                this.heroInfo[j] = copyHeroDetail(this.heroOrder[j]);
            }
            return;
        }
    }

    /**
     * Draws the banner text from loadStageInfo and the title bitmap at (240,100). The digits of
     * formationLevels[stageId - 1] follow the title, centred on its height. The detail line
     * "name:skill" and a description wrapped to width 220 at (140,132) show the hero in the cursor
     * cell in states 0 and 1, only if that cell is occupied. In state 2 they show the hero
     * selected in the list, and state 3 shows no detail.
     */
    private void drawHeroPanel(Graphics g) {
        DrawUtil.drawTextAligned(g, this.banner.getText(), 140, 90, 16760832, 32, true, 0, 1);

        g.drawBitmap(this.titleImage, 240, 100, 0);

        this.frame.drawDigits(g,
                GameState.formationLevels[(this.stageId - 1)], 240 + this.titleImage.getWidth(), 100
                        + (this.titleImage.getHeight() - this.frame.getDigitSheet().getHeight()) / 2);
        switch (this.state) {
            case 0:
            case 1:
                // fieldHeroInfo is non-null here because it is written together with
                // slotGrid[cell][0].
                if (this.slotGrid[this.cursorCell][0] > 0) {
                    String s = new StringBuilder(String
                            .valueOf(this.fieldHeroInfo[this.cursorCell].getName())).append(":")
                            .append(this.fieldHeroInfo[this.cursorCell].skillName).toString();


                    int i = 240 + this.titleImage.getWidth();
                    DrawUtil.drawStringAt(g, s, i + this.frame.getDigitSheet().getWidth() / 3, 90, 0, 32, 16777215);

                    DrawUtil.drawWrappedText(g, this.fieldHeroInfo[this.cursorCell].skillDesc, 140, 132, 220, 32, 16777215, 32, true, 0);
                }

                break;
            case 2:
                String s = new StringBuilder(String
                        .valueOf(this.heroInfo[this.selectedIndex].getName())).append(":")
                        .append(this.heroInfo[this.selectedIndex].skillName).toString();


                int i = 240 + this.titleImage.getWidth();
                DrawUtil.drawStringAt(g, s, i + this.frame.getDigitSheet().getWidth() / 3, 90, 0, 32, 16777215);

                DrawUtil.drawWrappedText(g, this.heroInfo[this.selectedIndex].skillDesc, 140, 132, 220, 32, 16777215, 32, true, 0);
        }
    }

    /**
     * With no hero placed, the dialog says that no hero is in the formation and asks whether to
     * continue placing (dialogMode 0). Otherwise it asks whether to save the formation (dialogMode
     * 1). dialogMode is set here because both input handlers read it while the dialog is visible.
     * It also plays cue 0 through GameView's cache.
     */
    private void showSaveDialog() {
        if (allSlotsEmpty()) {
            this.dialogMode = 0;

            this.dialog.showConfirm("您还未在阵中布置英雄！(继续布置英雄？)", (byte) 1,
                    (byte) -1);
            this.dialog.start();
        } else {
            this.dialogMode = 1;

            this.dialog.showConfirm("您确定要保存阵法吗?", (byte) 2, (byte) -1);
            this.dialog.start();
        }

        GameView.instance.cache.play(0);
    }

    /**
     * Stores the stage and leader in GameState.formation and clears column 6 of every hero row, so
     * removed heroes no longer count as placed. It then writes each occupied cell's position + 1
     * to that hero's row. Example: cell 3 holding id 5 sets heroInfo[4][6] = 4, which is the
     * format initStageHeroes reads back.
     */
    private void saveFormation() {
        GameState.formation[0] = this.stageId;
        GameState.formation[1] = this.leaderId;
        for (int i = 0; i < GameState.heroInfo.length; i++) {
            GameState.heroInfo[i][6] = 0;
        }
        for (int i = 0; i < this.slotGrid.length; i++)
            if (this.slotGrid[i][0] > 0)
                GameState.heroInfo[(this.slotGrid[i][0] - 1)][6] = this.slotGrid[i][1];
    }

    /**
     * Frame sprite 14 is the button size that every menu and save-button hit test uses, so the
     * input handlers depend on this having run.
     */
    public void loadResources() {
        this.frame = new PanelRenderer("b14");

        // Five labels, indexed as drawMenu uses them.
        this.levelImages = new Bitmap[5];

        this.saveButtonImage = BitmapLoader.loadBitmap("/font/zi_64.png");

        this.cancelButtonImage = BitmapLoader.loadBitmap("/font/zi_2.png");

        this.titleImage = BitmapLoader.loadBitmap("/font/zi_32.png");

        this.levelImages[0] = BitmapLoader.loadBitmap("/font/zi_41.png");
        this.levelImages[1] = BitmapLoader.loadBitmap("/font/zi_43.png");
        this.levelImages[2] = BitmapLoader.loadBitmap("/font/zi_45.png");
        this.levelImages[3] = BitmapLoader.loadBitmap("/font/zi_38.png");
        this.levelImages[4] = BitmapLoader.loadBitmap("/font/zi_63.png");

        this.badgeImage = BitmapLoader.loadBitmap("/gui/u_31.png");

        this.slotImage = BitmapLoader.loadBitmap("/gui/u_36.png");


        // cursor marks the cursor cell in drawUnits; selector is the list pointer drawn by
        // drawSlots.
        this.cursor = new RoleSprite(AssetLoader.loadRole("/xuankuang.role", 1));
        this.selector = new PointerHint();
    }

    /**
     * Input goes to exactly one of three modes, checked in order: the tutorial script when
     * teachingIds[0] is 0, then an open dialog, then the normal state machine. In tutorial mode
     * only the scripted taps have any effect.
     */
    public void onTouch(int x, int y) {
        if (GameState.teachingIds[0] == 0) {
            // While the hint overlay is visible, taps go to it. At pages 22, 26 and 30 an accepted
            // tap hides it and highlights the next target: cell 5, cell 3 and then the save
            // button. Worked: cell 5 is column 2, row 1, so (600 - 2 * 220, 110 + 350) = (160,
            // 460), the slot image origin from drawBackgrounds.
            if (GameView.instance.spriteManager.visible) {
                if (GameView.instance.spriteManager.handleClick(x, y)) {
                    if (GameView.instance.spriteManager.getPageIndex() == 22) {
                        GameView.instance.spriteManager.hide();

                        GameView.instance.spriteManager.setPageIndex(23);

                        GameView.instance.spriteManager.setBounds(160,
                                460, this.slotImage
                                        .getWidth(), this.slotImage.getHeight());
                        this.cursorCell = 5;
                    } else if (GameView.instance.spriteManager.getPageIndex() == 26) {
                        GameView.instance.spriteManager.hide();

                        GameView.instance.spriteManager.setPageIndex(27);

                        GameView.instance.spriteManager.setBounds(600, 460, this.slotImage.getWidth(),
                                this.slotImage.getHeight());

                        this.cursorCell = 3;
                    } else if (GameView.instance.spriteManager.getPageIndex() == 30) {
                        GameView.instance.spriteManager.hide();

                        GameView.instance.spriteManager.setPageIndex(31);

                        GameView.instance.spriteManager.setBounds(160
                                + (this.frame.getSprites()[14].getWidth() + 50) * 3, 640, this.frame
                                .getSprites()[14].getWidth(), this.frame.getSprites()[14].getHeight());
                    }
                }

            } else if (GameView.instance.spriteManager.getPageIndex() == 23) {
                // Page 23: a tap inside the highlight opens the empty-cell menu and moves the
                // highlight to its first entry, the one that opens the list.
                if (GameView.instance.spriteManager.contains(x, y)) {
                    GameView.instance.spriteManager.setPageIndex(24);

                    GameView.instance.spriteManager.setBounds(600 - this.cursorCell % 3 * 160,
                            this.cursorCell / 3 * 90 + 170, this.frame.getSprites()[14].getWidth(), this.frame
                                    .getSprites()[14].getHeight());

                    this.menuType = 2;
                    this.state = 1;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 24) {
                // Page 24: a tap opens the list with the first hero preselected and moves the
                // highlight to the button under the list.
                if (GameView.instance.spriteManager.contains(x, y)) {
                    GameView.instance.spriteManager.setPageIndex(25);

                    GameView.instance.spriteManager.setBounds(160
                            + (this.frame.getSprites()[14].getWidth() + 50) * 3, 640, this.frame
                            .getSprites()[14].getWidth(), this.frame.getSprites()[14].getHeight());

                    this.state = 2;
                    this.selectedIndex = 0;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 25) {
                // Page 25: a tap queues placing that hero into cell 5 through actionPending and
                // moves the hint on to page 26 with text 10.
                if (GameView.instance.spriteManager.contains(x, y)) {


                    GameView.instance.cache.play(0);

                    GameView.instance.spriteManager.setPageIndex(26);
                    GameView.instance.spriteManager.setTextIndex(10);
                    GameView.instance.spriteManager.releaseHand();

                    this.actionPending = true;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 27) {
                // Pages 27 to 29 repeat the sequence for cell 3 with the second hero,
                // selectedIndex 1.
                if (GameView.instance.spriteManager.contains(x, y)) {
                    GameView.instance.spriteManager.setPageIndex(28);

                    GameView.instance.spriteManager.setBounds(600 - this.cursorCell % 3 * 160,
                            this.cursorCell / 3 * 90 + 170, this.frame.getSprites()[14].getWidth(), this.frame
                                    .getSprites()[14].getHeight());

                    this.menuType = 2;
                    this.state = 1;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 28) {
                if (GameView.instance.spriteManager.contains(x, y)) {
                    GameView.instance.spriteManager.setPageIndex(29);

                    GameView.instance.spriteManager.setBounds(160
                            + (this.frame.getSprites()[14].getWidth() + 50) * 3, 640, this.frame
                            .getSprites()[14].getWidth(), this.frame.getSprites()[14].getHeight());

                    this.state = 2;
                    this.selectedIndex = 1;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 29) {
                if (GameView.instance.spriteManager.contains(x, y)) {
                    GameView.instance.cache.play(0);

                    GameView.instance.spriteManager.setPageIndex(30);
                    GameView.instance.spriteManager.setTextIndex(11);
                    GameView.instance.spriteManager.releaseHand();

                    this.actionPending = true;
                }
            } else if ((GameView.instance.spriteManager.getPageIndex() == 31) &&
                    (GameView.instance.spriteManager.contains(x, y))) {
                GameView.instance.cache.play(0);

                GameView.instance.spriteManager.setPageIndex(32);

                GameView.instance.spriteManager.releaseHand();

                saveFormation();

                this.leaveRequested = true;
            }

        } else if (this.dialog.isVisible()) {
            // While the dialog is visible it takes all taps.
            switch (this.dialogMode) {
                // Mode 0 handles only button 0, which closes the prompt and returns to the grid.
                case 0:
                    if (this.dialog.handleTap(0, x, y)) {
                        this.dialog.reset();

                        this.state = 0;
                    }

                    break;
                // Mode 1: button 0 saves and then leaves, and button 1 leaves without saving. Both
                // set leaveRequested, so update switches the scene.
                case 1:
                    if (this.dialog.handleTap(0, x, y)) {
                        saveFormation();

                        this.dialog.reset();

                        this.leaveRequested = true;
                    } else if (this.dialog.handleTap(1, x, y)) {
                        this.state = 0;

                        this.dialog.reset();

                        this.leaveRequested = true;
                    }

            }

        } else {


            switch (this.state) {
                case 0:
                    // hitSlot sets cursorCell on a hit, so the menu opens for the tapped cell.
                    if (hitSlot(x, y)) {
                        if (TableCache.formationMatrix[(this.stageId - 1)][this.cursorCell] != 0) {
                            if (this.slotGrid[this.cursorCell][0] == 0) {
                                this.menuType = 2;
                            } else if (this.leaderId == this.slotGrid[this.cursorCell][0]) {
                                this.menuType = 3;
                            } else {
                                this.menuType = 4;
                            }
                            this.state = 1;
                        }
                    } else if ((x > 160 + (this.frame.getSprites()[14].getWidth() + 50) * 3) &&
                            (x < 160
                                    + (this.frame.getSprites()[14].getWidth() + 50) * 3
                                    + this.frame.getSprites()[14].getWidth()) && (y > 640)) {
                        showSaveDialog();
                    }

                    break;
                // Entry e spans y from top + e * h to top + (e + 1) * h and x from left to left +
                // w, the same geometry as drawMenu. A tap outside every entry leaves the menu
                // open, and menuIndex is reset to 0 after every tap.
                case 1:
                    switch (this.menuType) {
                        case 2:
                            if ((x > 600 - this.cursorCell % 3 * 160) &&
                                    (x < 600 - this.cursorCell % 3 * 160 + this.frame.getSprites()[14].getWidth()) && (y > this.cursorCell / 3 * 90 + 170) &&
                                    (y < this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight())) {
                                this.state = 2;

                                // When the sprite manager is at page 18 or 21, choosing this entry
                                // also preselects the first or second hero and moves the hint's
                                // page and bounds on.
                                if (GameView.instance.spriteManager.getPageIndex() == 18) {
                                    this.selectedIndex = 0;
                                    GameView.instance.spriteManager.setPageIndex(19);
                                    GameView.instance.spriteManager.setBounds(396, 133, 184, 36);
                                } else if (GameView.instance.spriteManager.getPageIndex() == 21) {
                                    this.selectedIndex = 1;
                                    GameView.instance.spriteManager.setPageIndex(22);
                                    GameView.instance.spriteManager.setBounds(396, 95, 184, 36);
                                }
                            } else if ((x > 600 - this.cursorCell % 3 * 160) &&
                                    (x < 600 - this.cursorCell % 3 * 160 + this.frame.getSprites()[14].getWidth()) &&
                                    (y > this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight()) &&
                                    (y < this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight() * 2)) {
                                this.state = 0;
                            }

                            break;
                        case 3:
                            if ((x > 600 - this.cursorCell % 3 * 160) &&
                                    (x < 600 - this.cursorCell % 3 * 160 + this.frame.getSprites()[14].getWidth()) && (y > this.cursorCell / 3 * 90 + 170) &&
                                    (y < this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight())) {
                                this.state = 2;
                            } else if ((x > 600 - this.cursorCell % 3 * 160) &&
                                    (x < 600 - this.cursorCell % 3 * 160 + this.frame.getSprites()[14].getWidth()) &&
                                    (y > this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight()) &&
                                    (y < this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight() * 2)) {
                                removeHero(this.cursorCell);
                            } else if ((x > 600 - this.cursorCell % 3 * 160) &&
                                    (x < 600 - this.cursorCell % 3 * 160 + this.frame.getSprites()[14].getWidth()) &&
                                    (y > this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight() * 2) &&
                                    (y < this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight() * 3)) {
                                this.state = 0;
                            }

                            break;
                        case 4:
                            if ((x > 600 - this.cursorCell % 3 * 160) &&
                                    (x < 600 - this.cursorCell % 3 * 160 + this.frame.getSprites()[14].getWidth()) && (y > this.cursorCell / 3 * 90 + 170) &&
                                    (y < this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight())) {
                                // Only the menu for a non-leader hero has this make-leader entry.
                                this.leaderId = this.slotGrid[this.cursorCell][0];

                                this.state = 0;
                            } else if ((x > 600 - this.cursorCell % 3 * 160) &&
                                    (x < 600 - this.cursorCell % 3 * 160 + this.frame.getSprites()[14].getWidth()) &&
                                    (y > this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight()) &&
                                    (y < this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight() * 2)) {
                                this.state = 2;
                            } else if ((x > 600 - this.cursorCell % 3 * 160) &&
                                    (x < 600 - this.cursorCell % 3 * 160 + this.frame.getSprites()[14].getWidth()) &&
                                    (y > this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight() * 2) && (y < this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                    .getHeight() * 3)) {
                                removeHero(this.cursorCell);
                            } else if ((x > 600 - this.cursorCell % 3 * 160) &&
                                    (x < 600 - this.cursorCell % 3 * 160 + this.frame.getSprites()[14].getWidth()) &&
                                    (y > this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight() * 3) &&
                                    (y < this.cursorCell / 3 * 90 + 170 + this.frame.getSprites()[14]
                                            .getHeight() * 4)) {
                                this.state = 0;
                            }
                    }
                    this.menuIndex = 0;

                    break;
                // The list arrows sit at x above 1170: y from 60 to 170 steps back and y from 550
                // to 660 steps forward, matching drawBobIcons(g, 1170, 60, 550). Both wrap around
                // the ends of the list.
                case 2:
                    if ((x > 1170) && (y > 60) && (y < 170)) {
                        this.selectedIndex -= 1;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = (this.heroOrder.length - 1);
                        }
                        if (this.selectedIndex > 8)
                            this.pageIndex = 1;
                        else
                            this.pageIndex = 0;
                    } else if ((x > 1170) && (y > 550) && (y < 660)) {
                        this.selectedIndex += 1;
                        if (this.selectedIndex > this.heroOrder.length - 1) {
                            this.selectedIndex = 0;
                        }
                        if (this.selectedIndex > 8)
                            this.pageIndex = 1;
                        else
                            this.pageIndex = 0;
                    } else if ((x > 160 + (this.frame.getSprites()[14].getWidth() + 50) * 3) &&
                            (x < 160
                                    + (this.frame.getSprites()[14].getWidth() + 50) * 3
                                    + this.frame.getSprites()[14].getWidth()) && (y > 640)) {
                        // In list mode, the button under the list places the current selection.
                        this.actionPending = true;
                    } else {
                        // Row i spans y from 120 + 55i to 175 + 55i and x from 800 to 1200, and a
                        // tap there selects and places at once. Worked: y 300 is row 3 (285 to
                        // 340), so on page 1 selectedIndex becomes 12. A row past the list's end
                        // is ignored but still ends the loop.
                        for (int i = 0; i < 9; i++) {
                            if ((x > 800) && (x < 1200) && (y > i * 55 + 120) &&
                                    (y < (i + 1) * 55 + 120)) {
                                if (this.pageIndex * 9 + i < this.heroOrder.length) {
                                    GameView.instance.cache.play(0);

                                    this.selectedIndex = (i + this.pageIndex * 9);

                                    this.actionPending = true;
                                }
                                break;
                            }
                        }
                    }
            }
        }
    }

    /**
     * Draws back to front: the screen, the list panel, the list rows, the grid's slot images, the
     * cursor and hero sprites, the detail panel, the list arrows and the button. The cell menu
     * (state 1 only) and the dialog come last, so they sit above the grid.
     */
    public void render(Graphics g) {
        this.frame.drawScreen(g);

        this.frame.drawPanel(g, 800, 120, 380, 495);

        drawSlots(g);

        drawBackgrounds(g);

        drawUnits(g);

        drawHeroPanel(g);

        this.frame.drawBobIcons(g, 1170, 60, 550);

        drawConfirmButton(g);
        switch (this.state) {
            case 1:
                drawMenu(g);
        }

        if (this.dialog.isVisible())
            drawDialog(g);
    }

    /**
     * drawSlots uses it to mark listed heroes that are already on the field.
     */
    public boolean containsHero(int id) {
        boolean ret = false;

        for (int i = 0; i < this.slotGrid.length; i++) {
            if (this.slotGrid[i][0] != id) {
                continue;
            }

            ret = true;

            break;
        }

        return ret;
    }

    /**
     * loadStageInfo reads stageId, so the constructor sets stageId first. loadHeroList runs before
     * initStageHeroes because the latter reads heroOrder, heroData and heroInfo at selectedIndex.
     */
    public void initFormation() {
        // copyStarRank and copyHeroDetail read these three tables. They are only loaded for the
        // duration of this method, so all copying must happen in loadHeroList and initStageHeroes.
        // Later code works only on the copies.
        TableCache.loadStarRanks();
        TableCache.loadHeroes();
        TableCache.loadSkills();

        this.state = 0;

        this.menuIndex = 0;

        this.banner = loadStageInfo();

        loadHeroList();

        initStageHeroes();

        TableCache.releaseStarRanks();
        TableCache.releaseHeroes();
        TableCache.releaseSkills();
    }

    /**
     * Mirrors onTouch's three modes. The tutorial accepts only DPAD_CENTER and ENTER and follows
     * the same page sequence, and an open dialog receives every key through handleKey before the
     * mode switch reads its selection.
     */
    public void onKey(int keyCode) {
        if (GameState.teachingIds[0] == 0) {
            if (GameView.instance.spriteManager.visible) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (GameView.instance.spriteManager.getPageIndex() == 22) {
                        GameView.instance.spriteManager.hide();

                        GameView.instance.spriteManager.setPageIndex(23);

                        GameView.instance.spriteManager.setBounds(160, 460, this.slotImage.getWidth(),
                                this.slotImage.getHeight());

                        this.cursorCell = 5;
                    } else if (GameView.instance.spriteManager.getPageIndex() == 26) {
                        GameView.instance.spriteManager.hide();

                        GameView.instance.spriteManager.setPageIndex(27);

                        GameView.instance.spriteManager.setBounds(600, 460, this.slotImage.getWidth(),
                                this.slotImage.getHeight());

                        this.cursorCell = 3;
                    } else if (GameView.instance.spriteManager.getPageIndex() == 30) {
                        GameView.instance.spriteManager.hide();

                        GameView.instance.spriteManager.setPageIndex(31);

                        GameView.instance.spriteManager.setBounds(160
                                + (this.frame.getSprites()[14].getWidth() + 50) * 3, 640, this.frame
                                .getSprites()[14].getWidth(), this.frame.getSprites()[14].getHeight());
                    }
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 23) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    GameView.instance.spriteManager.setPageIndex(24);

                    GameView.instance.spriteManager.setBounds(600 - this.cursorCell % 3 * 160,
                            this.cursorCell / 3 * 90 + 170, this.frame.getSprites()[14].getWidth(), this.frame
                                    .getSprites()[14].getHeight());

                    this.menuType = 2;
                    this.state = 1;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 24) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    GameView.instance.spriteManager.setPageIndex(25);

                    GameView.instance.spriteManager.setBounds(160
                            + (this.frame.getSprites()[14].getWidth() + 50) * 3, 640, this.frame
                            .getSprites()[14].getWidth(), this.frame.getSprites()[14].getHeight());

                    this.state = 2;
                    this.selectedIndex = 0;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 25) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    GameView.instance.cache.play(0);

                    GameView.instance.spriteManager.setPageIndex(26);
                    GameView.instance.spriteManager.setTextIndex(10);
                    GameView.instance.spriteManager.releaseHand();

                    this.actionPending = true;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 27) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    GameView.instance.spriteManager.setPageIndex(28);

                    GameView.instance.spriteManager.setBounds(600 - this.cursorCell % 3 * 160,
                            this.cursorCell / 3 * 90 + 170, this.frame.getSprites()[14].getWidth(), this.frame
                                    .getSprites()[14].getHeight());

                    this.menuType = 2;
                    this.state = 1;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 28) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    GameView.instance.spriteManager.setPageIndex(29);

                    GameView.instance.spriteManager.setBounds(160
                            + (this.frame.getSprites()[14].getWidth() + 50) * 3, 640, this.frame
                            .getSprites()[14].getWidth(), this.frame.getSprites()[14].getHeight());

                    this.state = 2;
                    this.selectedIndex = 1;
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 29) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    GameView.instance.cache.play(0);

                    GameView.instance.spriteManager.setPageIndex(30);
                    GameView.instance.spriteManager.setTextIndex(11);
                    GameView.instance.spriteManager.releaseHand();

                    this.actionPending = true;
                }
            } else if ((GameView.instance.spriteManager.getPageIndex() == 31) &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                GameView.instance.cache.play(0);

                GameView.instance.spriteManager.setPageIndex(32);

                GameView.instance.spriteManager.releaseHand();

                saveFormation();

                this.leaveRequested = true;
            }

        } else if (this.dialog.isVisible()) {
            this.dialog.handleKey(keyCode);

            switch (this.dialogMode) {
                // Mode 0: Back, centre and Enter all close the prompt and return to the grid.
                case 0:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            this.dialog.reset();

                            this.state = 0;
                            break;
                    }

                    break;
                // Mode 1: Back closes the dialog and stays on the screen. Centre and Enter leave
                // either way, saving only when the dialog's selection is 0.
                case 1:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            this.dialog.reset();

                            this.state = 0;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            switch (this.dialog.getSelection()) {
                                case 0:
                                    saveFormation();
                                    break;
                                case 1:
                                    this.state = 0;
                                    break;
                            }

                            this.leaveRequested = true;

                            this.dialog.reset();
                            break;
                    }
            }

        } else {


            // Grid state: Back opens the save dialog, and the arrows move the cursor only onto
            // cells the stage's matrix marks usable.
            switch (this.state) {
                case 0:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            showSaveDialog();
                            break;
                        // Worked: Up from cell 7 with cell 4 unusable scans cells 3, 4 and 5 and
                        // takes the first usable one.
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (this.cursorCell >= 3) {
                                int from = this.cursorCell;
                                this.cursorCell -= 3;
                                if (TableCache.formationMatrix[(this.stageId - 1)][this.cursorCell] == 0) {
                                    this.cursorCell = this.cursorCell / 3 * 3;
                                    for (int cell = this.cursorCell; cell < this.cursorCell + 3; cell++) {
                                        if (TableCache.formationMatrix[(this.stageId - 1)][cell] > 0) {
                                            this.cursorCell = cell;
                                            break;
                                        }
                                    }
                                    // a row with no usable cell keeps the cursor where it was
                                    if (TableCache.formationMatrix[(this.stageId - 1)][this.cursorCell] == 0)
                                        this.cursorCell = from;
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (this.cursorCell < 6) {
                                int from = this.cursorCell;
                                this.cursorCell += 3;
                                if (TableCache.formationMatrix[(this.stageId - 1)][this.cursorCell] == 0) {
                                    this.cursorCell = this.cursorCell / 3 * 3;
                                    for (int cell = this.cursorCell; cell < this.cursorCell + 3; cell++) {
                                        if (TableCache.formationMatrix[(this.stageId - 1)][cell] > 0) {
                                            this.cursorCell = cell;
                                            break;
                                        }
                                    }
                                    // a row with no usable cell keeps the cursor, and the save
                                    // button gets the focus as below the bottom row
                                    if (TableCache.formationMatrix[(this.stageId - 1)][this.cursorCell] == 0) {
                                        this.cursorCell = from;
                                        this.state = 3;
                                    }
                                }
                                break;
                            }
                            // below the bottom row the save button gets the focus
                            this.state = 3;
                            break;
                        // Columns are mirrored on screen, so Left moves to higher indexes: it
                        // scans from the next index to the row's end and takes the first usable
                        // cell. Cells 2, 5 and 8 are already leftmost and stay put. Example: from
                        // cell 3 with cell 4 unusable and cell 5 usable, the cursor goes to 5.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (this.cursorCell != 2 && this.cursorCell != 5 && this.cursorCell != 8) {
                                for (int i = this.cursorCell + 1; i < this.cursorCell / 3 * 3 + 3; i++) {
                                    if (TableCache.formationMatrix[(this.stageId - 1)][i] > 0) {
                                        this.cursorCell = i;
                                        break;
                                    }
                                }
                            }
                            break;
                        // Right scans lower indexes down to the row's start; cells 0, 3 and 6 are
                        // rightmost and stay put.
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (this.cursorCell != 0 && this.cursorCell != 3 && this.cursorCell != 6) {
                                for (int i = this.cursorCell - 1; i >= this.cursorCell / 3 * 3; i--) {
                                    if (TableCache.formationMatrix[(this.stageId - 1)][i] > 0) {
                                        this.cursorCell = i;
                                        break;
                                    }
                                }
                            }
                            break;
                        // Picks the menu size the same way as a tap on the cell.
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (this.slotGrid[this.cursorCell][0] == 0) {
                                this.menuType = 2;
                            } else if (this.leaderId == this.slotGrid[this.cursorCell][0]) {
                                this.menuType = 3;
                            } else {
                                this.menuType = 4;
                            }
                            this.state = 1;
                            break;
                    }

                    break;
                // Menu state: Up and Down keep menuIndex between 0 and menuType - 1, because
                // menuType equals the entry count. Centre or Enter runs the entry, after which
                // menuIndex goes back to 0.
                case 1:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            this.menuIndex = 0;
                            this.state = 0;
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (this.menuIndex > 0) {
                                this.menuIndex -= 1;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (this.menuIndex < this.menuType - 1) {
                                this.menuIndex += 1;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            switch (this.menuType) {
                                case 2:
                                    switch (this.menuIndex) {
                                        case 0:
                                            this.state = 2;

                                            if (GameView.instance.spriteManager.getPageIndex() == 18) {
                                                this.selectedIndex = 0;
                                                GameView.instance.spriteManager.setPageIndex(19);
                                                GameView.instance.spriteManager.setBounds(396, 133, 184, 36);
                                            } else if (GameView.instance.spriteManager.getPageIndex() == 21) {
                                                this.selectedIndex = 1;
                                                GameView.instance.spriteManager.setPageIndex(22);
                                                GameView.instance.spriteManager.setBounds(396, 95, 184, 36);
                                            }
                                            break;
                                        case 1:
                                            this.state = 0;
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (this.menuIndex) {
                                        case 0:
                                            this.state = 2;
                                            break;
                                        case 1:
                                            removeHero(this.cursorCell);

                                            this.state = 0;
                                            break;
                                        case 2:
                                            this.state = 0;
                                            break;
                                    }
                                    break;
                                case 4:
                                    switch (this.menuIndex) {
                                        case 0:
                                            this.leaderId = this.slotGrid[this.cursorCell][0];

                                            this.state = 0;
                                            break;
                                        case 1:
                                            this.state = 2;
                                            break;
                                        case 2:
                                            removeHero(this.cursorCell);

                                            this.state = 0;
                                            break;
                                        case 3:
                                            this.state = 0;
                                            break;
                                    }
                                    break;
                            }
                            this.menuIndex = 0;

                            break;
                    }

                    break;
                // List state: Back returns to the grid without placing. Up and Down wrap like the
                // arrow taps, and Centre or Enter queues the placement.
                case 2:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            this.state = 0;
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            this.selectedIndex -= 1;
                            if (this.selectedIndex < 0) {
                                this.selectedIndex = (this.heroOrder.length - 1);
                            }
                            if (this.selectedIndex > 8)
                                this.pageIndex = 1;
                            else
                                this.pageIndex = 0;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            this.selectedIndex += 1;
                            if (this.selectedIndex > this.heroOrder.length - 1) {
                                this.selectedIndex = 0;
                            }
                            if (this.selectedIndex > 8)
                                this.pageIndex = 1;
                            else
                                this.pageIndex = 0;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            this.actionPending = true;
                            break;
                    }

                    break;
                // Save-button focus: any arrow returns to the grid with cursorCell unchanged.
                case 3:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            this.state = 0;
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            this.state = 0;
                            break;
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            showSaveDialog();
                            break;
                    }
            }
        }
    }

    /**
     * Draws only the list positions on the current page, at row r = i - pageIndex * 9 with top y =
     * 122 + r * 55. Each row gets a highlight if selected, a badge at x 1100 if the hero is on the
     * field, and the name at 850 and "Lv" plus column 0 at 1000 in the hero's text colour.
     * Example: i = 10 on page 1 gives r = 1 and y = 177.
     */
    public void drawSlots(Graphics g) {
        for (int i = 0; i < this.heroOrder.length; i++) {
            if ((i >= (this.pageIndex + 1) * 9) || (i < this.pageIndex * 9))
                continue;
            if (i == this.selectedIndex) {
                g.setColor(3959689);

                g.fillRect(802, (i - this.pageIndex * 9) * 55 + 122, 376, 52);
            }

            if (containsHero(this.heroOrder[i] + 1)) {
                g.drawBitmap(this.badgeImage, 1100, (i - this.pageIndex * 9) * 55 + 122, 0);
            }

            DrawUtil.drawTextAligned(g, this.heroInfo[i].getName(), 850, (i - this.pageIndex * 9) * 55 + 130, this.heroData[i].getTextColor(), 32, true, 0, 1);

            DrawUtil.drawTextAligned(g, "Lv" + GameState.heroInfo[this.heroOrder[i]][0], 1000, (i - this.pageIndex * 9) * 55 + 130, this.heroData[i].getTextColor(), 32, true, 0, 0);
        }

        // The pointer is drawn only in list state, and not while the tutorial hint is visible or
        // active.
        switch (this.state) {
            case 2:
                if ((!GameView.instance.spriteManager.visible) && (!GameView.instance.spriteManager.active))
                    this.selector.draw(g, 900, (this.selectedIndex - this.pageIndex * 9) * 55 + 148);
        }
    }

    /**
     * Cell i accepts x in (580 - col * 220, 840 - col * 220) and y in (340 + row * 110, 470 + row
     * * 110), but only if the cell is usable. That area starts 20 px left of and 10 px above the
     * slot image's origin. Neighbouring areas overlap by 40 px across and 20 px down, and the loop
     * takes the lowest index. A hit also sets cursorCell.
     */
    public boolean hitSlot(int x, int y) {
        boolean ret = false;

        for (int i = 0; i < 9; i++) {
            if ((x > 580 - i % 3 * 220) &&
                    (x < 580 - i % 3 * 220 + 220 + 40) &&
                    (y > i / 3 * 110 + 340) &&
                    (y < i / 3 * 110 + 360 + 110) &&
                    (TableCache.formationMatrix[(this.stageId - 1)][i] > 0)) {
                this.cursorCell = i;

                ret = true;

                break;
            }

        }

        return ret;
    }

    /**
     * index is 0-based into TableCache.starRanks, which must be loaded. Six fields are copied so
     * the result stays valid after releaseStarRanks. The text colour is set from the range value,
     * and drawSlots uses it for name and level.
     */
    public ArmorData copyStarRank(int index) {
        ArmorData a = new ArmorData();

        a.setId(((ArmorData) TableCache.starRanks.elementAt(index)).getId());

        a.setLevel(((ArmorData) TableCache.starRanks.elementAt(index)).getLevel());

        a.setAttack(((ArmorData) TableCache.starRanks.elementAt(index)).getAttack());

        a.setCost(((ArmorData) TableCache.starRanks.elementAt(index)).getCost());

        a.setDefense(((ArmorData) TableCache.starRanks.elementAt(index)).getDefense());

        a.setRange(((ArmorData) TableCache.starRanks.elementAt(index)).getRange());

        a.setTextColor(a.getRange());

        return a;
    }

    /**
     * Frees every bitmap the screen loaded and nulls the fields, so render and the input handlers
     * cannot run afterwards. selector is released without a null check, so this runs once and only
     * after loadResources.
     */
    public void release() {
        if (this.frame != null) {
            this.frame.release();
        }


        this.selector.release();
        this.selector = null;

        if (this.cursor != null) {
            this.cursor.releaseBitmaps();
            this.cursor = null;
        }

        if (this.titleImage != null) {
            this.titleImage.recycle();
            this.titleImage = null;
        }

        if (this.saveButtonImage != null) {
            this.saveButtonImage.recycle();
            this.saveButtonImage = null;
        }

        if (this.cancelButtonImage != null) {
            this.cancelButtonImage.recycle();
            this.cancelButtonImage = null;
        }

        if (this.badgeImage != null) {
            this.badgeImage.recycle();
            this.badgeImage = null;
        }

        if (this.slotImage != null) {
            this.slotImage.recycle();
            this.slotImage = null;
        }

        if (this.levelImages != null) {
            for (int i = 0; i < this.levelImages.length; i++) {
                if (this.levelImages[i] != null) {
                    this.levelImages[i].recycle();
                    this.levelImages[i] = null;
                }
            }
            this.levelImages = null;
        }

        if (this.fieldSprites != null) {
            for (int i = 0; i < this.fieldSprites.length; i++) {
                if (this.fieldSprites[i] != null) {
                    this.fieldSprites[i].releaseBitmaps();
                    this.fieldSprites[i] = null;
                }
            }

            this.fieldSprites = null;
        }
    }

    /**
     * Each usable cell's slot image goes at (600 - col * 220, row * 110 + 350): cell 0 at
     * (600,350) and cell 8 at (160,570).
     */
    public void drawBackgrounds(Graphics g) {
        for (int i = 0; i < 9; i++)
            if (TableCache.formationMatrix[(this.stageId - 1)][i] > 0)
                g.drawBitmap(this.slotImage, 600 - i % 3 * 220, i / 3 * 110 + 350, 0);
    }

    /**
     * index is the hero's GameState.heroInfo row and also its index into TableCache.heroes. The
     * hero's skill id is 1-based into TableCache.skills, and both tables are loaded only during
     * initFormation.
     */
    public Hero copyHeroDetail(int index) {
        Hero h = new Hero();

        h.setId(((Hero) TableCache.heroes.elementAt(index)).getId());

        h.setName(((Hero) TableCache.heroes.elementAt(index)).getName());

        h.setRank(((Hero) TableCache.heroes.elementAt(index)).getRank());

        h.setExp(((Hero) TableCache.heroes.elementAt(index)).getExp());

        int skill = ((Hero) TableCache.heroes.elementAt(index)).getSkillId() - 1;

        h.setSkillName(((JobData) TableCache.skills.elementAt(skill)).getName());

        h.setSkillDesc(((JobData) TableCache.skills.elementAt(skill)).getDescription());

        return h;
    }

    /**
     * Runs once per tick. Leaving takes precedence and skips the blink timer. A pending placement
     * runs instead of the list animation and the dialog update for that tick.
     */
    public void update() {
        if (this.leaveRequested) {
            this.leaveRequested = false;

            // BattleScreen.menuIndex is set to 1 after the switch to scene 16.
            GameView.instance.switchScene(16);

            BattleScreen.menuIndex = 1;
        } else {
            if (this.actionPending) {
                this.actionPending = false;

                // Placement happens here, after input has returned, using the selectedIndex the
                // input left behind.
                placeHero(this.selectedIndex);
            } else {
                switch (this.state) {
                    case 2:
                        // The list arrow animation advances only while the list is active.
                        this.frame.advanceBob(true, true);
                        break;
                }

                if (this.dialog.isVisible()) {
                    this.dialog.update();
                }
            }
            this.blinkTimer += 1;
            if (this.blinkTimer >= 20)
                this.blinkTimer = 0;
        }
    }

    /**
     * Draws the cursor at the centre of cursorCell, except when the save button has the focus.
     * Sprites are drawn by stored position from 1 to 9, which is cell order, so lower rows are
     * drawn over upper ones. Each centre is the slot origin plus half the slot image's size.
     */
    public void drawUnits(Graphics g) {
        if (this.state != 3)
            this.cursor.drawAt(g, 600 - this.cursorCell % 3 * 220 + this.slotImage.getWidth() / 2, this.cursorCell / 3 * 110 + 350 + this.slotImage.getHeight() / 2);
        for (int i = 1; i < 10; i++) {
            for (int j = 0; j < this.fieldSprites.length; j++)
                if ((this.slotGrid[j][1] == i) && (this.fieldSprites[j] != null))
                    this.fieldSprites[j].drawAt(g, 600 - (this.slotGrid[j][1] - 1) % 3 * 220 + this.slotImage.getWidth() / 2, (this.slotGrid[j][1] - 1) / 3 * 110 + 350 + this.slotImage.getHeight() / 2);
        }
    }

    /**
     * Reads column 1 and returns true only when no cell is occupied; showSaveDialog uses it to
     * choose the dialog.
     */
    boolean allSlotsEmpty() {
        boolean ret = false;
        for (int i = 0; i < this.slotGrid.length; i++) {
            if (this.slotGrid[i][1] > 0) {
                return ret;
            }
        }
        ret = true;
        return ret;
    }

    /**
     * Loads the formations table, copies entry stageId - 1 and releases the table. The copy is
     * kept as banner and outlives the table.
     */
    public ArtData loadStageInfo() {
        TableCache.loadFormations();

        ArtData a = new ArtData();

        a.setId(((ArtData) TableCache.formations.elementAt(this.stageId - 1)).getId());

        a.setText(((ArtData) TableCache.formations.elementAt(this.stageId - 1)).getText());

        a.setX(((ArtData) TableCache.formations.elementAt(this.stageId - 1)).getX());

        a.setY(((ArtData) TableCache.formations.elementAt(this.stageId - 1)).getY());

        a.setWidth(((ArtData) TableCache.formations.elementAt(this.stageId - 1)).getWidth());

        a.setHeight(((ArtData) TableCache.formations.elementAt(this.stageId - 1)).getHeight());

        TableCache.releaseFormations();

        return a;
    }

    /**
     * The arrays are allocated before loadResources and initFormation, which fill them. stageId is
     * BattleScreen.selectedFormation + 1, and leaderId starts from the saved formation. In the
     * tutorial at page 21, construction moves the hint to page 22 with text 9 and logs a
     * TalkingData event for the beginner formation tutorial with empty parameters.
     */
    public FormationScreen() {
        this.dialog = new DialogView();

        this.slotGrid = new int[9][2];

        this.fieldSprites = new RoleSprite[9];

        this.fieldHeroData = new ArmorData[9];

        this.fieldHeroInfo = new Hero[9];

        this.stageId = (BattleScreen.selectedFormation + 1);

        this.leaderId = GameState.formation[1];

        loadResources();

        initFormation();

        if ((GameState.teachingIds[0] == 0) &&
                (GameView.instance.spriteManager.getPageIndex() == 21)) {
            GameView.instance.spriteManager.setPageIndex(22);

            GameView.instance.spriteManager.setTextIndex(9);

            TalkingDataGA.onEvent("新手教学排兵布阵", new HashMap<>());
        }
    }
}
