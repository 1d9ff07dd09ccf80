/*
 * Builds the enemy side of a battle while the monster table is loaded. The constructor loads the
 * table and sets the battle level and slot count. It sorts the current chapter's rows into pools,
 * picks monsters into formationList and colours them. It then places each monster as a Monster in
 * BattleScene.battleUnits, clears every pool and releases the table. Placement follows the chosen
 * formation's 3x3 matrix: a front-role monster goes in the first occupied cell of each row and
 * back-role monsters fill the rest. currentMonster is shared scratch state that the take methods
 * overwrite and arrangeFormation reads right after each take.
 */
package android.tlcs.battle2;

import android.tlcs.battle3.Monster;
import android.tlcs.data.ArtData;
import android.tlcs.data.Enemy;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.TableCache;
import android.tlcs.dialog.TowerScreen;
import android.tlcs.log.Logger;
import android.tlcs.render.DrawUtil;

import java.util.Vector;

public class BattleFormation {
  Monster battleHelper;
  Enemy currentMonster;
  /**
   * Monsters chosen for this battle. arrangeFormation drains it as it places them, and the stage-5
   * boss branch empties it after placing.
   */
  Vector formationList;
  /**
   * Kind-1 rows of the chapter. Picks are removed from it, except monsters with skill 4 or 7,
   * which can be picked again.
   */
  Vector normalPool;
  Vector sideMonsters;
  Vector bossPool;
  /**
   * Role 2 or 3 members of normalPool, holding the same objects. Nothing is ever removed from it.
   */
  Vector specialPool;
  /**
   * Target size of formationList: 2 in chapter 1 stage 1, 3 in the rest of chapter 1, 4 in chapter
   * 2, 5 after that.
   */
  private int slotCount;

  public BattleFormation() {
    // The table must be loaded before initBattle, because it copies rows from it. clearAll runs
    // only after placement has already pushed the units into BattleScene.battleUnits.
    TableCache.loadMonsters();
    GameConfig.formationReady = false;
    this.initBattle();
    this.clearAll();
    TableCache.releaseMonsters();
  }

  /**
   * Copies one row of the monster table (TableLoader.loadEnemies: id, name, chapter, attack type,
   * kind, role, hp, physical and magic attack, agility, skill) into the fields the pools and
   * Monster read. Its level is the battle level.
   */
  public Enemy copyMonster(int idx) {
    Enemy row = (Enemy) TableCache.monsters.elementAt(idx);
    Enemy m = new Enemy();
    m.setId(row.id);
    m.setName(row.name);
    m.setChapter(row.chapter);
    m.setType(row.type);
    m.setKind(row.kind);
    m.setRole(row.role);
    m.setHp(row.hp);
    m.setPhysAtk(row.physAtk);
    m.setMagAtk(row.magAtk);
    m.setAgi(row.agi);
    m.setSkill(row.skill);
    m.setLevel(GameConfig.battleLevel);
    return m;
  }

