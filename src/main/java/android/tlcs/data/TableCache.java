/*
 * Keeps game data tables read from XML in static Vector fields, loading each one on demand and
 * dropping it on request. Each load method runs only while its field is null. It puts an empty
 * Vector there, builds a TableLoader and swaps in the Vector returned by the matching loader
 * method; on TableLoadException it logs the table name and prints the stack trace. Loading
 * formations and items also builds the derived formationMatrix and itemCumulative arrays from the
 * rows just read. Each release method empties and nulls its table so the next load reads it again,
 * and every caller shares these static copies.
 */
package android.tlcs.data;

import android.tlcs.log.Logger;
import android.tlcs.xml.TableLoadException;
import java.util.Vector;

/**
 * static 存放从xml中读取出来的数据表缓存 vector集合存放
 */
public class TableCache {
	// 任务表
	public static Vector tasks;

	// 一般宝箱表
	public static Vector generalChests;
	// 商城宝箱表
	public static Vector shopChests;
	// 迷宫地图宝箱表
	public static Vector mazeChests;

	// 英雄表
	public static Vector heroes;
	// 怪物表
	public static Vector monsters;
	// 技能表
	public static Vector skills;
	// 星阶表
	public static Vector starRanks;

	// 阵法表
	public static Vector formations;
	// 头盔表
	public static Vector helmets;
	// 坐骑表
	public static Vector mounts;
	// 物理武器表
	public static Vector physicalWeapons;
	// 法术武器表
	public static Vector magicWeapons;
	// 开方表
	public static Vector rootTable;
	// 道具表
	public static Vector items;
	// 竞技场表
	public static Vector arena;
	// 阵法站位矩阵, 每个阵法9个格子, 占用的格子为1
	public static int[][] formationMatrix;
	// 道具表权重的累计值
	public static int[] itemCumulative;


