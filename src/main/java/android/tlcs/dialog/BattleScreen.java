/*
 * Drives the formation screen, which lists formations sorted by level, shows the selected one's
 * current and next-level bonus, and draws a 3x3 slot grid with the positioned heroes when that
 * formation is active. Construction runs loadAssets, which calls loadData to copy table rows
 * before the tables are released, then loads bitmaps, loadRoles and sortLevels. Key and touch
 * handlers never switch scenes themselves; they set one of four request flags, and the next
 * handleBack call consumes one flag and switches scene, or otherwise advances the animations.
 * While teachingIds[0] is 0, input is limited to the button that the tutorial highlights. dispose
 * must be the last call, because it nulls the dialog that every other path uses.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.battle2.BattleScene;
import android.tlcs.data.ArmorData;
import android.tlcs.data.ArtData;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.TableCache;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class BattleScreen {
	/**
	 * Maps a displayed row to a formation index. Its length is formationLevels.length, so the
	 * constructor must allocate it before init calls sortLevels.
	 */
	int[] sortedOrder;
	DialogView dialog;
	/**
	 * Bottom button cursor, kept in 0..2: 0 exits, 1 levels up with a stone, 2 goes back.
	 */
	public static int menuIndex;
	/**
	 * Index into artList, formationLevels and formationMatrix. After every row move it equals
	 * sortedOrder[selectedRow].
	 */
	public static int selectedFormation;
	int bobOffset;
	int bobDirection;
	/**
	 * Cycles 0..12 in advanceFrame. drawTabs lights the current button only while it is below 6,
	 * so resetting it to 0 shows the highlight at once.
	 */
	int frameCounter;
	PanelRenderer ui;
	RoleSprite[] roleSprites;
	/**
	 * Grid cell 0..8 per sprite, taken from heroInfo[i][6] - 1. Entry j here lines up with
	 * heroList[j] and equipList[j] because loadRoles and loadData filter heroes the same way.
	 */
	int[] rolePositionSlots;
	int[] roleIndexes;
	int selectedRow;
	ArtData[] artList;
	ArmorData[] equipList;
	Hero[] heroList;
	Bitmap panelBitmap;
	Bitmap arrowLeftBitmap;
	Bitmap arrowRightBitmap;
	Bitmap learnedMarkBitmap;
	Bitmap levelLabelBitmap;
	Bitmap slotBackground;
	Bitmap tabIconMiddle;
	Bitmap tabIconLeft;
	Bitmap tabIconRight;
	/**
	 * The four request flags are set by input and cleared by handleBack in the order exit, back,
	 * menu, shop.
	 */
	boolean shopRequested;
	boolean exitRequested;
	boolean backRequested;
	boolean menuRequested;

	/**
	 * Copies each field of the table row so artList stays usable after loadData calls
	 * TableCache.releaseFormations.
	 */
	private ArtData copyArt(int index) {
		ArtData copy = new ArtData();
		copy.setId(((ArtData) TableCache.formations.elementAt(index)).getId());
		copy.setName(((ArtData) TableCache.formations.elementAt(index)).getName());
		copy.setIconId(((ArtData) TableCache.formations.elementAt(index)).getIconId());
		copy.setRatePerLevel(((ArtData) TableCache.formations.elementAt(index)).getRatePerLevel());
		copy.setType(((ArtData) TableCache.formations.elementAt(index)).getType());
		copy.setEffectName(((ArtData) TableCache.formations.elementAt(index)).getEffectName());
		return copy;
	}

	/**
	 * Bonuses are kept in tenths of a percent: level 3 at rate 15 gives 45, shown as "+4.5%", and
	 * the next level gives 4*15 = 60, shown as "+6.0%".
	 */
	private void drawMatrixInfo(Graphics graphics) {
		int bonus = GameState.formationLevels[selectedFormation] * artList[selectedFormation].getRatePerLevel() / 10;
		int bonusFrac = GameState.formationLevels[selectedFormation] * artList[selectedFormation].getRatePerLevel() % 10;
		int nextBonus = (GameState.formationLevels[selectedFormation] + 1) * artList[selectedFormation].getRatePerLevel() / 10;
		int nextFrac = (GameState.formationLevels[selectedFormation] + 1) * artList[selectedFormation].getRatePerLevel() % 10;
		DrawUtil.drawTextAligned(graphics, artList[selectedFormation].getName(), 570, 110, 0xFFC000, 32, true, 0, 1);
		graphics.drawImage(levelLabelBitmap, 750 + panelBitmap.getWidth(), 115, 0);
		ui.drawNumberAligned(graphics, "" + GameState.formationLevels[selectedFormation],
				750 + panelBitmap.getWidth() + levelLabelBitmap.getWidth(),
				115 + (levelLabelBitmap.getHeight() - ui.getDigitSheet().getHeight()) / 2, 0);
		DrawUtil.drawWrappedText(graphics,
				"阵法效果:" + artList[selectedFormation].getEffectName() + "+" + bonus + "." + bonusFrac + "%", 570, 150, 280, 32,
				0xFFFFFF, 32, false, 0);
		DrawUtil.drawWrappedText(graphics,
				"\n下一等级:" + artList[selectedFormation].getEffectName() + "+" + nextBonus + "." + nextFrac + "%", 570, 150, 280, 32,
				0x00FF00, 32, false, 0);
		// overdraw the prefixes in white so only the values keep their own colour
		DrawUtil.drawWrappedText(graphics, "阵法效果:" + artList[selectedFormation].getEffectName() + "+", 570, 150, 280, 32, 0xFFFFFF,
				32, false, 0);
		DrawUtil.drawWrappedText(graphics, "\n下一等级:" + artList[selectedFormation].getEffectName() + "+", 570, 150, 280, 32, 0xFFFFFF,
				32, false, 0);
		// formation[0] holds the active formation 1-based, so the panel and hero sprites appear
		// only when the cursor rests on the formation in use.
		if (GameState.formation[0] != selectedFormation + 1)
			return;
		graphics.drawImage(panelBitmap, 700, 105, 0);
		drawRoles(graphics);
	}

	// orders formation indexes by level, highest first
	private void sortLevels() {
		// Exchange sort that swaps only on a strictly higher level. For levels [2,5,5] it yields
		// order [1,2,0].
		int[] levels = new int[sortedOrder.length];
		for (int i = 0; i < GameState.formationLevels.length; i++) {
			sortedOrder[i] = i;
			levels[i] = GameState.formationLevels[i];
		}
		for (int i = 0; i < sortedOrder.length - 1; i++) {
			for (int j = i + 1; j < sortedOrder.length; j++) {
				// The temporaries are re-read on each inner step so that a swap earlier in the
				// same pass is carried forward.
				int tmpIndex = sortedOrder[i];
				int tmpLevel = levels[i];
				if (levels[j] > levels[i]) {
					sortedOrder[i] = sortedOrder[j];
					sortedOrder[j] = tmpIndex;
					levels[i] = levels[j];
					levels[j] = tmpLevel;
				}
			}
		}
		// This puts the cursor on the active formation's row. If no formation matches, selectedRow
		// and selectedFormation keep their previous values.
		for (int i = 0; i < sortedOrder.length; i++) {
			if (GameState.formation[0] - 1 != sortedOrder[i])
				continue;
			selectedRow = i;
			selectedFormation = sortedOrder[i];
		}
	}

	private void loadRoles() {
		// Holds at most five positioned heroes, the same capacity as heroList and equipList.
		roleSprites = new RoleSprite[5];
		rolePositionSlots = new int[5];
		roleIndexes = new int[5];
		int count = 0;
		for (int i = 0; i < GameState.heroInfo.length; i++) {
			if (GameState.heroInfo[i][6] <= 0)
				continue;
			// A hero takes part only when heroInfo[i][6] is positive, and its sprite is loaded
			// from "/<role name>.role".
			roleSprites[count] = new RoleSprite(AssetLoader.loadRole("/" + GameConfig.roleNames[i] + ".role", 2));
			rolePositionSlots[count] = GameState.heroInfo[i][6] - 1;
			roleIndexes[count] = i;
			count++;
		}
	}

	/**
	 * Each reference is nulled after recycling, so a second call skips what was already freed.
	 */
	private void releaseBitmaps() {
		if (ui != null)
			ui.release();
		if (roleSprites != null) {
			for (int i = 0; i < roleSprites.length; i++) {
				if (roleSprites[i] == null)
					continue;
				roleSprites[i].releaseBitmaps();
				roleSprites[i] = null;
			}
			roleSprites = null;
		}
		if (tabIconRight != null) {
			tabIconRight.recycle();
			tabIconRight = null;
		}
		if (tabIconLeft != null) {
			tabIconLeft.recycle();
			tabIconLeft = null;
		}
		if (tabIconMiddle != null) {
			tabIconMiddle.recycle();
			tabIconMiddle = null;
		}
		if (learnedMarkBitmap != null) {
			learnedMarkBitmap.recycle();
			learnedMarkBitmap = null;
		}
		if (panelBitmap != null) {
			panelBitmap.recycle();
			panelBitmap = null;
		}
		if (levelLabelBitmap != null) {
			levelLabelBitmap.recycle();
			levelLabelBitmap = null;
		}
		if (slotBackground != null) {
			slotBackground.recycle();
			slotBackground = null;
		}
		if (arrowRightBitmap != null) {
			arrowRightBitmap.recycle();
			arrowRightBitmap = null;
		}
		if (arrowLeftBitmap != null) {
			arrowLeftBitmap.recycle();
			arrowLeftBitmap = null;
		}
	}

	/**
	 * Spends one stone from props[14]. Both callers check that the count is positive before
	 * calling.
	 */
	private void levelUpWithStone() {
		GameState.formationLevels[selectedFormation]++;
		GameState.props[14]--;
	}

	public BattleScreen() {
		// Must exist before init, because sortLevels fills it in place.
		sortedOrder = new int[GameState.formationLevels.length];
		dialog = new DialogView();
		resetState();
		this.init();
		// tutorial: highlight the button for the current step
		if (GameState.teachingIds[0] == 0) {
			// Tutorial page 21 points the hand at the first button at (160, 640). Page 32 advances
			// to page 33, selects button 2 and points at the third button, which sits three
			// button-plus-gap widths to the right.
			if (GameView.instance.spriteManager.getPageIndex() == 21) {
				GameView.instance.spriteManager.setBounds(160, 640, ui.getSprites()[14].getWidth(),
						ui.getSprites()[14].getHeight());
			} else if (GameView.instance.spriteManager.getPageIndex() == 32) {
				GameView.instance.spriteManager.setPageIndex(33);
				BattleScreen.menuIndex = 2;
				GameView.instance.spriteManager.setBounds(160 + (50 + ui.getSprites()[14].getWidth()) * 3, 640,
						ui.getSprites()[14].getWidth(), ui.getSprites()[14].getHeight());
			}
		}
	}

	public void init() {
		loadAssets();
	}

	/**
	 * Input is handled in three exclusive modes: the tutorial, where only the confirm key on the
	 * highlighted button acts; an open dialog; and normal navigation.
	 */
	public void onKeyPressed(int keyCode) {
		if (GameState.teachingIds[0] == 0) {
			if (GameView.instance.spriteManager.getPageIndex() == 21) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
					GameView.instance.cache.playSound(0);
					GameView.instance.spriteManager.releaseHand();
					exitRequested = true;
				}
			} else if (GameView.instance.spriteManager.getPageIndex() == 33) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
					GameView.instance.cache.playSound(0);
					GameView.instance.spriteManager.releaseHand();
					GameView.instance.spriteManager.setPageIndex(34);
					CityScreen.selectedBuilding = 1;
					backRequested = true;
				}
			}
		} else if (dialog.isVisible()) {
			dialog.handleKey(keyCode);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				dialog.reset();
				break;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: {
				// Selection 0 is the confirm choice: it levels up if a stone is owned, otherwise
				// it opens shop slot 11 to buy one. Either way the dialog closes.
				if (dialog.getSelection() == 0) {
					if (GameState.props[14] > 0) {
						this.levelUpWithStone();
					} else {
						GameView.instance.effectManager.selectSlot(11);
					}
				}
				dialog.reset();
			}
			}
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				// Back has three outcomes. lastState 1 returns to the main menu. Building 6 routes
				// to the shop, and its first visit also sets the tower flags and marks
				// plotInfo[0]. Everything else returns to the city.
				if (GameView.lastState == 1) {
					menuRequested = true;
					break;
				}
				if (CityScreen.selectedBuilding == 6) {
					if (GameState.plotInfo[0] == 0) {
						TowerScreen.battleMode = 0;
						TowerScreen.inMap = true;
						GameState.plotInfo[0] = 1;
					} else {
						TowerScreen.inMap = false;
					}
					shopRequested = true;
					break;
				}
				backRequested = true;
				break;
			}
			case KeyEvent.KEYCODE_DPAD_UP: {
				// Up and down wrap around the list. selectedFormation always follows the sorted row,
				// not the raw index.
				--selectedRow;
				if (selectedRow < 0) {
					selectedRow = GameState.formationLevels.length - 1;
				}
				selectedFormation = sortedOrder[selectedRow];
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				++selectedRow;
				if (selectedRow > GameState.formationLevels.length - 1) {
					selectedRow = 0;
				}
				selectedFormation = sortedOrder[selectedRow];
				break;
			}
			// Left and right clamp at 0 and 2 instead of wrapping, unlike the formation list.
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				if (menuIndex <= 0)
					break;
				--menuIndex;
				frameCounter = 0;
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if (menuIndex >= 2)
					break;
				frameCounter = 0;
				++menuIndex;
				break;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: {
				switch (menuIndex) {
				case 0: {
					exitRequested = true;
					break;
				}
				case 1: {
					// The prompt text depends on the stone count, but the same confirm dialog
					// opens either way, and its confirm handler chooses between levelling up and
					// buying.
					if (GameState.props[14] > 0) {
						dialog.showConfirm("是否使用1个阵法宝石来升级阵法?(现有" + GameState.props[14] + "个)", (byte) 2,
								(byte) -1);
					} else {
						dialog.showConfirm("升级阵法需要消耗一枚阵法宝石，道具不足，是否购买", (byte) 2, (byte) -1);
					}
					dialog.start();
					break;
				}
				case 2: {
					if (GameView.lastState == 1) {
						menuRequested = true;
						break;
					}
					if (CityScreen.selectedBuilding == 6) {
						if (GameState.plotInfo[0] == 0) {
							TowerScreen.battleMode = 0;
							TowerScreen.inMap = true;
							GameState.plotInfo[0] = 1;
						} else {
							TowerScreen.inMap = false;
						}
						shopRequested = true;
						break;
					}
					backRequested = true;
				}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Touch mirrors onKeyPressed. Button hit boxes use the same x offsets as drawTabs and require
	 * y > 640; with a button width of 200, the middle box starts at 535 and the right box at 910.
	 */
	public void onTouch(int x, int y) {
		int index;
		if (GameState.teachingIds[0] == 0) {
			if (GameView.instance.spriteManager.getPageIndex() == 21) {
				if (GameView.instance.spriteManager.contains(x, y)) {
					GameView.instance.cache.playSound(0);
					GameView.instance.spriteManager.releaseHand();
					exitRequested = true;
				}
			} else if (GameView.instance.spriteManager.getPageIndex() == 33) {
				if (GameView.instance.spriteManager.contains(x, y)) {
					GameView.instance.cache.playSound(0);
					GameView.instance.spriteManager.setPageIndex(34);
					CityScreen.selectedBuilding = 1;
					backRequested = true;
				}
			}
		} else if (dialog.isVisible()) {
			// State 1 dialogs close on a tap on button 0. State 2 dialogs treat button 0 as
			// confirm and button 1 as cancel, and taps elsewhere are ignored.
			if (dialog.getState() == 1) {
				if (dialog.handleTap(0, x, y)) {
					dialog.reset();
				}
			} else if (dialog.getState() == 2) {
				if (dialog.handleTap(0, x, y)) {
					if (GameState.props[14] > 0) {
						this.levelUpWithStone();
					} else {
						GameView.instance.effectManager.selectSlot(11);
					}
					dialog.reset();
				} else if (dialog.handleTap(1, x, y)) {
					dialog.reset();
				}
			}
		} else if (x > 160 && x < 160 + ui.getSprites()[14].getWidth() && y > 640) {
			BattleScreen.menuIndex = 0;
			frameCounter = 0;
			GameView.instance.cache.playSound(0);
			exitRequested = true;
		} else if (x > (50 + ui.getSprites()[14].getWidth()) * 3 / 2 + 160
				&& x < (50 + ui.getSprites()[14].getWidth()) * 3 / 2 + 160 + ui.getSprites()[14].getWidth() && y > 640) {
			BattleScreen.menuIndex = 1;
			frameCounter = 0;
			if (GameState.props[14] > 0) {
				dialog.showConfirm("是否使用1个阵法宝石来升级阵法?(现有" + GameState.props[14] + "个)", (byte) 2, (byte) -1);
			} else {
				dialog.showConfirm("升级阵法需要消耗一枚阵法宝石，道具不足，是否购买", (byte) 2, (byte) -1);
			}
			dialog.start();
			GameView.instance.cache.playSound(0);
		} else if (x > 160 + (50 + ui.getSprites()[14].getWidth()) * 3
				&& x < 160 + (50 + ui.getSprites()[14].getWidth()) * 3 + ui.getSprites()[14].getWidth() && y > 640) {
			BattleScreen.menuIndex = 2;
			frameCounter = 0;
			GameView.instance.cache.playSound(0);
			if (GameView.lastState == 1) {
				menuRequested = true;
			} else if (CityScreen.selectedBuilding == 6) {
				if (GameState.plotInfo[0] == 0) {
					TowerScreen.battleMode = 0;
					TowerScreen.inMap = true;
					GameState.plotInfo[0] = 1;
				} else {
					TowerScreen.inMap = false;
				}
				shopRequested = true;
			} else {
				backRequested = true;
			}
		} else if (x > 40 && x < 150 && y > 60 && y < 170) {
			--selectedRow;
			if (selectedRow < 0) {
				selectedRow = GameState.formationLevels.length - 1;
			}
			selectedFormation = sortedOrder[selectedRow];
		} else if (x > 40 && x < 150 && y > 550 && y < 660) {
			++selectedRow;
			if (selectedRow > GameState.formationLevels.length - 1) {
				selectedRow = 0;
			}
			selectedFormation = sortedOrder[selectedRow];
		} else {
			for (index = 0; index < GameState.formationLevels.length; ++index) {
				// Row i covers y from 145+55i to 200+55i, with both ends excluded. This matches
				// the highlight bar drawn in drawFormationList.
				if (x <= 120 || x >= 460 || y <= (index - 3) * 55 + 310 || y >= (index - 2) * 55 + 310)
					continue;
				selectedRow = index;
				selectedFormation = sortedOrder[selectedRow];
				return;
			}
		}
	}

	/**
	 * Paint order matters: drawMatrixInfo draws hero sprites over the slot backgrounds, and the
	 * dialog is drawn last so it covers everything else.
	 */
	public void draw(Graphics graphics) {
		ui.drawScreen(graphics);
		ui.drawPanel(graphics, 120, 120, 340, 486);
		drawSlots(graphics);
		drawFormationList(graphics);
		drawMatrixInfo(graphics);
		drawTabs(graphics);
		ui.drawBobIcons(graphics, 40, 60, 550);
		if (dialog.isVisible()) {
			dialog.draw(graphics);
		}
	}

	/**
	 * Copies four base stats from the hero table and scales each by the star rank rate in tenths,
	 * so base 120 at rate 15 becomes 180. It then attaches the four saved bonuses from
	 * heroInfo[index][2..5]. equipList[slot] must already be filled, which loadData does just
	 * before calling this.
	 */
	public Hero createHero(int index, int slot) {
		Hero hero = new Hero();
		hero.setId(((Hero) TableCache.heroes.elementAt(index)).getId());
		hero.setName(((Hero) TableCache.heroes.elementAt(index)).getName());
		hero.setAttack(((Hero) TableCache.heroes.elementAt(index)).getBaseHp());
		hero.setDefense(((Hero) TableCache.heroes.elementAt(index)).getBasePhysicalAttack());
		hero.setSpeed(((Hero) TableCache.heroes.elementAt(index)).getBaseMagicAttack());
		hero.setMaxHp(((Hero) TableCache.heroes.elementAt(index)).getBaseAgility());
		hero.setRoleType(((Hero) TableCache.heroes.elementAt(index)).getJob());
		hero.setSkill(((Hero) TableCache.heroes.elementAt(index)).getAttackType());
		hero.setRange(((Hero) TableCache.heroes.elementAt(index)).getSkillId());
		hero.setPortrait(((Hero) TableCache.heroes.elementAt(index)).getTavernLevel());
		hero.setStarRate(equipList[slot].getRate());
		hero.setAttack(hero.getAttack() * hero.getStarRate() / 10);
		hero.setDefense(hero.getDefense() * hero.getStarRate() / 10);
		hero.setSpeed(hero.getSpeed() * hero.getStarRate() / 10);
		hero.setMaxHp(hero.getMaxHp() * hero.getStarRate() / 10);
		hero.setAttackBonus(GameState.heroInfo[index][2]);
		hero.setDefenseBonus(GameState.heroInfo[index][3]);
		hero.setSpeedBonus(GameState.heroInfo[index][4]);
		hero.setHpBonus(GameState.heroInfo[index][5]);
		return hero;
	}

	/**
	 * The display colour starts as the rank's base colour, and drawRoles uses it to tint the hero
	 * name.
	 */
	public ArmorData createEquip(int index) {
		ArmorData armor = new ArmorData();
		armor.setId(((ArmorData) TableCache.starRanks.elementAt(index)).getId());
		armor.setLevel(((ArmorData) TableCache.starRanks.elementAt(index)).getLevel());
		armor.setRate(((ArmorData) TableCache.starRanks.elementAt(index)).getRate());
		armor.setPrice(((ArmorData) TableCache.starRanks.elementAt(index)).getPrice());
		armor.setTitle(((ArmorData) TableCache.starRanks.elementAt(index)).getTitle());
		armor.setBaseColor(((ArmorData) TableCache.starRanks.elementAt(index)).getBaseColor());
		armor.setColor(armor.getBaseColor());
		return armor;
	}

	public void loadAssets() {
		loadData();
		// Resets the button cursor. The constructor's tutorial branch may then override it to 2.
		BattleScreen.menuIndex = 0;
		ui = new PanelRenderer("b14");
		arrowLeftBitmap = BitmapLoader.loadBitmap("/gui/u_29.png");
		arrowRightBitmap = BitmapLoader.loadBitmap("/gui/u_30.png");
		slotBackground = BitmapLoader.loadBitmap("/gui/u_36.png");
		learnedMarkBitmap = BitmapLoader.loadBitmap("/gui/u_39.png");
		panelBitmap = BitmapLoader.loadBitmap("/font/zi_31.png");
		levelLabelBitmap = BitmapLoader.loadBitmap("/font/zi_32.png");
		tabIconMiddle = BitmapLoader.loadBitmap("/font/zi_44.png");
		tabIconLeft = BitmapLoader.loadBitmap("/font/zi_46.png");
		tabIconRight = BitmapLoader.loadBitmap("/font/zi_3.png");
		loadRoles();
		sortLevels();
	}

	/**
	 * Cell i sits in column i%3 counted from the right and in row i/3. For example, cell 5 is
	 * drawn at x = 1000 - 440 = 560 and y = 360 + 105 = 465. A positive formationMatrix entry
	 * marks a usable cell.
	 */
	public void drawSlots(Graphics graphics) {
		for (int i = 0; i < 9; ++i) {
			if (TableCache.formationMatrix[BattleScreen.selectedFormation][i] <= 0)
				continue;
			graphics.drawImage(slotBackground, 1000 - i % 3 * 220, i / 3 * 105 + 360, 0);
		}
	}

	public void resetState() {
		frameCounter = 0;
		bobOffset = 0;
		bobDirection = 1;
	}

	/**
	 * Walking cells in order before sprites draws lower rows later, so they overlap the rows
	 * above. Each name is centred in a 220 px cell by assuming 32 px per character.
	 */
	public void drawRoles(Graphics graphics) {
		for (int i = 0; i < 9; ++i) {
			for (int j = 0; j < roleSprites.length; ++j) {
				if (roleSprites[j] == null || rolePositionSlots[j] != i)
					continue;
				roleSprites[j].drawAt(graphics,
						1000 - 220 * (rolePositionSlots[j] % 3) + slotBackground.getWidth() / 2,
						360 + 105 * (rolePositionSlots[j] / 3) + slotBackground.getHeight() / 2);
				String name = heroList[j].getName();
				int x = 890 - 220 * (rolePositionSlots[j] % 3) + slotBackground.getWidth() / 2;
				int textX = x + (220 - heroList[j].getName().length() * 32) / 2;
				int y = 180 + 105 * (rolePositionSlots[j] / 3);
				DrawUtil.drawTextAligned(graphics, name, textX, y + slotBackground.getHeight() / 2,
						equipList[j].getColor(), 32, true, 0, 0);
			}
		}
	}

	/**
	 * After this, dialog is null, so draw, handleBack and the input handlers must not be called
	 * again.
	 */
	public void dispose() {
		if (ui != null) {
			ui.release();
		}
		dialog = null;
		this.releaseBitmaps();
	}

	/**
	 * The highlight bar for row r spans y = 145 + 55r to 199 + 55r, which is the band onTouch
	 * accepts for that row. List text starts 5 px lower, at 150 + 55r.
	 */
	public void drawFormationList(Graphics graphics) {
		graphics.setColor(3959689);
		graphics.fillRect(122, (selectedRow - 3) * 55 + 310, 336, 54);
		for (int i = 0; i < artList.length; ++i) {
			DrawUtil.drawTextAligned(graphics, artList[sortedOrder[i]].getName(), 170, 150 + i * 55, 0xFFC000, 32,
					true, 0, 1);
			DrawUtil.drawTextAligned(graphics, "Lv " + GameState.formationLevels[sortedOrder[i]],
					370, 150 + i * 55, 0xFFC000, 32, true, 0, 0);
		}
		graphics.drawImage(arrowLeftBitmap, 80, (selectedRow - 3) * 55 + 310, 0);
		graphics.drawImage(arrowRightBitmap, 450, (selectedRow - 3) * 55 + 310, 0);
	}

	/**
	 * Called each tick. It switches scene for at most one request per call and clears that flag
	 * first, so the same request is never taken twice. With no request, it advances the bob, the
	 * blink counter, the arrow animation and any open dialog.
	 */
	public void handleBack() {
		if (exitRequested) {
			exitRequested = false;
			GameView.instance.switchScene(25);
		} else if (backRequested) {
			backRequested = false;
			GameView.instance.switchScene(14);
		} else if (menuRequested) {
			// When returning to the menu after a battle has ended, the stage images are reloaded
			// and the battle flag is cleared before the switch.
			if (BattleScene.battleOver) {
				GameView.instance.stageScene.stage.reloadImages();
				BattleScene.battleOver = false;
			}
			menuRequested = false;
			GameView.instance.switchScene(1);
		} else if (shopRequested) {
			shopRequested = false;
			GameView.instance.switchScene(8);
		} else {
			updateBob();
			advanceFrame();
			ui.advanceBob(true, true);
			if (dialog.isVisible()) {
				dialog.update();
			}
		}
	}

	/**
	 * The three buttons sit at x = 160, 160 + 1.5(w + 50) and 160 + 3(w + 50), where w is the
	 * width of sprite 14. Each label icon is centred inside its button using the size difference.
	 */
	public void drawTabs(Graphics graphics) {
		for (int i = 0; i < 3; ++i) {
			if (i == 1) {
				ui.drawStateButton(graphics, 160 + (50 + ui.getSprites()[14].getWidth()) * 3 / 2, 640, 2,
						i == BattleScreen.menuIndex && frameCounter < 6);
				continue;
			}
			if (i == 2) {
				ui.drawStateButton(graphics, 160 + (50 + ui.getSprites()[14].getWidth()) * 3, 640, 2,
						i == BattleScreen.menuIndex && frameCounter < 6);
				continue;
			}
			ui.drawStateButton(graphics, 160, 640, 2, i == BattleScreen.menuIndex && frameCounter < 6);
		}
		graphics.drawImage(tabIconLeft,
				160 + (ui.getSprites()[14].getWidth() - tabIconLeft.getWidth()) / 2,
				640 + (ui.getSprites()[14].getHeight() - tabIconLeft.getHeight()) / 2, 0);
		graphics.drawImage(tabIconMiddle,
				160 + (ui.getSprites()[14].getWidth() - tabIconMiddle.getWidth()) / 2
						+ (50 + ui.getSprites()[14].getWidth()) * 3 / 2,
				640 + (ui.getSprites()[14].getHeight() - tabIconMiddle.getHeight()) / 2, 0);
		graphics.drawImage(tabIconRight,
				160 + (ui.getSprites()[14].getWidth() - tabIconRight.getWidth()) / 2
						+ (50 + ui.getSprites()[14].getWidth()) * 3,
				640 + (ui.getSprites()[14].getHeight() - tabIconRight.getHeight()) / 2, 0);
	}

	/**
	 * Moves one step per call and reverses once the offset passes 2. Starting from 0, it runs 1,
	 * 2, 3, then 2 down to -3, then back, so it stays within -3..3.
	 */
	public void updateBob() {
		bobOffset += bobDirection;
		if (Math.abs(bobOffset) > 2) {
			bobDirection = -bobDirection;
		}
	}

	/**
	 * Everything needed later is copied out because all three tables are released at the end of
	 * this method. heroInfo[i][1] is a 1-based star rank index, so rank 1 reads starRanks entry 0.
	 */
	public void loadData() {
		TableCache.loadFormations();
		TableCache.loadStarRanks();
		TableCache.loadHeroes();
		artList = new ArtData[TableCache.formations.size()];
		for (int i = 0; i < artList.length; ++i) {
			artList[i] = copyArt(i);
		}
		heroList = new Hero[5];
		equipList = new ArmorData[5];
		int count = 0;
		for (int i = 0; i < GameState.heroInfo.length; ++i) {
			if (GameState.heroInfo[i][6] <= 0)
				continue;
			equipList[count] = createEquip(GameState.heroInfo[i][1] - 1);
			heroList[count] = createHero(i, count);
			++count;
		}
		TableCache.releaseStarRanks();
		TableCache.releaseFormations();
		TableCache.releaseHeroes();
	}

	/**
	 * Wraps after 12, so one blink cycle is 13 ticks, with the highlight shown for the first 6 of
	 * them.
	 */
	public void advanceFrame() {
		++frameCounter;
		if (frameCounter > 12) {
			frameCounter = 0;
		}
	}
}
