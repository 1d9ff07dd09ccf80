/*
 * Runs the tavern's recruit screen: one of three option boxes is focused. A feast spends its card
 * and recruits a hero, while the third option and BACK set a pending scene that update switches
 * to. A feast picks a hero uniformly from those the tavern level admits, or takes the tutorial's
 * fixed hero, rolls a star with rollStar, and writes the result into GameState.heroInfo through
 * recruit, which also gives the message. The hero and star tables are loaded in the constructor
 * and freed in releaseData, and every roll needs them loaded. A visible dialog, then a tutorial
 * step, take input first, as in the city.
 */
package android.tlcs.dialog;

import android.tlcs.data.ArmorData;
import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.Screen;
import android.tlcs.data.TableCache;
import android.tlcs.main.GameView;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

import java.util.Vector;

/**
 * The tavern (scene 13): recruit a hero with a small feast (酒席卡, props[12]) or a grand feast
 * (盛宴卡, props[13]), or go to the strong recruit (scene 18). A hero comes from the heroes the
 * tavern's level admits, with a star rank drawn by the star table's weights; the grand feast draws
 * three times and keeps the best. BACK returns to the city.
 */
public class TavernScene {
	static final String[] options = { "小型酒宴", "豪华盛宴", "圣杯" };
	/**
	 * Card counts in GameState.props for options 0 and 1; the third option needs no card.
	 */
	static final int[] propSlots = { 12, 13 };
	/**
	 * Tutorial steps here, rows {guide page, text or -1, area pointed at or -1, next page}: areas
	 * 0-2 are the options, 3 the back button. The guided feasts cost no card, and the first one
	 * brings 普罗米 (hero 13), whom the formation steps place at the front.
	 */
	static final int[][] guideSteps = { { 7, 4, -1, 8 }, { 8, -1, 0, 9 }, { 9, 5, -1, 10 }, { 10, 6, -1, 11 },
			{ 11, -1, 1, 12 }, { 12, 7, -1, 13 }, { 13, -1, 3, 14 } };
	/**
	 * Boxes 0-2 are the options and box 3 is the back button, placed from the screen height.
	 */
	static final int[][] boxes = { { 140, 200, 280, 200 }, { 500, 200, 280, 200 }, { 860, 200, 280, 200 },
			{ 20, Screen.height - 100, 200, 80 } };
	int selected;
	/**
	 * Stays on screen until the next feast replaces it.
	 */
	String result = "";
	int resultColor = 0xFFFFFF;
	DialogView dialog = new DialogView();
	int nextScene = -10;

	public TavernScene() {
		TableCache.loadHeroes();
		TableCache.loadStarRanks();
		showGuide();
	}

	static int[] guideStep() {
		// Only the first tutorial part has steps here.
		return GameState.teachingIds[0] == 0 ? GameView.instance.spriteManager.findStep(guideSteps) : null;
	}

	void showGuide() {
		int[] step = guideStep();
		if (step != null) {
			// Only option areas move the focus; the back button is only pointed at.
			if (step[2] >= 0 && step[2] < options.length) {
				selected = step[2];
			}
			GameView.instance.spriteManager.showStep(step[1], step[2] < 0 ? null : boxes[step[2]]);
		}
	}

	void followGuide(int[] step) {
		GameView.instance.spriteManager.showStep(-1, null);
		GameView.instance.spriteManager.setPageIndex(step[3]);
		if (step[2] == 3) {
			GameView.instance.cache.playSound(0);
			nextScene = 14;
		} else if (step[2] >= 0) {
			GameView.instance.cache.playSound(0);
			// The feast on page 8 passes hero index 12; any other guided feast draws its hero.
			feast(step[2], step[0] == 8 ? 12 : -1);
		}
		if (!dialog.isVisible()) {
			showGuide();
		}
	}

	public void update() {
		if (dialog.isVisible()) {
			dialog.update();
		}
		if (nextScene != -10) {
			int scene = nextScene;
			nextScene = -10;
			GameView.instance.switchScene(scene);
		}
	}

