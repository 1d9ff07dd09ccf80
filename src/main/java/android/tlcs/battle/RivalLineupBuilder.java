package android.tlcs.battle;

import android.tlcs.data.Arena;
import android.tlcs.data.ArmorData;
import android.tlcs.data.ArtData;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.Hero;
import android.tlcs.data.JobData;
import android.tlcs.data.TableCache;
import android.tlcs.log.Logger;
import android.tlcs.render.DrawUtil;

import java.util.Vector;

/**
 * Builds one computer-controlled rival team for each row of GameState.techRoleInfo. For each row
 * it draws heroes, scales their stats to a rival level, picks a formation, writes each hero into a
 * slot of that row, and stores the team's summary values in techTeamInfo.
 */
public class RivalLineupBuilder
{
	/**
	 * Last hero looked at by hasBackline or by a poll method; arrangeFormation reads it right
	 * after a poll call returns non-null, when it holds the polled hero.
	 */
	Hero current;
	BattleUnit stage;
	/**
	 * Heroes picked for the current team; arrangeFormation empties it through the poll methods.
	 */
	Vector selected;
	/**
	 * Fresh copies of every hero whose tavern level is within the cap; a pick is removed so the
	 * same copy is not drawn twice from this list.
	 */
	Vector candidates;
	/**
	 * Holds the same Hero objects as candidates whose role is 2 or 3; removing a hero from one
	 * list leaves it in the other.
	 */
	Vector backlineCandidates;
	private int teamSize;
	/**
	 * Row of techRoleInfo and techTeamInfo being filled; the constructor loop sets it before each
	 * generateRivals call.
	 */
	private int formationIndex;

	public RivalLineupBuilder()
	{
		int i = 0;
		TableCache.loadArena();
		TableCache.loadHeroes();
		TableCache.loadSkills();
		TableCache.loadStarRanks();
		TableCache.loadFormations();
		GameConfig.ready = true;
		// placeInFormation treats a slot whose id entry is 0 as free, so every row must be zeroed
		// before any team is placed.
		clearFormationTables();
		while (i < GameState.techRoleInfo.length)
		{
			formationIndex = i;
			generateRivals();
			// Runs before reset because reset zeroes the GameConfig values this call copies.
			saveFormationState();
			reset();
			i++;
		}
		// The tables are released only after every row is built, since generation reads all of
		// them.
		TableCache.releaseFormations();
		TableCache.releaseSkills();
		TableCache.releaseStarRanks();
		TableCache.releaseHeroes();
		TableCache.releaseArena();
	}

	//复制武将
	public Hero copyFighter(int index)
	{
		// A new Hero is built so later level and stat changes leave the table entry untouched; the
		// attack, defense, speed and intellect fields take base hp, physical attack, magic attack
		// and agility, the same mapping fillRivals uses when it rescales.
		Hero fighter = new Hero();
		fighter.setId(((Hero) TableCache.heroes.elementAt(index)).getId());
		fighter.setName(((Hero) TableCache.heroes.elementAt(index)).getName());
		fighter.setAttack(((Hero) TableCache.heroes.elementAt(index)).getBaseHp());
		fighter.setDefense(((Hero) TableCache.heroes.elementAt(index)).getBasePhysicalAttack());
		fighter.setSpeed(((Hero) TableCache.heroes.elementAt(index)).getBaseMagicAttack());
		fighter.setIntellect(((Hero) TableCache.heroes.elementAt(index)).getBaseAgility());
		fighter.setRole(((Hero) TableCache.heroes.elementAt(index)).getJob());
		fighter.setAttackType(((Hero) TableCache.heroes.elementAt(index)).getAttackType());
		fighter.setSkillId(((Hero) TableCache.heroes.elementAt(index)).getSkillId());
		fighter.setTavernLevel(((Hero) TableCache.heroes.elementAt(index)).getTavernLevel());
		fighter.setDescription(((Hero) TableCache.heroes.elementAt(index)).getDescription());
		return fighter;
	}

