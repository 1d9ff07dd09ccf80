/*
 * Runs the recruit screen, where the player steps through 18 heroes by key or touch and sees each
 * one's description, sprite and two option buttons. Choosing to recruit opens a confirmation, and
 * Yes goes through RecruitConfirmAction and RecruitCallback back into recruitCurrent.
 * recruitCurrent builds the hero with buildRole and writes its star level and stats into
 * GameState.heroInfo, either as a new entry or merged into the stored one. All dialogs share one
 * DialogView, and onConfirm and onCancel hold the actions its buttons run. update turns an exit
 * request into a scene change, and release frees the bitmaps.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;

import android.tlcs.data.ArmorData;
import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.JobData;
import android.tlcs.data.Screen;
import android.tlcs.data.TableCache;
import android.tlcs.log.Logger;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.view.KeyEvent;

import engine.ui.graphics.Graphics;

public class RecruitScreen {
	/**
	 * Description and name of the hero at roleIndex, refreshed every time roleIndex changes.
	 */
	String 				roleIntro;
	String 				roleName;
	/**
	 * Zero-based position in both the hero table and roleKeys; navigation wraps it within
	 * 0..roleCount-1.
	 */
	private int 		roleIndex;
	private int 		roleCount;
	int					levelCap;
	/**
	 * Star level every built role gets, and the value heroInfo column 1 is raised to on a star
	 * roll.
	 */
	final int			maxLevel;
	RoleSprite 			roleSprite;
	/**
	 * Sprite asset keys indexed by roleIndex, like TableCache.heroes, so their order and the count
	 * of 18 must match that table.
	 */
	String[]			roleKeys;
	/**
	 * 0 is the recruit button and 1 the exit button.
	 */
	int					selectedOption;
	PanelRenderer		panel;
	boolean				introDone;
	int					playerLevel;
	/**
	 * Set by input and consumed by the next update call.
	 */
	boolean				exitRequested;

	Bitmap noIcon;
	Bitmap yesIcon;

	Hero				pendingRole;		//新招募的侠客
	/**
	 * One-based table position of the hero being recruited; buildRole receives recruitNumber - 1.
	 */
	int					recruitNumber;

	/**
	 * Per-stat changes of the last recruit, in heroInfo order hp, attack, magic, agility (columns
	 * 2 to 5).
	 */
	int[]				statBonus	= new int[4];

	int					roleId;

	/**
	 * id is one-based. loadRoleInfo must run before loadImages, because the sprite loaded there
	 * uses the roleIndex it sets.
	 */
	public RecruitScreen(int id) {
		roleIntro = "";
		roleName = "";

		roleCount = 18;
		roleKeys = (new String[] {
				"zhende", "fuleiya", "yanuxi", "tangjikede", "kaisa", "arunsi",
				"meiling", "bosaidong", "luoji", "lilisi", "atala", "suoluomen",
				"puluomi", "qiubite", "luyi", "yadianna", "pujing", "yasewang"
		});
		maxLevel = 13;
		roleId = id;
		loadRoleInfo();
        dialog = new DialogView();
		loadImages();
	}

	
	/**
	 * Overwrites the hero's heroInfo row (id - 1) with its star level and four stats, leaving
	 * column 0, the flag recruitCurrent sets, untouched.
	 */
	private void storeRoleStats(Hero hero)
	{
		//记录最大等级
		GameState.heroInfo[hero.id - 1][1] = hero.starId;
		//生命
		GameState.heroInfo[hero.id - 1][2] = hero.hp;
		//攻击
		GameState.heroInfo[hero.id - 1][3] = hero.attack;
		//法攻
		GameState.heroInfo[hero.id - 1][4] = hero.magic;
		//敏捷
		GameState.heroInfo[hero.id - 1][5] = hero.agility;
	}
	
	/**
	 * 计算bonusRange,并增加相应点数
	 * @param hero
	 */
	private void rollStatBonus(Hero hero, boolean star)
	{
		// Each stat may move by up to a twentieth of its base, and by at least 1; e.g. baseHp 200
		// gives a range of 10.
		int bonusRange[] = new int[4];
		bonusRange[0] = hero.baseHp / 20;
		bonusRange[1] = hero.baseAttack / 20;
		bonusRange[2] = hero.baseMagic / 20;
		bonusRange[3] = hero.baseAgility / 20;

		for (int b = 0; b < bonusRange.length; b++)
		{
			if (bonusRange[b] == 0)
			{
				bonusRange[b] = 1;
			}
		}	

		// Index of the one stat whose change is forced non-negative during a star roll.
		int raise = Math.abs(DrawUtil.random.nextInt()) % statBonus.length; 
		//增加哪个属性
		int i;
		for (i = 0; i < statBonus.length; i++)
		{
			// Java's % keeps the dividend's sign, so the raw change is -range..range; e.g. range
			// 10 gives -10..10. A plain roll makes every change non-negative, while a star roll
			// does so only for the raise stat, so the other stats can drop.
			statBonus[i] = DrawUtil.random.nextInt() % (bonusRange[i] + 1);
			if ((!star) || (i == raise))//只增加不减少
			{
				statBonus[i] = Math.abs(statBonus[i]);
			}
			
			GameState.heroInfo[hero.id - 1][i + 2] += statBonus[i];    //以此增加属性
		}

		if (star)
		{
			GameState.heroInfo[hero.id - 1][1] = maxLevel;    //修改最大可达星阶的等级
		}		
		
		// Limits come from the role at the current hero position, whose base stats buildRole has
		// already scaled by the star coefficient.
		Hero role = buildRole(recruitNumber - 1, GameState.heroInfo[hero.id - 1][1]);
		//算出上限和下限，并控制增加属性和不超过上下限
		int statLimits[][] = new int[4][2];
		for (int k = 0; k < statLimits.length; k++)
		{
			for (int l = 0; l < statLimits[k].length; l++)
			{
				if (k == 0)
				{
					// l = 0 gives 50% and l = 1 gives 150% of the base; e.g. a base of 300 yields
					// limits 150 and 450.
					statLimits[k][l] = role.baseHp * (l * 100 + 50) / 100;
				}else if (k == 1)
				{
					statLimits[k][l] = role.baseAttack * (l * 100 + 50) / 100;
				}else if (k == 2)
				{
					statLimits[k][l] = role.baseMagic * (l * 100 + 50) / 100;
				}else if (k == 3)
				{
					statLimits[k][l] = role.baseAgility * (l * 100 + 50) / 100;
				}
			}
		}

		for (int stat = 0; stat < statLimits.length; stat++)
		{
			// The stored stats are clamped after the bonus is added, so repeated merges keep each
			// stat within 50 to 150% of the role's base.
			if (GameState.heroInfo[hero.id - 1][(stat + 2)] <= statLimits[stat][0])//小于人物本身的 50%
			{
				GameState.heroInfo[hero.id - 1][(stat + 2)] = statLimits[stat][0];
			}else 
			if (GameState.heroInfo[hero.id - 1][(stat + 2)] >= statLimits[stat][1])//大于人物本身的150%
			{
				GameState.heroInfo[hero.id - 1][(stat + 2)] = statLimits[stat][1];
			}
		}		
	} 
    
    
	/**
	 * Draws the name, a blank line and the text as one scrolled block inside the description
	 * panel.
	 */
	private void drawDescription(Graphics g, String text) 
	{
		DrawUtil.drawScrolledText(g, roleName + "\n\n" + text, 720, 150, 150, 32, 0xffffff, 32, false, 0, 9999,
				playerLevel, playerLevel >= levelCap);
	}
	
	//
	//  show dialog operation
	// 
 
	DialogView			dialog;
	/**
	 * Actions run by the next key or touch on the dialog. Each showMessage or showConfirm call
	 * overwrites onCancel; only showConfirm sets onConfirm.
	 */
	private Runnable		onCancel;
	private Runnable		onConfirm;
	/**
	 * Shows a dialog in state 1, where both center and back run onClose.
	 */
	void showMessage(String message, Runnable onClose) {
		onCancel = onClose;
		dialog.showConfirm(message, (byte) 1, (byte) 0);
		dialog.start();
	}

    /**
     * Shows a dialog in state 2, where selection 0 runs onYes and selection 1 or back runs onNo.
     */
    private void showConfirm(String message, Runnable onYes, Runnable onNo)
    {
    	onConfirm = onYes;
    	onCancel = onNo;
    	dialog.showConfirm(message, (byte) 2, (byte) 0);
    	dialog.start();
    }

	
	/**
	 * Merges a hero the player already owns. A higher new star level copies its stats over and
	 * records non-negative gains. A lower one gives a plain roll. An equal one picks a star roll
	 * or a plain roll by the sign of a random int.
	 */
	private void finishRecruit(Hero hero)
	{
		//直接招募,随机看增加不增加星级
		//比较本星级与目前星级
		//相等时随机增加星阶或增加属性
		
		//如果大于
		if (hero.starId > GameState.heroInfo[hero.id - 1][1])
		{
		    // Gains are taken against the stored stats before storeRoleStats overwrites them, and
		    // any loss counts as 0.
		    statBonus[0] = (hero.hp - GameState.heroInfo[hero.id - 1][2]);
		    statBonus[1] = (hero.attack - GameState.heroInfo[hero.id - 1][3]);
		    statBonus[2] = (hero.magic - GameState.heroInfo[hero.id - 1][4]);
		    statBonus[3] = (hero.agility - GameState.heroInfo[hero.id - 1][5]);
		    
		    for (int i = 0; i < statBonus.length; i++)
		    {
		    	
		    	if (statBonus[i] < 0)
		    	{
		    		statBonus[i] = 0;
		    	}
		    }	
		    
		    storeRoleStats(hero);
		    
		    Logger.logMessage("[--招募信息--]星阶>自己");
		}else if (hero.starId < GameState.heroInfo[hero.id - 1][1])
		{
		    rollStatBonus(hero, false);
		    Logger.logMessage("[--招募信息--]星阶<自己");
		}else if (DrawUtil.random.nextInt() > 0)
		{			
		    // The star roll uses a role freshly built at maxLevel, not the hero passed in.
		    rollStatBonus(buildRole(recruitNumber - 1, maxLevel), true);
		    Logger.logMessage("[--招募信息--]星阶=自己,增加星阶");
		}else
		{
		    rollStatBonus(hero, false);
		    Logger.logMessage("[--招募信息--]星阶=自己,增加属性");
		}
		showMessage("[" + hero.name + "]招募成功!\n已自动融合", new RecruitMergeAction( this));		
		// Places the message box with its top 70 pixels above the vertical centre.
		dialog.setTop(Screen.height / 2 - 70);
		dialog.start();
	}

	/**
	 * Reached through RecruitCallback once the request returns, and recruits the hero at
	 * roleIndex. On the first recruit it sets heroInfo column 0 to 1 and stores the stats; later
	 * recruits go through finishRecruit.
	 */
	final void recruitCurrent() {
		recruitNumber = roleIndex + 1;
		logRoleInfo();

		// pendingRole is set by logRoleInfo
		if (GameState.heroInfo[pendingRole.id - 1][0] == 0) {
			GameState.heroInfo[pendingRole.id - 1][0] = 1;
			storeRoleStats(pendingRole);
			showMessage("[" + pendingRole.name + "]招募成功!",
					new RecruitDoneAction( this));
			dialog.setTop(Screen.height / 2 - 70);
			return;
		}
		finishRecruit(pendingRole);
	}

	/**
	 * Outputs debug information for the current recruit target.
	 */
	private void logRoleInfo() {
		// recruitCurrent reads pendingRole right after this call, so it must be set here.
		pendingRole = buildRole(recruitNumber - 1, maxLevel);
		Logger.logMessage("");
		Logger.logMessage(
				"ID:"	+ pendingRole.id +
				",名字:"	+ pendingRole.name +
				",基础生命:"	+ pendingRole.baseHp +
				",基础物理攻击:"+ pendingRole.baseAttack +
				",基础法术攻击:"+ pendingRole.baseMagic +
				",敏捷:"		+ pendingRole.agility +
				",类型:"		+ pendingRole.type +
				",技能ID:"	+ pendingRole.skillId +
				",酒馆等级:"	+ pendingRole.tavernLevel +
				",人物介绍:"	+ pendingRole.intro
				);
		Logger.logMessage(
				"技能名字:"	+ pendingRole.skillName +
				",技能说明:"	+ pendingRole.skillDesc
				);
		Logger.logMessage(
				"星阶ID:"	+ pendingRole.starId +
				",权重:"		+ pendingRole.weight +
				",数量:"		+ pendingRole.count +
				",系数:"		+ pendingRole.coefficient +
				",增加生命:"	+ pendingRole.bonusHp +
				",颜色:"		+ pendingRole.color
				);
	}

	/**
	 * Loads the hero table and syncs roleIndex, intro and name to roleId; e.g. roleId 1 selects
	 * entry 0.
	 */
	public void loadRoleInfo() {
		TableCache.loadHeroes();
		roleIndex = roleId - 1;
		roleIntro = ((Hero) TableCache.heroes.elementAt(roleIndex)).getDescription();
		roleName = ((Hero) TableCache.heroes.elementAt(roleIndex)).getName();
	}

	public void onKeyPressed(int keyCode) {
		// While a dialog is visible it takes every key, and the screen's own navigation is
		// bypassed.
		if (dialog.isVisible()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// back
				onCancel.run();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT: // fall through
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// on keypad direction
				dialog.handleKey(keyCode);
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// on keypad center
				switch (dialog.getState()) {
				case 1:
					onCancel.run();
					break;
				case 2:
					switch (dialog.getSelection()) {
					case 0:
						onConfirm.run();
						break;
					case 1:
						onCancel.run();
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// back
				exitRequested = true;
				GameView.instance.cache.playSound(0);
				break;
			case KeyEvent.KEYCODE_DPAD_UP: // fall through
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Navigation up/down
				selectedOption = (selectedOption + 1) % 2;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT: // left
				// Wraps from the first hero to the last; e.g. index 0 becomes 17.
				roleIndex--;
				if (roleIndex < 0) {
					roleIndex = roleCount - 1;
				}
				roleIntro = ((Hero) TableCache.heroes.elementAt(roleIndex)).getDescription();
				roleName = ((Hero) TableCache.heroes.elementAt(roleIndex))
						.getName();
				// The old sprite's bitmaps are freed before the next one loads, so only one role's
				// frames are held.
				if (roleSprite != null) {
					roleSprite.releaseBitmaps();
					roleSprite = null;
				}
				roleSprite = new RoleSprite(
						AssetLoader.loadRole("/" + roleKeys[roleIndex]
								+ "_1.role", 7));
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT: // right
				roleIndex++;
				if (roleIndex > roleCount - 1) {
					roleIndex = 0;
				}
				roleIntro = ((Hero) TableCache.heroes.elementAt(roleIndex)).getDescription();
				roleName = ((Hero) TableCache.heroes.elementAt(roleIndex))
						.getName();
				if (roleSprite != null) {
					roleSprite.releaseBitmaps();
					roleSprite = null;
				}
				roleSprite = new RoleSprite(
						AssetLoader.loadRole("/" + roleKeys[roleIndex]
								+ "_1.role", 7));
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Fire button
				switch (selectedOption) {
				case 0: // select button for pendingRole options
					// Recruiting asks for confirmation first: Yes starts the request through
					// RecruitConfirmAction, and No only resets the dialog.
					showConfirm("强力招募可获得品质最佳的[" + roleName
							+ "],是否招募?(需花费10元)",
							new RecruitConfirmAction( this),
							new RecruitResetAction( this));
					break;
				case 1:
					exitRequested = true;
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Touches are turned into the matching key presses, so both kinds of input share
	 * onKeyPressed's logic.
	 */
	public void onTouch(int x, int y) {
		if (dialog.isVisible()) {
			switch (dialog.getState()) {
			case 1:
				if (dialog.hitTestConfirm(x, y)) {
					this.onKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
				}
				break;
			case 2:
				if (dialog.hitTestOk(x, y)) {
					// The selection is set before the center press so that onKeyPressed runs the
					// action of the touched button.
					dialog.setSelection(0);
					this.onKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
				} else if (dialog.hitTestCancel(x, y)) {
					dialog.setSelection(1);
					this.onKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
				}
				break;
			default:
				break;
			}
		} else if (DrawUtil.pointInRect(x, y, (panel.getSprites()[22].getWidth() + 50) * 3 - 100, 560, panel.getSprites()[22]
				.getWidth(), panel.getSprites()[22].getHeight())) {
			selectedOption = 0;
			this.onKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
		} else if (DrawUtil.pointInRect(x, y, (panel.getSprites()[22].getWidth() + 50) * 3 - 100, 640, panel.getSprites()[22]
				.getWidth(), panel.getSprites()[22].getHeight())) {
			selectedOption = 1;
			this.onKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
		} else {
			// Outside the buttons, touches with y > 590 act as a left arrow for x 120..260 and a
			// right arrow for x 520..640, with the same wrap and sprite reload as the keys.
			if (x > 120 && y > 590 && x < 260) {
				// left
				roleIndex--;
				if (roleIndex < 0) {
					roleIndex = roleCount - 1;
				}
				roleIntro = ((Hero) TableCache.heroes.elementAt(roleIndex)).getDescription();
				roleName = ((Hero) TableCache.heroes.elementAt(roleIndex))
						.getName();
				if (roleSprite != null) {
					roleSprite.releaseBitmaps();
					roleSprite = null;
				}
				roleSprite = new RoleSprite(
						AssetLoader.loadRole("/" + roleKeys[roleIndex]
								+ "_1.role", 7));
			} else if (x > 520 && y > 590 && x < 640) {
				// right
				roleIndex++;
				if (roleIndex > roleCount - 1) {
					roleIndex = 0;
				}
				roleIntro = ((Hero) TableCache.heroes.elementAt(roleIndex)).getDescription();
				roleName = ((Hero) TableCache.heroes.elementAt(roleIndex))
						.getName();
				if (roleSprite != null) {
					roleSprite.releaseBitmaps();
					roleSprite = null;
				}
				roleSprite = new RoleSprite(
						AssetLoader.loadRole("/" + roleKeys[roleIndex]
								+ "_1.role", 7));
			}
		}
	}

	/**
	 * Drawn back to front, with the dialog last so it covers the rest of the screen.
	 */
	public void draw(Graphics g) {
		panel.drawScreen(g);
		panel.drawPanel(g, 700, 120, 460, 486);

		drawDescription(g, roleIntro);
		drawOptions(g);
		drawRole(g);
		if (dialog.isVisible()) {
			dialog.draw(g);
		}
	}

	/*
	 * 表一：id - 名字 - 基础生命，基础物攻 - 基础法攻 - 职业 - 类型 - 技能（随机） - 酒馆等级 - 英雄描述 - 招募价格 - r g b
	 */
	public Hero buildRole(int index, int starLevel) {
		// Builds a fresh Hero from hero table row index, taking its skill from the skill table and
		// its star data from star table row maxLevel - 1. The tables load on demand, and the skill
		// and star tables are released again before returning while the hero table stays loaded.
		TableCache.loadHeroes();
		TableCache.loadSkills();
		TableCache.loadStarRanks();
		Hero role = new Hero();
		role.setId(((Hero) TableCache.heroes.elementAt(index)).getId());
		role.setName(((Hero) TableCache.heroes.elementAt(index)).getName());
		role.setBaseHp(((Hero) TableCache.heroes.elementAt(index)).getBaseHp());
		role.setBaseAttack(((Hero) TableCache.heroes.elementAt(index)).getBasePhysicalAttack());
		role.setBaseMagic(((Hero) TableCache.heroes.elementAt(index)).getBaseMagicAttack());
		role.setBaseAgility(((Hero) TableCache.heroes.elementAt(index))
				.getBaseAgility());
		role.setType(((Hero) TableCache.heroes.elementAt(index))
				.getAttackType());
		role.setSkillId(((Hero) TableCache.heroes.elementAt(index)).getSkillId());
		role.setIntro(((Hero) TableCache.heroes.elementAt(index)).getDescription());
		role.setTavernLevel(((Hero) TableCache.heroes.elementAt(index)).getTavernLevel());
		role.setSkillName(((JobData) TableCache.skills.elementAt(role.skillId - 1))
				.getName());
		role.setSkillDesc(((JobData) TableCache.skills.elementAt(role.skillId - 1))
				.getDescription());
		role.setStarId(maxLevel);
		role
				.setCount(((ArmorData) TableCache.starRanks.elementAt(role.starId - 1))
						.getCount());
		role
				.setCoefficient(((ArmorData) TableCache.starRanks.elementAt(role.starId - 1))
						.getCoefficient());
		role
				.setBonusHp(((ArmorData) TableCache.starRanks.elementAt(role.starId - 1))
						.getBonusHp());
		role
				.setWeight(((ArmorData) TableCache.starRanks.elementAt(role.starId - 1))
						.getWeight());
		role
				.setColor(((ArmorData) TableCache.starRanks.elementAt(role.starId - 1))
						.getColor());
		role
				.setStarName(((ArmorData) TableCache.starRanks.elementAt(role.starId - 1))
						.getName());
		// Base stats scale by coefficient / 10; e.g. a base of 200 with coefficient 15 becomes
		// 300.
		role.setBaseHp(role.getBaseHp() * role.getCoefficient() / 10);
		role.setBaseAttack(role.getBaseAttack() * role.getCoefficient() / 10);
		role.setBaseMagic(role.getBaseMagic() * role.getCoefficient() / 10);
		role.setBaseAgility(role.getBaseAgility() * role.getCoefficient() / 10);
		// nextInt() % 51 lies in -50..50, so each actual stat is 50 to 150% of its scaled base;
		// e.g. base 300 and a roll of 20 give 360.
		role.setHp(role.getBaseHp() * (DrawUtil.random.nextInt() % 51 + 100) / 100);
		role.setAttack(role.getBaseAttack() * (DrawUtil.random.nextInt() % 51 + 100) / 100);
		role.setMagic(role.getBaseMagic() * (DrawUtil.random.nextInt() % 51 + 100) / 100);
		role.setAgility(role.getBaseAgility() * (DrawUtil.random.nextInt() % 51 + 100) / 100);
		TableCache.releaseSkills();
		TableCache.releaseStarRanks();
		return role;
	}

	public void loadImages() {
		noIcon = BitmapLoader.loadBitmap("/font/zi_3.png");
		yesIcon = BitmapLoader.loadBitmap("/font/zi_101.png");
		panel = new PanelRenderer("/font/zi_8.png");
		panel.setFrame(140, 610, 530, 610);
		// Relies on roleIndex having been set by loadRoleInfo.
		roleSprite = new RoleSprite(AssetLoader.loadRole("/" + roleKeys[roleIndex] + "_1.role", 7));
		introDone = false;
	}

	public void drawOptions(Graphics g) {
		// The selected button blinks, lit for 15 of every 30 frames.
		panel.drawStateButton(g, (panel.getSprites()[22].getWidth() + 50) * 3 - 100,	560, 1, selectedOption == 0 && GameView.instance.frameCount % 30 < 15);
		// Each label icon is centred on its button by adding half the width and height difference
		// between button sprite and icon.
		g.drawImage(yesIcon, (panel.getSprites()[22].getWidth() - yesIcon.getWidth()) / 2 - 100 + (panel.getSprites()[22].getWidth() + 50) * 3, (panel.getSprites()[22].getHeight() - yesIcon.getHeight()) / 2 + 560, 0);
		panel.drawStateButton(g, (panel.getSprites()[22].getWidth() + 50) * 3 - 100,	640, 1, selectedOption == 1 && GameView.instance.frameCount % 30 < 15);
		g.drawImage(noIcon, (panel.getSprites()[22].getWidth() - noIcon.getWidth()) / 2 - 100 + (panel.getSprites()[22].getWidth() + 50) * 3, (panel.getSprites()[22].getHeight() - noIcon.getHeight()) / 2 + 640, 0);
	}

	/**
	 * Bitmaps are recycled and their fields nulled, so a second call frees nothing more. The hero
	 * table is kept when GameView.lastState is 13.
	 */
	public void release() {
		if (GameView.lastState != 13) {
			TableCache.releaseHeroes();
		}
		if (panel != null) {
			panel.release();
		}
		if (noIcon != null) {
			noIcon.recycle();
			noIcon = null;
		}
		if (yesIcon != null) {
			yesIcon.recycle();
			yesIcon = null;
		}
		if (roleSprite != null) {
			roleSprite.releaseBitmaps();
			roleSprite = null;
		}
	}

	public void drawRole(Graphics g) {
		roleSprite.drawAt(g, 410, 550);
		// The row gets the one-based position and the total, e.g. 3 of 18.
		panel.drawPriceRow(g, roleIndex + 1, roleCount, -100, 0);
		panel.drawHeaderIcon(g);
	}

	/**
	 * Consumes an exit request once: it sets introDone and switches to scene 14 only when
	 * GameView.nextState is 18. Otherwise it tells the panel's sway animation whether entries
	 * exist before and after roleIndex.
	 */
	public void update() {
		if (exitRequested) {
			exitRequested = false;
			introDone = true;
			if (GameView.nextState == 18) {
				GameView.instance.switchScene(14);
			}
			return;
		}else
		{
			panel.advanceSway(roleIndex > 0, roleIndex + 1 < roleCount);
		}
	}
}
