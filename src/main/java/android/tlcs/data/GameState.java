/*
 * Holds the game's state as public static fields that any code can read or overwrite directly. A
 * static initializer fills in the defaults when the class first loads. dumpState walks every field
 * in declaration order and writes a labelled block for each through Logger, so the current values
 * can be inspected.
 */
package android.tlcs.data;

import android.tlcs.log.Logger;

public class GameState {
	public static int firstLoginTime = 0;
	public static long[] timeStamps = new long[2];
	public static int affection = 0;
	public static int coins = 0;
	/**
	 * Index 0 stays 0, while indexes 1 and 2 are set to -1 in the static block.
	 */
	public static int[] teachingIds = new int[3];
	public static int honor;
	public static int[] winRates = new int[2];
	/**
	 * Jagged: the outer array has 5 rows, each allocated below as 5 ints; dumpState reads every
	 * row, so a row left null would throw NullPointerException there.
	 */
	public static int[][] levelInfo = new int[5][];
	public static int[] towerFloor = new int[1];
	public static int[] formation = new int[2];
	public static int[] formationLevels = new int[8];
	/**
	 * 18 rows of 14 ints each; only row 3 gets nonzero starting values.
	 */
	public static int[][] heroInfo = new int[18][];
	public static int[] buildingLevels = new int[5];
	public static int[] props = new int[25];
	public static int[][] taskInfo = new int[4][];
	public static int[][] techTeamInfo = new int[5][5];
	/**
	 * Allocated in full as 5 by 5 by 11, so unlike levelInfo, heroInfo and taskInfo it needs no
	 * per-row setup.
	 */
	public static int[][][] techRoleInfo = new int[5][5][11];
	public static int[] plotInfo = new int[6];
	public static long[] buildTimes = new long[5];
	public static long[] cooldownTimes = new long[2];
	public static int[] remainingCounts = new int[2];

	static {
		// Runs once when the class loads, so the rows of the jagged arrays exist before any other
		// use of the class.
		teachingIds[1] = -1;
		teachingIds[2] = -1;
		levelInfo[0] = new int[5];
		// Row 0 starts with its first entry at 1; every other level entry starts at 0.
		levelInfo[0][0] = 1;
		levelInfo[1] = new int[5];
		levelInfo[2] = new int[5];
		levelInfo[3] = new int[5];
		levelInfo[4] = new int[5];
		formation[0] = 1;
		formation[1] = 4;
		// The chained assignment sets all eight formation levels to 1.
		formationLevels[0] = formationLevels[1] = formationLevels[2] = formationLevels[3] = formationLevels[4] = formationLevels[5] = formationLevels[6] = formationLevels[7] = 1;
		heroInfo[0] = new int[14];
		heroInfo[1] = new int[14];
		heroInfo[2] = new int[14];
		heroInfo[3] = new int[14];
		// Row 3 is the only hero with preset values: 1, 1, 72, 66, 18, 24 and 5 in columns 0 to 6,
		// with columns 7 to 13 left at 0.
		heroInfo[3][0] = 1;
		heroInfo[3][1] = 1;
		heroInfo[3][2] = 72;
		heroInfo[3][3] = 66;
		heroInfo[3][4] = 18;
		heroInfo[3][5] = 24;
		heroInfo[3][6] = 5;
		heroInfo[4] = new int[14];
		heroInfo[5] = new int[14];
		heroInfo[6] = new int[14];
		heroInfo[7] = new int[14];
		heroInfo[8] = new int[14];
		heroInfo[9] = new int[14];
		heroInfo[10] = new int[14];
		heroInfo[11] = new int[14];
		heroInfo[12] = new int[14];
		heroInfo[13] = new int[14];
		heroInfo[14] = new int[14];
		heroInfo[15] = new int[14];
		heroInfo[16] = new int[14];
		heroInfo[17] = new int[14];
		buildingLevels[0] = buildingLevels[1] = buildingLevels[2] = buildingLevels[3] = buildingLevels[4] = 1;
		taskInfo[0] = new int[3];
		taskInfo[1] = new int[3];
		taskInfo[2] = new int[3];
		taskInfo[3] = new int[3];
		remainingCounts[0] = 10;
		remainingCounts[1] = 4;
	}
	
