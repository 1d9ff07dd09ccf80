package android.tlcs.data;

public class Hero {
	public int accessoryAgiGrowth;
	public int accessoryBaseAgi;
	public int accessoryLevel;
	public int accessoryName;
	public int accessoryQuality;
	public int accessoryTier;
	public boolean actionDone;
	public int actionType;
	public int agility;
	public int armorBaseHp;
	public int armorBaseMagic;
	public int armorBasePhys;
	public int armorHpGrowth;
	public int armorLevel;
	public int armorMagicGrowth;
	public String armorName;
	public int armorPhysGrowth;
	public int armorQuality;
	public int armorTier;
	public int attack;
	public int attackBonus;
	public int attackType;
	public boolean attacking;
	public boolean bannerShown;
	public int baseAgility;
	public int baseAttack;
	public int baseHp;
	public int baseMagic;
	public int baseMagicAttack;
	public int basePhysicalAttack;
	public int bonusHp;
	public int bonusPoints;
	public boolean busy;
	public int category;
	public boolean clover;
	public int coefficient;
	public int color;
	public int count;
	public int critMultiplier;
	public boolean critical;
	public boolean dead;
	public int dealtDamage;
	public int defense;
	public int defenseBonus;
	public String description;
	public boolean dodging;
	public boolean dragonBlood;
	public int exp;
	public int extraStatus;
	public int extraStatusHitRate;
	public int extraStatusTurns;
	public int forcedAttack;
	public int formationAgilityBonus;
	public int formationBonusType;
	public int formationBonusValue;
	public int formationColumn;
	public int formationCritBonus;
	public int formationHitBonus;
	public int formationHpBonus;
	public int formationId;
	public int formationLevel;
	public int formationMagicAttackBonus;
	public int formationMagicDefenseBonus;
	public String formationName;
	public int formationPhysicalAttackBonus;
	public int formationPhysicalDefenseBonus;
	public int formationRow;
	public int formationSlot;
	public boolean gainedRage;
	public int gear1;
	public int gear2;
	public int gear3;
	public int growthFour;
	public int growthOne;
	public int growthThree;
	public int growthTwo;
	public int healAmount;
	public int helmetHp;
	public int helmetHpPerLevel;
	public int helmetId;
	public int helmetLevel;
	public int helmetMagicDefense;
	public int helmetMagicDefensePerLevel;
	public String helmetName;
	public int helmetPhysicalDefense;
	public int helmetPhysicalDefensePerLevel;
	public int helmetQuality;
	public int hitSkillId;
	public int homeX;
	public int homeY;
	public int hp;
	public int hpBonus;
	public boolean hpBoost;
	public int id;
	public int intellect;
	public String intro;
	public int invincibleTurns;
	public int job;
	public int level;
	public int magProtection;
	public int magic;
	public int magicAttack;
	public int magicDamageTakenBonus;
	public int magicDefense;
	public int magicRate;
	public int maxHp;
	public int modelId;
	public int mountAgility;
	public int mountAgilityPerLevel;
	public int mountId;
	public int mountLevel;
	public String mountName;
	public int mountQuality;
	public int moveRangeX;
	public int moveRangeY;
	public String name;
	public int nameColor;
	public int normalCrit;
	public int normalHit;
	public int pendingDamage;
	public int pendingHeal;
	public int physProtection;
	public int physicalAttack;
	public int physicalDamageTakenBonus;
	public int physicalDefense;
	public int physicalRate;
	public int portrait;
	public int posX;
	public int posY;
	public int rage;
	public int range;
	public int rank;
	public int rankFactor;
	public int rankId;
	public int rankScale;
	public int reflectPercent;
	public int reflectedDamage;
	public int role;
	public int roleType;
	public int sealTurns;
	public int shakeOffset;
	public int silenceTurns;
	public int skill;
	public int skillCritRate;
	public int skillDamageRate;
	public String skillDesc;
	public String skillDescription;
	public int skillHitRate;
	public int skillId;
	public int skillKind;
	public String skillName;
	public int skillTargetKind;
	public int slowTurns;
	public int speed;
	public int speedBonus;
	public int starCoefficient;
	public int starColor;
	public int starCount;
	public int starHpPerLevel;
	public int starId;
	public String starName;
	public int starRank;
	public int starRankId;
	public int starRate;
	public int starWeight;
	public int statColor;
	public int statFour;
	public int statOne;
	public int statScale;
	public int statThree;
	public int statTwo;
	public int stunTurns;
	public int targetAgilityBonus;
	public int targetCritBonus;
	public int targetFormationId;
	public int targetFormationLevel;
	public String targetFormationName;
	public int targetFormationType;
	public int targetFormationValue;
	public int targetHitBonus;
	public int targetHpBonus;
	public int targetKind;
	public int targetMagicAttackBonus;
	public int targetMagicDefenseBonus;
	public int targetPhysicalAttackBonus;
	public int targetPhysicalDefenseBonus;
	public boolean targeted;
	public int tavernLevel;
	public boolean turnFinished;
	public boolean turnStarted;
	public int type;
	public int weaponAtkGrowth;
	public int weaponAttack;
	public int weaponAttackPerLevel;
	public int weaponBaseAtk;
	public int weaponId;
	public int weaponLevel;
	public String weaponName;
	public int weaponQuality;
	public int weaponTier;
	public int weaponType;
	public int weight;
	public String getArmorName() { return armorName; }
	public String getDescription() { return description; }
	public String getName() { return name; }
	public String getWeaponName() { return weaponName; }
	public boolean hasClover() { return clover; }
	public boolean hasDragonBlood() { return dragonBlood; }
	public boolean hasGainedRage() { return gainedRage; }
	public boolean hasHpBoost() { return hpBoost; }
	public boolean isActionDone() { return actionDone; }
	public boolean isBusy() { return busy; }
	public boolean isDead() { return dead; }
	public boolean isDodging() { return dodging; }
	public boolean isTurnStarted() { return turnStarted; }
	public int getAccessoryAgiGrowth() { return accessoryAgiGrowth; }
	public int getAccessoryBaseAgi() { return accessoryBaseAgi; }
	public int getAccessoryLevel() { return accessoryLevel; }
	public int getAccessoryName() { return accessoryName; }
	public int getAccessoryTier() { return accessoryTier; }
	public int getArmorBaseHp() { return armorBaseHp; }
	public int getArmorBaseMagic() { return armorBaseMagic; }
	public int getArmorBasePhys() { return armorBasePhys; }
	public int getArmorHpGrowth() { return armorHpGrowth; }
	public int getArmorLevel() { return armorLevel; }
	public int getArmorMagicGrowth() { return armorMagicGrowth; }
	public int getArmorPhysGrowth() { return armorPhysGrowth; }
	public int getArmorTier() { return armorTier; }
	public int getAttack() { return attack; }
	public int getAttackType() { return attackType; }
	public int getBaseAgility() { return baseAgility; }
	public int getBaseAttack() { return baseAttack; }
	public int getBaseHp() { return baseHp; }
	public int getBaseMagic() { return baseMagic; }
	public int getBaseMagicAttack() { return baseMagicAttack; }
	public int getBasePhysicalAttack() { return basePhysicalAttack; }
	public int getBonusPoints() { return bonusPoints; }
	public int getCategory() { return category; }
	public int getCoefficient() { return coefficient; }
	public int getDefense() { return defense; }
	public int getExp() { return exp; }
	public int getGrowthFour() { return growthFour; }
	public int getGrowthOne() { return growthOne; }
	public int getGrowthThree() { return growthThree; }
	public int getGrowthTwo() { return growthTwo; }
	public int getHpBonus() { return hpBonus; }
	public int getId() { return id; }
	public int getJob() { return job; }
	public int getMaxHp() { return maxHp; }
	public int getModelId() { return modelId; }
	public int getMoveRangeX() { return moveRangeX; }
	public int getMoveRangeY() { return moveRangeY; }
	public int getNameColor() { return nameColor; }
	public int getRank() { return rank; }
	public int getRoleType() { return roleType; }
	public int getSkillId() { return skillId; }
	public int getSpeed() { return speed; }
	public int getStarCount() { return starCount; }
	public int getStarRate() { return starRate; }
	public int getStatColor() { return statColor; }
	public int getStatFour() { return statFour; }
	public int getStatOne() { return statOne; }
	public int getStatScale() { return statScale; }
	public int getStatThree() { return statThree; }
	public int getStatTwo() { return statTwo; }
	public int getTargetKind() { return targetKind; }
	public int getTavernLevel() { return tavernLevel; }
	public int getWeaponAtkGrowth() { return weaponAtkGrowth; }
	public int getWeaponBaseAtk() { return weaponBaseAtk; }
	public int getWeaponLevel() { return weaponLevel; }
	public int getWeaponTier() { return weaponTier; }
	public void setAccessoryAgiGrowth(int v) { accessoryAgiGrowth = v; }
	public void setAccessoryBaseAgi(int v) { accessoryBaseAgi = v; }
	public void setAccessoryLevel(int v) { accessoryLevel = v; }
	public void setAccessoryName(String v) { }
	public void setAccessoryQuality(int v) { accessoryQuality = v; }
	public void setAccessoryTier(int v) { accessoryTier = v; }
	public void setActionDone(boolean v) { actionDone = v; }
	public void setActionType(int v) { actionType = v; }
	public void setAgility(int v) { agility = v; }
	public void setArmorBaseHp(int v) { armorBaseHp = v; }
	public void setArmorBaseMagic(int v) { armorBaseMagic = v; }
	public void setArmorBasePhys(int v) { armorBasePhys = v; }
	public void setArmorHpGrowth(int v) { armorHpGrowth = v; }
	public void setArmorLevel(int v) { armorLevel = v; }
	public void setArmorMagicGrowth(int v) { armorMagicGrowth = v; }
	public void setArmorName(String v) { armorName = v; }
	public void setArmorPhysGrowth(int v) { armorPhysGrowth = v; }
	public void setArmorQuality(int v) { armorQuality = v; }
	public void setArmorTier(int v) { armorTier = v; }
	public void setAttack(int v) { attack = v; }
	public void setAttackBonus(int v) { attackBonus = v; }
	public void setAttackType(int v) { attackType = v; }
	public void setAttacking(boolean v) { attacking = v; }
	public void setBannerShown(boolean v) { bannerShown = v; }
	public void setBaseAgility(int v) { baseAgility = v; }
	public void setBaseAttack(int v) { baseAttack = v; }
	public void setBaseHp(int v) { baseHp = v; }
	public void setBaseMagic(int v) { baseMagic = v; }
	public void setBaseMagicAttack(int v) { baseMagicAttack = v; }
	public void setBasePhysicalAttack(int v) { basePhysicalAttack = v; }
	public void setBonusHp(int v) { bonusHp = v; }
	public void setBonusPoints(int v) { bonusPoints = v; }
	public void setCategory(int v) { category = v; }
	public void setClover(boolean v) { clover = v; }
	public void setCoefficient(int v) { coefficient = v; }
	public void setColor(int v) { color = v; }
	public void setCount(int v) { count = v; }
	public void setCritMultiplier(int v) { critMultiplier = v; }
	public void setCritical(boolean v) { critical = v; }
	public void setDead(boolean v) { dead = v; }
	public void setDealtDamage(int v) { dealtDamage = v; }
	public void setDefense(int v) { defense = v; }
	public void setDefenseBonus(int v) { defenseBonus = v; }
	public void setDescription(String v) { description = v; }
	public void setDodging(boolean v) { dodging = v; }
	public void setDragonBlood(boolean v) { dragonBlood = v; }
	public void setExp(int v) { exp = v; }
	public void setExtraStatus(int v) { extraStatus = v; }
	public void setExtraStatusHitRate(int v) { extraStatusHitRate = v; }
	public void setExtraStatusTurns(int v) { extraStatusTurns = v; }
	public void setForcedAttack(int v) { forcedAttack = v; }
	public void setFormationAgilityBonus(int v) { formationAgilityBonus = v; }
	public void setFormationBonusType(int v) { formationBonusType = v; }
	public void setFormationBonusValue(int v) { formationBonusValue = v; }
	public void setFormationColumn(int v) { formationColumn = v; }
	public void setFormationCritBonus(int v) { formationCritBonus = v; }
	public void setFormationHitBonus(int v) { formationHitBonus = v; }
	public void setFormationHpBonus(int v) { formationHpBonus = v; }
	public void setFormationId(int v) { formationId = v; }
	public void setFormationLevel(int v) { formationLevel = v; }
	public void setFormationMagicAttackBonus(int v) { formationMagicAttackBonus = v; }
	public void setFormationMagicDefenseBonus(int v) { formationMagicDefenseBonus = v; }
	public void setFormationName(String v) { formationName = v; }
	public void setFormationPhysicalAttackBonus(int v) { formationPhysicalAttackBonus = v; }
	public void setFormationPhysicalDefenseBonus(int v) { formationPhysicalDefenseBonus = v; }
	public void setFormationRow(int v) { formationRow = v; }
	public void setFormationSlot(int v) { formationSlot = v; }
	public void setGainedRage(boolean v) { gainedRage = v; }
	public void setGear1(int v) { gear1 = v; }
	public void setGear2(int v) { gear2 = v; }
	public void setGear3(int v) { gear3 = v; }
	public void setGrowthFour(int v) { growthFour = v; }
	public void setGrowthOne(int v) { growthOne = v; }
	public void setGrowthThree(int v) { growthThree = v; }
	public void setGrowthTwo(int v) { growthTwo = v; }
	public void setHealAmount(int v) { healAmount = v; }
	public void setHelmetHp(int v) { helmetHp = v; }
	public void setHelmetHpPerLevel(int v) { helmetHpPerLevel = v; }
	public void setHelmetId(int v) { helmetId = v; }
	public void setHelmetLevel(int v) { helmetLevel = v; }
	public void setHelmetMagicDefense(int v) { helmetMagicDefense = v; }
	public void setHelmetMagicDefensePerLevel(int v) { helmetMagicDefensePerLevel = v; }
	public void setHelmetName(String v) { helmetName = v; }
	public void setHelmetPhysicalDefense(int v) { helmetPhysicalDefense = v; }
	public void setHelmetPhysicalDefensePerLevel(int v) { helmetPhysicalDefensePerLevel = v; }
	public void setHelmetQuality(int v) { helmetQuality = v; }
	public void setHitSkillId(int v) { hitSkillId = v; }
	public void setHomeX(int v) { homeX = v; }
	public void setHomeY(int v) { homeY = v; }
	public void setHp(int v) { hp = v; }
	public void setHpBonus(int v) { hpBonus = v; }
	public void setHpBoost(boolean v) { hpBoost = v; }
	public void setId(int v) { id = v; }
	public void setIntellect(int v) { intellect = v; }
	public void setIntro(String v) { intro = v; }
	public void setInvincibleTurns(int v) { invincibleTurns = v; }
	public void setJob(int v) { job = v; }
	public void setLevel(int v) { level = v; }
	public void setMagic(int v) { magic = v; }
	public void setMagicAttack(int v) { magicAttack = v; }
	public void setMagicDamageTakenBonus(int v) { magicDamageTakenBonus = v; }
	public void setMagicDefense(int v) { magicDefense = v; }
	public void setMagicRate(int v) { magicRate = v; }
	public void setMaxHp(int v) { maxHp = v; }
	public void setModelId(int v) { modelId = v; }
	public void setMountAgility(int v) { mountAgility = v; }
	public void setMountAgilityPerLevel(int v) { mountAgilityPerLevel = v; }
	public void setMountId(int v) { mountId = v; }
	public void setMountLevel(int v) { mountLevel = v; }
	public void setMountName(String v) { mountName = v; }
	public void setMountQuality(int v) { mountQuality = v; }
	public void setMoveRangeX(int v) { moveRangeX = v; }
	public void setMoveRangeY(int v) { moveRangeY = v; }
	public void setName(String v) { name = v; }
	public void setNameColor(int v) { nameColor = v; }
	public void setNormalCrit(int v) { normalCrit = v; }
	public void setNormalHit(int v) { normalHit = v; }
	public void setPendingDamage(int v) { pendingDamage = v; }
	public void setPendingHeal(int v) { pendingHeal = v; }
	public void setPhysicalAttack(int v) { physicalAttack = v; }
	public void setPhysicalDamageTakenBonus(int v) { physicalDamageTakenBonus = v; }
	public void setPhysicalDefense(int v) { physicalDefense = v; }
	public void setPhysicalRate(int v) { physicalRate = v; }
	public void setPortrait(int v) { portrait = v; }
	public void setPosX(int v) { posX = v; }
	public void setPosY(int v) { posY = v; }
	public void setRage(int v) { rage = v; }
	public void setRange(int v) { range = v; }
	public void setRank(int v) { rank = v; }
	public void setRankFactor(int v) { rankFactor = v; }
	public void setRankId(int v) { rankId = v; }
	public void setRankScale(int v) { rankScale = v; }
	public void setReflectPercent(int v) { reflectPercent = v; }
	public void setReflectedDamage(int v) { reflectedDamage = v; }
	public void setRole(int v) { role = v; }
	public void setRoleType(int v) { roleType = v; }
	public void setSealTurns(int v) { sealTurns = v; }
	public void setSilenceTurns(int v) { silenceTurns = v; }
	public void setSkill(int v) { skill = v; }
	public void setSkillCritRate(int v) { skillCritRate = v; }
	public void setSkillDamageRate(int v) { skillDamageRate = v; }
	public void setSkillDesc(String v) { skillDesc = v; }
	public void setSkillDescription(String v) { skillDescription = v; }
	public void setSkillHitRate(int v) { skillHitRate = v; }
	public void setSkillId(int v) { skillId = v; }
	public void setSkillKind(int v) { skillKind = v; }
	public void setSkillName(String v) { skillName = v; }
	public void setSkillTargetKind(int v) { skillTargetKind = v; }
	public void setSlowTurns(int v) { slowTurns = v; }
	public void setSpeed(int v) { speed = v; }
	public void setSpeedBonus(int v) { speedBonus = v; }
	public void setStarCoefficient(int v) { starCoefficient = v; }
	public void setStarColor(int v) { starColor = v; }
	public void setStarCount(int v) { starCount = v; }
	public void setStarHpPerLevel(int v) { starHpPerLevel = v; }
	public void setStarId(int v) { starId = v; }
	public void setStarName(String v) { starName = v; }
	public void setStarRank(int v) { starRank = v; }
	public void setStarRankId(int v) { starRankId = v; }
	public void setStarRate(int v) { starRate = v; }
	public void setStarWeight(int v) { starWeight = v; }
	public void setStatFour(int v) { statFour = v; }
	public void setStatOne(int v) { statOne = v; }
	public void setStatThree(int v) { statThree = v; }
	public void setStatTwo(int v) { statTwo = v; }
	public void setStunTurns(int v) { stunTurns = v; }
	public void setTargetAgilityBonus(int v) { targetAgilityBonus = v; }
	public void setTargetCritBonus(int v) { targetCritBonus = v; }
	public void setTargetFormationId(int v) { targetFormationId = v; }
	public void setTargetFormationLevel(int v) { targetFormationLevel = v; }
	public void setTargetFormationName(String v) { targetFormationName = v; }
	public void setTargetFormationType(int v) { targetFormationType = v; }
	public void setTargetFormationValue(int v) { targetFormationValue = v; }
	public void setTargetHitBonus(int v) { targetHitBonus = v; }
	public void setTargetHpBonus(int v) { targetHpBonus = v; }
	public void setTargetKind(int v) { targetKind = v; }
	public void setTargetMagicAttackBonus(int v) { targetMagicAttackBonus = v; }
	public void setTargetMagicDefenseBonus(int v) { targetMagicDefenseBonus = v; }
	public void setTargetPhysicalAttackBonus(int v) { targetPhysicalAttackBonus = v; }
	public void setTargetPhysicalDefenseBonus(int v) { targetPhysicalDefenseBonus = v; }
	public void setTargeted(boolean v) { targeted = v; }
	public void setTavernLevel(int v) { tavernLevel = v; }
	public void setTurnFinished(boolean v) { turnFinished = v; }
	public void setTurnStarted(boolean v) { turnStarted = v; }
	public void setType(int v) { type = v; }
	public void setWeaponAtkGrowth(int v) { weaponAtkGrowth = v; }
	public void setWeaponAttack(int v) { weaponAttack = v; }
	public void setWeaponAttackPerLevel(int v) { weaponAttackPerLevel = v; }
	public void setWeaponBaseAtk(int v) { weaponBaseAtk = v; }
	public void setWeaponId(int v) { weaponId = v; }
	public void setWeaponLevel(int v) { weaponLevel = v; }
	public void setWeaponName(String v) { weaponName = v; }
	public void setWeaponQuality(int v) { weaponQuality = v; }
	public void setWeaponTier(int v) { weaponTier = v; }
	public void setWeight(int v) { weight = v; }
}