	/** A weighted roll over the star table; returns a 1-based star rank id. */
	static int rollStar() {
		// Sums the weights, takes a roll in [0, total) and subtracts the weights in order until
		// the roll goes negative. Example: weights 60, 30 and 10 give 100; a roll of 75 leaves 15
		// after the first and -15 after the second, so the result is rank 2.
		int total = 0;
		for (int i = 0; i < TableCache.starRanks.size(); i++) {
			total += ((ArmorData) TableCache.starRanks.elementAt(i)).getWeight();
		}
		// Needs a positive weight total; with 0 the modulo throws ArithmeticException.
		int roll = Math.abs(DrawUtil.random.nextInt()) % total;
		for (int i = 0; i < TableCache.starRanks.size(); i++) {
			roll -= ((ArmorData) TableCache.starRanks.elementAt(i)).getWeight();
			if (roll < 0) {
				return i + 1;
			}
		}
		// A fallback that keeps the result within 1..size.
		return TableCache.starRanks.size();
	}

	/** Indexes of the heroes whose tavern level the tavern has reached. */
	static Vector admittedHeroes() {
		Vector admitted = new Vector();
		for (int i = 0; i < TableCache.heroes.size(); i++) {
			// buildingLevels[1] is the tavern's level column, as CityScreen.levelSlots maps it.
			if (((Hero) TableCache.heroes.elementAt(i)).getTavernLevel() <= GameState.buildingLevels[1]) {
				admitted.addElement(Integer.valueOf(i));
			}
		}
		return admitted;
	}

	static int rollStat(int base, int coefficient) {
		// Scales base by coefficient / 10, then by a random 100-150 percent, truncating at each
		// division. Example: base 200 and coefficient 15 give 300, and a draw of 120 gives 360.
		return base * coefficient / 10 * (Math.abs(DrawUtil.random.nextInt()) % 51 + 100) / 100;
	}

	/**
	 * Writes hero index at star rank star into GameState.heroInfo: a new hero joins at level 1; one
	 * already owned takes the star and stats only when the star is higher. Returns the message.
	 */
	public static String recruit(int index, int star) {
		Hero hero = (Hero) TableCache.heroes.elementAt(index);
		ArmorData rank = (ArmorData) TableCache.starRanks.elementAt(star - 1);
		int[] info = GameState.heroInfo[index];
		// info[0] is the hero's level, and 0 means not owned.
		boolean owned = info[0] > 0;
		// A duplicate at the same or a lower star changes nothing.
		if (owned && star <= info[1]) {
			return "[" + hero.getName() + "]已在队中,星阶未提升";
		}
		if (!owned) {
			info[0] = 1;
		}
		// A higher star on an owned hero rerolls all four stats and keeps the level.
		info[1] = star;
		info[2] = rollStat(hero.getBaseHp(), rank.getCoefficient());
		info[3] = rollStat(hero.getBasePhysicalAttack(), rank.getCoefficient());
		info[4] = rollStat(hero.getBaseMagicAttack(), rank.getCoefficient());
		info[5] = rollStat(hero.getBaseAgility(), rank.getCoefficient());
		return "[" + hero.getName() + "]" + (owned ? "星阶提升为" : "招募成功!星阶:") + star;
	}

