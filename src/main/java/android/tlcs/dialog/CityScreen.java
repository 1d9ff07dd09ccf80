/*
 * Runs the city hub: it keeps one focused building and, while menuRow is 0 or more, an open menu
 * of one or two rows under that building, and turns keys and taps into entering a scene,
 * collecting castle gold or starting an upgrade. Input is filtered in a fixed order. A visible
 * message dialog takes input first. Then an active tutorial step takes only OK or a tap on its
 * pointer. Only after that do the menu and the building navigation run. Handlers never switch
 * scenes themselves: they set exiting or nextScene, and tickState performs the switch after it
 * finishes due upgrades and advances the dialog.
 */
package android.tlcs.dialog;

import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

/**
 * The main city (scene 14). Seven buildings: the castle, which collects gold and is upgraded, and
 * six doors to the other scenes. OK on a building opens its menu (enter or collect, upgrade);
 * BACK goes to the main menu. Upgrades take time: buildTimes holds when one in progress ends.
 * While a tutorial part runs, only the guided key (OK) or tap works here.
 */
public class CityScreen {
	/** The focused building; other scenes set it before they return here (6 = adventure). */
	public static int selectedBuilding;

	/**
	 * Index i of names, scenes, levelSlots and boxes describes the same building, so the four
	 * arrays must keep the same length and order.
	 */
	static final String[] names = { "城堡", "竞技场", "酒馆", "议会", "铁匠铺", "兵营", "冒险" };
	/** Scene each building enters; the castle (-1) has no scene of its own. */
	static final int[] scenes = { -1, 20, 13, 19, 17, 16, 16 };
	/** Column of GameState.buildingLevels/buildTimes per building; -1 cannot be upgraded. */
	static final int[] levelSlots = { 0, -1, 1, 2, 3, -1, -1 };
	/** Drawn in index order, three to a row, so that the arrow keys move the way they point. */
	static final int[][] boxes = { { 100, 120, 300, 160 }, { 490, 120, 300, 160 }, { 880, 120, 300, 160 },
			{ 100, 330, 300, 160 }, { 490, 330, 300, 160 }, { 880, 330, 300, 160 }, { 100, 540, 300, 120 } };
	/**
	 * Once a slot reaches this level, menuText shows 已满级 and upgrade returns without charging.
	 */
	static final int MAX_LEVEL = 10;
	/** Castle income waits this long between two collections. */
	static final long LEVY_COOLDOWN = 60 * 60 * 1000L;
	/**
	 * Tutorial steps in the city, rows {guide page, text or -1, area pointed at or -1, next page}:
	 * areas 0-6 are the buildings, 10 and 11 the rows of the open menu. The first part goes to the
	 * tavern (7), the formations (21), the arena (37), the heroes' forging (54) and the adventure;
	 * the last part upgrades the castle and goes to the council (8).
	 */
	static final int[][] firstSteps = { { 0, 35, -1, 1 }, { 1, 0, -1, 2 }, { 2, 1, -1, 3 }, { 3, 2, -1, 4 },
			{ 4, 3, -1, 5 }, { 5, -1, 2, 6 }, { 6, -1, 10, 7 }, { 14, 8, -1, 15 }, { 15, -1, 5, 16 },
			{ 16, -1, 10, 21 }, { 34, 12, -1, 35 }, { 35, -1, 1, 36 }, { 36, -1, 10, 37 }, { 49, 23, -1, 50 },
			{ 50, -1, 4, 51 }, { 51, -1, 10, 54 }, { 62, 26, -1, 63 }, { 63, -1, 6, 64 }, { 64, -1, 10, 0 } };
	/**
	 * Used only once teachingIds[0] is non-zero and while teachingIds[2] is 0; area 11 is the
	 * second menu row, the upgrade.
	 */
	static final int[][] castleSteps = { { 0, 29, -1, 1 }, { 1, -1, 0, 2 }, { 2, 30, -1, 3 }, { 3, 31, -1, 4 },
			{ 4, -1, 11, 5 }, { 5, 32, -1, 6 }, { 6, -1, 3, 7 }, { 7, -1, 10, 8 } };

