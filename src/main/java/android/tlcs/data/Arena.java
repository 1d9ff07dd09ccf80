/*
 * Holds one arena level's values, which the table reader fills in through the setters.
 */
package android.tlcs.data;

/**
 * One row of xml/arena.xml, one challenge level (row = level - 1).
 */
public class Arena {
	public int id;
	public String name;
	/** Honour needed to pass this level, added to the levels below. */
	public int honorRequired;
	/** Highest hero tavern level a rival of this level fields. */
	public int maxTavernLevel;
	/** Challenge factor of the rival, scales the honour won or lost. */
	public int ratio;
	/** Star rank id (1..13) of the rival heroes. */
	public int level;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHonorRequired(int honorRequired) {
		this.honorRequired = honorRequired;
	}

	public int getHonorRequired() {
		return honorRequired;
	}

	public void setMaxTavernLevel(int maxTavernLevel) {
		this.maxTavernLevel = maxTavernLevel;
	}

	public int getMaxTavernLevel() {
		return maxTavernLevel;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public int getRatio() {
		return ratio;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
