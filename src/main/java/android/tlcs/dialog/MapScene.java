/*
 * Shows a paged leaderboard read from GameView.saveStore. drawRanks lists up to six entries
 * starting at the entry offset held in page and sets pageCount, drawMyRank adds the player's own
 * rank and score, and drawContents adds a page label and bobbing arrows. page counts entries
 * rather than pages, so it moves in steps of six. Key and touch handlers only set exiting; the
 * switch to GameView.lastState happens on the next update call, which otherwise drives the arrow
 * bob.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.data.Screen;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.util.Log;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class MapScene {
	/**
	 * Index of the first entry shown, kept a multiple of six, so page / 6 is the zero-based page
	 * number.
	 */
	public int page = 0;
	/**
	 * Number of full six-entry pages, recomputed by drawRanks on every draw; it stays -1 until the
	 * first draw.
	 */
	public int pageCount = -1;
	boolean exiting;
	PanelRenderer panel;
	Bitmap icon;
	private int bobPhase;
	/**
	 * Pixel shift added to both arrows; update moves it up to 6, then back down to -1, and
	 * repeats.
	 */
	private int bobOffset;
	
	public int textColor = 0xffffff;

	public MapScene() {
		init();
		reloadData();
	}
	
	/**
	 * Names of nine or more characters keep their first three and last three characters around
	 * "***", so "abcdefghij" becomes "abc***hij"; shorter names are returned unchanged.
	 */
	public String maskName(String name){
		String hidden = "";
		if(name.length() >= 9) {
			hidden += name.substring(0,3);
			hidden += "***";
			hidden += name.substring(name.length() - 3);
			return hidden;
		}
		return name;
	}

	public void init() {
		panel = new PanelRenderer("b5");
		icon = BitmapLoader.loadBitmap("/font/zi_3.png");
	}

	public void onKey(int key) {
		switch (key) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Moves back one page of six entries and never goes below entry 0.
			if (page >= 6)
				page -= 6;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(GameView.saveStore.rankList == null) {
				break;
			} else if(GameView.saveStore.rankList.size()%6 == 0) {
				if(page / 6< pageCount -1) {
					page += 6;
				}
			} else {
				if(page / 6< pageCount) {
					page += 6;
				}
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			exiting = true;
			GameView.instance.cache.playSound(0);
			break;
		}
	}

	/**
	 * The hit box matches the back button that drawBackButton places at x 160 + (w + 50) * 3, with
	 * y 640, where w is the width of sprite 14.
	 */
	public void onTouch(int tx, int ty) {
		Log.e("1", "2");
		if (tx > 160 + (panel.getSprites()[14].getWidth() + 50) * 3
				&& tx < 160 + (panel.getSprites()[14].getWidth() + 50) * 3
						+ panel.getSprites()[14].getWidth()
				&& ty > 640) {
			exiting = true;
			GameView.instance.cache.playSound(0);
		}
	}

	public void draw(Graphics graphics) {
		panel.drawScreen(graphics);
		drawContents(graphics);
		drawBackButton(graphics);
	}

	public void reloadData() {
		GameView.saveStore.reload();
	}

	public void drawBackButton(Graphics graphics) {
		panel.drawStateButton(graphics,
				160 + (panel.getSprites()[14].getWidth() + 50) * 3, 640, 2,
				false);
		// Centres the icon inside the button drawn just above it.
		graphics.drawImage(icon, 160 + (panel.getSprites()[14].getWidth() - icon.getWidth()) / 2
				+ (panel.getSprites()[14].getWidth() + 50) * 3,
				640 + (panel.getSprites()[14].getHeight() - icon.getHeight()) / 2, 0);
	}

	public void release() {
		if (panel != null)
			panel.release();
		if (icon != null) {
			icon.recycle();
			icon = null;
		}
	}

	public void drawContents(Graphics graphics) {
		// drawRanks must run first because it sets the pageCount that the page label below uses.
		drawRanks(graphics);
		drawMyRank(graphics);
		if(GameView.saveStore.rankList == null || GameView.saveStore.rankList.isEmpty()) {
			return;
		} else if(GameView.saveStore.rankList.size()%6 == 0) {
			// With 14 entries on the third page this draws "3/3": page 12 gives 12/6 + 1, and the
			// partial page adds one to pageCount.
			DrawUtil.drawTextWithFont(graphics, page / 6+1 + "/" + pageCount, 600, 600, 0,
					32, textColor);
		} else {
			DrawUtil.drawTextWithFont(graphics, page / 6+1 + "/" + (pageCount+1), 600, 600, 0,
					32, textColor);
		}
		// An arrow is hidden by drawing it at x -1000: the left one on the first page, the right
		// one on the last page.
		int pages = (GameView.saveStore.rankList.size() + 5) / 6;
		if (page == 0) {
			panel.drawBobbingIcons(graphics, -1000, pages > 1 ? Screen.width / 2 + 150 + bobOffset : -1000, 580);
		} else if(page/6+1 == pages){
			panel.drawBobbingIcons(graphics, Screen.width / 2 - 250 - bobOffset, -1000, 580);
		} else {
			panel.drawBobbingIcons(graphics, Screen.width / 2 - 250 - bobOffset, Screen.width / 2 + 150 + bobOffset,
					580);
		}
	}

	public void update() {
		// exiting is cleared before the switch, so the request is acted on only once.
		if (exiting) {
			exiting = false;
			GameView.instance.switchScene(GameView.lastState);
		} else
			switch (bobPhase) {
			case 0:
				bobOffset++;
				if (bobOffset > 5)
					bobPhase = 1;
				break;
			case 1:
				bobOffset--;
				if (bobOffset < 0)
					bobPhase = 0;
				break;
			}
	}

	public void drawRanks(Graphics graphics) {
		DrawUtil.drawTextWithFont(graphics, "排名",
				240, 130, 0,
				32, textColor);
		DrawUtil.drawTextWithFont(graphics, "用户名",
				585, 130, 0,
				32, textColor);
		DrawUtil.drawTextWithFont(graphics, "历史最高荣誉值",
				930, 130, 0,
				32, textColor);
		if (GameView.saveStore.rankList == null)
			DrawUtil.drawTextWithFont(graphics, "暂无排行", 560, 360, 20, 40,
					textColor);
		else if (GameView.saveStore.rankList != null
				&& GameView.saveStore.rankList.size()!=0) {
			// Integer division counts only full pages, so 14 entries give 2.
			pageCount = GameView.saveStore.rankList.size() / 6;
			for (int index = 0; index < 6; index++) {
				// Only the first 30 entries are ever listed, and rows past the end of the list are
				// skipped.
				if (page+index < 30
						&& page+index <= GameView.saveStore.rankList.size() - 1) {
					graphics.setColor(textColor);
					android.tlcs.iptv.QueryResult element = (android.tlcs.iptv.QueryResult) GameView.saveStore.rankList
							.elementAt(page+index);
					// The rank shown is the entry's position counted from 1 across all pages.
					graphics.drawString(Integer.toString(index+1+page), 240, 230 + index * 50);
					graphics.drawString(maskName(element.getCode()), 570, 230+ index * 50);
					graphics.drawString(element.getMessage(), 930, 230 + index * 50);
				}
			}
		} else
			pageCount = 0;
	}

	public void drawMyRank(Graphics graphics) {
		// The player's own rank is shown only once a list has been loaded.
		if (GameView.saveStore.rankList == null)
			return;
		else if (GameView.saveStore.myRank != null) {
			DrawUtil.drawTextWithFont(graphics, "我的排名:  "
					+ GameView.saveStore.myRank, 100, 560, 0,
					32, textColor);
			if (GameView.saveStore.myScore != null)
				DrawUtil.drawTextWithFont(graphics, "分数: "
						+ GameView.saveStore.myScore,
						100, 600, 24, 32, textColor);
		} else {
			DrawUtil.drawTextWithFont(graphics, "未进入排行榜。", 640, 600, 0, 32,
					textColor);
		}
	}
}
