package android.tlcs.data;

public class Enemy {
	public boolean acted;
	public boolean acting;
	public int actionMode;
	public int agi;
	public int anger;
	public boolean angerGained;
	public int atkBonus;
	public int atkLevel;
	public int atkRate;
	public int attachRate;
	public int attachStatus;
	public int attachTurns;
	public boolean attacking;
	public int baseAgi;
	public int baseHp;
	public int baseLevel;
	public int baseMagAtk;
	public int basePhysAtk;
	public int battleLevel;
	public int bobOffset;
	public int chapter;
	public int color;
	public int critMultiplier;
	public int critRate;
	public boolean critical;
	public boolean cursed;
	public int damageDealt;
	public boolean dead;
	public int defenseTurns;
	public int effectSkillId;
	public int forceAttack;
	public int formation;
	public int formationCol;
	public int formationLevel;
	public int formationRate;
	public int formationRow;
	public int formationSlot;
	public int grade;
	public int heal;
	public int healAmount;
	public int healBonus;
	public String helmet;
	public int helmetHp;
	public int helmetHpGrowth;
	public int helmetLevel;
	public int helmetMagDef;
	public int helmetMagDefGrowth;
	public int helmetPhysDef;
	public int helmetPhysDefGrowth;
	public int hitRate;
	public int homeX;
	public int homeY;
	public int hp;
	public int id;
	public int job;
	public int kind;
	public int level;
	public int levelHpBonus;
	public boolean locked;
	public int magAtk;
	public int magDef;
	public int magRate;
	public int magVulnerability;
	public int markTurns;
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
	public int maxHp;
	public String mount;
	public int mountAgi;
	public int mountAgiGrowth;
	public int mountLevel;
	public String name;
	public int originX;
	public int originY;
	public int pathHeight;
	public int pathLength;
	public int pendingDamage;
	public int physAtk;
	public int physDef;
	public int physRate;
	public int physReflect;
	public int physVulnerability;
	public int posX;
	public int posY;
	public int position;
	public int reflectDamage;
	public int role;
	public int sceneId;
	public boolean shaking;
	public int silenceTurns;
	public int skill;
	public int skillCritRate;
	public String skillDesc;
	public int skillHitRate;
	public int skillId;
	public int skillKind;
	public String skillName;
	public int skillRatio;
	public int slowTurns;
	public int speed;
	public int starColor;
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
	public int targetMode;
	public int targetPhys;
	public int targetPhysDef;
	public int targetType;
	public boolean targeted;
	public boolean turnFinished;
	public int type;
	public String weapon;
	public boolean hasActed() { return acted; }
	public boolean isActing() { return acting; }
	public boolean isAngerGained() { return angerGained; }
	public boolean isCursed() { return cursed; }
	public boolean isDead() { return dead; }
	public boolean isLocked() { return locked; }
	public boolean isShaking() { return shaking; }
	public int getBaseLevel() { return baseLevel; }
	public int getLevel() { return level; }
	public void setActed(boolean v) { acted = v; }
	public void setActing(boolean v) { acting = v; }
	public void setActionMode(int v) { actionMode = v; }
	public void setAgi(int v) { agi = v; }
	public void setAnger(int v) { anger = v; }
	public void setAngerGained(boolean v) { angerGained = v; }
	public void setAtkBonus(int v) { atkBonus = v; }
	public void setAtkLevel(int v) { atkLevel = v; }
	public void setAtkRate(int v) { atkRate = v; }
	public void setAttachRate(int v) { attachRate = v; }
	public void setAttachStatus(int v) { attachStatus = v; }
	public void setAttachTurns(int v) { attachTurns = v; }
	public void setAttacking(boolean v) { attacking = v; }
	public void setBaseAgi(int v) { baseAgi = v; }
	public void setBaseHp(int v) { baseHp = v; }
	public void setBaseMagAtk(int v) { baseMagAtk = v; }
	public void setBasePhysAtk(int v) { basePhysAtk = v; }
	public void setBattleLevel(int v) { battleLevel = v; }
	public void setChapter(int v) { chapter = v; }
	public void setColor(int v) { color = v; }
	public void setCritMultiplier(int v) { critMultiplier = v; }
	public void setCritRate(int v) { critRate = v; }
	public void setCritical(boolean v) { critical = v; }
	public void setCursed(boolean v) { cursed = v; }
	public void setDamageDealt(int v) { damageDealt = v; }
	public void setDead(boolean v) { dead = v; }
	public void setDefenseTurns(int v) { defenseTurns = v; }
	public void setEffectSkillId(int v) { effectSkillId = v; }
	public void setForceAttack(int v) { forceAttack = v; }
	public void setFormation(int v) { formation = v; }
	public void setFormationCol(int v) { formationCol = v; }
	public void setFormationLevel(int v) { formationLevel = v; }
	public void setFormationRate(int v) { formationRate = v; }
	public void setFormationRow(int v) { formationRow = v; }
	public void setFormationSlot(int v) { formationSlot = v; }
	public void setGrade(int v) { grade = v; }
	public void setHeal(int v) { heal = v; }
	public void setHealAmount(int v) { healAmount = v; }
	public void setHealBonus(int v) { healBonus = v; }
	public void setHelmet(String v) { helmet = v; }
	public void setHelmetHp(int v) { helmetHp = v; }
	public void setHelmetHpGrowth(int v) { helmetHpGrowth = v; }
	public void setHelmetLevel(int v) { helmetLevel = v; }
	public void setHelmetMagDef(int v) { helmetMagDef = v; }
	public void setHelmetMagDefGrowth(int v) { helmetMagDefGrowth = v; }
	public void setHelmetPhysDef(int v) { helmetPhysDef = v; }
	public void setHelmetPhysDefGrowth(int v) { helmetPhysDefGrowth = v; }
	public void setHitRate(int v) { hitRate = v; }
	public void setHomeX(int v) { homeX = v; }
	public void setHomeY(int v) { homeY = v; }
	public void setHp(int v) { hp = v; }
	public void setId(int v) { id = v; }
	public void setJob(int v) { job = v; }
	public void setKind(int v) { kind = v; }
	public void setLevel(int v) { level = v; }
	public void setLevelHpBonus(int v) { levelHpBonus = v; }
	public void setMagAtk(int v) { magAtk = v; }
	public void setMagDef(int v) { magDef = v; }
	public void setMagRate(int v) { magRate = v; }
	public void setMagVulnerability(int v) { magVulnerability = v; }
	public void setMarkTurns(int v) { markTurns = v; }
	public void setMatrixAgi(int v) { matrixAgi = v; }
	public void setMatrixBonusLevel(int v) { matrixBonusLevel = v; }
	public void setMatrixBonusRate(int v) { matrixBonusRate = v; }
	public void setMatrixBonusType(int v) { matrixBonusType = v; }
	public void setMatrixCrit(int v) { matrixCrit = v; }
	public void setMatrixHit(int v) { matrixHit = v; }
	public void setMatrixHp(int v) { matrixHp = v; }
	public void setMatrixMag(int v) { matrixMag = v; }
	public void setMatrixMagDef(int v) { matrixMagDef = v; }
	public void setMatrixPhys(int v) { matrixPhys = v; }
	public void setMatrixPhysDef(int v) { matrixPhysDef = v; }
	public void setMaxHp(int v) { maxHp = v; }
	public void setMount(String v) { mount = v; }
	public void setMountAgi(int v) { mountAgi = v; }
	public void setMountAgiGrowth(int v) { mountAgiGrowth = v; }
	public void setMountLevel(int v) { mountLevel = v; }
	public void setName(String v) { name = v; }
	public void setOriginX(int v) { originX = v; }
	public void setOriginY(int v) { originY = v; }
	public void setPathHeight(int v) { pathHeight = v; }
	public void setPathLength(int v) { pathLength = v; }
	public void setPendingDamage(int v) { pendingDamage = v; }
	public void setPhysAtk(int v) { physAtk = v; }
	public void setPhysDef(int v) { physDef = v; }
	public void setPhysRate(int v) { physRate = v; }
	public void setPhysReflect(int v) { physReflect = v; }
	public void setPhysVulnerability(int v) { physVulnerability = v; }
	public void setPosition(int v) { position = v; }
	public void setReflectDamage(int v) { reflectDamage = v; }
	public void setRole(int v) { role = v; }
	public void setSceneId(int v) { sceneId = v; }
	public void setShaking(boolean v) { shaking = v; }
	public void setSilenceTurns(int v) { silenceTurns = v; }
	public void setSkill(int v) { skill = v; }
	public void setSkillCritRate(int v) { skillCritRate = v; }
	public void setSkillDesc(String v) { skillDesc = v; }
	public void setSkillHitRate(int v) { skillHitRate = v; }
	public void setSkillId(int v) { skillId = v; }
	public void setSkillKind(int v) { skillKind = v; }
	public void setSkillName(String v) { skillName = v; }
	public void setSkillRatio(int v) { skillRatio = v; }
	public void setSlowTurns(int v) { slowTurns = v; }
	public void setSpeed(int v) { speed = v; }
	public void setStarColor(int v) { starColor = v; }
	public void setStarCount(int v) { starCount = v; }
	public void setStarLevel(int v) { starLevel = v; }
	public void setStarRate(int v) { starRate = v; }
	public void setStarWeight(int v) { starWeight = v; }
	public void setStunTurns(int v) { stunTurns = v; }
	public void setTargetAgi(int v) { targetAgi = v; }
	public void setTargetCrit(int v) { targetCrit = v; }
	public void setTargetHit(int v) { targetHit = v; }
	public void setTargetHp(int v) { targetHp = v; }
	public void setTargetMag(int v) { targetMag = v; }
	public void setTargetMagDef(int v) { targetMagDef = v; }
	public void setTargetMode(int v) { targetMode = v; }
	public void setTargetPhys(int v) { targetPhys = v; }
	public void setTargetPhysDef(int v) { targetPhysDef = v; }
	public void setTargetType(int v) { targetType = v; }
	public void setTargeted(boolean v) { targeted = v; }
	public void setTurnFinished(boolean v) { turnFinished = v; }
	public void setType(int v) { type = v; }
	public void setWeapon(String v) { weapon = v; }
}
