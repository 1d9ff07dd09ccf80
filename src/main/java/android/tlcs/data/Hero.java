/*
 * Carries a hero's table row, its equipment and star data, and its per-fight state as public
 * fields. Setters, and sometimes getters, store and return values unchanged, with no range checks.
 * Several table columns have two setter names and two getter names bound to one field, so a value
 * written under either name reads back under both and the later write wins. Fields after
 * description start at zero, false or null and hold only what callers set; many have no getter, so
 * callers read the public field.
 */
package android.tlcs.data;

/**
 * A hero: one row of xml/hero.xml (the first eleven fields, in column order: id, name, base
 * health, physical attack, magic attack and agility, job 1..4, attack type 1 physical or 2 magic,
 * skill id, tavern level, description), and also the battle stats of a hero in a fight and the
 * copies the screens make of a row. Growth, category, role type and model id are other screens'
 * names for the stat, job, attack type and tavern level columns.
 */
public class Hero {
	public int id;
	public String name;
	/**
	 * The base fields are table values. hp, physicalAttack, magicAttack and agility further down
	 * are separate fields that these setters never fill.
	 */
	public int baseHp;
	public int basePhysicalAttack;
	public int baseMagicAttack;
	public int baseAgility;
	/** 1..4; 2 and 3 stand in the back line. */
	public int job;
	/** 1 physical, 2 magic. */
	public int attackType;
	/**
	 * Skill id column. skill, hitSkillId and the other skill fields below are separate, and
	 * setSkillId writes none of them.
	 */
	public int skillId;
	/**
	 * Tavern level column, also written by setModelId and read by getModelId.
	 */
	public int tavernLevel;
	/**
	 * description and intro are separate Strings, both null until set.
	 */
	public String description;

