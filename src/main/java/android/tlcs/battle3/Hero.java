/*
 * Runs one player hero through the turn battle, from building its stats out of the save and data
 * tables to attacking, walking back and drawing. BattleScene drives it: prepareAction and
 * onRoundStart each round, act once when the hero's turn comes, then update and the draw methods
 * every frame. act picks a normal attack or the skill and fills targets, and updateMovement then
 * steps through phases 1 to 4. The action itself always runs in three steps: applyAttacksToTargets
 * collects pending damage and heals on each unit's stats, applyHitState starts the reactions, and
 * applyPendingDamage settles hp. With GameConfig.fastMode on, resetBattleState runs those steps at
 * once in place of the walk.
 */
package android.tlcs.battle3;

import android.tlcs.battle.BattleUnit;
import android.tlcs.battle2.BattleScene;
import android.tlcs.data.Armor;
import android.tlcs.data.ArmorData;
import android.tlcs.data.ArtData;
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
import android.tlcs.render.DrawUtil;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.tlcs.timer.Countdown;
import android.tlcs.timer.TimerPool;

import engine.ui.graphics.Graphics;

import java.util.Vector;

/**
 * One of the player's heroes in the turn battle, built from row heroIndex of GameState.heroes. It
 * is the player-side twin of battle.BattleUnit: it stands on BattleScene.playerSlots, walks right
 * toward its targets and fights the enemies in BattleScene.battleUnits, campaign Monsters or
 * arena BattleUnits, with the same rules. Its own stats use BattleUnit's names; the enemy's are
 * read under the enemy class's names. Role actions 0 to 6 face right (0 idle, 1 walk, 2 attack,
 * 3 cast, 4 hurt, 5 die, 6 dead) and 8 walks back to the left.
 */
public class Hero {
	/**
	 * Sprite action numbers. roleDead plays the death animation and roleFinish is the pose held
	 * after it; roleStand is the walk-back action, not an idle pose.
	 */
	public final int roleIdle = 0, roleWalk = 1, roleAttack = 2, roleCast = 3, roleHurt = 4, roleDead = 5, roleFinish = 6, roleStand = 8;
	/**
	 * Only reload reads this, as the first action of a newly loaded sprite.
	 */
	public int roleIndex = roleIdle;
	/**
	 * projectileFired and actionStarted track one attack across frames in phase 2, and both are
	 * cleared when the action is settled.
	 */
	boolean projectileFired, actionStarted;
	// 0 待机, 1 移动, 2 攻击, 3 返回, 4 恢复
	int phase;
	/**
	 * The hero's battle copy, built fresh by loadCharacter. It is not the table row, so damage and
	 * status changes made here stay with this battle.
	 */
	public android.tlcs.data.Hero stats;
	/**
	 * backSprite holds the cast glow until transformTargets swaps it, hitSprite a reflect or skill
	 * hit effect, defendSprite the guard flash and skillSprite an invincibility effect; drawHit
	 * frees each one when it finishes.
	 */
	public RoleSprite sprite, skillSprite, backSprite, hitSprite, defendSprite;
	// 龙血、三叶草与天使之光的效果，由 BattleScene 开启
	public RoleSprite dragonBloodEffect, cloverEffect, angelEffect;
	/**
	 * targets holds Monster, BattleUnit or Hero objects, so every access goes through the static
	 * helpers at the end of the class or through instanceof tests.
	 */
	public Vector targets, damageTexts, statusEffects;
	public Aura aura;
	public Projectile projectile;
	/**
	 * Holds the hero still for BattleScene.turnDelay after it reaches its attack spot.
	 */
	Countdown moveController;
	StatusEffect currentStatus;
	/**
	 * Bar width in pixels, used both to centre the bars on posX and to scale the part of the bar
	 * that is cut off.
	 */
	public int gaugeMax = 120;
	/**
	 * shakeStep flips sign at each end of the dodge shake; statusIndex is the status icon now
	 * shown.
	 */
	int shakeStep = 25, statusIndex;

	/**
	 * loadCharacter has to run before reload, because reload picks the role file from stats.id.
	 */
	public Hero(int heroIndex) {
		targets = new Vector();
		damageTexts = new Vector();
		statusEffects = new Vector();
		moveController = TimerPool.createTimer();
		loadCharacter(heroIndex);
		reload();
	}

	/**
	 * Runs once per frame. Projectile, shake and aura keep updating in fast mode too, so a
	 * finished projectile is still cleared.
	 */
	public void update() {
		updateRole();
		if (GameConfig.fastMode) {
			// In fast mode there is no walking and no damage text; the whole action is settled in
			// one frame.
			resetBattleState();
		} else {
			updateMovement();
			updateDamageTexts();
		}
		updateProjectile();
		updateShake();
		updateAura();
	}

	/**
	 * Same phases as BattleUnit.updateMovement, mirrored: the hero walks toward larger x.
	 */
	public void updateMovement() {
		// An empty target list means the hero has no action under way, so it is left as it is.
		if (targets.size() > 0) {
			switch (phase) {
				case 0:
					sprite.setAction(roleIdle);
					break;
				case 1:
					// The hero steps 70 px per frame to the right and is clamped at homeX +
					// moveRangeX. For example, with a range of 300 it reaches 70, 140, 210 and
					// 280, then 350 is clamped to 300 on the fifth frame.
					if (hasMovement()) {
						if (sprite.action != roleWalk) {
							sprite.setAction(roleWalk);
						}
						stats.posX += 70;
						if (stats.posX > stats.homeX + stats.moveRangeX) {
							stats.posX = stats.homeX + stats.moveRangeX;
							phase = 2;
							// The pause before striking starts only when the hero arrives. A hero
							// with no movement skips straight to phase 2 without restarting the
							// timer.
							moveController.start(BattleScene.turnDelay);
						}
						// y follows x along a straight line. With moveRangeY -60 and range 300,
						// the first 70 px step puts the hero at homeY - 14. A zero x range is
						// skipped, which avoids dividing by zero.
						if (stats.moveRangeX != 0) {
							stats.posY = stats.homeY + stats.moveRangeY * (stats.posX - stats.homeX) / stats.moveRangeX;
						}
					} else {
						phase = 2;
					}
					break;
				case 2:
					if (!stats.isActionDone()) {
						if (moveController.isFinished()) {
							// Magic normal attack: play the attack animation, fire the projectile
							// when it ends, and settle only once updateProjectile has dropped the
							// finished projectile.
							if (isMagicUser()) {
								if (!actionStarted) {
									sprite.setAction(roleAttack);
									actionStarted = true;
									GameView.instance.cache.play(31);
								}
								if (sprite.isFinished() && !projectileFired) {
									sprite.setAction(roleIdle);
									createProjectile();
									projectileFired = true;
								}
								if (projectileFired && actionStarted && projectile == null) {
									// The order matters. applyHitState reads the pending damage to
									// choose hurt or death reactions, and applyPendingDamage then
									// subtracts it and zeroes it.
									applyAttacksToTargets();
									applyHitState();
									applyPendingDamage();
									stats.setActionDone(true);
									projectileFired = false;
									actionStarted = false;
								}
							} else {
								if (!actionStarted) {
									// A physical normal attack works out its damage when the swing
									// starts. On a reserveSlots casting spot, hp only changes when
									// the animation ends; anywhere else it changes at once.
									if (stats.actionType == 0) {
										if (sprite.action != roleAttack) {
											sprite.setAction(roleAttack);
											GameView.instance.cache.play(31);
											applyAttacksToTargets();
											applyHitState();
											if (!isInFormation()) {
												applyPendingDamage();
											}
										}
									} else if (sprite.action != roleCast) {
										sprite.setAction(roleCast);
										GameView.instance.cache.play(stats.getJob() + 6 - 1);
									}
									actionStarted = true;
								}
								// The skill lands at the end of the cast animation.
								// transformTargets puts its hit effect on each target, replacing
								// the cast glow.
								if (sprite.isFinished() && actionStarted) {
									if (stats.actionType == 0) {
										if (isInFormation()) {
											applyPendingDamage();
										}
									} else {
										applyAttacksToTargets();
										applyHitState();
										transformTargets();
										applyPendingDamage();
									}
									sprite.setAction(roleIdle);
									stats.setActionDone(true);
									actionStarted = false;
								}
							}
						} else {
							sprite.setAction(roleIdle);
						}
					} else {
						// The action is done; the hero waits here until every target's reactions
						// and texts have finished.
						checkReadyToRetreat();
					}
					break;
				case 3:
					if (hasMovement()) {
						if (sprite.action != roleStand) {
							sprite.setAction(roleStand);
						}
						// The mirror of phase 1: 70 px per frame back to homeX, with y taken from
						// the same line formula.
						stats.posX -= 70;
						if (stats.posX < stats.homeX) {
							stats.posX = stats.homeX;
							phase = 4;
						}
						if (stats.moveRangeX != 0) {
							stats.posY = stats.homeY + stats.moveRangeY * (stats.posX - stats.homeX) / stats.moveRangeX;
						}
					} else {
						phase = 4;
					}
					// On arrival, targets lose their targeted mark. The list itself is kept until
					// finishTurn, because isFieldClear still checks their death actions.
					if (phase == 4) {
						for (int i = 0; i < targets.size(); i++) {
							setTargeted(targets.elementAt(i), false);
						}
					}
					break;
				case 4:
					finishTurn();
					break;
			}
		}
	}

