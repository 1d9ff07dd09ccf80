/*
 * Holds one star-rank row as plain public fields with no logic, and stores every value exactly as
 * given with no range checks. Each column has several setter and getter names bound to one field,
 * so a value set under one name reads back under all the others, and the last write wins.
 */
package android.tlcs.data;

/**
 * One row of xml/starlevel.xml, a star rank (ids 1..13). Columns: id, star count (in tenths of
 * a drawn star), stat coefficient (tenths), health per level, recruit weight, colour (0xRRGGBB).
 * The screens copy rows under their own names for the same columns.
 */
public class ArmorData {
	public int id;
	/**
	 * Tenths of a drawn star, so 35 shows as three and a half stars. setLevel writes this field
	 * too, and getCount and getLevel read it.
	 */
	public int starCount;
	/** Base stats are multiplied by coefficient / 10. */
	public int coefficient;
	/**
	 * setHpPerLevel, setBonus, setPrice and setCost all write this one field, and five getters
	 * return it unchanged.
	 */
	public int hpPerLevel;
	/**
	 * Recruit weight. setLevelLimit, setTitle and setDefense also write it, and their matching
	 * getters return it.
	 */
	public int weight;
	/**
	 * Packed 0xRRGGBB with no alpha byte, so 0x00FF00 is pure green. setBaseColor, setRange and
	 * setTextColor store into it as well.
	 */
	public int color;
	/** The table has no name column, so this stays null. */
	public String name;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public void setLevel(int starCount) {
		this.starCount = starCount;
	}

	public int getStarCount() {
		return starCount;
	}

	public int getCount() {
		return starCount;
	}

	public int getLevel() {
		return starCount;
	}

	public void setCoefficient(int coefficient) {
		this.coefficient = coefficient;
	}

	/**
	 * setRankFactor, setRate and setAttack all write coefficient. With a coefficient of 15, a base
	 * stat of 200 becomes 200 × 15 / 10 = 300 whichever name set it.
	 */
	public void setRankFactor(int coefficient) {
		this.coefficient = coefficient;
	}

	public void setRate(int coefficient) {
		this.coefficient = coefficient;
	}

	public void setAttack(int coefficient) {
		this.coefficient = coefficient;
	}

	public int getCoefficient() {
		return coefficient;
	}

	public int getRankFactor() {
		return coefficient;
	}

	public int getRate() {
		return coefficient;
	}

	public int getAttack() {
		return coefficient;
	}

	public void setHpPerLevel(int hpPerLevel) {
		this.hpPerLevel = hpPerLevel;
	}

	public void setBonus(int hpPerLevel) {
		this.hpPerLevel = hpPerLevel;
	}

	public void setPrice(int hpPerLevel) {
		this.hpPerLevel = hpPerLevel;
	}

	public void setCost(int hpPerLevel) {
		this.hpPerLevel = hpPerLevel;
	}

	public int getHpPerLevel() {
		return hpPerLevel;
	}

	public int getBonusHp() {
		return hpPerLevel;
	}

	public int getBonus() {
		return hpPerLevel;
	}

	public int getPrice() {
		return hpPerLevel;
	}

	public int getCost() {
		return hpPerLevel;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setLevelLimit(int weight) {
		this.weight = weight;
	}

	public void setTitle(int weight) {
		this.weight = weight;
	}

	public void setDefense(int weight) {
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}

	public int getLevelLimit() {
		return weight;
	}

	public int getTitle() {
		return weight;
	}

	public int getDefense() {
		return weight;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setBaseColor(int color) {
		this.color = color;
	}

	public void setRange(int color) {
		this.color = color;
	}

	public void setTextColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public int getBaseColor() {
		return color;
	}

	public int getRange() {
		return color;
	}

	public int getTextColor() {
		return color;
	}

	public String getName() {
		return name;
	}
}