	/**
	 * Per-fight and per-screen state starts here. Nothing in this class resets these fields, so a
	 * reused Hero keeps earlier values until each one is set again.
	 */
	public int actionType;
	public int agility;
	/**
	 * attack and baseAttack are independent of physicalAttack and basePhysicalAttack, since each
	 * name has its own field.
	 */
	public int attack;
	public boolean attacking;
	public boolean bannerShown;
	public int baseAttack;
	public int baseMagic;
	public int bonusHp;
	/**
	 * Separate from starCoefficient and rankFactor, so setCoefficient writes only this field.
	 */
	public int coefficient;
	/**
	 * color, nameColor and starColor are separate ints, and setColor writes only color.
	 */
	public int color;
	public int count;
	/**
	 * critMultiplier, normalCrit and skillCritRate are three separate ints.
	 */
	public int critMultiplier;
	public boolean critical;
	public int dealtDamage;
	/**
	 * defense and defenseBonus are separate fields, and neither one is physicalDefense or
	 * magicDefense.
	 */
	public int defense;
	public int extraStatus;
	public int extraStatusHitRate;
	public int extraStatusTurns;
	public int forcedAttack;
	/**
	 * The formation bonus fields hold one value per stat (hp, physical and magic attack and
	 * defence, hit, crit and agility), each with its own setter and no getter.
	 */
	public int formationAgilityBonus;
	public int formationBonusType;
	public int formationBonusValue;
	public int formationColumn;
	public int formationCritBonus;
	public int formationHitBonus;
	public int formationHpBonus;
	/**
	 * formationId, formationLevel, formationRow, formationColumn and formationSlot are
	 * independent, so setting the id fills neither the others nor formationName.
	 */
	public int formationId;
	public int formationLevel;
	public int formationMagicAttackBonus;
	public int formationMagicDefenseBonus;
	public int formationPhysicalAttackBonus;
	public int formationPhysicalDefenseBonus;
	public int formationRow;
	public int formationSlot;
	/**
	 * gear1, gear2 and gear3 can only be written through setters here, so callers read them from
	 * the fields.
	 */
	public int gear1;
	public int gear2;
	public int gear3;
	public int healAmount;
	/**
	 * Helmet stats come in pairs of a base value and a per-level value, and nothing here combines
	 * them with helmetLevel.
	 */
	public int helmetHp;
	public int helmetHpPerLevel;
	public int helmetLevel;
	public int helmetMagicDefense;
	public int helmetMagicDefensePerLevel;
	public String helmetName;
	public int helmetPhysicalDefense;
	public int helmetPhysicalDefensePerLevel;
	public int hitSkillId;
	public int homeX;
	public int homeY;
	/**
	 * hp, maxHp and hpBonus are separate fields, and setHp does not clamp to maxHp.
	 */
	public int hp;
	public int hpBonus;
	/**
	 * intellect, magic and magicAttack are three separate fields with three setters.
	 */
	public int intellect;
	public String intro;
	public int invincibleTurns;
	/**
	 * Independent of weaponLevel, armorLevel, accessoryLevel, mountLevel and helmetLevel, each of
	 * which has its own setter.
	 */
	public int level;
	public int magProtection;
	public int magic;
	public int magicAttack;
	public int magicDamageTakenBonus;
	public int magicDefense;
	/**
	 * magicRate and physicalRate are plain ints stored as given.
	 */
	public int magicRate;
	public int maxHp;
	/**
	 * mountAgility and mountAgilityPerLevel are a base and per-level pair that are set separately
	 * from mountLevel.
	 */
	public int mountAgility;
	public int mountAgilityPerLevel;
	public int mountLevel;
	public String mountName;
	/**
	 * moveRangeX and moveRangeY each have a setter and a getter, and nothing here bounds them.
	 */
	public int moveRangeX;
	public int moveRangeY;
	/**
	 * getNameColor and getStatColor both read this field.
	 */
	public int nameColor;
	public int normalCrit;
	public int normalHit;
	/**
	 * pendingDamage, pendingHeal, dealtDamage and reflectedDamage are independent ints.
	 */
	public int pendingDamage;
	public int pendingHeal;
	public int physProtection;
	public int physicalAttack;
	/**
	 * physicalDamageTakenBonus and magicDamageTakenBonus have setters. physProtection and
	 * magProtection have no setters here and change only through the fields.
	 */
	public int physicalDamageTakenBonus;
	public int physicalDefense;
	public int physicalRate;
	public int posX;
	public int posY;
	/**
	 * Starts at 0. gainedRage is a separate flag that setRage does not touch.
	 */
	public int rage;
	public int rankScale;
	public int reflectPercent;
	public int reflectedDamage;
	public int role;
	public int sealTurns;
	public int shakeOffset;
	public int silenceTurns;
	public int skillCritRate;
	public int skillDamageRate;
	/**
	 * skillDesc and skillDescription are two separate Strings with separate setters, both null
	 * until set.
	 */
	public String skillDesc;
	public String skillDescription;
	public int skillHitRate;
	public int skillKind;
	public String skillName;
	public int skillTargetKind;
	/**
	 * silenceTurns, slowTurns, stunTurns, sealTurns, invincibleTurns and extraStatusTurns start at
	 * 0, and no method here counts them down.
	 */
	public int slowTurns;
	public int speed;
	/**
	 * The star fields each have their own setter, so filling them takes one call per field, and
	 * setStarCount changes only starCount.
	 */
	public int starCoefficient;
	public int starColor;
	public int starCount;
	public int starHpPerLevel;
	public int starId;
	public int starRank;
	public int starRankId;
	public int starWeight;
	public int stunTurns;
	/**
	 * The target bonus fields hold one value per stat, like the formation bonuses, but are
	 * separate from them and are set one at a time.
	 */
	public int targetAgilityBonus;
	public int targetCritBonus;
	public int targetFormationLevel;
	public int targetFormationType;
	public int targetFormationValue;
	public int targetHitBonus;
	public int targetHpBonus;
	public int targetMagicAttackBonus;
	public int targetMagicDefenseBonus;
	public int targetPhysicalAttackBonus;
	public int targetPhysicalDefenseBonus;
	public boolean turnFinished;
	/**
	 * Separate from attackType and targetKind.
	 */
	public int type;
	public int weaponAttack;
	public int weaponAttackPerLevel;
	public int weaponLevel;
	public String weaponName;
	/**
	 * Set by setWeight and has no getter.
	 */
	public int weight;
	/**
	 * The equipment fields from here are grouped per slot as a name, tier, level, base value and
	 * growth. Each has a setter and a getter, and none is derived from another.
	 */
	public int accessoryAgiGrowth;
	public int accessoryBaseAgi;
	public int accessoryLevel;
	public String accessoryName;
	public int accessoryTier;
	public int armorBaseHp;
	public int armorBaseMagic;
	public int armorBasePhys;
	public int armorHpGrowth;
	public int armorLevel;
	public int armorMagicGrowth;
	public String armorName;
	public int armorPhysGrowth;
	public int armorTier;
	/**
	 * bonusPoints, exp and rank start at 0 on a new object.
	 */
	public int bonusPoints;
	public int exp;
	public int rank;
	public int starRate;
	/**
	 * statOne through statFour are independent of the base columns, because setGrowthOne and the
	 * other growth setters write the base fields, not these.
	 */
	public int statFour;
	public int statOne;
	/**
	 * Written by setRankFactor and read by getStatScale; no getter carries this field's name.
	 */
	public int rankFactor;
	public int statThree;
	public int statTwo;
	public int targetKind;
	public int weaponAtkGrowth;
	public int weaponBaseAtk;
	public int weaponTier;
	/**
	 * Boolean flags start false. clover, dragonBlood, gainedRage and hpBoost are read through has
	 * getters, and the others through is getters.
	 */
	public boolean clover;
	public boolean dragonBlood;
	public boolean gainedRage;
	public boolean hpBoost;
	public boolean actionDone;
	/**
	 * Has isBusy but no setter, so it stays false unless the field is written directly.
	 */
	public boolean busy;
	public boolean dead;
	public boolean dodging;
	public boolean turnStarted;
	/**
	 * The quality and id fields below have setters only, so callers read them from the fields.
	 */
	public int accessoryQuality;
	public int armorQuality;
	public int attackBonus;
	public int defenseBonus;
	public String formationName;
	public int helmetId;
	public int helmetQuality;
	public int mountId;
	public int mountQuality;
	public int portrait;
	public int range;
	public int rankId;
	public int skill;
	/**
	 * Separate from speed, and getSpeed returns speed only.
	 */
	public int speedBonus;
	public String starName;
	public int targetFormationId;
	public String targetFormationName;
	/**
	 * Has a setter and no getter.
	 */
	public boolean targeted;
	public int weaponId;
	public int weaponQuality;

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

