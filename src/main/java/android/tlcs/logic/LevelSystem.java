/*
 * Pure rules over GameState.heroInfo that keep no state of their own.
 */
package android.tlcs.logic;

import android.tlcs.data.GameState;

/**
 * Hero levelling rules. A hero's level is GameState.heroInfo[i][0] and the experience gathered
 * toward the next level is heroInfo[i][7].
 */
public class LevelSystem {
	/** Experience needed to go from this level to the next, e.g. 600 at level 6. */
	public static int expForLevel(int level) {
		return level * 100;
	}

	/** Turns the hero's stored experience into levels, keeping the remainder. */
	public static void applyLevelUp(int heroIndex) {
		int[] hero = GameState.heroInfo[heroIndex];
		// The loop lets one large gain give several levels. Example: level 2 with 550 spends 200
		// to reach 3 and 300 to reach 4, leaving 50, which is short of the 400 for level 5.
		while (hero[7] >= expForLevel(hero[0])) {
			hero[7] -= expForLevel(hero[0]);
			hero[0]++;
		}
	}
}