  public void initBattle() {
    Logger.logMessage("=========================初始化小怪=========================");
    if (TowerScreen.bossMode) {
      // Tower mode scales with the floor: floor 3 gives (3 + 25) * 2 = 56.
      GameConfig.battleLevel = (GameState.towerFloor[0] + 25) * 2;
    }
    else {
      // Each chapter spans five stages, so chapter 2 stage 3 gives ((2 - 1) * 5 + 3) * 2 = 16.
      GameConfig.battleLevel = ((GameConfig.chapter - 1) * 5 + GameConfig.stage) * 2;
    }
    GameConfig.savedBattleLevel = GameConfig.battleLevel;
    Logger.logMessage("战场等级:" + GameConfig.battleLevel + ",战斗类型:" + GameConfig.battleType);
    if (GameConfig.chapter == 1) {
      if (GameConfig.stage == 1) {
        this.slotCount = 2;
      }
      else {
        this.slotCount = 3;
      }
    }
    else if (GameConfig.chapter == 2) {
      this.slotCount = 4;
    }
    else {
      this.slotCount = 5;
    }
    this.formationList = new Vector();
    this.normalPool = new Vector();
    this.sideMonsters = new Vector();
    this.bossPool = new Vector();
    this.specialPool = new Vector();

    for (int i = 0; i < TableCache.monsters.size(); i++) {
      Enemy m = this.copyMonster(i);
      // Chapter 6 takes chapter-5 rows as well as its own.
      if (m.chapter == GameConfig.chapter || GameConfig.chapter == 6 && m.chapter == 5) {
        if (m.kind == 1) {
          this.normalPool.addElement(m);
          if (m.role == 2 || m.role == 3) {
            this.specialPool.addElement(m);
          }
        }
        else if (m.kind == 2) {
          this.sideMonsters.addElement(m);
        }
        else if (m.kind == 3) {
          this.bossPool.addElement(m);
        }
      }
    }

    // Type 0 only fills. Types 1 and 2 first add side monsters chosen by stage, so fillFormation
    // adds fewer. Type 2 stage 5 takes every boss instead and ignores slotCount.
    if (GameConfig.battleType == 0) {
      this.fillFormation();
    }
    else if (GameConfig.battleType == 1) {
      // Stage 1 passes index 0, which adds no side monster.
      this.pickSideMonsters(GameConfig.stage - 1);
      this.fillFormation();
    }
    else if (GameConfig.battleType == 2) {
      if (GameConfig.stage < 5) {
        this.pickSideMonsters(GameConfig.stage - 1);
        this.fillFormation();
      }
      else {
        this.addBossesToFormation();
      }
    }

    this.colorFormation();
    // Bosses skip the matrix and all take position 5, the centre cell in the 1-based 3x3
    // numbering. A formationId of 0 marks that no formation is in use.
    if (GameConfig.battleType == 2 && GameConfig.stage == 5) {
      GameConfig.formationId = 0;
      for (int i = 0; i < this.formationList.size(); i++) {
        Enemy m = (Enemy) this.formationList.elementAt(i);
        m.setPosition(5);
        BattleScene.battleUnits.addElement(new Monster(m));
      }

      this.formationList.removeAllElements();
      Logger.logMessage("怪物BOSS:无阵法");
    }
    else {
      this.chooseFormationType();
      this.arrangeFormation();
    }

    Logger.logMessage("=========================初始化小怪完毕=========================");
  }

  /**
   * Splits side monsters into three groups: those sharing the first element's id, those sharing
   * the last element's id, and the rest. Index 1, 2 or 3 adds one random pick from that group, any
   * other non-zero index adds one from each group, and 0 adds nothing. An empty chosen group makes
   * the % divide by zero and throws ArithmeticException.
   */
  public void pickSideMonsters(int index) {
    if (index != 0) {
      Vector firstPool = new Vector();
      Vector middlePool = new Vector();
      Vector lastPool = new Vector();

      for (int i = 0; i < this.sideMonsters.size(); i++) {
        Enemy m = (Enemy) this.sideMonsters.elementAt(i);
        if (m.id == ((Enemy) this.sideMonsters.elementAt(0)).id) {
          firstPool.addElement(m);
        }
        else if (m.id == ((Enemy) this.sideMonsters.elementAt(this.sideMonsters.size() - 1)).id) {
          lastPool.addElement(m);
        }
        else {
          middlePool.addElement(m);
        }
      }

      if (index == 1) {
        // The remainder's magnitude is below the size, so Math.abs gives an index from 0 to size -
        // 1. For example, -7 % 3 = -1 gives index 1.
        this.formationList.addElement(firstPool.elementAt(Math.abs(DrawUtil.random.nextInt() % firstPool.size())));
      }
      else if (index == 2) {
        this.formationList.addElement(middlePool.elementAt(Math.abs(DrawUtil.random.nextInt() % middlePool.size())));
      }
      else if (index == 3) {
        this.formationList.addElement(lastPool.elementAt(Math.abs(DrawUtil.random.nextInt() % lastPool.size())));
      }
      else {
        this.formationList.addElement(firstPool.elementAt(Math.abs(DrawUtil.random.nextInt() % firstPool.size())));
        this.formationList.addElement(middlePool.elementAt(Math.abs(DrawUtil.random.nextInt() % middlePool.size())));
        this.formationList.addElement(lastPool.elementAt(Math.abs(DrawUtil.random.nextInt() % lastPool.size())));
      }

      firstPool.removeAllElements();
      middlePool.removeAllElements();
      lastPool.removeAllElements();
    }
  }

  /**
   * Leaves currentMonster on the last entry it examined.
   */
  public boolean hasSpecialInFormation() {
    boolean found = false;
    for (int i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (this.currentMonster.role == 2 || this.currentMonster.role == 3) {
        found = true;
        break;
      }
    }

    return found;
  }