	//创建竞技者
	public void generateRivals()
	{
		Logger.logMessage("=========================生成竞技者=========================");
		// nextInt() % 2 is -1, 0 or 1 because nextInt can be negative, so challengeLevel 5 gives a
		// rival level of 4, 5 or 6; the next line raises a result of 0 to 1.
		GameConfig.rivalLevel = GameConfig.challengeLevel + DrawUtil.random.nextInt() % 2;
		GameConfig.rivalLevel = ((GameConfig.rivalLevel < 1) ? 1 : GameConfig.rivalLevel);
		// Levels past the end of the arena table reuse its last row; otherwise row rivalLevel-1
		// supplies the tavern cap and the ratio.
		if (GameConfig.rivalLevel > TableCache.arena.size())
		{
			GameConfig.maxTavernLevel = ((Arena) TableCache.arena.elementAt(TableCache.arena.size() - 1)).getMaxTavernLevel();
			GameConfig.rivalRatio = ((Arena) TableCache.arena.elementAt(TableCache.arena.size() - 1)).getRatio();
		}
		else
		{
			GameConfig.maxTavernLevel = ((Arena) TableCache.arena.elementAt(GameConfig.rivalLevel - 1)).getMaxTavernLevel();
			GameConfig.rivalRatio = ((Arena) TableCache.arena.elementAt(GameConfig.rivalLevel - 1)).getRatio();
		}
		Logger.logMessage("---对手挑战等级:" + GameConfig.rivalLevel + ",对手挑战系数:" + GameConfig.rivalRatio);
		// Team size is 3 up to level 4, 4 for levels 5 and 6, and 5 above that; challenge levels 1
		// and 2 then override it to 1 and 2.
		if (GameConfig.rivalLevel <= 4)
		{
			teamSize = 3;
		}
		else
		{
			if (GameConfig.rivalLevel <= 6)
			{
				teamSize = 4;
			}
			else
			{
				teamSize = 5;
			}
		}
		if (GameConfig.challengeLevel == 1)
		{
			teamSize = 1;
		}
		else
		{
			if (GameConfig.challengeLevel == 2)
			{
				teamSize = 2;
			}
		}
		selected = new Vector();
		candidates = new Vector();
		backlineCandidates = new Vector();
		for (int i = 0; i < TableCache.heroes.size(); i++)
		{
			Hero fighter = copyFighter(i);
			if (fighter.tavernLevel <= GameConfig.maxTavernLevel)
			{
				candidates.addElement(fighter);
				if (fighter.role == 2 || fighter.role == 3)
				{
					backlineCandidates.addElement(fighter);
				}
			}
		}
		// fillRivals must run first, because chooseFormation checks the roles in selected and
		// arrangeFormation empties selected.
		fillRivals();
		chooseFormation();
		arrangeFormation();
		Logger.logMessage("===========================竞技者保存完毕===========================");
	}

	//将武将放入阵法
	public void placeInFormation(Hero fighter, int position)
	{
		// Writes the hero into the first slot of this row whose id entry is 0; if no slot is free
		// the hero is not stored. Column 7 keeps the 1-based matrix cell given as position.
		for (int i = 0; i < GameState.techRoleInfo[formationIndex].length; i++)
		{
			if (GameState.techRoleInfo[formationIndex][i][0] == 0)
			{
				GameState.techRoleInfo[formationIndex][i][0] = fighter.id;
				GameState.techRoleInfo[formationIndex][i][1] = fighter.level;
				GameState.techRoleInfo[formationIndex][i][2] = fighter.starRank;
				GameState.techRoleInfo[formationIndex][i][3] = fighter.attack;
				GameState.techRoleInfo[formationIndex][i][4] = fighter.defense;
				GameState.techRoleInfo[formationIndex][i][5] = fighter.speed;
				GameState.techRoleInfo[formationIndex][i][6] = fighter.intellect;
				GameState.techRoleInfo[formationIndex][i][7] = position;
				GameState.techRoleInfo[formationIndex][i][8] = fighter.gear1;
				GameState.techRoleInfo[formationIndex][i][9] = fighter.gear2;
				GameState.techRoleInfo[formationIndex][i][10] = fighter.gear3;
				break;
			}
		}
	}

	//是否有主将
	public boolean hasBackline()
	{
		// True when any selected hero has role 2 or 3.
		boolean found = false;
		for (int i = 0; i < selected.size(); i++)
		{
			current = (Hero) selected.elementAt(i);
			if (current.role == 2 || current.role == 3)
			{
				found = true;
				break;
			}
		}
		return found;
	}

