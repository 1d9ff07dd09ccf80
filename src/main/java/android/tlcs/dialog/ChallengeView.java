/*
 * Runs the arena menu as a small state machine driven by GameView's update, key, touch and draw
 * calls. While battle is non-null, every call goes to the BattleScene; while the result dialog
 * shows, keys only close it; while a guide step is active, only a confirm advances it; otherwise
 * the seven rows are moved through and chosen. Input never switches scenes directly: it sets
 * nextScene, which update applies. Hero and arena tables are loaded on construction and after each
 * fight or refresh, and freed in release.
 */
package android.tlcs.dialog;

import android.tlcs.battle.RivalLineupBuilder;
import android.tlcs.battle2.BattleScene;
import android.tlcs.data.Arena;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.Screen;
import android.tlcs.data.TableCache;
import android.tlcs.iptv.IptvManager;
import android.tlcs.main.GameView;
import android.tlcs.render.DrawUtil;
import android.view.KeyEvent;
import com.velrotor.appstore.ContextService;
import engine.ui.graphics.Graphics;

/**
 * The arena (scene 20): the five rival teams that RivalLineupBuilder keeps in
 * GameState.techTeamInfo/techRoleInfo, the arena level, title, honour and win rate. A fight spends
 * one of the day's challenges (remainingCounts[0]) or a 挑战书 (props[11]) and runs the arena
 * BattleScene inside this scene; beating all five opens the prize chest (scene 22) and brings five
 * new rivals. The refresh scroll (props[18]) also brings new rivals. The last row opens the
 * leaderboard (scene 5), which ranks by the honour sent to the IPTV server after each fight.
 */
public class ChallengeView {
	/**
	 * Rows 0-4 are the rivals, so selected doubles as the rival index passed to fight.
	 */
	static final int REFRESH = 5, RANKING = 6;
	/**
	 * Tutorial steps here, rows {guide page, text or -1, area pointed at or -1, next page}: areas
	 * 0-6 are the rows, 7 the arena's figures, 8 the five rivals. Page 42 fights the first rival
	 * (page 43 lasts the battle), 46 opens the prize chest, whose way back shows 47, and 47 goes back
	 * to the city.
	 */
	static final int[][] guideSteps = { { 37, 13, -1, 38 }, { 38, 14, 7, 39 }, { 39, 15, 8, 40 }, { 40, 16, 6, 41 },
			{ 41, 17, -1, 42 }, { 42, 18, 0, 43 }, { 44, 19, -1, 45 }, { 45, 20, -1, 46 }, { 46, 21, -1, 47 },
			{ 47, 22, -1, 49 } };
	/**
	 * Highlighted row, kept within 0..6 by the modulo steps in onKeyPress.
	 */
	int selected;
	BattleScene battle;
	DialogView dialog = new DialogView();
	/**
	 * -10 means no switch is pending; update applies a pending switch once and then resets it.
	 */
	int nextScene = -10;

	public ChallengeView() {
		// A new lineup is built only when every rival row is zeroed, so reopening the arena keeps
		// the rivals not yet beaten.
		BattleScene.updateChallengeLevel();
		if (!anyRival()) {
			new RivalLineupBuilder();
		}
		TableCache.loadHeroes();
		TableCache.loadArena();
		showGuide();
	}

	static int[] guideStep() {
		// Returns null once teachingIds[0] is nonzero, which turns off every guide branch in this
		// class.
		return GameState.teachingIds[0] == 0 ? GameView.instance.spriteManager.findStep(guideSteps) : null;
	}

	static int[] area(int i) {
		if (i == 7) {
			return new int[] { 260, 90, 360, 330 };
		}
		return i == 8 ? new int[] { 640, 120, 600, 390 } : new int[] { 640, 120 + i * 80, 600, 70 };
	}

	void showGuide() {
		int[] step = guideStep();
		if (step != null) {
			// Only areas 0-6 move the highlight; areas 7 and 8 point at the figures or the rival
			// block and leave selected as it is.
			if (step[2] >= 0 && step[2] < 7) {
				selected = step[2];
			}
			GameView.instance.spriteManager.showStep(step[1], step[2] < 0 ? null : area(step[2]));
		}
	}

