/*
 * Holds one skill row as public fields, each with a setter and a getter, so the row can be filled
 * column by column and read either through getters or directly. No setter checks or converts its
 * value, so ranges such as the tenths-based damage ratio are whatever the row holds.
 */
package android.tlcs.data;

/**
 * One row of xml/skill.xml, a skill (row = skill id - 1). Columns: id, name, kind (1 = rage
 * skill), forced attack, hit rate, crit rate, damage ratio (tenths), target kind, extra status
 * (1 invincible, 2 stun, 3 silence, 4 magic vulnerability, 5 slow...), its hit rate, its turns, text.
 */
public class JobData {
	public int id;
	public String name;
	public int skillType;
	public int forcedAttack;
	public int hitRate;
	public int critRate;
	/**
	 * In tenths, so a stored 15 stands for 1.5 times.
	 */
	public int damageRate;
	public int targetKind;
	public int extraStatus;
	/**
	 * Chance for extraStatus to land, separate from hitRate, which is the skill's own hit chance.
	 */
	public int extraStatusHitRate;
	public int extraStatusTurns;
	public String description;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSkillType(int skillType) {
		this.skillType = skillType;
	}

	/**
	 * Returns skillType, the kind column in which 1 marks a rage skill; there is no getter named
	 * getSkillType.
	 */
	public int getKind() {
		return skillType;
	}

	public void setForcedAttack(int forcedAttack) {
		this.forcedAttack = forcedAttack;
	}

	public int getForcedAttack() {
		return forcedAttack;
	}

	public void setHitRate(int hitRate) {
		this.hitRate = hitRate;
	}

	public int getHitRate() {
		return hitRate;
	}

	public void setCritRate(int critRate) {
		this.critRate = critRate;
	}

	public int getCritRate() {
		return critRate;
	}

	public void setDamageRate(int damageRate) {
		this.damageRate = damageRate;
	}

	public int getDamageRate() {
		return damageRate;
	}

	public void setTargetKind(int targetKind) {
		this.targetKind = targetKind;
	}

	public int getTargetKind() {
		return targetKind;
	}

	public void setExtraStatus(int extraStatus) {
		this.extraStatus = extraStatus;
	}

	public int getExtraStatus() {
		return extraStatus;
	}

	public void setExtraStatusHitRate(int extraStatusHitRate) {
		this.extraStatusHitRate = extraStatusHitRate;
	}

	public int getExtraStatusHitRate() {
		return extraStatusHitRate;
	}

	public void setExtraStatusTurns(int extraStatusTurns) {
		this.extraStatusTurns = extraStatusTurns;
	}

	public int getExtraStatusTurns() {
		return extraStatusTurns;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