	public void setBaseHp(int baseHp) {
		this.baseHp = baseHp;
	}

	/**
	 * Writes baseHp, the same field as setBaseHp. Calling setBaseHp(500) and then
	 * setGrowthOne(480) leaves both getBaseHp() and getGrowthOne() at 480.
	 */
	public void setGrowthOne(int baseHp) {
		this.baseHp = baseHp;
	}

	public int getBaseHp() {
		return baseHp;
	}

	public int getGrowthOne() {
		return baseHp;
	}

	public void setBasePhysicalAttack(int basePhysicalAttack) {
		this.basePhysicalAttack = basePhysicalAttack;
	}

	/**
	 * Writes basePhysicalAttack, the field shared with setBasePhysicalAttack.
	 */
	public void setGrowthTwo(int basePhysicalAttack) {
		this.basePhysicalAttack = basePhysicalAttack;
	}

	public int getBasePhysicalAttack() {
		return basePhysicalAttack;
	}

	public int getGrowthTwo() {
		return basePhysicalAttack;
	}

	public void setBaseMagicAttack(int baseMagicAttack) {
		this.baseMagicAttack = baseMagicAttack;
	}

	public void setGrowthThree(int baseMagicAttack) {
		this.baseMagicAttack = baseMagicAttack;
	}

	public int getBaseMagicAttack() {
		return baseMagicAttack;
	}

	public int getGrowthThree() {
		return baseMagicAttack;
	}

	public void setBaseAgility(int baseAgility) {
		this.baseAgility = baseAgility;
	}

	public void setGrowthFour(int baseAgility) {
		this.baseAgility = baseAgility;
	}

	public int getBaseAgility() {
		return baseAgility;
	}

	public int getGrowthFour() {
		return baseAgility;
	}

	/**
	 * Writes job, so getJob() and getCategory() always agree.
	 */
	public void setCategory(int job) {
		this.job = job;
	}

	public void setJob(int job) {
		this.job = job;
	}

	public int getCategory() {
		return job;
	}

	public int getJob() {
		return job;
	}

