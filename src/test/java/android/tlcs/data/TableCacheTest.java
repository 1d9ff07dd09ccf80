/*
 * Loads every TableCache table in one pass against a Robolectric activity, then checks sizes and
 * cross-references against the GameState and GameConfig arrays that index them. A table that falls
 * out of step with those arrays fails here, not at an index lookup during play.
 */
package android.tlcs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.tlcs.main.TLCSActivity;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every table under assets/xml loads through TableCache with the rows the screens and battles index. */
@RunWith(RobolectricTestRunner.class)
public class TableCacheTest {

	@Test
	public void everyTableLoadsWithTheRowsTheGameIndexes() {
		// The activity is built without lifecycle calls and stored in the static instance before
		// any loader runs.
		TLCSActivity.instance = Robolectric.buildActivity(TLCSActivity.class).get();
		TableCache.loadHeroes();
		TableCache.loadMonsters();
		TableCache.loadSkills();
		TableCache.loadStarRanks();
		TableCache.loadFormations();
		TableCache.loadHelmets();
		TableCache.loadMounts();
		TableCache.loadPhysicalWeapons();
		TableCache.loadMagicWeapons();
		TableCache.loadItems();
		TableCache.loadArena();
		TableCache.loadTasks();
		TableCache.loadRootTable();
		TableCache.loadGeneralChests();
		TableCache.loadShopChests();
		TableCache.loadMazeChests();

		// heroes: one row per GameState.heroInfo row and role file, skills and star ranks by id - 1
		assertEquals(GameState.heroInfo.length, TableCache.heroes.size());
		assertEquals(GameConfig.roleNames.length, TableCache.heroes.size());
		for (int i = 0; i < TableCache.heroes.size(); i++) {
			Hero h = (Hero) TableCache.heroes.elementAt(i);
			assertEquals(i + 1, h.getId());
			// A hero's skillId is one-based: skillId 3 must find the row at index 2, and that
			// row's id must be 3.
			assertEquals(h.skillId, ((JobData) TableCache.skills.elementAt(h.skillId - 1)).getId());
		}
		assertEquals(13, TableCache.starRanks.size());
		assertTrue(TableCache.skills.size() >= 25 && GameConfig.skillEffectNames.length >= TableCache.skills.size());
		// formations 1..8; the starting formation holds the starting hero's cell 5
		assertEquals(GameState.formationLevels.length, TableCache.formations.size());
		// Indexed by formation - 1 and cell - 1, so formation 1 and cell 5, as lineup sets them,
		// read [0][4].
		assertEquals(1, TableCache.formationMatrix[GameState.formation[0] - 1][GameState.heroInfo[3][6] - 1]);
		// items by props index; the last running weight is the drop roll's bound
		assertEquals(GameState.props.length, TableCache.items.size());
		// Only the last running weight is checked; it must be positive to bound a roll.
		assertTrue(TableCache.itemCumulative[TableCache.itemCumulative.length - 1] > 0);
		// equipment tiers 0..6 (levels up to 69)
		assertEquals(7, TableCache.helmets.size());
		assertEquals(7, TableCache.mounts.size());
		assertEquals(7, TableCache.physicalWeapons.size());
		assertEquals(7, TableCache.magicWeapons.size());
		// quest groups of four, the drawn groups 1..size/4 skipping 24 outnumber the four board slots
		assertTrue(TableCache.tasks.size() % 4 == 0 && TableCache.tasks.size() / 4 > GameState.taskInfo.length + 1);
		assertTrue(TableCache.arena.size() > 0 && TableCache.rootTable.size() > GameState.buildingLevels[0]);
		assertTrue(TableCache.generalChests.size() > 0 && TableCache.shopChests.size() > 0 && TableCache.mazeChests.size() > 0);

		// monsters: each chapter fills up to five normal cells, one back-line pick, three elite
		// groups and a boss; every id has a role file
		for (int chapter = 1; chapter <= 5; chapter++) {
			int normals = 0, backline = 0, bosses = 0;
			HashSet<Integer> elites = new HashSet<Integer>();
			for (int i = 0; i < TableCache.monsters.size(); i++) {
				Enemy m = (Enemy) TableCache.monsters.elementAt(i);
				// This id check comes before the chapter filter, so it covers every row.
				assertTrue(m.id <= GameConfig.monsterFiles.length);
				if (m.chapter != chapter) {
					continue;
				}
				if (m.kind == 1) {
					normals++;
					backline += m.role == 2 || m.role == 3 ? 1 : 0;
				} else if (m.kind == 2) {
					// Elites are counted by distinct id, so several rows of one group count once.
					elites.add(m.id);
				} else if (m.kind == 3) {
					bosses++;
				}
			}
			assertTrue("chapter " + chapter, normals >= 5 && backline > 0 && elites.size() >= 3 && bosses > 0);
		}
	}
}