	/** -1: no building menu open; else the focused row of the menu. */
	int menuRow = -1;
	/**
	 * Shows results; while visible it takes all input until it is dismissed.
	 */
	DialogView dialog = new DialogView();
	/**
	 * Set by BACK and consumed by tickState, which then switches to scene 0.
	 */
	boolean exiting;
	/**
	 * -10 means no switch is pending; tickState reads and clears it so the switch happens once.
	 */
	int nextScene = -10;

	public CityScreen() {
		// Points at the current tutorial step as soon as the city opens.
		showGuide();
	}

	/** The tutorial step the city is at, or null when none is. */
	static int[] guideStep() {
		// The first part is checked before the castle part, so it wins when both ids are 0.
		if (GameState.teachingIds[0] == 0) {
			return GameView.instance.spriteManager.findStep(firstSteps);
		}
		if (GameState.teachingIds[2] == 0) {
			return GameView.instance.spriteManager.findStep(castleSteps);
		}
		return null;
	}

	/**
	 * Below 10 the index is a building box; from 10 up it is a 50 px menu row stacked under the
	 * focused building. Example: with the tavern (2) focused, area(11) is {880, 120 + 160 + 50,
	 * 300, 50} = {880, 330, 300, 50}.
	 */
	int[] area(int i) {
		if (i < 10) {
			return boxes[i];
		}
		int[] b = boxes[selectedBuilding];
		return new int[] { b[0], b[1] + b[3] + (i - 10) * 50, b[2], 50 };
	}

	void showGuide() {
		int[] step = guideStep();
		if (step != null) {
			// A building area moves focus there, and a menu area opens the menu at that row under
			// the building an earlier step focused. The focus must be set before area() runs,
			// because menu rows are placed under selectedBuilding.
			if (step[2] >= 0 && step[2] < 10) {
				selectedBuilding = step[2];
			} else if (step[2] >= 10) {
				menuRow = step[2] - 10;
			}
			GameView.instance.spriteManager.showStep(step[1], step[2] < 0 ? null : area(step[2]));
		}
	}

	/** OK on a tutorial step: a building opens its menu, a menu row acts, a text goes on. */
	void followGuide(int[] step) {
		// The pointer is cleared and the page moved on before acting, so the showGuide call at the
		// end points at the following step.
		GameView.instance.spriteManager.showStep(-1, null);
		GameView.instance.spriteManager.setPageIndex(step[3]);
		// For a menu area, showGuide already set menuRow, so act() performs that row.
		if (step[2] >= 10) {
			act();
			if (step[0] == 64) {
				// The first part ends at the adventure, where the battle's own part begins.
				GameState.teachingIds[0] = 1;
				GameState.teachingIds[1] = 0;
				GameView.saveGameData();
			}
		} else if (step[2] >= 0) {
			// A building area only opens its menu at the first row, as OK does outside the
			// tutorial.
			GameView.instance.cache.playSound(0);
			menuRow = 0;
		}
		// While a result message is up, the next step is pointed at only when the message is
		// dismissed, since both input handlers call showGuide after reset.
		if (!dialog.isVisible()) {
			showGuide();
		}
	}

	public void tickState() {
		long now = System.currentTimeMillis();
		// Finishes every upgrade whose end time has passed, even while the dialog or the tutorial
		// is up; an entry of 0 means nothing is running in that column. Each finished upgrade adds
		// one level and saves at once.
		for (int i = 0; i < GameState.buildTimes.length; i++) {
			if (GameState.buildTimes[i] > 0 && now >= GameState.buildTimes[i]) {
				GameState.buildTimes[i] = 0;
				GameState.buildingLevels[i]++;
				GameView.saveGameData();
			}
		}
		if (dialog.isVisible()) {
			dialog.update();
		}
		// exiting wins over nextScene, and each flag is cleared before the switch so it runs only
		// once.
		if (exiting) {
			exiting = false;
			GameView.instance.switchScene(0);
		} else if (nextScene != -10) {
			int scene = nextScene;
			nextScene = -10;
			GameView.instance.switchScene(scene);
		}
	}

	/** Gold one collection gives at the castle's level. */
	public static int levyGold() {
		// Example: castle level 3 gives 1500 gold.
		return GameState.buildingLevels[0] * 500;
	}