	//填充竞技者
	public void fillRivals()
	{
		Hero fighter;
		int position;
		int index;
		// The last pick is drawn from backlineCandidates when the team has no role 2 or 3 hero
		// yet. With teamSize 1, the first pick is also the last, so it always comes from that
		// list.
		while (selected.size() < teamSize)
		{
			if (selected.size() == teamSize - 1)
			{
				if (hasBackline())
				{
					position = Math.abs(DrawUtil.random.nextInt()) % candidates.size();
					fighter = (Hero) candidates.elementAt(position);
					candidates.removeElementAt(position);
				}
				else
				{
					//添加主将
					index = Math.abs(DrawUtil.random.nextInt()) % backlineCandidates.size();
					fighter = (Hero) backlineCandidates.elementAt(index);
					backlineCandidates.removeElementAt(index);
				}
			}
			else
			{
				position = Math.abs(DrawUtil.random.nextInt()) % candidates.size();
				fighter = (Hero) candidates.elementAt(position);
				candidates.removeElementAt(position);
			}
			// On the last pick, if neither the team nor the new hero has a type 1 skill, team
			// members with skill 16 are removed and a new skill-16 pick is swapped for a random
			// candidate. A removed member makes the while loop run again to refill the team.
			if (selected.size() == teamSize - 1 && !hasSkillTypeOne() && ((JobData) TableCache.skills.elementAt(fighter.skillId - 1)).skillType != 1)
			{
				for (int i = 0; i < selected.size(); i++)
				{
					if (((Hero) selected.elementAt(i)).skillId == 16)
					{
						Logger.logMessage("因无怒气英雄所以移除:" + ((Hero) selected.elementAt(i)).getName());
						selected.removeElementAt(i);
					}
				}
				if (fighter.skillId == 16)
				{
					Logger.logMessage("因无怒气英雄所以不添加:" + fighter.getName());
					position = Math.abs(DrawUtil.random.nextInt()) % candidates.size();
					fighter = (Hero) candidates.elementAt(position);
					candidates.removeElementAt(position);
				}
			}
			// Level is twice the rival level, so rivalLevel 3 gives level 6; the star rank comes
			// from the matching arena row, or from the last row past the table's end.
			fighter.setLevel(GameConfig.rivalLevel * 2);
			if (GameConfig.rivalLevel > TableCache.arena.size())
			{
				fighter.setStarRank(((Arena) TableCache.arena.elementAt(TableCache.arena.size() - 1)).getLevel());
			}
			else
			{
				fighter.setStarRank(((Arena) TableCache.arena.elementAt(GameConfig.rivalLevel - 1)).getLevel());
			}
			// Stats are recomputed from the table's base values by the star coefficient over 10,
			// so coefficient 15 turns a base of 200 into 300; the hero's 1-based id indexes the
			// hero table.
			fighter.setRankScale(((ArmorData) TableCache.starRanks.elementAt(fighter.starRank - 1)).getCoefficient());
			fighter.setAttack(((Hero) TableCache.heroes.elementAt(fighter.id - 1)).getBaseHp() * fighter.rankScale / 10);
			fighter.setDefense(((Hero) TableCache.heroes.elementAt(fighter.id - 1)).getBasePhysicalAttack() * fighter.rankScale / 10);
			fighter.setSpeed(((Hero) TableCache.heroes.elementAt(fighter.id - 1)).getBaseMagicAttack() * fighter.rankScale / 10);
			fighter.setIntellect(((Hero) TableCache.heroes.elementAt(fighter.id - 1)).getBaseAgility() * fighter.rankScale / 10);
			// Each scaled stat then goes through DrawUtil.randomJitter with 50 and 50.
			fighter.setAttack(DrawUtil.randomJitter(fighter.attack, 50, 50));
			fighter.setDefense(DrawUtil.randomJitter(fighter.defense, 50, 50));
			fighter.setSpeed(DrawUtil.randomJitter(fighter.speed, 50, 50));
			fighter.setIntellect(DrawUtil.randomJitter(fighter.intellect, 50, 50));
			// Each of the three gear values is set to the hero's level.
			fighter.setGear1(fighter.level);
			fighter.setGear2(fighter.level);
			fighter.setGear3(fighter.level);
			Logger.logMessage("竞技者" + "--ID:" + fighter.id + ",名字:" + fighter.name + ",角色:" + fighter.role + ",技能:" + fighter.skillId
					+ ",技能类型:" + ((JobData) TableCache.skills.elementAt(fighter.skillId - 1)).skillType + ",酒馆等级:" + fighter.tavernLevel);
			selected.addElement(fighter);
		}
		// The lead id is taken once the team is complete, so it is the first hero still in
		// selected after any skill-16 removals.
		recordLeadId();
	}