	/**
	 * Prints each field under a label, with every value followed by a comma, so timeStamps prints
	 * as "0,0," before it is set. Nested arrays get a numbered header per row, and techRoleInfo
	 * gets one per group and per entry. Every row of levelInfo, heroInfo and taskInfo must be
	 * non-null.
	 */
	public static void dumpState() {
		Logger.logMessage("首次登录:" + firstLoginTime);
		Logger.logMessage("时间:");
		for (int i = 0; i < timeStamps.length; ++i) {
			Logger.printInline(timeStamps[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("爱豆:" + affection);
		Logger.logMessage("金币:" + coins);
		Logger.logMessage("教学:");
		for (int i = 0; i < teachingIds.length; ++i) {
			Logger.printInline(teachingIds[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("荣誉:" + honor);
		Logger.logMessage("胜率:");
		for (int i = 0; i < winRates.length; ++i) {
			Logger.printInline(winRates[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("关卡信息:");
		for (int i = 0; i < levelInfo.length; ++i) {
			Logger.logMessage("第" + i + "条:");
			for (int j = 0; j < levelInfo[i].length; ++j) {
				Logger.printInline(levelInfo[i][j] + ",");
			}
			Logger.logMessage("");
		}
		Logger.logMessage("");
		// Only the single element of towerFloor is printed.
		Logger.logMessage("通天塔:" + towerFloor[0]);
		Logger.logMessage("当前阵法:");
		for (int i = 0; i < formation.length; ++i) {
			Logger.printInline(formation[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("阵法等级:");
		for (int i = 0; i < formationLevels.length; ++i) {
			Logger.printInline(formationLevels[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("英雄信息:");
		for (int i = 0; i < heroInfo.length; ++i) {
			Logger.logMessage("第" + i + "个英雄:");
			for (int j = 0; j < heroInfo[i].length; ++j) {
				Logger.printInline(heroInfo[i][j] + ",");
			}
			Logger.logMessage("");
		}
		Logger.logMessage("");
		Logger.logMessage("建筑物等级:");
		for (int i = 0; i < buildingLevels.length; ++i) {
			Logger.printInline(buildingLevels[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("道具:");
		for (int i = 0; i < props.length; ++i) {
			Logger.printInline(props[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("任务信息:");
		for (int i = 0; i < taskInfo.length; ++i) {
			Logger.logMessage("第" + i + "个任务:");
			for (int j = 0; j < taskInfo[i].length; ++j) {
				Logger.printInline(taskInfo[i][j] + ",");
			}
			Logger.logMessage("");
		}
		Logger.logMessage("");
		Logger.logMessage("竞技场队伍信息:");
		for (int i = 0; i < techTeamInfo.length; ++i) {
			Logger.logMessage("第" + i + "条:");
			for (int j = 0; j < techTeamInfo[i].length; ++j) {
				Logger.printInline(techTeamInfo[i][j] + ",");
			}
			Logger.logMessage("");
		}
		Logger.logMessage("");
		Logger.logMessage("竞技场角色信息:");
		// Three levels deep: 5 groups of 5 entries, each printing 11 values, for 275 values in
		// total.
		for (int i = 0; i < techRoleInfo.length; ++i) {
			Logger.logMessage("第" + i + "组:");
			for (int j = 0; j < techRoleInfo[i].length; ++j) {
				Logger.logMessage("--第" + j + "个竞技角色信息--");
				for (int k = 0; k < techRoleInfo[i][j].length; ++k) {
					Logger.printInline(techRoleInfo[i][j][k] + ",");
				}
				Logger.logMessage("");
			}
			Logger.logMessage("");
		}
		Logger.logMessage("");
		Logger.logMessage("剧情信息:");
		for (int i = 0; i < plotInfo.length; ++i) {
			Logger.printInline(plotInfo[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("建造时间:");
		for (int i = 0; i < buildTimes.length; ++i) {
			Logger.printInline(buildTimes[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("冷却时间:");
		for (int i = 0; i < cooldownTimes.length; ++i) {
			Logger.printInline(cooldownTimes[i] + ",");
		}
		Logger.logMessage("");
		Logger.logMessage("剩余次数:");
		for (int i = 0; i < remainingCounts.length; ++i) {
			Logger.printInline(remainingCounts[i] + ",");
		}
		Logger.logMessage("");
	}
}
