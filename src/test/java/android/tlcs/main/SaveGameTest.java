/*
 * Checks GameView.saveGameData against a fresh start. Every saved GameState field is given
 * distinct numbers, saved, and overwritten with other numbers. A new GameDriver then loads the
 * save on its way to the title, and the state must match. keep and restore take deep copies of the
 * 21 fields, so the numbering does not leak into the other tests in the JVM.
 */
package android.tlcs.main;

import static org.junit.Assert.assertArrayEquals;

import android.tlcs.data.GameState;
import android.tlcs.render.Utils;

import java.lang.reflect.Array;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {
	/** The 21 fields GameView.saveGameData writes, in its order. */
	static final String[] FIELDS = { "firstLoginTime", "timeStamps", "affection", "coins", "teachingIds", "honor",
			"winRates", "levelInfo", "towerFloor", "formation", "formationLevels", "heroInfo", "buildingLevels", "props",
			"taskInfo", "techTeamInfo", "techRoleInfo", "plotInfo", "buildTimes", "cooldownTimes", "remainingCounts" };

	Object[] kept;

	@Before
	public void keep() throws Exception {
		kept = state();
	}

	@After
	public void restore() throws Exception {
		for (int i = 0; i < FIELDS.length; i++)
			GameState.class.getField(FIELDS[i]).set(null, copy(kept[i]));
	}

	/**
	 * Deep-copies arrays of any nesting and element type by reflection. Non-arrays, such as boxed
	 * numbers, are returned as they are.
	 */
	static Object copy(Object v) {
		if (!v.getClass().isArray())
			return v;
		Object c = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
		for (int i = 0; i < Array.getLength(v); i++)
			Array.set(c, i, copy(Array.get(v, i)));
		return c;
	}

	static Object[] state() throws Exception {
		Object[] s = new Object[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++)
			s[i] = copy(GameState.class.getField(FIELDS[i]).get(null));
		return s;
	}

	/** Gives every number in the saved fields its own value, counting up from n. */
	static int number(Object a, int n) {
		for (int i = 0; i < Array.getLength(a); i++)
			if (Array.get(a, i).getClass().isArray())
				n = number(Array.get(a, i), n);
			else
				Array.set(a, i, n++);
		return n;
	}

	/**
	 * Scalar fields take setInt and array fields are numbered in place. Starting from 100000 keeps
	 * the overwrite distinct from the values starting at 1.
	 */
	static int number(int n) throws Exception {
		for (String f : FIELDS)
			if (GameState.class.getField(f).getType().isArray())
				n = number(GameState.class.getField(f).get(null), n);
			else
				GameState.class.getField(f).setInt(null, n++);
		return n;
	}

	/**
	 * The date as year*10000 + month*100 + day; for example, month 3, day 7 adds 307.
	 * Calendar.MONTH counts from 0, hence the +1.
	 */
	static int today() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	/** Saves, overwrites every field, then starts the game again up to the title; returns the state then. */
	static Object[] saveAndStartAgain() throws Exception {
		// Brings the game up and waits for its first scene's worker before the save is written.
		new GameDriver().settle();
		GameView.saveGameData();
		number(100000);
		// The second start must read the save back; this test treats scene -1 as the title.
		new GameDriver().runTo(-1);
		return state();
	}

	@Test
	public void allFieldsComeBackOnTheNextStart() throws Exception {
		number(1);
		// Stamped with today, so the load sees a same-day save and the expected state needs no
		// change.
		GameState.timeStamps[1] = today();
		Object[] saved = state();
		assertArrayEquals(saved, saveAndStartAgain());
	}

	@Test
	public void aSaveFromAnEarlierDayResetsTheDailyCounts() throws Exception {
		number(1);
		Object[] expected = state();
		((long[]) expected[1])[1] = today();
		expected[20] = new int[] { 10, 4 };
		assertArrayEquals(expected, saveAndStartAgain());
	}

	@Test
	public void aRecordOfSeparatorsOnlySplitsIntoEmptyFields() {
		// A lone separator gives two empty strings, not an empty array.
		assertArrayEquals(new String[] { "", "" }, Utils.splitString(";", ";"));
	}
}
