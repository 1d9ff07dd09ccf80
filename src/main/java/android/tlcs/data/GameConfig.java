/*
 * Holds battle, stage and arena settings as static fields shared by every caller in the process,
 * so a value set before a fight is what later readers see until something overwrites it. The
 * arrays map 1-based ids to rewards and asset names by subtracting one. For example, heroId 1
 * loads /role/player/zhende.role, enemyId 10 loads /role/enemy/hfmy_blys_1280.role, and skillId 3
 * on a hero's target loads /role/skill/skill3_1.role.
 */
package android.tlcs.data;

/**
 * Shared battle and stage settings held in static fields, plus the asset-name tables. Chapter and
 * stage are 1-based (1..5; stage 5 is the boss stage). battleType is 0 normal, 1 elite, 2 boss.
 */
public class GameConfig {
	// stage / map selection
	public static int chapter = 1;
	public static int stage = 1;
	public static int battleType = 0;
	/**
	 * battleLevel and savedBattleLevel are independent, so writing one does not copy into the
	 * other.
	 */
	public static int battleLevel = 0;
	public static int savedBattleLevel = 0;
	/**
	 * Sized 5 by 5 to match five chapters and five stages, with every cell starting at 0.
	 */
	public static int[][] stageFlags = new int[5][5];

	// battle flow
	public static boolean arenaMode = false;
	/**
	 * victory and defeat are separate flags, both false at start, so setting one does not clear
	 * the other.
	 */
	public static boolean victory = false;
	public static boolean defeat = false;
	public static boolean fastMode = false;
	public static boolean formationReady = false;
	public static boolean ready = false;
	/**
	 * heroNames, heroResults and battleRecords each have five entries, and heroResults and
	 * battleRecords hold three ints per entry.
	 */
	public static String[] heroNames = new String[5];
	public static int[][] heroResults = new int[5][3];
	public static int[][] battleRecords = new int[5][3];
	public static int battleRecordCount = 0;
	public static int goldGained = 0;
	public static String droppedItemName = "";
	/** Experience and gold won per battle, indexed by chapter - 1. */
	public static int[] expRewards = { 100, 160, 240, 340, 460 };
	/**
	 * Chapter 3 gives goldRewards[2] = 500 gold with expRewards[2] = 240 experience. A chapter of
	 * 0 or 6 would index past either end of both arrays.
	 */
	public static int[] goldRewards = { 200, 350, 500, 700, 900 };
	/** Whole-number boss health factor, indexed by stage - 1 (only the boss stage 5 uses it). */
	public static int[] bossHpMultiplier = { 1, 1, 1, 1, 3 };

	// arena / honour
	public static int challengeLevel = 1;
	/**
	 * The rival fields describe the arena opponent and are independent of the player's
	 * challengeLevel and formationId.
	 */
	public static int rivalChallengeLevel = 1;
	public static int challengeFactor = 0;
	public static int rivalFormationLevel = 0;
	public static int rivalFormationId = 0;
	public static int rivalLeaderId = 0;
	public static int honorChange = 0;
	public static int rivalLevel = 0;
	public static int rivalRatio = 0;
	public static int maxTavernLevel = 0;
	public static int leadId = 0;
	/** Formation (1..8) of the opposing side, monsters or arena rival; 0 = none. */
	public static int formationId = 0;

	// asset names
	/** Hero role files "/role/player/" + roleNames[heroId - 1] + ".role". */
	public static String[] roleNames = {
			"zhende", "fuleiya", "yanuxi", "tangjikede", "kaisa", "arunsi",
			"meiling", "bosaidong", "luoji", "lilisi", "atala", "suoluomen",
			"puluomi", "qiubite", "luyi", "yadianna", "pujing", "yasewang" };
	/**
	 * Monster role files "/role/enemy/" + monsterFiles[enemyId - 1] + "_1280.role". Ten monsters per
	 * chapter; the last of each ten is the chapter boss.
	 */
	public static String[] monsterFiles = {
			"monster01", "monster02", "monster03", "monster04", "monster05", "monster06", "monster07", "monster08", "monster09", "hfmy_blys",
			"monster11", "monster12", "monster13", "monster14", "monster15", "monster16", "monster17", "monster18", "monster19", "jrsm_js",
			"monster21", "monster22", "monster23", "monster24", "monster25", "monster26", "monster27", "monster28", "monster29", "hazz_hdl",
			"monster31", "monster32", "monster33", "monster34", "monster35", "monster36", "monster37", "monster38", "monster39", "bfsm_sks",
			"monster41", "monster42", "monster43", "monster44", "monster45", "monster46", "monster47", "monster48", "monster49", "dysy_ankxy" };
	/**
	 * Skill effect roles by skillId - 1: "/role/skill/" + name + "1.role" on heroes' targets and
	 * name + "2.role" on monsters' targets.
	 */
	public static String[] skillEffectNames = {
			"skill1_", "skill2_", "skill3_", "skill4_", "skill5_", "skill6_", "skill7_", "skill8_", "skill9_",
			"skill10_", "skill11_", "skill12_", "skill13_", "skill14_", "skill15_", "skill16_", "skill17_",
			"skill18_", "skill19_", "skill20_", "skill21_", "skill22_", "skill23_", "skill24_", "skill25_" };
	public static int roleBase = 1;
}
