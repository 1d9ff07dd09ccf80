/*
 * Shows a roster screen that lists every hero with a level above zero, nine rows per page, sorted
 * by level and then rank, and a detail panel for the selected hero with stars, name, four stat
 * bars, skill text and an animated role sprite. Construction loads bitmaps, reads the cached
 * tables into parallel arrays indexed by roster position, and then releases the tables. Keys and
 * taps only set selection, tab and pending-exit flags. handleExit, called each frame, either
 * switches scene for one pending flag or runs the animation tick. The selection, page and built
 * heroes live in static fields that outlast one instance.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.ArmorData;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.JobData;
import android.tlcs.data.TableCache;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class FormationScreen2
{
    /**
     * Pending flags are set by input and consumed by handleExit one per call, in the order: menu,
     * stage, stage one, stage three, stage two.
     */
    boolean pendingStageOpen;
    boolean pendingMenuOpen;
    Bitmap tabIconThree;
    /**
     * Counts 0 to 12 in advanceBlink; the selected tab is drawn highlighted while this is below 6,
     * so it blinks with a 13-frame period.
     */
    int blinkFrame;
    int scrollOffset;
    PanelRenderer panel;
    Bitmap statIconOne;
    Bitmap statIconTwo;
    Bitmap statIconThree;
    Bitmap statIconFour;
    Bitmap tabIconOne;
    Bitmap tabIconTwo;
    Bitmap tabIconFour;
    Bitmap highlightIcon;
    Bitmap maxedIcon;
    /**
     * Position in the sorted roster, not a row of GameState.heroInfo. It is static and loadRoster
     * selects it again, so a new screen opens on the previous selection unless handleExit cleared
     * it.
     */
    public static int selectedIndex;
    /**
     * Roster page, 0 or 1; the input handlers set it to 1 exactly when selectedIndex is above 8.
     */
    public static int pageIndex;
    public static Hero[] units;
    int lastSelectedIndex;
    /**
     * Maps roster position to row of GameState.heroInfo and of TableCache.heroes; units,
     * unitProfiles and unitDescriptions use the same positions.
     */
    int[] rosterIndices;
    ArmorData[] unitProfiles;
    JobData[] unitDescriptions;
    RoleSprite roleView;
    /**
     * Counts animation ticks on which the role sprite reports finished; updateRoleView resets it
     * on each action change.
     */
    int roleTimer;
    /**
     * Per-stat reference values (150% of the selected hero's base values) used to scale the
     * progress bars and to show the maxed marker.
     */
    int[] statCaps;
    /**
     * Bottom tab 0 to 3: tab 0 opens scene 26, tab 1 scene 27, tab 2 scene 28, tab 3 leaves the
     * screen.
     */
    int selectedTab;
    boolean pendingStageOneOpen;
    boolean pendingStageTwoOpen;
    boolean pendingStageThreeOpen;
    
    public FormationScreen2() {
        // init loads assets and the roster before this check, so the panel sprites used to place
        // the guide already exist.
        this.init();
        // tutorial step: point at the second tab
        if (GameState.teachingIds[0] == 0 && GameView.instance.spriteManager.getPageIndex() == 54) {
            // Places the tutorial guide over the second tab: x = sprite-14 width + 50 + 160, the
            // same left edge handleTap and drawTabs use for tab 1.
            GameView.instance.spriteManager.setBounds(this.panel.getSprites()[14].getWidth() + 160 + 50, 640, this.panel.getSprites()[14].getWidth(), this.panel.getSprites()[14].getHeight());
            this.selectedTab = 1;
        }
    }
    
    /**
     * Normal key handling, reached only through onKey once the tutorial flag
     * GameState.teachingIds[0] is nonzero.
     */
    private void onKeyPressed(final int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back leaves to scene 1 when GameView.lastState is 1, otherwise to scene 14, the
                // same choice the fourth tab makes.
                if (GameView.lastState == 1) {
                    this.pendingMenuOpen = true;
                    break;
                }
                this.pendingStageOpen = true;
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // Stops at the last roster position, so pressing down on the last hero reselects
                // it and reloads its sprite.
                if (FormationScreen2.selectedIndex < this.rosterIndices.length - 1) {
                    ++FormationScreen2.selectedIndex;
                }
                // Page follows the index: positions 0 to 8 are page 0 and 9 and above page 1; for
                // example moving from 8 to 9 flips the list to page 1.
                if (FormationScreen2.selectedIndex > 8) {
                    FormationScreen2.pageIndex = 1;
                }
                else {
                    FormationScreen2.pageIndex = 0;
                }
                this.selectRole(FormationScreen2.selectedIndex);
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (FormationScreen2.selectedIndex > 0) {
                    --FormationScreen2.selectedIndex;
                    FormationScreen2.pageIndex = 0;
                }
                if (FormationScreen2.selectedIndex > 8) {
                    FormationScreen2.pageIndex = 1;
                }
                else {
                    FormationScreen2.pageIndex = 0;
                }
                this.selectRole(FormationScreen2.selectedIndex);
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Tabs do not wrap; blinkFrame resets so the new tab shows highlighted at once.
                if (this.selectedTab < 3) {
                    ++this.selectedTab;
                    this.blinkFrame = 0;
                    break;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (this.selectedTab > 0) {
                    --this.selectedTab;
                    this.blinkFrame = 0;
                    break;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                // Confirm only raises a flag; the scene change happens on the next handleExit
                // call.
                switch (this.selectedTab) {
                    case 0: {
                        this.pendingStageOneOpen = true;
                        break;
                    }
                    case 1: {
                        this.pendingStageThreeOpen = true;
                        break;
                    }
                    case 2: {
                        this.pendingStageTwoOpen = true;
                        break;
                    }
                    case 3: {
                        if (GameView.lastState == 1) {
                            this.pendingMenuOpen = true;
                            break;
                        }
                        this.pendingStageOpen = true;
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Must run while TableCache holds the star-rank, hero and skill tables: the three builders
     * read them, and they are released at the end. The code expects at least one hero with a level
     * above zero and selectedIndex within the roster, since selectRole indexes both arrays.
     */
    private void loadRoster() {
        TableCache.loadStarRanks();
        TableCache.loadHeroes();
        TableCache.loadSkills();
        int rosterCount = 0;
        // First pass only counts rows with a level above zero so the parallel arrays can be sized
        // exactly.
        for (int i = 0; i < GameState.heroInfo.length; ++i) {
            if (GameState.heroInfo[i][0] > 0) {
                ++rosterCount;
            }
        }
        this.rosterIndices = new int[rosterCount];
        FormationScreen2.units = new Hero[rosterCount];
        this.unitProfiles = new ArmorData[rosterCount];
        this.unitDescriptions = new JobData[rosterCount];
        final int[] levels = new int[rosterCount];
        final int[] rankIds = new int[rosterCount];
        int filled = 0;
        for (int j = 0; j < GameState.heroInfo.length; ++j) {
            if (GameState.heroInfo[j][0] > 0) {
                this.rosterIndices[filled] = j;
                levels[filled] = GameState.heroInfo[j][0];
                rankIds[filled] = GameState.heroInfo[j][1];
                ++filled;
            }
        }
        // sort by level, then by rank, highest first
        for (int j = 0; j < rosterCount - 1; ++j) {
            for (int k = j + 1; k < rosterCount; ++k) {
                final int swappedIndex = this.rosterIndices[j];
                final int swappedLevel = levels[j];
                final int swappedRank = rankIds[j];
                if (levels[k] > levels[j] || (levels[k] == levels[j] && rankIds[k] > rankIds[j])) {
                    this.rosterIndices[j] = this.rosterIndices[k];
                    this.rosterIndices[k] = swappedIndex;
                    levels[j] = levels[k];
                    levels[k] = swappedLevel;
                    rankIds[j] = rankIds[k];
                    rankIds[k] = swappedRank;
                }
            }
        }
        for (int j = 0; j < this.rosterIndices.length; ++j) {
            // The rank column is 1-based, so rank 1 reads row 0 of the star-rank table; likewise
            // the skill id is 1-based into the skills table.
            this.unitProfiles[j] = this.createProfile(GameState.heroInfo[this.rosterIndices[j]][1] - 1);
            FormationScreen2.units[j] = this.buildUnit(this.rosterIndices[j], this.unitProfiles[j]);
            this.unitDescriptions[j] = this.createDescription(FormationScreen2.units[j].getSkillId() - 1);
        }
        TableCache.releaseHeroes();
        TableCache.releaseStarRanks();
        TableCache.releaseSkills();
        // Rebuilds the sprite and stat caps for the kept selection, since roleView is only ever
        // set in selectRole.
        this.selectRole(FormationScreen2.selectedIndex);
    }
    
    private void tick() {
        if (this.panel != null) {
            // Passes the two indicator flags from scrollOffset and the page: the first needs a
            // page above 0, the second a page below 1.
            this.panel.advanceBob(this.scrollOffset > 8 && FormationScreen2.pageIndex > 0, this.scrollOffset > 8 && FormationScreen2.pageIndex < 1);
        }
        this.advanceBlink();
        this.updateRoleView();
    }
    
    /**
     * Cycles the sprite through actions 0, 1, 2 and back to 0. The timer is checked before it is
     * counted, so action 1 needs four finished ticks and actions 0 and 2 need one each before
     * switching.
     */
    private void updateRoleView() {
        if (this.roleView != null) {
            if (this.roleView.action == 0) {
                if (this.roleTimer >= 1) {
                    this.roleView.setAction(1);
                    this.roleTimer = 0;
                }
            }
            else if (this.roleView.action == 1) {
                if (this.roleTimer >= 4) {
                    this.roleView.setAction(2);
                    this.roleTimer = 0;
                }
            }
            else if (this.roleView.action == 2 && this.roleTimer >= 1) {
                this.roleView.setAction(0);
                this.roleTimer = 0;
            }
            if (this.roleView.isFinished()) {
                ++this.roleTimer;
            }
        }
    }
    
    /**
     * index is a row shared by TableCache.heroes and GameState.heroInfo. Template fields are
     * copied from the table row into a new Hero, so the cached entry is not modified.
     */
    public Hero buildUnit(final int index, final ArmorData armorData) {
        final Hero hero = new Hero();
        hero.setId(((Hero)TableCache.heroes.elementAt(index)).getId());
        hero.setName(((Hero)TableCache.heroes.elementAt(index)).getName());
        hero.setGrowthOne(((Hero)TableCache.heroes.elementAt(index)).getGrowthOne());
        hero.setGrowthTwo(((Hero)TableCache.heroes.elementAt(index)).getGrowthTwo());
        hero.setGrowthThree(((Hero)TableCache.heroes.elementAt(index)).getGrowthThree());
        hero.setGrowthFour(((Hero)TableCache.heroes.elementAt(index)).getGrowthFour());
        hero.setCategory(((Hero)TableCache.heroes.elementAt(index)).getCategory());
        hero.setSkillId(((Hero)TableCache.heroes.elementAt(index)).getSkillId());
        hero.setRoleType(((Hero)TableCache.heroes.elementAt(index)).getRoleType());
        hero.setModelId(((Hero)TableCache.heroes.elementAt(index)).getModelId());
        // Rank data is set before the growth scaling below, which reads getStatScale from the same
        // hero.
        hero.setRankId(armorData.getId());
        hero.setRankFactor(armorData.getRankFactor());
        hero.setNameColor(armorData.getColor());
        hero.setStarCount(armorData.getStarCount());
        // Integer scaling by tenths, truncating: growth 25 with a scale of 12 gives 25 * 12 / 10 =
        // 30.
        hero.setGrowthOne(hero.getGrowthOne() * hero.getStatScale() / 10);
        hero.setGrowthTwo(hero.getGrowthTwo() * hero.getStatScale() / 10);
        hero.setGrowthThree(hero.getGrowthThree() * hero.getStatScale() / 10);
        hero.setGrowthFour(hero.getGrowthFour() * hero.getStatScale() / 10);
        // Current stats come from columns 2 to 5 of the hero's saved row; column 0 is the level
        // shown in the list and column 1 the rank.
        hero.setStatOne(GameState.heroInfo[index][2]);
        hero.setStatTwo(GameState.heroInfo[index][3]);
        hero.setStatThree(GameState.heroInfo[index][4]);
        hero.setStatFour(GameState.heroInfo[index][5]);
        return hero;
    }
    
    public void init() {
        this.statCaps = new int[4];
        // loadAssets, which also loads the roster, needs statCaps to exist first because
        // loadRoster ends in selectRole.
        this.lastSelectedIndex = -2;
        this.loadAssets();
    }
    
    /**
     * index is a roster position; the role file name is looked up through rosterIndices, the stats
     * through units.
     */
    public void selectRole(final int index) {
        this.roleView = new RoleSprite(AssetLoader.loadRole("/" + GameConfig.roleNames[this.rosterIndices[index]] + ".role", 2));
        this.roleView.setAction(0);
        // Caps are 150% of the base value with integer division; base 200 gives a cap of 300.
        this.statCaps[0] = FormationScreen2.units[index].baseHp * 150 / 100;
        this.statCaps[1] = FormationScreen2.units[index].basePhysicalAttack * 150 / 100;
        this.statCaps[2] = FormationScreen2.units[index].baseMagicAttack * 150 / 100;
        this.statCaps[3] = FormationScreen2.units[index].baseAgility * 150 / 100;
    }
    
    public void handleConfirmTap(final int x, final int y) {
        // While the tutorial flag is zero, only a tap inside the guide's bounds on guide pages 54
        // or 61 counts; it advances the guide and queues the tab-1 scene or the stage exit.
        if (GameState.teachingIds[0] == 0) {
            if (GameView.instance.spriteManager.getPageIndex() == 54) {
                if (GameView.instance.spriteManager.contains(x, y)) {
                    GameView.instance.cache.playSound(0);
                    GameView.instance.spriteManager.releaseHand();
                    GameView.instance.spriteManager.setPageIndex(55);
                    this.pendingStageThreeOpen = true;
                }
            }
            else if (GameView.instance.spriteManager.getPageIndex() == 61 && GameView.instance.spriteManager.contains(x, y)) {
                GameView.instance.cache.playSound(0);
                GameView.instance.spriteManager.releaseHand();
                GameView.instance.spriteManager.setPageIndex(62);
                this.pendingStageOpen = true;
            }
        }
        else {
            this.handleTap(x, y);
        }
    }
    
    public void paint(final Graphics graphics) {
        this.drawScreen(graphics);
    }
    
    public void drawUnitName(final Graphics graphics, final int color) {
        // Name is drawn at (800, 190) in the rank color passed by drawScreen.
        DrawUtil.drawTextAligned(graphics, FormationScreen2.units[FormationScreen2.selectedIndex].getName(), 800, 190, color, 32, true, 0, 1);
    }
    
    /**
     * Draws four rows 60 pixels apart, each with an icon at x, the value text at x + 230, a bar 32
     * pixels lower and, when the value reaches its cap, a marker at x + 300.
     */
    public void drawStats(final Graphics graphics, final int statOne, final int statTwo, final int statThree, final int statFour, final int color, final int x, final int y) {
        DrawUtil.drawTextAligned(graphics, new StringBuilder(String.valueOf(statOne)).toString(), x + 230, y, color, 32, true, 0, 2);
        graphics.drawImage(this.statIconOne, x, y, 0);
        // Bar fill is a percent of the cap: stat 150 against a cap of 300 gives 50; a stat above
        // the cap gives more than 100.
        this.panel.drawProgressBar(graphics, x, y + 32, statOne * 100 / this.statCaps[0]);
        if (statOne >= this.statCaps[0]) {
            DrawUtil.drawBitmap(graphics, this.maxedIcon, x + 300, y + 6, 0);
        }
        DrawUtil.drawTextAligned(graphics, new StringBuilder(String.valueOf(statTwo)).toString(), x + 230, y + 60, color, 32, true, 0, 2);
        graphics.drawImage(this.statIconTwo, x, y + 60, 0);
        this.panel.drawProgressBar(graphics, x, y + 92, statTwo * 100 / this.statCaps[1]);
        if (statTwo >= this.statCaps[1]) {
            DrawUtil.drawBitmap(graphics, this.maxedIcon, x + 300, y + 66, 0);
        }
        DrawUtil.drawTextAligned(graphics, new StringBuilder(String.valueOf(statThree)).toString(), x + 230, y + 120, color, 32, true, 0, 2);
        graphics.drawImage(this.statIconThree, x, y + 120, 0);
        this.panel.drawProgressBar(graphics, x, y + 152, statThree * 100 / this.statCaps[2]);
        if (statThree >= this.statCaps[2]) {
            DrawUtil.drawBitmap(graphics, this.maxedIcon, x + 300, y + 126, 0);
        }
        DrawUtil.drawTextAligned(graphics, new StringBuilder(String.valueOf(statFour)).toString(), x + 230, y + 180, color, 32, true, 0, 2);
        graphics.drawImage(this.statIconFour, x, y + 180, 0);
        this.panel.drawProgressBar(graphics, x, y + 212, statFour * 100 / this.statCaps[3]);
        if (statFour >= this.statCaps[3]) {
            DrawUtil.drawBitmap(graphics, this.maxedIcon, x + 300, y + 186, 0);
        }
    }
    
    public void release() {
        // Only releases bitmaps; the static roster fields are cleared in handleExit instead.
        this.recycleBitmaps();
    }
    
    public void onKey(final int keyCode) {
        // Tutorial key path, matching handleConfirmTap: only center or enter on guide page 54 or
        // 61 acts, and every other key is ignored.
        if (GameState.teachingIds[0] == 0) {
            if (GameView.instance.spriteManager.getPageIndex() == 54) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    GameView.instance.cache.playSound(0);
                    GameView.instance.spriteManager.releaseHand();
                    GameView.instance.spriteManager.setPageIndex(55);
                    this.pendingStageThreeOpen = true;
                }
            }
            else if (GameView.instance.spriteManager.getPageIndex() == 61 && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                GameView.instance.cache.playSound(0);
                GameView.instance.spriteManager.releaseHand();
                GameView.instance.spriteManager.setPageIndex(62);
                this.pendingStageOpen = true;
            }
        }
        else {
            this.onKeyPressed(keyCode);
        }
    }
    
    /**
     * Hit zones are checked in order: four tabs along y > 640, the up arrow box, the down arrow
     * box, then the list rows. Each tab spans its button plus the 50-pixel gap after it, measured
     * from the width of sprite 14.
     */
    public void handleTap(final int x, final int y) {
        // Every tab bound is derived from panel sprite 14, so nothing is hit-tested without
        // sprites.
        if (this.panel.getSprites() == null) {
            return;
        }
        // With a sprite width of 150, the tab zones are x in (160, 360), (360, 560), (560, 760)
        // and (760, 960); an x exactly on a boundary hits none.
        if (x > 160 && x < this.panel.getSprites()[14].getWidth() + 50 + 160 && y > 640) {
            this.selectedTab = 0;
            this.blinkFrame = 0;
            this.pendingStageOneOpen = true;
            GameView.instance.cache.playSound(0);
        }
        else if (x > this.panel.getSprites()[14].getWidth() + 50 + 160 && x < (this.panel.getSprites()[14].getWidth() + 50) * 2 + 160 && y > 640) {
            this.selectedTab = 1;
            this.blinkFrame = 0;
            this.pendingStageThreeOpen = true;
            GameView.instance.cache.playSound(0);
        }
        else if (x > (this.panel.getSprites()[14].getWidth() + 50) * 2 + 160 && x < (this.panel.getSprites()[14].getWidth() + 50) * 3 + 160 && y > 640) {
            this.selectedTab = 2;
            this.blinkFrame = 0;
            this.pendingStageTwoOpen = true;
            GameView.instance.cache.playSound(0);
        }
        else if (x > (this.panel.getSprites()[14].getWidth() + 50) * 3 + 160 && x < (this.panel.getSprites()[14].getWidth() + 50) * 4 + 160 && y > 640) {
            this.selectedTab = 3;
            this.blinkFrame = 0;
            if (GameView.lastState == 1) {
                this.pendingMenuOpen = true;
            }
            else {
                this.pendingStageOpen = true;
            }
            GameView.instance.cache.playSound(0);
        }
        else if (x > 40 && x < 150 && y > 60 && y < 170) {
            if (FormationScreen2.selectedIndex > 0) {
                --FormationScreen2.selectedIndex;
                FormationScreen2.pageIndex = 0;
            }
            if (FormationScreen2.selectedIndex > 8) {
                FormationScreen2.pageIndex = 1;
            }
            else {
                FormationScreen2.pageIndex = 0;
            }
            this.selectRole(FormationScreen2.selectedIndex);
        }
        else if (x > 40 && x < 150 && y > 550 && y < 660) {
            if (FormationScreen2.selectedIndex < this.rosterIndices.length - 1) {
                ++FormationScreen2.selectedIndex;
            }
            if (FormationScreen2.selectedIndex > 8) {
                FormationScreen2.pageIndex = 1;
            }
            else {
                FormationScreen2.pageIndex = 0;
            }
            this.selectRole(FormationScreen2.selectedIndex);
        }
        else {
            // rows of the roster list, nine per page
            for (int i = 0; i < 9; ++i) {
                if (x > 120 && x < 460 && y > i * 54 + 120 && y < (i + 1) * 54 + 120) {
                    if (FormationScreen2.pageIndex * 9 + i < this.rosterIndices.length) {
                        this.selectRole(FormationScreen2.selectedIndex = i + FormationScreen2.pageIndex * 9);
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Draw order sets layering: background and list panel first, then header, name, stats, skill
     * text and role sprite, then the list rows, the arrow icons and the tabs on top. Needs the
     * roster loaded and roleView set.
     */
    public void drawScreen(final Graphics graphics) {
        this.panel.drawScreen(graphics);
        this.panel.drawPanel(graphics, 120, 120, 340, 486);
        this.drawHeader(graphics, this.unitProfiles[FormationScreen2.selectedIndex].getStarCount());
        this.drawUnitName(graphics, this.unitProfiles[FormationScreen2.selectedIndex].getColor());
        this.drawStats(graphics, FormationScreen2.units[FormationScreen2.selectedIndex].getStatOne(), FormationScreen2.units[FormationScreen2.selectedIndex].getStatTwo(), FormationScreen2.units[FormationScreen2.selectedIndex].getStatThree(), FormationScreen2.units[FormationScreen2.selectedIndex].getStatFour(), this.unitProfiles[FormationScreen2.selectedIndex].getColor(), 800, 250);
        this.drawUnitDetails(graphics);
        this.roleView.drawAt(graphics, 620, 440);
        this.drawRosterList(graphics);
        this.panel.drawBobIcons(graphics, 40, 60, 550);
        this.drawTabs(graphics);
    }
    
    public void drawHeader(final Graphics graphics, final int starCount) {
        // Draws starCount copies of a panel sprite starting at (600, 120).
        this.panel.drawCountSprites(graphics, starCount, 600, 120, 8);
    }
    
    /**
     * Copies one star-rank table row, 0-based index, into a new object; the display color starts
     * as the row's base color.
     */
    public ArmorData createProfile(final int index) {
        final ArmorData starRank = new ArmorData();
        starRank.setId(((ArmorData)TableCache.starRanks.elementAt(index)).getId());
        starRank.setStarCount(((ArmorData)TableCache.starRanks.elementAt(index)).getStarCount());
        starRank.setRankFactor(((ArmorData)TableCache.starRanks.elementAt(index)).getRankFactor());
        starRank.setBonus(((ArmorData)TableCache.starRanks.elementAt(index)).getBonus());
        starRank.setLevelLimit(((ArmorData)TableCache.starRanks.elementAt(index)).getLevelLimit());
        starRank.setBaseColor(((ArmorData)TableCache.starRanks.elementAt(index)).getBaseColor());
        starRank.setColor(starRank.getBaseColor());
        return starRank;
    }
    
    /**
     * Runs every frame. At most one pending flag is handled per call, and a scene switch replaces
     * the tick for that frame. Only the two exits clear the static roster, page and selection; the
     * tab scenes keep them so this screen can reopen on the same hero.
     */
    public void handleExit() {
        if (this.pendingMenuOpen) {
            this.pendingMenuOpen = false;
            FormationScreen2.units = null;
            FormationScreen2.pageIndex = 0;
            FormationScreen2.selectedIndex = 0;
            GameView.instance.switchScene(1);
        }
        else if (this.pendingStageOpen) {
            this.pendingStageOpen = false;
            FormationScreen2.units = null;
            FormationScreen2.pageIndex = 0;
            FormationScreen2.selectedIndex = 0;
            GameView.instance.switchScene(14);
        }
        else if (this.pendingStageOneOpen) {
            this.pendingStageOneOpen = false;
            GameView.instance.switchScene(26);
        }
        else if (this.pendingStageThreeOpen) {
            this.pendingStageThreeOpen = false;
            GameView.instance.switchScene(27);
        }
        else if (this.pendingStageTwoOpen) {
            this.pendingStageTwoOpen = false;
            GameView.instance.switchScene(28);
        }
        else {
            this.tick();
        }
    }
    
    public void drawRosterList(final Graphics graphics) {
        for (int i = 0; i < this.rosterIndices.length; ++i) {
            // Draws only the nine positions of the current page; for example position 10 on page 1
            // is row 1 and its text is at y = 1 * 54 + 125 = 179.
            if (i < (FormationScreen2.pageIndex + 1) * 9 && i >= FormationScreen2.pageIndex * 9) {
                if (i == FormationScreen2.selectedIndex) {
                    graphics.setColor(3959689);
                    graphics.fillRect(122, (i - FormationScreen2.pageIndex * 9) * 54 + 123, 335, 40);
                }
                // The hero id is 1-based into heroInfo, so the highlight icon appears when column
                // 6 of that hero's row is above zero.
                if (GameState.heroInfo[FormationScreen2.units[i].getId() - 1][6] > 0) {
                    graphics.drawImage(this.highlightIcon, 400, (i - FormationScreen2.pageIndex * 9) * 54 + 121, 0);
                }
                DrawUtil.drawTextAligned(graphics, FormationScreen2.units[i].getName(), 170, (i - FormationScreen2.pageIndex * 9) * 54 + 125, this.unitProfiles[i].getColor(), 32, true, 0, 1);
                DrawUtil.drawTextAligned(graphics, "Lv" + GameState.heroInfo[FormationScreen2.units[i].getId() - 1][0], 330, (i - FormationScreen2.pageIndex * 9) * 54 + 125, this.unitProfiles[i].getColor(), 32, true, 0, 0);
            }
        }
    }
    
    /**
     * Copies id, name and description from a 0-based row of the cached skills table into a new
     * object.
     */
    public JobData createDescription(final int index) {
        final JobData skill = new JobData();
        skill.setId(((JobData)TableCache.skills.elementAt(index)).getId());
        skill.setName(((JobData)TableCache.skills.elementAt(index)).getName());
        skill.setDescription(((JobData)TableCache.skills.elementAt(index)).getDescription());
        return skill;
    }
    
    public void advanceBlink() {
        ++this.blinkFrame;
        if (this.blinkFrame > 12) {
            this.blinkFrame = 0;
        }
    }
    
    public void drawUnitDetails(final Graphics graphics) {
        // Skill name at (800, 500) with the description wrapped below it from (540, 532).
        DrawUtil.drawTextAligned(graphics, this.unitDescriptions[FormationScreen2.selectedIndex].getName(), 800, 500, 16777215, 32, false, 0, 1);
        DrawUtil.drawWrappedText(graphics, this.unitDescriptions[FormationScreen2.selectedIndex].getDescription(), 540, 532, 240, 32, 16777215, 32, false, 0);
    }
    
    /**
     * Loads bitmaps before the roster so the panel exists. It then adjusts the tutorial guide:
     * page 60 moves on to 61 and points at the fourth tab, and page 43 moves on to 44. Both
     * preselect tab 3, the exit tab.
     */
    public void loadAssets() {
        this.panel = new PanelRenderer("b13");
        this.statIconOne = BitmapLoader.loadBitmap("/font/zi_10.png");
        this.statIconTwo = BitmapLoader.loadBitmap("/font/zi_11.png");
        this.statIconThree = BitmapLoader.loadBitmap("/font/zi_12.png");
        this.statIconFour = BitmapLoader.loadBitmap("/font/zi_13.png");
        this.tabIconThree = BitmapLoader.loadBitmap("/font/zi_34.png");
        this.tabIconTwo = BitmapLoader.loadBitmap("/font/zi_36.png");
        this.tabIconOne = BitmapLoader.loadBitmap("/font/zi_77.png");
        this.tabIconFour = BitmapLoader.loadBitmap("/font/zi_3.png");
        this.highlightIcon = BitmapLoader.loadBitmap("/gui/u_31.png");
        this.maxedIcon = BitmapLoader.loadBitmap("/font/u_54.png");
        this.scrollOffset = 0;
        this.blinkFrame = 0;
        this.loadRoster();
        // tutorial steps: point at the last tab
        if (GameState.teachingIds[0] == 0) {
            if (GameView.instance.spriteManager.getPageIndex() == 60) {
                GameView.instance.spriteManager.setPageIndex(61);
                GameView.instance.spriteManager.setBounds((this.panel.getSprites()[14].getWidth() + 50) * 3 + 160, 640, this.panel.getSprites()[14].getWidth(), this.panel.getSprites()[14].getHeight());
                this.selectedTab = 3;
            }
            else if (GameView.instance.spriteManager.getPageIndex() == 43) {
                GameView.instance.spriteManager.setPageIndex(44);
                this.selectedTab = 3;
            }
        }
    }
    
    public void drawTabs(final Graphics graphics) {
        for (int i = 0; i < 4; ++i) {
            // Tab i is drawn at x = 160 + i * (w + 50), y = 640, where w is the width of sprite
            // 14; the same formula drives handleTap and the tutorial bounds.
            this.panel.drawStateButton(graphics, (this.panel.getSprites()[14].getWidth() + 50) * i + 160, 640, 2, this.selectedTab == i && this.blinkFrame < 6);
        }
        // Each icon is centered in its tab: with w = 150 and a 100-pixel icon, the first icon is
        // at x = 25 + 160 = 185 and the third at 185 + 2 * 200 = 585.
        graphics.drawImage(this.tabIconOne, (this.panel.getSprites()[14].getWidth() - this.tabIconOne.getWidth()) / 2 + 160, (this.panel.getSprites()[14].getHeight() - this.tabIconOne.getHeight()) / 2 + 640, 0);
        graphics.drawImage(this.tabIconTwo, (this.panel.getSprites()[14].getWidth() - this.tabIconTwo.getWidth()) / 2 + 160 + (this.panel.getSprites()[14].getWidth() + 50), (this.panel.getSprites()[14].getHeight() - this.tabIconTwo.getHeight()) / 2 + 640, 0);
        graphics.drawImage(this.tabIconThree, (this.panel.getSprites()[14].getWidth() - this.tabIconThree.getWidth()) / 2 + 160 + (this.panel.getSprites()[14].getWidth() + 50) * 2, (this.panel.getSprites()[14].getHeight() - this.tabIconThree.getHeight()) / 2 + 640, 0);
        graphics.drawImage(this.tabIconFour, (this.panel.getSprites()[14].getWidth() - this.tabIconFour.getWidth()) / 2 + 160 + (this.panel.getSprites()[14].getWidth() + 50) * 3, (this.panel.getSprites()[14].getHeight() - this.tabIconFour.getHeight()) / 2 + 640, 0);
    }
    
    /**
     * Each bitmap is recycled and then nulled, so a second call skips it; the panel is released
     * whenever present but is not nulled.
     */
    public void recycleBitmaps() {
        if (this.panel != null) {
            this.panel.release();
        }
        if (this.statIconOne != null) {
            this.statIconOne.recycle();
            this.statIconOne = null;
        }
        if (this.statIconThree != null) {
            this.statIconThree.recycle();
            this.statIconThree = null;
        }
        if (this.statIconTwo != null) {
            this.statIconTwo.recycle();
            this.statIconTwo = null;
        }
        if (this.statIconFour != null) {
            this.statIconFour.recycle();
            this.statIconFour = null;
        }
        if (this.tabIconThree != null) {
            this.tabIconThree.recycle();
            this.tabIconThree = null;
        }
        if (this.tabIconTwo != null) {
            this.tabIconTwo.recycle();
            this.tabIconTwo = null;
        }
        if (this.tabIconOne != null) {
            this.tabIconOne.recycle();
            this.tabIconOne = null;
        }
        if (this.tabIconFour != null) {
            this.tabIconFour.recycle();
            this.tabIconFour = null;
        }
        if (this.highlightIcon != null) {
            this.highlightIcon.recycle();
            this.highlightIcon = null;
        }
        if (this.maxedIcon != null) {
            this.maxedIcon.recycle();
            this.maxedIcon = null;
        }
    }
}
