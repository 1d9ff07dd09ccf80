/*
 * Holds one armour tier's stats as public fields, with setters for the table reader and getters
 * for its users. Each stat also has a second getter under another name that returns the same
 * field.
 */
package android.tlcs.data;

/**
 * One row of xml/armor.xml, an armour tier (row = armour level / 10). Columns: id, name, health,
 * health per level, physical defence and its growth per level, magic defence and its growth, quality.
 */
public class Armor {
	public int id;
	public String name;
	public int hp;
	public int hpPerLevel;
	public int physicalDefense;
	public int physicalDefensePerLevel;
	public int magicDefense;
	public int magicDefensePerLevel;
	public int quality;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the id, the same value as getId.
	 */
	public int getType() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getHp() {
		return hp;
	}

	/**
	 * Returns hp, the same value as getHp.
	 */
	public int getBaseAttack() {
		return hp;
	}

	public void setHpPerLevel(int hpPerLevel) {
		this.hpPerLevel = hpPerLevel;
	}

	public int getHpPerLevel() {
		return hpPerLevel;
	}

	/**
	 * Returns hpPerLevel, the same value as getHpPerLevel.
	 */
	public int getAttackGrowth() {
		return hpPerLevel;
	}

	public void setPhysicalDefense(int physicalDefense) {
		this.physicalDefense = physicalDefense;
	}

	public int getPhysicalDefense() {
		return physicalDefense;
	}

	/**
	 * Returns physicalDefense, the same value as getPhysicalDefense.
	 */
	public int getBaseDef() {
		return physicalDefense;
	}

	public void setPhysicalDefensePerLevel(int physicalDefensePerLevel) {
		this.physicalDefensePerLevel = physicalDefensePerLevel;
	}

	public int getPhysicalDefensePerLevel() {
		return physicalDefensePerLevel;
	}

	/**
	 * Returns physicalDefensePerLevel.
	 */
	public int getDefGrowth() {
		return physicalDefensePerLevel;
	}

	public void setMagicDefense(int magicDefense) {
		this.magicDefense = magicDefense;
	}

	public int getMagicDefense() {
		return magicDefense;
	}

	/**
	 * Returns magicDefense, the same value as getMagicDefense.
	 */
	public int getBaseSpeed() {
		return magicDefense;
	}

	public void setMagicDefensePerLevel(int magicDefensePerLevel) {
		this.magicDefensePerLevel = magicDefensePerLevel;
	}

	public int getMagicDefensePerLevel() {
		return magicDefensePerLevel;
	}

	/**
	 * Returns magicDefensePerLevel.
	 */
	public int getSpeedGrowth() {
		return magicDefensePerLevel;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQuality() {
		return quality;
	}

	/**
	 * Returns quality, the same value as getQuality.
	 */
	public int getSpecial() {
		return quality;
	}
}