  /**
   * The last slot is reserved so that the formation holds a role 2 or 3 monster. If none is
   * present yet, that slot is drawn from specialPool. For example, with slotCount 3 and two normal
   * picks lacking both roles, the third comes from specialPool. The loop does nothing if side
   * monsters already fill the slots, and an empty pool throws ArithmeticException.
   */
  public void fillFormation() {
    while (this.formationList.size() < this.slotCount) {
      Enemy m;
      if (this.formationList.size() == this.slotCount - 1) {
        if (this.hasSpecialInFormation()) {
          int idx = Math.abs(DrawUtil.random.nextInt()) % this.normalPool.size();
          m = (Enemy) this.normalPool.elementAt(idx);
          // Skill 4 and 7 monsters stay in the pool, so the same object can be added more than
          // once.
          if (m.skill != 4 && m.skill != 7) {
            this.normalPool.removeElementAt(idx);
          }
        }
        else {
          int idx = Math.abs(DrawUtil.random.nextInt()) % this.specialPool.size();
          // Special picks are not removed from either pool.
          m = (Enemy) this.specialPool.elementAt(idx);
        }
      }
      else {
        int idx = Math.abs(DrawUtil.random.nextInt()) % this.normalPool.size();
        m = (Enemy) this.normalPool.elementAt(idx);
        if (m.skill != 4 && m.skill != 7) {
          this.normalPool.removeElementAt(idx);
        }
      }

      m.setBattleLevel(GameConfig.battleLevel);
      Logger.logMessage("怪物--ID:" + m.id + ",名字:" + m.name + ",外貌类型:" + m.kind + ",角色:" + m.role + ",技能:" + m.skill);
      this.formationList.addElement(m);
    }

  }

  /**
   * Adds every boss of the chapter regardless of slotCount. The colour set here matches what
   * colorFormation gives kind 3 in type 2.
   */
  public void addBossesToFormation() {
    for (int i = 0; i < this.bossPool.size(); i++) {
      Enemy m = (Enemy) this.bossPool.elementAt(i);
      m.setColor(16760832);
      this.formationList.addElement(m);
    }

  }

  public void chooseFormationType() {
    // formationId runs from 1 to formationLevels.length and is used 1-based into
    // TableCache.formations and formationMatrix.
    GameConfig.formationId = Math.abs(DrawUtil.random.nextInt() % GameState.formationLevels.length) + 1;
    int i;
    // Id 2 is kept only if some member has role 2, and id 4 only if some member has role 3.
    // Otherwise the id is redrawn until it differs.
    if (GameConfig.formationId == 2) {
      for (i = 0; i < this.formationList.size(); i++) {
        if (((Enemy) this.formationList.elementAt(i)).role == 2) {
          return;
        }
      }

      while (GameConfig.formationId == 2) {
        GameConfig.formationId = Math.abs(DrawUtil.random.nextInt() % GameState.formationLevels.length) + 1;
      }
    }
    else if (GameConfig.formationId == 4) {
      for (i = 0; i < this.formationList.size(); i++) {
        if (((Enemy) this.formationList.elementAt(i)).role == 3) {
          return;
        }
      }

      while (GameConfig.formationId == 4) {
        GameConfig.formationId = Math.abs(DrawUtil.random.nextInt() % GameState.formationLevels.length) + 1;
      }
    }
  }

