/*
 * Holds one mission row as public fields with setter and getter pairs: its id and text, its place
 * on the quest board, and its rewards of experience, coins and gems. Every value is stored as
 * given, with no range check.
 */
package android.tlcs.data;

/**
 * One row of xml/mission.xml. Missions come in groups of four: id n belongs to group
 * (n - 1) / 4 and is done after (n - 1) % 4 + 1 steps of that group.
 */
public class Mission {
	/**
	 * Group and step both come from id; for example, id 7 gives group (7 - 1) / 4 = 1 and step (7
	 * - 1) % 4 + 1 = 3.
	 */
	public int id;
	public int type;
	public String name;
	public String description;
	/** Stars shown on the quest board, 1..5. */
	public int difficulty;
	/** Pick weight within the group. */
	public int weight;
	public int exp;
	public int coins;
	/** 1 cracked or 2 whole gem. */
	public int gemType;
	/**
	 * Number of gems of the kind named by gemType.
	 */
	public int gemCount;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getExp() {
		return exp;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getCoins() {
		return coins;
	}

	public void setGemType(int gemType) {
		this.gemType = gemType;
	}

	public int getGemType() {
		return gemType;
	}

	public void setGemCount(int gemCount) {
		this.gemCount = gemCount;
	}

	public int getGemCount() {
		return gemCount;
	}
}