	/**
	 * Ends the turn once no target plays its death action. A hero left at 0 hp dies here first.
	 */
	public void finishTurn() {
		// When the hero dies here, targets stay set and phase stays 4, so finishTurn runs again on
		// later frames. isFieldClear returns false while the death action plays, and updateRole
		// then switches it to roleFinish, which lets the turn end.
		if (isFieldClear()) {
			if (!stats.isDead()) {
				if (stats.hp <= 0) {
					stats.setRage(0);
					stats.setDead(true);
					sprite.setAction(roleDead);
					GameView.instance.cache.play(5);
					return;
				}
				sprite.setAction(roleIdle);
			}
			targets.removeAllElements();
			stats.setBannerShown(false);
			stats.setMoveRangeX(0);
			stats.setMoveRangeY(0);
			stats.setTurnFinished(true);
			phase = 0;
		}
	}

	/**
	 * Also hides each BattleUnit target's banner as it is checked. A Monster target blocks only
	 * while it plays stateDie, not once it has moved on to another action.
	 */
	public boolean isFieldClear() {
		if (sprite.action != roleDead) {
			for (int i = 0; i < targets.size(); i++) {
				Object o = targets.elementAt(i);
				if (o instanceof Monster && ((Monster) o).sprite.action == ((Monster) o).stateDie) {
					return false;
				} else if (o instanceof BattleUnit) {
					BattleUnit c = (BattleUnit) o;
					c.stats.setBannerShown(false);
					if (c.sprite.action == c.roleDead) {
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Counts each status down by one each round, never below 0; seal also ends the magic damage
	 * bonus it gave.
	 */
	public void onRoundStart() {
		// Counters are changed only through the setters and never go below zero, so a status set
		// to n turns lasts n round starts.
		if (stats.stunTurns > 0) {
			stats.setStunTurns(stats.stunTurns - 1);
		}
		if (stats.silenceTurns > 0) {
			stats.setSilenceTurns(stats.silenceTurns - 1);
		}
		if (stats.sealTurns > 0) {
			stats.setSealTurns(stats.sealTurns - 1);
			// Seal on this hero raised magicDamageTakenBonus, which enemy attacks read, and it is
			// set back to 0 when seal ends.
			if (stats.sealTurns == 0) {
				stats.setMagicDamageTakenBonus(0);
			}
		}
		if (stats.invincibleTurns > 0) {
			stats.setInvincibleTurns(stats.invincibleTurns - 1);
		}
		if (stats.slowTurns > 0) {
			stats.setSlowTurns(stats.slowTurns - 1);
		}
	}

	public void updateShake() {
		// The offset goes 25, 50, then 75 is clamped to 50 and the direction reverses, then 25, 0,
		// and -25 is clamped to 0, which ends the dodge and makes shakeStep positive again for the
		// next dodge.
		if (stats.isDodging()) {
			if (!GameConfig.fastMode) {
				stats.shakeOffset += shakeStep;
				if (stats.shakeOffset > 50) {
					shakeStep = -shakeStep;
					stats.shakeOffset = 50;
				} else if (stats.shakeOffset < 0) {
					shakeStep = -shakeStep;
					stats.shakeOffset = 0;
					stats.setDodging(false);
				}
			} else {
				stats.shakeOffset = 0;
				stats.setDodging(false);
			}
		}
	}

	/**
	 * Runs once per turn, like BattleUnit's: a normal attack (0) or the skill (1), then the
	 * targets.
	 */
	public void act() {
		// turnStarted makes this run once per turn; prepareAction clears it. The hero starts from
		// home, so the ranges set by target selection are measured from homeX and homeY.
		if (!stats.isTurnStarted()) {
			stats.setTurnStarted(true);
			stats.setPosX(stats.homeX);
			stats.setPosY(stats.homeY);
			stats.setAttacking(true);
			stats.setActionType(0);
			// skillKind 1 is rage-driven: at 100 rage the skill replaces the normal attack unless
			// the hero is silenced.
			if (stats.skillKind == 1) {
				if (stats.rage >= 100 && stats.silenceTurns == 0) {
					stats.setActionType(1);
				} else if (Logger.debug && stats.silenceTurns > 0) {
					Logger.logMessage("英雄" + stats.name + "状态:无法释放技能");
				}
			} else if (stats.skillKind == 3) {
				// Skill 2 is used only below 30% hp, and only if some enemy has a larger hp share.
				// The shares are compared by cross-multiplying, so with 200/1000 against 900/1000
				// the test is 900*1000 > 1000*200.
				if (stats.skillId == 2 && stats.silenceTurns == 0 && stats.hp * 100 < stats.maxHp * 30) {
					for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
						Object o = BattleScene.battleUnits.elementAt(i);
						if (hpOf(o) * stats.maxHp > maxHpOf(o) * stats.hp) {
							stats.setActionType(1);
							break;
						}
					}
				}
			} else if (stats.skillKind == 2) {
				// skillKind 2 casts whenever the hero is not silenced, with three checks: skill 12
				// needs a living enemy that is not yet silenced, skill 14 a wounded living ally,
				// and skill 16 a living rage-based ally.
				if (stats.silenceTurns == 0) {
					if (stats.skillId == 12) {
						for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
							Object o = BattleScene.battleUnits.elementAt(i);
							if (!isDead(o) && (o instanceof Monster ? ((Monster) o).stats.silenceTurns : ((BattleUnit) o).stats.silenceTurns) == 0) {
								stats.setActionType(1);
								break;
							}
						}
					} else if (stats.skillId == 14 || stats.skillId == 16) {
						for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
							Hero h = (Hero) BattleScene.heroUnits.elementAt(i);
							if (!h.stats.isDead() && (stats.skillId == 14 ? h.stats.hp < h.stats.maxHp : h.stats.skillKind == 1)) {
								stats.setActionType(1);
								break;
							}
						}
					} else {
						stats.setActionType(1);
					}
				} else {
					Logger.logMessage("英雄" + stats.name + "状态:无法释放技能");
				}
			}
			executePhase();
			if (stats.actionType == 1) {
				BattleScene.showSkillBanner(2, stats.skillId, 10);
				// The showSkillBanner call always runs; in fast mode only the banner flag is left
				// unset.
				if (!GameConfig.fastMode) {
					stats.setBannerShown(true);
				}
			}
		}
	}

	/**
	 * Target kinds as in BattleUnit: 1 the first enemy of the row, 2-6 up to 5, 1, 2, 3 or 4
	 * enemies, 7 an enemy row, 8 an enemy column, 9 itself, 10-14 up to 5, 1, 2, 3 or 4 allies.
	 */
	public void executePhase() {
		if (stats.actionType == 0) {
			stats.setTargetKind(1);
		} else {
			// chooseTargetByHp fills targets itself, so the kind switch below is skipped. If it
			// finds no enemy with a nonzero share, kind 3 falls back to one random enemy.
			if (stats.skillId == 2) {
				chooseTargetByHp();
			} else {
				stats.setTargetKind(stats.skillTargetKind);
			}
			// Starts the cast glow as backSprite, which transformTargets later turns into the hit
			// effects.
			applyEffect(this, null, null, 0);
		}
		// Skipped when targets were already chosen above.
		if (targets.size() == 0) {
			switch (stats.getTargetKind()) {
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
					selectSameRowTargets();
					break;
				case 8:
					selectColumnTargets();
					break;
				case 9:
					targets.addElement(this);
					break;
				case 10:
					selectAllies(5);
					break;
				case 11:
					selectAllies(1);
					break;
				case 12:
					selectAllies(2);
					break;
				case 13:
					selectAllies(3);
					break;
				case 14:
					selectAllies(4);
					break;
				default:
					selectFirstTarget();
					break;
			}
		}
		// The targeted mark is cleared in phase 3, once the hero is back home.
		for (int i = 0; i < targets.size(); i++) {
			setTargeted(targets.elementAt(i), true);
		}
		phase = 1;
	}

	public void selectTargets(int maxTarget) {
		for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
			if (!isDead(BattleScene.battleUnits.elementAt(i))) {
				targets.addElement(BattleScene.battleUnits.elementAt(i));
			}
		}
		while (targets.size() > maxTarget) {
			// Living enemies are removed at random until maxTarget remain; abs of the remainder
			// gives an index from 0 to size - 1.
			targets.removeElementAt(Math.abs(DrawUtil.random.nextInt() % targets.size()));
		}
		// A group attack aims at the centre spot. A single target sets the range from that enemy,
		// and nothing is set when every enemy is dead.
		if (maxTarget > 1) {
			setTargetPosition(null, true);
		} else if (targets.size() > 0) {
			setTargetPosition(targets.elementAt(0), false);
		}
	}

	/**
	 * Living allies, trimmed at random; skill 14 drops the healthiest first.
	 */
	public void selectAllies(int maxTarget) {
		for (int i = 0; i < BattleScene.heroUnits.size(); i++) {
			Hero h = (Hero) BattleScene.heroUnits.elementAt(i);
			if (!h.stats.isDead()) {
				targets.addElement(h);
			}
		}
		while (targets.size() > maxTarget) {
			// A random index is drawn on every pass. Skill 14 overrides it with the ally at the
			// highest hp percent, the first one found on a tie, so the heal goes to the most
			// wounded allies.
			int index = Math.abs(DrawUtil.random.nextInt() % targets.size());
			if (stats.skillId == 14) {
				int highest = -1;
				for (int j = 0; j < targets.size(); j++) {
					Hero h = (Hero) targets.elementAt(j);
					// The percent is integer: 999/1000 and 990/1000 both give 99, so such allies
					// count as a tie.
					if (highest < h.stats.hp * 100 / h.stats.maxHp) {
						highest = h.stats.hp * 100 / h.stats.maxHp;
						index = j;
					}
				}
			}
			targets.removeElementAt(index);
		}
	}

	/**
	 * The first living enemy of the hero's own row, else of the rows in BattleScene.rowOrder
	 * order.
	 */
	public void selectFirstTarget() {
		// r = -1 tries the hero's own row first. The loop stops as soon as one target is found, so
		// a row that appears again in rowOrder costs only a repeated scan.
		for (int r = -1; r < BattleScene.rowOrder.length && targets.size() == 0; r++) {
			int row = r < 0 ? stats.formationRow : BattleScene.rowOrder[r];
			for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
				Object o = BattleScene.battleUnits.elementAt(i);
				if (!isDead(o) && rowOf(o) == row) {
					targets.addElement(o);
					setTargetPosition(o, false);
					break;
				}
			}
		}
	}

