/*
 * Combines a monster's table row with its per-fight state as public fields, each with a one-line
 * setter that stores its argument unchecked. The row fields come first. Everything from actionMode
 * on starts at zero, false or null on a new object and holds only what callers set. Most fields
 * have a setter but no getter, so callers read the public field directly; a few, such as level,
 * dead and acted, also have getters.
 */
package android.tlcs.data;

/**
 * A monster: one row of xml/enemy.xml (the first eleven fields: id, name, chapter 1..5, attack
 * type 1 physical or 2 magic, kind 1 normal, 2 elite or 3 boss and role, both read from one column,
 * health, physical attack, magic attack, agility, skill id), and also the battle stats of a monster
 * in a fight.
 */
public class Enemy {
	public int id;
	public String name;
	public int chapter;
	/**
	 * Attack type column, 1 physical or 2 magic. Any other value is stored as given.
	 */
	public int type;
	/**
	 * kind and role have separate setters, so setKind leaves role untouched and both calls are
	 * needed to fill the shared column.
	 */
	public int kind;
	/** 1 front line, 2 and 3 back line, 4 either. */
	public int role;
	/**
	 * Table health. setHp writes only this field and leaves maxHp and baseHp as they were.
	 */
	public int hp;
	/**
	 * physAtk and magAtk come from their own columns, so a monster carries both values whatever
	 * its type.
	 */
	public int physAtk;
	public int magAtk;
	/**
	 * Agility column. baseAgi and mountAgi are separate fields that setAgi does not touch.
	 */
	public int agi;
	/**
	 * Skill id column. skillId, skillKind and skillName further down are separate fields that
	 * setSkill does not fill.
	 */
	public int skill;

	/**
	 * Per-fight state starts here. Nothing in this class resets these fields, so a reused Enemy
	 * keeps the previous fight's values until each one is set again.
	 */
	public int actionMode;
	public int anger;
	public int atkBonus;
	public int atkLevel;
	public int atkRate;
	public int attachRate;
	public int attachStatus;
	public int attachTurns;
	public boolean attacking;
	public int baseAgi;
	/**
	 * The base fields are separate from hp, magAtk, physAtk and agi, so setting one field of a
	 * pair leaves the other as it was.
	 */
	public int baseHp;
	public int baseMagAtk;
	public int basePhysAtk;
	public int bobOffset;
	public int color;
	public int critMultiplier;
	public int critRate;
	public boolean critical;
	public int damageDealt;
	public int defenseTurns;
	public int effectSkillId;
	public int forceAttack;
	/**
	 * formation, formationCol, formationRow, formationSlot, formationLevel and formationRate each
	 * have their own setter and no getter.
	 */
	public int formation;
	public int formationCol;
	public int formationLevel;
	public int formationRate;
	public int formationRow;
	public int formationSlot;
	public int grade;
	/**
	 * heal and healAmount are two separate fields with separate setters.
	 */
	public int heal;
	public int healAmount;
	/**
	 * Equipment names stay null until setHelmet, setMount or setWeapon is called, and the helmet
	 * numbers below start at 0.
	 */
	public String helmet;
	public int helmetHp;
	public int helmetHpGrowth;
	public int helmetLevel;
	public int helmetMagDef;
	public int helmetMagDefGrowth;
	public int helmetPhysDef;
	public int helmetPhysDefGrowth;
	/**
	 * hitRate, critRate and critMultiplier are plain ints, and no scale or range is checked here.
	 */
	public int hitRate;
	public int homeX;
	public int homeY;
	public int job;
	public int level;
	public int levelHpBonus;
	public int magDef;
	public int magRate;
	public int magVulnerability;
	public int markTurns;
	/**
	 * The matrix fields form one group and the target fields another. Each group covers hp,
	 * physical and magic attack and defence, hit, crit and agility, and every field has its own
	 * setter, so filling a group takes one call per field.
	 */
	public int matrixAgi;
	public int matrixBonusLevel;
	public int matrixBonusRate;
	public int matrixBonusType;
	public int matrixCrit;
	public int matrixHit;
	public int matrixHp;
	public int matrixMag;
	public int matrixMagDef;
	public int matrixPhys;
	public int matrixPhysDef;
	/**
	 * Starts at 0 on a new object, and nothing here keeps hp at or below it.
	 */
	public int maxHp;
	public String mount;
	public int mountAgi;
	public int mountAgiGrowth;
	public int mountLevel;
	public int pathHeight;
	public int pathLength;
	/**
	 * pendingDamage, damageDealt and reflectDamage are three independent ints, so setting one does
	 * not change the others.
	 */
	public int pendingDamage;
	public int physDef;
	public int physRate;
	public int physReflect;
	public int physVulnerability;
	/**
	 * posX and posY have their own setters. homeX, homeY, originX and originY are independent
	 * coordinates with their own setters.
	 */
	public int posX;
	public int posY;
	public int position;
	public int reflectDamage;
	public int sceneId;
	/**
	 * silenceTurns, slowTurns, stunTurns, markTurns and defenseTurns start at 0, and no method
	 * here counts them down, so callers must update them.
	 */
	public int silenceTurns;
	public int skillCritRate;
	/**
	 * skillName and skillDesc are Strings that stay null until set.
	 */
	public String skillDesc;
	public int skillHitRate;
	public int skillId;
	public int skillKind;
	public String skillName;
	public int skillRatio;
	public int slowTurns;
	/**
	 * Has a setter but no getter, so callers read it through the field.
	 */
	public int speed;
	public int starColor;
	/**
	 * starCount, starColor, starLevel, starRate and starWeight are separate fields, and
	 * setStarCount changes only starCount.
	 */
	public int starCount;
	public int starLevel;
	public int starRate;
	public int starWeight;
	public int stunTurns;
	public int targetAgi;
	public int targetCrit;
	public int targetHit;
	public int targetHp;
	public int targetMag;
	public int targetMagDef;
	/**
	 * targetMode and targetType are independent of the target stat fields above them.
	 */
	public int targetMode;
	public int targetPhys;
	public int targetPhysDef;
	public int targetType;
	/**
	 * Written only through setTurnFinished and read from the field, since there is no getter.
	 */
	public boolean turnFinished;
	public String weapon;
	/**
	 * Has a getter but no setter, so it changes only through direct writes to the field and reads
	 * 0 until then.
	 */
	public int baseLevel;
	/**
	 * Boolean battle flags all start false. acted, acting, angerGained, cursed, dead and shaking
	 * each have a paired setter and getter.
	 */
	public boolean acted;
	public boolean acting;
	public boolean angerGained;
	public boolean cursed;
	public boolean dead;
	/**
	 * Has isLocked but no setter, so it stays false unless the field is written directly.
	 */
	public boolean locked;
	public boolean shaking;
	/**
	 * Distinct from level, so setBattleLevel leaves level and getLevel unchanged.
	 */
	public int battleLevel;
	public int healBonus;
	public int originX;
	public int originY;
	/**
	 * setTargeted has no matching getter, so callers read the flag from the field.
	 */
	public boolean targeted;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public void setPhysAtk(int physAtk) {
		this.physAtk = physAtk;
	}