	// 加载Mission表对象
	public static void loadTasks() {
		// The null check makes repeated calls cheap: only the first call after start, or after
		// releaseTasks, reads the XML.
		if (TableCache.tasks == null) {
			// The empty Vector is set before reading. If the loader throws, it stays in place, so
			// the field is non-null and later calls do not retry the load.
			TableCache.tasks = new Vector();
			TableLoader loader = new TableLoader();
			try {
				// On success the loader's Vector replaces the empty one outright.
				TableCache.tasks = loader.loadMissions();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]任务表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放Mission表对象
	public static void releaseTasks() {
		if (TableCache.tasks != null) {
			// Emptying the Vector before dropping the reference also clears it for any caller
			// still holding the same Vector object.
			TableCache.tasks.removeAllElements();
			TableCache.tasks = null;
			Logger.logMessage("[--xml释放--]任务表");
		}
	}

	// 加载一般宝箱表对象
	public static void loadGeneralChests() {
		if (TableCache.generalChests == null) {
			TableCache.generalChests = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.generalChests = loader.loadNormalBoxes();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]一般宝箱表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放一般宝箱表对象
	public static void releaseGeneralChests() {
		if (TableCache.generalChests != null) {
			TableCache.generalChests.removeAllElements();
			TableCache.generalChests = null;
			Logger.logMessage("[--xml释放--]一般宝箱表");
		}
	}

	// 加载商城宝箱表对象
	public static void loadShopChests() {
		if (TableCache.shopChests == null) {
			TableCache.shopChests = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.shopChests = loader.loadShopBoxes();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]商城宝箱表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放商城宝箱表对象
	public static void releaseShopChests() {
		if (TableCache.shopChests != null) {
			TableCache.shopChests.removeAllElements();
			TableCache.shopChests = null;
			Logger.logMessage("[--xml释放--]商城宝箱表");
		}
	}

	// 加载迷宫地图宝箱表对象
	public static void loadMazeChests() {
		if (TableCache.mazeChests == null) {
			TableCache.mazeChests = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.mazeChests = loader.loadMapBoxes();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]迷宫地图宝箱表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放迷宫地图宝箱表对象
	public static void releaseMazeChests() {
		if (TableCache.mazeChests != null) {
			TableCache.mazeChests.removeAllElements();
			TableCache.mazeChests = null;
			Logger.logMessage("[--xml释放--]迷宫地图宝箱表");
		}
	}

	// 加载英雄表对象
	public static void loadHeroes() {
		if (TableCache.heroes == null) {
			TableCache.heroes = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.heroes = loader.loadHeroes();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]英雄表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放英雄表对象
	public static void releaseHeroes() {
		if (TableCache.heroes != null) {
			TableCache.heroes.removeAllElements();
			TableCache.heroes = null;
			Logger.logMessage("[--xml释放--]英雄表");
		}
	}

	// 加载怪物表对象
	public static void loadMonsters() {
		if (TableCache.monsters == null) {
			TableCache.monsters = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.monsters = loader.loadEnemies();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]怪物表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放怪物表对象
	public static void releaseMonsters() {
		if (TableCache.monsters != null) {
			TableCache.monsters.removeAllElements();
			TableCache.monsters = null;
			Logger.logMessage("[--xml释放--]怪物表");
		}
	}

	// 加载技能表对象
	public static void loadSkills() {
		if (TableCache.skills == null) {
			TableCache.skills = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.skills = loader.loadSkills();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]技能表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放技能表对象
	public static void releaseSkills() {
		if (TableCache.skills != null) {
			TableCache.skills.removeAllElements();
			TableCache.skills = null;
			Logger.logMessage("[--xml释放--]技能表");
		}
	}

	// 加载星阶表对象
	public static void loadStarRanks() {
		if (TableCache.starRanks == null) {
			TableCache.starRanks = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.starRanks = loader.loadStarLevels();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]星阶表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放星阶表对象
	public static void releaseStarRanks() {
		if (TableCache.starRanks != null) {
			TableCache.starRanks.removeAllElements();
			TableCache.starRanks = null;
			Logger.logMessage("[--xml释放--]星阶表");
		}
	}

	// 加载阵法表对象
	public static void loadFormations() {
		if (TableCache.formations == null) {
			TableCache.formations = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.formations = loader.loadEmbattles();
				// Called inside the try after formations is assigned, because the matrix reads
				// formations; when loadEmbattles throws, the matrix is not built.
				TableCache.buildFormationMatrix();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]阵法表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// slots 的每一位数字(1~9)表示阵法占用的一个格子
	public static void buildFormationMatrix() {
		// Runs only while formationMatrix is null, so a later call keeps the rows built the first
		// time.
		if (formationMatrix == null) {
			ArtData art = new ArtData();
			// One row per formation in table order, with nine cells each, all starting at 0.
			formationMatrix = new int[formations.size()][9];
			for (int i = 0; i < formationMatrix.length; i++) {
				art = (ArtData) formations.elementAt(i);
				// Only the lowest five decimal digits of slots are read, and digit d marks index d
				// - 1. For slots 13579 these five lines set cells 0, 2, 4, 6 and 8, and a repeated
				// digit marks the same cell again. Each of the five digits must be 1 to 9 to give
				// an index from 0 to 8.
				formationMatrix[i][art.slots / 10000 % 10 - 1] = 1;
				formationMatrix[i][art.slots / 1000 % 10 - 1] = 1;
				formationMatrix[i][art.slots / 100 % 10 - 1] = 1;
				formationMatrix[i][art.slots / 10 % 10 - 1] = 1;
				formationMatrix[i][art.slots % 10 - 1] = 1;
			}
		}
	}

	// 释放阵法表对象
	public static void releaseFormations() {
		if (TableCache.formations != null) {
			TableCache.formations.removeAllElements();
			TableCache.formations = null;
			Logger.logMessage("[--xml释放--]阵法表");
		}
	}

	// 加载头盔表对象
	public static void loadHelmets() {
		if (TableCache.helmets == null) {
			TableCache.helmets = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.helmets = loader.loadArmors();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]头盔表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放头盔表对象
	public static void releaseHelmets() {
		if (TableCache.helmets != null) {
			TableCache.helmets.removeAllElements();
			TableCache.helmets = null;
			Logger.logMessage("[--xml释放--]头盔表");
		}
	}

	// 加载坐骑表对象
	public static void loadMounts() {
		if (TableCache.mounts == null) {
			TableCache.mounts = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.mounts = loader.loadHorses();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]坐骑表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放坐骑表对象
	public static void releaseMounts() {
		if (TableCache.mounts != null) {
			TableCache.mounts.removeAllElements();
			TableCache.mounts = null;
			Logger.logMessage("[--xml释放--]坐骑表");
		}
	}

	// 加载物理武器表对象
	public static void loadPhysicalWeapons() {
		if (TableCache.physicalWeapons == null) {
			TableCache.physicalWeapons = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.physicalWeapons = loader.loadPhysicalWeapons();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]物理武器表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放物理武器表对象
	public static void releasePhysicalWeapons() {
		if (TableCache.physicalWeapons != null) {
			TableCache.physicalWeapons.removeAllElements();
			TableCache.physicalWeapons = null;
			Logger.logMessage("[--xml释放--]物理武器表");
		}
	}

	// 加载法术武器表对象
	public static void loadMagicWeapons() {
		if (TableCache.magicWeapons == null) {
			TableCache.magicWeapons = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.magicWeapons = loader.loadMagicWeapons();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]法术武器表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放法术武器表对象
	public static void releaseMagicWeapons() {
		if (TableCache.magicWeapons != null) {
			TableCache.magicWeapons.removeAllElements();
			TableCache.magicWeapons = null;
			Logger.logMessage("[--xml释放--]法术武器表");
		}
	}

	// 加载开方表对象
	public static void loadRootTable() {
		// Like most tables here, rootTable has no derived array; only formations and items trigger
		// extra building after load.
		if (TableCache.rootTable == null) {
			TableCache.rootTable = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.rootTable = loader.loadRoots();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]开方表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放开方表对象
	public static void releaseRootTable() {
		if (TableCache.rootTable != null) {
			TableCache.rootTable.removeAllElements();
			TableCache.rootTable = null;
			Logger.logMessage("[--xml释放--]开方表");
		}
	}

	// 加载道具表对象
	public static void loadItems() {
		if (TableCache.items == null) {
			TableCache.items = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.items = loader.loadItems();
				// Built right after items is assigned because it reads items; it is skipped when
				// loadItems throws.
				TableCache.buildItemCumulative();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]道具表报错!!!");
				e.printStackTrace();
			}
		}
	}

	public static void buildItemCumulative() {
		// Runs only while itemCumulative is null, so the array keeps the length and sums from its
		// first build.
		if (itemCumulative == null) {
			// Same length as items, so index i lines up with item i.
			itemCumulative = new int[items.size()];
			int temp = 0;
			for (int i = 0; i < items.size(); i++) {
				// Running sum of weights: weights 5, 3, 2 give 5, 8, 10, so the last entry is the
				// total weight of all items.
				temp += ((Item) TableCache.items.elementAt(i)).weight;
				itemCumulative[i] = temp;
			}
		}
	}

	// 释放道具表对象
	public static void releaseItems() {
		if (TableCache.items != null) {
			TableCache.items.removeAllElements();
			TableCache.items = null;
			Logger.logMessage("[--xml释放--]道具表");
		}
	}

	// 加载竞技场表对象
	public static void loadArena() {
		// Same lazy pattern as loadTasks. A null field means a fresh read. A non-null field means
		// no work, and that includes an empty Vector left by a failed read.
		if (TableCache.arena == null) {
			TableCache.arena = new Vector();
			TableLoader loader = new TableLoader();
			try {
				TableCache.arena = loader.loadArenas();
			} catch (TableLoadException e) {
				Logger.logMessage("[--xml读表--]竞技场表报错!!!");
				e.printStackTrace();
			}
		}
	}

	// 释放竞技场表对象
	public static void releaseArena() {
		// The null check makes releasing an already released or never loaded table a no-op, with
		// nothing logged.
		if (TableCache.arena != null) {
			TableCache.arena.removeAllElements();
			TableCache.arena = null;
			Logger.logMessage("[--xml释放--]竞技场表");
		}
	}

}