	public void selectSameRowTargets() {
		// Takes every living enemy of the first row that has any, own row first. Passing the first
		// target with isRow true makes the walk aim at the row's centre.
		for (int r = -1; r < BattleScene.rowOrder.length && targets.size() == 0; r++) {
			int row = r < 0 ? stats.formationRow : BattleScene.rowOrder[r];
			for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
				Object o = BattleScene.battleUnits.elementAt(i);
				if (!isDead(o) && rowOf(o) == row) {
					targets.addElement(o);
				}
			}
		}
		if (targets.size() > 0) {
			setTargetPosition(targets.elementAt(0), true);
		}
	}

	/**
	 * All living enemies of the first column, 0 (the front) to 2, that has any.
	 */
	public void selectColumnTargets() {
		for (int col = 0; col < 3 && targets.size() == 0; col++) {
			for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
				Object o = BattleScene.battleUnits.elementAt(i);
				// Monster and BattleUnit name the column field differently.
				int c = o instanceof Monster ? ((Monster) o).stats.formationCol : ((BattleUnit) o).stats.formationColumn;
				if (!isDead(o) && c == col) {
					targets.addElement(o);
				}
			}
		}
		// Passing null with isRow true keeps the y target at reserveSlots[1].
		setTargetPosition(null, true);
	}

	/**
	 * Skill 2 takes the enemy with the highest hp percent; ties keep the first.
	 */
	public void chooseTargetByHp() {
		int highest = 0;
		for (int i = 0; i < BattleScene.battleUnits.size(); i++) {
			Object o = BattleScene.battleUnits.elementAt(i);
			// Only a strictly larger share replaces the choice, so an enemy at 0 hp share is never
			// picked and the first of equal shares stays. The list is cleared before the new
			// choice is added, so exactly one target is left.
			if (!isDead(o) && hpOf(o) * 100 / maxHpOf(o) > highest) {
				highest = hpOf(o) * 100 / maxHpOf(o);
				targets.removeAllElements();
				targets.addElement(o);
				setTargetPosition(o, false);
			}
		}
		stats.setTargetKind(3);
	}

	/**
	 * Physical single-target attacks stop 130 px left of the target, magic ones go to
	 * reserveSlots[row]; rows and groups aim at reserveSlots[1], the left side's centre.
	 */
	public void setTargetPosition(Object s, boolean isRow) {
		if (isRow) {
			// Math.abs makes the range a distance, and phase 1 always walks toward larger x by
			// that amount. For example, homeX 100 and a slot at 400 give a range of 300.
			stats.setMoveRangeX(Math.abs(BattleScene.reserveSlots[1][0] - stats.posX));
			stats.setMoveRangeY(BattleScene.reserveSlots[s != null ? rowOf(s) : 1][1] - stats.posY);
		} else if (stats.attackType == 1) {
			// With posX 100 and a target at 600, the range is 370, so the hero stops at 470, 130
			// px short of the enemy.
			stats.setMoveRangeX(Math.abs(posXOf(s) - stats.posX - 130));
			stats.setMoveRangeY(posYOf(s) - stats.posY);
		} else {
			stats.setMoveRangeX(Math.abs(BattleScene.reserveSlots[rowOf(s)][0] - stats.posX));
			stats.setMoveRangeY(BattleScene.reserveSlots[rowOf(s)][1] - stats.posY);
		}
	}

	public void createProjectile() {
		if (projectile == null) {
			// The projectile flies toward the first enemy in the list; an ally-only list creates
			// none. The last argument 0 is passed as it stands.
			for (int i = 0; i < targets.size(); i++) {
				Object o = targets.elementAt(i);
				if (!(o instanceof Hero)) {
					projectile = new Projectile(stats.posX, stats.posY, Math.abs(posXOf(o) - stats.posX), 0);
					break;
				}
			}
		}
	}

	public void updateProjectile() {
		if (projectile != null) {
			projectile.update();
			// Clearing the field is the signal updateMovement waits for before it settles a magic
			// attack.
			if (projectile.finished) {
				projectile = null;
			}
		}
	}

	public void updateDamageTexts() {
		for (int i = 0; i < damageTexts.size(); i++) {
			((DamageText) damageTexts.elementAt(i)).update();
			// i is stepped back after a removal so the next text, which moved into slot i, is not
			// skipped.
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
	 * Keeps each status icon's count in step with its counter and drops the ones that ran out.
	 */
	public void updateStatusEffects() {
		for (int i = 0; i < statusEffects.size(); i++) {
			StatusEffect se = (StatusEffect) statusEffects.elementAt(i);
			// getType indexes this order: 0 invincible, 1 stun, 2 silence, 3 seal, 4 slow. This
			// matches applyEffect, which stores type - 1 on enemies and 0 for invincibility.
			int[] turns = { stats.invincibleTurns, stats.stunTurns, stats.silenceTurns, stats.sealTurns, stats.slowTurns };
			se.setTurns(turns[se.getType()]);
			if (se.getTurns() == 0) {
				se.release();
				statusEffects.removeElementAt(i);
				i--;
			}
		}
	}

	public boolean hasMovement() {
		// Both ranges zero means the attack is made from home with no walk.
		return stats.getMoveRangeX() != 0 || stats.getMoveRangeY() != 0;
	}

	/**
	 * True on one of the left side's casting spots, reserveSlots 0 to 2.
	 */
	public boolean isInFormation() {
		for (int i = 0; i < 3; i++) {
			// Only exact coordinates match; reserveSlots is reached exactly because phase 1 clamps
			// to the range.
			if (stats.posX == BattleScene.reserveSlots[i][0] && stats.posY == BattleScene.reserveSlots[i][1]) {
				return true;
			}
		}
		return false;
	}

	public boolean isMagicUser() {
		// Magic skills use the cast path, not the projectile path.
		return stats.attackType == 2 && stats.actionType == 0;
	}

	/**
	 * Waits, like BattleUnit's, until every target has finished its hurt, shake, effects, death and
	 * texts before walking back.
	 */
	public void checkReadyToRetreat() {
		// The hero's own reflect or hit effect must end first.
		if (hitSprite == null || hitSprite.isFinished()) {
			for (int i = 0; i < targets.size(); i++) {
				Object o = targets.elementAt(i);
				if (o instanceof Monster) {
					Monster m = (Monster) o;
					if (!m.stats.isDead()) {
						// A living enemy must be out of its hurt action, back from its dodge
						// offset and done with its effects; a dead one must finish its death
						// animation. Damage texts must be gone in every case.
						if (m.sprite.action == m.stateHurt || m.stats.bobOffset != 0
								|| m.idleEffect != null && !m.idleEffect.isFinished()
								|| m.counterEffect != null && !m.counterEffect.isFinished()) {
							return;
						}
					} else if (!m.sprite.isFinished()) {
						return;
					}
					if (m.damageTexts.size() > 0) {
						return;
					}
				} else if (o instanceof BattleUnit) {
					BattleUnit c = (BattleUnit) o;
					if (!c.stats.isDead()) {
						if (c.sprite.action == c.roleHurt || c.stats.shakeOffset != 0
								|| c.skillSprite != null && !c.skillSprite.isFinished()
								|| c.hitSprite != null && !c.hitSprite.isFinished()) {
							return;
						}
					} else if (!c.sprite.isFinished()) {
						return;
					}
					if (c.damageTexts.size() > 0) {
						return;
					}
				} else {
					// Ally targets only wait for their effects and texts; allies have no hurt or
					// death reaction here.
					Hero h = (Hero) o;
					if (!h.stats.isDead() && (h.skillSprite != null && !h.skillSprite.isFinished()
							|| h.hitSprite != null && !h.hitSprite.isFinished())) {
						return;
					}
					if (h.damageTexts.size() > 0) {
						return;
					}
				}
			}
			phase = 3;
		}
	}

	/**
	 * Fast battle: while attacking (set by act, cleared by applyPendingDamage) the action lands at
	 * once, then the turn ends.
	 */
	public void resetBattleState() {
		if (targets.size() > 0) {
			// attacking is true from act until applyPendingDamage. So the first frame settles the
			// action and the next ends the turn, unless a target still plays its death action. No
			// projectile or hit effect is made.
			if (stats.attacking) {
				applyAttacksToTargets();
				applyHitState();
				applyPendingDamage();
				damageTexts.removeAllElements();
				statusEffects.removeAllElements();
			} else {
				finishTurn();
			}
		}
	}

	public void applyAttacksToTargets() {
		for (int i = 0; i < targets.size(); i++) {
			Object o = targets.elementAt(i);
			// Enemies already dead when the action lands are skipped, so their pending damage
			// stays at zero.
			if (!isDead(o)) {
				performAction(o);
			}
		}
	}

	/**
	 * Hit, crit and skill rules as in BattleUnit.performAction; allies only get the forced magic
	 * skills 14 to 16.
	 */
	public void performAction(Object s) {
		if (s instanceof Hero) {
			// Allies are only ever affected by forced skills; anything else does nothing to them.
			if (stats.actionType == 1 && stats.forcedAttack == 1) {
				applySkillEffect((Hero) s, null, null);
			}
			return;
		}
		Monster m = s instanceof Monster ? (Monster) s : null;
		BattleUnit c = s instanceof BattleUnit ? (BattleUnit) s : null;
		int damage = computeDamage(m, c);
		int type = stats.attackType == 2 ? 2 : 1;
		if (stats.actionType == 0) {
			// Two independent rolls, 0 to 99 each: hit below normalHit (90 by default), then crit
			// below normalCrit (10).
			if (Math.abs(DrawUtil.random.nextInt() % 100) < stats.normalHit) {
				strikeTarget(m, c, damage, type, Math.abs(DrawUtil.random.nextInt() % 100) < stats.normalCrit);
			} else {
				setDodging(s);
			}
			return;
		}
		if (stats.forcedAttack == 1) {
			// Skills 2 and 3 apply only their effect and deal no direct damage.
			if (stats.skillId == 2 || stats.skillId == 3) {
				applySkillEffect(this, m, c);
			} else {
				// A physical skill always crits at 200 rage or more. Rage is zeroed at the end of
				// each call, so with several targets only the first one handled sees that rage.
				strikeTarget(m, c, damage, type, Math.abs(DrawUtil.random.nextInt() % 100) < stats.skillCritRate || type == 1 && stats.rage >= 200);
			}
		} else if (Math.abs(DrawUtil.random.nextInt() % 100) < stats.skillHitRate) {
			// On a hit, skills 11, 12, 13 and 24 always apply their effect; the others need a
			// second roll against extraStatusHitRate.
			if (stats.skillId == 11 || stats.skillId == 12 || stats.skillId == 13 || stats.skillId == 24
					|| Math.abs(DrawUtil.random.nextInt() % 100) < stats.extraStatusHitRate) {
				applySkillEffect(this, m, c);
			}
			// Skill 12 deals no damage; outside fast mode the target only plays its hurt action.
			if (stats.skillId != 12) {
				strikeTarget(m, c, damage, type, Math.abs(DrawUtil.random.nextInt() % 100) < stats.skillCritRate || type == 1 && stats.rage >= 200);
			} else if (!GameConfig.fastMode) {
				spriteOf(s).setAction(s instanceof Monster ? m.stateHurt : c.roleHurt);
			}
		} else {
			setDodging(s);
		}
		// Rage is spent on any skill use, hit or miss.
		stats.setRage(0);
	}

	/**
	 * The skill's side effect on an enemy (m or c) or an ally (h), as in BattleUnit and Monster.
	 */
	public void applySkillEffect(Hero h, Monster m, BattleUnit c) {
		switch (stats.skillId) {
			case 2:
				// Skill 2 swaps hp shares. With the hero at 200/1000 and the target at 900/1000:
				// keep = 200*1000/1000 = 200, so the target takes 700 and drops to 20%. The hero
				// heals 90*1000/100 - 200 = 700, rising to 900. keep is at least 1, so the swap
				// never kills.
				int percent = hpOf(m != null ? m : c) * 100 / maxHpOf(m != null ? m : c);
				int keep = stats.hp * maxHpOf(m != null ? m : c) / stats.maxHp;
				addPendingDamage(m, c, hpOf(m != null ? m : c) - (keep > 0 ? keep : 1));
				stats.setPendingHeal(stats.pendingHeal + percent * stats.maxHp / 100 - stats.hp);
				break;
			case 3:
				applyEffect(this, null, null, 1);
				break;
			case 10:
			case 23:
				applyEffect(null, m, c, 2);
				break;
			case 11:
				if (m != null) {
					// The drain takes up to 55 rage and never leaves less than 0.
					m.stats.setAnger(m.stats.anger - 55 < 0 ? 0 : m.stats.anger - 55);
				} else {
					c.stats.setRage(c.stats.rage - 55 < 0 ? 0 : c.stats.rage - 55);
				}
				break;
			case 12:
			case 22:
				applyEffect(null, m, c, 3);
				break;
			case 14:
				// Heals are added to pendingHeal and land in applyPendingDamage, so two heals in
				// one action add up.
				h.stats.setPendingHeal(DrawUtil.randomJitter(stats.healAmount, 30, 30) + h.stats.pendingHeal);
				break;
			case 15:
				h.stats.setStunTurns(0);
				h.stats.setSilenceTurns(0);
				h.stats.setSlowTurns(0);
				h.stats.setSealTurns(0);
				h.stats.setPhysicalDamageTakenBonus(0);
				h.stats.setMagicDamageTakenBonus(0);
				h.stats.setPendingHeal(DrawUtil.randomJitter(stats.healAmount, 30, 30) + h.stats.pendingHeal);
				break;
			case 16:
				// This adds 50 rage with no cap.
				h.stats.setRage(h.stats.rage + 50);
				break;
			case 17:
				applyEffect(null, m, c, 4);
				break;
			case 18:
			case 20:
			case 25:
				applyEffect(null, m, c, 5);
				break;
		}
		Logger.logMessage(stats.name + "--" + stats.skillName);
	}

	/**
	 * Damage against one enemy, by BattleUnit.computeDamage's formula with the enemy's defences;
	 * Dragon Blood doubles it.
	 */
	public int computeDamage(Monster m, BattleUnit c) {
		// Rates are in tenths: 10 is 1x and 15 is 1.5x.
		int rate = stats.actionType == 1 ? stats.skillDamageRate : stats.attackType == 2 ? stats.magicRate : stats.physicalRate;
		int damage;
		if (stats.attackType == 2) {
			int defence = m != null ? m.stats.baseMagAtk + m.stats.magDef * 6 / 10 : c.stats.baseMagicAttack + c.stats.magicDefense * 6 / 10;
			int taken = m != null ? m.stats.magVulnerability : c.stats.magicDamageTakenBonus;
			// Attack is rebuilt on every hit, so weapon and level changes take effect without a
			// reload.
			stats.setMagicAttack(stats.baseMagicAttack + stats.weaponAttack + stats.weaponLevel * stats.weaponAttackPerLevel + stats.level);
			// Bonuses are per mille, and taken counts in percent. Attack 200 against defence 80 at
			// rate 10 gives 120 * 10 * 1000 / 10000 = 120; a sealed target (taken 50) gives 120 *
			// 10 * 1500 / 10000 = 180.
			damage = (stats.magicAttack - defence) * rate * (stats.formationMagicAttackBonus + 1000 + taken * 10 - stats.targetMagicDefenseBonus) / 10000;
			// A result not above the hero's level, or below 15, is replaced by level + 15 before
			// DrawUtil.randomJitter is applied. The physical formula below uses the level alone as
			// its floor.
			damage = damage > stats.level && damage >= 15 ? DrawUtil.randomJitter(damage, 30, 30) : DrawUtil.randomJitter(stats.level + 15, 30, 30);
		} else {
			int defence = m != null ? m.stats.basePhysAtk / 2 + m.stats.physDef : c.stats.basePhysicalAttack / 2 + c.stats.physicalDefense;
			int taken = m != null ? m.stats.physVulnerability : c.stats.physicalDamageTakenBonus;
			stats.setPhysicalAttack(stats.basePhysicalAttack + stats.weaponAttack + stats.weaponLevel * stats.weaponAttackPerLevel + stats.level);
			damage = (stats.physicalAttack - defence) * rate * (stats.formationPhysicalAttackBonus + 1000 + taken * 10 - stats.targetPhysicalDefenseBonus) / 10000;
			damage = damage > stats.level ? DrawUtil.randomJitter(damage, 30, 30) : DrawUtil.randomJitter(stats.level, 30, 30);
		}
		return stats.hasDragonBlood() ? damage * 2 : damage;
	}

	/**
	 * One hit on an enemy: crit, rage for both sides, invincibility, pending damage, and reflection
	 * of physical hits by an unsilenced target.
	 */
	public void strikeTarget(Monster m, BattleUnit c, int damage, int type, boolean critical) {
		if (m != null) {
			m.stats.setCritical(critical);
		} else {
			c.stats.setCritical(critical);
		}
		if (critical) {
			// critMultiplier is in tenths: 15 turns 120 into 180.
			damage = stats.critMultiplier * damage / 10;
		}
		// gainedRage limits the normal-attack rage gain to once per turn, even against several
		// targets; prepareAction clears it.
		if (stats.skillKind == 1 && stats.actionType == 0 && !stats.hasGainedRage()) {
			stats.setRage(stats.rage + BattleScene.playerRageGain);
			stats.setGainedRage(true);
		}
		boolean angry = m != null ? m.stats.skillKind == 1 : c.stats.skillKind == 1;
		// Skill 11 drains rage, so its own hits do not also give the enemy rage.
		if (angry && !(stats.skillId == 11 && stats.actionType == 1)) {
			if (m != null) {
				m.stats.setAnger(m.stats.anger + BattleScene.enemyRageGain);
			} else {
				c.stats.setRage(c.stats.rage + BattleScene.enemyRageGain);
			}
		}
		if ((m != null ? m.stats.defenseTurns : c.stats.invincibleTurns) > 0) {
			// A defending or invincible enemy takes exactly 1, crit or not.
			damage = 1;
		}
		addPendingDamage(m, c, damage);
		// dealtDamage is kept only for the life steal settled in applyPendingDamage.
		stats.setDealtDamage(stats.dealtDamage + damage);
		int reflect = m != null ? m.stats.physReflect : c.stats.reflectPercent;
		int silence = m != null ? m.stats.silenceTurns : c.stats.silenceTurns;
		// Only physical hits on an unsilenced enemy are reflected. Reflect 70 against 180 damage
		// gives 126; the hero takes 1 when the share rounds to 0 or while it is invincible.
		if (type == 1 && silence == 0 && reflect > 0) {
			int skill = m != null ? m.stats.skillId : c.stats.skillId;
			stats.setHitSkillId(skill);
			stats.setReflectedDamage(stats.reflectedDamage + (reflect * damage / 100 > 0 && stats.invincibleTurns == 0 ? reflect * damage / 100 : 1));
			BattleScene.showSkillBanner(1, skill, 0);
			if (c != null && !GameConfig.fastMode) {
				c.stats.setBannerShown(true);
			}
		}
	}

	/**
	 * Settles this action: reflected damage and life steal on the hero, then damage on enemies and
	 * heals on allies. A hero brought to 0 hp dies in finishTurn.
	 */
	public void applyPendingDamage() {
		// Reflected damage can bring the hero to 0 hp or below. The value is clamped at the end,
		// and death is left to finishTurn so the attack can still finish.
		if (stats.reflectedDamage > 0) {
			stats.setHp(stats.hp - stats.reflectedDamage);
			if (!GameConfig.fastMode) {
				hitSprite = new RoleSprite(AssetLoader.loadRole("/fanzhen1.role", 4));
				damageTexts.addElement(new DamageText(sprite, stats.posX, stats.posY, stats.reflectedDamage, 1, false, false));
			}
			stats.setReflectedDamage(0);
		}
		if (stats.dealtDamage > 0 && stats.actionType == 1 && (stats.skillId == 19 || stats.skillId == 13 || stats.skillId == 24)) {
			// Skill 19 steals 10% of the damage dealt, skills 13 and 24 50%, at least 1.
			int steal = stats.skillId == 19 ? stats.dealtDamage / 10 : stats.dealtDamage / 2;
			// 400 damage dealt gives a 40 heal for skill 19 and 200 for skills 13 and 24.
			stats.setPendingHeal(stats.pendingHeal + (steal > 0 ? steal : 1));
		}
		stats.setDealtDamage(0);
		if (stats.pendingHeal > 0) {
			// Heals are capped at maxHp; the text shows the full pending amount.
			stats.setHp(stats.hp + stats.pendingHeal < stats.maxHp ? stats.hp + stats.pendingHeal : stats.maxHp);
			if (!GameConfig.fastMode) {
				damageTexts.addElement(new DamageText(sprite, stats.posX, stats.posY, stats.pendingHeal, 0, false, false));
			}
			stats.setPendingHeal(0);
		}
		for (int i = 0; i < targets.size(); i++) {
			Object o = targets.elementAt(i);
			if (o instanceof Monster) {
				Monster m = (Monster) o;
				if (!GameConfig.fastMode && m.stats.pendingDamage > 0) {
					// The last argument marks texts from normal attacks.
					m.damageTexts.addElement(new DamageText(m.sprite, m.stats.posX, m.stats.posY, m.stats.pendingDamage, 1, m.stats.critical, stats.actionType != 1));
				}
				m.stats.setHp(m.stats.hp - m.stats.pendingDamage);
				if (m.stats.hp <= 0) {
					// Enemy hp is clamped to 0; a dead enemy also loses its rage.
					m.stats.setHp(0);
					m.stats.setAnger(0);
					m.stats.setDead(true);
				}
				m.stats.setCritical(false);
				m.stats.setPendingDamage(0);
			} else if (o instanceof BattleUnit) {
				BattleUnit c = (BattleUnit) o;
				if (!GameConfig.fastMode && c.stats.pendingDamage > 0) {
					c.damageTexts.addElement(new DamageText(c.sprite, c.stats.posX, c.stats.posY, c.stats.pendingDamage, 1, c.stats.critical, stats.actionType != 1));
				}
				c.stats.setHp(c.stats.hp - c.stats.pendingDamage);
				if (c.stats.hp <= 0) {
					c.stats.setHp(0);
					c.stats.setRage(0);
					c.stats.setDead(true);
				}
				c.stats.setCritical(false);
				c.stats.setPendingDamage(0);
			} else if (o != this) {
				Hero h = (Hero) o;
				if (!GameConfig.fastMode && h.stats.pendingHeal > 0) {
					h.damageTexts.addElement(new DamageText(h.sprite, h.stats.posX, h.stats.posY, h.stats.pendingHeal, 0, false, false));
				}
				h.stats.setHp(h.stats.hp + h.stats.pendingHeal < h.stats.maxHp ? h.stats.hp + h.stats.pendingHeal : h.stats.maxHp);
				h.stats.setPendingHeal(0);
			}
		}
		if (stats.hp <= 0) {
			stats.setHp(0);
		}
		stats.setAttacking(false);
	}

	/**
	 * Before the damage lands: hurt or guard reactions, the dodge flash, and the death action of an
	 * enemy the pending damage will kill.
	 */
	public void applyHitState() {
		for (int i = 0; i < targets.size(); i++) {
			Object o = targets.elementAt(i);
			if (o instanceof Monster) {
				Monster m = (Monster) o;
				// Reactions are visual only and skipped in fast mode. The death check below runs
				// in both modes, because isFieldClear relies on the death action.
				if (!GameConfig.fastMode) {
					if (m.stats.pendingDamage > 0) {
						if (m.stats.defenseTurns > 0) {
							m.guardEffect = new RoleSprite(AssetLoader.loadRole("/jueduifangyu1_z.role", 4));
						} else {
							m.sprite.setAction(m.stateHurt);
						}
					}
					if (m.stats.isShaking()) {
						m.aura = new Aura(m.stats.posX, m.stats.posY);
					}
				}
				// Runs before applyPendingDamage, so it predicts death from hp and pending damage;
				// 150 hp against 150 pending plays the death action.
				if (m.stats.hp <= m.stats.pendingDamage) {
					m.sprite.setAction(m.stateDie);
					m.playDeathSound();
				}
			} else if (o instanceof BattleUnit) {
				BattleUnit c = (BattleUnit) o;
				if (!GameConfig.fastMode) {
					if (c.stats.pendingDamage > 0) {
						if (c.stats.invincibleTurns > 0) {
							c.applyEffect(null, c, 6);
						} else {
							c.sprite.setAction(c.roleHurt);
						}
					}
					if (c.stats.isDodging()) {
						c.aura = new Aura(c.stats.posX, c.stats.posY);
					}
				}
				if (c.stats.hp <= c.stats.pendingDamage) {
					c.sprite.setAction(c.roleDead);
					GameView.instance.cache.play(5);
				}
			}
		}
	}

	/**
	 * Status effects, as BattleUnit.applyEffect: 0 cast glow and 1 invincibility on the hero h, 2
	 * stun, 3 silence, 4 seal (magic damage taken +50%) and 5 slow on the enemy m or c, 6 the guard
	 * flash of an invincible hero h that was hit.
	 */
	public void applyEffect(Hero h, Monster m, BattleUnit c, int type) {
		// Indexed by type, 0 to 6.
		String[] names = { "/jinu.role", "/jueduifangyu1_z.role", "/kuchujueze1_z.role", "/linghunjiasuo1_z.role",
				"/yuansuyinji1_z.role", "/weishe1_z.role", "/jueduifangyu1_z.role" };
		// Every status lasts the skill's extraStatusTurns.
		int turns = stats.extraStatusTurns;
		if (h != null) {
			if (!GameConfig.fastMode) {
				RoleSprite effect = new RoleSprite(AssetLoader.loadRole(names[type], 4));
				if (type == 0) {
					// The cast glow is kept apart from skillSprite because transformTargets looks
					// for it.
					h.backSprite = effect;
				} else if (type == 6) {
					h.defendSprite = effect;
				} else {
					h.skillSprite = effect;
					// An icon is added only when the hero is not already invincible, so a refresh
					// resets the counter without a second icon.
					if (h.stats.invincibleTurns == 0) {
						h.statusEffects.addElement(new StatusEffect(0, turns));
					}
				}
			}
			// The counter is set even in fast mode, because combat reads it.
			if (type == 1) {
				h.stats.setInvincibleTurns(turns);
			}
		} else if (m != null) {
			// Indexed by type; 0 and 1 never reach enemies. A status already running keeps its
			// icon, and its counter is reset to the new length.
			int[] current = { 0, 0, m.stats.stunTurns, m.stats.silenceTurns, m.stats.markTurns, m.stats.slowTurns };
			if (!GameConfig.fastMode) {
				m.idleEffect = new RoleSprite(AssetLoader.loadRole(names[type], 4));
				if (current[type] == 0) {
					m.statusEffects.addElement(new StatusEffect(type - 1, turns));
				}
			}
			if (type == 2) {
				m.stats.setStunTurns(turns);
			} else if (type == 3) {
				m.stats.setSilenceTurns(turns);
			} else if (type == 4) {
				// The seal sets a fixed 50, which computeDamage reads as +50% magic damage taken;
				// it does not stack.
				m.stats.setMagVulnerability(50);
				m.stats.setMarkTurns(turns);
			} else if (type == 5) {
				m.stats.setSlowTurns(turns);
			}
		} else if (c != null) {
			int[] current = { 0, 0, c.stats.stunTurns, c.stats.silenceTurns, c.stats.sealTurns, c.stats.slowTurns };
			if (!GameConfig.fastMode) {
				c.skillSprite = new RoleSprite(AssetLoader.loadRole(names[type], 4));
				if (current[type] == 0) {
					c.statusEffects.addElement(new StatusEffect(type - 1, turns));
				}
			}
			if (type == 2) {
				c.stats.setStunTurns(turns);
			} else if (type == 3) {
				c.stats.setSilenceTurns(turns);
			} else if (type == 4) {
				c.stats.setMagicDamageTakenBonus(50);
				c.stats.setSealTurns(turns);
			} else if (type == 5) {
				c.stats.setSlowTurns(turns);
			}
		}
	}

	/**
	 * Swaps the cast glow for the skill's hit effect on each target; skill 16 only reaches
	 * rage-based units.
	 */
	public void transformTargets() {
		// Runs only when a cast glow exists, so it does nothing in fast mode, where applyEffect
		// makes no sprites.
		if (backSprite != null) {
			backSprite.releaseBitmaps();
			backSprite = null;
			for (int i = 0; i < targets.size(); i++) {
				Object o = targets.elementAt(i);
				// A new sprite is loaded for each target; the effect name comes from
				// GameConfig.skillEffectNames[skillId - 1].
				RoleSprite effect = new RoleSprite(AssetLoader.loadRole("/" + GameConfig.skillEffectNames[stats.skillId - 1] + "1.role", 4));
				if (o instanceof Monster) {
					((Monster) o).counterEffect = effect;
					((Monster) o).stats.setEffectSkillId(stats.skillId);
				} else if (o instanceof BattleUnit) {
					((BattleUnit) o).hitSprite = effect;
					((BattleUnit) o).stats.setHitSkillId(stats.skillId);
				} else if (stats.skillId != 16 || ((Hero) o).stats.skillKind == 1) {
					((Hero) o).hitSprite = effect;
					((Hero) o).stats.setHitSkillId(stats.skillId);
				} else {
					// A skill 16 ally without rage gets no effect, and the loaded bitmaps are
					// freed right away.
					effect.releaseBitmaps();
				}
			}
		}
	}

	/**
	 * Clears the turn flags and rolls the speed the round is ordered by, from agility with the
	 * formation bonus; slow keeps a fifth of it.
	 */
	public void prepareAction() {
		stats.setTurnStarted(false);
		stats.setGainedRage(false);
		stats.setActionDone(false);
		stats.setTurnFinished(false);
		// Agility is rebuilt every round from base and mount. A formation bonus of 50 per mille
		// turns 200 into 210.
		stats.setAgility(stats.baseAgility + stats.mountAgility + stats.mountLevel * stats.mountAgilityPerLevel);
		stats.setAgility(stats.agility * (stats.formationAgilityBonus + 1000) / 1000);
		stats.setSpeed(DrawUtil.randomJitter(stats.agility, 30, 30));
		if (stats.slowTurns > 0) {
			// The hero keeps speed - speed*80/100: 100 becomes 20, and 7 becomes 2 because of
			// integer rounding.
			stats.setSpeed(stats.speed - stats.speed * 80 / 100);
			Logger.logMessage("英雄" + stats.name + "状态:行动力降低80%");
		}
	}

	/**
	 * Angel Light brings a fallen hero back at full hp.
	 */
	public void revive() {
		// Rage and status counters are left as they are; only the status icons are dropped.
		stats.setDead(false);
		stats.setHp(stats.maxHp);
		stats.setPosX(stats.homeX);
		stats.setPosY(stats.homeY);
		targets.removeAllElements();
		statusEffects.removeAllElements();
		sprite.setAction(roleIdle);
		angelEffect = new RoleSprite(AssetLoader.loadRole("/xingg_1.role", 4));
	}

	public void draw(Graphics g) {
		// Dodge shake moves the body sideways. Role frames are drawn 75 px below posY, and the
		// bars above posY are placed against that.
		sprite.drawAt(g, stats.posX + stats.shakeOffset, stats.posY + 75);
		if (aura != null) {
			aura.draw(g);
		}
		if (projectile != null) {
			projectile.draw(g);
		}
	}

	/**
	 * The cast, guard, hit and status sprites, as BattleUnit.drawEffects, then Angel Light.
	 */
	public void drawHit(Graphics g) {
		if (!GameConfig.fastMode) {
			if (backSprite != null) {
				backSprite.drawAt(g, stats.posX + stats.shakeOffset, stats.posY + 75);
			}
			if (defendSprite != null) {
				if (!defendSprite.isFinished()) {
					defendSprite.drawAt(g, stats.posX + stats.shakeOffset, stats.posY);
				} else {
					defendSprite.releaseBitmaps();
					defendSprite = null;
				}
			}
			if (hitSprite != null) {
				int id = stats.hitSkillId;
				// The hit effects of these skill ids are drawn at the body's anchor, posY + 75;
				// all the others at posY.
				hitSprite.drawAt(g, stats.posX, id == 4 || id == 5 || id == 6 || id == 7 || id == 13 || id == 14 || id == 18 ? stats.posY + 75 : stats.posY);
				if (hitSprite.isFinished()) {
					hitSprite.releaseBitmaps();
					hitSprite = null;
				}
			} else if (sprite.action == roleIdle && skillSprite != null) {
				if (!skillSprite.isFinished()) {
					skillSprite.drawAt(g, stats.posX + stats.shakeOffset, stats.posY);
				} else {
					skillSprite.releaseBitmaps();
					skillSprite = null;
				}
			}
		}
		// Angel Light is drawn even in fast mode, so the revive is always seen.
		if (angelEffect != null) {
			angelEffect.drawAt(g, stats.posX, stats.posY + 75);
			if (angelEffect.isFinished()) {
				angelEffect.releaseBitmaps();
				angelEffect = null;
			}
		}
	}

	public void drawDamageText(Graphics g) {
		if (!GameConfig.fastMode) {
			for (int i = 0; i < damageTexts.size(); i++) {
				((DamageText) damageTexts.elementAt(i)).draw(g);
			}
		}
	}

	/**
	 * One status icon at a time, while the hero stands idle between actions.
	 */
	public void drawStatusEffects(Graphics g) {
		// Called from drawing, which keeps icon counters in step with the status counters every
		// frame, in fast mode as well.
		updateStatusEffects();
		if (!GameConfig.fastMode && targets.size() == 0 && !stats.isDead() && statusEffects.size() > 0) {
			// statusIndex wraps to 0 when it passes the end, including after icons were removed.
			// Each icon plays its full animation before the next one is shown.
			statusIndex = statusIndex > statusEffects.size() - 1 ? 0 : statusIndex;
			currentStatus = (StatusEffect) statusEffects.elementAt(statusIndex);
			currentStatus.draw(g, stats.posX, stats.posY);
			if (currentStatus.sprite.isFinished()) {
				statusIndex++;
			}
		}
	}

	/**
	 * Hp and rage bars over the hero, clipped by the missing share as in BattleUnit.
	 */
	public void drawStatus(Graphics g) {
		if (!stats.isDead()) {
			// Bars are centred on the shaken body x. The rage bar sits three bar heights above
			// posY - 75, and the hp bar is 2 px above it.
			int x = stats.posX + stats.shakeOffset - gaugeMax / 2;
			int rageY = stats.posY - 75 - BattleScene.angerBarEmpty.getHeight() * 3;
			int hpY = rageY - BattleScene.bloodBarEmpty.getHeight() - 2;
			DrawUtil.drawBitmap(g, BattleScene.bloodBarEmpty, x, hpY, 0);
			// The clip starts left of the bar by the missing share, so the right end is cut off.
			// At 600/1000 hp the shift is 120*400/1000 = 48 px.
			g.setClip(x - gaugeMax * (stats.maxHp - stats.hp) / stats.maxHp, hpY, BattleScene.bloodBarFull.getWidth(), BattleScene.bloodBarFull.getHeight());
			DrawUtil.drawBitmap(g, BattleScene.bloodBarFull, x, hpY, 0);
			g.setClip(0, 0, Screen.width, Screen.height);
			if (stats.skillKind == 1) {
				// At 100 rage or more no clip is set, and the full bar is drawn whole.
				if (stats.rage < 100) {
					DrawUtil.drawBitmap(g, BattleScene.angerBarEmpty, x, rageY, 0);
					g.setClip(x - gaugeMax * (100 - stats.rage) / 100, rageY, BattleScene.angerBarFull.getWidth(), BattleScene.angerBarFull.getHeight());
				}
				DrawUtil.drawBitmap(g, BattleScene.angerBarFull, x, rageY, 0);
				g.setClip(0, 0, Screen.width, Screen.height);
			}
		}
	}

	public void release() {
		// Only the body sprite is freed here; drawHit frees the effect sprites once they finish.
		if (sprite != null) {
			sprite.releaseBitmaps();
			sprite = null;
		}
	}

	/**
	 * Loads the hero's role, /role/player/ + roleNames[id - 1], showing action roleIndex.
	 */
	public void reload() {
		sprite = new RoleSprite(AssetLoader.loadRole("/" + GameConfig.roleNames[stats.id - 1] + ".role", 2));
		sprite.setAction(roleIndex);
	}

	public void updateRole() {
		// The death animation ends in the roleFinish pose, which isFieldClear treats as done. A
		// hurt action returns to idle.
		if (sprite.action == roleDead) {
			if (sprite.isFinished()) {
				sprite.setAction(roleFinish);
			}
		} else if (sprite.action == roleHurt && sprite.isFinished()) {
			sprite.setAction(roleIdle);
		}
	}

	/**
	 * Builds the battle stats the way BattleUnit.loadCharacter does for a rival, from the hero's
	 * saved row (0 level, 1 star rank, 2-5 base hp, physical and magic attack and agility, 6 the
	 * formation cell 1-9, 8-10 helmet, weapon and mount level), the hero table and the player's
	 * formation; the enemy's formation gives the target bonuses. The formation leader gets the hp
	 * boost.
	 */
	public void loadCharacter(int heroIndex) {
		// The stats come from GameState.heroInfo, indexed as listed above; the fixed text comes
		// from the TableCache.heroes row at the same index.
		int[] row = GameState.heroInfo[heroIndex];
		android.tlcs.data.Hero table = (android.tlcs.data.Hero) TableCache.heroes.elementAt(heroIndex);
		stats = new android.tlcs.data.Hero();
		stats.setId(heroIndex + 1);
		// formation[1] holds the leader's id, which is heroIndex + 1; formation[0] is the
		// formation id used below.
		stats.setHpBoost(GameState.formation[1] == heroIndex + 1);
		stats.setName(table.getName());
		stats.setDescription(table.getDescription());
		stats.setTavernLevel(table.getTavernLevel());
		stats.setJob(table.getJob());
		stats.setSkillId(table.getSkillId());
		stats.setAttackType(table.getAttackType());
		stats.setLevel(row[0]);
		stats.setStarRankId(row[1]);
		stats.setBaseHp(row[2]);
		stats.setBasePhysicalAttack(row[3]);
		stats.setBaseMagicAttack(row[4]);
		stats.setBaseAgility(row[5]);
		// The saved cell counts from 1, and the stored slot counts from 0.
		stats.setFormationSlot(row[6] - 1);
		stats.setHelmetLevel(row[8]);
		stats.setWeaponLevel(row[9]);
		stats.setMountLevel(row[10]);
		// Normal hit and crit chance (percent), crit damage and attack rates (tenths), as a rival's.
		stats.setNormalHit(90);
		stats.setNormalCrit(10);
		stats.setCritMultiplier(15);
		stats.setPhysicalRate(10);
		stats.setMagicRate(10);
		// Star ranks count from 1 in the save and from 0 in the table.
		ArmorData star = (ArmorData) TableCache.starRanks.elementAt(stats.starRankId - 1);
		stats.setStarCount(star.getStarCount());
		stats.setStarCoefficient(star.getCoefficient());
		stats.setStarHpPerLevel(star.getHpPerLevel());
		stats.setStarWeight(star.getWeight());
		stats.setStarColor(star.getColor());
		stats.setFormationId(GameState.formation[0]);
		stats.setFormationLevel(GameState.formationLevels[stats.formationId - 1]);
		ArtData formation = (ArtData) TableCache.formations.elementAt(stats.formationId - 1);
		stats.setFormationName(formation.getName());
		stats.setFormationBonusType(formation.getBonusType());
		stats.setFormationBonusValue(formation.getBonusValue());
		// In the arena the rival's formation and level count; otherwise the battle's formation
		// with GameConfig.battleLevel as its level. An id of 0 means no enemy formation, and the
		// target bonuses stay unset.
		int targetId = GameConfig.arenaMode ? GameConfig.rivalFormationId : GameConfig.formationId;
		if (targetId > 0) {
			ArtData target = (ArtData) TableCache.formations.elementAt(targetId - 1);
			stats.setTargetFormationId(target.getId());
			stats.setTargetFormationName(target.getName());
			stats.setTargetFormationType(target.getBonusType());
			stats.setTargetFormationValue(target.getBonusValue());
			stats.setTargetFormationLevel(GameConfig.arenaMode ? GameConfig.rivalFormationLevel : GameConfig.battleLevel);
		}
		// Needs the formation and target values set above. It has to run before recalculateStats,
		// which reads the hp bonus.
		applyStatBonuses();
		JobData skill = (JobData) TableCache.skills.elementAt(stats.skillId - 1);
		stats.setSkillName(skill.getName());
		stats.setSkillKind(skill.getKind());
		stats.setForcedAttack(skill.getForcedAttack());
		stats.setSkillHitRate(skill.getHitRate());
		stats.setSkillCritRate(skill.getCritRate());
		stats.setSkillDamageRate(skill.getDamageRate());
		stats.setSkillTargetKind(skill.getTargetKind());
		stats.setExtraStatus(skill.getExtraStatus());
		stats.setExtraStatusHitRate(skill.getExtraStatusHitRate());
		stats.setExtraStatusTurns(skill.getExtraStatusTurns());
		stats.setSkillDescription(skill.getDescription());
		// Equipment levels pick a table row by tens (60 and above use the last row) and keep the
		// rest as the level within it.
		Armor helmet = (Armor) TableCache.helmets.elementAt(Math.min(stats.helmetLevel / 10, TableCache.helmets.size() - 1));
		stats.setHelmetName(helmet.getName());
		stats.setHelmetHp(helmet.getHp());
		stats.setHelmetHpPerLevel(helmet.getHpPerLevel());
		stats.setHelmetPhysicalDefense(helmet.getPhysicalDefense());
		stats.setHelmetPhysicalDefensePerLevel(helmet.getPhysicalDefensePerLevel());
		stats.setHelmetMagicDefense(helmet.getMagicDefense());
		stats.setHelmetMagicDefensePerLevel(helmet.getMagicDefensePerLevel());
		stats.setHelmetLevel(stats.helmetLevel >= 60 ? stats.helmetLevel - 60 : stats.helmetLevel % 10);
		// Magic and physical weapons come from different tables with different row classes, so the
		// row is read through two branches.
		Vector weapons = stats.attackType == 2 ? TableCache.magicWeapons : TableCache.physicalWeapons;
		int weaponRow = Math.min(stats.weaponLevel / 10, weapons.size() - 1);
		if (stats.attackType == 2) {
			RankEntry weapon = (RankEntry) weapons.elementAt(weaponRow);
			stats.setWeaponName(weapon.getName());
			stats.setWeaponAttack(weapon.getAttack());
			stats.setWeaponAttackPerLevel(weapon.getAttackPerLevel());
		} else {
			RankRecord weapon = (RankRecord) weapons.elementAt(weaponRow);
			stats.setWeaponName(weapon.getName());
			stats.setWeaponAttack(weapon.getAttack());
			stats.setWeaponAttackPerLevel(weapon.getAttackPerLevel());
		}
		stats.setWeaponLevel(stats.weaponLevel >= 60 ? stats.weaponLevel - 60 : stats.weaponLevel % 10);
		HelmetData mount = (HelmetData) TableCache.mounts.elementAt(Math.min(stats.mountLevel / 10, TableCache.mounts.size() - 1));
		stats.setMountName(mount.getName());
		stats.setMountAgility(mount.getAgility());
		stats.setMountAgilityPerLevel(mount.getAgilityPerLevel());
		stats.setMountLevel(stats.mountLevel >= 60 ? stats.mountLevel - 60 : stats.mountLevel % 10);
		// Runs last, because maxHp, attack, heal and reflect need the equipment, skill and bonus
		// values set above.
		recalculateStats();
		Logger.logMessage("英雄--ID:" + stats.id + ",名字:" + stats.name + ",等级:" + stats.level + ",阵法行:" + stats.formationRow + ",生命:" + stats.maxHp
				+ ",物攻:" + stats.physicalAttack + ",法攻:" + stats.magicAttack + ",敏捷:" + stats.agility + ",技能:" + stats.skillName);
	}

	/**
	 * Each formation bonus is its value per level times the level, in per mille.
	 */
	public void applyStatBonuses() {
		// For example, value 5 at formation level 4 gives 20 per mille, a 2% bonus.
		int own = stats.formationBonusValue * stats.formationLevel;
		switch (stats.formationBonusType) {
			case 1:
				stats.setFormationHpBonus(own);
				break;
			case 2:
				stats.setFormationPhysicalAttackBonus(own);
				break;
			case 3:
				stats.setFormationPhysicalDefenseBonus(own);
				break;
			case 4:
				stats.setFormationMagicAttackBonus(own);
				break;
			case 5:
				stats.setFormationMagicDefenseBonus(own);
				break;
			case 6:
				stats.setFormationHitBonus(own);
				break;
			case 7:
				stats.setFormationCritBonus(own);
				break;
			case 8:
				stats.setFormationAgilityBonus(own);
				break;
		}
		int target = stats.targetFormationValue * stats.targetFormationLevel;
		// Only enemy defence formations matter here; computeDamage subtracts them from this hero's
		// damage multiplier.
		switch (stats.targetFormationType) {
			case 3:
				stats.setTargetPhysicalDefenseBonus(target);
				break;
			case 5:
				stats.setTargetMagicDefenseBonus(target);
				break;
		}
	}

	/**
	 * Home on playerSlots[formationSlot], full hp from base, helmet, level and bonuses, and the
	 * attack, defence, agility and heal of BattleUnit.recalculateStats.
	 */
	public void recalculateStats() {
		// Slots 0 to 8 fill rows of three: slot 7 is row 2, column 1.
		stats.setFormationRow(stats.formationSlot / 3);
		stats.setFormationColumn(stats.formationSlot % 3);
		stats.setHomeX(BattleScene.playerSlots[stats.formationSlot][0]);
		stats.setHomeY(BattleScene.playerSlots[stats.formationSlot][1]);
		stats.setPosX(stats.homeX);
		stats.setPosY(stats.homeY);
		// Base 500, helmet 100 plus 3 levels at 20, and hero level 10 at 30 per level give 500 +
		// 100 + 60 + 270 = 930.
		stats.setMaxHp(stats.baseHp + stats.helmetHp + stats.helmetLevel * stats.helmetHpPerLevel + (stats.level - 1) * stats.starHpPerLevel);
		// With a 50 per mille formation bonus, 930 becomes 976. The leader boost then adds a
		// fifth, making 1171.
		stats.setMaxHp(stats.maxHp * (stats.formationHpBonus + 1000 + stats.hpBonus * 10) / 1000);
		if (stats.hasHpBoost()) {
			stats.setMaxHp(stats.maxHp + stats.maxHp / 5);
		}
		stats.setHp(stats.maxHp);
		stats.setPhysicalAttack(stats.basePhysicalAttack + stats.weaponAttack + stats.weaponLevel * stats.weaponAttackPerLevel + stats.level);
		stats.setMagicAttack(stats.baseMagicAttack + stats.weaponAttack + stats.weaponLevel * stats.weaponAttackPerLevel + stats.level);
		stats.setAgility(stats.baseAgility + stats.mountAgility + stats.mountLevel * stats.mountAgilityPerLevel);
		stats.setPhysicalDefense(stats.helmetPhysicalDefense + stats.helmetLevel * stats.helmetPhysicalDefensePerLevel);
		stats.setMagicDefense(stats.helmetMagicDefense + stats.helmetLevel * stats.helmetMagicDefensePerLevel);
		if (stats.attackType == 2) {
			// Weapon attack counts 6/5 and the skill rate is in tenths. Base 100 with weapon 70 at
			// rate 12 gives (100 + 84) * 12 / 10 + level 10 = 230.
			stats.setHealAmount((stats.baseMagicAttack + (stats.weaponAttack + stats.weaponLevel * stats.weaponAttackPerLevel) * 6 / 5) * stats.skillDamageRate / 10 + stats.level);
		}
		// Skills 1 and 21 give this hero a fixed reflect percent, which enemy attacks read.
		if (stats.skillId == 1) {
			stats.setReflectPercent(70);
		} else if (stats.skillId == 21) {
			stats.setReflectPercent(100);
		}
	}

	// 以下按敌方单位的种类读取同一含义的属性
	static boolean isDead(Object o) {
		// Heroes are checked here because ally targets pass through it. The other helpers assume
		// an enemy, and any object that is not a Monster is cast to BattleUnit.
		return o instanceof Monster ? ((Monster) o).stats.isDead() : o instanceof BattleUnit ? ((BattleUnit) o).stats.isDead() : ((Hero) o).stats.isDead();
	}

	static int hpOf(Object o) {
		return o instanceof Monster ? ((Monster) o).stats.hp : ((BattleUnit) o).stats.hp;
	}

	static int maxHpOf(Object o) {
		return o instanceof Monster ? ((Monster) o).stats.maxHp : ((BattleUnit) o).stats.maxHp;
	}

	static int posXOf(Object o) {
		return o instanceof Monster ? ((Monster) o).stats.posX : ((BattleUnit) o).stats.posX;
	}

	static int posYOf(Object o) {
		return o instanceof Monster ? ((Monster) o).stats.posY : ((BattleUnit) o).stats.posY;
	}

	static int rowOf(Object o) {
		return o instanceof Monster ? ((Monster) o).stats.formationRow : ((BattleUnit) o).stats.formationRow;
	}

	static RoleSprite spriteOf(Object o) {
		return o instanceof Monster ? ((Monster) o).sprite : ((BattleUnit) o).sprite;
	}

	static void setTargeted(Object o, boolean targeted) {
		// Ally targets of skills carry the mark too.
		if (o instanceof Monster) {
			((Monster) o).stats.setTargeted(targeted);
		} else if (o instanceof BattleUnit) {
			((BattleUnit) o).stats.setTargeted(targeted);
		} else {
			((Hero) o).stats.setTargeted(targeted);
		}
	}

	static void setDodging(Object o) {
		// A Monster's dodge flag is named shaking.
		if (o instanceof Monster) {
			((Monster) o).stats.setShaking(true);
		} else {
			((BattleUnit) o).stats.setDodging(true);
		}
	}

	static void addPendingDamage(Monster m, BattleUnit c, int damage) {
		// Damage adds up over several hits in one action until applyPendingDamage settles it.
		if (m != null) {
			m.stats.setPendingDamage(m.stats.pendingDamage + damage);
		} else {
			c.stats.setPendingDamage(c.stats.pendingDamage + damage);
		}
	}
}