  public void arrangeFormation() {
    Logger.logMessage("********************排列怪物阵位********************");
    Logger.logMessage("怪物阵法--名称:" + ((ArtData) TableCache.formations.elementAt(GameConfig.formationId - 1)).getName() + ",等级:" + GameConfig.battleLevel + ",种类:" + ((ArtData) TableCache.formations.elementAt(GameConfig.formationId - 1)).getType() + ",加成:" + ((ArtData) TableCache.formations.elementAt(GameConfig.formationId - 1)).getBonus());

    int i;
    for (i = 0; i < TableCache.formationMatrix[GameConfig.formationId - 1].length; i++) {
      // Prints the matrix three cells to a line.
      Logger.printInline(TableCache.formationMatrix[GameConfig.formationId - 1][i] + "-");
      if ((i + 1) % 3 == 0) {
        Logger.logMessage("");
      }
    }

    Logger.logMessage("");
    // occupied cells per row of the 3x3 grid
    int[] rowSlots = new int[3];

    for (i = 0; i < TableCache.formationMatrix[GameConfig.formationId - 1].length; i++) {
      if (TableCache.formationMatrix[GameConfig.formationId - 1][i] == 1) {
        // i / 3 is the row, so cell 7 counts toward row 2.
        ++rowSlots[i / 3];
      }
    }

    // i counts down from 3 to 1, so rows are visited by how many cells they fill. Rows with no
    // occupied cell are never visited.
    i = 3;

    // fill the fullest rows first
    while (i > 0) {
      for (int row = 0; row < rowSlots.length; row++) {
        if (rowSlots[row] == i) {
          int rowStart = row * 3;
          int rowEnd = rowStart + 3 - 1;

          // Finds the row's first occupied cell, fills that row's cells, then breaks so each row
          // is handled once. Positions are 1-based cell numbers. For row 1 with pattern 1,0,1, c =
          // 3 takes a front monster at position 4. c + 2 = 5 is occupied, so a back monster goes
          // to position 6.
          for (int c = rowStart; c < rowEnd + 1; c++) {
            if (TableCache.formationMatrix[GameConfig.formationId - 1][c] == 1) {
              // Null means formationList is empty, so the remaining cells stay empty. Monsters
              // left over after every occupied cell is used are never placed, and clearAll
              // discards them.
              if (this.takeFrontMonster() != null) {
                // currentMonster is the object the take method just removed and returned.
                this.currentMonster.setPosition(c + 1);
                BattleScene.battleUnits.addElement(new Monster(this.currentMonster));
                if (c + 2 < rowEnd + 1 && TableCache.formationMatrix[GameConfig.formationId - 1][c + 2] == 1) {
                  if (this.takeBackMonster() != null) {
                    this.currentMonster.setPosition(c + 3);
                    BattleScene.battleUnits.addElement(new Monster(this.currentMonster));
                  }
                }

                if (c + 1 < rowEnd + 1 && TableCache.formationMatrix[GameConfig.formationId - 1][c + 1] == 1) {
                  if (this.takeBackMonster() != null) {
                    this.currentMonster.setPosition(c + 2);
                    BattleScene.battleUnits.addElement(new Monster(this.currentMonster));
                  }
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

  /**
   * Removes and returns the first monster by role priority 1, 2, 4, 3, or null when the list is
   * empty.
   */
  public Enemy takeFrontMonster() {
    int i;
    for (i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (this.currentMonster.role == 1) {
        this.formationList.removeElementAt(i);
        return this.currentMonster;
      }
    }

    for (i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (this.currentMonster.role == 2) {
        this.formationList.removeElementAt(i);
        return this.currentMonster;
      }
    }

    for (i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (this.currentMonster.role == 4) {
        this.formationList.removeElementAt(i);
        return this.currentMonster;
      }
    }

    for (i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (this.currentMonster.role == 3) {
        this.formationList.removeElementAt(i);
        return this.currentMonster;
      }
    }

    return null;
  }

  /**
   * Uses the reverse priority of takeFrontMonster: 3, 4, 2, 1.
   */
  public Enemy takeBackMonster() {
    int i;
    for (i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (this.currentMonster.role == 3) {
        this.formationList.removeElementAt(i);
        return this.currentMonster;
      }
    }

    for (i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (this.currentMonster.role == 4) {
        this.formationList.removeElementAt(i);
        return this.currentMonster;
      }
    }

    for (i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (this.currentMonster.role == 2) {
        this.formationList.removeElementAt(i);
        return this.currentMonster;
      }
    }

    for (i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (this.currentMonster.role == 1) {
        this.formationList.removeElementAt(i);
        return this.currentMonster;
      }
    }

    return null;
  }

  /**
   * Colour depends on battle type and kind. Type 1 leaves kind 3 unchanged, type 2 gives kinds 1
   * and 2 one shared colour, and other types change nothing.
   */
  public void colorFormation() {
    for (int i = 0; i < this.formationList.size(); i++) {
      this.currentMonster = (Enemy) this.formationList.elementAt(i);
      if (GameConfig.battleType == 0) {
        this.currentMonster.setColor(16777215);
      }
      else if (GameConfig.battleType == 1) {
        if (this.currentMonster.kind == 1) {
          this.currentMonster.setColor(65280);
        }
        else if (this.currentMonster.kind == 2) {
          this.currentMonster.setColor(12543);
        }
      }
      else if (GameConfig.battleType == 2) {
        if (this.currentMonster.kind != 1 && this.currentMonster.kind != 2) {
          if (this.currentMonster.kind == 3) {
            this.currentMonster.setColor(16760832);
          }
        }
        else {
          this.currentMonster.setColor(10820604);
        }
      }
    }

  }

  public void clearAll() {
    this.formationList.removeAllElements();
    this.normalPool.removeAllElements();
    this.sideMonsters.removeAllElements();
    this.bossPool.removeAllElements();
    this.specialPool.removeAllElements();
    this.currentMonster = null;
    this.battleHelper = null;
  }
}
