/*
 * Runs one turn-based battle screen. It builds the hero list from saved hero data and the enemy
 * list from either a stage formation or a stored arena challenger. Each frame it then drives
 * rounds, turns, consumable skills, hp totals and the end-of-battle panels. update is the single
 * driver: it first consumes one pending flag set by onTouch or onKeyDown, and otherwise runs
 * updateRound, useSkill, updateTurn and updateSkillFlash while no result is decided. Heroes and
 * enemies live in the static vectors heroUnits and battleUnits, and a per-round turnQueue sorted
 * by speed decides who acts next. checkBattleEnd and finishBattle write rewards, honor and
 * progression into GameState and GameConfig, and release or releaseForExit recycle the bitmaps
 * that loadImages loads.
 */
package android.tlcs.battle2;

import android.graphics.Bitmap;
import android.tlcs.battle.BattleUnit;
import android.tlcs.data.Arena;
import android.tlcs.data.ArtData;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Item;
import android.tlcs.data.Screen;
import android.tlcs.data.TableCache;
import android.tlcs.dialog.DialogFrame;
import android.tlcs.dialog.DialogView;
import android.tlcs.dialog.QuestScreen;
import android.tlcs.dialog.RewardDialog;
import android.tlcs.dialog.TowerScreen;
import android.tlcs.log.Logger;
import android.tlcs.logic.LevelSystem;
import android.tlcs.main.GameView;
import android.tlcs.main.TLCSActivity;
import android.tlcs.game.GameConstants;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.tlcs.timer.Countdown;
import android.tlcs.timer.TimerPool;
import android.tlcs.battle3.Hero;
import android.tlcs.battle3.Monster;
import android.view.KeyEvent;

import engine.ui.graphics.Graphics;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Vector;

public class BattleScene {
    /**
     * Skill artwork shared statically so showSkillBanner can load it and drawSkillName can draw
     * and recycle it; skillIcon also carries the sliding skill name used by useSkill and
     * updateSkillFlash.
     */
    static Bitmap skillBanner;
    static Bitmap skillIcon;
    static int skillBannerIndex;
    static int skillIconIndex;
    /**
     * skillAnim times how long a banner stays up and the mid-screen pause of the sliding skill
     * name; turnAnim is the timer that updateUnits ticks before moving any unit.
     */
    static Countdown skillAnim;
    static Countdown turnAnim;
    /**
     * Frames passed to playerAction between two units' turns: resetRound sets it to 2 and
     * enableFastMode sets it to 0.
     */
    public static int turnDelay = 1;
    public static int defaultSpacingX = 50;
    public static int defaultSpacingY = 25;
    /**
     * heroUnits holds Hero objects sorted by formation slot. battleUnits holds the enemies, either
     * Monster objects or arena BattleUnit objects, which every loop tells apart with instanceof.
     */
    public static Vector heroUnits;
    public static Vector battleUnits;
    /**
     * Centre points (x, y) of the nine player cells, nine enemy cells and six reserve cells.
     * initBattle fills them and clearBattle sets them to null.
     */
    public static int[][] playerSlots;
    public static int[][] enemySlots;
    public static int[][] reserveSlots;
    /**
     * Set by exitBattle when the player leaves to adjust the formation.
     */
    public static boolean battleOver;
    public static Bitmap bloodBarFull;
    public static Bitmap bloodBarEmpty;
    public static Bitmap angerBarFull;
    public static Bitmap angerBarEmpty;
    public static int[] rowOrder = new int[]{1, 0, 2};
    /**
     * Rage a unit gains by landing a normal attack, and by being hit (help page: 50 and 25).
     */
    public static int playerRageGain = 50;
    public static int enemyRageGain = 25;
    Bitmap vsImage;
    Bitmap hpBarBg;
    Bitmap hpBar;
    Bitmap numberImage;
    Bitmap separatorImage;
    Bitmap bottomBarImage;
    Bitmap button8Image;
    Bitmap button32Image;
    Bitmap button32bImage;
    Bitmap jbzImage;
    Bitmap backgroundImage;
    Bitmap roundImage;
    /**
     * Requests set by the input handlers and consumed by update, one per frame, in the order
     * resultDone, exit, finish, adjustFormation, replay.
     */
    boolean exitFlag;
    boolean finishFlag;
    boolean resultDoneFlag;
    boolean adjustFormationFlag;
    boolean replayFlag;
    /**
     * autoMode is turned on from the gold dialog through key input and switched off again by
     * tickAutoMode; autoTimer also drives the blinking in drawSkillBar.
     */
    boolean autoMode;
    int autoTimer;
    RewardDialog battleMenu;
    Bitmap[] skillButtons;
    Bitmap[] skillButtonGlows;
    /**
     * Result panel page: 0 shows experience gained and 1 shows level-ups. prepareResult resets it
     * to 0.
     */
    int resultPage;
    Bitmap[] winFaces;
    int winFaceCount;
    Bitmap[] levelUpFaces;
    int levelUpCount;
    Bitmap faceFrame;
    /**
     * Totals that updateHpTotals recomputes from every unit's current and max hp; drawHpBars and
     * the star icons read them.
     */
    int playerHp;
    int enemyHpTotal;
    int playerMaxHp;
    int enemyMaxHp;
    /**
     * expGains matches winFaces by index; each levelFaceData entry holds the hero id and the
     * levels gained for the face at the same index of levelUpFaces.
     */
    int[] expGains;
    int[][] levelFaceData;
    /**
     * Indexed by GameConfig.chapter - 1, so areaIndex is 1-based. The arena always loads the
     * last one.
     */
    String[] bgNames = new String[]{"huangfeimuyuan", "jireshamo", "heianzhaozhe", "binfengshanmai", "shengyuan"};
    String[] skillButtonNames = new String[]{"fftb_zysp", "ffjn_lxzp", "ffjn_xysyc", "ffjn_tszg"};
    public Bitmap pointerImage;
    /**
     * 0 fights the stage formation; any n > 0 fights arena challenger n - 1 and turns on arena
     * mode.
     */
    private int stageIndex;
    /**
     * Units still to act this round, fastest first; the head is the unit acting now.
     */
    private Vector turnQueue;
    /**
     * True means the next updateRound call starts a new round.
     */
    private boolean firstTurn = true;
    /**
     * Set when 1000 coins are paid for fast mode; checkBattleEnd turns it into fast mode once the
     * current turn is over.
     */
    private boolean goldFlag;
    /**
     * Index into buttonPositions: 0 to 3 are the consumable skill buttons and 4 is the fast-mode
     * button on the bottom bar.
     */
    public int selectedSkill;
    /**
     * playerAction spaces out turns. enemyAction is started for one unit of time at each round
     * start, and updateTurn waits until it has finished.
     */
    Countdown playerAction;
    Countdown enemyAction;
    DialogFrame statusPanel;
    DialogView cardPanel;
    public final int maxUnits = 30;
    public final int screenWidthRef = 190;
    /**
     * [0] means player hp fell below half and below the enemies' total; [1] means a hero has
     * fallen. updateStatusIcons sets them and only resetRound clears them, so they stay set for
     * the rest of the battle.
     */
    private boolean[] roundFlags = new boolean[2];
    private RoleSprite[] starSprites;
    private int roundCount;
    /**
     * One row per skill button, each with four stages. [0] means chosen this turn, [1] active, [2]
     * name still to show and [3] effect applied and playing. useSkillButton sets [0],
     * checkBattleEnd moves it to [1] and [2], useSkill clears [2] and sets [3], and
     * drawSkillEffects clears [1] and [3] when the effect ends.
     */
    private boolean[][] skillStates;
    private boolean playerTurnFlag;
    /**
     * Set at each round start outside fast mode and cleared when skill 0 is chosen, so skill 0 can
     * be chosen at most once per round.
     */
    private boolean skillReady;
    /**
     * Indexes into GameState.props for the counts shown under skill buttons 0 to 3; they match the
     * props that useSkillButton spends.
     */
    private int[] skillSlotIds = new int[]{23, 7, 8, 22};
    /**
     * x of the right edge of the sliding skill name. skillFlashOn stays true while the name moves,
     * and skillFlashHalf is set once it has paused at mid-screen.
     */
    private int skillFlashX;
    private boolean skillFlashOn;
    private boolean skillFlashHalf;
    /**
     * While true, update skips all battle logic so the tutorial pages can run.
     */
    boolean tutorialActive;
    boolean menuOpen = false;
    /**
     * Pointer positions for selectedSkill 0 to 4, drawn by drawSkillBar.
     */
    public final int[][] buttonPositions = new int[][]{{72, 630}, {227, 630}, {382, 630}, {537, 630}, {750, 630}};

    public BattleScene(int stage) {
        this.stageIndex = stage;
        // arenaMode must be set before loadImages and initBattle, which read it to choose the
        // background and the enemy source.
        GameConfig.arenaMode = stage > 0;
        heroUnits = new Vector();
        battleUnits = new Vector();
        this.turnQueue = new Vector();
        playerSlots = new int[9][2];
        enemySlots = new int[9][2];
        reserveSlots = new int[6][2];
        // All four timers come from TimerPool; release marks each of them released.
        this.playerAction = TimerPool.createTimer();
        this.enemyAction = TimerPool.createTimer();
        skillAnim = TimerPool.createTimer();
        turnAnim = TimerPool.createTimer();
        this.statusPanel = new DialogFrame();
        this.cardPanel = new DialogView();
        this.loadImages();
        this.initBattle();
        // The tutorial starts only in a battle outside the arena while teachingIds[1] is 0 and the
        // sprite manager is on page 0. tutorialActive then holds update until onTouch or onKeyDown
        // completes the tutorial.
        if (GameState.teachingIds[1] == 0 && GameView.instance.spriteManager.getPageIndex() == 0 && !GameConfig.arenaMode) {
            GameView.instance.spriteManager.setTextIndex(27);
            this.tutorialActive = true;
            HashMap map = new HashMap();
            TalkingDataGA.onEvent("\u65b0\u624b\u6559\u5b66\u5f00\u59cb\u6218\u6597", map);
        }

    }

    /**
     * The null checks make a repeated call do nothing; drawSkillName calls this once skillAnim has
     * finished.
     */
    public static void recycleSkillBitmaps() {
        if (skillBanner != null) {
            skillBanner.recycle();
            skillBanner = null;
        }

        if (skillIcon != null) {
            skillIcon.recycle();
            skillIcon = null;
        }

    }

    /**
     * Clears every result row and name first, so heroes no longer fielded leave no stale entry,
     * then stores each hero's id and name in sorted order. Row i of heroResults belongs to element
     * i of heroUnits, so the hero count must not exceed heroNames.length. prepareResult and
     * recordHeroResult read these rows later.
     */
    private void logUnits() {
        Logger.logMessage("");
        Logger.logMessage("[--\u6d88\u606f--]\u5f00\u59cb\u8bb0\u5f55\u4e0a\u9635\u82f1\u96c4...");

        for (int i = 0; i < GameConfig.heroNames.length; ++i) {
            GameConfig.heroNames[i] = "";
            GameConfig.heroResults[i][0] = 0;
            GameConfig.heroResults[i][1] = 0;
            GameConfig.heroResults[i][2] = 0;
        }

        for (int i = 0; i < heroUnits.size(); ++i) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            GameConfig.heroResults[i][0] = hero.stats.id;
            GameConfig.heroNames[i] = hero.stats.name;
            Logger.logMessage("[\u4e0a\u9635\u82f1\u96c4]ID:" + hero.stats.id + ",\u540d\u79f0" + hero.stats.name);
        }

