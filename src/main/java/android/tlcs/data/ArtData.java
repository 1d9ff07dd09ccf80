/*
 * Holds one formation row as public fields and stores values unchecked. Several setter names share
 * each field, so the last setter called wins.
 */
package android.tlcs.data;

/**
 * One row of xml/embattle.xml, a formation (ids 1..8). Columns: id, name, slots (five digits
 * 1..9, the grid cells heroes may stand on), bonus per level (per mille), bonus type (1 hp, 2 physical
 * attack, 3 physical defence, 4 magic attack, 5 magic defence, 6 hit, 7 crit, 8 agility), effect name.
 * The screens copy rows under their own names for the same columns.
 */
public class ArtData {
	public int id;
	public String name;
	/**
	 * Five digits, one grid cell each, so 13579 marks cells 1, 3, 5, 7 and 9. setSlots, setIconId
	 * and setX write it, and only getIconId and getX read it.
	 */
	public int slots;
	/**
	 * Per mille per level, so 20 means 2% of the chosen stat for each formation level. setY writes
	 * it too, and getBonusValue, getBonus and getY return it.
	 */
	public int ratePerLevel;
	/**
	 * setType and setWidth store into this field as well, and getType and getWidth read it back.
	 */
	public int bonusType;
	/**
	 * Text column. setHeight and getHeight also write and read this String.
	 */
	public String effectName;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setText(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return name;
	}

	public void setSlots(int slots) {
		this.slots = slots;
	}

	public void setIconId(int slots) {
		this.slots = slots;
	}

	public void setX(int slots) {
		this.slots = slots;
	}

	public int getIconId() {
		return slots;
	}

	public int getX() {
		return slots;
	}

	public void setRatePerLevel(int ratePerLevel) {
		this.ratePerLevel = ratePerLevel;
	}

	public void setY(int ratePerLevel) {
		this.ratePerLevel = ratePerLevel;
	}

	public int getRatePerLevel() {
		return ratePerLevel;
	}

	public int getBonusValue() {
		return ratePerLevel;
	}

	public int getBonus() {
		return ratePerLevel;
	}

	public int getY() {
		return ratePerLevel;
	}

	public void setBonusType(int bonusType) {
		this.bonusType = bonusType;
	}

	public void setType(int bonusType) {
		this.bonusType = bonusType;
	}

	public void setWidth(int bonusType) {
		this.bonusType = bonusType;
	}

	public int getBonusType() {
		return bonusType;
	}

	public int getType() {
		return bonusType;
	}

	public int getWidth() {
		return bonusType;
	}

	public void setEffectName(String effectName) {
		this.effectName = effectName;
	}

	public void setHeight(String effectName) {
		this.effectName = effectName;
	}

	public String getEffectName() {
		return effectName;
	}

	public String getHeight() {
		return effectName;
	}
}