	public void setAttackType(int attackType) {
		this.attackType = attackType;
	}

	/**
	 * Writes attackType, so a role type of 2 reads back as magic through getAttackType().
	 */
	public void setRoleType(int attackType) {
		this.attackType = attackType;
	}

	public int getAttackType() {
		return attackType;
	}

	public int getRoleType() {
		return attackType;
	}

	public void setSkillId(int skillId) {
		this.skillId = skillId;
	}

	public int getSkillId() {
		return skillId;
	}

	/**
	 * Writes tavernLevel, so setModelId(3) makes getTavernLevel() return 3.
	 */
	public void setModelId(int tavernLevel) {
		this.tavernLevel = tavernLevel;
	}

	public void setTavernLevel(int tavernLevel) {
		this.tavernLevel = tavernLevel;
	}

	public int getModelId() {
		return tavernLevel;
	}

	public int getTavernLevel() {
		return tavernLevel;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * Writes agility only, so baseAgility keeps the table value.
	 */
	public void setAgility(int agility) {
		this.agility = agility;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getAttack() {
		return attack;
	}

	public void setAttacking(boolean attacking) {
		this.attacking = attacking;
	}

	public void setBannerShown(boolean bannerShown) {
		this.bannerShown = bannerShown;
	}

	public void setBaseAttack(int baseAttack) {
		this.baseAttack = baseAttack;
	}

	public int getBaseAttack() {
		return baseAttack;
	}

	public void setBaseMagic(int baseMagic) {
		this.baseMagic = baseMagic;
	}

	public int getBaseMagic() {
		return baseMagic;
	}

	public void setBonusHp(int bonusHp) {
		this.bonusHp = bonusHp;
	}

	public void setCoefficient(int coefficient) {
		this.coefficient = coefficient;
	}

	public int getCoefficient() {
		return coefficient;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCritMultiplier(int critMultiplier) {
		this.critMultiplier = critMultiplier;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public void setDealtDamage(int dealtDamage) {
		this.dealtDamage = dealtDamage;
	}

	public void setDefense(int defense) {
		this.defense = defense;
	}

	public int getDefense() {
		return defense;
	}

	public void setExtraStatus(int extraStatus) {
		this.extraStatus = extraStatus;
	}

	public void setExtraStatusHitRate(int extraStatusHitRate) {
		this.extraStatusHitRate = extraStatusHitRate;
	}

	public void setExtraStatusTurns(int extraStatusTurns) {
		this.extraStatusTurns = extraStatusTurns;
	}

	public void setForcedAttack(int forcedAttack) {
		this.forcedAttack = forcedAttack;
	}

	public void setFormationAgilityBonus(int formationAgilityBonus) {
		this.formationAgilityBonus = formationAgilityBonus;
	}

	public void setFormationBonusType(int formationBonusType) {
		this.formationBonusType = formationBonusType;
	}

	public void setFormationBonusValue(int formationBonusValue) {
		this.formationBonusValue = formationBonusValue;
	}

	public void setFormationColumn(int formationColumn) {
		this.formationColumn = formationColumn;
	}

	public void setFormationCritBonus(int formationCritBonus) {
		this.formationCritBonus = formationCritBonus;
	}

	public void setFormationHitBonus(int formationHitBonus) {
		this.formationHitBonus = formationHitBonus;
	}

	public void setFormationHpBonus(int formationHpBonus) {
		this.formationHpBonus = formationHpBonus;
	}

	public void setFormationId(int formationId) {
		this.formationId = formationId;
	}

	public void setFormationLevel(int formationLevel) {
		this.formationLevel = formationLevel;
	}

	public void setFormationMagicAttackBonus(int formationMagicAttackBonus) {
		this.formationMagicAttackBonus = formationMagicAttackBonus;
	}

	public void setFormationMagicDefenseBonus(int formationMagicDefenseBonus) {
		this.formationMagicDefenseBonus = formationMagicDefenseBonus;
	}

	public void setFormationPhysicalAttackBonus(int formationPhysicalAttackBonus) {
		this.formationPhysicalAttackBonus = formationPhysicalAttackBonus;
	}

	public void setFormationPhysicalDefenseBonus(int formationPhysicalDefenseBonus) {
		this.formationPhysicalDefenseBonus = formationPhysicalDefenseBonus;
	}

	public void setFormationRow(int formationRow) {
		this.formationRow = formationRow;
	}

	public void setFormationSlot(int formationSlot) {
		this.formationSlot = formationSlot;
	}

	public void setGear1(int gear1) {
		this.gear1 = gear1;
	}

	public void setGear2(int gear2) {
		this.gear2 = gear2;
	}

	public void setGear3(int gear3) {
		this.gear3 = gear3;
	}

	public void setHealAmount(int healAmount) {
		this.healAmount = healAmount;
	}

	public void setHelmetHp(int helmetHp) {
		this.helmetHp = helmetHp;
	}

	public void setHelmetHpPerLevel(int helmetHpPerLevel) {
		this.helmetHpPerLevel = helmetHpPerLevel;
	}

	public void setHelmetLevel(int helmetLevel) {
		this.helmetLevel = helmetLevel;
	}

	public void setHelmetMagicDefense(int helmetMagicDefense) {
		this.helmetMagicDefense = helmetMagicDefense;
	}

	public void setHelmetMagicDefensePerLevel(int helmetMagicDefensePerLevel) {
		this.helmetMagicDefensePerLevel = helmetMagicDefensePerLevel;
	}

	public void setHelmetName(String helmetName) {
		this.helmetName = helmetName;
	}

	public void setHelmetPhysicalDefense(int helmetPhysicalDefense) {
		this.helmetPhysicalDefense = helmetPhysicalDefense;
	}

	public void setHelmetPhysicalDefensePerLevel(int helmetPhysicalDefensePerLevel) {
		this.helmetPhysicalDefensePerLevel = helmetPhysicalDefensePerLevel;
	}

	public void setHitSkillId(int hitSkillId) {
		this.hitSkillId = hitSkillId;
	}

	public void setHomeX(int homeX) {
		this.homeX = homeX;
	}

	public void setHomeY(int homeY) {
		this.homeY = homeY;
	}

	/**
	 * Stores any int, including negatives or values above maxHp.
	 */
	public void setHp(int hp) {
		this.hp = hp;
	}

	public void setHpBonus(int hpBonus) {
		this.hpBonus = hpBonus;
	}

	public int getHpBonus() {
		return hpBonus;
	}

	public void setIntellect(int intellect) {
		this.intellect = intellect;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setInvincibleTurns(int invincibleTurns) {
		this.invincibleTurns = invincibleTurns;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMagic(int magic) {
		this.magic = magic;
	}

	public void setMagicAttack(int magicAttack) {
		this.magicAttack = magicAttack;
	}

	public void setMagicDamageTakenBonus(int magicDamageTakenBonus) {
		this.magicDamageTakenBonus = magicDamageTakenBonus;
	}

	public void setMagicDefense(int magicDefense) {
		this.magicDefense = magicDefense;
	}

	public void setMagicRate(int magicRate) {
		this.magicRate = magicRate;
	}

	public void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public int getMaxHp() {
		return maxHp;
	}

	public void setMountAgility(int mountAgility) {
		this.mountAgility = mountAgility;
	}

	public void setMountAgilityPerLevel(int mountAgilityPerLevel) {
		this.mountAgilityPerLevel = mountAgilityPerLevel;
	}

	public void setMountLevel(int mountLevel) {
		this.mountLevel = mountLevel;
	}

	public void setMountName(String mountName) {
		this.mountName = mountName;
	}

	public void setMoveRangeX(int moveRangeX) {
		this.moveRangeX = moveRangeX;
	}

	public int getMoveRangeX() {
		return moveRangeX;
	}

	public void setMoveRangeY(int moveRangeY) {
		this.moveRangeY = moveRangeY;
	}

	public int getMoveRangeY() {
		return moveRangeY;
	}

	public void setNameColor(int nameColor) {
		this.nameColor = nameColor;
	}

	public int getNameColor() {
		return nameColor;
	}

	/**
	 * Reads the same field as getNameColor.
	 */
	public int getStatColor() {
		return nameColor;
	}

	public void setNormalCrit(int normalCrit) {
		this.normalCrit = normalCrit;
	}

	public void setNormalHit(int normalHit) {
		this.normalHit = normalHit;
	}

	public void setPendingDamage(int pendingDamage) {
		this.pendingDamage = pendingDamage;
	}

	public void setPendingHeal(int pendingHeal) {
		this.pendingHeal = pendingHeal;
	}

	public void setPhysicalAttack(int physicalAttack) {
		this.physicalAttack = physicalAttack;
	}

	public void setPhysicalDamageTakenBonus(int physicalDamageTakenBonus) {
		this.physicalDamageTakenBonus = physicalDamageTakenBonus;
	}

	public void setPhysicalDefense(int physicalDefense) {
		this.physicalDefense = physicalDefense;
	}

	public void setPhysicalRate(int physicalRate) {
		this.physicalRate = physicalRate;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public void setRage(int rage) {
		this.rage = rage;
	}

	public void setRankScale(int rankScale) {
		this.rankScale = rankScale;
	}

	public void setReflectPercent(int reflectPercent) {
		this.reflectPercent = reflectPercent;
	}

	public void setReflectedDamage(int reflectedDamage) {
		this.reflectedDamage = reflectedDamage;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setSealTurns(int sealTurns) {
		this.sealTurns = sealTurns;
	}

	public void setSilenceTurns(int silenceTurns) {
		this.silenceTurns = silenceTurns;
	}

	public void setSkillCritRate(int skillCritRate) {
		this.skillCritRate = skillCritRate;
	}

	public void setSkillDamageRate(int skillDamageRate) {
		this.skillDamageRate = skillDamageRate;
	}

	public void setSkillDesc(String skillDesc) {
		this.skillDesc = skillDesc;
	}

	public void setSkillDescription(String skillDescription) {
		this.skillDescription = skillDescription;
	}

	public void setSkillHitRate(int skillHitRate) {
		this.skillHitRate = skillHitRate;
	}

	public void setSkillKind(int skillKind) {
		this.skillKind = skillKind;
	}

	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}

	public void setSkillTargetKind(int skillTargetKind) {
		this.skillTargetKind = skillTargetKind;
	}

	public void setSlowTurns(int slowTurns) {
		this.slowTurns = slowTurns;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getSpeed() {
		return speed;
	}

	public void setStarCoefficient(int starCoefficient) {
		this.starCoefficient = starCoefficient;
	}

	public void setStarColor(int starColor) {
		this.starColor = starColor;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public int getStarCount() {
		return starCount;
	}

	public void setStarHpPerLevel(int starHpPerLevel) {
		this.starHpPerLevel = starHpPerLevel;
	}

	public void setStarId(int starId) {
		this.starId = starId;
	}

	public void setStarRank(int starRank) {
		this.starRank = starRank;
	}

	public void setStarRankId(int starRankId) {
		this.starRankId = starRankId;
	}

	public void setStarWeight(int starWeight) {
		this.starWeight = starWeight;
	}

	public void setStunTurns(int stunTurns) {
		this.stunTurns = stunTurns;
	}

	public void setTargetAgilityBonus(int targetAgilityBonus) {
		this.targetAgilityBonus = targetAgilityBonus;
	}

	public void setTargetCritBonus(int targetCritBonus) {
		this.targetCritBonus = targetCritBonus;
	}

	public void setTargetFormationLevel(int targetFormationLevel) {
		this.targetFormationLevel = targetFormationLevel;
	}

	public void setTargetFormationType(int targetFormationType) {
		this.targetFormationType = targetFormationType;
	}

	public void setTargetFormationValue(int targetFormationValue) {
		this.targetFormationValue = targetFormationValue;
	}

	public void setTargetHitBonus(int targetHitBonus) {
		this.targetHitBonus = targetHitBonus;
	}

	public void setTargetHpBonus(int targetHpBonus) {
		this.targetHpBonus = targetHpBonus;
	}

	public void setTargetMagicAttackBonus(int targetMagicAttackBonus) {
		this.targetMagicAttackBonus = targetMagicAttackBonus;
	}

	public void setTargetMagicDefenseBonus(int targetMagicDefenseBonus) {
		this.targetMagicDefenseBonus = targetMagicDefenseBonus;
	}

	public void setTargetPhysicalAttackBonus(int targetPhysicalAttackBonus) {
		this.targetPhysicalAttackBonus = targetPhysicalAttackBonus;
	}

	public void setTargetPhysicalDefenseBonus(int targetPhysicalDefenseBonus) {
		this.targetPhysicalDefenseBonus = targetPhysicalDefenseBonus;
	}

	public void setTurnFinished(boolean turnFinished) {
		this.turnFinished = turnFinished;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setWeaponAttack(int weaponAttack) {
		this.weaponAttack = weaponAttack;
	}

	public void setWeaponAttackPerLevel(int weaponAttackPerLevel) {
		this.weaponAttackPerLevel = weaponAttackPerLevel;
	}

	public void setWeaponLevel(int weaponLevel) {
		this.weaponLevel = weaponLevel;
	}

	public int getWeaponLevel() {
		return weaponLevel;
	}

	public void setWeaponName(String weaponName) {
		this.weaponName = weaponName;
	}

	public String getWeaponName() {
		return weaponName;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setAccessoryAgiGrowth(int accessoryAgiGrowth) {
		this.accessoryAgiGrowth = accessoryAgiGrowth;
	}

	public int getAccessoryAgiGrowth() {
		return accessoryAgiGrowth;
	}

	public void setAccessoryBaseAgi(int accessoryBaseAgi) {
		this.accessoryBaseAgi = accessoryBaseAgi;
	}

	public int getAccessoryBaseAgi() {
		return accessoryBaseAgi;
	}

	public void setAccessoryLevel(int accessoryLevel) {
		this.accessoryLevel = accessoryLevel;
	}

	public int getAccessoryLevel() {
		return accessoryLevel;
	}

	public void setAccessoryName(String accessoryName) {
		this.accessoryName = accessoryName;
	}

	public String getAccessoryName() {
		return accessoryName;
	}

	public void setAccessoryTier(int accessoryTier) {
		this.accessoryTier = accessoryTier;
	}

	public int getAccessoryTier() {
		return accessoryTier;
	}

	public void setArmorBaseHp(int armorBaseHp) {
		this.armorBaseHp = armorBaseHp;
	}

	public int getArmorBaseHp() {
		return armorBaseHp;
	}

	public void setArmorBaseMagic(int armorBaseMagic) {
		this.armorBaseMagic = armorBaseMagic;
	}

	public int getArmorBaseMagic() {
		return armorBaseMagic;
	}

	public void setArmorBasePhys(int armorBasePhys) {
		this.armorBasePhys = armorBasePhys;
	}

	public int getArmorBasePhys() {
		return armorBasePhys;
	}

	public void setArmorHpGrowth(int armorHpGrowth) {
		this.armorHpGrowth = armorHpGrowth;
	}

	public int getArmorHpGrowth() {
		return armorHpGrowth;
	}

	public void setArmorLevel(int armorLevel) {
		this.armorLevel = armorLevel;
	}

	public int getArmorLevel() {
		return armorLevel;
	}

	public void setArmorMagicGrowth(int armorMagicGrowth) {
		this.armorMagicGrowth = armorMagicGrowth;
	}

	public int getArmorMagicGrowth() {
		return armorMagicGrowth;
	}

	public void setArmorName(String armorName) {
		this.armorName = armorName;
	}

	public String getArmorName() {
		return armorName;
	}

	public void setArmorPhysGrowth(int armorPhysGrowth) {
		this.armorPhysGrowth = armorPhysGrowth;
	}

	public int getArmorPhysGrowth() {
		return armorPhysGrowth;
	}

	public void setArmorTier(int armorTier) {
		this.armorTier = armorTier;
	}

	public int getArmorTier() {
		return armorTier;
	}

	public void setBonusPoints(int bonusPoints) {
		this.bonusPoints = bonusPoints;
	}

	public int getBonusPoints() {
		return bonusPoints;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getExp() {
		return exp;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Separate from rankId, rankScale and starRank.
	 */
	public int getRank() {
		return rank;
	}

	public void setStarRate(int starRate) {
		this.starRate = starRate;
	}

	public int getStarRate() {
		return starRate;
	}

	public void setStatFour(int statFour) {
		this.statFour = statFour;
	}

	public int getStatFour() {
		return statFour;
	}

	public void setStatOne(int statOne) {
		this.statOne = statOne;
	}

	public int getStatOne() {
		return statOne;
	}

	public void setRankFactor(int rankFactor) {
		this.rankFactor = rankFactor;
	}

	/**
	 * Returns rankFactor, the value setRankFactor stored.
	 */
	public int getStatScale() {
		return rankFactor;
	}

	public void setStatThree(int statThree) {
		this.statThree = statThree;
	}

	public int getStatThree() {
		return statThree;
	}

	public void setStatTwo(int statTwo) {
		this.statTwo = statTwo;
	}

	public int getStatTwo() {
		return statTwo;
	}

	public void setTargetKind(int targetKind) {
		this.targetKind = targetKind;
	}

	public int getTargetKind() {
		return targetKind;
	}

	public void setWeaponAtkGrowth(int weaponAtkGrowth) {
		this.weaponAtkGrowth = weaponAtkGrowth;
	}

	public int getWeaponAtkGrowth() {
		return weaponAtkGrowth;
	}

	public void setWeaponBaseAtk(int weaponBaseAtk) {
		this.weaponBaseAtk = weaponBaseAtk;
	}

	public int getWeaponBaseAtk() {
		return weaponBaseAtk;
	}

	public void setWeaponTier(int weaponTier) {
		this.weaponTier = weaponTier;
	}

	public int getWeaponTier() {
		return weaponTier;
	}

	public void setClover(boolean clover) {
		this.clover = clover;
	}

	/**
	 * Returns the flag as last set, or false on a new object.
	 */
	public boolean hasClover() {
		return clover;
	}

	public void setDragonBlood(boolean dragonBlood) {
		this.dragonBlood = dragonBlood;
	}

	public boolean hasDragonBlood() {
		return dragonBlood;
	}

	public void setGainedRage(boolean gainedRage) {
		this.gainedRage = gainedRage;
	}

	public boolean hasGainedRage() {
		return gainedRage;
	}

	public void setHpBoost(boolean hpBoost) {
		this.hpBoost = hpBoost;
	}

	public boolean hasHpBoost() {
		return hpBoost;
	}

	public void setActionDone(boolean actionDone) {
		this.actionDone = actionDone;
	}

	public boolean isActionDone() {
		return actionDone;
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Sets only the flag, so hp keeps its value.
	 */
	public void setDead(boolean dead) {
		this.dead = dead;
	}

	public boolean isDead() {
		return dead;
	}

	public void setDodging(boolean dodging) {
		this.dodging = dodging;
	}

	public boolean isDodging() {
		return dodging;
	}

	public void setTurnStarted(boolean turnStarted) {
		this.turnStarted = turnStarted;
	}

	public boolean isTurnStarted() {
		return turnStarted;
	}

	public void setAccessoryQuality(int accessoryQuality) {
		this.accessoryQuality = accessoryQuality;
	}

	public void setArmorQuality(int armorQuality) {
		this.armorQuality = armorQuality;
	}

	public void setAttackBonus(int attackBonus) {
		this.attackBonus = attackBonus;
	}

	public void setDefenseBonus(int defenseBonus) {
		this.defenseBonus = defenseBonus;
	}

	public void setFormationName(String formationName) {
		this.formationName = formationName;
	}

	public void setHelmetId(int helmetId) {
		this.helmetId = helmetId;
	}

	public void setHelmetQuality(int helmetQuality) {
		this.helmetQuality = helmetQuality;
	}

	public void setMountId(int mountId) {
		this.mountId = mountId;
	}

	public void setMountQuality(int mountQuality) {
		this.mountQuality = mountQuality;
	}

	public void setPortrait(int portrait) {
		this.portrait = portrait;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public void setRankId(int rankId) {
		this.rankId = rankId;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	public void setSpeedBonus(int speedBonus) {
		this.speedBonus = speedBonus;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public void setTargetFormationId(int targetFormationId) {
		this.targetFormationId = targetFormationId;
	}

	public void setTargetFormationName(String targetFormationName) {
		this.targetFormationName = targetFormationName;
	}

	public void setTargeted(boolean targeted) {
		this.targeted = targeted;
	}

	public void setWeaponId(int weaponId) {
		this.weaponId = weaponId;
	}

	public void setWeaponQuality(int weaponQuality) {
		this.weaponQuality = weaponQuality;
	}
}