	//是否有可以释放技能的武将
	public boolean hasSkillTypeOne()
	{
		boolean found = false;
		int skillId;
		for (int i = 0; i < selected.size(); i++)
		{
			skillId = ((Hero) selected.elementAt(i)).skillId;
			// Skill ids are 1-based, so id n reads table row n-1.
			if (((JobData) TableCache.skills.elementAt(skillId - 1)).skillType == 1)
			{
				found = true;
				break;
			}
		}
		return found;
	}

	//记录主打武将
	public void recordLeadId()
	{
		// An empty team leaves leadId as it was, which is 0 after reset.
		if (selected.size() > 0)
		{
			GameConfig.leadId = ((Hero) selected.elementAt(0)).id;
		}
	}

	//决定阵法
	public void chooseFormation()
	{
		// The modulo is taken before Math.abs, so the id always falls in
		// 1..formationLevels.length.
		GameConfig.formationId = Math.abs(DrawUtil.random.nextInt() % GameState.formationLevels.length) + 1;
		// Id 2 is kept only if some hero has role 2. Otherwise ids are redrawn until the result is
		// not 2, and the new id is not checked against the role-3 rule for id 4.
		if (GameConfig.formationId == 2)
		{
			for (int i = 0; i < selected.size(); i++)
			{
				if (((Hero) selected.elementAt(i)).role == 2)
				{
					return;
				}
			}
			while (GameConfig.formationId == 2)
			{
				GameConfig.formationId = Math.abs(DrawUtil.random.nextInt() % GameState.formationLevels.length) + 1;
			}
			return;
		}
		// Same rule for id 4, which is kept only when a role 3 hero is present.
		if (GameConfig.formationId == 4)
		{
			for (int i = 0; i < selected.size(); i++)
			{
				if (((Hero) selected.elementAt(i)).role == 3)
				{
					return;
				}
			}
			while (GameConfig.formationId == 4)
			{
				GameConfig.formationId = Math.abs(DrawUtil.random.nextInt() % GameState.formationLevels.length) + 1;
			}
			return;
		}
	}

	//排列阵法
	public void arrangeFormation()
	{
		int[] teamCounts;
		int i;
		Logger.logMessage("********************排列竞技者阵位********************");
		Logger.logMessage("当前竞技者阵法:" + ((ArtData) TableCache.formations.elementAt(GameConfig.formationId - 1)).getName() + ",阵法等级:" + GameConfig.maxTavernLevel);
		for (i = 0; i < TableCache.formationMatrix[GameConfig.formationId - 1].length; i++)
		{
			Logger.printInline(TableCache.formationMatrix[GameConfig.formationId - 1][i] + "-");
			if ((i + 1) % 3 == 0)
			{
				Logger.logMessage("");
			}
		}
		// teamCounts[r] counts the cells equal to 1 in row r of the three-wide matrix; a matrix of
		// 1,0,1 / 0,1,0 / 1,1,1 gives counts 2, 1, 3.
		teamCounts = new int[3];
		for (i = 0; i < TableCache.formationMatrix[GameConfig.formationId - 1].length; i++)
		{
			if (TableCache.formationMatrix[GameConfig.formationId - 1][i] == 1)
			{
				teamCounts[i / 3]++;
			}
		}
		// Rows are filled from the fullest (3 cells) down to those with 1 cell; rows with no
		// occupied cell are skipped.
		i = 3;
		while (i > 0)
		{
			for (int teamIndex = 0; teamIndex < teamCounts.length; teamIndex++)
			{
				if (teamCounts[teamIndex] == i)
				{
					// In each row, only the first occupied cell takes a front hero. The cells two
					// and one places after it, if occupied and inside the row, take back heroes.
					// The break then ends the row. Positions are 1-based, hence the +1, +2 and +3.
					for (int i2 = teamIndex * 3; i2 < teamIndex * 3 + 3; i2++)
					{
						if (TableCache.formationMatrix[GameConfig.formationId - 1][i2] == 1)
						{
							// If the team has more heroes than occupied cells, the extra heroes
							// stay in selected and are never written.
							if (pollFrontFighter() != null)
							{
								placeInFormation(current, i2 + 1);
								if (i2 + 2 < teamIndex * 3 + 3 && TableCache.formationMatrix[GameConfig.formationId - 1][i2 + 2] == 1 && pollBackFighter() != null)
								{
									placeInFormation(current, i2 + 3);
								}
								if (i2 + 1 < teamIndex * 3 + 3 && TableCache.formationMatrix[GameConfig.formationId - 1][i2 + 1] == 1 && pollBackFighter() != null)
								{
									placeInFormation(current, i2 + 2);
								}
							}
							break;
						}
					}
				}
			}
			--i;
		}
		Logger.logMessage("********************阵位排列完毕********************");
	}

