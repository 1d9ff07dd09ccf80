/*
 * Holds one mount-tier row. getType returns id, getBaseDef returns agility, getDefGrowth returns
 * agilityPerLevel and getSpecial returns quality, so each getter pair reads one field.
 */
package android.tlcs.data;

/**
 * One row of xml/horse.xml, a mount tier (row = mount level / 10). Columns: id, name, agility,
 * agility per level, quality.
 */
public class HelmetData {
	public int id;
	public String name;
	public int agility;
	/**
	 * By the row rule, mount levels 10 to 19 share one row, because 15 / 10 and 19 / 10 are both 1
	 * in integer division.
	 */
	public int agilityPerLevel;
	public int quality;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAgility(int agility) {
		this.agility = agility;
	}

	public int getAgility() {
		return agility;
	}

	public int getBaseDef() {
		return agility;
	}

	public void setAgilityPerLevel(int agilityPerLevel) {
		this.agilityPerLevel = agilityPerLevel;
	}

	public int getAgilityPerLevel() {
		return agilityPerLevel;
	}

	public int getDefGrowth() {
		return agilityPerLevel;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQuality() {
		return quality;
	}

	public int getSpecial() {
		return quality;
	}
}