	/** A feast of option 0 or 1; hero is the hero index the tutorial chooses (-1: drawn). */
	void feast(int option, int hero) {
		// An active tutorial step means the card is neither needed nor spent.
		boolean guided = guideStep() != null;
		if (!guided && GameState.props[propSlots[option]] <= 0) {
			// No card left: the buy-one-item panel sells it (slot = props index - 3).
			GameView.instance.effectManager.selectSlot(propSlots[option] - 3);
			return;
		}
		if (!guided) {
			GameState.props[propSlots[option]]--;
		}
		Vector admitted = admittedHeroes();
		int index = hero >= 0 ? hero : ((Integer) admitted.elementAt(Math.abs(DrawUtil.random.nextInt()) % admitted.size())).intValue();
		int star = rollStar();
		// The grand feast (option 1) makes two more rolls and keeps the highest, three in all; the
		// small feast makes only the first.
		for (int i = option == 1 ? 2 : 0; i > 0; i--) {
			star = Math.max(star, rollStar());
		}
		result = recruit(index, star);
		// The message takes its colour from the star's rank row.
		resultColor = ((ArmorData) TableCache.starRanks.elementAt(star - 1)).getColor();
		QuestScreen.addGroupProgress(0);
		QuestScreen.addGroupProgress(18 + option);
		// Saved before the dialog shows, so the result is kept even if the screen is left at once.
		GameView.saveGameData();
		dialog.showConfirm(result, (byte) 1, (byte) 0);
		dialog.start();
	}

	void choose() {
		GameView.instance.cache.playSound(0);
		// The third option changes scene without a card.
		if (selected == 2) {
			nextScene = 18;
		} else {
			feast(selected, -1);
		}
	}

	public void onKey(int keyCode) {
		if (dialog.isVisible()) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
				dialog.reset();
				showGuide();
			}
			return;
		}
		int[] step = guideStep();
		if (step != null) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				followGuide(step);
			}
			return;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			GameView.instance.cache.playSound(0);
			nextScene = 14;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Adding options.length keeps the value non-negative: from 0 it gives 2.
			selected = (selected + options.length - 1) % options.length;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			selected = (selected + 1) % options.length;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			choose();
			break;
		}
	}

	public void onTouch(int x, int y) {
		if (dialog.isVisible()) {
			dialog.reset();
			showGuide();
			return;
		}
		int[] step = guideStep();
		if (step != null) {
			if (GameView.instance.spriteManager.handleClick(x, y) || GameView.instance.spriteManager.contains(x, y)) {
				followGuide(step);
			}
			return;
		}
		// A tap on an option acts at once; it does not only focus it.
		for (int i = 0; i < options.length; i++) {
			if (DrawUtil.pointInRect(x, y, boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3])) {
				selected = i;
				choose();
				return;
			}
		}
		if (DrawUtil.pointInRect(x, y, boxes[3][0], boxes[3][1], boxes[3][2], boxes[3][3])) {
			nextScene = 14;
		}
	}

	public void draw(Graphics g) {
		DrawUtil.fillRect(g, 0, 0, Screen.width, Screen.height, 0x4A2E1E);
		DrawUtil.drawTextWithFont(g, "酒馆 Lv" + GameState.buildingLevels[1], 40, 40, 0, 32, 0xFFE080);
		for (int i = 0; i < options.length; i++) {
			int[] b = boxes[i];
			DrawUtil.fillRect(g, b[0], b[1], b[2], b[3], i == selected ? 0xF0C040 : 0x806040);
			int color = i == selected ? 0x000000 : 0xFFFFFF;
			DrawUtil.drawTextWithFont(g, options[i], b[0] + 20, b[1] + 20, 0, 32, color);
			// The card count shows only for options that use a card.
			if (i < propSlots.length) {
				DrawUtil.drawTextWithFont(g, "拥有:" + GameState.props[propSlots[i]], b[0] + 20, b[1] + 100, 0, 32, color);
			}
		}
		DrawUtil.drawTextWithFont(g, result, 140, 460, 0, 32, resultColor);
		DrawUtil.fillRect(g, boxes[3][0], boxes[3][1], boxes[3][2], boxes[3][3], 0x203050);
		DrawUtil.drawTextWithFont(g, "返回", 80, Screen.height - 80, 0, 32, 0xFFFFFF);
		if (dialog.isVisible()) {
			dialog.draw(g);
		}
	}

	public void releaseData() {
		dialog.recycleImages();
		// Frees the tables the constructor loaded.
		TableCache.releaseStarRanks();
		TableCache.releaseHeroes();
	}
}