	public void setMagAtk(int magAtk) {
		this.magAtk = magAtk;
	}

	public void setAgi(int agi) {
		this.agi = agi;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	public void setActionMode(int actionMode) {
		this.actionMode = actionMode;
	}

	public void setAnger(int anger) {
		this.anger = anger;
	}

	public void setAtkBonus(int atkBonus) {
		this.atkBonus = atkBonus;
	}

	public void setAtkLevel(int atkLevel) {
		this.atkLevel = atkLevel;
	}

	public void setAtkRate(int atkRate) {
		this.atkRate = atkRate;
	}

	public void setAttachRate(int attachRate) {
		this.attachRate = attachRate;
	}

	public void setAttachStatus(int attachStatus) {
		this.attachStatus = attachStatus;
	}

	public void setAttachTurns(int attachTurns) {
		this.attachTurns = attachTurns;
	}

	public void setAttacking(boolean attacking) {
		this.attacking = attacking;
	}

	public void setBaseAgi(int baseAgi) {
		this.baseAgi = baseAgi;
	}

	public void setBaseHp(int baseHp) {
		this.baseHp = baseHp;
	}

	public void setBaseMagAtk(int baseMagAtk) {
		this.baseMagAtk = baseMagAtk;
	}

	public void setBasePhysAtk(int basePhysAtk) {
		this.basePhysAtk = basePhysAtk;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCritMultiplier(int critMultiplier) {
		this.critMultiplier = critMultiplier;
	}

	public void setCritRate(int critRate) {
		this.critRate = critRate;
	}

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public void setDamageDealt(int damageDealt) {
		this.damageDealt = damageDealt;
	}

	public void setDefenseTurns(int defenseTurns) {
		this.defenseTurns = defenseTurns;
	}

	public void setEffectSkillId(int effectSkillId) {
		this.effectSkillId = effectSkillId;
	}

	public void setForceAttack(int forceAttack) {
		this.forceAttack = forceAttack;
	}

	public void setFormation(int formation) {
		this.formation = formation;
	}

	public void setFormationCol(int formationCol) {
		this.formationCol = formationCol;
	}

	public void setFormationLevel(int formationLevel) {
		this.formationLevel = formationLevel;
	}

	public void setFormationRate(int formationRate) {
		this.formationRate = formationRate;
	}

	public void setFormationRow(int formationRow) {
		this.formationRow = formationRow;
	}

	public void setFormationSlot(int formationSlot) {
		this.formationSlot = formationSlot;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setHeal(int heal) {
		this.heal = heal;
	}

	public void setHealAmount(int healAmount) {
		this.healAmount = healAmount;
	}

	public void setHelmet(String helmet) {
		this.helmet = helmet;
	}

	public void setHelmetHp(int helmetHp) {
		this.helmetHp = helmetHp;
	}

	public void setHelmetHpGrowth(int helmetHpGrowth) {
		this.helmetHpGrowth = helmetHpGrowth;
	}

	public void setHelmetLevel(int helmetLevel) {
		this.helmetLevel = helmetLevel;
	}

	public void setHelmetMagDef(int helmetMagDef) {
		this.helmetMagDef = helmetMagDef;
	}

	public void setHelmetMagDefGrowth(int helmetMagDefGrowth) {
		this.helmetMagDefGrowth = helmetMagDefGrowth;
	}

	public void setHelmetPhysDef(int helmetPhysDef) {
		this.helmetPhysDef = helmetPhysDef;
	}

	public void setHelmetPhysDefGrowth(int helmetPhysDefGrowth) {
		this.helmetPhysDefGrowth = helmetPhysDefGrowth;
	}

	public void setHitRate(int hitRate) {
		this.hitRate = hitRate;
	}

	public void setHomeX(int homeX) {
		this.homeX = homeX;
	}

	public void setHomeY(int homeY) {
		this.homeY = homeY;
	}

	public void setJob(int job) {
		this.job = job;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Returns level, not battleLevel or baseLevel.
	 */
	public int getLevel() {
		return level;
	}

	public void setLevelHpBonus(int levelHpBonus) {
		this.levelHpBonus = levelHpBonus;
	}

	public void setMagDef(int magDef) {
		this.magDef = magDef;
	}

	public void setMagRate(int magRate) {
		this.magRate = magRate;
	}

	public void setMagVulnerability(int magVulnerability) {
		this.magVulnerability = magVulnerability;
	}

	public void setMarkTurns(int markTurns) {
		this.markTurns = markTurns;
	}

	public void setMatrixAgi(int matrixAgi) {
		this.matrixAgi = matrixAgi;
	}

	public void setMatrixBonusLevel(int matrixBonusLevel) {
		this.matrixBonusLevel = matrixBonusLevel;
	}

	public void setMatrixBonusRate(int matrixBonusRate) {
		this.matrixBonusRate = matrixBonusRate;
	}

	public void setMatrixBonusType(int matrixBonusType) {
		this.matrixBonusType = matrixBonusType;
	}

	public void setMatrixCrit(int matrixCrit) {
		this.matrixCrit = matrixCrit;
	}

	public void setMatrixHit(int matrixHit) {
		this.matrixHit = matrixHit;
	}

	public void setMatrixHp(int matrixHp) {
		this.matrixHp = matrixHp;
	}

	public void setMatrixMag(int matrixMag) {
		this.matrixMag = matrixMag;
	}

	public void setMatrixMagDef(int matrixMagDef) {
		this.matrixMagDef = matrixMagDef;
	}

	public void setMatrixPhys(int matrixPhys) {
		this.matrixPhys = matrixPhys;
	}

	public void setMatrixPhysDef(int matrixPhysDef) {
		this.matrixPhysDef = matrixPhysDef;
	}

	public void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public void setMount(String mount) {
		this.mount = mount;
	}

	public void setMountAgi(int mountAgi) {
		this.mountAgi = mountAgi;
	}

	public void setMountAgiGrowth(int mountAgiGrowth) {
		this.mountAgiGrowth = mountAgiGrowth;
	}

	public void setMountLevel(int mountLevel) {
		this.mountLevel = mountLevel;
	}

	public void setPathHeight(int pathHeight) {
		this.pathHeight = pathHeight;
	}

	public void setPathLength(int pathLength) {
		this.pathLength = pathLength;
	}

	public void setPendingDamage(int pendingDamage) {
		this.pendingDamage = pendingDamage;
	}

	public void setPhysDef(int physDef) {
		this.physDef = physDef;
	}

	public void setPhysRate(int physRate) {
		this.physRate = physRate;
	}

	public void setPhysReflect(int physReflect) {
		this.physReflect = physReflect;
	}

	public void setPhysVulnerability(int physVulnerability) {
		this.physVulnerability = physVulnerability;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setReflectDamage(int reflectDamage) {
		this.reflectDamage = reflectDamage;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public void setSilenceTurns(int silenceTurns) {
		this.silenceTurns = silenceTurns;
	}

	public void setSkillCritRate(int skillCritRate) {
		this.skillCritRate = skillCritRate;
	}

	public void setSkillDesc(String skillDesc) {
		this.skillDesc = skillDesc;
	}

	public void setSkillHitRate(int skillHitRate) {
		this.skillHitRate = skillHitRate;
	}

	public void setSkillId(int skillId) {
		this.skillId = skillId;
	}

	public void setSkillKind(int skillKind) {
		this.skillKind = skillKind;
	}

	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}

	public void setSkillRatio(int skillRatio) {
		this.skillRatio = skillRatio;
	}

	public void setSlowTurns(int slowTurns) {
		this.slowTurns = slowTurns;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setStarColor(int starColor) {
		this.starColor = starColor;
	}

	public void setStarCount(int starCount) {
		this.starCount = starCount;
	}

	public void setStarLevel(int starLevel) {
		this.starLevel = starLevel;
	}

	public void setStarRate(int starRate) {
		this.starRate = starRate;
	}

	public void setStarWeight(int starWeight) {
		this.starWeight = starWeight;
	}

	public void setStunTurns(int stunTurns) {
		this.stunTurns = stunTurns;
	}

	public void setTargetAgi(int targetAgi) {
		this.targetAgi = targetAgi;
	}

	public void setTargetCrit(int targetCrit) {
		this.targetCrit = targetCrit;
	}

	public void setTargetHit(int targetHit) {
		this.targetHit = targetHit;
	}

	public void setTargetHp(int targetHp) {
		this.targetHp = targetHp;
	}

	public void setTargetMag(int targetMag) {
		this.targetMag = targetMag;
	}

	public void setTargetMagDef(int targetMagDef) {
		this.targetMagDef = targetMagDef;
	}

	public void setTargetMode(int targetMode) {
		this.targetMode = targetMode;
	}

	public void setTargetPhys(int targetPhys) {
		this.targetPhys = targetPhys;
	}

	public void setTargetPhysDef(int targetPhysDef) {
		this.targetPhysDef = targetPhysDef;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public void setTurnFinished(boolean turnFinished) {
		this.turnFinished = turnFinished;
	}

	public void setWeapon(String weapon) {
		this.weapon = weapon;
	}

	public int getBaseLevel() {
		return baseLevel;
	}

	public void setActed(boolean acted) {
		this.acted = acted;
	}

	/**
	 * Reads acted only. acting has its own isActing.
	 */
	public boolean hasActed() {
		return acted;
	}

	public void setActing(boolean acting) {
		this.acting = acting;
	}

	public boolean isActing() {
		return acting;
	}

	public void setAngerGained(boolean angerGained) {
		this.angerGained = angerGained;
	}

	public boolean isAngerGained() {
		return angerGained;
	}

	public void setCursed(boolean cursed) {
		this.cursed = cursed;
	}

	public boolean isCursed() {
		return cursed;
	}

	/**
	 * Sets only the flag and leaves hp as it was, so a dead enemy can still hold a nonzero hp.
	 */
	public void setDead(boolean dead) {
		this.dead = dead;
	}

	public boolean isDead() {
		return dead;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setShaking(boolean shaking) {
		this.shaking = shaking;
	}

	public boolean isShaking() {
		return shaking;
	}

	public void setBattleLevel(int battleLevel) {
		this.battleLevel = battleLevel;
	}

	public void setHealBonus(int healBonus) {
		this.healBonus = healBonus;
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public void setOriginX(int originX) {
		this.originX = originX;
	}

	public void setOriginY(int originY) {
		this.originY = originY;
	}

	public void setTargeted(boolean targeted) {
		this.targeted = targeted;
	}
}