        Logger.logMessage("[--\u6d88\u606f--]\u5f00\u59cb\u8bb0\u5f55\u4e0a\u9635\u82f1\u96c4\u5b8c\u6bd5!");
    }

    /**
     * Moves the skill name 30 pixels per frame, but only while skillAnim is finished. When the
     * right edge passes (Screen.width + iconWidth) / 2 the name is centred, and
     * skillAnim.start(10) pauses it once. When the edge passes Screen.width + iconWidth the name
     * is fully off-screen and the flash ends, which lets useSkill apply the effect. Example: width
     * 1280 and icon 400 pause at x 870, the first multiple of 30 above 840, and end at 1710.
     */
    private void updateSkillFlash() {
        if (this.skillFlashOn && skillAnim.finished) {
            this.skillFlashX += 30;
            if (this.skillFlashX > (Screen.width + skillIcon.getWidth()) / 2) {
                if (!this.skillFlashHalf) {
                    this.skillFlashHalf = true;
                    skillAnim.start(10);
                }

                if (this.skillFlashX > Screen.width + skillIcon.getWidth()) {
                    this.skillFlashHalf = false;
                    this.skillFlashOn = false;
                    this.skillFlashX = 0;
                }
            }
        }

    }

    /**
     * Opens dialog 027 with a PurchaseCallback bound to this scene; reached from a confirmed card
     * panel of kind 88.
     */
    private void showBuyDialog() {
        GameView.instance.showDialog("027", new PurchaseCallback(this));
    }

    /**
     * While menuOpen is set, onTouch and onKeyDown send all input to battleMenu, and draw paints
     * it last.
     */
    private void openBattleMenu() {
        this.battleMenu = new RewardDialog(1, new RewardCallback(this));
        this.menuOpen = true;
    }

    /**
     * Package-level hooks. markFinish makes the next update release the scene and switch to scene
     * 14.
     */
    final void closeBattleMenu() {
        this.menuOpen = false;
        this.battleMenu = null;
    }

    final void markFinish() {
        this.finishFlag = true;
    }

    /**
     * Restarts a lost battle. The tables and the monster table are loaded, the hero list is
     * rebuilt from GameState.heroInfo and sorted by formation slot as sortUnits does, and every
     * enemy is revived. resetRound then clears victory, defeat and skill states. Every enemy is
     * cast to Monster; replayFlag comes only from the retry panel, which update opens only outside
     * the arena.
     */
    private void replayBattle() {
        Logger.logMessage("[--\u6d88\u606f--]\u4f7f\u7528\u9053\u5177<\u547d\u8fd0\u4e4b\u77f3>ing......!");
        loadTables();
        TableCache.loadMonsters();
        heroUnits.removeAllElements();

        for (int i = 0; i < GameState.heroInfo.length; ++i) {
            if (GameState.heroInfo[i][6] > 0) {
                heroUnits.addElement(new Hero(i));
            }
        }

        for (int i = 0; i < heroUnits.size() - 1; ++i) {
            for (int j = i + 1; j < heroUnits.size(); ++j) {
                if (((Hero) heroUnits.elementAt(i)).stats.formationSlot > ((Hero) heroUnits.elementAt(j)).stats.formationSlot) {
                    Hero hero = (Hero) heroUnits.elementAt(i);
                    heroUnits.setElementAt((Hero) heroUnits.elementAt(j), i);
                    heroUnits.setElementAt(hero, j);
                }
            }
        }

        this.logUnits();

        // revive is called on each existing enemy in place rather than rebuilding the enemy list.
        for (int i = 0; i < battleUnits.size(); ++i) {
            ((Monster) battleUnits.elementAt(i)).revive();
        }

        this.resetRound();
        // The tables are released only after Hero construction and revive, which run while they
        // are loaded.
        TableCache.releaseMonsters();
        releaseTables();
        Logger.logMessage("[--\u6d88\u606f--]\u6210\u529f\u4f7f\u7528\u9053\u5177<\u547d\u8fd0\u4e4b\u77f3>!");
    }

    // Shows the name banner of the first active skill, then applies it once the banner has passed.
    private void useSkill() {
        // The break means only the first skill with [1] set is handled per frame. On the first
        // pass ([2] set), the skill's name image is loaded into skillIcon and the slide starts. On
        // later passes, once updateSkillFlash has ended the slide and [3] is still clear, the
        // effect runs, the name image is recycled, and [3] marks the effect as applied so it runs
        // once.
        for (int i = 0; i < this.skillStates.length; ++i) {
            if (this.skillStates[i][1]) {
                if (this.skillStates[i][2]) {
                    if (i == 0) {
                        skillIcon = BitmapLoader.loadBitmap("/skillname/ji22.png");
                    } else if (i == 1) {
                        skillIcon = BitmapLoader.loadBitmap("/skillname/ji19.png");
                    } else if (i == 2) {
                        skillIcon = BitmapLoader.loadBitmap("/skillname/ji20.png");
                    } else if (i == 3) {
                        skillIcon = BitmapLoader.loadBitmap("/skillname/ji21.png");
                    }

                    this.skillFlashOn = true;
                    this.skillFlashX = 0;
                    this.skillStates[i][2] = false;
                    GameView.instance.cache.playSound(37);
                } else if (!this.skillFlashOn && !this.skillStates[i][3]) {
                    switch (i) {
                        case 0:
                            this.useJudgementSkill();
                            GameView.instance.cache.playSound(39);
                            break;
                        case 1:
                            this.useDragonBlood();
                            GameView.instance.cache.playSound(38);
                            break;
                        case 2:
                            this.useLuckyGrass();
                            GameView.instance.cache.playSound(38);
                            break;
                        case 3:
                            this.useAngelLight();
                            GameView.instance.cache.playSound(38);
                            break;
                        default:
                            break;
                    }

                    // The name image is recycled here because the slide that used it is over.
                    if (skillIcon != null) {
                        skillIcon.recycle();
                        skillIcon = null;
                    }

                    this.skillStates[i][3] = true;
                }
                break;
            }
        }

    }

    /**
     * Gives each living Monster a thunder sprite in buffEffect. drawSkillEffects draws these
     * sprites and keeps skill 0 active until no Monster has a buffEffect or counterEffect left.
     * Dead monsters and arena BattleUnits get no sprite.
     */
    private void useJudgementSkill() {
        for (int i = 0; i < battleUnits.size(); ++i) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                Monster monster = (Monster) battleUnits.elementAt(i);
                if (!monster.stats.isDead()) {
                    monster.buffEffect = new RoleSprite(AssetLoader.loadRole("/thunder_1.role", 4));
                    Logger.logMessage("[--\u6d88\u606f--]\u6210\u529f\u4f7f\u7528\u6280\u80fd<\u6b63\u4e49\u5ba1\u5224>!");
                }
            }
        }

        Logger.logMessage("[--\u6d88\u606f--]\u654c\u4eba\u5168\u90e8\u6b7b\u4ea1,\u65e0\u6cd5\u4f7f\u7528\u6280\u80fd<\u6b63\u4e49\u5ba1\u5224>!");
    }

    /**
     * Doubles current and max hp of each living hero that lacks the dragon blood flag, so a hero
     * is doubled once at most: 300 of 500 hp becomes 600 of 1000. drawSkillEffects draws and
     * releases the sprite stored in dragonBloodEffect.
     */
    private void useDragonBlood() {
        QuestScreen.addGroupProgress(13);

        for (int i = 0; i < heroUnits.size(); ++i) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            if (!hero.stats.isDead() && !hero.stats.hasDragonBlood()) {
                hero.stats.setHp(hero.stats.hp * 2);
                hero.stats.setMaxHp(hero.stats.maxHp * 2);
                hero.stats.setDragonBlood(true);
                hero.dragonBloodEffect = new RoleSprite(AssetLoader.loadRole("/longxue.role", 4));
            }
        }

        Logger.logMessage("[--\u6d88\u606f--]\u6210\u529f\u4f7f\u7528\u9053\u5177<\u9f99\u8840\u4e4b\u74f6>!");
    }

    /**
     * Living heroes gain 30 normalHit and 30 normalCrit, and living Monsters lose 30 hitRate and
     * 30 critRate. The clover and cursed flags keep each unit from being changed twice. BattleUnit
     * enemies are not touched.
     */
    private void useLuckyGrass() {
        QuestScreen.addGroupProgress(12);

        for (int i = 0; i < heroUnits.size(); ++i) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            if (!hero.stats.isDead() && !hero.stats.hasClover()) {
                hero.stats.setClover(true);
                hero.stats.setNormalHit(hero.stats.normalHit + 30);
                hero.stats.setNormalCrit(hero.stats.normalCrit + 30);
                hero.cloverEffect = new RoleSprite(AssetLoader.loadRole("/sanyecao.role", 4));
            }
        }

        for (int i = 0; i < battleUnits.size(); ++i) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                Monster monster = (Monster) battleUnits.elementAt(i);
                if (!monster.stats.isDead() && !monster.stats.isCursed()) {
                    monster.stats.setCursed(true);
                    monster.stats.setHitRate(monster.stats.hitRate - 30);
                    monster.stats.setCritRate(monster.stats.critRate - 30);
                }
            }
        }

        Logger.logMessage("[--\u6d88\u606f--]\u6210\u529f\u4f7f\u7528\u9053\u5177<\u5e78\u8fd0\u4e09\u53f6\u8349>!");
    }

    // Revives the first fallen hero, searching from a random start index and wrapping around.
    private void useAngelLight() {
        // heroUnits must not be empty here; useSkillButton queues this skill only while
        // hasFallenUnit finds a fallen hero. Example: with 5 heroes and start 3, indexes 3, 4, 0,
        // 1 and 2 are checked, and only the first fallen hero found is revived.
        int start = Math.abs(DrawUtil.random.nextInt()) % heroUnits.size();

        for (int i = start; i < heroUnits.size(); ++i) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            if (hero.stats.isDead()) {
                hero.revive();
                Logger.logMessage("[--\u6d88\u606f--]\u6210\u529f\u4f7f\u7528\u6280\u80fd<\u5929\u4f7f\u4e4b\u5149>!");
                return;
            }
        }

        for (int i = 0; i < start; ++i) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            if (hero.stats.isDead()) {
                hero.revive();
                Logger.logMessage("[--\u6d88\u606f--]\u6210\u529f\u4f7f\u7528\u6280\u80fd<\u5929\u4f7f\u4e4b\u5149>!");
                return;
            }
        }

    }

    /**
     * Gate for skill 3 in useSkillButton, so the revive can only be chosen while a fallen hero
     * exists.
     */
    private boolean hasFallenUnit() {
        boolean found = false;

        for (int i = 0; i < heroUnits.size(); ++i) {
            if (((Hero) heroUnits.elementAt(i)).stats.isDead()) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Counts heroes with attackType 1 against all others. It adds quest progress to group 4 when
     * every hero is type 1, to group 5 when none is, and to group 6 when both kinds fought. An
     * empty team adds nothing.
     */
    private void logFactionBonus() {
        int factionOne = 0;
        int others = 0;

        for (int i = 0; i < heroUnits.size(); ++i) {
            if (((Hero) heroUnits.elementAt(i)).stats.attackType == 1) {
                ++factionOne;
            } else {
                ++others;
            }
        }

        if (factionOne > 0 && others == 0) {
            QuestScreen.addGroupProgress(4);
        }

        if (others > 0 && factionOne == 0) {
            QuestScreen.addGroupProgress(5);
        }

        if (factionOne > 0 && others > 0) {
            QuestScreen.addGroupProgress(6);
        }

    }

    /**
     * Counts frames while autoMode is on and turns it off on the 101st frame.
     */
    private void tickAutoMode() {
        if (this.autoMode) {
            ++this.autoTimer;
            if (this.autoTimer > 100) {
                this.autoTimer = 0;
                this.setAutoMode(false);
            }
        }

    }

    /**
     * Sets roundFlags from the totals of updateHpTotals. It then keeps starSprites 0 to 2 loaded
     * while flag 0 holds and star 3 while flag 1 holds, and releases any other. Example: 200 of
     * 500 player hp against 300 enemy hp gives 20000 < 25000 and 200 < 300, so flag 0 is set. The
     * array is created lazily here, and drawSkillBar reads it without a null check, so initBattle
     * must have called updateHpTotals first.
     */
    private void updateStatusIcons() {
        if (this.starSprites == null) {
            this.starSprites = new RoleSprite[4];
        }

        if (this.playerHp * 100 < this.playerMaxHp * 50 && this.playerHp < this.enemyHpTotal) {
            this.roundFlags[0] = true;
        }

        for (int i = 0; i < heroUnits.size(); ++i) {
            if (((Hero) heroUnits.elementAt(i)).stats.isDead()) {
                this.roundFlags[1] = true;
            }
        }

        for (int i = 0; i < this.starSprites.length; ++i) {
            if (this.roundFlags[0] && i < 3) {
                if (this.starSprites[i] == null) {
                    this.starSprites[i] = new RoleSprite(AssetLoader.loadRole("/xingg_1", 4));
                }
            } else if (this.roundFlags[1] && i == 3) {
                if (this.starSprites[3] == null) {
                    this.starSprites[3] = new RoleSprite(AssetLoader.loadRole("/xingg_1", 4));
                }
            } else if (this.starSprites[i] != null) {
                this.starSprites[i].releaseBitmaps();
                this.starSprites[i] = null;
            }
        }

    }

    /**
     * Chooses the skill at selectedSkill, outside the arena only. Choosing just sets
     * skillStates[i][0] and spends one prop; checkBattleEnd activates the skill after the current
     * turn. With a prop count of 0, a two-button card panel opens with kind 1 to 4 for skills 0 to
     * 3, or kind 88 for gold, and onTouch and onKeyDown act on that kind.
     */
    private void useSkillButton() {
        if (this.canAct()) {
            switch (this.selectedSkill) {
                case 0:
                    if (GameState.props[23] > 0) {
                        if (this.skillReady) {
                            // Skill 0 also needs skillReady, so it is spent at most once per
                            // round.
                            this.skillStates[0][0] = true;
                            this.skillReady = false;
                            --GameState.props[23];
                            Logger.logMessage("\u9884\u5f00\u542f\u4e86\u6b63\u4e49\u5ba1\u5224");
                        }
                    } else {
                        this.cardPanel.showConfirm("\u5723\u6c34\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70\uff1f\n(\u5723\u6c34\u53ef\u4ee5\u5f00\u542f\u6b63\u4e49\u5ba1\u5224,\u53ef\u4ee5\u5bf9\u654c\u65b9\u5168\u4f53\u9020\u6210\u5927\u91cf\u4f24\u5bb3)", (byte) 2, (byte) 1);
                        this.cardPanel.start();
                    }
                    break;
                case 1:
                    if (GameState.props[7] > 0) {
                        // Not chosen again while the same skill is still active.
                        if (!this.skillStates[1][1]) {
                            this.skillStates[1][0] = true;
                            --GameState.props[7];
                            Logger.logMessage("\u9884\u5f00\u542f\u4e86\u9f99\u8840");
                            TLCSActivity.showToast("\u4f7f\u7528\u6210\u529f\uff0c\u6240\u6709\u82f1\u96c4\u8840\u91cf\u548c\u653b\u51fb\u529b\u7ffb\u500d\uff01");
                        }
                    } else {
                        this.cardPanel.showConfirm("\u9f99\u8840\u4e4b\u74f6\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70\uff1f\n(\u4f7f\u7528\u9f99\u8840\u4e4b\u74f6\u53ef\u4ee5\u4ee4\u6240\u6709\u82f1\u96c4\u8840\u91cf\u548c\u653b\u51fb\u529b\u7ffb\u500d)", (byte) 2, (byte) 2);
                        this.cardPanel.start();
                    }
                    break;
                case 2:
                    if (GameState.props[8] > 0) {
                        if (!this.skillStates[2][1]) {
                            this.skillStates[2][0] = true;
                            --GameState.props[8];
                            Logger.logMessage("\u9884\u5f00\u542f\u4e86\u4e09\u53f6\u8349");
                            TLCSActivity.showToast("\u4f7f\u7528\u6210\u529f\uff0c\u6240\u6709\u82f1\u96c4\u7684\u95ea\u907f\u53ca\u66b4\u51fb\u51e0\u7387\u5927\u5927\u63d0\u5347");
                        }
                    } else {
                        this.cardPanel.showConfirm("\u4e09\u53f6\u8349\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70\uff1f\n(\u4f7f\u7528\u4e09\u53f6\u8349\u53ef\u4ee5\u8ba9\u6240\u6709\u82f1\u96c4\u7684\u95ea\u907f\u53ca\u66b4\u51fb\u51e0\u7387\u5927\u5927\u63d0\u5347)", (byte) 2, (byte) 3);
                        this.cardPanel.start();
                    }
                    break;
                case 3:
                    if (GameState.props[22] > 0) {
                        // Skill 3 is spent only while a hero has fallen; otherwise only a log line
                        // is written and no prop is used.
                        if (this.hasFallenUnit()) {
                            if (!this.skillStates[3][1]) {
                                this.skillStates[3][0] = true;
                                Logger.logMessage("\u9884\u5f00\u542f\u4e86\u5929\u4f7f\u4e4b\u5149");
                                --GameState.props[22];
                            }
                        } else {
                            Logger.logMessage("[--\u6d88\u606f--]\u76ee\u524d\u6ca1\u6709\u9635\u4ea1\u7684\u82f1\u96c4,\u65e0\u6cd5\u4f7f\u7528\u6280\u80fd<\u5929\u4f7f\u4e4b\u5149>!");
                        }
                    } else {
                        this.cardPanel.showConfirm("\u5929\u4f7f\u4e4b\u6cea\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70\uff1f\n(\u5929\u4f7f\u4e4b\u6cea\u80fd\u591f\u968f\u673a\u590d\u6d3b\u4e00\u540d\u9635\u4ea1\u82f1\u96c4)", (byte) 2, (byte) 4);
                        this.cardPanel.start();
                    }
                    break;
                case 4:
                    // Fast mode costs 1000 coins. goldFlag blocks a second purchase until
                    // checkBattleEnd converts it, and nothing happens while fast mode is already
                    // on. Example: 1500 coins become 500.
                    if (!GameConfig.fastMode && !this.goldFlag) {
                        if (GameState.coins >= 1000) {
                            GameState.coins -= 1000;
                            this.goldFlag = true;
                        } else {
                            this.cardPanel.showConfirm("\u91d1\u5e01\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e702000\u91d1\u5e01?(\u82b1\u8d392\u5143)", (byte) 2, (byte) 88);
                            this.cardPanel.start();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Left key: stops at 0 instead of wrapping. When canAct is false, the pointer is parked on the
     * last position.
     */
    private void prevSkillButton() {
        if (this.canAct()) {
            if (this.selectedSkill > 0) {
                --this.selectedSkill;
            }
        } else {
            this.selectedSkill = this.buttonPositions.length - 1;
        }

    }

    /**
     * Right key: wraps from 4 back to 0.
     */
    private void nextSkillButton() {
        if (this.canAct()) {
            if (this.selectedSkill < this.buttonPositions.length - 1) {
                ++this.selectedSkill;
            } else {
                this.selectedSkill = 0;
            }
        }

    }

    /**
     * Skill buttons act only outside the arena.
     */
    private boolean canAct() {
        return !GameConfig.arenaMode;
    }

    /**
     * Must be paired with releaseTables. initBattle and replayBattle keep the tables loaded only
     * while heroes and challengers are built.
     */
    public static void loadTables() {
        TableCache.loadHeroes();
        TableCache.loadSkills();
        TableCache.loadStarRanks();
        TableCache.loadFormations();
        TableCache.loadHelmets();
        TableCache.loadPhysicalWeapons();
        TableCache.loadMagicWeapons();
        TableCache.loadMounts();
    }

    void setAutoMode(boolean mode) {
        this.autoMode = mode;
    }

    public static void releaseTables() {
        TableCache.releaseHeroes();
        TableCache.releaseSkills();
        TableCache.releaseStarRanks();
        TableCache.releaseFormations();
        TableCache.releaseHelmets();
        TableCache.releasePhysicalWeapons();
        TableCache.releaseMagicWeapons();
        TableCache.releaseMounts();
    }

    /**
     * Loads banner p<bannerId>.png and icon ji<iconId>.png into the shared statics, keeps them up
     * for skillAnim's 10 units, and restarts turnAnim with delay, the timer that updateUnits
     * ticks. Does nothing in fast mode, so fast battles skip both the banner and the delay.
     */
    public static void showSkillBanner(int bannerId, int iconId, int delay) {
        if (!GameConfig.fastMode) {
            skillBannerIndex = bannerId;
            skillIconIndex = iconId;
            skillBanner = BitmapLoader.loadBitmap("/skillname/p" + skillBannerIndex + ".png");
            skillIcon = BitmapLoader.loadBitmap("/skillname/ji" + skillIconIndex + ".png");
            skillAnim.start(10);
            turnAnim.start(delay);
        }
    }

    // Derives the arena challenge level from the accumulated honor.
    public static void updateChallengeLevel() {
        // Thresholds are cumulative: level n is reached when honor covers the sum of the first n
        // required amounts, and past the end of the table the last entry is added again for each
        // further level. Example: requirements 100, 200 and 300 with honor 650 go to level 2
        // (threshold 300), then level 3 (600), then level 4 (900), where the loop stops. Honor
        // below the first requirement stays at level 1.
        TableCache.loadArena();
        int threshold = ((Arena) TableCache.arena.elementAt(0)).getHonorRequired();
        int level = 1;
        while (GameState.honor >= threshold) {
            threshold = level < TableCache.arena.size()
                    ? ((Arena) TableCache.arena.elementAt(level)).getHonorRequired() + threshold
                    : ((Arena) TableCache.arena.elementAt(TableCache.arena.size() - 1)).getHonorRequired() + threshold;
            level++;
        }
        GameConfig.challengeLevel = level;
        Logger.logMessage("---\u6d88\u606f---\u5f53\u524d\u6311\u6218\u7b49\u7ea7:" + GameConfig.challengeLevel);
        TableCache.releaseArena();
    }

    /**
     * turnDelay 0 lets the next unit act with no gap between turns; resetRound restores both
     * values.
     */
    public void enableFastMode() {
        GameConfig.fastMode = true;
        turnDelay = 0;
    }

    public void finishBattle() {
        // Nothing happens here in the arena. In the tower (boss mode) a battleType 2 win raises
        // the floor until 100, and after that the tower's last scene (mode 4) is shown instead. Elsewhere, levels run 0 to 4
        // per chapter: stageStates 2 marks a cleared level and 1 opens the next.
        if (!GameConfig.arenaMode) {
            this.releaseResultImages();
            this.clearBattle();
            // Boss branch: only a battleType 2 win advances; any other result leaves through
            // exitFlag.
            if (TowerScreen.bossMode) {
                if (GameConfig.victory && GameConfig.battleType == 2) {
                    if (GameState.towerFloor[0] < 100) {
                        GameState.towerFloor[0]++;
                        TowerScreen.hasPassedFloor = true;
                    } else {
                        TowerScreen.battleMode = 4;
                        TowerScreen.inMap = true;
                    }
                    GameView.instance.switchScene(8);
                } else {
                    this.exitFlag = true;
                }
            } else if (GameConfig.victory && GameConfig.battleType == 2 && TowerScreen.selectedUnit == 4) {
                GameView.instance.switchScene(8);
                if (GameState.plotInfo[TowerScreen.floor + 1] == 0) {
                    TowerScreen.battleMode = 2;
                    TowerScreen.inMap = true;
                    GameState.plotInfo[TowerScreen.floor + 1] = 1;
                } else {
                    TowerScreen.inMap = false;
                }
                TowerScreen.selectedUnit = 0;
                if (TowerScreen.floor != 4) {
                    GameState.levelInfo[TowerScreen.floor][4] = 2;
                    TowerScreen.floor++;
                    GameState.levelInfo[TowerScreen.floor][0] = 1;
                    GameConstants.initialCount = 1;
                    GameConstants.mapIndex = TowerScreen.floor + 1;
                } else if (GameState.towerFloor[0] < 1) {
                    GameState.towerFloor[0] = 1;
                    TowerScreen.showIntro = true;
                }
            } else if (GameConfig.victory && GameConfig.battleType == 2) {
                // A win while teachingIds[1] is 1 and teachingIds[2] is still -1 goes to scene 14
                // instead of 8 and sets that step to 0.
                if (GameState.teachingIds[1] == 1 && GameState.teachingIds[2] == -1) {
                    GameState.teachingIds[2] = 0;
                    GameView.instance.switchScene(14);
                } else {
                    GameView.instance.switchScene(8);
                }
                // Levels below 4: this level is marked cleared and the next level on the same
                // floor is opened; initialCount follows selectedUnit + 1.
                if (TowerScreen.selectedUnit < 4) {
                    GameState.levelInfo[TowerScreen.floor][TowerScreen.selectedUnit] = 2;
                    TowerScreen.selectedUnit++;
                    GameState.levelInfo[TowerScreen.floor][TowerScreen.selectedUnit] = 1;
                    GameConstants.initialCount = TowerScreen.selectedUnit + 1;
                } else {
                    GameState.levelInfo[TowerScreen.floor][TowerScreen.selectedUnit] = 2;
                    TowerScreen.selectedUnit = 0;
                    TowerScreen.floor++;
                    GameState.levelInfo[TowerScreen.floor][TowerScreen.selectedUnit] = 1;
                    GameConstants.initialCount = 1;
                    GameConstants.mapIndex = TowerScreen.floor + 1;
                }
            } else {
                // Defeats and other battle types leave through exitFlag and clear
                // BattleScreen.resumeFlag.
                if (BattleScreen.resumeFlag) {
                    BattleScreen.resumeFlag = false;
                }
                this.exitFlag = true;
            }
        }
    }

    /**
     * heroResults rows hold hero id, level-ups and experience. winFaces gets every hero that
     * fought and levelUpFaces only those that levelled up. They feed pages 0 and 1 of the result
     * panel.
     */
    public void prepareResult() {
        this.levelUpCount = 0;
        this.winFaceCount = 0;
        this.resultPage = 0;
        // Counting comes first so the arrays can be sized exactly. The second loop fills them with
        // separate indexes, so winFaces[k] and expGains[k] belong to the same hero. Example: rows
        // {3,1,120} and {5,0,80} plus empty rows give winFaceCount 2 and levelUpCount 1.
        for (int i = 0; i < GameConfig.heroResults.length; i++) {
            if (GameConfig.heroResults[i][0] > 0) {
                this.winFaceCount++;
            }
            if (GameConfig.heroResults[i][1] > 0) {
                this.levelUpCount++;
            }
        }
        this.levelUpFaces = new Bitmap[this.levelUpCount];
        this.winFaces = new Bitmap[this.winFaceCount];
        this.levelFaceData = new int[this.levelUpCount][2];
        this.expGains = new int[this.winFaceCount];
        int winIndex = 0;
        int levelIndex = 0;
        for (int i = 0; i < GameConfig.heroResults.length; i++) {
            if (GameConfig.heroResults[i][0] > 0) {
                this.expGains[winIndex] = GameConfig.heroResults[i][2];
                // Ids below 10 get a leading zero: id 3 loads /face_l/t_03_1.png.
                String id = GameConfig.heroResults[i][0] > 9
                        ? String.valueOf(GameConfig.heroResults[i][0])
                        : "0" + GameConfig.heroResults[i][0];
                this.winFaces[winIndex] = BitmapLoader.loadBitmap("/face_l/t_" + id + "_1.png");
                winIndex++;
            }
            if (GameConfig.heroResults[i][1] > 0) {
                this.levelFaceData[levelIndex][0] = GameConfig.heroResults[i][0];
                this.levelFaceData[levelIndex][1] = GameConfig.heroResults[i][1];
                String id = this.levelFaceData[levelIndex][0] > 9
                        ? String.valueOf(this.levelFaceData[levelIndex][0])
                        : "0" + this.levelFaceData[levelIndex][0];
                this.levelUpFaces[levelIndex] = BitmapLoader.loadBitmap("/face_l/t_" + id + "_1.png");
                levelIndex++;
            }
        }
        this.faceFrame = BitmapLoader.loadBitmap("/gui/u_49.png");
    }

    /**
     * Keeps the unit lists but releases their images and the scene bitmaps, then switches to scene
     * 16; reached through adjustFormationFlag after a loss.
     */
    public void exitBattle() {
        battleOver = true;
        this.releaseForExit();
        GameView.instance.switchScene(16);
    }

    /**
     * True while any skill row has [1] set. This blocks updateTurn and makes draw use a black
     * background.
     */
    public boolean isSkillActive() {
        boolean active = false;
        for (int i = 0; i < this.skillStates.length; i++) {
            if (this.skillStates[i][1]) {
                active = true;
                break;
            }
        }
        return active;
    }

    /**
     * Builds arena enemies from saved challenger slot index. Team columns 0 to 4 hold formation
     * level, formation id, challenge level, challenge factor and leader id. Each role row with an
     * id above 0 becomes a BattleUnit, with columns 1 to 10 giving level, star rank, hp, physical
     * and magic attack, agility, formation slot, and helmet, weapon and mount level. winRates[0]
     * counts arena battles and is the divisor of the win rate in updateHonor. The formation and
     * hero tables must already be loaded, as initBattle ensures.
     */
    public void createChallengers(int index) {
        Logger.logMessage("------------------------\u521b\u5efa\u7ade\u6280\u8005------------------------");
        GameState.winRates[0]++;
        GameConfig.rivalFormationLevel = GameState.techTeamInfo[index][0];
        GameConfig.rivalFormationId = GameState.techTeamInfo[index][1];
        GameConfig.rivalChallengeLevel = GameState.techTeamInfo[index][2];
        GameConfig.challengeFactor = GameState.techTeamInfo[index][3];
        GameConfig.rivalLeaderId = GameState.techTeamInfo[index][4];
        Logger.logMessage("\u7ade\u6280\u573a--\u6211\u7684\u6311\u6218\u7b49\u7ea7:" + GameConfig.challengeLevel
                + ",\u5bf9\u624b\u6311\u6218\u7b49\u7ea7:" + GameConfig.rivalChallengeLevel + ",\u6311\u6218\u7cfb\u6570:"
                + GameConfig.challengeFactor);
        Logger.logMessage("\u7ade\u6280\u573a\u9635\u6cd5--\u540d\u79f0:"
                + ((ArtData) TableCache.formations.elementAt(GameConfig.rivalFormationId - 1)).getName() + ",\u7b49\u7ea7:" + GameConfig.rivalFormationLevel
                + ",\u79cd\u7c7b:" + ((ArtData) TableCache.formations.elementAt(GameConfig.rivalFormationId - 1)).getType() + ",\u6bcf\u7ea7\u52a0\u6210:"
                + ((ArtData) TableCache.formations.elementAt(GameConfig.rivalFormationId - 1)).getBonus() + ",\u961f\u957f:"
                + ((android.tlcs.data.Hero) TableCache.heroes.elementAt(GameConfig.rivalLeaderId - 1)).getName());
        Logger.logMessage("");
        for (int i = 0; i < GameState.techRoleInfo[index].length; i++) {
            if (GameState.techRoleInfo[index][i][0] > 0) {
                android.tlcs.data.Hero data = new android.tlcs.data.Hero();
                data.setId(GameState.techRoleInfo[index][i][0]);
                data.setLevel(GameState.techRoleInfo[index][i][1]);
                data.setStarRankId(GameState.techRoleInfo[index][i][2]);
                data.setBaseHp(GameState.techRoleInfo[index][i][3]);
                data.setBasePhysicalAttack(GameState.techRoleInfo[index][i][4]);
                data.setBaseMagicAttack(GameState.techRoleInfo[index][i][5]);
                data.setBaseAgility(GameState.techRoleInfo[index][i][6]);
                data.setFormationSlot(GameState.techRoleInfo[index][i][7]);
                data.setHelmetLevel(GameState.techRoleInfo[index][i][8]);
                data.setWeaponLevel(GameState.techRoleInfo[index][i][9]);
                data.setMountLevel(GameState.techRoleInfo[index][i][10]);
                data.setFormationLevel(GameConfig.rivalFormationLevel);
                data.setFormationId(GameConfig.rivalFormationId);
                // Only the challenger whose id equals the leader id gets hpBoost.
                if (GameConfig.rivalLeaderId == data.id) {
                    data.setHpBoost(true);
                }
                battleUnits.addElement(new BattleUnit(data));
            }
        }
        Logger.logMessage("------------------------\u7ade\u6280\u8005\u521b\u5efa\u5b8c\u6bd5------------------------");
    }

    /**
     * Input goes to the first handler that applies: tutorial, battle menu, card panel, result or
     * defeat panel, then the skill and fast-mode buttons. In the tutorial, page 0 moves to page 1
     * with text 28, and page 1 hides the text and points at skill button 0. On page 2, a tap
     * inside that button activates skill 0 with its banner without spending a prop, ends the
     * tutorial and saves.
     */
    public void onTouch(int x, int y) {
        if (GameState.teachingIds[1] == 0 && !GameConfig.arenaMode) {
            if (GameView.instance.spriteManager.getVisible()) {
                if (GameView.instance.spriteManager.handleClick(x, y)) {
                    if (GameView.instance.spriteManager.getPageIndex() == 0) {
                        GameView.instance.spriteManager.setPageIndex(1);
                        GameView.instance.spriteManager.setTextIndex(28);
                    } else if (GameView.instance.spriteManager.getPageIndex() == 1) {
                        GameView.instance.spriteManager.setPageIndex(2);
                        GameView.instance.spriteManager.hide();
                        GameView.instance.spriteManager.setBounds(20, Screen.height - this.skillButtons[0].getHeight() - 20, this.skillButtons[0].getWidth(),
                                this.skillButtons[0].getHeight());
                    }
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 2 && GameView.instance.spriteManager.contains(x, y)) {
                GameView.instance.cache.playSound(0);
                GameView.instance.spriteManager.setPageIndex(0);
                GameView.instance.spriteManager.releaseHand();
                this.skillStates[0][1] = true;
                this.skillStates[0][2] = true;
                this.tutorialActive = false;
                GameState.teachingIds[1] = 1;
                GameView.saveGameData();
                HashMap map = new HashMap();
                TalkingDataGA.onEvent("\u65b0\u624b\u6559\u5b66\u4f7f\u7528\u6b63\u4e49\u5ba1\u5224", map);
            }
        } else if (this.menuOpen) {
            this.battleMenu.onTouch(x, y);
        } else if (this.cardPanel.isVisible()) {
            // State 2 is the two-button confirm that showConfirm(..., 2, kind) opens. Button 0
            // confirms and maps the kind to an effectManager slot (1 to 20, 2 to 4, 3 to 5, 4 to
            // 19, 5 to 13), or to showBuyDialog for 88; button 1 dismisses. In state 1, a tap on
            // button 0 only closes the panel.
            if (this.cardPanel.getState() == 2) {
                if (this.cardPanel.handleTap(0, x, y)) {
                    if (this.cardPanel.getKind() == 1) {
                        GameView.instance.effectManager.selectSlot(20);
                    } else if (this.cardPanel.getKind() == 2) {
                        GameView.instance.effectManager.selectSlot(4);
                    } else if (this.cardPanel.getKind() == 3) {
                        GameView.instance.effectManager.selectSlot(5);
                    } else if (this.cardPanel.getKind() == 4) {
                        GameView.instance.effectManager.selectSlot(19);
                    } else if (this.cardPanel.getKind() == 5) {
                        GameView.instance.effectManager.selectSlot(13);
                    } else if (this.cardPanel.getKind() == 88) {
                        this.showBuyDialog();
                    }
                    this.cardPanel.reset();
                } else if (this.cardPanel.handleTap(1, x, y)) {
                    this.cardPanel.reset();
                }
            } else if (this.cardPanel.getState() == 1 && this.cardPanel.handleTap(0, x, y)) {
                this.cardPanel.reset();
            }
        } else if (this.statusPanel.isVisible()) {
            if (this.statusPanel.getType() == 0) {
                if (this.statusPanel.isButtonHit(0, x, y)) {
                    // Page 0 of the result panel shows experience. Confirming moves to page 1 only
                    // if some hero levelled up; otherwise it goes straight to finishBattle through
                    // resultDoneFlag.
                    switch (this.resultPage) {
                        case 0:
                            if (this.levelUpCount > 0) {
                                this.resultPage = 1;
                                GameView.instance.cache.playSound(2);
                                break;
                            }
                            this.resultDoneFlag = true;
                            break;
                        case 1:
                            this.resultDoneFlag = true;
                            break;
                        default:
                            break;
                    }
                }
            } else if (this.statusPanel.getType() == 1) {
                // Defeat panel (type 1). Button 0 spends one props[16] and turns the panel into
                // type 2, whose buttons lead to adjusting the formation or replaying; with none
                // left, the card panel of kind 5 opens. Button 1 ends the battle through
                // finishFlag.
                if (this.statusPanel.isButtonHit(0, x, y)) {
                    if (GameState.props[16] > 0) {
                        GameState.props[16]--;
                        this.statusPanel.init(1, 2, "\u662f\u5426\u8c03\u6574\u9635\u6cd5\u540e\u518d\u6b21\u6311\u6218\uff1f", 16777215);
                        this.statusPanel.setType(2);
                    } else {
                        this.cardPanel.showConfirm("\u65f6\u95f4\u9b54\u74f6\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70\uff1f", (byte) 2, (byte) 5);
                        this.cardPanel.start();
                    }
                } else if (this.statusPanel.isButtonHit(1, x, y)) {
                    this.finishFlag = true;
                }
            } else if (this.statusPanel.getType() == 2) {
                if (this.statusPanel.isButtonHit(0, x, y)) {
                    // adjustFormationFlag leaves the battle through exitBattle; replayFlag replays it at
                    // once through replayBattle.
                    this.adjustFormationFlag = true;
                } else if (this.statusPanel.isButtonHit(1, x, y)) {
                    this.replayFlag = true;
                }
            }
        } else {
            if (!GameConfig.arenaMode) {
                // Button i spans x from (w + 50) * i + 20 to (w + 50) * (i + 1) + 20, which
                // includes the 50-pixel gap after it, and any y below the top of the buttons.
                // Example: 100-pixel buttons put button 1 at 170 to 320.
                if (x > 20 && x < this.skillButtons[0].getWidth() + 50 + 20 && y > Screen.height - this.skillButtons[0].getHeight() - 20) {
                    GameView.instance.cache.playSound(0);
                    this.selectedSkill = 0;
                    this.useSkillButton();
                } else if (x > this.skillButtons[1].getWidth() + 50 + 20 && x < (this.skillButtons[1].getWidth() + 50) * 2 + 20
                        && y > Screen.height - this.skillButtons[1].getHeight() - 20) {
                    GameView.instance.cache.playSound(0);
                    this.selectedSkill = 1;
                    this.useSkillButton();
                } else if (x > (this.skillButtons[2].getWidth() + 50) * 2 + 20 && x < (this.skillButtons[2].getWidth() + 50) * 3 + 20
                        && y > Screen.height - this.skillButtons[2].getHeight() - 20) {
                    GameView.instance.cache.playSound(0);
                    this.selectedSkill = 2;
                    this.useSkillButton();
                } else if (x > (this.skillButtons[3].getWidth() + 50) * 3 + 20 && x < (this.skillButtons[3].getWidth() + 50) * 4 + 20
                        && y > Screen.height - this.skillButtons[3].getHeight() - 20) {
                    GameView.instance.cache.playSound(0);
                    this.selectedSkill = 3;
                    this.useSkillButton();
                }
            }
            // The bottom bar, centred at x 750 and tested even in the arena, is the fast-mode
            // button (selectedSkill 4); useSkillButton still ignores it in the arena.
            if (DrawUtil.pointInRect(x, y, 750 - this.bottomBarImage.getWidth() / 2, Screen.height - this.bottomBarImage.getHeight(), this.bottomBarImage.getWidth(),
                    this.bottomBarImage.getHeight())) {
                GameView.instance.cache.playSound(0);
                this.selectedSkill = 4;
                this.useSkillButton();
            }
        }
    }

    /**
     * Matches on id == heroIndex + 1. The result table stores stats.id, and drawResult indexes
     * GameState.heroInfo with id - 1 the same way.
     */
    public void recordHeroResult(int heroIndex, int levelUps, int exp) {
        // Rows with no matching id are left alone. gainExp and updateHonor call this for every
        // fielded hero.
        for (int i = 0; i < GameConfig.heroResults.length; i++) {
            if (GameConfig.heroResults[i][0] == heroIndex + 1) {
                GameConfig.heroResults[i][1] = levelUps;
                GameConfig.heroResults[i][2] = exp;
                Logger.logMessage("--\u6218\u6597\u4fe1\u606f--\u540d\u79f0:" + GameConfig.heroNames[i] + "ID:"
                        + GameConfig.heroResults[i][0] + ",\u5347\u7ea7\u6570:" + GameConfig.heroResults[i][1]
                        + ",\u83b7\u5f97\u7ecf\u9a8c:" + GameConfig.heroResults[i][2]);
            }
        }
    }

    /**
     * While a skill is active the field goes black and only units and effects are drawn over it.
     * The card panel takes precedence over the status panel. The status panel shows the result
     * pages on victory, and the plain defeat panel only while effectManager's choice box is
     * hidden. The battle menu is drawn last, over everything.
     */
    public void draw(Graphics g) {
        if (this.isSkillActive()) {
            DrawUtil.fillRect(g, 0, 0, Screen.width, Screen.height, 0);
        } else {
            DrawUtil.drawImage(g, this.backgroundImage, 0, 0, 0);
            this.drawDebugSlots(g);
        }
        this.drawUnits(g);
        this.drawSkillEffects(g);
        this.drawHud(g);
        this.drawSkillName(g);
        this.drawUnitEffects(g);
        this.drawSkillBar(g);
        if (this.cardPanel.isVisible()) {
            this.cardPanel.draw(g);
        } else if (this.statusPanel.isVisible()) {
            if (GameConfig.victory) {
                this.drawResult(g);
            } else if (GameConfig.defeat && !GameView.instance.effectManager.choiceBox.isVisible()) {
                this.statusPanel.draw(g);
            }
        }
        if (this.menuOpen) {
            this.battleMenu.draw(g);
        }
    }

    /**
     * Mirrors onTouch for keys. Centre or Enter turns the tutorial pages, and on page 2 the 4 key
     * or centre activates skill 0. With the card panel open, other keys move its selection. Centre
     * or Enter confirms selection 0 like a tap on button 0, while any other selection closes the
     * panel and, for kind 88, turns on autoMode.
     */
    public void onKeyDown(int keyCode) {
        if (GameState.teachingIds[1] == 0 && !GameConfig.arenaMode) {
            if (GameView.instance.spriteManager.getVisible()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (GameView.instance.spriteManager.getPageIndex() == 0) {
                        GameView.instance.spriteManager.setPageIndex(1);
                        GameView.instance.spriteManager.setTextIndex(28);
                    } else if (GameView.instance.spriteManager.getPageIndex() == 1) {
                        GameView.instance.spriteManager.setPageIndex(2);
                        GameView.instance.spriteManager.hide();
                        GameView.instance.spriteManager.setBounds(20, Screen.height - this.skillButtons[0].getHeight() - 20, this.skillButtons[0].getWidth(), this.skillButtons[0].getHeight());
                        GameView.instance.spriteManager.setHandLowered(true);
                    }
                }
            } else if (GameView.instance.spriteManager.getPageIndex() == 2 && (keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                GameView.instance.cache.playSound(0);
                GameView.instance.spriteManager.setPageIndex(0);
                GameView.instance.spriteManager.releaseHand();
                GameView.instance.spriteManager.setHandLowered(false);
                this.skillStates[0][1] = true;
                this.skillStates[0][2] = true;
                this.tutorialActive = false;
                GameState.teachingIds[1] = 1;
                HashMap map = new HashMap();
                TalkingDataGA.onEvent("\u65b0\u624b\u6559\u5b66\u4f7f\u7528\u6b63\u4e49\u5ba1\u5224", map);
                GameView.saveGameData();
            }
        } else {
            if (this.menuOpen) {
                this.battleMenu.handleKey(keyCode);
            } else if (this.cardPanel.isVisible()) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                    this.cardPanel.handleKey(keyCode);
                } else if (this.cardPanel.getState() == 2) {
                    if (this.cardPanel.getSelection() == 0) {
                        if (this.cardPanel.getKind() == 1) {
                            GameView.instance.effectManager.selectSlot(20);
                        } else if (this.cardPanel.getKind() == 2) {
                            GameView.instance.effectManager.selectSlot(4);
                        } else if (this.cardPanel.getKind() == 3) {
                            GameView.instance.effectManager.selectSlot(5);
                        } else if (this.cardPanel.getKind() == 4) {
                            GameView.instance.effectManager.selectSlot(19);
                            this.cardPanel.reset();
                        } else if (this.cardPanel.getKind() == 5) {
                            GameView.instance.effectManager.selectSlot(13);
                            this.cardPanel.reset();
                        } else if (this.cardPanel.getKind() == 88) {
                            this.showBuyDialog();
                        }

                        this.cardPanel.reset();
                    } else {
                        switch (this.cardPanel.getKind()) {
                            case 88:
                                this.setAutoMode(true);
                                break;
                            default:
                                break;
                        }
                        this.cardPanel.reset();
                    }
                }
            } else if (this.statusPanel.isVisible()) {
                // The panel handles the key first so that getCursor reflects the move before Enter
                // is read.
                this.statusPanel.onKey(keyCode);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (this.statusPanel.getType() == 0) {
                            switch (this.resultPage) {
                                case 0:
                                    if (this.levelUpCount > 0) {
                                        this.resultPage = 1;
                                        GameView.instance.cache.playSound(2);
                                    } else {
                                        this.resultDoneFlag = true;
                                    }
                                    break;
                                case 1:
                                    this.resultDoneFlag = true;
                                    break;
                                default:
                                    break;
                            }
                        } else if (this.statusPanel.getType() == 1) {
                            // Defeat panel: cursor 0 retries as in onTouch; any other cursor opens
                            // the battle menu and closes the panel, whereas a tap on button 1
                            // finishes directly.
                            if (this.statusPanel.getCursor() == 0) {
                                if (GameState.props[16] > 0) {
                                    --GameState.props[16];
                                    this.statusPanel.init(1, 2, "\u662f\u5426\u8c03\u6574\u9635\u6cd5\u540e\u518d\u6b21\u6311\u6218\uff1f", 16777215);
                                    this.statusPanel.setType(2);
                                } else {
                                    this.cardPanel.showConfirm("\u65f6\u95f4\u9b54\u74f6\u4e0d\u8db3\uff0c\u662f\u5426\u8d2d\u4e70\uff1f", (byte) 2, (byte) 5);
                                    this.cardPanel.start();
                                }
                            } else {
                                this.openBattleMenu();
                                this.statusPanel.close();
                            }
                        } else if (this.statusPanel.getType() == 2) {
                            // Type 2 panel: cursor 1 replays, and any other cursor leaves to
                            // adjust the formation.
                            if (this.statusPanel.getCursor() == 1) {
                                this.replayFlag = true;
                            } else {
                                this.adjustFormationFlag = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (!GameConfig.arenaMode) {
                // Left and right move the pointer across the five buttons; centre uses the
                // selected one.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        GameView.instance.cache.playSound(42);
                        this.prevSkillButton();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        GameView.instance.cache.playSound(42);
                        this.nextSkillButton();
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        this.useSkillButton();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Centres the round number under the VS image. The code counts a tenth of the strip width per
     * digit, so one digit is centred with width / 10 and two with width / 5. Rounds end at 30, so
     * two digits are enough.
     */
    public void drawRoundCounter(Graphics g) {
        if (this.roundCount < 10) {
            DrawUtil.drawNumber(g, this.roundImage, this.roundCount, Screen.width - this.roundImage.getWidth() / 10 >> 1, this.vsImage.getHeight(), 0);
        } else {
            DrawUtil.drawNumber(g, this.roundImage, this.roundCount, Screen.width - this.roundImage.getWidth() / 5 >> 1, this.vsImage.getHeight(), 0);
        }

    }

    /**
     * Also called by reloadImages after the bitmaps were recycled. Outside the arena the
     * background is bgNames[chapter - 1]. Each skill button gets its image from skillButtonNames
     * and its glow from /gui/an4.png to an7.png.
     */
    public void loadImages() {
        this.vsImage = BitmapLoader.loadBitmap("/battle/VS.png");
        this.hpBarBg = BitmapLoader.loadBitmap("/battle/xuetiao1280.png");
        this.hpBar = BitmapLoader.loadBitmap("/battle/xue1280.png");
        this.roundImage = BitmapLoader.loadBitmap("/battle/huiheshu.png");
        this.numberImage = BitmapLoader.loadBitmap("/common/num3.png");
        this.separatorImage = BitmapLoader.loadBitmap("/common/gang.png");
        bloodBarFull = BitmapLoader.loadBitmap("/battle/xue1.png");
        bloodBarEmpty = BitmapLoader.loadBitmap("/battle/xue0.png");
        angerBarFull = BitmapLoader.loadBitmap("/battle/nu1.png");
        angerBarEmpty = BitmapLoader.loadBitmap("/battle/nu0.png");
        this.bottomBarImage = BitmapLoader.loadBitmap("/battle/7jian.png");
        this.button8Image = BitmapLoader.loadBitmap("/gui/an8.png");
        this.button32Image = BitmapLoader.loadBitmap("/gui/u_32.png");
        this.button32bImage = BitmapLoader.loadBitmap("/gui/u_32b.png");
        this.jbzImage = BitmapLoader.loadBitmap("/battle/jbz.png");
        this.skillButtons = new Bitmap[this.skillButtonNames.length];
        this.skillButtonGlows = new Bitmap[this.skillButtonNames.length];

        for (int i = 0; i < this.skillButtons.length; ++i) {
            this.skillButtons[i] = BitmapLoader.loadBitmap("/battle/" + this.skillButtonNames[i] + ".png");
            this.skillButtonGlows[i] = BitmapLoader.loadBitmap("/gui/an" + (i + 4) + ".png");
        }

        if (GameConfig.arenaMode) {
            this.backgroundImage = BitmapLoader.loadBitmap("/battle/shengyuan.png");
        } else {
            this.backgroundImage = BitmapLoader.loadBitmap("/battle/" + this.bgNames[GameConfig.chapter - 1] + ".png");
        }

        this.pointerImage = DrawUtil.loadBitmap("/common/shou1.png");
        this.setAutoMode(false);
    }

    public void onKeyUp(int keyCode) {
    }

    /**
     * Both bar backgrounds sit beside the VS image, the player's on the left and the enemies' on
     * the right, vertically centred in its height.
     */
    public void drawHpBars(Graphics g) {
        DrawUtil.drawImage(g, this.hpBarBg, (Screen.width - this.vsImage.getWidth()) / 2 - this.hpBarBg.getWidth(),
                this.vsImage.getHeight() - this.hpBarBg.getHeight() >> 1, 0);
        DrawUtil.drawImage(g, this.hpBarBg, (Screen.width + this.vsImage.getWidth()) / 2, this.vsImage.getHeight() - this.hpBarBg.getHeight() >> 1, 0);
        // The clip width shrinks with lost hp, so the player's bar empties from the right.
        // Example: a 400-pixel bar with 300 of 600 hp shows 200 pixels. playerMaxHp must not be
        // zero.
        g.setClip((Screen.width - this.vsImage.getWidth() - this.hpBarBg.getWidth() - this.hpBar.getWidth()) / 2,
                this.vsImage.getHeight() - this.hpBar.getHeight() >> 1, this.hpBar.getWidth() * this.playerHp / this.playerMaxHp, this.hpBar.getHeight());
        DrawUtil.drawImage(g, this.hpBar, (Screen.width - this.vsImage.getWidth() - this.hpBarBg.getWidth() - this.hpBar.getWidth()) / 2,
                this.vsImage.getHeight() - this.hpBar.getHeight() >> 1, 0);
        // The enemy clip starts further right by the lost share, so the enemy bar empties from the
        // left. Example: a 400-pixel bar with 450 of 600 enemy hp moves the clip 100 pixels right.
        // enemyMaxHp must not be zero.
        g.setClip((Screen.width + this.vsImage.getWidth() + this.hpBarBg.getWidth() - this.hpBar.getWidth()) / 2 + this.hpBar.getWidth() * (this.enemyMaxHp - this.enemyHpTotal) / this.enemyMaxHp,
                this.vsImage.getHeight() - this.hpBar.getHeight() >> 1, this.hpBar.getWidth(), this.hpBar.getHeight());
        DrawUtil.drawImage(g, this.hpBar, (Screen.width + this.vsImage.getWidth() + this.hpBarBg.getWidth() - this.hpBar.getWidth()) / 2,
                this.vsImage.getHeight() - this.hpBar.getHeight() >> 1, 0);
        g.setClip(0, 0, Screen.width, Screen.height);
        // Each bar reads current/max. The player's text starts at the left edge of its bar. The
        // enemy's is right-aligned to the end of its bar by subtracting the widths of both numbers
        // and the separator. A digit is taken as a tenth of numberImage's width.
        int playerHpWidth = DrawUtil.digitCount(this.playerHp) * this.numberImage.getWidth() / 10;
        DrawUtil.drawNumber(g, this.numberImage, this.playerHp, (Screen.width - this.vsImage.getWidth() - this.hpBarBg.getWidth() - this.hpBar.getWidth()) / 2,
                this.vsImage.getHeight() - this.numberImage.getHeight() >> 1, 0);
        DrawUtil.drawImage(g, this.separatorImage, (Screen.width - this.vsImage.getWidth() - this.hpBarBg.getWidth() - this.hpBar.getWidth()) / 2 + playerHpWidth,
                this.vsImage.getHeight() - this.separatorImage.getHeight() >> 1, 0);
        int separatorX = (Screen.width - this.vsImage.getWidth() - this.hpBarBg.getWidth() - this.hpBar.getWidth()) / 2 + playerHpWidth;
        DrawUtil.drawNumber(g, this.numberImage, this.playerMaxHp, this.separatorImage.getWidth() + separatorX, this.vsImage.getHeight() - this.numberImage.getHeight() >> 1, 0);
        int enemyHpWidth = DrawUtil.digitCount(this.enemyHpTotal) * this.numberImage.getWidth() / 10;
        int enemyMaxWidth = DrawUtil.digitCount(this.enemyMaxHp) * this.numberImage.getWidth() / 10;
        DrawUtil.drawNumber(g, this.numberImage, this.enemyHpTotal,
                (Screen.width + this.vsImage.getWidth() + this.hpBarBg.getWidth() + this.hpBar.getWidth()) / 2 - this.separatorImage.getWidth() - enemyHpWidth - enemyMaxWidth,
                this.vsImage.getHeight() - this.numberImage.getHeight() >> 1, 0);
        DrawUtil.drawImage(g, this.separatorImage,
                (Screen.width + this.vsImage.getWidth() + this.hpBarBg.getWidth() + this.hpBar.getWidth()) / 2 - enemyMaxWidth - this.separatorImage.getWidth(),
                this.vsImage.getHeight() - this.separatorImage.getHeight() >> 1, 0);
        DrawUtil.drawNumber(g, this.numberImage, this.enemyMaxHp,
                (Screen.width + this.vsImage.getWidth() + this.hpBarBg.getWidth() + this.hpBar.getWidth()) / 2 - enemyMaxWidth,
                this.vsImage.getHeight() - this.numberImage.getHeight() >> 1, 0);
    }

    public void initBattle() {
        // loadTables loads the tables that the formation log, challenger set-up and Hero
        // construction read. releaseTables releases them at the end.
        loadTables();
        this.resetRound();
        // Player cells mirror enemy cells: index % 3 picks the column and index / 3 the row.
        // Player columns 0, 1 and 2 are at x 355, 225 and 95. Enemy column 0 is at Screen.width -
        // 355, with each later column 130 further right. Rows are at y 265, 415 and 565, and each
        // cell is 130 by 150, as drawDebugSlots shows.
        for (int i = 0; i < playerSlots.length; i++) {
            playerSlots[i][0] = (2 - i % 3) * 130 + 95;
            playerSlots[i][1] = i / 3 * 150 + 265;
        }
        for (int i = 0; i < enemySlots.length; i++) {
            enemySlots[i][0] = Screen.width - 30 - 390 + 65 + i % 3 * 130;
            enemySlots[i][1] = i / 3 * 150 + 265;
        }
        // The first three reserve cells stand at x 485 and the others at Screen.width - 485, one
        // per row.
        for (int i = 0; i < reserveSlots.length; i++) {
            if (i < 3) {
                reserveSlots[i][0] = 485;
            } else {
                reserveSlots[i][0] = Screen.width - 30 - 520 + 65;
            }
            reserveSlots[i][1] = i % 3 * 150 + 265;
        }
        // Stage 0 builds its enemies through BattleFormation; arena stages use the stored
        // challenger.
        if (this.stageIndex == 0) {
            new BattleFormation();
        } else {
            this.createChallengers(this.stageIndex - 1);
        }
        Logger.logMessage("----------------------------\u751f\u6210\u82f1\u96c4----------------------------");
        // The formation and leader ids in GameState.formation are 1-based, so index 0 of a table
        // is id 1. The formation matrix is printed three values per line.
        Logger.logMessage("\u82f1\u96c4\u9635\u6cd5--\u540d\u79f0:" + ((ArtData) TableCache.formations.elementAt(GameState.formation[0] - 1)).getName()
                + ",\u7b49\u7ea7:" + GameState.formationLevels[GameState.formation[0] - 1] + ",\u79cd\u7c7b:" + ((ArtData) TableCache.formations.elementAt(GameState.formation[0] - 1)).getType()
                + ",\u6bcf\u7ea7\u52a0\u6210:" + ((ArtData) TableCache.formations.elementAt(GameState.formation[0] - 1)).getBonus() + ",\u961f\u957f:"
                + ((android.tlcs.data.Hero) TableCache.heroes.elementAt(GameState.formation[1] - 1)).getName());
        for (int i = 0; i < TableCache.formationMatrix[GameState.formation[0] - 1].length; i++) {
            Logger.printInline(TableCache.formationMatrix[GameState.formation[0] - 1][i] + "-");
            if ((i + 1) % 3 == 0) {
                Logger.logMessage("");
            }
        }
        Logger.logMessage("");
        // A hero fights when column 6 of its heroInfo row is above 0; its row index is passed to
        // Hero.
        for (int i = 0; i < GameState.heroInfo.length; i++) {
            if (GameState.heroInfo[i][6] > 0) {
                heroUnits.addElement(new Hero(i));
            }
        }
        Logger.logMessage("----------------------------\u82f1\u96c4\u521b\u5efa\u5b8c\u6bd5----------------------------");
        // Sorting must come before logUnits so that the result rows follow formation order.
        this.sortUnits();
        this.logUnits();
        releaseTables();
        this.updateHpTotals();
    }

    /**
     * Button i is drawn at x (w + 50) * i + 20, the same stride the touch test uses, with its prop
     * count at its lower left. Star sprites are drawn on buttons 0 to 3 only while the battle is
     * undecided. In auto mode the jbz image shows for 10 of every 20 frames; otherwise the 1000
     * that fast mode costs is shown. The pointer is skipped while the tutorial hand is lowered or
     * in the arena.
     */
    public void drawSkillBar(Graphics g) {
        if (!GameConfig.arenaMode) {
            for (int i = 0; i < this.skillButtons.length; i++) {
                DrawUtil.drawImage(g, this.skillButtons[i], (this.skillButtons[0].getWidth() + 50) * i + 20,
                        Screen.height - this.skillButtons[i].getHeight() - 20, 0);
                DrawUtil.drawNumber(g, this.numberImage, GameState.props[this.skillSlotIds[i]], (this.skillButtons[0].getWidth() + 50) * i + 20,
                        Screen.height - 20 - this.numberImage.getHeight(), 0);
            }
            if (!GameConfig.victory && !GameConfig.defeat) {
                for (int i = 0; i < this.starSprites.length; i++) {
                    if (this.starSprites[i] != null) {
                        this.starSprites[i].draw(g, (this.skillButtons[0].getWidth() + 50) * i + 20 + this.skillButtons[0].getWidth() / 2,
                                Screen.height - this.skillButtons[0].getHeight() / 2 - 20);
                    }
                }
            }
        }
        DrawUtil.drawImage(g, this.bottomBarImage, 750 - this.bottomBarImage.getWidth() / 2, Screen.height - this.bottomBarImage.getHeight(), 0);
        if (this.autoMode) {
            if (this.autoTimer % 20 < 10) {
                DrawUtil.drawImage(g, this.jbzImage, 872 - this.numberImage.getWidth() / 2 - this.button32Image.getWidth() * 2,
                        Screen.height - this.bottomBarImage.getHeight() - this.jbzImage.getHeight(), 0);
            }
        } else {
            DrawUtil.drawImage(g, this.button32Image, 858 - this.numberImage.getWidth() / 2 - this.button32Image.getWidth() * 2,
                    Screen.height - this.bottomBarImage.getHeight() - this.button32Image.getHeight(), 0);
            DrawUtil.drawNumber(g, this.numberImage, 1000, 858 - this.numberImage.getWidth() / 2 - this.button32Image.getWidth(),
                    Screen.height - this.bottomBarImage.getHeight() - this.numberImage.getHeight(), 0);
        }
        if (!Screen.hidePointer) {
            try {
                if (!GameView.instance.spriteManager.handLowered && this.canAct()) {
                    DrawUtil.drawImage(g, this.pointerImage, this.buttonPositions[this.selectedSkill][0], this.buttonPositions[this.selectedSkill][1], 20);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exchange sort by ascending formationSlot. In the enemy list the element at j is cast to the
     * type of the element at i, so the list is expected to hold only Monsters or only BattleUnits.
     */
    public void sortUnits() {
        for (int i = 0; i < heroUnits.size() - 1; i++) {
            for (int j = i + 1; j < heroUnits.size(); j++) {
                if (((Hero) heroUnits.elementAt(i)).stats.formationSlot > ((Hero) heroUnits.elementAt(j)).stats.formationSlot) {
                    Hero hero = (Hero) heroUnits.elementAt(i);
                    heroUnits.setElementAt((Hero) heroUnits.elementAt(j), i);
                    heroUnits.setElementAt(hero, j);
                }
            }
        }
        for (int i = 0; i < battleUnits.size() - 1; i++) {
            for (int j = i + 1; j < battleUnits.size(); j++) {
                if (battleUnits.elementAt(i) instanceof Monster) {
                    if (((Monster) battleUnits.elementAt(i)).stats.formationSlot > ((Monster) battleUnits.elementAt(j)).stats.formationSlot) {
                        Monster monster = (Monster) battleUnits.elementAt(i);
                        battleUnits.setElementAt((Monster) battleUnits.elementAt(j), i);
                        battleUnits.setElementAt(monster, j);
                    }
                } else if (battleUnits.elementAt(i) instanceof BattleUnit
                        && ((BattleUnit) battleUnits.elementAt(i)).stats.formationSlot > ((BattleUnit) battleUnits.elementAt(j)).stats.formationSlot) {
                    BattleUnit challenger = (BattleUnit) battleUnits.elementAt(i);
                    battleUnits.setElementAt((BattleUnit) battleUnits.elementAt(j), i);
                    battleUnits.setElementAt(challenger, j);
                }
            }
        }
    }

    /**
     * Debug builds outline every cell: white numbered boxes for player and enemy cells, red ones
     * for reserve cells.
     */
    public void drawDebugSlots(Graphics g) {
        if (Logger.debug) {
            for (int i = 0; i < playerSlots.length; i++) {
                DrawUtil.fillRectWithColor(g, playerSlots[i][0] - 65, playerSlots[i][1] - 75, 130, 150, 16777215);
                DrawUtil.drawTextWithFont(g, String.valueOf(i), playerSlots[i][0] - 65, playerSlots[i][1] - 75,
                        0, 32, 16777215);
            }
            for (int i = 0; i < enemySlots.length; i++) {
                DrawUtil.fillRectWithColor(g, enemySlots[i][0] - 65, enemySlots[i][1] - 75, 130, 150, 16777215);
                DrawUtil.drawTextWithFont(g, String.valueOf(i), enemySlots[i][0] - 65, enemySlots[i][1] - 75,
                        0, 32, 16777215);
            }
            for (int i = 0; i < reserveSlots.length; i++) {
                DrawUtil.fillRectWithColor(g, reserveSlots[i][0] - 65, reserveSlots[i][1] - 75, 130, 150, 16711680);
                DrawUtil.drawTextWithFont(g, String.valueOf(i), reserveSlots[i][0] - 65, reserveSlots[i][1] - 75,
                        0, 32, 16711680);
            }
        }
    }

    /**
     * One pending request is handled per frame, before any battle logic. Battle logic runs only
     * while Screen.loaded is false and no card panel, choice box or tutorial is showing; otherwise
     * only the card panel is updated. Once victory or defeat is set, round, skill and turn logic
     * stop but units keep animating. The result or defeat panel is built on the first frame in
     * which it is not yet visible, and only outside the arena.
     */
    public void update() {
        if (this.resultDoneFlag) {
            this.resultDoneFlag = false;
            this.statusPanel.close();
            this.finishBattle();
        } else if (this.exitFlag) {
            this.exitFlag = false;
            BattleScreen.instance.changeState(0);
        } else if (this.finishFlag) {
            this.finishFlag = false;
            this.release();
            GameView.instance.switchScene(14);
        } else if (this.adjustFormationFlag) {
            this.adjustFormationFlag = false;
            this.exitBattle();
        } else if (this.replayFlag) {
            this.replayFlag = false;
            this.statusPanel.close();
            this.replayBattle();
        } else if (!Screen.loaded) {
            if (!this.cardPanel.isVisible() && !GameView.instance.effectManager.choiceBox.isVisible() && !this.tutorialActive) {
                if (!this.statusPanel.isVisible()) {
                    if (!GameConfig.victory && !GameConfig.defeat) {
                        this.updateRound();
                        this.useSkill();
                        this.updateTurn();
                        this.updateSkillFlash();
                    }
                    this.tickAutoMode();
                    this.updateUnits();
                    this.updateHpTotals();
                    if (!GameConfig.arenaMode) {
                        if (GameConfig.defeat) {
                            this.statusPanel.init(1, 1,
                                    "\u60a8\u6ca1\u80fd\u6218\u80dc\u5bf9\u624b,\u5931\u8d25\u540e\u53ea\u80fd\u9003\u79bb\u6b64\u5730\u64a4\u56de\u57ce\u5821\n\u662f\u5426\u4f7f\u7528\u65f6\u95f4\u9b54\u74f6\u91cd\u65b0\u6311\u6218?\n\u5f53\u524d\u9b54\u74f6\u6570\u91cf\uff1a"
                                            + GameState.props[16], 16777215);
                            this.statusPanel.setType(1);
                            this.statusPanel.show();
                            GameView.instance.cache.playSound(4);
                        } else if (GameConfig.victory) {
                            this.statusPanel.init(0, 0, "", 16777215);
                            this.statusPanel.setType(0);
                            this.statusPanel.show();
                            this.prepareResult();
                            GameView.instance.cache.playSound(3);
                        }
                    }
                } else {
                    // While the panel is up, its title is rewritten every frame so that the
                    // props[16] count stays current after a purchase.
                    this.statusPanel.tick();
                    if (this.statusPanel.getType() == 1) {
                        this.statusPanel.setTitle("\u60a8\u6ca1\u80fd\u6218\u80dc\u5bf9\u624b,\u5931\u8d25\u540e\u53ea\u80fd\u9003\u79bb\u6b64\u5730\u64a4\u56de\u57ce\u5821\n\u662f\u5426\u4f7f\u7528\u65f6\u95f4\u9b54\u74f6\u91cd\u65b0\u6311\u6218?\n\u5f53\u524d\u9b54\u74f6\u6570\u91cf\uff1a"
                                + GameState.props[16]);
                    } else if (this.statusPanel.getType() == 2) {
                        this.statusPanel.setTitle("\u662f\u5426\u8c03\u6574\u9635\u6cd5\u540e\u518d\u6b21\u6311\u6218\uff1f");
                    }
                }
            } else {
                this.cardPanel.update();
            }
        }
    }

    /**
     * Plays out the applied skill ([3] set) and clears its [1] and [3] when it ends, which lets
     * turns resume. Skill 0 ends only when no Monster still has a buffEffect or counterEffect, and
     * the method returns early so later skills wait a frame. Skills 1 and 2 end as soon as any
     * hero's effect sprite finishes, and that sprite is released. Skill 3 ends once any hero has
     * no angelEffect.
     */
    public void drawSkillEffects(Graphics g) {
        if (this.skillStates[0][3]) {
            for (int i = 0; i < battleUnits.size(); i++) {
                if (battleUnits.elementAt(i) instanceof Monster) {
                    ((Monster) battleUnits.elementAt(i)).drawBuffEffect(g);
                }
            }
            for (int i = 0; i < battleUnits.size(); i++) {
                if (battleUnits.elementAt(i) instanceof Monster) {
                    Monster monster = (Monster) battleUnits.elementAt(i);
                    if (monster.buffEffect != null || monster.counterEffect != null) {
                        return;
                    }
                }
            }
            this.skillStates[0][1] = false;
            this.skillStates[0][3] = false;
            return;
        }
        if (this.skillStates[1][3]) {
            for (int i = 0; i < heroUnits.size(); i++) {
                Hero hero = (Hero) heroUnits.elementAt(i);
                if (hero.dragonBloodEffect != null) {
                    hero.dragonBloodEffect.draw(g, hero.stats.posX + hero.stats.shakeOffset, hero.stats.posY + 75);
                    if (hero.dragonBloodEffect.isFinished()) {
                        hero.dragonBloodEffect.releaseBitmaps();
                        hero.dragonBloodEffect = null;
                        this.skillStates[1][1] = false;
                        this.skillStates[1][3] = false;
                    }
                }
            }
        } else if (this.skillStates[2][3]) {
            for (int i = 0; i < heroUnits.size(); i++) {
                Hero hero = (Hero) heroUnits.elementAt(i);
                if (hero.cloverEffect != null) {
                    hero.cloverEffect.draw(g, hero.stats.posX + hero.stats.shakeOffset, hero.stats.posY + 75);
                    if (hero.cloverEffect.isFinished()) {
                        hero.cloverEffect.releaseBitmaps();
                        hero.cloverEffect = null;
                        this.skillStates[2][1] = false;
                        this.skillStates[2][3] = false;
                    }
                }
            }
        } else if (this.skillStates[3][3]) {
            for (int i = 0; i < heroUnits.size(); i++) {
                if (((Hero) heroUnits.elementAt(i)).angelEffect == null) {
                    this.skillStates[3][1] = false;
                    this.skillStates[3][3] = false;
                }
            }
        }
    }

    /**
     * Full teardown before leaving for scene 14. It recycles every scene bitmap, marks the four
     * timers released, clears result images and battle lists, and empties the RoleSprite cache.
     * Unlike releaseForExit, it does not release units one by one.
     */
    public void release() {
        if (this.skillButtons != null) {
            for (int i = 0; i < this.skillButtons.length; i++) {
                if (this.skillButtons[i] != null) {
                    this.skillButtons[i].recycle();
                    this.skillButtons[i] = null;
                }
            }
            this.skillButtons = null;
        }
        if (this.skillButtonGlows != null) {
            for (int i = 0; i < this.skillButtonGlows.length; i++) {
                if (this.skillButtonGlows[i] != null) {
                    this.skillButtonGlows[i].recycle();
                    this.skillButtonGlows[i] = null;
                }
            }
            this.skillButtonGlows = null;
        }
        this.recycleSharedImages();
        skillAnim.released = true;
        turnAnim.released = true;
        this.playerAction.released = true;
        this.enemyAction.released = true;
        this.releaseResultImages();
        this.clearBattle();
        RoleSprite.clearCache();
    }

    // Recycles the single battle bitmaps shared by release() and releaseForExit().
    private void recycleSharedImages() {
        if (this.backgroundImage != null) {
            this.backgroundImage.recycle();
            this.backgroundImage = null;
        }
        if (this.vsImage != null) {
            this.vsImage.recycle();
            this.vsImage = null;
        }
        if (this.hpBarBg != null) {
            this.hpBarBg.recycle();
            this.hpBarBg = null;
        }
        if (this.hpBar != null) {
            this.hpBar.recycle();
            this.hpBar = null;
        }
        if (this.roundImage != null) {
            this.roundImage.recycle();
            this.roundImage = null;
        }
        if (this.numberImage != null) {
            this.numberImage.recycle();
            this.numberImage = null;
        }
        if (this.separatorImage != null) {
            this.separatorImage.recycle();
            this.separatorImage = null;
        }
        if (bloodBarFull != null) {
            bloodBarFull.recycle();
            bloodBarFull = null;
        }
        if (bloodBarEmpty != null) {
            bloodBarEmpty.recycle();
            bloodBarEmpty = null;
        }
        if (angerBarFull != null) {
            angerBarFull.recycle();
            angerBarFull = null;
        }
        if (angerBarEmpty != null) {
            angerBarEmpty.recycle();
            angerBarEmpty = null;
        }
        if (this.bottomBarImage != null) {
            this.bottomBarImage.recycle();
            this.bottomBarImage = null;
        }
        if (this.button8Image != null) {
            this.button8Image.recycle();
            this.button8Image = null;
        }
        if (this.button32Image != null) {
            this.button32Image.recycle();
            this.button32Image = null;
        }
        if (this.button32bImage != null) {
            this.button32bImage.recycle();
            this.button32bImage = null;
        }
        if (this.jbzImage != null) {
            this.jbzImage.recycle();
            this.jbzImage = null;
        }
    }

    public void drawUnits(Graphics g) {
        // Fallen units are drawn first so the living ones stay on top.
        for (int row = 0; row < 3; row++) {
            for (int i = 0; i < battleUnits.size(); i++) {
                if (battleUnits.elementAt(i) instanceof Monster) {
                    Monster monster = (Monster) battleUnits.elementAt(i);
                    if (monster.stats.formationRow == row && monster.stats.isDead()) {
                        monster.draw(g);
                    }
                } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                    BattleUnit challenger = (BattleUnit) battleUnits.elementAt(i);
                    if (challenger.stats.formationRow == row && challenger.stats.isDead()) {
                        challenger.draw(g);
                    }
                }
            }
            for (int i = 0; i < heroUnits.size(); i++) {
                Hero hero = (Hero) heroUnits.elementAt(i);
                if (hero.stats.formationRow == row && hero.stats.isDead()) {
                    hero.draw(g);
                }
            }
        }
        // Living units are drawn row by row. The side that is acting is drawn last in each row, so
        // the heroes cover the enemies while playerTurnFlag is set.
        for (int row = 0; row < 3; row++) {
            if (this.playerTurnFlag) {
                this.drawLivingEnemies(g, row);
                this.drawLivingHeroes(g, row);
            } else {
                this.drawLivingHeroes(g, row);
                this.drawLivingEnemies(g, row);
            }
        }
    }

    private void drawLivingEnemies(Graphics g, int row) {
        for (int i = 0; i < battleUnits.size(); i++) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                Monster monster = (Monster) battleUnits.elementAt(i);
                if (monster.stats.formationRow == row && !monster.stats.isDead()) {
                    monster.draw(g);
                }
            } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                BattleUnit challenger = (BattleUnit) battleUnits.elementAt(i);
                if (challenger.stats.formationRow == row && !challenger.stats.isDead()) {
                    challenger.draw(g);
                }
            }
        }
    }

    private void drawLivingHeroes(Graphics g, int row) {
        for (int i = 0; i < heroUnits.size(); i++) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            if (hero.stats.formationRow == row && !hero.stats.isDead()) {
                hero.draw(g);
            }
        }
    }

    /**
     * Also recycles the shared skill banner and icon, so a banner left from the last turn does not
     * outlive the battle.
     */
    public void releaseResultImages() {
        if (this.levelUpFaces != null) {
            for (int i = 0; i < this.levelUpFaces.length; i++) {
                if (this.levelUpFaces[i] != null) {
                    this.levelUpFaces[i].recycle();
                    this.levelUpFaces[i] = null;
                }
            }
            this.levelUpFaces = null;
        }
        if (this.winFaces != null) {
            for (int i = 0; i < this.winFaces.length; i++) {
                if (this.winFaces[i] != null) {
                    this.winFaces[i].recycle();
                    this.winFaces[i] = null;
                }
            }
            this.winFaces = null;
        }
        if (this.faceFrame != null) {
            this.faceFrame.recycle();
            this.faceFrame = null;
        }
        if (skillBanner != null) {
            skillBanner.recycle();
            skillBanner = null;
        }
        if (skillIcon != null) {
            skillIcon.recycle();
            skillIcon = null;
        }
    }

    /**
     * The status bars follow the same side order as drawUnits.
     */
    public void drawHud(Graphics g) {
        DrawUtil.drawImage(g, this.vsImage, Screen.width - this.vsImage.getWidth() >> 1, 0, 0);
        DrawUtil.drawImage(g, this.button32bImage, 0, 0, 0);
        DrawUtil.drawNumber(g, this.numberImage, GameState.coins, this.button32bImage.getWidth() + 10, (this.button32bImage.getHeight() - this.numberImage.getHeight()) / 2, 0);
        this.drawRoundCounter(g);
        this.drawHpBars(g);
        for (int row = 0; row < 3; row++) {
            if (this.playerTurnFlag) {
                this.drawEnemyStatus(g, row);
                this.drawHeroStatus(g, row);
            } else {
                this.drawHeroStatus(g, row);
                this.drawEnemyStatus(g, row);
            }
        }
    }

    private void drawEnemyStatus(Graphics g, int row) {
        for (int i = 0; i < battleUnits.size(); i++) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                Monster monster = (Monster) battleUnits.elementAt(i);
                if (monster.stats.formationRow == row) {
                    monster.drawStatus(g);
                }
            } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                BattleUnit challenger = (BattleUnit) battleUnits.elementAt(i);
                if (challenger.stats.formationRow == row) {
                    challenger.drawStatus(g);
                }
            }
        }
    }

    private void drawHeroStatus(Graphics g, int row) {
        for (int i = 0; i < heroUnits.size(); i++) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            if (hero.stats.formationRow == row) {
                hero.drawStatus(g);
            }
        }
    }

    /**
     * Clears per-battle state in GameConfig and the static lists. The slot arrays become null and
     * are recreated only by the constructor.
     */
    public void clearBattle() {
        playerSlots = null;
        enemySlots = null;
        reserveSlots = null;
        this.expGains = null;
        this.levelFaceData = null;
        GameConfig.battleRecordCount = 0;
        for (int i = 0; i < GameConfig.battleRecords.length; i++) {
            for (int j = 0; j < GameConfig.battleRecords[i].length; j++) {
                GameConfig.battleRecords[i][j] = 0;
            }
        }
        heroUnits.removeAllElements();
        battleUnits.removeAllElements();
        this.turnQueue.removeAllElements();
        if (this.statusPanel != null) {
            this.statusPanel.reset();
        }
    }

    /**
     * Hit flashes, damage numbers and status effects are drawn after the HUD so they stay above
     * the bars.
     */
    public void drawUnitEffects(Graphics g) {
        for (int i = 0; i < battleUnits.size(); i++) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                Monster monster = (Monster) battleUnits.elementAt(i);
                monster.drawHit(g);
                monster.drawDamageText(g);
                monster.drawStatusEffects(g);
            } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                BattleUnit challenger = (BattleUnit) battleUnits.elementAt(i);
                challenger.drawHit(g);
                challenger.drawDamageText(g);
                challenger.drawStatusEffects(g);
            }
        }
        for (int i = 0; i < heroUnits.size(); i++) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            hero.drawHit(g);
            hero.drawDamageText(g);
            hero.drawStatusEffects(g);
        }
    }

    /**
     * Puts every unit back on its idle animation before releasing it; the unit lists themselves
     * stay filled. It then recycles the scene bitmaps, the star sprites and the status panel
     * images.
     */
    public void releaseForExit() {
        for (int i = 0; i < heroUnits.size(); i++) {
            ((Hero) heroUnits.elementAt(i)).roleIndex = ((Hero) heroUnits.elementAt(i)).roleIdle;
            ((Hero) heroUnits.elementAt(i)).release();
        }
        for (int i = 0; i < battleUnits.size(); i++) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                ((Monster) battleUnits.elementAt(i)).initialAction = ((Monster) battleUnits.elementAt(i)).stateIdle;
                ((Monster) battleUnits.elementAt(i)).release();
            } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                ((BattleUnit) battleUnits.elementAt(i)).roleIndex = ((BattleUnit) battleUnits.elementAt(i)).roleIdle;
                ((BattleUnit) battleUnits.elementAt(i)).release();
            }
        }
        if (this.skillButtons != null) {
            for (int i = 0; i < this.skillButtons.length; i++) {
                if (this.skillButtons[i] != null) {
                    this.skillButtons[i].recycle();
                    this.skillButtons[i] = null;
                }
            }
            this.skillButtons = null;
        }
        if (this.skillButtonGlows != null) {
            for (int i = 0; i < this.skillButtonGlows.length; i++) {
                if (this.skillButtonGlows[i] != null) {
                    this.skillButtonGlows[i].recycle();
                    this.skillButtonGlows[i] = null;
                }
            }
            this.skillButtonGlows = null;
        }
        this.recycleSharedImages();
        if (this.starSprites != null) {
            for (int i = 0; i < this.starSprites.length; i++) {
                if (this.starSprites[i] != null) {
                    this.starSprites[i].releaseBitmaps();
                    this.starSprites[i] = null;
                }
            }
            this.starSprites = null;
        }
        if (this.statusPanel != null) {
            this.statusPanel.recycleImages();
        }
    }

    /**
     * While a skill is active, skillIcon slides in at y equal to twice its height, with its right
     * edge at skillFlashX. Otherwise the banner from showSkillBanner is drawn above each hero and
     * challenger whose bannerShown is set, except skill id 1 (and 21 for heroes). It goes to the
     * right of the unit's x for heroes and to the left for challengers, with the icon centred 20
     * pixels below the banner top. Both images are recycled once skillAnim has finished.
     */
    public void drawSkillName(Graphics g) {
        if (this.isSkillActive()) {
            if (skillIcon != null) {
                DrawUtil.drawImage(g, skillIcon, this.skillFlashX - skillIcon.getWidth(), skillIcon.getHeight() * 2, 0);
            }
        } else {
            if (skillBanner != null) {
                for (int i = 0; i < heroUnits.size(); i++) {
                    Hero hero = (Hero) heroUnits.elementAt(i);
                    if (hero.stats.bannerShown && hero.stats.getSkillId() != 1 && hero.stats.getSkillId() != 21) {
                        DrawUtil.drawImage(g, skillBanner, hero.stats.posX, hero.stats.posY - 75 - skillBanner.getHeight(), 0);
                        DrawUtil.drawImage(g, skillIcon, hero.stats.posX + (skillBanner.getWidth() - skillIcon.getWidth()) / 2,
                                hero.stats.posY - 75 - skillBanner.getHeight() + 20, 0);
                    }
                }
                for (int i = 0; i < battleUnits.size(); i++) {
                    if (battleUnits.elementAt(i) instanceof BattleUnit) {
                        BattleUnit challenger = (BattleUnit) battleUnits.elementAt(i);
                        if (challenger.stats.bannerShown && challenger.stats.getSkillId() != 1) {
                            DrawUtil.drawImage(g, skillBanner, challenger.stats.posX - skillBanner.getWidth(), challenger.stats.posY - 75 - skillBanner.getHeight(), 0);
                            DrawUtil.drawImage(g, skillIcon, challenger.stats.posX - (skillBanner.getWidth() + skillIcon.getWidth()) / 2,
                                    challenger.stats.posY - 75 - skillBanner.getHeight() + 20, 0);
                        }
                    }
                }
            }
            if (skillAnim.finished) {
                recycleSkillBitmaps();
            }
        }
    }

    /**
     * Rebuilds every bitmap after a recycle: the scene images, each unit's images, the status
     * panel and the star sprites.
     */
    public void reloadImages() {
        this.loadImages();
        for (int i = 0; i < heroUnits.size(); i++) {
            ((Hero) heroUnits.elementAt(i)).reload();
        }
        for (int i = 0; i < battleUnits.size(); i++) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                ((Monster) battleUnits.elementAt(i)).loadImages();
            } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                ((BattleUnit) battleUnits.elementAt(i)).reload();
            }
        }
        if (this.statusPanel != null) {
            this.statusPanel.reload();
        }
        this.updateStatusIcons();
    }

    /**
     * Faces are laid out 170 pixels apart and centred, with the first frame at (Screen.width -
     * count * 170) / 2. The panel is 590 wide for one face and count * 170 + 250 for more.
     * Example: a 1280 screen with 3 faces puts frames at 385, 555 and 725 in a 760-wide panel.
     */
    public void drawResult(Graphics g) {
        switch (this.resultPage) {
            case 0:
                if (this.winFaceCount < 2) {
                    this.statusPanel.drawCentered(590, 470, g);
                } else {
                    this.statusPanel.drawCentered(this.winFaceCount * 170 + 250, 470, g);
                }
                for (int i = 0; i < this.winFaceCount; i++) {
                    g.drawImage(this.faceFrame, (Screen.width - this.winFaceCount * 170) / 2 + i * 170, 240, 0);
                    g.drawImage(this.winFaces[i], (Screen.width - this.winFaceCount * 170) / 2 + i * 170 + 10, 248, 0);
                    DrawUtil.drawText(g, "\u7ecf\u9a8c+" + this.expGains[i], (Screen.width - this.winFaceCount * 170) / 2 + i * 170 + 50,
                            380, 16777215, 32, false, 0, 1);
                }
                DrawUtil.drawText(g, "\u83b7\u5f97\u91d1\u5e01:" + GameConfig.goldGained, Screen.width / 2 - 128,
                        420, 16777215, 32, false, 0, 0);
                // The item line is centred by assuming 32 pixels per character at font size 32.
                DrawUtil.drawText(g, "\u83b7\u5f97\u7269\u54c1:" + GameConfig.droppedItemName + " x 1",
                        (Screen.width - (GameConfig.droppedItemName.length() + 7) * 32) / 2, 470, 16777215, 32, false, 0,
                        0);
                break;
            case 1:
                if (this.levelUpCount < 2) {
                    this.statusPanel.drawCentered(590, 390, g);
                } else {
                    this.statusPanel.drawCentered(this.levelUpCount * 170 + 250, 390, g);
                }
                for (int i = 0; i < this.levelUpCount; i++) {
                    g.drawImage(this.faceFrame, (Screen.width - this.levelUpCount * 170) / 2 + i * 170, 240, 0);
                    g.drawImage(this.levelUpFaces[i], (Screen.width - this.levelUpCount * 170) / 2 + i * 170 + 8, 248, 0);
                    DrawUtil.drawText(g, "\u7b49\u7ea7+" + this.levelFaceData[i][1],
                            (Screen.width - this.levelUpCount * 170) / 2 + i * 170 + 50, 370, 16777215, 32, false, 0, 1);
                    // The level shown is read from GameState.heroInfo after levelling, using id -
                    // 1 as the row.
                    DrawUtil.drawText(g, "Lv:" + GameState.heroInfo[this.levelFaceData[i][0] - 1][0],
                            (Screen.width - this.levelUpCount * 170) / 2 + i * 170 + 50, 400, 16777215, 32, false, 0, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also clears victory, defeat and fast mode, so replayBattle can restart a lost battle against the
     * same enemies.
     */
    public void resetRound() {
        turnDelay = 2;
        this.roundCount = 0;
        this.firstTurn = true;
        GameConfig.defeat = false;
        GameConfig.victory = false;
        GameConfig.fastMode = false;
        // A fresh array drops every chosen, active or playing skill.
        this.skillStates = new boolean[4][4];
        this.turnQueue.removeAllElements();
        for (int i = 0; i < this.roundFlags.length; i++) {
            this.roundFlags[i] = false;
        }
    }

    // Starts a new round by queueing every unit able to act, ordered by speed; ends the round when the queue is empty.
    public void updateRound() {
        // New round: roundCount grows, enemyAction holds turns for one timer start, skill 0 can be
        // chosen again, and onRoundStart runs on every unit. Living units without stun are
        // prepared and queued; stunned ones sit the round out.
        if (this.firstTurn) {
            this.firstTurn = false;
            this.roundCount++;
            this.enemyAction.start(1);
            if (!GameConfig.fastMode) {
                this.skillReady = true;
            }
            Logger.logMessage("----------\u56de\u5408:" + this.roundCount + "-------------");
            this.turnQueue.removeAllElements();
            this.onRoundStart();
            for (int i = 0; i < heroUnits.size(); i++) {
                Hero hero = (Hero) heroUnits.elementAt(i);
                if (!hero.stats.isDead()) {
                    if (hero.stats.stunTurns > 0) {
                        Logger.logMessage("\u82f1\u96c4" + hero.stats.name + "\u72b6\u6001:\u65e0\u6cd5\u884c\u52a8");
                    } else {
                        hero.prepareAction();
                        this.turnQueue.addElement(hero);
                    }
                }
            }
            for (int i = 0; i < battleUnits.size(); i++) {
                if (battleUnits.elementAt(i) instanceof Monster) {
                    Monster monster = (Monster) battleUnits.elementAt(i);
                    if (!monster.stats.isDead()) {
                        if (monster.stats.stunTurns > 0) {
                            Logger.logMessage("\u602a\u7269" + monster.stats.name + "\u72b6\u6001:\u65e0\u6cd5\u884c\u52a8");
                        } else {
                            monster.prepareAction();
                            this.turnQueue.addElement(monster);
                        }
                    }
                } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                    BattleUnit challenger = (BattleUnit) battleUnits.elementAt(i);
                    if (!challenger.stats.isDead()) {
                        if (challenger.stats.stunTurns > 0) {
                            Logger.logMessage("\u7ade\u6280\u8005" + challenger.stats.name + "\u72b6\u6001:\u65e0\u6cd5\u884c\u52a8");
                        } else {
                            challenger.prepareAction();
                            this.turnQueue.addElement(challenger);
                        }
                    }
                }
            }
            // Orders the queue by falling speed. A Hero at i is compared with every later unit, a
            // Monster at i only with Heroes and Monsters, and a BattleUnit at i only with Heroes
            // and BattleUnits. A faster unit of the same type is swapped in and scanning continues
            // with it. A faster unit of another type is swapped in, and i-- makes the outer loop
            // check index i again. Ties keep their order. Example: Hero 5, Hero 9, Monster 8 ends
            // as Hero 9, Monster 8, Hero 5.
            for (int i = 0; i < this.turnQueue.size() - 1; i++) {
                if (this.turnQueue.elementAt(i) instanceof Hero) {
                    Hero hero = (Hero) this.turnQueue.elementAt(i);
                    for (int j = i + 1; j < this.turnQueue.size(); j++) {
                        if (this.turnQueue.elementAt(j) instanceof Hero) {
                            Hero other = (Hero) this.turnQueue.elementAt(j);
                            if (hero.stats.speed < other.stats.speed) {
                                this.turnQueue.setElementAt(other, i);
                                this.turnQueue.setElementAt(hero, j);
                                hero = other;
                            }
                        } else if (this.turnQueue.elementAt(j) instanceof Monster) {
                            Monster monster = (Monster) this.turnQueue.elementAt(j);
                            if (hero.stats.speed < monster.stats.speed) {
                                this.turnQueue.setElementAt(monster, i);
                                this.turnQueue.setElementAt(hero, j);
                                i--;
                                break;
                            }
                        } else if (this.turnQueue.elementAt(j) instanceof BattleUnit) {
                            BattleUnit challenger = (BattleUnit) this.turnQueue.elementAt(j);
                            if (hero.stats.speed < challenger.stats.speed) {
                                this.turnQueue.setElementAt(challenger, i);
                                this.turnQueue.setElementAt(hero, j);
                                i--;
                                break;
                            }
                        }
                    }
                } else if (this.turnQueue.elementAt(i) instanceof Monster) {
                    Monster monster = (Monster) this.turnQueue.elementAt(i);
                    for (int j = i + 1; j < this.turnQueue.size(); j++) {
                        if (this.turnQueue.elementAt(j) instanceof Hero) {
                            Hero hero = (Hero) this.turnQueue.elementAt(j);
                            if (monster.stats.speed < hero.stats.speed) {
                                this.turnQueue.setElementAt(hero, i);
                                this.turnQueue.setElementAt(monster, j);
                                i--;
                                break;
                            }
                        } else if (this.turnQueue.elementAt(j) instanceof Monster) {
                            Monster other = (Monster) this.turnQueue.elementAt(j);
                            if (monster.stats.speed < other.stats.speed) {
                                this.turnQueue.setElementAt(other, i);
                                this.turnQueue.setElementAt(monster, j);
                                monster = other;
                            }
                        }
                    }
                } else if (this.turnQueue.elementAt(i) instanceof BattleUnit) {
                    BattleUnit challenger = (BattleUnit) this.turnQueue.elementAt(i);
                    for (int j = i + 1; j < this.turnQueue.size(); j++) {
                        if (this.turnQueue.elementAt(j) instanceof Hero) {
                            Hero hero = (Hero) this.turnQueue.elementAt(j);
                            if (challenger.stats.speed < hero.stats.speed) {
                                this.turnQueue.setElementAt(hero, i);
                                this.turnQueue.setElementAt(challenger, j);
                                i--;
                                break;
                            }
                        } else if (this.turnQueue.elementAt(j) instanceof BattleUnit) {
                            BattleUnit other = (BattleUnit) this.turnQueue.elementAt(j);
                            if (challenger.stats.speed < other.stats.speed) {
                                this.turnQueue.setElementAt(other, i);
                                this.turnQueue.setElementAt(challenger, j);
                                challenger = other;
                            }
                        }
                    }
                }
            }
            if (Logger.debug) {
                Logger.logMessage("\u521d\u59cb\u5316\u51fa\u624b\u987a\u5e8f:");
                for (int i = 0; i < this.turnQueue.size(); i++) {
                    if (this.turnQueue.elementAt(i) instanceof Hero) {
                        Hero hero = (Hero) this.turnQueue.elementAt(i);
                        Logger.printInline("\u82f1\u96c4:" + hero.stats.name + ",\u884c\u52a8\u529b:" + hero.stats.speed + "\u2192");
                    } else if (this.turnQueue.elementAt(i) instanceof Monster) {
                        Monster monster = (Monster) this.turnQueue.elementAt(i);
                        Logger.printInline("\u602a\u7269:" + monster.stats.name + ",\u884c\u52a8\u529b:" + monster.stats.speed + "\u2192");
                    } else if (this.turnQueue.elementAt(i) instanceof BattleUnit) {
                        BattleUnit challenger = (BattleUnit) this.turnQueue.elementAt(i);
                        Logger.printInline("\u6311\u6218\u8005:" + challenger.stats.name + ",\u884c\u52a8\u529b:" + challenger.stats.speed + "\u2192");
                    }
                }
                Logger.logMessage("");
            }
            return;
        }
        // The round is over once the queue is empty. From round 30 on the battle is decided: a
        // loss outside the arena, judgeByHp in the arena. Otherwise the next call starts a new
        // round.
        if (this.turnQueue.size() == 0) {
            if (this.roundCount >= 30) {
                if (!GameConfig.arenaMode) {
                    GameConfig.defeat = true;
                    Logger.logMessage("=========(\u8d85\u8fc730\u56de\u5408)\u6e38\u620f\u5931\u8d25====================");
                } else {
                    this.judgeByHp();
                }
            } else {
                this.firstTurn = true;
            }
        }
    }

    /**
     * Runs only while no skill is active, the queue is not empty, enemyAction has finished and
     * playerAction ticks. The head unit is dropped if it became stunned; otherwise act is called
     * each pass until its turnFinished is set, and then it is removed. Dead units are then pruned
     * so they do not act later in the round, and checkBattleEnd decides the battle and activates
     * the chosen skills.
     */
    public void updateTurn() {
        if (!this.isSkillActive() && this.turnQueue.size() > 0 && this.enemyAction.finished && this.playerAction.tick()) {
            if (this.turnQueue.elementAt(0) instanceof Hero) {
                Hero hero = (Hero) this.turnQueue.elementAt(0);
                this.playerTurnFlag = true;
                if (hero.stats.stunTurns > 0) {
                    this.turnQueue.removeElementAt(0);
                    return;
                }
                if (!hero.stats.turnFinished) {
                    hero.act();
                    return;
                }
            } else if (this.turnQueue.elementAt(0) instanceof Monster) {
                Monster monster = (Monster) this.turnQueue.elementAt(0);
                this.playerTurnFlag = false;
                if (monster.stats.stunTurns > 0) {
                    this.turnQueue.removeElementAt(0);
                    return;
                }
                if (!monster.stats.turnFinished) {
                    monster.act();
                    return;
                }
            } else if (this.turnQueue.elementAt(0) instanceof BattleUnit) {
                BattleUnit challenger = (BattleUnit) this.turnQueue.elementAt(0);
                this.playerTurnFlag = false;
                if (challenger.stats.stunTurns > 0) {
                    this.turnQueue.removeElementAt(0);
                    return;
                }
                if (!challenger.stats.turnFinished) {
                    challenger.act();
                    return;
                }
            }
            // Reached only once the head unit has finished acting. The next unit waits on
            // playerAction started with turnDelay: 2 after resetRound, 0 in fast mode.
            this.turnQueue.removeElementAt(0);
            this.playerAction.start(turnDelay);
            for (int i = 0; i < this.turnQueue.size(); i++) {
                if (this.turnQueue.elementAt(i) instanceof Hero) {
                    if (((Hero) this.turnQueue.elementAt(i)).stats.isDead()) {
                        this.turnQueue.removeElementAt(i);
                        i--;
                    }
                } else if (this.turnQueue.elementAt(i) instanceof Monster) {
                    if (((Monster) this.turnQueue.elementAt(i)).stats.isDead()) {
                        this.turnQueue.removeElementAt(i);
                        i--;
                    }
                } else if (this.turnQueue.elementAt(i) instanceof BattleUnit
                        && ((BattleUnit) this.turnQueue.elementAt(i)).stats.isDead()) {
                    this.turnQueue.removeElementAt(i);
                    i--;
                }
            }
            this.checkBattleEnd();
        }
    }

    /**
     * Enemies first, then heroes.
     */
    public void onRoundStart() {
        for (int i = 0; i < battleUnits.size(); i++) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                ((Monster) battleUnits.elementAt(i)).onRoundStart();
            } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                ((BattleUnit) battleUnits.elementAt(i)).onRoundStart();
            }
        }
        for (int i = 0; i < heroUnits.size(); i++) {
            ((Hero) heroUnits.elementAt(i)).onRoundStart();
        }
    }

    /**
     * Units animate only on frames where turnAnim.tick() returns true; showSkillBanner restarts
     * turnAnim with its delay.
     */
    public void updateUnits() {
        if (turnAnim.tick()) {
            for (int i = 0; i < battleUnits.size(); i++) {
                if (battleUnits.elementAt(i) instanceof Monster) {
                    ((Monster) battleUnits.elementAt(i)).update();
                } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                    ((BattleUnit) battleUnits.elementAt(i)).update();
                }
            }
            for (int i = 0; i < heroUnits.size(); i++) {
                ((Hero) heroUnits.elementAt(i)).update();
            }
        }
    }

    public void updateHpTotals() {
        // playerHp is the heroes' current hp and playerMaxHp their max hp; enemies are totalled
        // the same way. Recomputed every update, and then drives the star icons.
        this.playerHp = 0;
        this.enemyHpTotal = 0;
        this.playerMaxHp = 0;
        this.enemyMaxHp = 0;
        for (int i = 0; i < battleUnits.size(); i++) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                Monster monster = (Monster) battleUnits.elementAt(i);
                this.enemyHpTotal += monster.stats.hp;
                this.enemyMaxHp += monster.stats.maxHp;
            } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                BattleUnit challenger = (BattleUnit) battleUnits.elementAt(i);
                this.enemyHpTotal += challenger.stats.hp;
                this.enemyMaxHp += challenger.stats.maxHp;
            }
        }
        for (int i = 0; i < heroUnits.size(); i++) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            this.playerHp += hero.stats.hp;
            this.playerMaxHp += hero.stats.maxHp;
        }
        this.updateStatusIcons();
    }

    /**
     * victory becomes true only when every enemy is dead, and defeat only when every hero is dead;
     * an empty list sets neither, and a flag already set, as judgeByHp does, is kept. Defeat is
     * tested first, so if both hold the defeat branch runs. Outside the arena, a win pays
     * experience, gold and an item and adds quest progress to group battleType + 7. In the arena,
     * both outcomes change honor.
     */
    public void checkBattleEnd() {
        if (!GameConfig.victory) {
            for (int i = 0; i < battleUnits.size(); i++) {
                if (battleUnits.elementAt(i) instanceof Monster) {
                    if (!((Monster) battleUnits.elementAt(i)).stats.isDead()) {
                        GameConfig.victory = false;
                        break;
                    }
                } else if (battleUnits.elementAt(i) instanceof BattleUnit
                        && !((BattleUnit) battleUnits.elementAt(i)).stats.isDead()) {
                    GameConfig.victory = false;
                    break;
                }
                GameConfig.victory = true;
            }
        }
        if (!GameConfig.defeat) {
            for (int i = 0; i < heroUnits.size(); i++) {
                if (!((Hero) heroUnits.elementAt(i)).stats.isDead()) {
                    GameConfig.defeat = false;
                    break;
                }
                GameConfig.defeat = true;
            }
        }
        if (GameConfig.defeat) {
            Logger.logMessage("====================\u6e38\u620f\u5931\u8d25====================");
            if (GameConfig.arenaMode) {
                this.updateHonor();
                // An arena loss resets the progress of group 28 unless that group is complete; an
                // arena win adds to it.
                if (!QuestScreen.isGroupComplete(28)) {
                    QuestScreen.resetGroupProgress(28);
                }
            }
        } else if (GameConfig.victory) {
            Logger.logMessage("====================\u6e38\u620f\u80dc\u5229====================");
            Logger.logMessage("");
            Logger.logMessage("----------\u6218\u5217\u54c1----------");
            this.logFactionBonus();
            if (GameConfig.arenaMode) {
                GameState.winRates[1]++;
                this.updateHonor();
                this.arenaGold();
                this.clearChallenger();
                QuestScreen.addGroupProgress(28);
            } else {
                this.gainExp();
                this.dropGold();
                this.dropItem();
                QuestScreen.addGroupProgress(GameConfig.battleType + 7);
            }
            Logger.logMessage("----------\u6218\u5217\u54c1----------");
            Logger.logMessage("");
        } else {
            // Skills picked during this turn become active for the next one.
            for (int i = 0; i < this.skillStates.length; i++) {
                if (this.skillStates[i][0]) {
                    this.skillStates[i][0] = false;
                    this.skillStates[i][1] = true;
                    this.skillStates[i][2] = true;
                }
            }
        }
        // Fast mode bought during this turn starts here, after the turn has ended; a decided
        // battle turns it off again.
        if (this.goldFlag) {
            this.enableFastMode();
            this.goldFlag = false;
        }
        if (GameConfig.victory || GameConfig.defeat) {
            GameConfig.fastMode = false;
        }
    }

    // Picks a dropped item by weighted random roll over the cumulative item weights.
    public void dropItem() {
        TableCache.loadItems();
        // roll lies in 0 to total - 1, and the first index whose cumulative weight exceeds it
        // wins. Example: cumulative weights 10, 30 and 60 with roll 25 give index 1. The item at
        // index i is counted in GameState.props[i], so the item table and props share indexes.
        int roll = Math.abs(DrawUtil.random.nextInt() % TableCache.itemCumulative[TableCache.itemCumulative.length - 1]);
        for (int i = 0; i < TableCache.itemCumulative.length; i++) {
            if (roll >= TableCache.itemCumulative[i]) {
                continue;
            }
            GameState.props[i]++;
            Item item = (Item) TableCache.items.elementAt(i);
            GameConfig.droppedItemName = item.name;
            Logger.logMessage("--\u6218\u6597\u4fe1\u606f--\u6389\u843d\u9053\u5177:" + item.id + ",\u540d\u79f0" + item.name
                    + ",\u6743\u91cd" + item.weight);
            break;
        }
        TableCache.releaseItems();
    }

    /**
     * The chapter's reward from expRewards is scaled by the level gap to battleLevel for heroes
     * below 50: full within 5 levels, half within 10, a tenth beyond that. At level 50 or above, a
     * hero 6 or more levels over battleLevel gets a tenth, otherwise the full reward. Example:
     * reward 200, battle level 20 and a hero at 13 gives 100. LevelSystem.applyLevelUp then
     * converts experience into levels, and the level and experience differences are recorded for
     * the result panel.
     */
    public void gainExp() {
        for (int i = 0; i < GameState.heroInfo.length; i++) {
            if (GameState.heroInfo[i][6] > 0) {
                int oldLevel = GameState.heroInfo[i][0];
                int oldExp = GameState.heroInfo[i][7];
                if (GameState.heroInfo[i][0] < 50) {
                    if (Math.abs(GameConfig.battleLevel - GameState.heroInfo[i][0]) <= 5) {
                        GameState.heroInfo[i][7] += GameConfig.expRewards[GameConfig.chapter - 1];
                    } else if (Math.abs(GameConfig.battleLevel - GameState.heroInfo[i][0]) <= 10) {
                        GameState.heroInfo[i][7] += GameConfig.expRewards[GameConfig.chapter - 1] / 2;
                    } else {
                        GameState.heroInfo[i][7] += GameConfig.expRewards[GameConfig.chapter - 1] / 10;
                    }
                } else if (GameState.heroInfo[i][0] - GameConfig.battleLevel >= 6) {
                    GameState.heroInfo[i][7] += GameConfig.expRewards[GameConfig.chapter - 1] / 10;
                } else {
                    GameState.heroInfo[i][7] += GameConfig.expRewards[GameConfig.chapter - 1];
                }
                int gained = GameState.heroInfo[i][7] - oldExp;
                LevelSystem.applyLevelUp(i);
                this.recordHeroResult(i, GameState.heroInfo[i][0] - oldLevel, gained);
            }
        }
    }

    /**
     * The chapter's gold, varied by DrawUtil.randomJitter, is added to coins and kept in
     * goldGained for the result panel.
     */
    public void dropGold() {
        int gold = DrawUtil.randomJitter(GameConfig.goldRewards[GameConfig.chapter - 1], 50, 50);
        GameState.coins += gold;
        GameConfig.goldGained = gold;
        Logger.logMessage("--\u6218\u6597\u4fe1\u606f--\u6389\u843d\u91d1\u5e01:" + gold);
    }

    /**
     * A win gives every fielded hero expRewards[0], and honor grows by challengeFactor * 2 *
     * rivalLevel / ownLevel, scaled by randomRange(900, 1100) / 100. A loss costs challengeFactor
     * * 7 * ownLevel / rivalLevel, scaled by randomRange(90, 110) / 100, capped so honor never
     * falls below 0. The integer steps run left to right: factor 10, rival 4, own 2 and roll 1000
     * give 400 on a win; the same fight lost with roll 100 costs 35. The challenge level is
     * recomputed afterwards.
     */
    public void updateHonor() {
        if (GameConfig.victory) {
            for (int i = 0; i < GameState.heroInfo.length; i++) {
                if (GameState.heroInfo[i][6] > 0) {
                    int oldLevel = GameState.heroInfo[i][0];
                    GameState.heroInfo[i][7] += GameConfig.expRewards[0];
                    LevelSystem.applyLevelUp(i);
                    this.recordHeroResult(i, GameState.heroInfo[i][0] - oldLevel, GameConfig.expRewards[0]);
                }
            }
            GameConfig.honorChange = GameConfig.challengeFactor * 2 * GameConfig.rivalChallengeLevel / GameConfig.challengeLevel
                    * DrawUtil.randomRange(900, 1100) / 100;
            GameState.honor += GameConfig.honorChange;
            Logger.logMessage("--\u6218\u6597\u4fe1\u606f--\u83b7\u5f97\u8363\u8a89:" + GameConfig.honorChange);
        } else if (GameConfig.defeat) {
            GameConfig.honorChange = GameConfig.challengeFactor * 7 * GameConfig.challengeLevel / GameConfig.rivalChallengeLevel
                    * DrawUtil.randomRange(90, 110) / 100;
            if (GameState.honor - GameConfig.honorChange < 0) {
                GameConfig.honorChange = GameState.honor;
            }
            GameState.honor -= GameConfig.honorChange;
            GameState.honor = GameState.honor < 0 ? 0 : GameState.honor;
            Logger.logMessage("--\u6218\u6597\u4fe1\u606f--\u635f\u5931\u8363\u8a89:" + GameConfig.honorChange);
        }
        updateChallengeLevel();
        Logger.logMessage("--\u6218\u6597\u4fe1\u606f--\u603b\u8363\u8a89" + GameState.honor + ",\u80dc\u7387:"
                + GameState.winRates[1] * 100 / GameState.winRates[0] + "%");
    }

    /**
     * Arena wins pay goldRewards[0].
     */
    public void arenaGold() {
        GameState.coins += GameConfig.goldRewards[0];
        GameConfig.goldGained = GameConfig.goldRewards[0];
        Logger.logMessage("--\u6218\u6597\u4fe1\u606f--\u6389\u843d\u91d1\u5e01:" + GameConfig.goldRewards[0]);
    }

    // Decides an arena battle that ran out of rounds by comparing average remaining hp percentages.
    public void judgeByHp() {
        // Each side's average of per-unit hp percentages, in integers; ties go to defeat. Example:
        // heroes at 50% and 0% average 25 and one enemy at 30% averages 30, so the battle is lost.
        // No unit may have 0 max hp, and neither list may be empty. checkBattleEnd then logs and
        // applies the result.
        int[] heroPercents = new int[heroUnits.size()];
        for (int i = 0; i < heroUnits.size(); i++) {
            Hero hero = (Hero) heroUnits.elementAt(i);
            heroPercents[i] = hero.stats.hp * 100 / hero.stats.maxHp;
        }
        int[] enemyPercents = new int[battleUnits.size()];
        for (int i = 0; i < battleUnits.size(); i++) {
            if (battleUnits.elementAt(i) instanceof Monster) {
                Monster monster = (Monster) battleUnits.elementAt(i);
                enemyPercents[i] = monster.stats.hp * 100 / monster.stats.maxHp;
            } else if (battleUnits.elementAt(i) instanceof BattleUnit) {
                BattleUnit challenger = (BattleUnit) battleUnits.elementAt(i);
                enemyPercents[i] = challenger.stats.hp * 100 / challenger.stats.maxHp;
            }
        }
        int heroSum = 0;
        for (int i = 0; i < heroPercents.length; i++) {
            heroSum += heroPercents[i];
        }
        int heroAverage = heroSum / heroPercents.length;
        int enemySum = 0;
        for (int i = 0; i < enemyPercents.length; i++) {
            enemySum += enemyPercents[i];
        }
        if (heroAverage > enemySum / enemyPercents.length) {
            GameConfig.victory = true;
            Logger.logMessage("=========(\u8d85\u8fc730\u56de\u5408)\u6e38\u620f\u80dc\u5229====================");
        } else {
            GameConfig.defeat = true;
            Logger.logMessage("=========(\u8d85\u8fc730\u56de\u5408)\u6e38\u620f\u5931\u8d25====================");
        }
        this.checkBattleEnd();
    }

    /**
     * Empties challenger slot stageIndex - 1 after an arena win, zeroing column 0 of its team row
     * and every role value, so createChallengers would add no units from it.
     */
    public void clearChallenger() {
        GameState.techTeamInfo[this.stageIndex - 1][0] = 0;
        for (int i = 0; i < GameState.techRoleInfo[0].length; i++) {
            for (int j = 0; j < GameState.techRoleInfo[0][0].length; j++) {
                GameState.techRoleInfo[this.stageIndex - 1][i][j] = 0;
            }
        }
    }
}