	void followGuide(int[] step) {
		GameView.instance.cache.playSound(0);
		GameView.instance.spriteManager.showStep(-1, null);
		GameView.instance.spriteManager.setPageIndex(step[3]);
		// The page is set to step[3] before the fight starts, so step 42's battle runs with the
		// guide already on page 43; step 46 returns before showGuide because the scene is
		// switching.
		if (step[0] == 42) {
			fight(0);
		} else if (step[0] == 46) {
			nextScene = 22;
			return;
		} else if (step[0] == 47) {
			CityScreen.selectedBuilding = 4;
			nextScene = 14;
		}
		showGuide();
	}

	/** A beaten rival's row is zeroed by BattleScene.clearChallenger. */
	static boolean alive(int rival) {
		return GameState.techTeamInfo[rival][0] > 0;
	}

	static boolean anyRival() {
		for (int i = 0; i < GameState.techTeamInfo.length; i++) {
			if (alive(i)) {
				return true;
			}
		}
		return false;
	}

	public void update() {
		if (battle != null) {
			battle.update();
			// The visibility check keeps the result dialog from being rebuilt on every frame while
			// it is showing.
			if ((GameConfig.victory || GameConfig.defeat) && !dialog.isVisible()) {
				dialog.showConfirm((GameConfig.victory ? "挑战胜利!荣誉+" : "挑战失败!荣誉-") + GameConfig.honorChange, (byte) 1, (byte) 0);
				dialog.start();
			}
		}
		if (dialog.isVisible()) {
			dialog.update();
		}
		if (nextScene != -10) {
			int scene = nextScene;
			nextScene = -10;
			GameView.instance.switchScene(scene);
		}
	}

	/** Leaves a finished battle; after the fifth win, new rivals and the prize chest. */
	void closeBattle() {
		dialog.reset();
		// Read before the flags are cleared below.
		boolean won = GameConfig.victory;
		battle.release();
		battle = null;
		GameConfig.victory = GameConfig.defeat = false;
		TableCache.loadHeroes();
		TableCache.loadArena();
		// Only a win that zeroes the last rival row rebuilds the lineup and opens the prize chest;
		// a loss leaves the rivals as they are.
		if (won && !anyRival()) {
			new RivalLineupBuilder();
			nextScene = 22;
		}
		GameView.saveGameData();
		// Copied into a final local so the thread sends the honour as it was at this save.
		final int honor = GameState.honor;
		// The ranking upload runs on its own thread, so the game loop never waits on the network
		// call or its result.
		new Thread(new Runnable() {
			public void run() {
				new ContextService("http://" + IptvManager.serverAddress + "/" + IptvManager.appName,
						GameView.saveStore.accountText).rankSaveOrUpdate(GameView.saveStore.productCode, Integer.valueOf(honor));
			}
		}).start();
		// Page 43 lasts the tutorial battle; closing that battle moves the guide on to page 44.
		if (GameState.teachingIds[0] == 0 && GameView.instance.spriteManager.getPageIndex() == 43) {
			GameView.instance.spriteManager.setPageIndex(44);
			showGuide();
		}
	}

	void fight(int rival) {
		if (!alive(rival)) {
			return;
		}
		// Daily challenges are spent before props[11]; for example, with 0 challenges left and 2
		// in props[11], one of props[11] is used.
		if (GameState.remainingCounts[0] > 0) {
			GameState.remainingCounts[0]--;
		} else if (GameState.props[11] > 0) {
			GameState.props[11]--;
		} else {
			// With neither available, effect slot 8 is selected and no battle starts.
			GameView.instance.effectManager.selectSlot(8);
			return;
		}
		GameConfig.victory = GameConfig.defeat = false;
		// Group 11's quest progress advances as soon as the fight starts, whatever its result.
		QuestScreen.addGroupProgress(11);
		// BattleScene numbers rivals from 1, hence rival + 1.
		battle = new BattleScene(rival + 1);
	}

	void refresh() {
		// With no props[18] left, slot 15 is selected and the lineup stays.
		if (GameState.props[18] <= 0) {
			GameView.instance.effectManager.selectSlot(15);
			return;
		}
		GameState.props[18]--;
		new RivalLineupBuilder();
		TableCache.loadHeroes();
		TableCache.loadArena();
		// Saved at once, because a scroll has been spent.
		GameView.saveGameData();
	}

