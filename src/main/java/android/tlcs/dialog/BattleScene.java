/*
 * Runs a paged shop screen of five pages with five rows each. The 21 item entries fill pages 0 to
 * 3 and the first row of page 4, and the role entries follow on page 4. onKey and onTouch route
 * input to the confirmation dialog, the reward dialog or the page handlers. The page handlers move
 * the page and row cursor, start a purchase through GameView's effect manager, or open a
 * RewardDialog for a role. update runs once per frame: it polls a pending purchase, performs the
 * scene switch after back, or animates the blinking cursor that drawRows and drawButtons share.
 * loadImages must run before draw, and release recycles what it loaded.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.GameState;
import android.tlcs.data.Screen;
import android.tlcs.effect.Display;
import android.tlcs.iptv.IptvManager;
import android.tlcs.main.GameView;
import android.tlcs.main.TLCSActivity;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.tlcs.battle2.BattleScreen;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class BattleScene {
	/**
	 * Confirmation dialog; while it is visible it takes key input ahead of the page handlers and
	 * is drawn above the rows.
	 */
	DialogView dialog = new DialogView();
	public PanelRenderer panel;
	Bitmap panelBackground;
	Bitmap rowBackground;
	Bitmap rowSelected;
	Bitmap divider;
	Bitmap numberSheet;
	Bitmap costIcon;
	Bitmap statIcon;

	Bitmap[] arrows;// 两个箭头
	Bitmap confirmIcon;
	Bitmap cancelIcon;
	/**
	 * Only its length, 21, is used here: it sets how many item icons loadImages loads, while the
	 * file names come from the effect manager's own list.
	 */
	String[] itemImageNames = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	Bitmap[] itemIcons;
	RoleSprite[] roleSprites;
	/**
	 * Its length, 21, divides items from roles: a flat index page*pageSize+row below 21 is an
	 * item, and any index at or above 21 picks role entry index-21.
	 */
	String[] itemNames = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Indexed by the same flat item index as itemNames and shown wrapped in the detail panel by
	 * drawItems.
	 */
	String[] itemDescriptions = new String[] { "开启可获得随机珍贵道具", "", "", "角色可行动到指定的格数", "战斗中所有英雄生命力及伤害翻倍", "战斗中所有英雄的闪避及暴击几率大大提升", "", "可强制征收8倍于税收金额的金币",
		"可获得1次额外的竞技场挑战机会", "可在酒馆举办小型酒宴来吸引英雄追随你!", "可在酒馆举办豪华盛宴来吸引强大的英雄追随你!", "为当前阵法提升一级", "为当前英雄重置资质一次", "给予玩家战斗失败后再次挑战的机会", "刷新未接领的任务", "刷新所有挑战者",
		"立刻完成还未达到目标的任务", "给予玩家浏览迷宫全图的能力", "净化掉所有的负面状态", "", "战斗中对随机敌方单位造成大量伤害" };
	String priceText = "";
	/**
	 * Parallel to roleFiles, roleTitles and roleSubtitles; refreshRoleList may drop the first
	 * entry of each.
	 */
	int[] roleIds = new int[] { 0, 1, 2 };
	String[] roleFiles = new String[] { "", "", "" };
	String[] roleTitles = new String[] { "", "", "", "" };
	String[] roleSubtitles = new String[] { "", "", "" };

	/**
	 * Set when a purchase starts; while it is true, update does nothing but poll confirmPurchase,
	 * so back and the cursor animation wait.
	 */
	boolean awaitingPurchase;

	/**
	 * 0 while cursorOffset counts up and 1 while it counts down; phase 1 also draws the selected
	 * row highlighted, so the highlight blinks in step with the arrows.
	 */
	private int cursorPhase;
	private int cursorOffset;

	final int pageSize = 5;

	/**
	 * Consumed by the next update, which clears it and switches scene.
	 */
	boolean backPressed;

	/**
	 * Ranges 0 to 4, clamped by the arrow keys and arrow taps.
	 */
	int page = 0;
	/**
	 * 0 to 4 on pages 0 to 3; on page 4 it runs 0 to roleSprites.length, because row 0 there is
	 * the last item.
	 */
	private int row;
	final int rowsPerPage = 5;

	boolean pendingOpen;
	RewardDialog rewardDialog;
	/**
	 * True exactly while rewardDialog is set; onTouch checks it before the dialog, onKey after it.
	 */
	boolean rewardShown = false;

	public BattleScene() {
		// loadImages must run first, since it builds the role sprites that drawing and key
		// handling index into.
		loadImages();
		onEnter();
	}

	/**
	 * The callback closes the reward dialog in both branches, which returns input to the page
	 * handlers.
	 */
	private void openRewardDialog(final int originalRoleIndex) {
		rewardDialog = new RewardDialog(originalRoleIndex, new Display() {
			@Override
			public void setVisible(boolean visible) {
				TLCSActivity.showToast("");
				closeRewardDialog();
			}

			@Override
			public void setText(String text) {
				TLCSActivity.showToast("领取成功!获得" + text);
				// Only role entry 0 can be dropped by refreshRoleList, so the list is rebuilt only
				// after that entry is claimed.
				if (originalRoleIndex == 0) {
					refreshRoleList();
				}
				closeRewardDialog();
			}
		});
		rewardShown = true;
	}

	// Drops the first role entry when it is no longer available and rebuilds the sprites.
	final void refreshRoleList() {
		// removed is 0 or 1. For example, with three roles and entry 0 unavailable, the new arrays
		// hold old entries 1 and 2 at indices 0 and 1.
		int removed = 0;
		if (!RewardDialog.isAvailable(0)) {
			removed++;
		}
		// The old arrays are kept so the copy below reads original values after the fields are
		// replaced.
		String[] allFiles = roleFiles;
		String[] allTitles = roleTitles;
		String[] allSubtitles = roleSubtitles;
		int[] allIds = roleIds;

		roleFiles = new String[allFiles.length - removed];
		roleFiles = new String[allFiles.length - removed];
		roleIds = new int[allFiles.length - removed];
		// Old sprite bitmaps are freed before the sprites are rebuilt, so repeated refreshes do
		// not keep stale bitmaps.
		if (roleSprites != null) {
			for (int i = 0; i < roleSprites.length; i++) {
				roleSprites[i].releaseBitmaps();
			}
		}
		roleSprites = new RoleSprite[roleFiles.length];

		for (int i = 0; i < roleFiles.length; i++) {
			roleFiles[i] = allFiles[i + removed];
			// Titles and subtitles keep their length and are shifted left in place; ascending i
			// reads index i+removed before that slot is written.
			roleTitles[i] = allTitles[i + removed];
			roleSubtitles[i] = allSubtitles[i + removed];
			roleIds[i] = allIds[i + removed];
			roleSprites[i] = new RoleSprite(AssetLoader.loadRole(roleFiles[i], 1));
		}
	}

	/**
	 * Clearing both fields sends input back to the dialog or page handlers and stops the overlay
	 * from drawing.
	 */
	final void closeRewardDialog() {
		rewardShown = false;
		rewardDialog = null;
	}

	public void loadImages() {
		panel = new PanelRenderer("");

		arrows = new Bitmap[2];

		itemIcons = new Bitmap[itemImageNames.length];
		for (int i = 0; i < itemIcons.length; i++) {
			// The count comes from this class's array, the file names from the effect manager's
			// array.
			itemIcons[i] = BitmapLoader.loadBitmap("/item/" + GameView.instance.effectManager.itemImageNames[i]);
		}
		arrows[0] = BitmapLoader.loadBitmap("/gui/u_16.png");
		arrows[1] = BitmapLoader.loadBitmap("/gui/u_17.png");

		panelBackground = BitmapLoader.loadBitmap("/gui/u_10.png");
		divider = BitmapLoader.loadBitmap("/gui/u_11.png");

		rowBackground = BitmapLoader.loadBitmap("/gui/u_53.png");
		rowSelected = BitmapLoader.loadBitmap("/gui/u_52.png");

		confirmIcon = BitmapLoader.loadBitmap("/font/zi_39.png");
		cancelIcon = BitmapLoader.loadBitmap("/font/zi_3.png");
		costIcon = BitmapLoader.loadBitmap("/font/zi_29.png");
		statIcon = BitmapLoader.loadBitmap("/font/zi_30.png");
		numberSheet = BitmapLoader.loadBitmap("/common/num1.png");
		// Builds roleSprites, which drawRows, handlePageKey and release all dereference.
		refreshRoleList();
	}

	/**
	 * A visible confirmation dialog takes precedence over the reward dialog for keys.
	 */
	public void onKey(int key) {
		if (dialog.isVisible()) {
			handleKey(key);
		} else if (rewardShown) {
			rewardDialog.handleKey(key);
		} else {
			handlePageKey(key);
		}
	}

	/**
	 * For touches the order is reversed: the reward dialog wins over the confirmation dialog.
	 */
	public void onTouch(int x, int y) {
		if (rewardShown) {
			rewardDialog.onTouch(x, y);
		} else if (dialog.isVisible()) {
			handleTouch(x, y);
		} else {
			handleTap(x, y);
		}
	}

	/**
	 * Overlays are drawn last so they cover the page contents.
	 */
	public void draw(Graphics g) {
		drawBackground(g);
		drawItems(g);
		drawRows(g);
		drawButtons(g);
		if (dialog.isVisible()) {
			dialog.draw(g);
		}
		if (rewardShown) {
			rewardDialog.draw(g);
		}
	}

	public void release() {
		if (panelBackground != null) {
			panelBackground.recycle();
			panelBackground = null;
		}
		if (rowBackground != null) {
			rowBackground.recycle();
			rowBackground = null;
		}
		if (rowSelected != null) {
			rowSelected.recycle();
			rowSelected = null;
		}
		if (divider != null) {
			divider.recycle();
			divider = null;
		}
		if (numberSheet != null) {
			numberSheet.recycle();
			numberSheet = null;
		}
		if (confirmIcon != null) {
			confirmIcon.recycle();
			confirmIcon = null;
		}
		if (cancelIcon != null) {
			cancelIcon.recycle();
			cancelIcon = null;
		}
		if (costIcon != null) {
			costIcon.recycle();
			costIcon = null;
		}
		if (statIcon != null) {
			statIcon.recycle();
			statIcon = null;
		}

		if (arrows != null) {
			for (int i = 0; i < arrows.length; i++) {
				if (arrows[i] != null) {
					arrows[i].recycle();
					arrows[i] = null;
				}
			}
			arrows = null;
		}
		if (itemIcons != null) {
			for (int i = 0; i < itemIcons.length; i++) {
				if (itemIcons[i] != null) {
					itemIcons[i].recycle();
					itemIcons[i] = null;
				}
			}
			itemIcons = null;
		}
		roleFiles = null;
		roleTitles = null;
		roleSubtitles = null;
		roleIds = null;
		// roleSprites is dereferenced here without a null check, so release expects loadImages to
		// have run.
		for (int i = 0; i < roleSprites.length; i++) {
			roleSprites[i].releaseBitmaps();
			roleSprites[i] = null;
		}
		roleSprites = null;
	}

	/**
	 * Enter in dialog state 18 or 2 with kind 1 buys the current flat index only when selection 0
	 * is chosen, and resets the dialog either way; in state 1 Enter just resets it.
	 */
	public void handleKey(int key) {
		if (key == KeyEvent.KEYCODE_ENTER || key == KeyEvent.KEYCODE_DPAD_CENTER) {
			int kind;
			if (dialog.getState() == 18 || dialog.getState() == 2) {
				kind = dialog.getKind();
				if (kind == 1) {
					if (dialog.getSelection() == 0) {
						awaitingPurchase = true;
						GameView.instance.handleStorageEvent(page * pageSize + row);
					}
					dialog.reset();
					return;
				}
			} else if (dialog.getState() == 1) {
				dialog.reset();
			}
		} else {
			dialog.handleKey(key);
		}
	}

	/**
	 * Taps are ignored while the confirmation dialog is visible.
	 */
	public void handleTouch(int x, int y) {

	}

	public void drawBackground(Graphics g) {
		panel.drawScreen(g);
		DrawUtil.drawBitmapDefault(g, panelBackground, 380, 500, 800, 120);

	}

	public void update() {
		if (awaitingPurchase) {
			confirmPurchase();
		} else if (backPressed) {
			backPressed = false;
			// Back goes to scene 1 after reloading stage images if BattleScreen's flag is set.
			// Otherwise it goes to scene 0 if a server start was requested or the last state was
			// 23, and in any other case it returns to the last state.
			if (BattleScreen.resumeFlag) {
				BattleScreen.resumeFlag = false;
				GameView.instance.stageScene.reloadImages();
				GameView.instance.switchScene(1);
			} else if (ServerMenu.startRequested) {
				ServerMenu.startRequested = false;
				GameView.instance.switchScene(0);
			} else if (GameView.lastState == 23) {
				GameView.instance.switchScene(0);
			} else
				GameView.instance.switchScene(GameView.lastState);
		} else if (pendingOpen) {
			pendingOpen = false;
			GameView.instance.switchScene(23);
		} else {
			// Starting from 0, the offset climbs to 11, falls to -1, then climbs again, which
			// gives a cycle of 24 updates that drives arrow sway and highlight blink.
			switch (cursorPhase) {
				case 0:
					cursorOffset++;
					if (cursorOffset > 10) {
						cursorPhase = 1;
					}
					break;
				case 1:
					cursorOffset--;
					if (cursorOffset < 0) {
						cursorPhase = 0;
					}
					break;
			}

		}
	}

	/**
	 * Called on every update while awaitingPurchase is set; once the effect manager clears its
	 * flag, normal updates resume.
	 */
	public void confirmPurchase() {
		// The buy-one-item panel (GameView.effectManager) polls the result, grants the item, shows
		// the result box and opens the chest scene; the shop waits until it has.
		awaitingPurchase = GameView.instance.effectManager.awaitingAction;
	}

	public void handlePageKey(int key) {
		switch (key) {
			case KeyEvent.KEYCODE_BACK:
				backPressed = true;
				GameView.instance.cache.play(0);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (row > 0) {
					row--;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Pages 0 to 3 always have five rows; page 4 has one item row plus one row per
				// role.
				if (page != 4) {
					if (row < 4) {
						row++;
					}
				} else {
					if (row < roleSprites.length) {
						row++;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (page > 0) {
					page--;
					row = 0;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (page < 4) {
					page++;
					row = 0;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// Example: page 2 row 3 gives 2*5+3 = 13, an item, so slot 13 is selected.
				if ((page * pageSize + row) < itemNames.length) {
					// 商品
					awaitingPurchase = true;
					GameView.instance.effectManager.selectSlot(page * pageSize + row);
				} else {
					// Example: page 4 row 2 gives 22, so roleIds[1] is opened.
					openRewardDialog(roleIds[(page * pageSize + row - itemNames.length)]);
				}
				GameView.instance.cache.play(0);
				break;
		}
		// After any key, the cursor restarts at offset 10 in phase 1, so the selected row shows
		// highlighted at once.
		cursorOffset = cursorPhase = 10;
		cursorPhase = 1;
	}

	public void handleTap(int x, int y) {
		if (page != 4) {
			for (int i = 0; i < pageSize; i++) {
				if (x > 200 && x < rowBackground.getWidth() + 200) {
					// Row i spans y from 110+i*(h+10) to that value plus h, with h the row bitmap
					// height; with h = 60, row 1 covers 180 to 240, and taps in the 10-pixel gaps
					// select nothing.
					if (y > (10 + rowBackground.getHeight()) * i + 110 && y < (10 + rowBackground.getHeight()) * i + 110 + rowBackground.getHeight()) {
						row = i;
						break;
					}
				}
			}
		} else {
			// Page 4 has one item row plus one row per role id.
			for (int i = 0; i < roleIds.length + 1; i++) {
				if (x > 200 && x < rowBackground.getWidth() + 200) {
					if (y > (10 + rowBackground.getHeight()) * i + 110 && y < (10 + rowBackground.getHeight()) * i + 110 + rowBackground.getHeight()) {
						row = i;
						break;
					}
				}
			}
		}
		if (x > 80 && x < arrows[0].getWidth() + 80 && y > 540 && y < arrows[0].getHeight() + 540) {
			// 上一页
			if (page > 0) {
				page--;
				row = 0;
			}
		} else if (x > 680 && x < arrows[1].getWidth() + 680 && y > 540 && y < arrows[1].getHeight() + 540) {
			// 下一页
			if (page < 4) {
				page++;
				row = 0;
			}
		} else if (x > Screen.width / 2 - panel.getSprites()[14].getWidth() - 100 && x < Screen.width / 2 - 100 && y > 640) {
			onKey(KeyEvent.KEYCODE_DPAD_CENTER);
		} else if (x > Screen.width / 2 + 100 && x < Screen.width / 2 + 100 + panel.getSprites()[14].getWidth() && y > 640) {
			backPressed = true;
			GameView.instance.cache.play(0);
		}
		cursorOffset = cursorPhase = 10;
		cursorPhase = 1;
	}

	public void drawButtons(Graphics g) {
		panel.drawStateButton(g, Screen.width / 2 - panel.getSprites()[14].getWidth() - 100, 640, 2, false);
		panel.drawStateButton(g, Screen.width / 2 + 100, 640, 2, false);

		// Each icon is centred in its button: for the left button the icon's left edge is the
		// button centre, Screen.width/2-100-buttonWidth/2, minus half the icon width.
		DrawUtil.drawBitmap(g, confirmIcon, Screen.width / 2 - 100 - (panel.getSprites()[14].getWidth() + confirmIcon.getWidth()) / 2,
				(-confirmIcon.getHeight() + panel.getSprites()[14].getHeight()) / 2 + 640, 0);
		DrawUtil.drawBitmap(g, cancelIcon, Screen.width / 2 + 100 + (panel.getSprites()[14].getWidth() - cancelIcon.getWidth()) / 2,
				(-cancelIcon.getHeight() + panel.getSprites()[14].getHeight()) / 2 + 640, 0);

		// The previous arrow is hidden on page 0 and the next arrow on page 4; both sway outward
		// by cursorOffset.
		if (page == 0) {
			DrawUtil.drawBitmap(g, arrows[1], 680 + cursorOffset, 540, 0);
		} else if (page == 4) {
			DrawUtil.drawBitmap(g, arrows[0], 80 - cursorOffset, 540, 0);
		} else {
			DrawUtil.drawBitmap(g, arrows[0], 80 - cursorOffset, 540, 0);
			DrawUtil.drawBitmap(g, arrows[1], 680 + cursorOffset, 540, 0);
		}
		// Shows the page indicator as page+1 over a fixed 5.
		DrawUtil.drawNumber(g, numberSheet, page + 1, 400 - 30, 580, 0);

		DrawUtil.drawBitmap(g, divider, 420, 580, 0);
		DrawUtil.drawNumber(g, numberSheet, 5, 480 - 30, 580, 0);
	}

	public void onEnter() {

	}

	public void drawItems(Graphics g) {
		if ((page * pageSize + row) < itemNames.length) {
			DrawUtil.drawTextAligned(g, itemNames[page * pageSize + row], 610 + 220, 170, 0xffcb00, 32, false, 0,
					0);
			DrawUtil.drawWrappedText(g, itemDescriptions[page * pageSize + row], 610 + 220, 210, 110, 36, 0xffffff, 32, false, 0);
			DrawUtil.drawBitmap(g, costIcon, 610 + 220, 380, 0);
			// The price key comes from the channel code at the same flat index; an Integer entry
			// in inGameItems takes priority over the prices map.
			String priceCode = IptvManager.channelCodes[page * pageSize + row];
			Integer ramPrice = (Integer) TLCSActivity.getInstance().inGameItems.get(priceCode);
			DrawUtil.drawTextAligned(
					g,
					ramPrice != null ? "" + ramPrice + "" + (ramPrice * 10) + "" : ""
							+ TLCSActivity.getInstance().prices.get(priceCode) + "", 610 + 190, statIcon.getHeight() + 400, 0xffffff, 32,
					false, 0, 0);
			// Index 0 shows no counter. Index 1 reads props[2], index 2 reads props[5], and every
			// other index reads props[index+3]; for example, index 4 reads props[7].
			if (page * pageSize + row != 0) {
				DrawUtil.drawBitmap(g, statIcon, 610 + 220, 500, 0);
				if ((page * pageSize + row) == 1) {
					DrawUtil.drawTextAligned(g, GameState.props[2] + "", statIcon.getWidth() / 2 + 610 + 220,
							statIcon.getHeight() + 520,
							0xffffff, 32, false, 0, 1);
				} else if ((page * pageSize + row) == 2) {
					DrawUtil.drawTextAligned(g, GameState.props[5] + "", statIcon.getWidth() / 2 + 610 + 220,
							statIcon.getHeight() + 520,
							0xffffff, 32, false, 0, 1);
				} else
					DrawUtil.drawTextAligned(g, GameState.props[(page * pageSize + row) + 3] + "", statIcon.getWidth() / 2 + 610 + 220,
							statIcon.getHeight() + 520,
							0xffffff, 32, false, 0, 1);
			}
		} else {
			// Role entries show only a title and a wrapped subtitle, with no price.
			DrawUtil.drawTextAligned(g, roleTitles[(page * pageSize + row - itemNames.length)], 610 + 220, 170, 0xffcb00, 32,
					false, 0, 0);
			DrawUtil.drawWrappedText(g, roleSubtitles[(page * pageSize + row - itemNames.length)], 610 + 220, 210, 110, 30,
					0xffffff, 32, false, 0);

		}
	}

	public void drawRows(Graphics g) {
		int i;
		if (page == 4) {
			for (i = 0; i < roleSprites.length + 1; i++) {
				if (row == i) {
					if (cursorPhase == 1) {
						DrawUtil.drawBitmap(g, rowSelected, 200, (10 + rowBackground.getHeight()) * i + 110, 0);
					} else
						DrawUtil.drawBitmap(g, rowBackground, 200, (10 + rowBackground.getHeight()) * i + 110, 0);
				} else
					DrawUtil.drawBitmap(g, rowBackground, 200, (10 + rowBackground.getHeight()) * i + 110, 0);
				// Row 0 on page 4 draws item 20, the last item entry.
				if (i < 1) {// 道具
					DrawUtil.drawBitmap(g, itemIcons[page * pageSize + i], 280, (10 + rowBackground.getHeight()) * i + 110
							+ rowSelected.getHeight() / 2 - itemIcons[page * pageSize + i].getHeight() / 2, 0);
					DrawUtil.drawWrappedText(g, itemNames[page * pageSize + i], 430, (10 + rowBackground.getHeight()) * i + 130, 300, 0,
							0xffcb00, 32, false, 0);
				} else {
					// Row i on page 4 draws role entry i-1, matching the index handlePageKey uses.
					roleSprites[i - 1].drawAt(g, 320, (10 + rowBackground.getHeight()) * i + 110 + rowSelected.getHeight() / 2);
					DrawUtil.drawWrappedText(g, roleTitles[i - 1], 430, (10 + rowBackground.getHeight()) * i + 130, 300, 0,
							0xffcb00, 32, false, 0);
				}
			}
		} else {
			for (i = 0; i < pageSize; i++) {
				if (row == i) {
					if (cursorPhase == 1) {
						DrawUtil.drawBitmap(g, rowSelected, 200, (10 + rowBackground.getHeight()) * i + 110, 0);
					} else
						DrawUtil.drawBitmap(g, rowBackground, 200, (10 + rowBackground.getHeight()) * i + 110, 0);
				} else
					DrawUtil.drawBitmap(g, rowBackground, 200, (10 + rowBackground.getHeight()) * i + 110, 0);
				DrawUtil.drawBitmap(g, itemIcons[page * pageSize + i], 280, (10 + rowBackground.getHeight()) * i + 110
						+ rowSelected.getHeight() / 2 - itemIcons[page * pageSize + i].getHeight() / 2, 0);
				DrawUtil.drawWrappedText(g, itemNames[page * pageSize + i], 430, (10 + rowBackground.getHeight()) * i + 130, 300, 0,
						0xffcb00, 32, false, 0);

			}
		}
	}

}
