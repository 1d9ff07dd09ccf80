/*
 * Runs the game's frame loop and routes each frame, key and touch to whichever scene object the
 * integer currentScene selects. When the surface is created, a worker thread runs run(), which
 * about every 30 ms locks the canvas, scales it to logical screen units, updates the current scene
 * and draws it. switchScene records nextState, raises transitioning and starts a GameTickTask;
 * while transitioning is set, scenes get no update, no drawing and most input. Progress lives in
 * static GameState fields: saveGameData flattens them into one record of 21 ';'-separated fields,
 * and updateLoading parses a loaded record back through loadDataField in the same field order.
 * Each scene is built by its create method and released and nulled by its destroy method, so its
 * update, draw and input calls are valid only in between.
 */
package android.tlcs.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.dialog.AboutScreen;
import android.tlcs.dialog.BannerImage;
import android.tlcs.dialog.BattleScene;
import android.tlcs.dialog.BattleScreen;
import android.tlcs.dialog.CardPickView;
import android.tlcs.dialog.ChallengeView;
import android.tlcs.dialog.CityScreen;
import android.tlcs.dialog.EquipUpgradeView;
import android.tlcs.dialog.ExpGemPanel;
import android.tlcs.dialog.FormationScreen;
import android.tlcs.dialog.FormationScreen2;
import android.tlcs.dialog.GuideScreen;
import android.tlcs.dialog.HelpScreen;
import android.tlcs.dialog.ItemPanel;
import android.tlcs.dialog.LoadingView;
import android.tlcs.dialog.MapScene;
import android.tlcs.dialog.MenuBackground;
import android.tlcs.dialog.OptionScene;
import android.tlcs.dialog.QuestScreen;
import android.tlcs.dialog.RankScene;
import android.tlcs.dialog.RecruitScreen;
import android.tlcs.dialog.ResetPanel;
import android.tlcs.dialog.ServerMenu;
import android.tlcs.dialog.ShopScene;
import android.tlcs.dialog.TavernScene;
import android.tlcs.dialog.TowerScreen;
import android.tlcs.iptv.RequestCallback;
import android.tlcs.iptv.IptvManager;
import android.tlcs.log.Logger;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.Utils;
import android.tlcs.timer.TimerPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.game.media.MusicPlayer;
import app.game.media.SoundEffects;
import engine.ui.graphics.Graphics;

import java.util.Calendar;