	void choose() {
		GameView.instance.cache.playSound(0);
		if (selected == REFRESH) {
			refresh();
		} else if (selected == RANKING) {
			nextScene = 5;
		} else {
			fight(selected);
		}
	}

	public void onKeyPress(int keyCode) {
		if (dialog.isVisible()) {
			// Back also closes the result; if a battle exists, closing the dialog also ends that
			// battle.
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
				if (battle != null) {
					closeBattle();
				} else {
					dialog.reset();
				}
			}
			return;
		}
		if (battle != null) {
			battle.onKeyDown(keyCode);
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
			// Adding 6 modulo 7 steps back with wraparound; for example, 0 becomes 6, the
			// leaderboard row.
			selected = (selected + 6) % 7;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			selected = (selected + 1) % 7;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			choose();
			break;
		}
	}

	public void onPress(int x, int y) {
		if (dialog.isVisible()) {
			// A tap anywhere while the dialog shows acts as a confirm.
			onKeyPress(KeyEvent.KEYCODE_DPAD_CENTER);
			return;
		}
		if (battle != null) {
			battle.onTouch(x, y);
			return;
		}
		int[] step = guideStep();
		if (step != null) {
			// The guide advances on a tap that spriteManager handles or that lands inside its
			// area.
			if (GameView.instance.spriteManager.handleClick(x, y) || GameView.instance.spriteManager.contains(x, y)) {
				followGuide(step);
			}
			return;
		}
		for (int i = 0; i < 7; i++) {
			// These hit boxes match area(i) and the rectangles drawn in draw, so a layout change
			// must update all three.
			if (DrawUtil.pointInRect(x, y, 640, 120 + i * 80, 600, 70)) {
				selected = i;
				choose();
				return;
			}
		}
	}

	public void draw(Graphics g) {
		if (battle != null) {
			battle.draw(g);
		} else {
			DrawUtil.fillRect(g, 0, 0, Screen.width, Screen.height, 0x30304A);
			// Arena rows are numbered from 1 and clamped to the last row; for example, level 12
			// with 10 rows uses element 9.
			Arena rank = (Arena) TableCache.arena.elementAt(Math.min(GameConfig.challengeLevel, TableCache.arena.size()) - 1);
			// Wins in winRates[1] over fights in winRates[0], as a whole percent that is 0 before
			// any fight; for example, 7 of 9 gives 77.
			int rate = GameState.winRates[0] == 0 ? 0 : GameState.winRates[1] * 100 / GameState.winRates[0];
			String[] info = { "竞技场等级:" + GameConfig.challengeLevel, "称号:" + rank.name, "荣誉:" + GameState.honor,
					"胜率:" + rate + "%", "今日挑战:" + GameState.remainingCounts[0], "挑战书:" + GameState.props[11] };
			for (int i = 0; i < info.length; i++) {
				DrawUtil.drawTextWithFont(g, info[i], 280, 100 + i * 55, 0, 32, 0xFFE080);
			}
			for (int i = 0; i < 7; i++) {
				String label;
				if (i == REFRESH) {
					label = "刷新对手 (卷轴:" + GameState.props[18] + ")";
				} else if (i == RANKING) {
					label = "排行榜";
				} else if (alive(i)) {
					// techTeamInfo[i][4] is the 1-based id of the hero whose name labels the team,
					// and [i][2] is the team level.
					label = ((Hero) TableCache.heroes.elementAt(GameState.techTeamInfo[i][4] - 1)).getName() + "的队伍  Lv" + GameState.techTeamInfo[i][2];
				} else {
					label = "已击败";
				}
				// Beaten rival rows are grey; the refresh and ranking rows never are.
				DrawUtil.fillRect(g, 640, 120 + i * 80, 600, 70, i == selected ? 0xF0C040 : (i < REFRESH && !alive(i) ? 0x505050 : 0x806040));
				DrawUtil.drawTextWithFont(g, label, 660, 135 + i * 80, 0, 32, i == selected ? 0x000000 : 0xFFFFFF);
			}
		}
		if (dialog.isVisible()) {
			dialog.draw(g);
		}
	}

	public void release() {
		// A battle still open when the scene closes is released along with it.
		if (battle != null) {
			battle.release();
			battle = null;
		}
		dialog.recycleImages();
		TableCache.releaseArena();
		TableCache.releaseHeroes();
	}
}