	//阵前武将
	public Hero pollFrontFighter()
	{
		// Removes and returns the first hero by role preference 1, 2, 4, 3, or null when selected
		// is empty; current is left on the returned hero.
		int i;
		for (i = 0; i < selected.size(); i++)
		{
			current = (Hero) selected.elementAt(i);
			if (current.role == 1)
			{
				selected.removeElementAt(i);
				return current;
			}
		}
		for (i = 0; i < selected.size(); i++)
		{
			current = (Hero) selected.elementAt(i);
			if (current.role == 2)
			{
				selected.removeElementAt(i);
				return current;
			}
		}
		for (i = 0; i < selected.size(); i++)
		{
			current = (Hero) selected.elementAt(i);
			if (current.role == 4)
			{
				selected.removeElementAt(i);
				return current;
			}
		}
		for (i = 0; i < selected.size(); i++)
		{
			current = (Hero) selected.elementAt(i);
			if (current.role == 3)
			{
				selected.removeElementAt(i);
				return current;
			}
		}
		return null;
	}

	//阵后武将
	public Hero pollBackFighter()
	{
		// The back preference is reversed: roles 3, 4, 2, 1.
		int i;
		for (i = 0; i < selected.size(); i++)
		{
			current = (Hero) selected.elementAt(i);
			if (current.role == 3)
			{
				selected.removeElementAt(i);
				return current;
			}
		}
		for (i = 0; i < selected.size(); i++)
		{
			current = (Hero) selected.elementAt(i);
			if (current.role == 4)
			{
				selected.removeElementAt(i);
				return current;
			}
		}
		for (i = 0; i < selected.size(); i++)
		{
			current = (Hero) selected.elementAt(i);
			if (current.role == 2)
			{
				selected.removeElementAt(i);
				return current;
			}
		}
		for (i = 0; i < selected.size(); i++)
		{
			current = (Hero) selected.elementAt(i);
			if (current.role == 1)
			{
				selected.removeElementAt(i);
				return current;
			}
		}
		return null;
	}

	//重置
	public void reset()
	{
		// Empties the three lists and zeroes the GameConfig rival fields so the next row's
		// generation starts from a clean state.
		candidates.removeAllElements();
		backlineCandidates.removeAllElements();
		selected.removeAllElements();
		current = null;
		stage = null;
		GameConfig.leadId = 0;
		GameConfig.rivalRatio = 0;
		GameConfig.rivalLevel = 0;
		GameConfig.formationId = 0;
		GameConfig.maxTavernLevel = 0;
	}

	//清空阵法
	public void clearFormationTables()
	{
		// Zeroes both the team summary rows and every slot of every role row.
		for (int i = 0; i < GameState.techTeamInfo.length; i++)
		{
			for (int col = 0; col < GameState.techTeamInfo[i].length; col++)
			{
				GameState.techTeamInfo[i][col] = 0;
			}
		}
		for (int i = 0; i < GameState.techRoleInfo.length; i++)
		{
			for (int col = 0; col < GameState.techRoleInfo[i].length; col++)
			{
				for (int row = 0; row < GameState.techRoleInfo[i][col].length; row++)
				{
					GameState.techRoleInfo[i][col][row] = 0;
				}
			}
		}
	}

	//保存状态
	public void saveFormationState()
	{
		// Each row keeps five values in this order: tavern cap, formation id, rival level, ratio
		// and lead id.
		GameState.techTeamInfo[formationIndex][0] = GameConfig.maxTavernLevel;
		GameState.techTeamInfo[formationIndex][1] = GameConfig.formationId;
		GameState.techTeamInfo[formationIndex][2] = GameConfig.rivalLevel;
		GameState.techTeamInfo[formationIndex][3] = GameConfig.rivalRatio;
		GameState.techTeamInfo[formationIndex][4] = GameConfig.leadId;
	}
}