/**
 * Acts as its own surface callback and as the Runnable for the render thread that surfaceCreated
 * starts.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * Set by the constructor, so it refers to the most recently constructed view.
	 */
	public static GameView instance;
	
	private Thread thread = null;
	/**
	 * -4 matches no case in the update, draw, key or touch switches, so before the first scene
	 * change only the shared managers and timers run.
	 */
	public int currentScene = -4;
	
	/**
	 * effectManager and spriteManager are updated after, and drawn on top of, every scene.
	 */
	public ItemPanel effectManager = new ItemPanel();
	public GuideScreen spriteManager = new GuideScreen();
	public TimerPool timerPool = new TimerPool();
	public MusicPlayer pool = new MusicPlayer();
	public SoundEffects cache = new SoundEffects();
	
	/**
	 * Last ACTION_DOWN position, already divided by the screen scale into logical coordinates.
	 */
	int touchX;
	int touchY;
	public boolean enabled = true;

	/**
	 * Start time of the last frame that ran; run() compares the clock against this plus
	 * frameInterval.
	 */
	long lastFrameTime = System.currentTimeMillis();
	/**
	 * Minimum gap in milliseconds; because the test is strictly greater, at 30 a frame starts at
	 * most once every 31 ms.
	 */
	public long frameInterval = 30;
	public long frameTime = 0;
	public int frameCount = 0;
	/**
	 * While true, updateCurrentScene skips scene work, drawCurrentScene shows only the overlay,
	 * and key, key-up and touch input is refused unless inputController is active.
	 */
	boolean transitioning;

	/**
	 * -1 matches no case in updateLoading, so scene -2 stays idle until resetState sets 0. Stage 0
	 * waits for a load, stage 1 waits for a save, and stages 2 and 3 select an error message.
	 */
	public int loadStage = -1;
	public int subStage = -1;
	
	/**
	 * Indexed by loadStage - 2, so stage 2 shows the first string and stage 3 the second.
	 */
	public String[] errorMessages = { "下载数据失败", "保存数据失败" };

	public SurfaceHolder holder;
	
	Bitmap logoBitmap;
	/**
	 * Counts splash frames up to 40; see advanceSplash.
	 */
	int splashTimer;

	/**
	 * Written by the UI thread in the surface callbacks and read by the loop thread; volatile
	 * makes a change visible to the loop on its next check.
	 */
	public volatile boolean stopped;
	
	/**
	 * Static, so this overlay and saveStore are shared by every GameView and reachable without an
	 * instance.
	 */
	public static LoadingView overlay = new LoadingView();
	public static IptvManager saveStore = new IptvManager();
	public static boolean paused = false;

	MenuBackground menuScene;
	ServerMenu gameScene;
	public android.tlcs.battle2.BattleScreen stageScene;
	HelpScreen helpScene;
	AboutScreen aboutScene;
	MapScene mapScene;
	BattleScene battleScene;
	TowerScreen towerScene;
	OptionScene optionScene;
	public RankScene rankScene;
	public BattleScreen formationListScene;
	public FormationScreen bonusScene;
	public CityScreen recordScene;
	public QuestScreen questScene;
	public TavernScene endScene;
	public FormationScreen2 pauseScene;
	public ExpGemPanel expGemScene;
	public EquipUpgradeView messageScene;
	public ResetPanel animScene;
	public ChallengeView challengeScene;
	public CardPickView cardPickScene;
	public RecruitScreen creditsScene;
	public ShopScene inputController;
	
	/**
	 * switchScene reads lastState to decide on an autosave and stores the requested scene in
	 * nextState.
	 */
	public static int lastState;
	public static int nextState;
	
	/**
	 * Registering the callback here means surfaceCreated, and so the render thread, fires once the
	 * surface exists.
	 */
	public GameView(Context context) {
		super(context);
		instance = this;
		setKeepScreenOn(true);
		holder = getHolder();
		holder.addCallback(this);
		// Shared by every Graphics wrapper that run() creates, one per frame.
		paint = new Paint();
		inputController = new ShopScene();
		// With lastState still at its default 0 this first switch does not autosave, because 0 is
		// on switchScene's exclusion list.
		switchScene(-3);
	}
	
	public Paint paint;
	
	/**
	 * Builds the save record in the field order that loadDataField's cases 0 to 20 expect, so both
	 * sides must change together.
	 */
	public static void saveGameData() {
		// dumpState runs before any field is read, so its effect on GameState is included in what
		// gets written.
		GameState.dumpState();
		String data = "";
		String fileStr = "";
		data += GameState.firstLoginTime;
		fileStr = data + ";";
		data = "";
		// Each array becomes comma-separated values with no comma before the first one; an empty
		// array yields an empty field, which loadDataField then skips.
		for(int k = 0; k < GameState.timeStamps.length; k++) {
			if(k == 0)
				data += GameState.timeStamps[0];
			else
				data += ("," + GameState.timeStamps[k]);
		}
		fileStr += (data + ";");
		data = "";
		data += GameState.affection;
		fileStr += (data + ";");
		data = "";
		data += GameState.coins;
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.teachingIds.length; k++) {
			if(k == 0)
				data += GameState.teachingIds[0];
			else
				data += ("," + GameState.teachingIds[k]);
		}
		fileStr += (data + ";");
		data = "";
		data += GameState.honor;
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.winRates.length; k++) {
			if(k == 0)
				data += GameState.winRates[0];
			else
				data += ("," + GameState.winRates[k]);
		}
		fileStr += (data + ";");
		data = "";
		// Two-dimensional arrays are written row by row into one flat list; loadDataField rebuilds
		// positions from each row's length, so rows must keep equal lengths.
		for(int k = 0; k < GameState.levelInfo.length; k++) {
			for(int n = 0; n < GameState.levelInfo[k].length; n++) {
				if(k == 0 && n == 0)
					data += GameState.levelInfo[0][0];
				else
					data += ("," + GameState.levelInfo[k][n]);
			}
		}
		fileStr += (data + ";");
		data = "";
		// Only element 0 of towerFloor is stored, and only element 0 is restored.
		data += GameState.towerFloor[0];
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.formation.length; k++) {
			if(k == 0)
				data += GameState.formation[0];
			else
				data += ("," + GameState.formation[k]);
		}
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.formationLevels.length; k++) {
			if(k == 0)
				data += GameState.formationLevels[0];
			else
				data += ("," + GameState.formationLevels[k]);
		}
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.heroInfo.length; k++) {
			for(int n = 0; n < GameState.heroInfo[k].length; n++) {
				if(k == 0 && n == 0)
					data += GameState.heroInfo[0][0];
				else
					data += ("," + GameState.heroInfo[k][n]);
			}
		}
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.buildingLevels.length; k++) {
			if(k == 0)
				data += GameState.buildingLevels[0];
			else
				data += ("," + GameState.buildingLevels[k]);
		}
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.props.length; k++) {
			if(k == 0)
				data += GameState.props[0];
			else
				data += ("," + GameState.props[k]);
		}
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.taskInfo.length; k++) {
			for(int n = 0; n < GameState.taskInfo[k].length; n++) {
				if(k == 0 && n == 0)
					data += GameState.taskInfo[0][0];
				else
					data += ("," + GameState.taskInfo[k][n]);
			}
		}
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.techTeamInfo.length; k++) {
			for(int n = 0; n < GameState.techTeamInfo[k].length; n++) {
				if(k == 0 && n == 0)
					data += GameState.techTeamInfo[0][0];
				else
					data += ("," + GameState.techTeamInfo[k][n]);
			}
		}
		fileStr += (data + ";");
		data = "";
		// Three levels are flattened in k, n, m order into one comma list, matching the index
		// formula in loadDataField case 16.
		for(int k = 0; k < GameState.techRoleInfo.length; k++) {
			for(int n = 0; n < GameState.techRoleInfo[k].length; n++) {
				for(int m = 0; m < GameState.techRoleInfo[k][n].length; m++) {
					if(k == 0 && n == 0 && m == 0)
						data += GameState.techRoleInfo[0][0][0];
					else
						data += ("," + GameState.techRoleInfo[k][n][m]);
				}
			}
		}
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.plotInfo.length; k++) {
			if(k == 0)
				data += GameState.plotInfo[0];
			else
				data += ("," + GameState.plotInfo[k]);
		}
		fileStr += (data + ";");
		data = "";
		for(int k = 0; k < GameState.buildTimes.length; k++) {
			if(k == 0)
				data += GameState.buildTimes[0];
			else
				data += ("," + GameState.buildTimes[k]);
		}
		fileStr += (data + ";");
		
		data = "";
		for(int k = 0; k < GameState.cooldownTimes.length; k++) {
			if(k == 0)
				data += GameState.cooldownTimes[0];
			else
				data += ("," + GameState.cooldownTimes[k]);
		}
		fileStr += (data + ";");
		
		data = "";
		for(int k = 0; k < GameState.remainingCounts.length; k++) {
			if(k == 0)
				data += GameState.remainingCounts[0];
			else
				data += ("," + GameState.remainingCounts[k]);
		}
		// The last field gets no trailing ';', so the record has 21 fields and 20 separators.
		fileStr += data;
		
		// Hands the record to the storage manager; updateLoading stage 1 learns the outcome later
		// through saveStore.saved and saveResult.
		saveStore.saveItem(fileStr);
	}

	/**
	 * Resets the two daily counters once per calendar day and records the day in timeStamps[1].
	 */
	public static void updateDailyDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		// Packs the date into one number whose digits read year, two-digit month, two-digit day;
		// month 3 and day 5 contribute 3 * 100 + 5 = 305, so later days always give larger
		// numbers.
		int date = year * 10000 + month * 100 + day;
		
		// Strictly greater, so repeated calls on the same day leave the counters alone after the
		// first reset.
		if (date > GameState.timeStamps[1]) {
			GameState.remainingCounts[0] = 10;
			GameState.remainingCounts[1] = 4;
			GameState.timeStamps[1] = date;
		}
	}
	
	/**
	 * Parses getTime's digit string; it throws NumberFormatException only if that string were not
	 * numeric.
	 */
	public static int getNowTime() {
		return Integer.parseInt(getTime());
	}

	public static String getTime()
	{
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
        
        // Month and day are appended without zero padding, so the digit count varies and the value
        // does not follow updateDailyDate's packing.
        return year + "" + (month + 1) + "" + day;
	}
	
	/**
	 * The update, draw and input forwarders below dereference their scene field directly, so the
	 * matching create method must run first and the destroy method not yet.
	 */
	public void updateMapScene() {
		mapScene.update();
	}

	/**
	 * Key input for scenes 22, 23 and 24 all goes to the one cardPickScene.
	 */
	public void handleIntroKey(int keycode) {
		cardPickScene.onKey(keycode);
	}

	public void createBattleScene() {
		battleScene = new BattleScene();
	}
	
	public void handleCreditsKey(int keycode) {
		creditsScene.onKeyPressed(keycode);
	}
	
	/**
	 * Releases the scene's resources and nulls the field, so the scene can be built afresh by its
	 * create method.
	 */
	public void destroyBattleScene() {
		battleScene.release();
		battleScene = null;
	}
	
	/**
	 * Passes the event code straight to saveStore.queryChannel.
	 */
	public void handleStorageEvent(int evt) {
		saveStore.queryChannel(evt);
	}
	
	public void updateBattleScene() {
		battleScene.update();
	}
	
	public void createTowerScene() {
		towerScene = new TowerScreen(this);
	}

	public void updateTowerScene() {
		towerScene.update();
	}
	
	public void destroyTowerScene() {
		towerScene.releaseImages();
		towerScene = null;
	}

	public void createOptionScene() {
		optionScene = new OptionScene();
	}

	/**
	 * Scene 11's per-frame hook is the option scene's handleExit, not an update method.
	 */
	public void updateOptionScene() {
		optionScene.handleExit();
	}
	public void destroyOptionScene() {
		optionScene.release();
		optionScene = null;
	}
	
	public void createRankScene() {
		rankScene = new RankScene();
	}

	public void updateRankScene() {
		rankScene.update();
	}
	
	public void destroyRankScene() {
		rankScene.release();
		rankScene = null;
	}
	
	public void createFormationListScene() {
		formationListScene = new BattleScreen();
	}

	/**
	 * Scene 16's per-frame hook is handleBack on the formation list.
	 */
	public void updateFormationListScene() {
		formationListScene.handleBack();
	}
	
	public void destroyFormationListScene() {
		formationListScene.dispose();
		formationListScene = null;
	}
	
	public void createBonusScene() {
		bonusScene = new FormationScreen();
	}

	public void updateBonusScene() {
		bonusScene.update();
	}
	
	public void destroyBonusScene() {
		bonusScene.release();
		bonusScene = null;
	}
	
	public void createRecordScene() {
		recordScene = new CityScreen();
	}

	public void updateRecordScene() {
		recordScene.tickState();
	}
	
	public void destroyRecordScene() {
		recordScene.release();
		recordScene = null;
	}
	
	public void createQuestScene() {
		questScene = new QuestScreen();
	}
	
	public void updateQuestScene() {
		questScene.handleBack();
	}
	
	public void destroyQuestScene() {
		questScene.release();
		questScene = null;
	}
	
	public void createEndScene() {
		endScene = new TavernScene();
	}
	
	public void updateEndScene() {
		endScene.update();
	}
	
	public void destroyEndScene() {
		endScene.releaseData();
		endScene = null;
	}
	
	public void createPauseScene() {
		pauseScene = new FormationScreen2();
	}
	
	public void updatePauseScene() {
		pauseScene.handleExit();
	}
	
	public void destroyPauseScene() {
		pauseScene.release();
		pauseScene = null;
	}
	
	public void createExpGemScene() {
		expGemScene = new ExpGemPanel();
	}
	
	public void updateExpGemScene() {
		expGemScene.update();
	}
	
	public void destroyExpGemScene() {
		expGemScene.release();
		expGemScene = null;
	}
	
	public void createMessageScene() {
		messageScene = new EquipUpgradeView();
	}
	
	public void updateMessageScene() {
		messageScene.update();
	}
	
	public void destroyMessageScene() {
		messageScene.dispose();
		messageScene = null;
	}
	
	public void createAnimScene() {
		animScene = new ResetPanel();
	}
	
	public void updateAnimScene() {
		animScene.update();
	}
	
	public void destroyAnimScene() {
		animScene.releaseImages();
		animScene = null;
	}
	
	public void createChallengeScene() {
		challengeScene = new ChallengeView();
	}
	
	public void updateChallengeScene() {
		challengeScene.update();
	}
	
	public void destroyChallengeScene() {
		challengeScene.release();
		challengeScene = null;
	}
	
	/**
	 * mode is passed to the CardPickView constructor; scenes 22 to 24 all use the one instance
	 * built here.
	 */
	public void createCardPickScene(int mode) {
		cardPickScene = new CardPickView(mode);
	}
	
	public void updateCardPickScene() {
		cardPickScene.update();
	}
	
	public void destroyCardPickScene() {
		cardPickScene.release();
		cardPickScene = null;
	}
	
	public void createCreditsScene() {
		// The recruit screen is always built with argument 1.
		creditsScene = new RecruitScreen(1);
	}
	
	public void updateCreditsScene() {
		creditsScene.update();
	}
	
	public void destroyCreditsScene() {
		creditsScene.release();
		creditsScene = null;
	}
	
	/**
	 * Writes the save record first, then calls the activity's onDestroy directly.
	 */
	public void exitGame() {
		saveGameData();
		TLCSActivity.instance.onDestroy();
	}

	public void loadLogo() {
		logoBitmap = BitmapLoader.loadBitmap("/logo/logo2.jpg");
	}

	/**
	 * Forwards the command and callback unchanged to the activity's requestPurchase.
	 */
	public void showDialog(String command, RequestCallback listener) {
		TLCSActivity.getInstance().requestPurchase(command, listener);
	}

	/**
	 * Called once per frame by run(), before drawFrame.
	 */
	public final void updateCurrentScene() {
		// Timers advance every frame, even while transitioning, so timed actions keep running
		// through a scene change.
		timerPool.tickAll();
		if (transitioning)
			return;
		// A scene with no case here, such as -4, gets no per-frame update, though the shared
		// managers below still run.
		switch(currentScene) {
		case -3:
			advanceSplash();
			break;
		case -2:
			updateLoading();
			break;
		case -1:
			updateMenuScene();
			break;
		case 0:
			updateGameScene();
			break;
		case 1:
			updateStageScene();
			break;
		case 2:
			updateHelpScene();
			break;
		case 3:
			updateBattleScene();
			break;
		case 4:
			updateAboutScene();
			break;
		case 5:
			updateMapScene();
			break;
		case 8:
			updateTowerScene();
			break;
		case 11:
			updateOptionScene();
			break;
		case -5:
			updateRankScene();
			break;
		case 16:
			updateFormationListScene();
			break;
		case 25:
			updateBonusScene();
			break;
		case 13:
			updateEndScene();
			break;
		case 14:
			updateRecordScene();
			break;
		case 19:
			updateQuestScene();
			break;
		case 17:
			updatePauseScene();
			break;
		case 26:
			updateExpGemScene();
			break;
		case 27:
			updateMessageScene();
			break;
		case 28:
			updateAnimScene();
			break;
		case 20:
			updateChallengeScene();
			break;
		// Scenes 22 to 24 share one update path through cardPickScene.
		case 22:
		case 23:
		case 24:
			updateCardPickScene();
			break;
		case 18:
			updateCreditsScene();
			break;
		}
		// Runs after the scene's update, so pending effects see that frame's scene changes.
		effectManager.resolvePending();
		spriteManager.animate();
	}

	/**
	 * Filters run in a fixed order: the disabled-input check, then inputController, then the
	 * transition and lock flags, then the choice box, and only then the current scene.
	 */
	public final void handleKeyPress(int keyCode) {
		// only the centre key gets through while input is disabled
		if (!Screen.inputEnabled) {
			if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER) return;
		}
		// inputController is checked before transitioning, so it keeps receiving keys during a
		// scene change.
		if (inputController.isActive()) {
			inputController.onKey(keyCode);
			return;
		}
		if (transitioning || Screen.inputLocked) return;
		// While the choice box is visible it takes every key and the scene gets none.
		if (effectManager.choiceBox.isVisible()) {
			System.out.println(1);
			effectManager.handleKeyInput(keyCode);
			return;
		}
		// Scenes -3 and -2, and any number without a case, ignore keys.
		switch(currentScene) {
		case -1:
			onMenuKey(keyCode);
			break;
		case 0:
			onGameKey(keyCode);
			break;
		case 1:
			onStageKey(keyCode);
			break;
		case 2:
			onResultKey(keyCode);
			break;
		case 3:
			onBattleKey(keyCode);
			break;
		case 4:
			onHelpKey(keyCode);
			break;
		case 5:
			onMapKey(keyCode);
			break;
		case 8:
			onShopKey(keyCode);
			break;
		case 11:
			onOptionKey(keyCode);
			break;
		case 13:
			onEndKey(keyCode);
			break;
		case 14:
			onRecordKey(keyCode);
			break;
		case 16:
			onDialogKey(keyCode);
			break;
		case 18:
			handleCreditsKey(keyCode);
			break;
		case 27:
			onMessageKey(keyCode);
			break;
		case 22:
		case 23:
		case 24:
			handleIntroKey(keyCode);
			break;
		case 17:
			onPauseKey(keyCode);
			break;
		case 26:
			onTutorialKey(keyCode);
			break;
		case 28:
			onAnimKey(keyCode);
			break;
		case -5:
			onRankKey(keyCode);
			break;
		case 19:
			onCardKey(keyCode);
			break;
		case 20:
			onStoryKey(keyCode);
			break;
		case 25:
			onBonusKey(keyCode);
			break;
		}
	}

	/**
	 * The menu's requestStart has an overload for touch coordinates and one for key codes.
	 */
	public void onMenuTouch(int touchX, int touchY) {
		menuScene.requestStart(touchX, touchY);
	}
	
	public void onMenuKey(int keyCode) {
		menuScene.requestStart(keyCode);
	}
	public void onGameTouch(int touchX, int touchY) {
		gameScene.onTouch(touchX, touchY);
	}
	public void onGameKey(int keyCode) {
		gameScene.onKey(keyCode);
	}
	public void onStageKeyUp(int keyCode) {
		stageScene.onKeyUp(keyCode);
	}
	public void onHelpTouch(int touchX, int touchY) {
		aboutScene.onTouch(touchX, touchY);
	}
	public void onHelpKey(int keyCode) {
		aboutScene.onKeyPressed(keyCode);
	}
	public void onStageTouch(int touchX, int touchY) {
		stageScene.onTouch(touchX, touchY);
	}
	public void onStageKey(int keyCode) {
		stageScene.onKeyPressed(keyCode);
	}
	public void onMapTouch(int touchX, int touchY) {
		mapScene.onTouch(touchX, touchY);
	}
	public void onMapKey(int keyCode) {
		mapScene.onKey(keyCode);
	}
	public void onBattleTouch(int touchX, int touchY) {
		battleScene.onTouch(touchX, touchY);
	}
	public void onBattleKey(int keyCode) {
		battleScene.onKey(keyCode);
	}
	public void onResultTouch(int touchX, int touchY) {
		helpScene.onTouch(touchX, touchY);
	}
	public void onResultKey(int keyCode) {
		helpScene.onKey(keyCode);
	}
	public void onShopTouch(int touchX, int touchY) {
		towerScene.onTouch(touchX, touchY);
	}
	public void onShopKey(int keyCode) {
		towerScene.handleMoveKey(keyCode);
	}
	public void onRecordTouch(int touchX, int touchY) {
		recordScene.onTouch(touchX, touchY);
	}
	public void onRecordKey(int keyCode) {
		recordScene.onKeyPressed(keyCode);
	}
	public void onOptionTouch(int touchX, int touchY) {
		optionScene.onTouch(touchX, touchY);
	}
	public void onOptionKey(int keyCode) {
		optionScene.onKey(keyCode);
	}
	public void onEndTouch(int touchX, int touchY) {
		endScene.onTouch(touchX, touchY);
	}
	/**
	 * Exceptions from the end scene's key handling are printed and stopped here, so they never
	 * reach handleKeyPress's callers.
	 */
	public void onEndKey(int keyCode) {
		try {
			endScene.onKey(keyCode);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void onDialogTouch(int touchX, int touchY) {
		formationListScene.onTouch(touchX, touchY);
	}
	public void onDialogKey(int keyCode) {
		formationListScene.onKeyPressed(keyCode);
	}
	public void onBonusTouch(int touchX, int touchY) {
		bonusScene.onTouch(touchX, touchY);
	}
	public void onBonusKey(int keyCode) {
		bonusScene.onKey(keyCode);
	}
	public void onTutorialTouch(int touchX, int touchY) {
		expGemScene.handleTouch(touchX, touchY);
	} 
	public void onTutorialKey(int keyCode) {
		expGemScene.handleKey(keyCode);
	}
	public void onPauseTouch(int touchX, int touchY) {
		pauseScene.handleConfirmTap(touchX, touchY);
	}
	public void onMessageKey(int keyCode) {
		messageScene.onKeyPressed(keyCode);
	}
	public void onAnimTouch(int touchX, int touchY) {
		animScene.handleTouch(touchX, touchY);
	}
	public void onAnimKey(int keyCode) {
		animScene.handleKey(keyCode);
	}
	public void onRankTouch(int touchX, int touchY) {
		rankScene.onTouch(touchX, touchY);
	}
	public void onRankKey(int keyCode) {
		rankScene.onKey(keyCode);
	}
	public void onMessageTouch(int touchX, int touchY) {
		messageScene.onTouch(touchX, touchY);
	}
	public void onCardKey(int keyCode) {
		questScene.onKeyPressed(keyCode);
	}
	public void onCardTouch(int touchX, int touchY) {
		questScene.onPointerPressed(touchX, touchY);
	}
	public void onPauseKey(int keyCode) {
		pauseScene.onKey(keyCode);
	}
	public void onStoryTouch(int touchX, int touchY) {
		challengeScene.onPress(touchX, touchY);
	}
	public void onStoryKey(int keyCode) {
		challengeScene.onKeyPress(keyCode);
	}
	public void onIntroTouch(int touchX, int touchY) {
		cardPickScene.onTouch(touchX, touchY);
	}
	public void onCreditsTouch(int touchX, int touchY) {
		creditsScene.onTouch(touchX, touchY);
	}
	/**
	 * Applies one ';'-separated field of a save record to GameState; field is the position in the
	 * record, 0 to 20.
	 */
	public void loadDataField(int field, String value) {
		// An empty field leaves the current GameState values untouched.
		if(value.length() > 0) {
			String[] values = null;
			switch (field) {
			case 0:
				GameState.firstLoginTime = Integer.parseInt(value.trim());
				break;
			case 1:
				// The regex \, matches a plain comma; values beyond the array length are ignored,
				// while too few throw ArrayIndexOutOfBoundsException, which updateLoading catches.
				values = value.split("\\,");
				for(int i = 0; i < GameState.timeStamps.length; i++) {
					GameState.timeStamps[i] = Long.parseLong(values[i].trim());
				}
				break;
			case 2:
				GameState.affection = Integer.parseInt(value.trim());
				break;
			case 3:
				GameState.coins = Integer.parseInt(value.trim());
				break;
			case 4:
				values = value.split("\\,");
				for(int i = 0; i < GameState.teachingIds.length; i++) {
					GameState.teachingIds[i] = Integer.parseInt(values[i].trim());
				}
				break;
			case 5:
				GameState.honor = Integer.parseInt(value.trim());
				break;	
			case 6:
				values = value.split("\\,");
				for(int i = 0; i < GameState.winRates.length; i++) {
					GameState.winRates[i] = Integer.parseInt(values[i].trim());
				}
				break;	
			case 7:
				values = value.split("\\,");
				for(int i = 0; i < GameState.levelInfo.length; i++){
					for(int j = 0; j < GameState.levelInfo[i].length; j++) {
						// Flat index is row times row length plus column; with rows of 3,
						// levelInfo[1][2] reads values[5].
						GameState.levelInfo[i][j] = Integer.parseInt(values[i * GameState.levelInfo[i].length + j].trim());
					}
				}
				break;	
			case 8:
				// Only element 0 is restored, matching the single value saveGameData writes.
				GameState.towerFloor[0] = Integer.parseInt(value.trim());
				break;	
			case 9:
				values = value.split("\\,");
				for(int i = 0; i < GameState.formation.length; i++) {
					GameState.formation[i] = Integer.parseInt(values[i].trim());
				}
				break;	
			case 10:
				values = value.split("\\,");
				for(int i = 0; i < GameState.formationLevels.length; i++) {
					GameState.formationLevels[i] = Integer.parseInt(values[i].trim());
				}
				break;	
			case 11:
				values = value.split("\\,");
				for(int i = 0; i < GameState.heroInfo.length; i++){
					for(int j = 0; j < GameState.heroInfo[i].length; j++) {
						GameState.heroInfo[i][j] = Integer.parseInt(values[i * GameState.heroInfo[i].length + j].trim());
					}
				}
				break;
			case 12:
				values = value.split("\\,");
				for(int i = 0; i < GameState.buildingLevels.length; i++) {
					GameState.buildingLevels[i] = Integer.parseInt(values[i].trim());
				}
				break;
			case 13:
				values = value.split("\\,");
				for(int i = 0; i < GameState.props.length; i++) {
					GameState.props[i] = Integer.parseInt(values[i].trim());
				}
				break;
			case 14:
				values = value.split("\\,");
				for(int i = 0; i < GameState.taskInfo.length; i++){
					for(int j = 0; j < GameState.taskInfo[i].length; j++) {
						GameState.taskInfo[i][j] = Integer.parseInt(values[i * GameState.taskInfo[i].length + j].trim());
					}
				}
				break;
			case 15:
				values = value.split("\\,");
				for(int i = 0; i < GameState.techTeamInfo.length; i++){
					for(int j = 0; j < GameState.techTeamInfo[i].length; j++) {
						GameState.techTeamInfo[i][j] = Integer.parseInt(values[i * GameState.techTeamInfo[i].length + j].trim());
					}
				}
				break;
			case 16:
				values = value.split("\\,");
				for(int i = 0; i < GameState.techRoleInfo.length; i++){
					for(int j = 0; j < GameState.techRoleInfo[i].length; j++) {
						for(int k = 0; k < GameState.techRoleInfo[i][j].length; k++) {
							// Flat index is i * J * K + j * K + k; with J = 2 and K = 3,
							// techRoleInfo[1][0][2] reads values[6 + 0 + 2], which is values[8].
							GameState.techRoleInfo[i][j][k] = Integer.parseInt(values[i * GameState.techRoleInfo[i].length * GameState.techRoleInfo[i][j].length + j * GameState.techRoleInfo[i][j].length + k].trim());
						}
					}
				}
				break;
			case 17:
				values = value.split("\\,");
				for(int i = 0; i < GameState.plotInfo.length; i++) {
					GameState.plotInfo[i] = Integer.parseInt(values[i].trim());
				}
				break;
			case 18:
				values = value.split("\\,");
				for(int i = 0; i < GameState.buildTimes.length; i++) {
					GameState.buildTimes[i] = Long.parseLong(values[i].trim());
				}
				break;
			case 19:
				values = value.split("\\,");
				for(int i = 0; i < GameState.cooldownTimes.length; i++) {
					GameState.cooldownTimes[i] = Long.parseLong(values[i].trim());
				}
				break;
			case 20:
				values = value.split("\\,");
				for(int i = 0; i < GameState.remainingCounts.length; i++) {
					GameState.remainingCounts[i] = Integer.parseInt(values[i].trim());
				}
				// Runs only after the last field loads, so a new day's reset overrides the
				// counters just read, then dumpState runs on the finished state.
				updateDailyDate();
				GameState.dumpState();
				break;
			}
		}
	}
	
	/**
	 * Scene -3 draws the logo and -2 the loading error; during a transition only the overlay is
	 * drawn.
	 */
	public void drawCurrentScene(Graphics g) {
		if (transitioning) {
			overlay.draw(g);
		} else {
			switch(currentScene) {
			case -3:
				drawLogo(g);
				break;
			case -2:
				drawLoadingError(g);
				break;
			case -1:
				drawMenu(g);
				break;
			case 0:
				drawGame(g);
				break;
			case 1:
				drawStage(g);
				break;
			case 2:
				drawResult(g);
				break;
			case 3:
				drawBattle(g);
				break;
			case 4:
				drawHelp(g);
				break;
			case 5:
				drawMap(g);
				break;
			case 8:
				drawShop(g);
				break;
			case 11:
				drawOption(g);
				break;
			case -5:
				drawRank(g);
				break;
			case 16:
				drawDialog(g);
				break;
			case 25:
				drawBonus(g);
				break;
			case 13:
				drawEnd(g);
				break;
			case 14:
				drawRecord(g);
				break;
			case 19:
				drawCard(g);
				break;
			case 17:
				drawPause(g);
				break;
			case 26:
				drawTutorial(g);
				break;
			case 27:
				drawMessage(g);
				break;
			case 18:
				drawCredits(g);
				break;
			case 28:
				drawAnim(g);
				break;
			case 20:
				drawStory(g);
				break;
			case 22:
			case 23:
			case 24:
				drawIntro(g);
				break;
			}
			// Shared layers are drawn after the scene so they appear on top, with the overlay's
			// orbit last.
			effectManager.draw(g);
			spriteManager.draw(g);
			overlay.drawOrbitOnly(g);
		}
	}

	/**
	 * Returns false only when input is blocked by a transition or lock and inputController is
	 * inactive, so the event passes on to other handlers.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		try {
			// The active controller receives the raw MotionEvent, including moves, in screen
			// pixels rather than logical units.
			if (inputController.isActive()) {
				inputController.onTouch(event);
			} else if (!transitioning && !Screen.inputLocked) {
				// getAction() is compared without masking, so secondary-pointer down and up events
				// match neither branch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Converts screen pixels to logical units; with screenScaleX 1.5, a touch at x
					// 300 becomes 200.
					touchX = (int) (event.getX() / TLCSActivity.screenScaleX);
					touchY = (int) (event.getY() / TLCSActivity.screenScaleY);
					switch(currentScene) {
					case -5:
						onRankTouch(touchX, touchY);
						break;
					case -1:
						onMenuTouch(touchX, touchY);
						break;
					case 0:
						onGameTouch(touchX, touchY);
						break;
					case 1:
						onStageTouch(touchX, touchY);
						break;
					case 2:
						onResultTouch(touchX, touchY);
						break;
					case 3:
						onBattleTouch(touchX, touchY);
						break;
					case 4:
						onHelpTouch(touchX, touchY);
						break;
					case 5:
						onMapTouch(touchX, touchY);
						break;
					case 8:
						onShopTouch(touchX, touchY);
						break;
					case 11:
						onOptionTouch(touchX, touchY);
						break;
					case 13:
						onEndTouch(touchX, touchY);
						break;
					case 14:
						onRecordTouch(touchX, touchY);
						break;
					case 16:
						onDialogTouch(touchX, touchY);
						break;
					// Scene 17 touches reach pauseScene through onPauseTouch, and scene 27
					// touches reach messageScene through onMessageTouch.
					case 17:
						onPauseTouch(touchX, touchY);
						break;
					case 18:
						onCreditsTouch(touchX, touchY);
						break;
					case 19:
						onCardTouch(touchX, touchY);
						break;
					case 20:
						onStoryTouch(touchX, touchY);
						break;
					case 22:
					case 23:
					case 24:
						onIntroTouch(touchX, touchY);
						break;
					case 25:
						onBonusTouch(touchX, touchY);
						break;
					case 26:
						onTutorialTouch(touchX, touchY);
						break;
					case 27:
						onMessageTouch(touchX, touchY);
						break;
					case 28:
						onAnimTouch(touchX, touchY);
						break;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					switch(currentScene) {
					case 1:
						onTouchRelease();
						break;
					}
				}
			} else {
				handled = false;
			}
		} catch(Exception e) {
			// Exceptions are printed and the event is still reported as handled.
			e.printStackTrace();
		}
		return handled;
	}

	/**
	 * Finger release in scene 1 is passed to the stage scene's onPause.
	 */
	public void onTouchRelease() {
		stageScene.onPause();
	}

	/**
	 * Clears the whole logical screen with colour 0 before drawing, so no earlier frame's pixels
	 * remain; inputController is drawn last, on top of everything.
	 */
	public void drawFrame(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Screen.width, Screen.height);
		drawCurrentScene(g);
		if (inputController.isActive())
			inputController.draw(g);
	}

	/**
	 * Loop body of the render thread; it exits at the next check of stopped after surfaceDestroyed
	 * sets it.
	 */
	@Override
	public void run()
	{
		Canvas c = null;
		// Built once per loop start; it is drawn only while Logger.verbose is true.
		BannerImage banner = new BannerImage();
		
		while(!this.stopped) {
			frameTime = System.currentTimeMillis();
			// A frame runs only when more than frameInterval milliseconds have passed since the
			// last one.
			if(frameTime > lastFrameTime + frameInterval) {
				lastFrameTime = frameTime;
				try {
					c = holder.lockCanvas();
					// A new Graphics wrapper per frame over the locked canvas and the shared
					// paint.
					Graphics g = new Graphics(c, paint);
					// Update and drawing happen while holding the holder's lock, so code that also
					// synchronizes on the holder is kept out of a frame in progress.
					synchronized (holder) {
						// Scaling first lets every scene draw in logical units; save() then stores
						// the scaled state.
						c.scale(TLCSActivity.screenScaleX, TLCSActivity.screenScaleY);
						c.save();
						updateCurrentScene();
						drawFrame(g);
						frameCount++;
						
						if (Logger.verbose){
							banner.draw(g);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The canvas is posted even after an exception, as long as it was locked.
					if (c != null)
						holder.unlockCanvasAndPost(c);
				}
			} else {
				try {
					// Sleeps out the rest of the interval; 10 ms after the last frame with
					// interval 30, it sleeps 20 ms.
					Thread.sleep(frameInterval - (frameTime - lastFrameTime));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Counts 40 frames and then requests scene -2; at one frame per 31 ms or more, the logo stays
	 * for at least about 1.24 s.
	 */
	public void advanceSplash() {
		if (splashTimer < 40) {
			splashTimer ++;
			// The switch fires once, when the counter first reaches 40; after that the counter
			// stops rising.
			if (splashTimer == 40) switchScene(-2);
		} 
	}
	
	/**
	 * The requested scene is stored in nextState, not currentScene; transitioning stays set until
	 * something clears it.
	 */
	public final void switchScene(int scene) {
		nextState = scene;
		transitioning = true;
		// Each call starts a new thread running a GameTickTask for this view.
		new Thread(new GameTickTask(this)).start();
		// Autosaves only when teachingIds[0] is 1 and lastState, the scene being left rather than
		// the one entered, is not one of the ten listed numbers.
		if (GameView.lastState != -4
				&& GameView.lastState != 11
				&& GameView.lastState != 18
				&& GameView.lastState != 2
				&& GameView.lastState != 8
				&& GameView.lastState != -3
				&& GameView.lastState != -2
				&& GameView.lastState != -1
				&& GameView.lastState != -5
				&& GameView.lastState != 0
				&& GameState.teachingIds[0] == 1) {
			saveGameData();
		}
	}

	/**
	 * Expects loadLogo to have run; the bitmap is centred, so a 200-wide image on a 640-wide
	 * screen is drawn at x 220.
	 */
	public void drawLogo(Graphics g) {
		if (splashTimer < 40)
			DrawUtil.drawBitmap(g, logoBitmap, (Screen.width - logoBitmap.getWidth()) / 2,
					(Screen.height - logoBitmap.getHeight()) / 2, 0);
	}

	/**
	 * Polled every frame while scene -2 is current. Stage 0 waits for the load to finish. On an
	 * unreadable record or a failed load, it writes the current state back and moves to stage 1,
	 * which waits for that write. A first run (firstLoginTime 0) goes to scene -5, and any other
	 * run goes to -1. A failed write goes to -5 with stage 3, whose message drawLoadingError
	 * shows.
	 */
	public void updateLoading() {
		switch(loadStage) {
		case 0:
			if (saveStore.loaded) {
				// The flag is cleared before the result is read, so each finished load is
				// processed once.
				saveStore.loaded = false;
				if (saveStore.isValidCode(saveStore.queryState)) {
					try {
						// Field i of the record goes to case i of loadDataField; a record with
						// fewer fields leaves the later GameState values as they were.
						String[] fields = Utils.splitString(saveStore.loadedItem, ";");
						for(int i = 0; i < fields.length; i++) {
							loadDataField(i, fields[i]);
						}
						if (GameState.firstLoginTime == 0) {
							GameState.firstLoginTime = 1;
							switchScene(-5);
						} else {
							switchScene(-1);
						}
					} catch(Exception e) {
						// Fields parsed before the failing one have already been written into
						// GameState, and that mix is what gets saved.
						saveGameData();
						loadStage = 1;
						return;
					}
				} else {
					saveGameData();
					loadStage = 1;
				}
			}
			break;
		case 1:
			if (saveStore.saved) {
				saveStore.saved = false;
				if (saveStore.isValidCode(saveStore.saveResult)) {
					if (GameState.firstLoginTime == 0) {
						GameState.firstLoginTime = 1;
						switchScene(-5);
					} else {
						switchScene(-1);
					}
					// After a good save the stage returns to 0, so a later load completion would
					// be processed again.
					loadStage = 0;
				} else {
					switchScene(-5);
					loadStage = 3;
				}
			}
			break;
		}
	}

	/**
	 * Draws the text only in stages 2 and 3, at fixed logical coordinates with size 24.
	 */
	public void drawLoadingError(Graphics g) {
		if ((loadStage == 2) || (loadStage == 3))
			DrawUtil.drawTextWithFont(g, errorMessages[(loadStage - 2)], 269, 242, 0, 24, 16777215);
	}

	/**
	 * Maps Enter to the centre key and Escape to Back, so keyboards reach the same scene handlers
	 * as a remote.
	 */
	public void handleKeyDown(int keyCode) {
		int key = keyCode;
		switch(keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			key = KeyEvent.KEYCODE_DPAD_CENTER;
			break;
		case KeyEvent.KEYCODE_ESCAPE:
			key = KeyEvent.KEYCODE_BACK;
			break;
		}
		handleKeyPress(key);
	}

	/**
	 * Sets the stage before starting the load, so scene -2's polling is already waiting when the
	 * load finishes.
	 */
	public void resetState() {
		loadStage = 0;
		subStage = 0;
		saveStore.loadSavedItem();
	}

	/**
	 * Uses the same input gate as key presses but never consults inputController, and only scene 1
	 * handles releases.
	 */
	public void handleKeyUp(int keyCode) {
		if ((Screen.inputEnabled) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
		{
			if ((!transitioning) && (!Screen.inputLocked)) {
				switch(currentScene) {
				case 1:
					onStageKeyUp(keyCode);
					break;
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	/**
	 * Clears stopped and starts a new loop thread each time the surface is created, so the loop
	 * resumes after the surface returns.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		stopped = false;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop and waits for its current frame to end, then saves.
		stopped = true;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		saveGameData();
	}

	public void destroyGameScene() {
		gameScene.releaseImages();
		gameScene = null;
	}

	public void drawGame(Graphics g) {
		gameScene.paint(g);
	}
	
	public void updateGameScene() {
		gameScene.update();
	}

	public void updateMenuScene() {
		menuScene.update();
	}

	public void drawMenu(Graphics g) {
		menuScene.draw(g);
	}

	public void createMenuScene() {
		menuScene = new MenuBackground();
	}

	public void createGameScene() {
		gameScene = new ServerMenu();
	}

	public void createAboutScene() {
		aboutScene = new AboutScreen();
	}

	public void createStageScene() {
		stageScene = new android.tlcs.battle2.BattleScreen();
	}

	public void createMapScene() {
		mapScene = new MapScene();
	}

	public void createHelpScene() {
		helpScene = new HelpScreen();
	}

	/**
	 * Returns at once when already null, so repeated calls are harmless.
	 */
	public void recycleLogo() {
		if (logoBitmap == null)
			return;
		logoBitmap.recycle();
		logoBitmap = null;
	}
	
	public void destroyMenuScene() {
		menuScene.recycleImages();
		menuScene = null;
	}

	public void destroyAboutScene() {
		aboutScene.release();
		aboutScene = null;
	}

	public void destroyMapScene() {
		mapScene.release();
		mapScene = null;
	}

	public void destroyStageScene() {
		stageScene.release();
		stageScene = null;
	}

	public void destroyHelpScene() {
		helpScene.release();
		helpScene = null;
	}

	public void updateStageScene() {
		stageScene.update();
	}

	public void drawStage(Graphics g) {
		stageScene.draw(g);
	}

	public void updateAboutScene() {
		aboutScene.update();
	}

	public void drawHelp(Graphics g) {
		aboutScene.paint(g);
	}

	public void updateHelpScene() {
		helpScene.onBack();
	}

	public void drawResult(Graphics g) {
		helpScene.paint(g);
	}

	public void drawBattle(Graphics g) {
		battleScene.draw(g);
	}

	public void drawMap(Graphics g) {
		mapScene.draw(g);
	}

	public void drawShop(Graphics g) {
		towerScene.render(g);
	}

	public void drawOption(Graphics g) {
		optionScene.draw(g);
	}

	public void drawRank(Graphics g) {
		rankScene.draw(g);
	}

	public void drawDialog(Graphics g) {
		formationListScene.draw(g);
	}

	public void drawBonus(Graphics g) {
		bonusScene.render(g);
	}

	public void drawEnd(Graphics g) {
		endScene.draw(g);
	}

	public void drawRecord(Graphics g) {
		recordScene.draw(g);
	}

	public void drawCard(Graphics g) {
		questScene.draw(g);
	}

	public void drawPause(Graphics g) {
		pauseScene.paint(g);
	}

	public void drawTutorial(Graphics g) {
		expGemScene.draw(g);
	}

	public void drawMessage(Graphics g) {
		messageScene.draw(g);
	}

	public void drawCredits(Graphics g) {
		creditsScene.draw(g);
	}

	public void drawAnim(Graphics g) {
		animScene.draw(g);
	}

	public void drawStory(Graphics g) {
		challengeScene.draw(g);
	}

	public void drawIntro(Graphics g) {
		cardPickScene.draw(g);
	}

	public void onIdle() {

	}
}
