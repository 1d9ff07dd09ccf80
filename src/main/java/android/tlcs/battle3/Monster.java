/*
 * Runs one enemy unit through a turn-based battle: it builds combat stats from an Enemy record and
 * the shared tables, decides between a normal attack and its skill, picks targets from
 * BattleScene.heroUnits or BattleScene.battleUnits, and settles damage, healing, rage and status
 * counters on both sides. A turn starts with prepareAction and act, which set actionMode and fill
 * targets through planTurn before phase becomes 1. Each frame update() either settles everything
 * at once through performTurn in fast mode or advances updatePhase through advance, attack, return
 * and end. Both routes call applyPendingAttack, resolveTargets and applyResult in that order.
 * draw, drawStatus and drawDamageText render the body, effect sprites, bars and floating numbers
 * from the same stats object.
 */
package android.tlcs.battle3;

import android.graphics.Bitmap;
import android.tlcs.battle2.BattleScene;
import android.tlcs.data.Armor;
import android.tlcs.data.ArmorData;
import android.tlcs.data.ArtData;
import android.tlcs.data.Enemy;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.HelmetData;
import android.tlcs.data.JobData;
import android.tlcs.data.RankEntry;
import android.tlcs.data.RankRecord;
import android.tlcs.data.Screen;
import android.tlcs.data.TableCache;
import android.tlcs.effect.Aura;
import android.tlcs.effect.DamageText;
import android.tlcs.effect.Projectile;
import android.tlcs.effect.StatusEffect;
import android.tlcs.log.Logger;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.tlcs.timer.Countdown;
import android.tlcs.timer.TimerPool;

import engine.ui.graphics.Graphics;

import java.util.Vector;

public class Monster {
	/**
	 * Set when the attack or cast animation of the current action begins and cleared once its hit
	 * is settled, so the animation start and its sound happen only once per action.
	 */
	boolean actionStarted;
	/**
	 * Used only by the projectile path: true after the projectile is created, and together with
	 * actionStarted it makes the hit wait until updateProjectile has dropped the projectile.
	 */
	boolean projectileFired;
	/**
	 * Started with BattleScene.turnDelay when the advance reaches its end point; while it runs,
	 * the attack phase keeps the sprite idle.
	 */
	Countdown attackDelay;
	/**
	 * Battle copy of the unit rebuilt by loadMonsterData on every init, so a revive starts from
	 * fresh values; clear sets it to null.
	 */
	public Enemy stats;
	public RoleSprite sprite;
	/**
	 * Defence animation shown only while the sprite is idle and no counterEffect is playing;
	 * drawHit releases it when finished.
	 */
	public RoleSprite idleEffect;
	/**
	 * Cast animation created for the caster in non-fast mode; refreshSkillEffect releases it and
	 * hands the follow-up hit sprite to each target.
	 */
	public RoleSprite skillEffect;
	/**
	 * Hit animation from a reflected blow or an incoming skill; drawHit chooses its height from
	 * stats.effectSkillId.
	 */
	public RoleSprite counterEffect;
	/**
	 * Defence animation created by applySkillEffect type 6 and drawn at body height until
	 * finished.
	 */
	public RoleSprite guardEffect;
	/**
	 * When this animation ends, drawBuffEffect loads the smoke pair and takes a share of current
	 * health.
	 */
	public RoleSprite buffEffect;
	/**
	 * Drawn beneath the sprite while the unit lives; the image depends on battle type and chapter.
	 */
	Bitmap portrait;
	/**
	 * Loaded together with smokeRight by drawBuffEffect, drawn rising by drawSmoke and recycled
	 * when the rise ends.
	 */
	public Bitmap smokeLeft;
	public Bitmap smokeRight;
	// 烟雾起始偏移（初始值为 0，在绘制的过程中减小）
	int smokeOffset;
	/**
	 * Heroes or Monsters of the action in progress. When it is empty, updatePhase and performTurn
	 * do nothing, and only then are status icons drawn.
	 */
	public Vector targets;
	/**
	 * Floating numbers for this unit; an attacker does not start its return until each target's
	 * list is empty.
	 */
	public Vector damageTexts;
	/**
	 * Icons for active status counters; updateStatusEffects copies the matching counter into each
	 * icon and drops icons whose counter reaches zero.
	 */
	public Vector statusEffects;
	public Aura aura;
	public Projectile projectile;
	/**
	 * The icon being drawn this frame, chosen by statusIndex.
	 */
	StatusEffect currentStatus;
	// 状态效果动画索引（每个状态效果播放完一个循环之后就切换到下一个状态，以免造成重合播放）
	int statusIndex;
	/**
	 * Action step read by updatePhase: planTurn sets 1, arriving or having nothing to move sets 2,
	 * checkReadyToRetreat sets 3, and the return sets 4.
	 */
	int phase;
	/**
	 * Sprite action applied when the images load; it defaults to 0, the value of stateIdle.
	 */
	public int initialAction;
	/**
	 * Action indices passed to RoleSprite.setAction and compared with sprite.action.
	 */
	public final int stateIdle = 0;
	public final int stateWalk = 1;
	public final int stateAttack = 2;
	public final int stateCast = 3;
	public final int stateHurt = 4;
	public final int stateDie = 5;
	public final int stateDead = 6;
	// 返回
	public final int stateReturn = 7;
	// 血条宽度
	public int barWidth = 120;
	// 受击抖动的每帧位移
	int bobSpeed = 25;
	/**
	 * Width in pixels assumed for each character when the name is centred above the bars.
	 */
	public int fontSize = 22;
	/**
	 * Horizontal shift applied to both bars and the name.
	 */
	int offsetX = -20;
	/**
	 * Table record the stats are copied from; this class only reads it.
	 */
	public Enemy source;
	/**
	 * Captured from source before init so loadMonsterData can derive the battle level from it.
	 */
	private int level;

	/**
	 * init must come before loadImages, because loadImages indexes the file table with stats.id.
	 */
	public Monster(Enemy source) {
		this.source = source;
		level = source.getLevel();
		init();
		loadImages();
	}

	/**
	 * Raises the smoke pair 5 pixels a frame from 85 pixels above the unit plus the right image's
	 * height; the two images sit side by side, centred on posX, since the right one starts exactly
	 * the left width after the left one. The offset goes 0, -5, ... -55, so the pair is drawn for
	 * 11 frames before both bitmaps are recycled and the offset is reset. smokeRight is read
	 * whenever smokeLeft is set, which relies on drawBuffEffect loading both together.
	 */
	private void drawSmoke(Graphics g) {
		if (smokeLeft != null) {
			smokeOffset -= 5;
			DrawUtil.drawImage(g, smokeLeft, stats.posX - (smokeLeft.getWidth() + smokeRight.getWidth()) / 2, stats.posY + smokeOffset - 75 - 10 - smokeRight.getHeight(), 0);
			DrawUtil.drawImage(g, smokeRight, stats.posX + (smokeLeft.getWidth() - smokeRight.getWidth()) / 2, stats.posY + smokeOffset - 75 - 10 - smokeRight.getHeight(), 0);
		}
		if (smokeOffset < -50) {
			smokeOffset = 0;
			if (smokeLeft != null) {
				smokeLeft.recycle();
				smokeLeft = null;
			}
			if (smokeRight != null) {
				smokeRight.recycle();
				smokeRight = null;
			}
		}
	}