	/** Coins an upgrade of building column slot costs, and the time it takes. */
	public static int upgradeCost(int slot) {
		// The cost uses the level being left. Example: level 4 costs 4000 coins.
		return GameState.buildingLevels[slot] * 1000;
	}

	public static long upgradeTime(int slot) {
		// One minute per current level, in milliseconds: level 2 takes 120000 ms.
		return GameState.buildingLevels[slot] * 60 * 1000L;
	}

	String menuText(int row) {
		// On the castle, row 0 shows the free amount once the cooldown has passed, else the order
		// count; on any other building it shows enter.
		if (row == 0) {
			if (selectedBuilding != 0) {
				return "进入";
			}
			return System.currentTimeMillis() >= GameState.cooldownTimes[0] ? "征收 " + levyGold() + "金币"
					: "征收令征收 (拥有" + GameState.props[10] + ")";
		}
		// Row 1 exists only for buildings with a level column, as menuRows guarantees.
		int slot = levelSlots[selectedBuilding];
		if (GameState.buildTimes[slot] > 0) {
			// Seconds left, rounded up: 1500 ms left shows (1500 + 999) / 1000 = 2 秒.
			return "升级中 " + (GameState.buildTimes[slot] - System.currentTimeMillis() + 999) / 1000 + "秒";
		}
		return GameState.buildingLevels[slot] >= MAX_LEVEL ? "已满级" : "升级 " + upgradeCost(slot) + "金币";
	}

	int menuRows() {
		// Buildings whose levelSlots entry is -1 get only the enter row.
		return levelSlots[selectedBuilding] < 0 ? 1 : 2;
	}

	void showMessage(String message) {
		dialog.showConfirm(message, (byte) 1, (byte) 0);
		dialog.start();
	}

	/** The castle's gold: free once the cooldown has passed, else with a 征收令. */
	void levy() {
		long now = System.currentTimeMillis();
		// A free collection is always used before an order is spent.
		if (now >= GameState.cooldownTimes[0]) {
			// The next free collection is one hour from now.
			GameState.cooldownTimes[0] = now + LEVY_COOLDOWN;
		} else if (GameState.props[10] > 0) {
			GameState.props[10]--;
		} else {
			// With no free collection and no order, nothing is granted; slot 7 is props[10] - 3,
			// the same rule TavernScene.feast uses for a missing card.
			GameView.instance.effectManager.selectSlot(7);
			return;
		}
		// The gold comes from the castle's level at the moment of collection.
		GameState.coins += levyGold();
		QuestScreen.addGroupProgress(17);
		GameView.saveGameData();
		showMessage("征收成功!获得" + levyGold() + "金币");
	}

	/** Starts an upgrade; the one the tutorial guides costs nothing. */
	void upgrade() {
		int slot = levelSlots[selectedBuilding];
		// An upgrade already running, or a slot at the top level, is ignored without a message;
		// act() still closes the menu.
		if (GameState.buildTimes[slot] > 0 || GameState.buildingLevels[slot] >= MAX_LEVEL) {
			return;
		}
		// The cost is taken at the current level, and the level only rises when tickState sees
		// that the end time has passed.
		int cost = guideStep() != null ? 0 : upgradeCost(slot);
		if (GameState.coins < cost) {
			showMessage("金币不足!");
			return;
		}
		GameState.coins -= cost;
		GameState.buildTimes[slot] = System.currentTimeMillis() + upgradeTime(slot);
		QuestScreen.addGroupProgress(16);
		GameView.saveGameData();
		showMessage(names[selectedBuilding] + "开始升级");
	}

	void act() {
		GameView.instance.cache.playSound(0);
		// menuRow 1 can only be reached on buildings that can be upgraded. The castle has to be
		// sent to levy before the scene lookup, because scenes[0] is -1.
		if (menuRow == 1) {
			upgrade();
		} else if (selectedBuilding == 0) {
			levy();
		} else {
			// The scene switch waits for tickState.
			nextScene = scenes[selectedBuilding];
		}
		// The menu closes whatever the outcome.
		menuRow = -1;
	}

