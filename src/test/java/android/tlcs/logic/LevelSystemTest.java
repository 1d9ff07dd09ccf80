/*
 * Checks LevelSystem.applyLevelUp on hero 0, whose column 0 the test treats as the level and
 * column 7 as the experience. Enough experience for levels 1 and 2 plus 50 raises level 1 to 3 and
 * leaves 50, while one point short of level 3's amount changes nothing.
 */
package android.tlcs.logic;

import static org.junit.Assert.assertEquals;

import android.tlcs.data.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSystemTest {

	/** Experience rolls over several levels at once, each level asking for its own amount, and the rest stays. */
	@Test
	public void levelUpSpendsExperienceLevelByLevel() {
		int[] hero = GameState.heroInfo[0];
		hero[0] = 1;
		hero[7] = LevelSystem.expForLevel(1) + LevelSystem.expForLevel(2) + 50;
		LevelSystem.applyLevelUp(0);
		assertEquals(3, hero[0]);
		assertEquals(50, hero[7]);
		hero[7] = LevelSystem.expForLevel(3) - 1;
		LevelSystem.applyLevelUp(0);
		assertEquals(3, hero[0]);
	}
}