	/**
	 * Type codes match applySkillEffect: 0 defence, 1 stun, 2 silence, 3 mark, 4 slow. Each icon
	 * takes its turns from the live counter, so the icon disappears in the same frame the counter
	 * reaches zero. Removing at i and then decrementing i makes the next pass read the element
	 * that shifted into slot i. It is called every frame from drawStatusEffects, including fast
	 * mode.
	 */
	public void updateStatusEffects() {
		for (int i = 0; i < statusEffects.size(); i++) {
			StatusEffect effect = (StatusEffect) statusEffects.elementAt(i);
			if (effect.getType() == 0) {
				effect.setTurns(stats.defenseTurns);
			} else if (effect.getType() == 1) {
				effect.setTurns(stats.stunTurns);
			} else if (effect.getType() == 2) {
				effect.setTurns(stats.silenceTurns);
			} else if (effect.getType() == 3) {
				effect.setTurns(stats.markTurns);
			} else if (effect.getType() == 4) {
				effect.setTurns(stats.slowTurns);
			}
			if (effect.getTurns() == 0) {
				effect.release();
				statusEffects.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Retried every frame in phase 4 until it finishes. If health fell to zero during the action,
	 * the first pass starts the death animation and returns; allTargetsStanding then reports false
	 * while stateDie plays, updateSpriteState switches to stateDead when it ends, and the next
	 * pass sees the unit dead and finishes the turn. Finishing clears the targets and path lengths
	 * and sets turnFinished.
	 */
	public void endTurn() {
		if (allTargetsStanding()) {
			if (!stats.isDead()) {
				if (stats.hp <= 0) {
					stats.setAnger(0);
					stats.setDead(true);
					sprite.setAction(stateDie);
					playDeathSound();
					return;
				}
				sprite.setAction(stateIdle);
			}
			targets.removeAllElements();
			stats.setPathLength(0);
			stats.setPathHeight(0);
			stats.setTurnFinished(true);
		}
	}

	/**
	 * False while this unit plays its death animation, or while any hero target's sprite is in its
	 * roleDead action. Each hero checked also has its bannerShown flag cleared as a side effect.
	 */
	public boolean allTargetsStanding() {
		if (sprite.action != stateDie) {
			for (int i = 0; i < targets.size(); i++) {
				if (targets.elementAt(i) instanceof Hero) {
					Hero hero = (Hero) targets.elementAt(i);
					hero.stats.setBannerShown(false);
					if (hero.sprite.action == hero.roleDead) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Each positive counter loses one turn. Counters at zero stay at zero. When the mark counter
	 * reaches zero, the magic vulnerability it carried is also cleared.
	 */
	public void onRoundStart() {
		if (stats.stunTurns > 0) {
			stats.setStunTurns(--stats.stunTurns);
		}
		if (stats.silenceTurns > 0) {
			stats.setSilenceTurns(--stats.silenceTurns);
		}
		if (stats.markTurns > 0) {
			stats.setMarkTurns(--stats.markTurns);
			if (stats.markTurns == 0) {
				stats.setMagVulnerability(0);
			}
		}
		if (stats.defenseTurns > 0) {
			stats.setDefenseTurns(--stats.defenseTurns);
		}
		if (stats.slowTurns > 0) {
			stats.setSlowTurns(--stats.slowTurns);
		}
	}

	/**
	 * Does nothing unless a cast animation exists, which happens only outside fast mode. Each
	 * target gets a hit sprite loaded from the skill's effect name plus "2.role", indexed with
	 * skillId - 1, and records which skill hit it. For skill 16 only targets whose skillKind is 1
	 * get it, the same condition act uses to choose that skill.
	 */
	public void refreshSkillEffect() {
		if (skillEffect != null) {
			skillEffect.release();
			skillEffect = null;
			for (int i = 0; i < targets.size(); i++) {
				if (targets.elementAt(i) instanceof Hero) {
					Hero hero = (Hero) targets.elementAt(i);
					if (stats.skillId != 16 || hero.stats.skillKind == 1) {
						hero.hitSprite = new RoleSprite(AssetLoader.loadRole("/" + GameConfig.skillEffectNames[stats.skillId - 1] + "2.role", 4));
						hero.stats.setHitSkillId(stats.skillId);
					}
				} else if (targets.elementAt(i) instanceof Monster) {
					Monster monster = (Monster) targets.elementAt(i);
					if (stats.skillId != 16 || monster.stats.skillKind == 1) {
						monster.counterEffect = new RoleSprite(AssetLoader.loadRole("/" + GameConfig.skillEffectNames[stats.skillId - 1] + "2.role", 4));
						monster.stats.setEffectSkillId(stats.skillId);
					}
				}
			}
		}
	}

	/**
	 * Runs after applyPendingAttack and before applyResult, so pendingDamage still holds this
	 * action's total. Outside fast mode, a hero taking damage plays hurt, or applyEffect type 6 if
	 * invincible, and a dodging hero gets an aura. The lethal check runs in both modes: once
	 * pending damage reaches current health, the death action and sound start now, and applyResult
	 * later marks the hero dead.
	 */
	public void resolveTargets() {
		for (int i = 0; i < targets.size(); i++) {
			if (targets.elementAt(i) instanceof Hero) {
				Hero hero = (Hero) targets.elementAt(i);
				if (!GameConfig.fastMode) {
					if (hero.stats.pendingDamage > 0) {
						if (hero.stats.invincibleTurns > 0) {
							hero.applyEffect(hero, null, null, 6);
						} else {
							hero.sprite.setAction(hero.roleHurt);
						}
					}
					if (hero.stats.isDodging()) {
						hero.aura = new Aura(hero.stats.posX, hero.stats.posY);
					}
				}
				if (hero.stats.hp <= hero.stats.pendingDamage) {
					hero.sprite.setAction(hero.roleDead);
					playDeathSound();
				}
			}
		}
	}

	/**
	 * Settles the action in a fixed order: reflected damage to this unit, then life drained from
	 * damage dealt, then this unit's own heal, then each target's pending damage or heal. All
	 * accumulators are reset, so a second call in the same action changes nothing. Clearing
	 * attacking at the end is what makes the next fast-mode frame end the turn.
	 */
	public void applyResult() {
		// Reflected damage can push health below zero; the clamp at the end fixes the value, and
		// endTurn detects the death.
		if (stats.reflectDamage > 0) {
			stats.setHp(stats.hp - stats.reflectDamage);
			if (!GameConfig.fastMode) {
				counterEffect = new RoleSprite(AssetLoader.loadRole("/fanzhen1.role", 4));
				damageTexts.addElement(new DamageText(sprite, stats.posX, stats.posY, stats.reflectDamage, 1, false, false));
			}
			stats.setReflectDamage(0);
		}
		if (stats.damageDealt > 0) {
			// Only skills drain life. Skill 19 returns a tenth of the damage dealt and skills 13
			// and 24 return half, always at least 1 and capped at maxHp. Example: 57 damage with
			// skill 13 heals 28; 7 damage with skill 19 heals 1.
			if (stats.actionMode == 1) {
				if (stats.skillId == 19) {
					stats.setDamageDealt(stats.damageDealt / 10);
					if (stats.damageDealt == 0) {
						stats.setDamageDealt(1);
					}
					if (stats.hp + stats.damageDealt < stats.maxHp) {
						stats.setHp(stats.hp + stats.damageDealt);
					} else {
						stats.setHp(stats.maxHp);
					}
					if (!GameConfig.fastMode) {
						damageTexts.addElement(new DamageText(sprite, stats.posX, stats.posY, stats.damageDealt, 0, false, false));
					}
				} else if (stats.skillId == 13 || stats.skillId == 24) {
					stats.setDamageDealt(stats.damageDealt / 2);
					if (stats.damageDealt == 0) {
						stats.setDamageDealt(1);
					}
					if (stats.hp + stats.damageDealt < stats.maxHp) {
						stats.setHp(stats.hp + stats.damageDealt);
					} else {
						stats.setHp(stats.maxHp);
					}
					if (!GameConfig.fastMode) {
						damageTexts.addElement(new DamageText(sprite, stats.posX, stats.posY, stats.damageDealt, 0, false, false));
					}
				}
			}
			// Cleared for every action, so the damage of normal attacks does not carry into a
			// later skill.
			stats.setDamageDealt(0);
		}
		// Filled by the health swap of skill 2, or when this unit heals itself as one of its own
		// friend targets.
		if (stats.healAmount > 0) {
			if (stats.hp + stats.healAmount < stats.maxHp) {
				stats.setHp(stats.hp + stats.healAmount);
			} else {
				stats.setHp(stats.maxHp);
			}
			if (!GameConfig.fastMode) {
				damageTexts.addElement(new DamageText(sprite, stats.posX, stats.posY, stats.healAmount, 0, false, false));
			}
			stats.setHealAmount(0);
		}
		for (int i = 0; i < targets.size(); i++) {
			if (targets.elementAt(i) instanceof Hero) {
				Hero hero = (Hero) targets.elementAt(i);
				if (!GameConfig.fastMode && hero.stats.pendingDamage > 0) {
					hero.damageTexts.addElement(new DamageText(hero.sprite, hero.stats.posX, hero.stats.posY, hero.stats.pendingDamage, 1, hero.stats.critical, stats.actionMode != 1));
				}
				// Death is recorded here, while resolveTargets has only started the animation;
				// health is clamped to 0 and rage emptied.
				hero.stats.setHp(hero.stats.hp - hero.stats.pendingDamage);
				if (hero.stats.hp <= 0) {
					hero.stats.setHp(0);
					hero.stats.setRage(0);
					hero.stats.setDead(true);
				}
				hero.stats.setCritical(false);
				hero.stats.setPendingHeal(0);
				hero.stats.setPendingDamage(0);
			} else if (targets.elementAt(i) instanceof Monster) {
				// Friend targets only receive heals queued by skills 14 and 15; the heal is capped
				// at maxHp, and the crit flag and heal bonus are cleared with it.
				Monster monster = (Monster) targets.elementAt(i);
				if (!GameConfig.fastMode && monster.stats.healAmount > 0) {
					monster.damageTexts.addElement(new DamageText(monster.sprite, monster.stats.posX, monster.stats.posY, monster.stats.healAmount, 0, monster.stats.critical, false));
				}
				if (monster.stats.hp + monster.stats.healAmount < monster.stats.maxHp) {
					monster.stats.setHp(monster.stats.hp + monster.stats.healAmount);
				} else {
					monster.stats.setHp(monster.stats.maxHp);
				}
				monster.stats.setCritical(false);
				monster.stats.setHealAmount(0);
				monster.stats.setHealBonus(0);
			}
		}
		if (stats.hp <= 0) {
			stats.setHp(0);
		}
		stats.setAttacking(false);
	}

	/**
	 * clear does not release sprite or portrait, so the existing images are reused while init
	 * rebuilds lists, timer and full-health stats at the home position.
	 */
	public void revive() {
		clear();
		init();
		sprite.setAction(stateIdle);
		Logger.logMessage("[--消息--]怪物:" + stats.name + "复活拉~");
	}

	/**
	 * True when the position equals one of reserve slots 3 to 5 exactly. On those slots,
	 * updatePhase applies a normal attack's result after the animation instead of at its start.
	 */
	public boolean isInSpecialArea() {
		for (int i = 3; i < 6; i++) {
			if (stats.posX == BattleScene.reserveSlots[i][0] && stats.posY == BattleScene.reserveSlots[i][1]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Magic units on a normal attack fire a projectile and settle the hit only when it has landed.
	 */
	public boolean isMagicUser() {
		return stats.type == 2 && stats.actionMode == 0;
	}

	/**
	 * Built from the first Hero target and aimed over the horizontal distance to it. If a
	 * projectile already exists or no target is a Hero, nothing is built; updatePhase then finds
	 * projectile null and settles at once.
	 */
	public void createProjectile() {
		if (projectile == null) {
			for (int i = 0; i < targets.size(); i++) {
				if (targets.elementAt(i) instanceof Hero) {
					Hero hero = (Hero) targets.elementAt(i);
					projectile = new Projectile(stats.posX, stats.posY, Math.abs(hero.stats.posX - stats.posX), 1);
					return;
				}
			}
		}
	}

	public void playDeathSound() {
		// The sound id depends only on the source record's base level.
		if (source.getBaseLevel() == 5) {
			GameView.instance.cache.play(40);
		} else {
			GameView.instance.cache.play(5);
		}
	}

	// 加载怪物动画与图片
	public void loadImages() {
		// The file table is indexed with stats.id - 1, so ids are 1-based.
		sprite = new RoleSprite(AssetLoader.loadRole("/" + GameConfig.monsterFiles[stats.id - 1] + "_1280.role", 5));
		sprite.setAction(initialAction);
		// Battle type 2 in chapter 5 takes the third image; any other positive type takes the
		// second; type 0 or less takes the first.
		if (GameConfig.battleType == 2 && GameConfig.chapter == 5) {
			portrait = BitmapLoader.loadBitmap("/role/enemy/yi_3.png");
		} else if (GameConfig.battleType > 0) {
			portrait = BitmapLoader.loadBitmap("/role/enemy/yi_2.png");
		} else {
			portrait = BitmapLoader.loadBitmap("/role/enemy/yi_1.png");
		}
	}

	// 按关卡进度削弱怪物的实际攻击
	public void applyWeakening(int attack) {
		// Stays 100 when compose is 0 or below, or when the step value would pass 100.
		int percent = 100;
		// Stage counts within a chapter of five, so compose is the overall stage number. It gives
		// 25 percent for 1 and 30 for 2, then 40 plus 5 per stage from 3. Example: chapter 2 stage
		// 3 gives compose 8 and 65 percent; compose 15 gives exactly 100; 16 would give 105 and
		// keeps 100.
		int compose = (GameConfig.chapter - 1) * 5 + GameConfig.stage;
		if (compose == 1) {
			percent = 25;
		} else if (compose == 2) {
			percent = 30;
		} else if (compose >= 3) {
			compose -= 3;
			int stepPercent = compose * 5 + 40;
			if (stepPercent <= 100) {
				percent = stepPercent;
			}
		}
		// The stepPercent value overwrites this type's attack stat. For any other type it is discarded.
		attack = attack * percent / 100;
		Logger.logMessage("[--怪物削弱信息--]怪物实际攻击降低到" + percent + "%");
		switch (stats.type) {
			case 1:
				stats.setPhysAtk(attack);
				break;
			case 2:
				stats.setMagAtk(attack);
				break;
			default:
				break;
		}
	}

	/**
	 * Rebuilds the raw attack each call and then replaces it with the damage, so values do not
	 * compound between calls. The raw value loses half the target's basePhysicalAttack and all its
	 * physicalDefense. It is then multiplied by physRate, or by skillRatio for skills, in tenths,
	 * and by a per-mille factor of 1000 plus own formation bonus plus ten times the target's
	 * damage-taken bonus, less ten times its protection and the player formation's defence bonus.
	 * Example: 200 - 30 - 50 = 120, times 10 times 1000, over 10000, is 120.
	 */
	public void applyBaseDamage(Hero unit) {
		switch (stats.type) {
			case 1:
				stats.setPhysAtk(stats.basePhysAtk + stats.atkBonus + stats.atkLevel * stats.atkRate + stats.level);
				switch (stats.actionMode) {
					case 0:
						stats.setPhysAtk((stats.physAtk - unit.stats.basePhysicalAttack / 2 - unit.stats.physicalDefense) * stats.physRate * (stats.matrixPhys + 1000 + unit.stats.physicalDamageTakenBonus * 10 - unit.stats.physProtection * 10 - stats.targetPhysDef) / 10000);
						break;
					case 1:
						stats.setPhysAtk((stats.physAtk - unit.stats.basePhysicalAttack / 2 - unit.stats.physicalDefense) * stats.skillRatio * (stats.matrixPhys + 1000 + unit.stats.physicalDamageTakenBonus * 10 - unit.stats.physProtection * 10 - stats.targetPhysDef) / 10000);
						break;
					default:
						break;
				}
				// A result at or below the level is replaced by a jittered level and skips
				// applyWeakening; only the larger result is weakened.
				if (stats.physAtk <= stats.level) {
					stats.setPhysAtk(DrawUtil.randomJitter(stats.level, 30, 30));
				} else {
					stats.setPhysAtk(DrawUtil.randomJitter(stats.physAtk, 30, 30));
					applyWeakening(stats.physAtk);
				}
				break;
			case 2:
				// The magic formula subtracts the target's full baseMagicAttack and 60 percent of
				// its magicDefense; 100 defence removes 60.
				stats.setMagAtk(stats.baseMagAtk + stats.atkBonus + stats.atkLevel * stats.atkRate + stats.level);
				switch (stats.actionMode) {
					case 0:
						stats.setMagAtk((stats.magAtk - unit.stats.baseMagicAttack - unit.stats.magicDefense * 6 / 10) * stats.magRate * (stats.matrixMag + 1000 + unit.stats.magicDamageTakenBonus * 10 - unit.stats.magProtection * 10 - stats.targetMagDef) / 10000);
						break;
					case 1:
						stats.setMagAtk((stats.magAtk - unit.stats.baseMagicAttack - unit.stats.magicDefense * 6 / 10) * stats.skillRatio * (stats.matrixMag + 1000 + unit.stats.magicDamageTakenBonus * 10 - unit.stats.magProtection * 10 - stats.targetMagDef) / 10000);
						break;
					default:
						break;
				}
				// Both conditions must hold for the computed value to be used; otherwise the
				// damage becomes the level plus 15, jittered and not weakened.
				if (stats.magAtk > stats.level && stats.magAtk >= 15) {
					stats.setMagAtk(DrawUtil.randomJitter(stats.magAtk, 30, 30));
					applyWeakening(stats.magAtk);
				} else {
					stats.setMagAtk(DrawUtil.randomJitter(stats.level + 15, 30, 30));
				}
				break;
			default:
				break;
		}
	}

	// 对目标结算一次伤害，并处理怒气与反伤
	public void performHit(Hero unit, int damage, int damageType, boolean critical) {
		unit.stats.setCritical(critical);
		if (critical) {
			damage = stats.critMultiplier * damage / 10;
		}
		if (stats.skillKind == 1 && stats.actionMode == 0 && !stats.isAngerGained()) {
			stats.setAnger(stats.anger + BattleScene.playerRageGain);
			stats.setAngerGained(true);
		}
		if (unit.stats.skillKind == 1) {
			if (stats.skillId == 11 && stats.actionMode == 1) {
				Logger.logMessage("触发了上帝之鞭技能敌人无法增加怒气");
			} else {
				unit.stats.setRage(unit.stats.rage + BattleScene.enemyRageGain);
			}
		}
		if (unit.stats.invincibleTurns > 0) {
			damage = 1;
		}
		unit.stats.setPendingDamage(unit.stats.pendingDamage + damage);
		stats.setDamageDealt(stats.damageDealt + damage);
		// Reflection applies only to physical hits on a hero that is not silenced. The share is
		// reflectPercent of the damage, such as 15 for 30 percent of 50; when that rounds to 0, or
		// this unit is under defence, only 1 is reflected.
		if (damageType == 1 && unit.stats.silenceTurns == 0 && unit.stats.reflectPercent > 0) {
			stats.setEffectSkillId(unit.stats.skillId);
			if (unit.stats.reflectPercent * damage / 100 > 0 && stats.defenseTurns == 0) {
				stats.setReflectDamage(stats.reflectDamage + unit.stats.reflectPercent * damage / 100);
			} else {
				stats.setReflectDamage(stats.reflectDamage + 1);
			}
			BattleScene.showSkillBanner(1, unit.stats.skillId, 0);
			if (!GameConfig.fastMode) {
				unit.stats.setBannerShown(true);
			}
		}
	}

	// 对目标进行一次普通攻击或技能攻击
	public void chooseAction(Hero unit, Monster monster) {
		if (unit != null) {
			applyBaseDamage(unit);
		}
		switch (stats.type) {
			case 1:
				switch (stats.actionMode) {
					case 0:
						if (Math.abs(DrawUtil.random.nextInt() % 100) < stats.hitRate) {
							performHit(unit, stats.physAtk, 1, Math.abs(DrawUtil.random.nextInt() % 100) < stats.critRate);
						} else {
							unit.stats.setDodging(true);
						}
						break;
					case 1:
						// Forced skills skip the hit roll: skills 2 and 3 only apply their effect,
						// and any other forced skill is a sure hit with a skill crit roll.
						if (stats.forceAttack == 1) {
							if (stats.skillId == 2 || stats.skillId == 3) {
								castSkill(unit, this);
							} else {
								performHit(unit, stats.physAtk, 1, Math.abs(DrawUtil.random.nextInt() % 100) < stats.skillCritRate);
							}
						} else if (Math.abs(DrawUtil.random.nextInt() % 100) < stats.skillHitRate) {
							// Skills 11, 12, 13 and 24 always add their effect on a hit, and other
							// skills do so with attachRate. Skill 12 then does no damage, only a
							// hurt animation, and a physical skill always crits at 200 rage or
							// more.
							if (!unit.stats.isDead() && (stats.skillId == 11 || stats.skillId == 12 || stats.skillId == 13 || stats.skillId == 24 || Math.abs(DrawUtil.random.nextInt() % 100) < stats.attachRate)) {
								castSkill(unit, this);
							}
							if (stats.skillId == 12) {
								if (!GameConfig.fastMode) {
									unit.sprite.setAction(unit.roleHurt);
								}
							} else {
								performHit(unit, stats.physAtk, 1, Math.abs(DrawUtil.random.nextInt() % 100) < stats.skillCritRate || stats.anger >= 200);
							}
						} else {
							unit.stats.setDodging(true);
						}
						// The rage is spent whether the skill hit or missed.
						stats.setAnger(0);
						break;
					default:
						break;
				}
				break;
			case 2:
				switch (stats.actionMode) {
					case 0:
						if (Math.abs(DrawUtil.random.nextInt() % 100) < stats.hitRate) {
							performHit(unit, stats.magAtk, 2, Math.abs(DrawUtil.random.nextInt() % 100) < stats.critRate);
						} else {
							unit.stats.setDodging(true);
						}
						break;
					case 1:
						if (stats.forceAttack == 1) {
							// Forced skills 14, 15 and 16 act on the friend target; castSkill gets
							// no hero for them.
							if (stats.skillId == 14 || stats.skillId == 15 || stats.skillId == 16) {
								castSkill(null, monster);
							} else {
								performHit(unit, stats.magAtk, 2, Math.abs(DrawUtil.random.nextInt() % 100) < stats.skillCritRate);
							}
						} else if (Math.abs(DrawUtil.random.nextInt() % 100) < stats.skillHitRate) {
							if (!unit.stats.isDead() && (stats.skillId == 11 || stats.skillId == 12 || stats.skillId == 13 || stats.skillId == 24 || Math.abs(DrawUtil.random.nextInt() % 100) < stats.attachRate)) {
								castSkill(unit, null);
							}
							if (stats.skillId == 12) {
								if (!GameConfig.fastMode) {
									unit.sprite.setAction(unit.roleHurt);
								}
							} else {
								performHit(unit, stats.magAtk, 2, Math.abs(DrawUtil.random.nextInt() % 100) < stats.skillCritRate);
							}
						} else {
							unit.stats.setDodging(true);
						}
						stats.setAnger(0);
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	// 发动技能的附加效果
	public void castSkill(Hero unit, Monster monster) {
		switch (stats.skillId) {
			case 2:
				// Swaps health ratios. Example: hero at 800 of 1000 and this unit at 200 of 1000:
				// the hero's pending damage grows by 800 - 200 = 600, leaving it at 20 percent. If
				// this unit's scaled share rounds to 0, the hero is left at 1 health.
				int hpPercent = unit.stats.hp * 100 / unit.stats.maxHp;
				if (stats.hp * unit.stats.maxHp / stats.maxHp > 0) {
					unit.stats.setPendingDamage(unit.stats.pendingDamage + unit.stats.hp - stats.hp * unit.stats.maxHp / stats.maxHp);
				} else {
					unit.stats.setPendingDamage(unit.stats.pendingDamage + unit.stats.hp - 1);
				}
				// The existing heal is added and current health subtracted, so the heal applied
				// later in applyResult lands at hpPercent percent of maxHp.
				stats.setHealAmount(hpPercent * stats.maxHp / 100 + stats.healAmount - stats.hp);
				Logger.logMessage(stats.name + "--当生命不足30%时发动，同敌方剩余生命值百分比最高的单位按百分比换血。");
				break;
			case 3:
				applySkillEffect(null, this, 1);
				Logger.logMessage(stats.name + "--技能发动后受到任何攻击仅受到1点伤害，效果持续2回合");
				break;
			case 10:
				applySkillEffect(unit, null, 2);
				Logger.logMessage(stats.name + "--对随机两个敌方单位造成伤害，并有几率令目标无法行动持续2回合。");
				break;
			case 11:
				// Rage falls by 55 but not below zero: 40 becomes 0 and 70 becomes 15.
				if (unit.stats.rage - 55 < 0) {
					unit.stats.setRage(0);
				} else {
					unit.stats.setRage(unit.stats.rage - 55);
				}
				Logger.logMessage(stats.name + "--降低所有敌方单位一定怒气，并造成法术伤害。（怒气减55）");
				break;
			case 12:
				applySkillEffect(unit, null, 3);
				Logger.logMessage(stats.name + "--令随机两个敌方单位无法施放技能持续2回合。");
				break;
			case 13:
				// Skills 13 and 24 only log here; their half-damage drain happens in applyResult.
				Logger.logMessage(stats.name + "--对敌方单体造成物理伤害并回复自身一定生命值。（伤害的50%）");
				break;
			case 14:
				// The jittered heal is added to what the friend already has queued, so several
				// casters in one round stack.
				int heal = DrawUtil.randomJitter(stats.heal, 30, 30);
				monster.stats.setHealAmount(heal + monster.stats.healAmount);
				Logger.logMessage(stats.name + "--恢复随机三个友方单位一定生命值。");
				break;
			case 15:
				// Every harmful counter and both vulnerabilities on the friend are cleared before
				// the heal is queued.
				monster.stats.setStunTurns(0);
				monster.stats.setSilenceTurns(0);
				monster.stats.setSlowTurns(0);
				monster.stats.setMarkTurns(0);
				monster.stats.setPhysVulnerability(0);
				monster.stats.setMagVulnerability(0);
				int cleanseHeal = DrawUtil.randomJitter(stats.heal, 30, 30);
				monster.stats.setHealAmount(cleanseHeal + monster.stats.healAmount);
				Logger.logMessage(stats.name + "--恢复全体友方单位一定生命值并解除所有负面效果。");
				break;
			case 16:
				monster.stats.setAnger(monster.stats.anger + 50);
				Logger.logMessage(stats.name + "--增加全体友方单位一定怒气值。（怒气加50）");
				break;
			case 17:
				applySkillEffect(unit, null, 4);
				Logger.logMessage(stats.name + "--对敌方全体单位造成伤害，并有几率令目标受到的法术伤害增加。（增加50%）");
				break;
			case 18:
				applySkillEffect(unit, null, 5);
				Logger.logMessage(stats.name + "--对敌方全体单位造成伤害，并有几率减低目标一定速度持续2回合。（减少80%的实际出手速度）");
				break;
			case 20:
				applySkillEffect(unit, null, 5);
				Logger.logMessage(stats.name + "--对随机两个敌方单位造成伤害，并有几率减低目标一定速度持续2回合。（减少80%的实际出手速度）");
				break;
			case 22:
				applySkillEffect(unit, null, 3);
				Logger.logMessage(stats.name + "--对所有敌方单位造成法术伤害，并有几率令其无法施放技能持续2回合。");
				break;
			case 23:
				applySkillEffect(unit, null, 2);
				Logger.logMessage(stats.name + "--对敌方全体单位造成法术伤害,并有几率令目标无法行动持续2回合。");
				break;
			case 24:
				Logger.logMessage(stats.name + "--对敌方单体造成法术伤害并回复自身一定生命值。（伤害的50%）");
				break;
			case 25:
				applySkillEffect(unit, null, 5);
				Logger.logMessage(stats.name + "--对敌方全体单位造成伤害，并有几率减低目标一定速度持续2回合。（减少80%的实际出手速度）");
				break;
			default:
				break;
		}
	}

	// 执行技能效果
	public void applySkillEffect(Hero unit, Monster monster, int type) {
		if (!GameConfig.fastMode) {
			switch (type) {
				case 0:
					// 释放效果
					if (monster != null) {
						monster.skillEffect = new RoleSprite(AssetLoader.loadRole("/jinu.role", 4));
					}
					break;
				case 1:
					if (monster != null) {
						monster.idleEffect = new RoleSprite(AssetLoader.loadRole("/jueduifangyu1_z.role", 4));
						if (monster.stats.defenseTurns == 0) {
							monster.statusEffects.addElement(new StatusEffect(0, stats.attachTurns));
						}
					}
					break;
				case 2:
					if (unit != null) {
						unit.skillSprite = new RoleSprite(AssetLoader.loadRole("/kuchujueze1_z.role", 4));
						if (unit.stats.stunTurns == 0) {
							unit.statusEffects.addElement(new StatusEffect(1, stats.attachTurns));
						}
					}
					break;
				case 3:
					if (unit != null) {
						unit.skillSprite = new RoleSprite(AssetLoader.loadRole("/linghunjiasuo1_z.role", 4));
						if (unit.stats.silenceTurns == 0) {
							unit.statusEffects.addElement(new StatusEffect(2, stats.attachTurns));
						}
					}
					break;
				case 4:
					if (unit != null) {
						unit.skillSprite = new RoleSprite(AssetLoader.loadRole("/yuansuyinji1_z.role", 4));
						if (unit.stats.sealTurns == 0) {
							unit.statusEffects.addElement(new StatusEffect(3, stats.attachTurns));
						}
					}
					break;
				case 5:
					if (unit != null) {
						unit.skillSprite = new RoleSprite(AssetLoader.loadRole("/weishe1_z.role", 4));
						if (unit.stats.slowTurns == 0) {
							unit.statusEffects.addElement(new StatusEffect(4, stats.attachTurns));
						}
					}
					break;
				case 6:
					if (monster != null) {
						monster.guardEffect = new RoleSprite(AssetLoader.loadRole("/jueduifangyu1_z.role", 4));
					}
					break;
				default:
					break;
			}
		}
		switch (type) {
			case 1:
				if (monster != null) {
					monster.stats.setDefenseTurns(stats.attachTurns);
				}
				break;
			case 2:
				if (unit != null) {
					unit.stats.setStunTurns(stats.attachTurns);
				}
				break;
			case 3:
				if (unit != null) {
					unit.stats.setSilenceTurns(stats.attachTurns);
				}
				break;
			case 4:
				if (unit != null) {
					// The mark sets a fixed 50 magic damage-taken bonus, which applyBaseDamage
					// turns into 500 per mille, and sealTurns counts it down.
					unit.stats.setMagicDamageTakenBonus(50);
					unit.stats.setSealTurns(stats.attachTurns);
				}
				break;
			case 5:
				if (unit != null) {
					unit.stats.setSlowTurns(stats.attachTurns);
				}
				break;
			default:
				break;
		}
	}

	// 怪物移动到目标位置
	public void moveToward(Hero unit, boolean isSpell) {
		if (isSpell) {
			stats.setPathLength(Math.abs(BattleScene.reserveSlots[4][0] - stats.posX));
			stats.setPathHeight(BattleScene.reserveSlots[4][1] - stats.posY);
		} else {
			switch (stats.type) {
				case 1:
					stats.setPathLength(Math.abs(unit.stats.posX - stats.posX + 130));
					stats.setPathHeight(unit.stats.posY - stats.posY);
					break;
				case 2:
					stats.setPathLength(Math.abs(BattleScene.reserveSlots[unit.stats.formationRow + 3][0] - stats.posX));
					stats.setPathHeight(BattleScene.reserveSlots[unit.stats.formationRow + 3][1] - stats.posY);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Effects, icons, smoke, aura and projectile are drawn after the body so they appear on top of
	 * it.
	 */
	public void draw(Graphics g) {
		drawBody(g);
		drawHit(g);
		drawStatusEffects(g);
		drawSmoke(g);
		drawAura(g);
		drawProjectile(g);
	}

	/**
	 * Creates fresh lists and a new timer before building the stats.
	 */
	public void init() {
		targets = new Vector<>();
		damageTexts = new Vector<>();
		statusEffects = new Vector<>();
		attackDelay = TimerPool.createTimer();
		loadMonsterData();
	}

	// 随机选择若干个敌方目标
	public void selectTargets(int count) {
		for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
			Hero unit = (Hero) BattleScene.heroUnits.elementAt(i);
			if (!unit.stats.isDead()) {
				targets.addElement(unit);
			}
		}
		while (targets.size() > count) {
			targets.removeElementAt(Math.abs(DrawUtil.random.nextInt() % targets.size()));
		}
		if (count > 1) {
			moveToward(null, true);
		} else if (targets.size() > 0) {
			moveToward((Hero) targets.elementAt(0), false);
		}
	}

	/**
	 * The portrait is drawn only while alive, but the sprite always, so the death animation still
	 * shows; the shake offset moves only the sprite.
	 */
	public void drawBody(Graphics g) {
		if (!stats.isDead()) {
			DrawUtil.drawImage(g, portrait, stats.posX - portrait.getWidth() / 2, stats.posY + 75 - portrait.getHeight() / 2, 0);
		}
		sprite.draw(g, stats.posX + stats.bobOffset, stats.posY + 75);
	}

	/**
	 * Builds the monster's battle stats the way BattleUnit.loadCharacter builds a rival's: the
	 * table values copied into source (scaled by the star rank of its kind), its skill, equipment of
	 * its level, its own formation (GameConfig.formationId at the battle level) and the player's
	 * formation as the target bonus. Every field set here is one the fight reads.
	 */
	public void loadMonsterData() {
		stats = new Enemy();
		// The result depends only on roleBase and the battle type; with battle type 1 it is
		// roleBase + 1.
		stats.setRole(GameConfig.roleBase + GameConfig.battleType * 2 - 1);
		stats.setId(source.id);
		stats.setName(source.name);
		stats.setSceneId(source.chapter);
		stats.setType(source.type);
		stats.setJob(source.role);
		stats.setGrade(source.kind);
		stats.setStarColor(source.color);
		stats.setSkillId(source.skill);
		// The source position is 1-based; recalculateStats splits the 0-based slot by 3, so
		// position 5 gives slot 4, row 1, column 1.
		stats.setFormationSlot(source.position - 1);
		// The monster's level is one below the source's.
		stats.setLevel(level - 1);
		// Fixed defaults: 90 percent hit, 10 percent crit, a 15-tenths crit multiplier, and rates
		// of 10 tenths, which make applyBaseDamage's rate factor exactly 1.
		stats.setHitRate(90);
		stats.setCritRate(10);
		stats.setCritMultiplier(15);
		stats.setPhysRate(10);
		stats.setMagRate(10);
		// The star rank follows the kind (1 normal, 2 elite, 3 boss); starRate is in tenths.
		stats.setStarLevel(source.kind);
		ArmorData star = (ArmorData) TableCache.starRanks.elementAt(stats.starLevel - 1);
		stats.setStarCount(star.getStarCount());
		stats.setStarRate(star.getCoefficient());
		stats.setLevelHpBonus(star.getHpPerLevel());
		stats.setStarWeight(star.getWeight());
		// Base values scale by the star coefficient in tenths: 500 health with a coefficient of 12
		// gives 600.
		stats.setBaseHp(source.hp * stats.starRate / 10);
		stats.setBasePhysAtk(source.physAtk * stats.starRate / 10);
		stats.setBaseMagAtk(source.magAtk * stats.starRate / 10);
		stats.setBaseAgi(source.agi * stats.starRate / 10);
		// A formation is chosen only when its id is 1 or more; its level is the battle level.
		if (GameConfig.formationId >= 1) {
			ArtData own = (ArtData) TableCache.formations.elementAt(GameConfig.formationId - 1);
			stats.setMatrixBonusType(own.getBonusType());
			stats.setMatrixBonusRate(own.getBonusValue());
			stats.setMatrixBonusLevel(GameConfig.battleLevel);
		}
		// The player's formation id is 1-based, and its level is read from the player's own level
		// table.
		ArtData target = (ArtData) TableCache.formations.elementAt(GameState.formation[0] - 1);
		stats.setFormation(target.getBonusType());
		stats.setFormationRate(target.getBonusValue());
		stats.setFormationLevel(GameState.formationLevels[GameState.formation[0] - 1]);
		// Must follow the formation fields, because the bonus multiplies their levels.
		applyFormationBonus();
		// Skill ids are 1-based indices into the skill table.
		JobData skill = (JobData) TableCache.skills.elementAt(stats.skillId - 1);
		stats.setSkillName(skill.getName());
		stats.setSkillKind(skill.getKind());
		stats.setForceAttack(skill.getForcedAttack());
		stats.setSkillHitRate(skill.getHitRate());
		stats.setSkillCritRate(skill.getCritRate());
		stats.setSkillRatio(skill.getDamageRate());
		stats.setTargetType(skill.getTargetKind());
		stats.setAttachStatus(skill.getExtraStatus());
		stats.setAttachRate(skill.getExtraStatusHitRate());
		stats.setAttachTurns(skill.getExtraStatusTurns());
		stats.setSkillDesc(skill.getDescription());
		// Equipment is of the monster's level. Levels of 60 or more use the last table row and keep
		// level - 60 as the remainder. Below 60, the row is level / 10 and the remainder is level %
		// 10. Example: 37 uses row 3 with 7, and 65 uses the last row with 5.
		int part = stats.level >= 60 ? stats.level - 60 : stats.level % 10;
		// Math.min keeps the row on the last table entry for levels past the table's range.
		Armor helmet = (Armor) TableCache.helmets.elementAt(Math.min(stats.level / 10, TableCache.helmets.size() - 1));
		stats.setHelmet(helmet.getName());
		stats.setHelmetHp(helmet.getHp());
		stats.setHelmetHpGrowth(helmet.getHpPerLevel());
		stats.setHelmetPhysDef(helmet.getPhysicalDefense());
		stats.setHelmetPhysDefGrowth(helmet.getPhysicalDefensePerLevel());
		stats.setHelmetMagDef(helmet.getMagicDefense());
		stats.setHelmetMagDefGrowth(helmet.getMagicDefensePerLevel());
		stats.setHelmetLevel(part);
		if (stats.type == 1) {
			RankRecord weapon = (RankRecord) TableCache.physicalWeapons.elementAt(Math.min(stats.level / 10, TableCache.physicalWeapons.size() - 1));
			stats.setWeapon(weapon.getName());
			stats.setAtkBonus(weapon.getAttack());
			stats.setAtkRate(weapon.getAttackPerLevel());
		} else if (stats.type == 2) {
			RankEntry weapon = (RankEntry) TableCache.magicWeapons.elementAt(Math.min(stats.level / 10, TableCache.magicWeapons.size() - 1));
			stats.setWeapon(weapon.getName());
			stats.setAtkBonus(weapon.getAttack());
			stats.setAtkRate(weapon.getAttackPerLevel());
		}
		stats.setAtkLevel(part);
		HelmetData mount = (HelmetData) TableCache.mounts.elementAt(Math.min(stats.level / 10, TableCache.mounts.size() - 1));
		stats.setMount(mount.getName());
		stats.setMountAgi(mount.getAgility());
		stats.setMountAgiGrowth(mount.getAgilityPerLevel());
		stats.setMountLevel(part);
		// Runs last because it combines every base, equipment, level and formation value set
		// above.
		recalculateStats();
		Logger.logMessage("怪物--ID:" + stats.id + ",名字:" + stats.name + ",场景ID:" + stats.sceneId + ",类型:" + stats.type + ",职业:" + stats.job + ",基础生命:" + stats.baseHp + ",基础物理攻击:" + stats.basePhysAtk + ",基础法术攻击:" + stats.baseMagAtk + ",基础敏捷:" + stats.baseAgi + ",技能ID:" + stats.skillId);
		Logger.logMessage("***技能--名字:" + stats.skillName + ",种类:" + stats.skillKind + ",强制攻击:" + stats.forceAttack + ",命中率:" + stats.skillHitRate + ",暴击:" + stats.skillCritRate + ",伤害系数:" + stats.skillRatio + ",目标种类：" + stats.targetType + ",附加状态:" + stats.attachStatus + ",附加状态命中率:" + stats.attachRate + ",附加状态持续回合:" + stats.attachTurns + ",技能介绍:" + stats.skillDesc);
		Logger.logMessage("###装备--头盔:" + stats.helmet + ",等级:" + stats.helmetLevel + ",武器:" + stats.weapon + ",等级:" + stats.atkLevel + ",坐骑:" + stats.mount + ",等级:" + stats.mountLevel);
		Logger.logMessage("$$$星阶--星级数量:" + stats.starCount + ",星阶系数:" + stats.starRate + ",升级增加生命:" + stats.levelHpBonus + ",星阶权重:" + stats.starWeight + ",星阶颜色:" + stats.starColor);
		Logger.logMessage("^^^阵法加成--生命:" + stats.matrixHp + ",物攻:" + stats.matrixPhys + ",物防:" + stats.matrixPhysDef + ",法攻:" + stats.matrixMag + ",法防:" + stats.matrixMagDef + ",命中:" + stats.matrixHit + ",暴击:" + stats.matrixCrit + ",敏捷:" + stats.matrixAgi + "单位(‰)");
		Logger.logMessage("^^^目标加成--生命:" + stats.targetHp + ",物攻:" + stats.targetPhys + ",物防:" + stats.targetPhysDef + ",法攻:" + stats.targetMag + ",法防:" + stats.targetMagDef + ",命中:" + stats.targetHit + ",暴击:" + stats.targetCrit + ",敏捷:" + stats.targetAgi + "单位(‰)");
		Logger.logMessage("@@@战斗力--等级:" + stats.level + ",阵法行:" + stats.formationRow + ",阵法列:" + stats.formationCol + ",生命:" + stats.maxHp + ",物攻:" + stats.physAtk + ",物防" + stats.physDef + ",法攻:" + stats.magAtk + ",法防:" + stats.magDef + ",敏捷:" + stats.agi + ",治疗量:" + stats.heal + ",普通命中:" + stats.hitRate + ",技能命中:" + stats.skillHitRate + ",普通暴击:" + stats.critRate + ",技能暴击:" + stats.skillCritRate + ",物理反伤:" + stats.physReflect);
		Logger.logMessage("");
	}

	// 选择若干个友方目标（技能14时优先去掉生命比例最高的单位）
	public void selectFriends(int count) {
		for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
			Monster friend = (Monster) BattleScene.battleUnits.elementAt(i);
			if (!friend.stats.isDead()) {
				targets.addElement(friend);
			}
		}
		while (targets.size() > count) {
			if (stats.skillId == 14) {
				int index = 0, max = 0;
				for (int i = 0; i < targets.size(); i++) {
					if (max < ((Monster) targets.elementAt(i)).stats.hp * 100 / ((Monster) targets.elementAt(i)).stats.maxHp) {
						max = ((Monster) targets.elementAt(i)).stats.hp * 100 / ((Monster) targets.elementAt(i)).stats.maxHp;
						index = i;
					}
				}
				targets.removeElementAt(index);
			} else {
				targets.removeElementAt(Math.abs(DrawUtil.random.nextInt() % targets.size()));
			}
		}
	}

	/**
	 * Draws the empty bar, then clips the full bar so its right-hand part equal to the missing
	 * share of barWidth is hidden. Example: barWidth 120 at 750 of 1000 health shifts the clip 30
	 * pixels left. The rage bar is drawn the same way above it, only for rage-kind skills, and
	 * full at 100 or more.
	 */
	public void drawStatus(Graphics g) {
		if (!stats.isDead()) {
			DrawUtil.drawImage(g, BattleScene.bloodBarEmpty, offsetX + stats.posX + stats.bobOffset - barWidth / 2,
					stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() * 3 - BattleScene.bloodBarEmpty.getHeight() - 2, 0);
			g.setClip(offsetX + stats.posX + stats.bobOffset - barWidth / 2 - barWidth * (stats.maxHp - stats.hp) / stats.maxHp,
					stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() * 3 - BattleScene.bloodBarEmpty.getHeight() - 2,
					BattleScene.bloodBarFull.getWidth(), BattleScene.bloodBarFull.getHeight());
			DrawUtil.drawImage(g, BattleScene.bloodBarFull, offsetX + stats.posX + stats.bobOffset - barWidth / 2,
					stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() * 3 - BattleScene.bloodBarEmpty.getHeight() - 2, 0);
			g.setClip(0, 0, Screen.width, Screen.height);
			if (stats.skillKind == 1) {
				if (stats.anger < 100) {
					DrawUtil.drawImage(g, BattleScene.angerBarEmpty, offsetX + stats.posX + stats.bobOffset - barWidth / 2,
							stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() * 3, 0);
					g.setClip(offsetX + stats.posX + stats.bobOffset - barWidth / 2 - barWidth * (100 - stats.anger) / 100, stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() * 3,
							BattleScene.bloodBarFull.getWidth(), BattleScene.bloodBarFull.getHeight());
					DrawUtil.drawImage(g, BattleScene.angerBarFull, offsetX + stats.posX + stats.bobOffset - barWidth / 2,
							stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() * 3, 0);
				} else {
					DrawUtil.drawImage(g, BattleScene.angerBarFull, offsetX + stats.posX + stats.bobOffset - barWidth / 2,
							stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() * 3, 0);
				}
			}
			g.setClip(0, 0, Screen.width, Screen.height);
			// The two-character prefix is added when the battle type is nonzero, but battle type 1
			// needs grade 1 or less and type 2 needs grade 2 or less; other nonzero types always
			// add it. Centring counts the name plus two characters at fontSize each.
			if (GameConfig.battleType != 0 && (GameConfig.battleType != 1 || stats.grade <= 1)
					&& (GameConfig.battleType != 2 || stats.grade <= 2)) {
				String title = "精英" + stats.name;
				int left = offsetX + stats.posX + stats.bobOffset - barWidth / 2;
				DrawUtil.drawTextWithFont(g, title, (BattleScene.bloodBarFull.getWidth() - (stats.name.length() + 2) * fontSize) / 2 + left,
						stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() - BattleScene.bloodBarEmpty.getHeight() * 4 - fontSize, 0, fontSize,
						stats.starColor);
			} else {
				String title = stats.name;
				int left = offsetX + stats.posX + stats.bobOffset - barWidth / 2;
				DrawUtil.drawTextWithFont(g, title, (BattleScene.bloodBarFull.getWidth() - stats.name.length() * fontSize) / 2 + left,
						stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() - BattleScene.bloodBarEmpty.getHeight() * 4 - fontSize, 0, fontSize,
						stats.starColor);
			}
		}
	}

	/**
	 * Each side sets exactly one of eight per-mille fields, chosen by its bonus type: own
	 * formation into the matrix fields and the player's formation into the target fields. Example:
	 * level 3 at rate 20 gives 60, and recalculateStats then raises maxHp by 6 percent. A type
	 * outside 1 to 8 sets nothing here.
	 */
	public void applyFormationBonus() {
		switch (stats.matrixBonusType) {
			case 1:
				stats.setMatrixHp(stats.matrixBonusLevel * stats.matrixBonusRate);
				break;
			case 2:
				stats.setMatrixPhys(stats.matrixBonusLevel * stats.matrixBonusRate);
				break;
			case 3:
				stats.setMatrixPhysDef(stats.matrixBonusLevel * stats.matrixBonusRate);
				break;
			case 4:
				stats.setMatrixMag(stats.matrixBonusLevel * stats.matrixBonusRate);
				break;
			case 5:
				stats.setMatrixMagDef(stats.matrixBonusLevel * stats.matrixBonusRate);
				break;
			case 6:
				stats.setMatrixHit(stats.matrixBonusLevel * stats.matrixBonusRate);
				break;
			case 7:
				stats.setMatrixCrit(stats.matrixBonusLevel * stats.matrixBonusRate);
				break;
			case 8:
				stats.setMatrixAgi(stats.matrixBonusLevel * stats.matrixBonusRate);
				break;
			default:
				break;
		}
		switch (stats.formation) {
			case 1:
				stats.setTargetHp(stats.formationLevel * stats.formationRate);
				break;
			case 2:
				stats.setTargetPhys(stats.formationLevel * stats.formationRate);
				break;
			case 3:
				stats.setTargetPhysDef(stats.formationLevel * stats.formationRate);
				break;
			case 4:
				stats.setTargetMag(stats.formationLevel * stats.formationRate);
				break;
			case 5:
				stats.setTargetMagDef(stats.formationLevel * stats.formationRate);
				break;
			case 6:
				stats.setTargetHit(stats.formationLevel * stats.formationRate);
				break;
			case 7:
				stats.setTargetCrit(stats.formationLevel * stats.formationRate);
				break;
			case 8:
				stats.setTargetAgi(stats.formationLevel * stats.formationRate);
				break;
			default:
				break;
		}
	}

	/**
	 * Everything here is skipped in fast mode. Each finished animation is released and nulled
	 * here, so checkReadyToRetreat sees it as done.
	 */
	public void drawHit(Graphics g) {
		if (!GameConfig.fastMode) {
			if (skillEffect != null) {
				skillEffect.draw(g, stats.posX + stats.bobOffset, stats.posY + 75);
			}
			if (guardEffect != null) {
				if (!guardEffect.isFinished()) {
					guardEffect.draw(g, stats.posX + stats.bobOffset, stats.posY);
				} else {
					guardEffect.release();
					guardEffect = null;
				}
			}
			if (counterEffect != null) {
				// Counter hits from effect skills 4, 5, 6, 7, 13 and 18 are drawn 75 pixels lower,
				// at body height; all others at posY.
				if (stats.effectSkillId != 4 && stats.effectSkillId != 5 && stats.effectSkillId != 6 && stats.effectSkillId != 7 && stats.effectSkillId != 13 && stats.effectSkillId != 18) {
					counterEffect.draw(g, stats.posX, stats.posY);
				} else {
					counterEffect.draw(g, stats.posX, stats.posY + 75);
				}
				if (counterEffect.isFinished()) {
					counterEffect.release();
					counterEffect = null;
				}
			} else if (sprite.action == stateIdle && idleEffect != null) {
				if (!idleEffect.isFinished()) {
					idleEffect.draw(g, stats.posX + stats.bobOffset, stats.posY);
				} else {
					idleEffect.release();
					idleEffect = null;
				}
			}
		}
	}

	/**
	 * Resets position to the home slot and health to the new maximum. maxHp is base plus helmet
	 * plus helmet level times growth plus one levelHpBonus per level above 1, then scaled by the
	 * formation's per mille. Example: 600 + 100 + 5 * 10 + 9 * 20 = 930, and with matrixHp 60 it
	 * becomes 985.
	 */
	public void recalculateStats() {
		stats.setFormationRow(stats.formationSlot / 3);
		stats.setFormationCol(stats.formationSlot % 3);
		stats.setHomeX(BattleScene.enemySlots[stats.formationSlot][0]);
		stats.setHomeY(BattleScene.enemySlots[stats.formationSlot][1]);
		stats.setPosX(stats.homeX);
		stats.setPosY(stats.homeY);
		stats.setMaxHp(stats.baseHp + stats.helmetHp + stats.helmetLevel * stats.helmetHpGrowth + (stats.level - 1) * stats.levelHpBonus);
		stats.setMaxHp(stats.maxHp * (stats.matrixHp + 1000) / 1000);
		// On the fifth stage of battle type 2 health is multiplied by the last entry of
		// bossHpMultiplier; the log prints it with "00%", so 3 reads as 300%.
		if (GameConfig.battleType == 2 && GameConfig.stage == 5) {
			stats.setMaxHp(stats.maxHp * GameConfig.bossHpMultiplier[GameConfig.stage - 1]);
			Logger.logMessage("[--属性加强--]BOSS血量提高"
					+ GameConfig.bossHpMultiplier[GameConfig.stage - 1] + "00%");
		}
		stats.setHp(stats.maxHp);
		stats.setPhysAtk(stats.basePhysAtk + stats.atkBonus + stats.atkLevel * stats.atkRate + stats.level);
		stats.setMagAtk(stats.baseMagAtk + stats.atkBonus + stats.atkLevel * stats.atkRate + stats.level);
		stats.setAgi(stats.baseAgi + stats.mountAgi + stats.mountLevel * stats.mountAgiGrowth);
		stats.setPhysDef(stats.helmetPhysDef + stats.helmetLevel * stats.helmetPhysDefGrowth);
		stats.setMagDef(stats.helmetMagDef + stats.helmetLevel * stats.helmetMagDefGrowth);
		if (stats.type == 2) {
			// Heal power for magic units: base magic attack plus 6/5 of the weapon part, times
			// skillRatio in tenths, plus the level.
			stats.setHeal((stats.baseMagAtk + (stats.atkBonus + stats.atkLevel * stats.atkRate) * 6 / 5) * stats.skillRatio / 10 + stats.level);
		}
		if (stats.skillId == 1) {
			stats.setPhysReflect(70);
		} else if (stats.skillId == 21) {
			stats.setPhysReflect(100);
		}
	}

	/**
	 * When the animation ends, the smoke pair is loaded and 10 percent of current health is lost
	 * in battle type 2, 30 percent elsewhere, always at least 1. Example: 95 health loses 28
	 * outside type 2. A loss that reaches current health kills the unit at once.
	 */
	public void drawBuffEffect(Graphics g) {
		if (buffEffect != null) {
			buffEffect.draw(g, stats.posX, stats.posY + 75);
			if (buffEffect.isFinished()) {
				buffEffect.release();
				buffEffect = null;
				smokeLeft = BitmapLoader.loadBitmap("/map/buff/zou10.png");
				int damage;
				if (GameConfig.battleType == 2) {
					smokeRight = BitmapLoader.loadBitmap("/map/buff/zou14.png");
					damage = stats.hp * 10 / 100;
				} else {
					smokeRight = BitmapLoader.loadBitmap("/map/buff/zou15.png");
					damage = stats.hp * 30 / 100;
				}
				if (damage <= 0) {
					damage = 1;
				}
				if (stats.hp - damage <= 0) {
					stats.setHp(0);
					stats.setDead(true);
					sprite.setAction(stateDie);
					playDeathSound();
				} else {
					stats.setHp(stats.hp - damage);
				}
			}
		}
	}

	/**
	 * Sprite transitions come first, so phases see finished hurt or death animations. The
	 * projectile updates after the phase step, so a hit waiting on it settles in the frame after
	 * the projectile has finished.
	 */
	public void update() {
		updateSpriteState();
		if (GameConfig.fastMode) {
			performTurn();
		} else {
			updatePhase();
			updateDamageTexts();
		}
		updateProjectile();
		updateBob();
		updateAura();
	}

	/**
	 * Kept apart from draw, so the caller decides when the numbers are layered; fast mode creates
	 * none.
	 */
	public void drawDamageText(Graphics g) {
		if (!GameConfig.fastMode) {
			for (int i = 0; i < damageTexts.size(); i++) {
				((DamageText) damageTexts.elementAt(i)).draw(g);
			}
		}
	}

	/**
	 * Frees only the body images; effect sprites are released by clear and drawHit.
	 */
	public void release() {
		if (sprite != null) {
			sprite.release();
			sprite = null;
		}
		if (portrait != null) {
			portrait.recycle();
			portrait = null;
		}
	}

	public void drawAura(Graphics g) {
		if (aura != null) {
			aura.draw(g);
		}
	}

	/**
	 * After this, stats is null, so init must run before any method that reads stats.
	 */
	public void clear() {
		stats = null;
		aura = null;
		projectile = null;
		if (idleEffect != null) {
			idleEffect.release();
			idleEffect = null;
		}
		if (skillEffect != null) {
			skillEffect.release();
			skillEffect = null;
		}
		if (counterEffect != null) {
			counterEffect.release();
			counterEffect = null;
		}
		if (guardEffect != null) {
			guardEffect.release();
			guardEffect = null;
		}
		if (buffEffect != null) {
			buffEffect.release();
			buffEffect = null;
		}
		damageTexts.removeAllElements();
		statusEffects.removeAllElements();
		targets.removeAllElements();
	}

	public void drawProjectile(Graphics g) {
		if (projectile != null) {
			projectile.draw(g);
		}
	}

	/**
	 * Death ends in the held stateDead action; a finished hurt animation returns to idle.
	 */
	public void updateSpriteState() {
		if (sprite.action == stateDie) {
			if (sprite.isFinished()) {
				sprite.setAction(stateDead);
			}
		} else if (sprite.action == stateHurt && sprite.isFinished()) {
			sprite.setAction(stateIdle);
		}
	}

	/**
	 * Draws one icon at a time only when the unit is alive, not locked and not in an action. When
	 * an icon's animation ends, the index moves on, and it wraps to 0 once it passes the end,
	 * including after the list shrinks.
	 */
	public void drawStatusEffects(Graphics g) {
		updateStatusEffects();
		if (!GameConfig.fastMode && targets.size() == 0 && !stats.isDead() && !stats.isLocked() && statusEffects.size() > 0) {
			statusIndex = statusIndex > statusEffects.size() - 1 ? 0 : statusIndex;
			currentStatus = (StatusEffect) statusEffects.elementAt(statusIndex);
			currentStatus.draw(g, stats.posX, stats.posY);
			if (currentStatus.sprite.isFinished()) {
				statusIndex++;
			}
		}
	}

	/**
	 * Clears the per-action flags, including the once-per-action rage flag used by performHit.
	 * Speed is agility with the formation's per mille, jittered; slow removes 80 percent, so 50
	 * becomes 10.
	 */
	public void prepareAction() {
		stats.setActing(false);
		stats.setAngerGained(false);
		stats.setActed(false);
		stats.setTurnFinished(false);
		stats.setAgi(stats.baseAgi + stats.mountAgi + stats.mountLevel * stats.mountAgiGrowth);
		stats.setAgi(stats.agi * (stats.matrixAgi + 1000) / 1000);
		stats.setSpeed(DrawUtil.randomJitter(stats.agi, 30, 30));
		if (stats.slowTurns > 0) {
			stats.setSpeed(stats.speed - stats.speed * 80 / 100);
			Logger.logMessage("怪物" + stats.name + "状态:行动力降低80%");
		}
	}

	// 对每个目标执行攻击判定
	public void applyPendingAttack() {
		for (int i = 0; i < targets.size(); i++) {
			if (targets.elementAt(i) instanceof Hero) {
				Hero hero = (Hero) targets.elementAt(i);
				if (!hero.stats.isDead()) {
					chooseAction(hero, null);
				}
			} else if (targets.elementAt(i) instanceof Monster) {
				Monster monster = (Monster) targets.elementAt(i);
				if (!monster.stats.isDead()) {
					chooseAction(null, monster);
				}
			}
		}
	}

	// 回合开始时决定普通攻击还是释放技能
	public void act() {
		if (!stats.isActing()) {
			// 开始预备怪物动作
			stats.setActing(true);
			// 设立基础位置
			stats.setPosX(stats.homeX);
			stats.setPosY(stats.homeY);
			stats.setAttacking(true);
			if (stats.skillKind == 1) {
				// 怒气满100且未被封技时可以释放技能
				if (stats.anger >= 100 && stats.silenceTurns == 0) {
					stats.setActionMode(1);
				} else {
					stats.setActionMode(0);
					if (Logger.debug && stats.silenceTurns > 0) {
						Logger.logMessage("怪物" + stats.name + "状态:无法释放技能");
					}
				}
			} else if (stats.skillKind == 3) {
				// Compared by cross multiplication, so no ratio is rounded: 290 of 1000 gives
				// 29000 against 30000, which qualifies.
				if (stats.skillId == 2 && stats.silenceTurns == 0 && stats.hp * 100 < stats.maxHp * 30) {
					stats.setActionMode(0);
					for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
						Hero hero = (Hero) BattleScene.heroUnits.elementAt(i);
						// Same cross multiplication: true when the hero's health ratio is higher
						// than this unit's.
						if (hero.stats.hp * stats.maxHp > hero.stats.maxHp * stats.hp) {
							stats.setActionMode(1);
							break;
						}
					}
				} else {
					stats.setActionMode(0);
				}
			} else if (stats.skillKind == 2) {
				if (stats.silenceTurns == 0) {
					if (stats.skillId == 12) {
						stats.setActionMode(0);
						for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
							Hero hero = (Hero) BattleScene.heroUnits.elementAt(i);
							if (!hero.stats.isDead() && hero.stats.silenceTurns == 0) {
								stats.setActionMode(1);
								break;
							}
						}
					} else if (stats.skillId == 14) {
						stats.setActionMode(0);
						for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
							Monster monster = (Monster) BattleScene.battleUnits.elementAt(i);
							if (!monster.stats.isDead() && monster.stats.hp < monster.stats.maxHp) {
								stats.setActionMode(1);
								break;
							}
						}
					} else if (stats.skillId == 16) {
						stats.setActionMode(0);
						for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
							Monster monster = (Monster) BattleScene.battleUnits.elementAt(i);
							if (!monster.stats.isDead() && monster.stats.skillKind == 1) {
								stats.setActionMode(1);
								break;
							}
						}
					} else {
						stats.setActionMode(1);
					}
				} else {
					stats.setActionMode(0);
					Logger.logMessage("怪物" + stats.name + "状态:无法释放技能");
				}
			}
			planTurn();
		}
	}

	// 按目标模式选择目标并锁定
	public void planTurn() {
		// Normal attacks always use mode 1, the front target. Skills take their mode from the
		// skill table, except skill 2, which fills targets directly, so the mode switch below is
		// skipped.
		switch (stats.actionMode) {
			case 0:
				stats.setTargetMode(1);
				break;
			case 1:
				selectSkillTarget();
				applySkillEffect(null, this, 0);
				break;
			default:
				break;
		}
		// Modes 2 to 6 take 5, 1, 2, 3 or 4 random heroes; 7 takes a row, 8 a column and 9 the
		// unit itself; 10 to 14 take 5, 1, 2, 3 or 4 friends. Any other mode falls back to the
		// front target.
		if (targets.size() == 0) {
			switch (stats.targetMode) {
				case 1:
					selectFrontTargetRoutine();
					break;
				case 2:
					selectTargets(5);
					break;
				case 3:
					selectTargets(1);
					break;
				case 4:
					selectTargets(2);
					break;
				case 5:
					selectTargets(3);
					break;
				case 6:
					selectTargets(4);
					break;
				case 7:
					selectFrontRowTargets();
					break;
				case 8:
					selectByRankRoutine();
					break;
				case 9:
					selectSelf();
					break;
				case 10:
					selectFriends(5);
					break;
				case 11:
					selectFriends(1);
					break;
				case 12:
					selectFriends(2);
					break;
				case 13:
					selectFriends(3);
					break;
				case 14:
					selectFriends(4);
					break;
				default:
					selectFrontTargetRoutine();
					break;
			}
		}
		// Targeted flags are cleared again when phase 4 begins.
		for (int i = 0; i < targets.size(); i++) {
			if (targets.elementAt(i) instanceof Monster) {
				((Monster) targets.elementAt(i)).stats.setTargeted(true);
			} else if (targets.elementAt(i) instanceof Hero) {
				((Hero) targets.elementAt(i)).stats.setTargeted(true);
			}
		}
		phase = 1;
	}

	// 选择与自己同行的第一个敌方单位，没有时按行顺序依次查找
	public void selectFrontTargetRoutine() {
		// The second pass runs only while nothing was found; it skips the own row, which the first
		// pass checked, and stops at the first row in rowOrder that has a living hero.
		for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
			Hero unit = (Hero) BattleScene.heroUnits.elementAt(i);
			if (!unit.stats.isDead() && unit.stats.formationRow == stats.formationRow) {
				targets.addElement(unit);
				moveToward(unit, false);
				break;
			}
		}
		for (int i = 0; i < BattleScene.rowOrder.length; i++) {
			if (targets.size() == 0 && stats.formationRow != BattleScene.rowOrder[i]) {
				for (int j = 0; j < BattleScene.heroUnits.size(); j++) {
					Hero unit = (Hero) BattleScene.heroUnits.elementAt(j);
					if (!unit.stats.isDead() && unit.stats.formationRow == BattleScene.rowOrder[i]) {
						targets.addElement(unit);
						moveToward(unit, false);
						break;
					}
				}
			}
		}
	}

	// 选择与自己同行的全部敌方单位，没有时按行顺序依次查找
	public void selectFrontRowTargets() {
		for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
			Hero unit = (Hero) BattleScene.heroUnits.elementAt(i);
			if (!unit.stats.isDead() && unit.stats.formationRow == stats.formationRow) {
				targets.addElement(unit);
			}
		}
		for (int i = 0; i < BattleScene.rowOrder.length; i++) {
			if (targets.size() == 0 && stats.formationRow != BattleScene.rowOrder[i]) {
				for (int j = 0; j < BattleScene.heroUnits.size(); j++) {
					Hero unit = (Hero) BattleScene.heroUnits.elementAt(j);
					if (!unit.stats.isDead() && unit.stats.formationRow == BattleScene.rowOrder[i]) {
						targets.addElement(unit);
					}
				}
			}
		}
		if (targets.size() > 0) {
			moveToward((Hero) targets.elementAt(0), true);
		}
	}

	// 从第一列开始，选择第一个仍有单位的列上的全部敌方单位
	public void selectByRankRoutine() {
		// Takes every living hero of the lowest column from 0 to 2 that has any, then moves to the
		// central reserve slot, even when no hero was found.
		for (int i = 0; i < 3; i++) {
			if (targets.size() == 0) {
				for (int j = 0; j < BattleScene.heroUnits.size(); j++) {
					Hero unit = (Hero) BattleScene.heroUnits.elementAt(j);
					if (!unit.stats.isDead() && unit.stats.formationColumn == i) {
						targets.addElement(unit);
					}
				}
			}
		}
		moveToward(null, true);
	}

	public void selectSelf() {
		targets.addElement(this);
	}

	// 技能2选择剩余生命比例最高的敌方单位，其他技能使用技能的目标种类
	public void selectSkillTarget() {
		// For skill 2, each hero with a strictly higher health ratio replaces the whole list and
		// recomputes the path, so the last path belongs to the chosen hero. Ties keep the earlier
		// hero, and heroes at 0 percent are never chosen.
		switch (stats.skillId) {
			case 2:
				int best = 0;
				for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
					Hero hero = (Hero) BattleScene.heroUnits.elementAt(i);
					if (hero.stats.hp * 100 / hero.stats.maxHp > best) {
						best = hero.stats.hp * 100 / hero.stats.maxHp;
						targets.removeAllElements();
						targets.addElement(hero);
						moveToward(hero, false);
					}
				}
				break;
			default:
				stats.setTargetMode(stats.targetType);
				break;
		}
	}

	public boolean hasPendingMove() {
		// A move range is only set toward enemies; self and friend targets stay in place.
		return stats.pathLength != 0 || stats.pathHeight != 0;
	}

	// 每帧推进行动阶段：0 待机，1 前进，2 攻击，3 返回，4 结束
	public void updatePhase() {
		// Nothing runs until planTurn has filled targets, and endTurn clears them, which stops the
		// phases.
		if (targets.size() > 0) {
			switch (phase) {
				case 0:
					sprite.setAction(stateIdle);
					break;
				case 1:
					// 靠近目标
					if (hasPendingMove()) {
						if (sprite.action != stateWalk) {
							sprite.setAction(stateWalk);
						}
						// Advances 70 pixels a frame to the left and clamps at the end point, so
						// the last step is shorter.
						stats.posX -= 70;
						// 到达目标位置后进入攻击阶段
						if (stats.posX < stats.homeX - stats.pathLength) {
							stats.posX = stats.homeX - stats.pathLength;
							phase = 2;
							attackDelay.start(BattleScene.turnDelay);
						}
						// y follows the straight line from home to the end point. Example:
						// pathLength 300 and pathHeight 60 give +42 after 210 pixels and exactly
						// +60 at the clamp.
						stats.posY = stats.homeY + stats.pathHeight * (stats.homeX - stats.posX) / stats.pathLength;
					} else {
						phase = 2;
					}
					break;
				case 2:
					// 攻击阶段
					if (!stats.hasActed()) {
						if (attackDelay.isFinished()) {
							// Projectile path: attack animation and sound once, then the
							// projectile when the animation ends, then the hit once the projectile
							// is gone.
							if (isMagicUser()) {
								if (!actionStarted) {
									sprite.setAction(stateAttack);
									actionStarted = true;
									GameView.instance.cache.play(31);
								}
								if (sprite.isFinished() && !projectileFired) {
									sprite.setAction(stateIdle);
									createProjectile();
									projectileFired = true;
								}
								if (projectileFired && actionStarted) {
									if (projectile == null) {
										applyPendingAttack();
										resolveTargets();
										applyResult();
										stats.setActed(true);
										projectileFired = false;
										actionStarted = false;
									}
								}
							} else {
								if (!actionStarted) {
									switch (stats.actionMode) {
										case 0:
											// 普通攻击
											if (sprite.action != stateAttack) {
												sprite.setAction(stateAttack);
												GameView.instance.cache.play(31);
												// A normal attack is decided and resolved as the
												// animation starts; only the health change waits
												// when the unit stands on a special slot.
												applyPendingAttack();
												resolveTargets();
												if (!isInSpecialArea()) {
													applyResult();
												}
											}
											break;
										case 1:
											// 施放技能动画
											if (sprite.action != stateCast) {
												sprite.setAction(stateCast);
												// The cast sound id follows the job: job 1 plays 6.
												GameView.instance.cache.play(stats.job + 6 - 1);
											}
											break;
										default:
											break;
									}
									actionStarted = true;
								}
								if (sprite.isFinished() && actionStarted) {
									switch (stats.actionMode) {
										case 0:
											if (isInSpecialArea()) {
												applyResult();
											}
											break;
										case 1:
											// Skills settle only after the cast animation, and the
											// hit sprites are handed out before applyResult
											// commits the numbers.
											applyPendingAttack();
											resolveTargets();
											refreshSkillEffect();
											applyResult();
											break;
										default:
											break;
									}
									sprite.setAction(stateIdle);
									stats.setActed(true);
									actionStarted = false;
								}
							}
						} else {
							sprite.setAction(stateIdle);
						}
					} else {
						checkReadyToRetreat();
					}
					break;
				case 3:
					// 返回初始位置
					if (hasPendingMove()) {
						if (sprite.action != stateReturn) {
							sprite.setAction(stateReturn);
						}
						// The return mirrors the advance, 70 pixels a frame to the right with y on
						// the same line, ending exactly at home.
						stats.posX += 70;
						// 测试移动是否完成
						if (stats.posX > stats.homeX) {
							stats.posX = stats.homeX;
							phase = 4;
						}
						stats.posY = stats.homeY + stats.pathHeight * (stats.homeX - stats.posX) / stats.pathLength;
					} else {
						phase = 4;
					}
					if (phase == 4) {
						for (int i = 0; i < targets.size(); i++) {
							if (targets.elementAt(i) instanceof Monster) {
								((Monster) targets.elementAt(i)).stats.setTargeted(false);
							} else if (targets.elementAt(i) instanceof Hero) {
								((Hero) targets.elementAt(i)).stats.setTargeted(false);
							}
						}
					}
					break;
				case 4:
					endTurn();
					break;
				default:
					break;
			}
		}
	}

	// 检查所有目标的受击表现是否结束，结束后进入返回阶段
	public void checkReadyToRetreat() {
		for (int i = 0; i < targets.size(); i++) {
			if (targets.elementAt(i) instanceof Hero) {
				Hero hero = (Hero) targets.elementAt(i);
				if (!hero.stats.isDead()) {
					if (hero.sprite.action == hero.roleHurt || hero.stats.shakeOffset != 0 || (hero.skillSprite != null && !hero.skillSprite.isFinished()) || (hero.hitSprite != null && !hero.hitSprite.isFinished())) {
						return;
					}
				} else if (!hero.sprite.isFinished()) {
					return;
				}
				if (hero.damageTexts.size() > 0) {
					return;
				}
			} else if (targets.elementAt(i) instanceof Monster) {
				Monster monster = (Monster) targets.elementAt(i);
				if (!monster.stats.isDead()) {
					if (monster.idleEffect != null && !monster.idleEffect.isFinished() || monster.counterEffect != null && !monster.counterEffect.isFinished()) {
						return;
					}
				}
				if (monster.damageTexts.size() > 0) {
					return;
				}
			}
		}
		phase = 3;
	}

	// 跳过动画过程
	public void performTurn() {
		if (targets.size() > 0) {
			if (stats.attacking) {
				applyPendingAttack();
				resolveTargets();
				applyResult();
				damageTexts.removeAllElements();
				statusEffects.removeAllElements();
			} else {
				endTurn();
			}
		}
	}

	/**
	 * Decrementing i after a removal keeps the element that shifted into slot i.
	 */
	public void updateDamageTexts() {
		for (int i = 0; i < damageTexts.size(); i++) {
			((DamageText) damageTexts.elementAt(i)).update();
			if (((DamageText) damageTexts.elementAt(i)).finished) {
				damageTexts.removeElementAt(i);
				i--;
			}
		}
	}

	public void updateAura() {
		if (aura != null) {
			aura.update();
			if (aura.finished) {
				aura = null;
			}
		}
	}

	/**
	 * The shake moves 25 pixels a frame: 25, 50, then 75, which clamps to 50 and reverses; then
	 * 25, 0 and -25, which clamps to 0, reverses again and stops. The second reversal leaves
	 * bobSpeed positive for the next shake. In fast mode the shake ends at once.
	 */
	public void updateBob() {
		if (stats.isShaking()) {
			if (!GameConfig.fastMode) {
				stats.bobOffset += bobSpeed;
				if (stats.bobOffset > 50) {
					bobSpeed = -bobSpeed;
					stats.bobOffset = 50;
				} else if (stats.bobOffset < 0) {
					bobSpeed = -bobSpeed;
					stats.bobOffset = 0;
					stats.setShaking(false);
				}
			} else {
				stats.bobOffset = 0;
				stats.setShaking(false);
			}
		}
	}

	/**
	 * Dropping the finished projectile is the signal the projectile path in updatePhase waits for.
	 */
	public void updateProjectile() {
		if (projectile != null) {
			projectile.update();
			if (projectile.finished) {
				projectile = null;
			}
		}
	}
}