	public void onKeyPressed(int keyCode) {
		// Only OK, ENTER or BACK dismiss the dialog, and each also points the tutorial at its step
		// again.
		if (dialog.isVisible()) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
				dialog.reset();
				showGuide();
			}
			return;
		}
		// During a tutorial step every key but OK is ignored, BACK included.
		int[] step = guideStep();
		if (step != null) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				followGuide(step);
			}
			return;
		}
		if (menuRow >= 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// With at most two rows, up and down both toggle between them; with one row the
				// value stays 0.
				menuRow = (menuRow + 1) % menuRows();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				act();
				break;
			case KeyEvent.KEYCODE_BACK:
				menuRow = -1;
				break;
			}
			return;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GameView.instance.cache.playSound(0);
			exiting = true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up and down move by a row of three and stay put at an edge. Example: down from 4
			// would give 7, past the last building, so focus stays at 4.
			selectedBuilding = selectedBuilding >= 3 ? selectedBuilding - 3 : selectedBuilding;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			selectedBuilding = selectedBuilding + 3 < names.length ? selectedBuilding + 3 : selectedBuilding;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left and right wrap through all seven buildings and cross rows.
			selectedBuilding = selectedBuilding > 0 ? selectedBuilding - 1 : names.length - 1;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			selectedBuilding = (selectedBuilding + 1) % names.length;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			GameView.instance.cache.playSound(0);
			menuRow = 0;
			break;
		}
	}

	public void onTouch(int x, int y) {
		// Any tap dismisses the dialog, wherever it lands.
		if (dialog.isVisible()) {
			dialog.reset();
			showGuide();
			return;
		}
		int[] step = guideStep();
		if (step != null) {
			// A tap counts when either spriteManager check accepts it; other taps are ignored.
			if (GameView.instance.spriteManager.handleClick(x, y) || GameView.instance.spriteManager.contains(x, y)) {
				followGuide(step);
			}
			return;
		}
		if (menuRow >= 0) {
			// A tap outside every menu row closes the menu without acting.
			for (int row = 0; row < menuRows(); row++) {
				int[] b = area(10 + row);
				if (DrawUtil.pointInRect(x, y, b[0], b[1], b[2], b[3])) {
					menuRow = row;
					act();
					return;
				}
			}
			menuRow = -1;
			return;
		}
		// Tapping a building focuses it and opens its menu in one step.
		for (int i = 0; i < boxes.length; i++) {
			if (DrawUtil.pointInRect(x, y, boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3])) {
				selectedBuilding = i;
				GameView.instance.cache.playSound(0);
				menuRow = 0;
				return;
			}
		}
	}

	public void draw(Graphics g) {
		DrawUtil.fillRect(g, 0, 0, Screen.width, Screen.height, 0x2E4A2E);
		DrawUtil.drawTextWithFont(g, "金币:" + GameState.coins + "  元宝:" + GameState.affection, 20, 20, 0, 32, 0xFFE080);
		for (int i = 0; i < boxes.length; i++) {
			int[] b = boxes[i];
			boolean focus = i == selectedBuilding;
			DrawUtil.fillRect(g, b[0], b[1], b[2], b[3], focus ? 0xF0C040 : 0x806040);
			String label = names[i];
			// Only buildings with a level column show a level and the upgrading mark.
			if (levelSlots[i] >= 0) {
				label += " Lv" + GameState.buildingLevels[levelSlots[i]];
				if (GameState.buildTimes[levelSlots[i]] > 0) {
					label += " 升级中";
				}
			}
			DrawUtil.drawTextWithFont(g, label, b[0] + 20, b[1] + 20, 0, 32, focus ? 0x000000 : 0xFFFFFF);
		}
		// Menu rows are drawn after the buildings, so rows that reach over the next row of boxes
		// stay visible.
		if (menuRow >= 0) {
			for (int row = 0; row < menuRows(); row++) {
				int[] b = area(10 + row);
				DrawUtil.fillRect(g, b[0], b[1], b[2], b[3], row == menuRow ? 0x4080F0 : 0x203050);
				DrawUtil.drawTextWithFont(g, menuText(row), b[0] + 20, b[1] + 8, 0, 32, 0xFFFFFF);
			}
		}
		// The dialog is drawn last, on top of everything.
		if (dialog.isVisible()) {
			dialog.draw(g);
		}
	}

	public void release() {
		dialog.recycleImages();
	}
}
