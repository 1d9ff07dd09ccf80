/*
 * Runs one computer-side fighter through a battle: it builds its own stat record from the table
 * caches, then each turn picks a normal attack or a skill, chooses targets, walks to them, settles
 * damage and walks home. The scene calls prepareAction and then act to start a turn, and calls
 * update and draw on every frame; update advances the phase machine (1 advance, 2 act, 3 return, 4
 * finish) only while targets is non-empty. Damage and healing are first summed into pending, dealt
 * and reflected fields on both sides and later applied in one step by applyPendingDamage.
 * BattleScene's static lists, slots and rage gains are shared with the opposing battle3.Hero
 * units, and GameConfig.fastMode skips movement and visuals but keeps every stat change.
 */
package android.tlcs.battle;

import android.tlcs.data.Armor;
import android.tlcs.data.ArmorData;
import android.tlcs.data.ArtData;
import android.tlcs.data.GameConfig;
import android.tlcs.data.GameState;
import android.tlcs.data.HelmetData;
import android.tlcs.data.Hero;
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
import android.tlcs.battle2.BattleScene;
import android.tlcs.sprite.AssetLoader;
import android.tlcs.sprite.RoleSprite;
import android.tlcs.timer.Countdown;
import android.tlcs.timer.TimerPool;
import engine.ui.graphics.Graphics;

import java.util.Vector;

/**
 * One combatant that fights android.tlcs.battle3.Hero targets. It holds its own Hero copy, sprites and effect
 * lists, and drives its turn frame by frame through phase.
 */
public class BattleUnit
{
	/**
	 * Action indices passed to RoleSprite.setAction; updateRole moves roleDead to roleFinish and
	 * roleHurt back to roleIdle once each animation ends.
	 */
	public final int roleIdle=7,roleWalk=8,roleAttack=9,roleCast=10,roleHurt=11,roleDead=12,roleFinish=13,roleStand=1;//角色动作
	/**
	 * reload applies this as the starting action of each freshly loaded body sprite.
	 */
	public int roleIndex=roleIdle;//角色动作索引
	/**
	 * Phase 2 uses both flags so the attack animation, sound and projectile start only once; both
	 * go back to false when the action is settled.
	 */
	boolean projectileFired,actionStarted;//抛掷物已发出，攻击开始
	/**
	 * executePhase sets 1, arrival sets 2, checkReadyToRetreat sets 3, reaching home sets 4;
	 * nothing here resets it, and the machine stops because finishTurn empties targets.
	 */
	int phase;//角色状态0-待机；1-移动；2-攻击；3-返回；4-恢复
	/**
	 * Built by loadCharacter as a new Hero, so changes during battle touch this record and not the
	 * Hero passed to the constructor.
	 */
	public Hero stats;
	/**
	 * skillSprite holds a status visual, backSprite the cast visual (dropped by transformTargets),
	 * hitSprite a per-hit effect and defendSprite the block visual; drawHit draws each and
	 * releases it once its animation finishes.
	 */
	public RoleSprite sprite,skillSprite,backSprite,hitSprite,defendSprite;//角色精灵、状态精灵、施法精灵、受击精灵、防御精灵
	/**
	 * targets mixes battle3.Hero enemies and BattleUnit allies or self, so each loop over it tests
	 * instanceof; damageTexts holds DamageText and statusEffects holds StatusEffect icons.
	 */
	public Vector targets,damageTexts,statusEffects;//目标、效果、陷阱
	/**
	 * Stepped by updateAura and set back to null once its finished flag is raised.
	 */
	public Aura aura;//闪避效果
	/**
	 * Non-null while a magic normal attack's projectile is in flight; phase 2 holds settlement
	 * until updateProjectile clears it.
	 */
	public Projectile projectile;//抛掷物
	/**
	 * Started with BattleScene.turnDelay when the unit arrives at its target; phase 2 stays idle
	 * until it reports finished.
	 */
	Countdown moveController;//移动控制
	/**
	 * The status icon being drawn this frame, taken from statusEffects at statusIndex.
	 */
	StatusEffect currentStatus;
	/**
	 * Horizontal span in pixels used by drawStatus to center the bars and to shift their clip
	 * windows; 120 means a unit at half hp has its bar shifted by 60.
	 */
	public int gaugeMax=120;
	/**
	 * shakeStep is the dodge shake step; its sign flips at each end.
	 */
	int shakeStep=25,statusIndex;
	/**
	 * initStats must run before reload, because the sprite file name is looked up from stats.id.
	 */
	public BattleUnit(Hero stats)
	{
		initStats(stats);
		reload();
	}
	/**
	 * Called each frame: updateRole first settles finished death or hurt animations, then either
	 * the animated turn or the fast-mode shortcut runs; projectile, dodge shake and aura are
	 * stepped in both modes.
	 */
	public void update()
	{
		updateRole();
		if(GameConfig.fastMode)
		{
			resetBattleState();
		}
		else
		{
			updateMovement();
			updateDamageTexts();
		}
		updateProjectile();
		updateShake();
		updateAura();
	}
	public void updateMovement()
	{
		// With no targets the unit is between turns and nothing moves; finishTurn empties the list
		// to stop the machine.
		if(targets.size()>0)
		{
			switch(phase)
			{
				case 0:
					sprite.setAction(roleIdle);
					break;
				case 1://向目标方向移动
					// No move range (set to zero by finishTurn, or never set, as for self or ally
					// targets) means the unit acts where it stands.
					if(hasMovement())
					{
						if(sprite.action!=roleWalk)
						{
							sprite.setAction(roleWalk);
						}
						// Walks 70 pixels left per frame and clamps at homeX-moveRangeX; for homeX
						// 600 and moveRangeX 200 it goes 530, 460, then 390 is clamped to 400 and
						// phase 2 starts.
						stats.posX-=70;
						if(stats.posX<stats.homeX-stats.moveRangeX)
						{
							stats.posX=stats.homeX-stats.moveRangeX;
							phase=2;
							moveController.start(BattleScene.turnDelay);
						}
						// Y follows a straight line from home: with moveRangeX 200, moveRangeY -90
						// and posX 460, posY is homeY-90*140/200, homeY-63 after integer division;
						// at the clamp it reaches homeY+moveRangeY exactly.
						stats.posY=stats.homeY+stats.moveRangeY*(stats.homeX-stats.posX)/stats.moveRangeX;
					}
					else
					{
						phase=2;
					}
					break;
				case 2:
					// Until the Hero record says the action is done, the attack or skill plays out
					// here; after that each frame asks checkReadyToRetreat whether the unit may
					// walk back.
					if(!stats.isActionDone())
					{
						if(moveController.isFinished())
						{
							// Magic normal attacks fire a projectile after the attack animation.
							// Damage lands only once updateProjectile has cleared projectile. If
							// there is no enemy target, createProjectile creates nothing and damage
							// lands on the next frame.
							if(isMagicUser())//法术普通攻击，使用抛掷物
							{
								if(!actionStarted)
								{
									sprite.setAction(roleAttack);
									actionStarted=true;
									GameView.instance.cache.play(31);
								}
								if(sprite.isFinished()&&!projectileFired)//攻击动作结束
								{
									sprite.setAction(roleIdle);
									createProjectile();
									projectileFired=true;
								}
								// Settlement order matters: applyAttacksToTargets fills the
								// pending fields, applyHitState reads pendingDamage to pick hurt
								// or death animations, and only then does applyPendingDamage apply
								// and zero them.
								if(projectileFired&&actionStarted&&projectile==null)
								{
									applyAttacksToTargets();
									applyHitState();
									applyPendingDamage();
									stats.setActionDone(true);
									projectileFired=false;actionStarted=false;
								}
							}
							else
							{
								if(!actionStarted)
								{
									switch(stats.actionType)
									{
										// A normal melee hit is computed at the start of the
										// swing; it is applied at once unless the unit stands on a
										// slot counted by isInFormation, and then it waits for the
										// end of the animation below.
										case 0://普通攻击
											if(sprite.action!=roleAttack)
											{
												sprite.setAction(roleAttack);
												GameView.instance.cache.play(31);
												applyAttacksToTargets();
												applyHitState();
												if(!isInFormation())
												{
													applyPendingDamage();
												}
											}
											break;
										case 1://施放技能
											if(sprite.action!=roleCast)
											{
												sprite.setAction(roleCast);
												// The cast sound index comes from the job: job 1
												// plays sound 6, job 2 plays sound 7.
												GameView.instance.cache.play(stats.getJob()+6-1);
											}
											break;
									}
									// Set even when the switch matched no case, so the
									// end-of-animation block still runs and the turn can finish.
									actionStarted=true;
								}
								if (sprite.isFinished() && actionStarted)//精灵播放完毕且有攻击行动
								{
									switch (stats.actionType)//根据类别
									{
										case 0://普通攻击
											if (isInFormation())
											{
												applyPendingDamage();
											}
											break;
										// Skill effects land only when the cast animation ends;
										// transformTargets runs before the damage is applied so
										// each target's effect sprite starts with its hit.
										case 1://技能攻击
											applyAttacksToTargets();
											applyHitState();
											transformTargets();
											applyPendingDamage();
											break;
									}
									sprite.setAction(roleIdle);//转换为待机动作
									stats.setActionDone(true);
									actionStarted = false;//行动进行结束
								}
							}
						}
						else
						{
							// Stays idle while the arrival delay is still running.
							sprite.setAction(roleIdle);
						}
						break;
					}
					else
					{
						checkReadyToRetreat();
					}
					break;
				case 3://返回
					// The walk home mirrors the advance: 70 pixels right per frame, clamped at
					// homeX, with Y on the same line.
					if(hasMovement())
					{
						if(sprite.action!=roleStand)
						{
							sprite.setAction(roleStand);
						}
						stats.posX+=70;
						if(stats.posX>stats.homeX)
						{
							stats.posX=stats.homeX;
							phase=4;
						}
						stats.posY=stats.homeY+stats.moveRangeY*(stats.homeX-stats.posX)/stats.moveRangeX;
					}
					else
					{
						phase=4;
					}
					// On arrival home the targeted marks that executePhase set are cleared on
					// every target, enemy or ally.
					if(phase==4)
					{
						for(int i=0;i<targets.size();i++)//恢复目标状态
						{
							if(targets.elementAt(i) instanceof BattleUnit)
							{
								BattleUnit u=(BattleUnit)targets.elementAt(i);
								u.stats.setTargeted(false);
							}
							else if(targets.elementAt(i) instanceof android.tlcs.battle3.Hero)
							{
								android.tlcs.battle3.Hero h=(android.tlcs.battle3.Hero)targets.elementAt(i);
								h.stats.setTargeted(false);
							}
						}
					}
					break;
				case 4://恢复完毕
					// Runs each frame in phase 4 until finishTurn gets past isFieldClear.
					finishTurn();
					break;
			}
		}
	}
	/**
	 * Finishes the turn only when isFieldClear allows it. If reflected damage brought this unit to
	 * 0 hp, the first call plays the death action and returns with targets kept; once updateRole
	 * has changed roleDead to roleFinish, a later call passes, sees isDead, and clears the turn.
	 */
	public void finishTurn()
	{
		if(isFieldClear())//战场清空
		{
			if(!stats.isDead())
			{
				if(stats.hp<=0)
				{
					stats.setRage(0);
					stats.setDead(true);//设置因死亡换下
					sprite.setAction(roleDead);
					GameView.instance.cache.play(5);
					return;
				}
				sprite.setAction(roleIdle);//移动待机
			}
			// Emptying targets ends updateMovement for this unit, and zeroing the move range stops
			// the next turn from reusing this turn's path.
			targets.removeAllElements();
			stats.setBannerShown(false);
			stats.setMoveRangeX(0);
			stats.setMoveRangeY(0);
			stats.setTurnFinished(true);
		}
	}
	/**
	 * Returns false while this unit's own death animation plays, or while any enemy target still
	 * shows action 5, the lethal-hit action set by applyHitState. It also clears the banner flag
	 * on each enemy target it checks; ally targets are not checked.
	 */
	public boolean isFieldClear()
	{
		if(sprite.action!=roleDead)
		{
			for(int i=0;i<targets.size();i++)
			{
				if(targets.elementAt(i) instanceof android.tlcs.battle3.Hero)
				{
					android.tlcs.battle3.Hero m=(android.tlcs.battle3.Hero)targets.elementAt(i);
					m.stats.setBannerShown(false);
					if(m.sprite.action==5)
					{
						return false;
					}
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * Called once per round: each status counter above zero drops by one. Seal also carries the
	 * magic damage-taken bonus, so a seal of 2 turns loses its bonus on the second call.
	 */
	public void onRoundStart()
	{
		if(stats.stunTurns>0)
		{
			// The pre-decrement changes the field directly and the setter then stores the same
			// value.
			stats.setStunTurns(--stats.stunTurns);
		}
		if(stats.silenceTurns>0)
		{
			stats.setSilenceTurns(--stats.silenceTurns);
		}
		if(stats.sealTurns>0)
		{
			stats.setSealTurns(--stats.sealTurns);
			if(stats.sealTurns==0)
			{
				stats.setMagicDamageTakenBonus(0);
			}
		}
		if(stats.invincibleTurns>0)
		{
			stats.setInvincibleTurns(--stats.invincibleTurns);
		}
		if(stats.slowTurns>0)
		{
			stats.setSlowTurns(--stats.slowTurns);
		}
	}
	/**
	 * Dodge shake: offset goes 25, 50, then 75 is clamped to 50 and reversed, then 25, 0, then -25
	 * is clamped to 0 and the dodge ends. shakeStep is left positive again for the next dodge.
	 * Fast battle ends the shake at once.
	 */
	public void updateShake()
	{
		if(stats.isDodging())
		{
			if(!GameConfig.fastMode)
			{
				stats.shakeOffset+=shakeStep;
				if(stats.shakeOffset>50)
				{
					shakeStep=-shakeStep;
					stats.shakeOffset=50;
				}
				else if(stats.shakeOffset<0)
				{
					shakeStep=-shakeStep;
					stats.shakeOffset=0;
					stats.setDodging(false);
				}
			}
			else
			{
				stats.shakeOffset=0;
				stats.setDodging(false);
			}
		}
	}
	/**
	 * Runs once per turn, guarded by isTurnStarted, which prepareAction clears. It returns the
	 * unit to home, raises attacking (cleared by applyPendingDamage and tested by
	 * resetBattleState), decides actionType and hands off to executePhase.
	 */
	public void act()
	{		
		if(!stats.isTurnStarted())
		{
			stats.setTurnStarted(true);
			stats.setPosX(stats.homeX);stats.setPosY(stats.homeY);
			stats.setAttacking(true);
			if(stats.skillKind==1)//施放判定为愤怒
			{
				// A rage-based skill needs a full 100 rage and no silence; otherwise the unit
				// makes a normal attack.
				if(stats.rage>=100&&stats.silenceTurns==0)
				{
					stats.setActionType(1);
				}
				else
				{
					stats.setActionType(0);
					if(Logger.debug&&stats.silenceTurns>0)
					{
						Logger.logMessage("竞技者"+stats.name+"状态:无法释放技能");
					}
				}
			}
			else if(stats.skillKind==3)//施放判定为生命
			{
				// Compares without division: hp 290 of 1000 gives 29000<30000, so the unit is
				// under 30 percent.
				if(stats.skillId==2&&stats.silenceTurns==0&&stats.hp*100<stats.maxHp*30)
				{
					stats.setActionType(0);
					for(int i=0;i<BattleScene.heroUnits.size();i++)
					{
						android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)BattleScene.heroUnits.elementAt(i);
						// Cross-multiplied percentage test: an enemy at 500/800 against own
						// 290/1000 gives 500*1000=500000 > 800*290=232000, so the swap is worth
						// casting. Dead enemies at 0 hp never pass.
						if(s.stats.hp*stats.maxHp>s.stats.maxHp*stats.hp)
						{
							stats.setActionType(1);
							break;
						}
					}
				}
				else
				{
					stats.setActionType(0);
				}
			}
			else if(stats.skillKind==2)
			{
				if(stats.silenceTurns==0)//未被沉默
				{
					// Skill 12 is cast only if some living enemy is not yet silenced, 14 only if a
					// living ally is hurt, and 16 only if a living ally builds rage; any other
					// skill of this kind is always cast unless the caster is silenced.
					if(stats.skillId==12)
					{
						stats.setActionType(0);
						for(int i=0;i<BattleScene.heroUnits.size();i++)
						{
							android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)BattleScene.heroUnits.elementAt(i);
							if(!s.stats.isDead()&&s.stats.silenceTurns==0)
							{
								stats.setActionType(1);
								break;
							}
						}
					}
					else if(stats.skillId==14)
					{
						stats.setActionType(0);
						for(int i=0;i<BattleScene.battleUnits.size();i++)
						{
							BattleUnit s=(BattleUnit)BattleScene.battleUnits.elementAt(i);
							if(!s.stats.isDead()&&s.stats.hp<s.stats.maxHp)
							{
								stats.setActionType(1);
								break;
							}
						}
					}
					else if(stats.skillId==16)
					{
						stats.setActionType(0);
						for(int i=0;i<BattleScene.battleUnits.size();i++)
						{
							BattleUnit s=(BattleUnit)BattleScene.battleUnits.elementAt(i);
							if(!s.stats.isDead()&&s.stats.skillKind==1)
							{
								stats.setActionType(1);
								break;
							}
						}
					}
					else
					{
						stats.setActionType(1);
					}
				}
				else
				{
					stats.setActionType(0);
					Logger.logMessage("竞技者"+stats.name+"状态:无法释放技能");
				}
			}
			// Targets are chosen before the banner is shown; the banner flag is set only outside
			// fast mode and is cleared by isFieldClear and finishTurn.
			executePhase();
			if(stats.actionType==1)
			{
				BattleScene.showSkillBanner(2,stats.skillId,10);
				if(!GameConfig.fastMode)
				{
					stats.setBannerShown(true);
				}
			}
		}
	}
	/**
	 * A normal attack uses target kind 1 (first enemy). For a skill, chooseTargetByHp either fills
	 * targets itself or copies the skill's target kind, and applyEffect type 0 loads this unit's
	 * cast visual.
	 */
	public void executePhase()//确定目标并开始行动
	{
		switch(stats.actionType)
		{
			case 0://普通攻击
				stats.setTargetKind(1);
				break;
			case 1://施放技能
				chooseTargetByHp();
				applyEffect(null,this,0);
				break;
		}
		// Skipped when chooseTargetByHp already chose a target. Kinds 2 to 6 take 5, 1, 2, 3 or 4
		// random enemies and kinds 10 to 14 the same counts of allies; any unknown kind falls back
		// to the first enemy.
		if(targets.size()==0)
		{
			switch(stats.getTargetKind())
			{
				case 1:
					selectFirstTarget();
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
					selectSameRowTargets();
					break;
				case 8:
					selectRowTargets();
					break;
				case 9:
					addSelfAsTarget();
					break;
				case 10:
					trimTargets(5);
					break;
				case 11:
					trimTargets(1);
					break;
				case 12:
					trimTargets(2);
					break;
				case 13:
					trimTargets(3);
					break;
				case 14:
					trimTargets(4);
					break;
				default:
					selectFirstTarget();
					break;
			}
		}
		// The targeted marks stay on until the walk home reaches phase 4.
		for(int i=0;i<targets.size();i++)
		{
			if(targets.elementAt(i) instanceof BattleUnit)
			{
				BattleUnit u=(BattleUnit)targets.elementAt(i);
				u.stats.setTargeted(true);
			}
			else if(targets.elementAt(i) instanceof android.tlcs.battle3.Hero)
			{
				android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)targets.elementAt(i);
				s.stats.setTargeted(true);
			}
		}
		phase=1;//改变状态为移动
	}
	/**
	 * Adds every living enemy, then removes random ones until at most maxTarget remain; with 5
	 * alive and maxTarget 2, three are removed. Math.abs of nextInt()%size keeps each index
	 * between 0 and size-1.
	 */
	public void selectTargets(int maxTarget)//最多目标的数量
	{
		for(int i=0;i<BattleScene.heroUnits.size();i++)
		{
			android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)BattleScene.heroUnits.elementAt(i);
			if(!s.stats.isDead())
			{
				targets.addElement(s);
			}
		}
		while(targets.size()>maxTarget)
		{
			targets.removeElementAt(Math.abs(DrawUtil.random.nextInt()%targets.size()));
		}
		// Group attacks aim at the center slot; a single target is approached directly. If no
		// enemy is alive, no move range is set.
		if(maxTarget>1)
		{
			setTargetPosition(null,true);
		}
		else if (targets.size()>0)
		{
			setTargetPosition((android.tlcs.battle3.Hero)targets.elementAt(0),false);
		}
	}
	/**
	 * Fills targets with every living BattleUnit on this side, the caster included, then trims the
	 * list to maxTarget.
	 */
	public void trimTargets(int maxTarget)//选择友方目标
	{
		for(int i=0;i<BattleScene.battleUnits.size();i++)
		{
			BattleUnit u=(BattleUnit)BattleScene.battleUnits.elementAt(i);
			if(!u.stats.isDead())
			{
				targets.addElement(u);
			}
		}
		while(targets.size()>maxTarget)
		{
			// Skill 14 drops the healthiest allies first so the most hurt remain: with four allies
			// at 100, 100, 50 and 20 percent and maxTarget 3, the first 100 percent unit goes.
			// Ties keep the earlier index, and if every percent rounds to 0, index 0 is removed.
			if(stats.skillId==14)//移除生命百分比最高的单位
			{
				int highestIndex=0;
				int highestHpPercent=0;
				for(int j=0;j<targets.size();j++)
				{
					BattleUnit u=(BattleUnit)targets.elementAt(j);
					if(highestHpPercent<u.stats.hp*100/u.stats.maxHp)
					{
						highestHpPercent=u.stats.hp*100/u.stats.maxHp;
						highestIndex=j;
					}
				}
				targets.removeElementAt(highestIndex);
				continue;
			}
			targets.removeElementAt(Math.abs(DrawUtil.random.nextInt()%targets.size()));
		}
	}
	/**
	 * Picks the first living enemy in the unit's own formationRow. Failing that, it
	 * takes the first such enemy in the rows listed by rowOrder, in that order. Once one is
	 * found, the size check stops the search.
	 */
	public void selectFirstTarget()//选择第一个目标
	{
		for(int i=0;i<BattleScene.heroUnits.size();i++)
		{
			android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)BattleScene.heroUnits.elementAt(i);
			if(!s.stats.isDead()&&s.stats.formationRow==stats.formationRow)
			{
				targets.addElement(s);
				setTargetPosition(s,false);
				break;
			}
		}
		for(int i=0;i<BattleScene.rowOrder.length;i++)
		{
			if(targets.size()==0&&stats.formationRow!=BattleScene.rowOrder[i])
			{
				for(int j=0;j<BattleScene.heroUnits.size();j++)
				{
					android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)BattleScene.heroUnits.elementAt(j);
					if(!s.stats.isDead()&&s.stats.formationRow==BattleScene.rowOrder[i])
					{
						targets.addElement(s);
						setTargetPosition(s,false);
						break;
					}
				}
			}
		}
	}
	/**
	 * Takes all living enemies in the unit's own row, or failing that all in the first row from
	 * rowOrder that has any. Movement aims at the row of the first target.
	 */
	public void selectSameRowTargets()//选择同行目标
	{
		for(int i=0;i<BattleScene.heroUnits.size();i++)
		{
			android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)BattleScene.heroUnits.elementAt(i);
			if(!s.stats.isDead()&&s.stats.formationRow==stats.formationRow)
			{
				targets.addElement(s);
			}
		}
		for(int i=0;i<BattleScene.rowOrder.length;i++)
		{
			if(targets.size()==0&&stats.formationRow!=BattleScene.rowOrder[i])
			{
				for(int j=0;j<BattleScene.heroUnits.size();j++)
				{
					android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)BattleScene.heroUnits.elementAt(j);
					if(!s.stats.isDead()&&s.stats.formationRow==BattleScene.rowOrder[i])
					{
						targets.addElement(s);
					}
				}
			}
		}
		if(targets.size()>0)
		{
			// The row target moves toward the center X while its Y is taken from the first
			// target's row slot.
			setTargetPosition((android.tlcs.battle3.Hero)targets.elementAt(0),true);
		}
	}
	/**
	 * Scans formationColumn values 0, 1 and 2 and keeps all living enemies in the first value that
	 * has any; the move is aimed at the center slot even when none is found.
	 */
	public void selectRowTargets()//选择排目标
	{
		for(int i=0;i<3;i++)
		{
			if(targets.size()==0)
			{
				for(int j=0;j<BattleScene.heroUnits.size();j++)
				{
					android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)BattleScene.heroUnits.elementAt(j);
					if(!s.stats.isDead()&&s.stats.formationColumn==i)
					{
						targets.addElement(s);
					}
				}
			}
		}
		setTargetPosition(null,true);
	}
	public void chooseTargetByHp()//按技能选择目标
	{
		// Skill 2 takes the enemy with the highest hp percent, replacing the choice only on a
		// strictly higher value, so ties keep the first and 0 percent enemies are never chosen.
		// Every other skill only sets the target kind for executePhase.
		switch(stats.skillId)
		{
			case 2:
				int highestHpPercent=0;
				for(int i=0;i<BattleScene.heroUnits.size();i++)//生命百分比最高目标
				{
					android.tlcs.battle3.Hero s=(android.tlcs.battle3.Hero)BattleScene.heroUnits.elementAt(i);
					if(s.stats.hp*100/s.stats.maxHp>highestHpPercent)
					{
						highestHpPercent=s.stats.hp*100/s.stats.maxHp;
						targets.removeAllElements();
						targets.addElement(s);
						setTargetPosition(s,false);
					}
				}
				break;
			default:
				stats.setTargetKind(stats.skillTargetKind);
				break;
		}
	}
	/**
	 * With itself as a target, applyAttacksToTargets calls performAction(this,null), so this
	 * unit's pending heal and status fields are settled as an ally target.
	 */
	public void addSelfAsTarget()//瞄准自己
	{
		targets.addElement(this);
	}
	/**
	 * Starts at this unit's position and gets the horizontal distance to the first enemy target;
	 * nothing is created if one is already in flight or if there is no enemy target.
	 */
	public void createProjectile()//开始抛掷效果
	{
		if (projectile == null)
		{
			for (int i = 0; i < targets.size(); i++)//只针对第一个目标
			{
				if (targets.elementAt(i) instanceof android.tlcs.battle3.Hero)
				{
					android.tlcs.battle3.Hero u = (android.tlcs.battle3.Hero)targets.elementAt(i);
					projectile = new Projectile(stats.posX,stats.posY,Math.abs(u.stats.posX - stats.posX),1);
					break;
				}
			}
		}
	}
	public void updateProjectile()//更新抛掷效果
	{
		if (projectile != null)
		{
			projectile.update();
			if (projectile.finished)
			{
				projectile = null;
			}
		}
	}
	public void drawProjectile(Graphics g)//绘制抛掷效果
	{
		if (projectile != null)
		{
			projectile.draw(g);
		}
	}
	/**
	 * Removes finished texts and steps the index back so the element that moves into slot i is not
	 * skipped.
	 */
	public void updateDamageTexts()
	{
		for(int i=0;i<damageTexts.size();i++)
		{
			((DamageText)damageTexts.elementAt(i)).update();
			if(((DamageText)damageTexts.elementAt(i)).finished)
			{
				damageTexts.removeElementAt(i);
				i--;
			}
		}
	}
	public void updateAura()
	{
		if(aura!=null)
		{
			aura.update();
			if(aura.finished)
			{
				aura=null;
			}
		}
	}
	/**
	 * Keeps each icon's turn count equal to the matching counter on stats, using the same type
	 * numbers that applyEffect gives new StatusEffect icons: 0 invincible, 1 stun, 2 silence, 3
	 * seal, 4 slow. An icon whose counter reaches 0 is released and removed.
	 */
	public void updateStatusEffects()
	{
		for(int i=0;i<statusEffects.size();i++)
		{
			StatusEffect se=(StatusEffect)statusEffects.elementAt(i);
			if(se.getType()==0)
			{
				se.setTurns(stats.invincibleTurns);
			}
			else if(se.getType()==1)
			{
				se.setTurns(stats.stunTurns);
			}
			else if(se.getType()==2)
			{
				se.setTurns(stats.silenceTurns);
			}
			else if(se.getType()==3)
			{
				se.setTurns(stats.sealTurns);
			}
			else if(se.getType()==4)
			{
				se.setTurns(stats.slowTurns);
			}
			if(se.getTurns()==0)
			{
				se.release();
				statusEffects.removeElementAt(i);
				i--;
			}
		}
	}
	public boolean hasMovement()
	{
		// A zero range on both axes makes phases 1 and 3 skip walking.
		return stats.getMoveRangeX()!=0||stats.getMoveRangeY()!=0;
	}
	public boolean isInFormation()
	{
		// True only when the unit stands exactly on one of reserveSlots 3 to 5, such as the spot
		// where the magic single-target branch of setTargetPosition sends it.
		for(int i=3;i<6;i++)
		{
			if(stats.posX==BattleScene.reserveSlots[i][0]
							&&stats.posY==BattleScene.reserveSlots[i][1])
			{
				return true;
			}
		}
		return false;
	}
	public boolean isMagicUser()
	{
		// Only a magic normal attack uses a projectile; magic skills take the animated-cast path.
		return stats.attackType==2&&stats.actionType==0;
	}
	public void checkReadyToRetreat()
	{
		// The unit waits for its own hit effect, such as the one for reflected damage, and then
		// for every target. It returns early while any target is still hurt, shaking, showing a
		// skill or hit effect, playing its death, or holding damage text; once nothing blocks, the
		// walk home begins.
		if(hitSprite==null||hitSprite.isFinished())//不能在播放受击动画时返回
		{
			for(int i=0;i<targets.size();i++)
			{
				if(targets.elementAt(i) instanceof android.tlcs.battle3.Hero)
				{
					android.tlcs.battle3.Hero h=(android.tlcs.battle3.Hero)targets.elementAt(i);
					if(!h.stats.isDead())
					{
						if(h.sprite.action==4||h.stats.shakeOffset!=0)//目标处于受击状态则暂停
						{
							return;
						}
						if(h.skillSprite!=null&&!h.skillSprite.isFinished())//技能状态未循环完毕
						{
							return;
						}
						if(h.hitSprite!=null&&!h.hitSprite.isFinished())//型变状态播放未完毕
						{
							return;
						}
					}
					else
					{
						if(!h.sprite.isFinished())//目标死亡动画未播放完毕
						{
							return;
						}
					}
					if(h.damageTexts.size()>0)//目标有文本效果
					{
						return;
					}
				}
				else if(targets.elementAt(i) instanceof BattleUnit)
				{
					BattleUnit h=(BattleUnit)targets.elementAt(i);
					if(!h.stats.isDead())
					{
						if(h.skillSprite!=null&&!h.skillSprite.isFinished())//技能状态未循环完成
						{
							return;
						}
						if(h.hitSprite!=null&&!h.hitSprite.isFinished())//受击状态未完成
						{
							return;
						}
					}
					if(h.damageTexts.size()>0)//目标有文本效果
					{
						return;
					}
				}
			}
			phase=3;//进入返回状态
		}
	}
	/**
	 * Fast battle path: while attacking (set by act, cleared by applyPendingDamage), applies all
	 * damage at once and drops texts and status icons; otherwise it ends the turn.
	 */
	public void resetBattleState()
	{
		// Runs every frame in fast mode; after one settlement attacking is false, so the next call
		// goes on to finishTurn.
		if(targets.size()>0)
		{
			if(stats.attacking)
			{
				applyAttacksToTargets();
				applyHitState();
				applyPendingDamage();
				// These lists belong to this unit only; the targets' texts and icons are not
				// touched here.
				damageTexts.removeAllElements();
				statusEffects.removeAllElements();
			}
			else
			{
				finishTurn();
			}
		}
	}
	public void applyAttacksToTargets()
	{
		// Dead targets are skipped, so a unit that died earlier this turn takes no further hits or
		// heals.
		for(int i=0;i<targets.size();i++)
		{
			if(targets.elementAt(i) instanceof android.tlcs.battle3.Hero)
			{
				android.tlcs.battle3.Hero h=(android.tlcs.battle3.Hero)targets.elementAt(i);
				if(!h.stats.isDead())
				{
					performAction(null,h);
				}
			}
			else if(targets.elementAt(i) instanceof BattleUnit)
			{
				BattleUnit u=(BattleUnit)targets.elementAt(i);
				if(!u.stats.isDead())
				{
					performAction(u,null);
				}
			}
		}
	}
	public void performAction(BattleUnit m,android.tlcs.battle3.Hero s)
	{
		// Damage is computed only for an enemy target, because the formula reads the target's
		// defenses.
		if(s!=null)
		{
			computeDamage(s);
		}
		switch(stats.attackType)
		{
			case 1://物理攻击
				switch(stats.actionType)
				{
					case 0://普通攻击
						// Math.abs of nextInt()%100 gives 0 to 99, so normalHit 90 hits on 90 of
						// 100 values; a miss only starts the target's dodge and deals nothing.
						if(Math.abs(DrawUtil.random.nextInt()%100)<stats.normalHit)
						{
							strikeTarget(s,stats.physicalAttack,1,Math.abs(DrawUtil.random.nextInt()%100)<stats.normalCrit);
						}
						else
						{
							s.stats.setDodging(true);
						}
						break;
					case 1://施放技能
						// A forced skill never misses. Skills 2 and 3 apply only their special
						// effect, and rage at 200 or more forces a physical skill crit.
						if(stats.forcedAttack==1)//强制攻击的技能
						{
							if(stats.skillId!=2&&stats.skillId!=3)
							{
								strikeTarget(s,stats.physicalAttack,1,Math.abs(DrawUtil.random.nextInt()%100)<stats.skillCritRate||stats.rage>=200);
							}
							else
							{
								applySkillEffect(this,s);
							}
						}
						else
						{
							if(Math.abs(DrawUtil.random.nextInt()%100)<stats.skillHitRate)
							{
								// Skills 11, 12 and 13 always apply their effect on a hit; others
								// must also pass the extraStatusHitRate roll. Skill 12 deals no
								// damage and only plays the target's hurt action.
								if(!s.stats.isDead()&&(stats.skillId==11||stats.skillId==12||stats.skillId==13
									||Math.abs(DrawUtil.random.nextInt()%100)<stats.extraStatusHitRate))
								{
									applySkillEffect(this,s);
								}
								if(stats.skillId!=12)
								{
									strikeTarget(s,stats.physicalAttack,1,Math.abs(DrawUtil.random.nextInt()%100)<stats.skillCritRate||stats.rage>=200);
								}
								else
								{
									if(!GameConfig.fastMode)
									{
										s.sprite.setAction(4);
									}
								}
							}
							else
							{
								s.stats.setDodging(true);
							}
						}
						// Casting uses up all rage whether or not the skill hit.
						stats.setRage(0);
						break;
				}
				break;
			case 2://法术攻击
				switch(stats.actionType)
				{
					case 0://普通攻击
						if(Math.abs(DrawUtil.random.nextInt()%100)<stats.normalHit)
						{
							strikeTarget(s,stats.magicAttack,2,Math.abs(DrawUtil.random.nextInt()%100)<stats.normalCrit);
						}
						else
						{
							s.stats.setDodging(true);
						}
						break;
					case 1://施放技能
						if(stats.forcedAttack==1)//强制攻击的技能
						{
							// With an ally target s is null and m is set, and this branch passes m
							// so skills 14, 15 and 16 work on allies.
							if(stats.skillId==14||stats.skillId==15||stats.skillId==16)
							{
								applySkillEffect(m,null);
							}
							else
							{
								strikeTarget(s,stats.magicAttack,2,Math.abs(DrawUtil.random.nextInt()%100)<stats.skillCritRate);
							}
						}
						else
						{
							if(Math.abs(DrawUtil.random.nextInt()%100)<stats.skillHitRate)
							{
								if(!s.stats.isDead()&&(stats.skillId==11||stats.skillId==12||stats.skillId==13
									||Math.abs(DrawUtil.random.nextInt()%100)<stats.extraStatusHitRate))
								{
									applySkillEffect(this,s);
								}
								if(stats.skillId!=12)
								{
									strikeTarget(s,stats.magicAttack,2,Math.abs(DrawUtil.random.nextInt()%100)<stats.skillCritRate);
								}
								else
								{
									if(!GameConfig.fastMode)
									{
										s.sprite.setAction(4);
									}
								}
							}
							else
							{
								s.stats.setDodging(true);
							}
						}
						// As in the physical branch, the magic skill resets rage after the cast.
						stats.setRage(0);
						break;
				}
				break;
		}
	}
	public void applySkillEffect(BattleUnit m,android.tlcs.battle3.Hero s)
	{
		// m receives the ally effects (14, 15, 16) and s the enemy effects; skill 3 is called with
		// this as m and grants invincibility to the caster through applyEffect.
		switch (stats.skillId)
		{
			case 10:
				applyEffect(s,null,2);
				Logger.logMessage(stats.name+"--对随机两个敌方单位造成伤害，并有几率令目标无法行动持续2回合。");
				break;
			case 11:
				// Takes 55 rage, floored at 0: rage 40 becomes 0 and rage 120 becomes 65.
				if(s.stats.rage-55<0)
				{
					s.stats.setRage(0);
				}
				else
				{
					s.stats.setRage(s.stats.rage-55);
				}
				Logger.logMessage(stats.name+"--降低所有敌方单位一定怒气，并造成法术伤害。（怒气减55）");
				break;
			case 12:
				applyEffect(s,null,3);
				Logger.logMessage(stats.name+"--令随机两个敌方单位无法施放技能持续2回合。");
				break;
			case 13:
				Logger.logMessage(stats.name+"--对敌方单体造成物理伤害并回复自身一定生命值。（伤害的50%）");
				break;
			case 14:
				// Adds to the pending heal rather than replacing it, so heals in one turn stack;
				// applyPendingDamage applies it to BattleUnit targets with a cap at maxHp.
				int randomOffset=DrawUtil.randomJitter(stats.healAmount,30,30);
				m.stats.setPendingHeal(randomOffset+m.stats.pendingHeal);
				Logger.logMessage(stats.name+"--恢复随机三个友方单位一定生命值。");
				break;
			case 15:
				// Clears every debuff counter and both damage-taken bonuses, then heals like skill
				// 14.
				m.stats.setStunTurns(0);m.stats.setSilenceTurns(0);m.stats.setSlowTurns(0);
				m.stats.setSealTurns(0);m.stats.setPhysicalDamageTakenBonus(0);m.stats.setMagicDamageTakenBonus(0);
				int randomOffset2=DrawUtil.randomJitter(stats.healAmount,30,30);
				m.stats.setPendingHeal(randomOffset2+m.stats.pendingHeal);
				Logger.logMessage(stats.name+"--恢复全体友方单位一定生命值并解除所有负面效果。");
				break;
			case 16:
				m.stats.setRage(m.stats.rage+50);
				Logger.logMessage(stats.name+"--增加全体友方单位一定怒气值。（怒气加50）");
				break;
			case 17:
				applyEffect(s,null,4);
				Logger.logMessage(stats.name+"--对敌方全体单位造成伤害，并有几率令目标受到的法术伤害增加。（增加50%）");
				break;
			case 18:
				applyEffect(s,null,5);
				Logger.logMessage(stats.name+"--对敌方全体单位造成伤害，并有几率减低目标一定速度持续2回合。（减少80%的实际出手速度）");
				break;
			case 2:
				// Swaps hp percentages. Caster 250/1000 and target 600/800: the target's share
				// 250*800/1000=200 is above 0, so it takes 600-200=400 and ends at 200 (25
				// percent). The caster heals 75*1000/100-250=500 and ends at 750. If the share
				// rounds to 0, the target is left at 1 hp.
				int hpPercent=s.stats.hp*100/s.stats.maxHp;
				if(stats.hp*s.stats.maxHp/stats.maxHp>0)
				{
					s.stats.setPendingDamage(s.stats.pendingDamage+s.stats.hp-stats.hp*s.stats.maxHp/stats.maxHp);
				}
				else
				{
					s.stats.setPendingDamage(s.stats.pendingDamage+s.stats.hp-1);
				}
				stats.setPendingHeal(stats.pendingHeal+hpPercent*stats.maxHp/100-stats.hp);
				Logger.logMessage(stats.name+"--当生命不足30%时发动，同敌方剩余生命值百分比最高的单位按百分比换血。");
				break;
			case 3:
				applyEffect(null,this,1);
				Logger.logMessage(stats.name+"--技能发动后受到任何攻击仅受到1点伤害，效果持续2回合");
				break;
		}
	}
	public void strikeTarget(android.tlcs.battle3.Hero s,int baseDamage,int typ,boolean critical)
	{
		s.stats.setCritical(critical);
		// critMultiplier is in tenths: with 15, a 200 hit becomes 300.
		if(critical)
		{
			baseDamage=stats.critMultiplier*baseDamage/10;
		}
		// The actor gains rage only once per turn from normal attacks; prepareAction clears
		// gainedRage.
		if ( stats.skillKind == 1 && stats.actionType == 0 && !stats.hasGainedRage())
		{
			stats.setRage(stats.rage+BattleScene.playerRageGain);//行动者怒气增加
			stats.setGainedRage(true);
		}
		// A target that builds rage gains enemyRageGain on every hit, even one made harmless by
		// invincibility, unless the attacker is casting skill 11.
		if(s.stats.skillKind==1)//目标施放判定为愤怒
		{
			if(stats.skillId==11&&stats.actionType==1)//上帝之鞭无法增加敌方怒气
			{
				Logger.logMessage("触发了上帝之鞭技能敌人无法增加怒气");
			}
			else
			{
				s.stats.setRage(s.stats.rage+BattleScene.enemyRageGain);
			}
		}		
		// Invincibility caps the hit at 1 after the crit, so the caster's damage total and any
		// reflect also count 1.
		if(s.stats.invincibleTurns>0)//无敌
		{
			baseDamage=1;
		}
		s.stats.setPendingDamage(s.stats.pendingDamage+baseDamage);//将造成的伤害分别加入目标和行动者
		stats.setDealtDamage(stats.dealtDamage+baseDamage);
		// Physical hits on an unsilenced target with a reflect percent come back to the attacker:
		// 70 percent of 300 is 210. If the share rounds to 0, or the attacker is invincible, 1
		// point is reflected instead.
		if(typ==1&&s.stats.silenceTurns==0&&s.stats.reflectPercent>0)//物理攻击反伤且目标未被沉默
		{
			stats.setHitSkillId(s.stats.skillId);
			if(s.stats.reflectPercent*baseDamage/100>0&&stats.invincibleTurns==0)
			{
				stats.setReflectedDamage(stats.reflectedDamage+(s.stats.reflectPercent*baseDamage/100));
			}
			else
			{
				stats.setReflectedDamage(stats.reflectedDamage+1);
			}
			BattleScene.showSkillBanner(1,s.stats.skillId,0);
			if(!GameConfig.fastMode)
			{
				s.stats.setBannerShown(true);
			}
		}
	}
	/**
	 * Settles everything summed during the action. Reflected damage first lowers own hp; then life
	 * steal, where skill 19 heals a tenth of dealt damage and skills 13 and 24 heal half (345
	 * dealt gives 172), at least 1 and capped at maxHp; then the unit's own pending heal. Each
	 * target then takes its pending damage or heal, and its pending fields are zeroed for the next
	 * attacker.
	 */
	public void applyPendingDamage()
	{
		if(stats.reflectedDamage>0)//受到反伤
		{
			stats.setHp(stats.hp-stats.reflectedDamage);
			if(!GameConfig.fastMode)
			{
				hitSprite=new RoleSprite(AssetLoader.loadRole("/fanzhen1.role",4));
				damageTexts.addElement(new DamageText(sprite,stats.posX,stats.posY,stats.reflectedDamage,1,false,false));
			}
			stats.setReflectedDamage(0);
		}
		if(stats.dealtDamage>0)//造成伤害
		{
			if(stats.actionType==1)//技能攻击
			{
				if(stats.skillId==19)
				{
					stats.setDealtDamage(stats.dealtDamage/10);
					if(stats.dealtDamage==0)
					{
						stats.setDealtDamage(1);
					}
					if(stats.hp+stats.dealtDamage<stats.maxHp)
					{
						stats.setHp(stats.hp+stats.dealtDamage);
					}
					else
					{
						stats.setHp(stats.maxHp);
					}
					if(!GameConfig.fastMode)
					{
						damageTexts.addElement(new DamageText(sprite,stats.posX,stats.posY,stats.dealtDamage,0,false,false));
					}
				}
				else if(stats.skillId==13||stats.skillId==24)
				{
					stats.setDealtDamage(stats.dealtDamage/2);
					if(stats.dealtDamage==0)
					{
						stats.setDealtDamage(1);
					}
					if(stats.hp+stats.dealtDamage<stats.maxHp)
					{
						stats.setHp(stats.hp+stats.dealtDamage);
					}
					else
					{
						stats.setHp(stats.maxHp);
					}
					if(!GameConfig.fastMode)
					{
						damageTexts.addElement(new DamageText(sprite,stats.posX,stats.posY,stats.dealtDamage,0,false,false));
					}
				}
			}
			// Reset for every action, so damage from a normal attack or from other skills gives no
			// healing.
			stats.setDealtDamage(0);
		}
		if(stats.pendingHeal>0)
		{
			if(stats.hp+stats.pendingHeal<stats.maxHp)
			{
				stats.setHp(stats.hp+stats.pendingHeal);
			}
			else
			{
				stats.setHp(stats.maxHp);
			}
			if(!GameConfig.fastMode)
			{
				damageTexts.addElement(new DamageText(sprite,stats.posX,stats.posY,stats.pendingHeal,0,false,false));
			}
			stats.setPendingHeal(0);
		}
		for(int i=0;i<targets.size();i++)
		{
			if(targets.elementAt(i) instanceof android.tlcs.battle3.Hero)
			{
				android.tlcs.battle3.Hero h=(android.tlcs.battle3.Hero)targets.elementAt(i);
				if(!GameConfig.fastMode&&h.stats.pendingDamage>0)
				{
					h.damageTexts.addElement(new DamageText(h.sprite,h.stats.posX,h.stats.posY,h.stats.pendingDamage,1,h.stats.critical,stats.actionType!=1));
				}
				// An enemy falls to 0 hp at most; reaching 0 marks it dead and clears its rage.
				h.stats.setHp(h.stats.hp-h.stats.pendingDamage);
				if(h.stats.hp<=0)
				{
					h.stats.setHp(0);
					h.stats.setRage(0);
					h.stats.setDead(true);
				}
				h.stats.setCritical(false);
				h.stats.setPendingHeal(0);
				h.stats.setPendingDamage(0);
			}
			else if(targets.elementAt(i) instanceof BattleUnit)
			{
				BattleUnit h=(BattleUnit)targets.elementAt(i);
				if(!GameConfig.fastMode&&h.stats.pendingHeal>0)
				{
					h.damageTexts.addElement(new DamageText(h.sprite,h.stats.posX,h.stats.posY,h.stats.pendingHeal,0,h.stats.critical,false));
				}
				if(h.stats.hp+h.stats.pendingHeal<h.stats.maxHp)
				{
					h.stats.setHp(h.stats.hp+h.stats.pendingHeal);
				}
				else
				{
					h.stats.setHp(h.stats.maxHp);
				}
				h.stats.setCritical(false);
				h.stats.setPendingHeal(0);
				h.stats.setPendingDamage(0);
			}
		}
		// Own hp is only floored here; finishTurn notices it and plays the death.
		if(stats.hp<=0)
		{
			stats.setHp(0);
		}
		// Clearing attacking ends the fast-mode settlement that resetBattleState triggers.
		stats.setAttacking(false);
	}
	public void applyHitState()//设置目标受击状态
	{
		// Must run after performAction and before applyPendingDamage, since it reads
		// pendingDamage. An invincible target plays its block effect instead of the hurt action 4,
		// and a dodging one gets an Aura.
		for(int i=0;i<targets.size();i++)
		{
			if(targets.elementAt(i) instanceof android.tlcs.battle3.Hero)
			{
				android.tlcs.battle3.Hero h=(android.tlcs.battle3.Hero)targets.elementAt(i);
				if(!GameConfig.fastMode)
				{
					if(h.stats.pendingDamage>0)
					{
						if(h.stats.invincibleTurns>0)
						{
							h.applyEffect(h,null,null,6);
						}
						else
						{
							h.sprite.setAction(4);
						}
					}
					if(h.stats.isDodging())
					{
						h.aura=new Aura(h.stats.posX,h.stats.posY);
					}
				}
				// A hit that will empty hp starts action 5 in fast mode too; isFieldClear waits on
				// this action before the turn can end.
				if(h.stats.hp<=h.stats.pendingDamage)
				{
					h.sprite.setAction(5);
					GameView.instance.cache.play(5);
				}
			}
		}
	}
	public void reload()
	{
		// The body sprite file comes from GameConfig.roleNames at index id-1, so ids are 1-based.
		sprite=new RoleSprite(AssetLoader.loadRole("/"+GameConfig.roleNames[stats.id-1]+".role",2));
		sprite.setAction(roleIndex);
	}
	public void applyEffect(android.tlcs.battle3.Hero s,BattleUnit m,int type)//附加技能状态
	{
		// Visuals load only outside fast mode, and a new icon is added only when that counter is
		// still 0, so a refresh does not duplicate it. The counters below are set in both modes
		// and replaced, not added to, using the caster's extraStatusTurns.
		if(!GameConfig.fastMode)
		{
			switch(type)
			{
				case 0://施法效果
					if(m!=null)
					{
						m.backSprite=new RoleSprite(AssetLoader.loadRole("/jinu.role",4));
					}
					break;
				case 1://自身无敌
					if(m!=null)
					{
						m.skillSprite=new RoleSprite(AssetLoader.loadRole("/jueduifangyu1_z.role",4));
						if(m.stats.invincibleTurns==0)
						{
							m.statusEffects.addElement(new StatusEffect(0,stats.extraStatusTurns));
						}
					}
					break;
				case 2://令目标无法行动
					if(s!=null)
					{
						s.skillSprite=new RoleSprite(AssetLoader.loadRole("/kuchujueze1_z.role",4));
						if(s.stats.stunTurns==0)
						{
							s.statusEffects.addElement(new StatusEffect(1,stats.extraStatusTurns));
						}
					}
					break;
				case 3://无法施放技能
					if(s!=null)
					{
						s.skillSprite=new RoleSprite(AssetLoader.loadRole("/linghunjiasuo1_z.role",4));
						if(s.stats.silenceTurns==0)
						{
							s.statusEffects.addElement(new StatusEffect(2,stats.extraStatusTurns));
						}
					}
					break;
				case 4://受到法术伤害加深
					if(s!=null)
					{
						s.skillSprite=new RoleSprite(AssetLoader.loadRole("/yuansuyinji1_z.role",4));
						if(s.stats.sealTurns==0)
						{
							s.statusEffects.addElement(new StatusEffect(3,stats.extraStatusTurns));
						}
					}
					break;
				case 5://减速
					if(s!=null)
					{
						s.skillSprite=new RoleSprite(AssetLoader.loadRole("/weishe1_z.role",4));
						if(s.stats.slowTurns==0)
						{
							s.statusEffects.addElement(new StatusEffect(4,stats.extraStatusTurns));
						}
					}
					break;
				case 6://防御
					if(m!=null)
					{
						m.defendSprite=new RoleSprite(AssetLoader.loadRole("/jueduifangyu1_z.role",4));
					}
					break;
			}
		}
		// Types 0 and 6 change no counters; they only load the cast and block visuals above.
		switch(type)
		{
			case 1://自身无敌
				if(m!=null)
				{
					m.stats.setInvincibleTurns(stats.extraStatusTurns);
				}
				break;
			case 2://令目标无法行动
				if(s!=null)
				{
					s.stats.setStunTurns(stats.extraStatusTurns);
				}
				break;
			case 3://无法施放技能
				if(s!=null)
				{
					s.stats.setSilenceTurns(stats.extraStatusTurns);
				}
				break;
			case 4://受到法术伤害加深
				if(s!=null)
				{
					// 50 is scaled by 10 in computeDamage, giving +500 per mille, so magic damage
					// taken rises by half. onRoundStart clears it when sealTurns reaches 0.
					s.stats.setMagicDamageTakenBonus(50);
					s.stats.setSealTurns(stats.extraStatusTurns);
				}
				break;
			case 5://减速
				if(s!=null)
				{
					s.stats.setSlowTurns(stats.extraStatusTurns);
				}
				break;
		}
	}
	/**
	 * Runs only while the cast visual from applyEffect type 0 exists, so in fast mode no effect
	 * sprites load. The effect file comes from skillEffectNames at skillId-1. Skill 16 shows it
	 * only on rage users, and the hitSkillId set here decides drawHit's vertical offset.
	 */
	public void transformTargets()//为目标加载技能受击效果
	{
		if(backSprite!=null)
		{
			backSprite.releaseBitmaps();
			backSprite=null;
			for(int i=0;i<targets.size();i++)
			{
				if(targets.elementAt(i) instanceof android.tlcs.battle3.Hero)
				{
					android.tlcs.battle3.Hero h=(android.tlcs.battle3.Hero)targets.elementAt(i);
					if(stats.skillId!=16||h.stats.skillKind==1)
					{
						h.hitSprite=new RoleSprite(AssetLoader.loadRole("/"+GameConfig.skillEffectNames[stats.skillId-1]+"1.role",4));
						h.hitSprite.setAction(1);
						h.stats.setHitSkillId(stats.skillId);
					}
				}
				else if(targets.elementAt(i) instanceof BattleUnit)
				{
					BattleUnit h=(BattleUnit)targets.elementAt(i);
					if(stats.skillId!=16||h.stats.skillKind==1)
					{
						h.hitSprite=new RoleSprite(AssetLoader.loadRole("/"+GameConfig.skillEffectNames[stats.skillId-1]+"1.role",4));
						h.hitSprite.setAction(1);
						h.stats.setHitSkillId(stats.skillId);
					}
				}
			}
		}
	}
	public void computeDamage(android.tlcs.battle3.Hero s)//计算伤害
	{
		switch(stats.attackType)
		{
			case 1://物理攻击
				// Physical attack is base plus weapon plus weapon level times its step plus level.
				// The formula then subtracts half the target's base physical attack and its
				// physical defense, and scales by a rate in tenths and a per mille multiplier
				// (hence /10000). Example: 300-50-80=170, rate 10, multiplier 1000 gives 170.
				stats.setPhysicalAttack(stats.basePhysicalAttack+stats.weaponAttack+stats.weaponLevel*stats.weaponAttackPerLevel+stats.level);
				switch(stats.actionType)
				{
					case 0://普通攻击
						stats.setPhysicalAttack((stats.physicalAttack-s.stats.basePhysicalAttack/2-s.stats.physicalDefense)*stats.physicalRate*(stats.formationPhysicalAttackBonus+1000+s.stats.physicalDamageTakenBonus*10-stats.targetPhysicalDefenseBonus)/10000);
						break;
					case 1://技能攻击
						stats.setPhysicalAttack((stats.physicalAttack-s.stats.basePhysicalAttack/2-s.stats.physicalDefense)*stats.skillDamageRate*(stats.formationPhysicalAttackBonus+1000+s.stats.physicalDamageTakenBonus*10-stats.targetPhysicalDefenseBonus)/10000);
						break;
				}
				// Results at or below the unit's level are replaced by a jittered level, so low or
				// negative raw damage still hurts.
				if(stats.physicalAttack>stats.level)
				{
					int randomOffset=DrawUtil.randomJitter(stats.physicalAttack,30,30);//随机偏移
					stats.setPhysicalAttack(randomOffset);
				}
				else
				{
					stats.setPhysicalAttack(DrawUtil.randomJitter(stats.level,30,30));
				}
				break;
			case 2://法术攻击
				stats.setMagicAttack(stats.baseMagicAttack+stats.weaponAttack+stats.weaponLevel*stats.weaponAttackPerLevel+stats.level);
				switch(stats.actionType)
				{
					case 0://普通攻击
						// Magic attack subtracts the target's base magic attack and 60 percent of
						// its magic defense; a seal bonus of 50 adds 500 to the multiplier, so
						// damage rises by half.
						stats.setMagicAttack((stats.magicAttack-s.stats.baseMagicAttack-s.stats.magicDefense*6/10)*stats.magicRate*(stats.formationMagicAttackBonus+1000+s.stats.magicDamageTakenBonus*10-stats.targetMagicDefenseBonus)/10000);
						break;
					case 1://技能攻击
						stats.setMagicAttack((stats.magicAttack-s.stats.baseMagicAttack-s.stats.magicDefense*6/10)*stats.skillDamageRate*(stats.formationMagicAttackBonus+1000+s.stats.magicDamageTakenBonus*10-stats.targetMagicDefenseBonus)/10000);
						break;
				}
				// The magic floor is level+15, used when the result does not exceed level or is
				// under 15.
				if(stats.magicAttack>stats.level&&stats.magicAttack>=15)
				{
					int randomOffset=DrawUtil.randomJitter(stats.magicAttack,30,30);//随机偏移
					stats.setMagicAttack(randomOffset);
				}
				else
				{
					int randomOffset=DrawUtil.randomJitter(stats.level+15,30,30);//随机偏移
					stats.setMagicAttack(randomOffset);
				}
				break;
		}
	}
	/**
	 * Shows one icon at a time, and only when the unit has no targets, is alive and is not busy.
	 * When an icon's animation finishes, statusIndex moves to the next one and wraps to 0 if
	 * removals left it past the end.
	 */
	public void drawStatusEffects(Graphics g)//绘制陷阱
	{
		updateStatusEffects();
		if(!GameConfig.fastMode&&targets.size()==0&&!stats.isDead()&&!stats.isBusy())
		{
			if(statusEffects.size()>0)
			{
				statusIndex=(statusIndex>statusEffects.size()-1)?0:statusIndex;
				currentStatus=(StatusEffect)statusEffects.elementAt(statusIndex);
				currentStatus.draw(g,stats.posX,stats.posY);
				if(currentStatus.sprite.isFinished())
				{
					statusIndex++;
				}
			}
		}
	}
	/**
	 * Layer order: body, effect sprites, status icon, dodge aura, then the projectile on top;
	 * damage texts and bars have their own draw calls.
	 */
	public void draw(Graphics g)
	{
		drawSprite(g);
		drawHit(g);
		drawStatusEffects(g);
		drawAura(g);
		drawProjectile(g);
	}
	/**
	 * Sets the move range used by phases 1 and 3, measured from the current position, which act
	 * has just reset to home. Group moves go to the center slot in X, and in Y to the row slot of
	 * s or the center slot.
	 */
	public void setTargetPosition(android.tlcs.battle3.Hero s,boolean isRow)
	{
		if(isRow)//针对群体或某排
		{
			stats.setMoveRangeX(Math.abs(BattleScene.reserveSlots[4][0]-stats.posX));
			if (s != null)
			{
				stats.setMoveRangeY(BattleScene.reserveSlots[s.stats.formationRow][1] - stats.posY);
			}
			else
			{
				stats.setMoveRangeY(BattleScene.reserveSlots[4][1]-stats.posY);
			}
		}
		else//针对单独目标
		{
			switch(stats.attackType)
			{
				case 1:
					// A melee unit stops 130 pixels right of its target: from 600 to a target at
					// 200 the range is |200-600+130|=270, ending at 330.
					stats.setMoveRangeX(Math.abs(s.stats.posX-stats.posX+130));
					stats.setMoveRangeY(s.stats.posY-stats.posY);
					break;
				case 2:
					// Magic units go to the slot at the target's row plus 3, one of those that
					// isInFormation checks.
					stats.setMoveRangeX(Math.abs(BattleScene.reserveSlots[s.stats.formationRow+3][0]-stats.posX));
					stats.setMoveRangeY(BattleScene.reserveSlots[s.stats.formationRow+3][1]-stats.posY);
					break;
			}
		}
	}
	public void recalculateStats()//重新计算属性
	{
		// The 0-based slot gives row and column: slot 7 gives row 2 and column 1.
		stats.setFormationRow(stats.formationSlot/3);//计算排数下标
		stats.setFormationColumn(stats.formationSlot%3);//计算行数下标
		stats.setHomeX(BattleScene.enemySlots[stats.formationSlot][0]);
		stats.setHomeY(BattleScene.enemySlots[stats.formationSlot][1]);
		stats.setPosX(stats.homeX);//回到初始位置
		stats.setPosY(stats.homeY);//回到初始位置
		// Max hp adds helmet hp and star growth for each level above 1, then scales per mille:
		// 1000 with formation bonus 50 and hpBonus 5 becomes 1000*1100/1000=1100, and the boost
		// adds another fifth.
		stats.setMaxHp(stats.baseHp+stats.helmetHp+stats.helmetLevel*stats.helmetHpPerLevel+(stats.level-1)*stats.starHpPerLevel);
		stats.setMaxHp(stats.maxHp*(stats.formationHpBonus+1000+stats.hpBonus*10)/1000);//计算生命
		if(stats.hasHpBoost())
		{
			stats.setMaxHp(stats.maxHp+stats.maxHp/5);
		}
		stats.setHp(stats.maxHp);//加血，HP改变
		stats.setPhysicalAttack(stats.basePhysicalAttack+stats.weaponAttack+stats.weaponLevel*stats.weaponAttackPerLevel+stats.level);
		stats.setMagicAttack(stats.baseMagicAttack+stats.weaponAttack+stats.weaponLevel*stats.weaponAttackPerLevel+stats.level);
		stats.setAgility(stats.baseAgility+stats.mountAgility+stats.mountLevel*stats.mountAgilityPerLevel);
		stats.setPhysicalDefense(stats.helmetPhysicalDefense+stats.helmetLevel*stats.helmetPhysicalDefensePerLevel);
		stats.setMagicDefense(stats.helmetMagicDefense+stats.helmetLevel*stats.helmetMagicDefensePerLevel);
		if(stats.attackType==2)
		{
			// Heal amount counts weapon attack at 6/5, then scales by skillDamageRate in tenths
			// and adds level.
			stats.setHealAmount((stats.baseMagicAttack+(stats.weaponAttack+stats.weaponLevel*stats.weaponAttackPerLevel)*6/5)*stats.skillDamageRate/10+stats.level);
		}
		if(stats.skillId==1)
		{
			stats.setReflectPercent(70);
		}
		else if(stats.skillId==21)
		{
			stats.setReflectPercent(100);
		}
		// When teachingIds[0] is 0, every unit built has 70 hp and a quarter of its attack.
		if(GameState.teachingIds[0]==0)
		{
			stats.setMaxHp(70);
			stats.setHp(70);
			stats.setPhysicalAttack(stats.physicalAttack/4);
			stats.setMagicAttack(stats.magicAttack/4);
		}
	}
	/**
	 * Must run before each act: it clears the turn flags, including gainedRage, which limits
	 * strikeTarget's rage gain to once per turn, and rolls a new speed from agility with the
	 * formation's per mille agility bonus.
	 */
	public void prepareAction()//重置回合状态
	{
		stats.setTurnStarted(false);
		stats.setGainedRage(false);
		stats.setActionDone(false);
		stats.setTurnFinished(false);
		stats.setAgility(stats.baseAgility+stats.mountAgility+stats.mountLevel*stats.mountAgilityPerLevel);
		stats.setAgility(stats.agility*(stats.formationAgilityBonus+1000)/1000);//敏捷阵法加成
		stats.setSpeed(DrawUtil.randomJitter(stats.agility,30,30));
		if(stats.slowTurns>0)
		{
			// A slow keeps 20 percent of speed: 250 becomes 250-200=50.
			stats.setSpeed(stats.speed-stats.speed*80/100);
			Logger.logMessage("竞技者"+stats.name+"状态:行动力降低80%");
		}
	}
	public void drawAura(Graphics g)//绘制闪避效果
	{
		if(aura!=null)
		{
			aura.draw(g);
		}
	}
	/**
	 * Only the hit sprite ignores shakeOffset. The skill status visual shows only when no hit
	 * effect is playing and the body is idle, and each effect is released in the frame it reports
	 * finished.
	 */
	public void drawHit(Graphics g)//绘制效果
	{
		if(!GameConfig.fastMode)
		{
			if(backSprite!=null)
			{
				backSprite.drawAt(g,stats.posX+stats.shakeOffset,stats.posY+75);
			}
			if(defendSprite!=null)
			{
				if(!defendSprite.isFinished())
				{
					defendSprite.drawAt(g,stats.posX+stats.shakeOffset,stats.posY);
				}
				else
				{
					defendSprite.releaseBitmaps();
					defendSprite=null;
				}
			}
			if(hitSprite!=null)
			{
				// For the listed hit skill ids the effect is drawn 75 pixels lower, matching the
				// body sprite's offset; the rest draw at the raw position.
				if(stats.hitSkillId!=4&&stats.hitSkillId!=5&&stats.hitSkillId!=6&&stats.hitSkillId!=7
					&&stats.hitSkillId!=13&&stats.hitSkillId!=14&&stats.hitSkillId!=18)
				{
					hitSprite.drawAt(g,stats.posX,stats.posY);
				}
				else
				{
					hitSprite.drawAt(g,stats.posX,stats.posY+75);
				}
				if(hitSprite.isFinished())
				{
					hitSprite.releaseBitmaps();
					hitSprite=null;
				}
			}
			else if(sprite.action==roleIdle&&skillSprite!=null)
			{
				if(!skillSprite.isFinished())
				{
					skillSprite.drawAt(g,stats.posX+stats.shakeOffset,stats.posY);
				}
				else
				{
					skillSprite.releaseBitmaps();
					skillSprite=null;
				}
			}
		}
	}
	public void drawDamageText(Graphics g)
	{
		// Skipped in fast mode, which never adds texts here and whose settlement clears this
		// unit's own list.
		if(!GameConfig.fastMode)
		{
			for(int i=0;i<damageTexts.size();i++)
			{
				((DamageText)damageTexts.elementAt(i)).draw(g);
			}
		}
	}
	/**
	 * The change to roleFinish is what lets isFieldClear and finishTurn go on after this unit's
	 * death.
	 */
	public void updateRole()//更新角色精灵状态
	{
		if(sprite.action==roleDead)
		{
			if(sprite.isFinished())
			{
				sprite.setAction(roleFinish);
			}
		}
		else if(sprite.action==roleHurt)
		{
			if(sprite.isFinished())
			{
				sprite.setAction(roleIdle);
			}
		}
	}
	public void drawSprite(Graphics g)//绘制精灵
	{
		// The body is drawn 75 pixels below posY, plus the dodge shake offset on X.
		sprite.drawAt(g,stats.posX+stats.shakeOffset,stats.posY+75);
	}
	public void drawStatus(Graphics g)//绘制生命条和怒气条
	{
		// Each bar draws the empty image, then the full image clipped to a window shifted left by
		// the missing share. At 250/1000 hp the shift is 120*750/1000=90, so the full image's
		// right 90 pixels are cut. Rage works the same over 100 and is drawn full at 100 or more.
		if(!stats.isDead())
		{
			DrawUtil.drawImage(g,BattleScene.bloodBarEmpty,stats.posX+stats.shakeOffset-gaugeMax/2,
				stats.posY-75-BattleScene.angerBarEmpty.getHeight()*3-BattleScene.bloodBarEmpty.getHeight()-2,0);
			g.setClip(stats.posX+stats.shakeOffset-gaugeMax/2-gaugeMax*(stats.maxHp-stats.hp)/stats.maxHp,
				stats.posY-75-BattleScene.angerBarEmpty.getHeight()*3-BattleScene.bloodBarEmpty.getHeight()-2,
				BattleScene.bloodBarFull.getWidth(),BattleScene.bloodBarFull.getHeight());
			DrawUtil.drawImage(g,BattleScene.bloodBarFull,stats.posX+stats.shakeOffset-gaugeMax/2,
				stats.posY-75-BattleScene.angerBarEmpty.getHeight()*3-BattleScene.bloodBarEmpty.getHeight()-2,0);
			g.setClip(0,0,Screen.width,Screen.height);
			if(stats.skillKind==1)//施放判定为愤怒时绘制怒气条
			{
				if(stats.rage<100)
				{
					DrawUtil.drawImage(g,BattleScene.angerBarEmpty,stats.posX+stats.shakeOffset-gaugeMax/2,
						stats.posY-75-BattleScene.angerBarEmpty.getHeight()*3,0);
					g.setClip(stats.posX+stats.shakeOffset-gaugeMax/2-gaugeMax*(100-stats.rage)/100,
						stats.posY-75-BattleScene.angerBarEmpty.getHeight()*3,
						BattleScene.bloodBarFull.getWidth(),BattleScene.bloodBarFull.getHeight());
					DrawUtil.drawImage(g,BattleScene.angerBarFull,stats.posX+stats.shakeOffset-gaugeMax/2,
						stats.posY-75-BattleScene.angerBarEmpty.getHeight()*3,0);
				}
				else
				{
					DrawUtil.drawImage(g,BattleScene.angerBarFull,stats.posX+stats.shakeOffset-gaugeMax/2,
						stats.posY-75-BattleScene.angerBarEmpty.getHeight()*3,0);
				}
			}
			g.setClip(0,0,Screen.width,Screen.height);
		}
	}
	/**
	 * Only the body sprite is released here; effect sprites are released by drawHit and
	 * transformTargets.
	 */
	public void release()
	{
		if(sprite!=null)
		{
			sprite.releaseBitmaps();
			sprite=null;
		}
	}
	public void initStats(Hero s)//初始化属性
	{
		// The lists and timer must exist before loadCharacter, whose final recalculateStats sets
		// positions and stats the phases read.
		targets=new Vector();
		damageTexts=new Vector();
		statusEffects=new Vector();
		moveController=TimerPool.createTimer();
		loadCharacter(s);//建立属性
	}
	public void applyStatBonuses()
	{
		// Each formation boosts only the one field picked by its bonus type, by value times level
		// in per mille: value 20 at level 3 gives 60.
		switch(stats.formationBonusType)
		{
			case 1:
				stats.setFormationHpBonus(stats.formationBonusValue*stats.formationLevel);break;
			case 2:
				stats.setFormationPhysicalAttackBonus(stats.formationBonusValue*stats.formationLevel);break;
			case 3:
				stats.setFormationPhysicalDefenseBonus(stats.formationBonusValue*stats.formationLevel);break;
			case 4:
				stats.setFormationMagicAttackBonus(stats.formationBonusValue*stats.formationLevel);break;
			case 5:
				stats.setFormationMagicDefenseBonus(stats.formationBonusValue*stats.formationLevel);break;
			case 6:
				stats.setFormationHitBonus(stats.formationBonusValue*stats.formationLevel);break;
			case 7:
				stats.setFormationCritBonus(stats.formationBonusValue*stats.formationLevel);break;
			case 8:
				stats.setFormationAgilityBonus(stats.formationBonusValue*stats.formationLevel);break;
		}
		// The opposing formation is read from GameState.formation[0], so every unit built gets the
		// same target bonuses.
		switch(stats.targetFormationType)
		{
			case 1:
				stats.setTargetHpBonus(stats.targetFormationValue*stats.targetFormationLevel);break;
			case 2:
				stats.setTargetPhysicalAttackBonus(stats.targetFormationValue*stats.targetFormationLevel);break;
			case 3:
				stats.setTargetPhysicalDefenseBonus(stats.targetFormationValue*stats.targetFormationLevel);break;
			case 4:
				stats.setTargetMagicAttackBonus(stats.targetFormationValue*stats.targetFormationLevel);break;
			case 5:
				stats.setTargetMagicDefenseBonus(stats.targetFormationValue*stats.targetFormationLevel);break;
			case 6:
				stats.setTargetHitBonus(stats.targetFormationValue*stats.targetFormationLevel);break;
			case 7:
				stats.setTargetCritBonus(stats.targetFormationValue*stats.targetFormationLevel);break;
			case 8:
				stats.setTargetAgilityBonus(stats.targetFormationValue*stats.targetFormationLevel);break;
		}
	}
	public void loadCharacter(Hero s)//载入角色属性
	{
		//竞技者属性部分//
		stats=new Hero();
		// Name, job, skill and attack type come from the heroes table at id-1; level, base stats,
		// equipment levels and formation come from the given Hero.
		stats.setId(s.getId());
		stats.setHpBoost(s.hasHpBoost());
		stats.setName(((Hero)TableCache.heroes.elementAt(stats.id-1)).getName());
		stats.setDescription(((Hero)TableCache.heroes.elementAt(stats.id-1)).getDescription());
		stats.setTavernLevel(((Hero)TableCache.heroes.elementAt(stats.id-1)).getTavernLevel());
		stats.setJob(((Hero)TableCache.heroes.elementAt(stats.id-1)).getJob());
		stats.setSkillId(((Hero)TableCache.heroes.elementAt(stats.id-1)).getSkillId());
		stats.setAttackType(((Hero)TableCache.heroes.elementAt(stats.id-1)).getAttackType());
		stats.setLevel(s.level);
		stats.setStarRankId(s.starRankId);
		stats.setBaseHp(s.baseHp);
		stats.setBasePhysicalAttack(s.basePhysicalAttack);
		stats.setBaseMagicAttack(s.baseMagicAttack);
		stats.setBaseAgility(s.baseAgility);
		// Stored 0-based; recalculateStats derives row, column and home slot from it.
		stats.setFormationSlot(s.formationSlot-1);
		stats.setHelmetLevel(s.helmetLevel);
		stats.setWeaponLevel(s.weaponLevel);
		stats.setMountLevel(s.mountLevel);
		// Star data is taken from the starRanks table at starRankId-1.
		stats.setStarCount(((ArmorData)TableCache.starRanks.elementAt(stats.starRankId-1)).getStarCount());
		stats.setStarCoefficient(((ArmorData)TableCache.starRanks.elementAt(stats.starRankId-1)).getCoefficient());
		stats.setStarHpPerLevel(((ArmorData)TableCache.starRanks.elementAt(stats.starRankId-1)).getHpPerLevel());
		stats.setStarWeight(((ArmorData)TableCache.starRanks.elementAt(stats.starRankId-1)).getWeight());
		stats.setStarColor(((ArmorData)TableCache.starRanks.elementAt(stats.starRankId-1)).getColor());
		stats.setHpBonus(s.getHpBonus());
		stats.setBonusPoints(s.getBonusPoints());
		stats.setFormationId(s.formationId);
		stats.setFormationLevel(s.formationLevel);
		// Normal hit and crit chance (percent), crit damage in tenths and the attack rates in
		// tenths are the same for every fighter.
		stats.setNormalHit(90);
		stats.setNormalCrit(10);
		stats.setCritMultiplier(15);
		stats.setPhysicalRate(10);
		stats.setMagicRate(10);
		// The unit's own formation is taken from the formations table at formationId-1.
		stats.setFormationName(((ArtData)TableCache.formations.elementAt(stats.formationId-1)).getName());//选择阵法和阵法行级
		stats.setFormationBonusType(((ArtData)TableCache.formations.elementAt(stats.formationId-1)).getBonusType());
		stats.setFormationBonusValue(((ArtData)TableCache.formations.elementAt(stats.formationId-1)).getBonusValue());
		stats.setTargetFormationId(((ArtData)TableCache.formations.elementAt(GameState.formation[0]-1)).getId());
		stats.setTargetFormationName(((ArtData)TableCache.formations.elementAt(GameState.formation[0]-1)).getName());
		stats.setTargetFormationType(((ArtData)TableCache.formations.elementAt(GameState.formation[0]-1)).getBonusType());
		stats.setTargetFormationValue(((ArtData)TableCache.formations.elementAt(GameState.formation[0]-1)).getBonusValue());
		stats.setTargetFormationLevel(GameState.formationLevels[GameState.formation[0]-1]);
		applyStatBonuses();//计算阵法加成
		// The skill row supplies the kind, hit, crit and damage rates, target kind and extra
		// status that act, performAction and applyEffect read.
		stats.setSkillName(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getName());
		stats.setSkillKind(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getKind());
		stats.setForcedAttack(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getForcedAttack());
		stats.setSkillHitRate(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getHitRate());
		stats.setSkillCritRate(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getCritRate());
		stats.setSkillDamageRate(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getDamageRate());
		stats.setSkillTargetKind(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getTargetKind());
		stats.setExtraStatus(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getExtraStatus());
		stats.setExtraStatusHitRate(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getExtraStatusHitRate());
		stats.setExtraStatusTurns(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getExtraStatusTurns());
		stats.setSkillDescription(((JobData)TableCache.skills.elementAt(stats.skillId-1)).getDescription());
		// Levels from 60 up use the last table entry and keep the excess as the level: 65 gives
		// the last entry at level 5. Below 60, 37 gives entry 3 at level 7.
		if(stats.helmetLevel>=60)
		{
			stats.setHelmetId(((Armor)TableCache.helmets.elementAt(TableCache.helmets.size()-1)).getId());
			stats.setHelmetName(((Armor)TableCache.helmets.elementAt(TableCache.helmets.size()-1)).getName());
			stats.setHelmetHp(((Armor)TableCache.helmets.elementAt(TableCache.helmets.size()-1)).getHp());
			stats.setHelmetHpPerLevel(((Armor)TableCache.helmets.elementAt(TableCache.helmets.size()-1)).getHpPerLevel());
			stats.setHelmetPhysicalDefense(((Armor)TableCache.helmets.elementAt(TableCache.helmets.size()-1)).getPhysicalDefense());
			stats.setHelmetPhysicalDefensePerLevel(((Armor)TableCache.helmets.elementAt(TableCache.helmets.size()-1)).getPhysicalDefensePerLevel());
			stats.setHelmetMagicDefense(((Armor)TableCache.helmets.elementAt(TableCache.helmets.size()-1)).getMagicDefense());
			stats.setHelmetMagicDefensePerLevel(((Armor)TableCache.helmets.elementAt(TableCache.helmets.size()-1)).getMagicDefensePerLevel());
			stats.setHelmetQuality(((Armor)TableCache.helmets.elementAt(TableCache.helmets.size()-1)).getQuality());
			stats.setHelmetLevel(stats.helmetLevel-60);
		}
		else
		{
			stats.setHelmetId(((Armor)TableCache.helmets.elementAt(stats.helmetLevel/10)).getId());
			stats.setHelmetName(((Armor)TableCache.helmets.elementAt(stats.helmetLevel/10)).getName());
			stats.setHelmetHp(((Armor)TableCache.helmets.elementAt(stats.helmetLevel/10)).getHp());
			stats.setHelmetHpPerLevel(((Armor)TableCache.helmets.elementAt(stats.helmetLevel/10)).getHpPerLevel());
			stats.setHelmetPhysicalDefense(((Armor)TableCache.helmets.elementAt(stats.helmetLevel/10)).getPhysicalDefense());
			stats.setHelmetPhysicalDefensePerLevel(((Armor)TableCache.helmets.elementAt(stats.helmetLevel/10)).getPhysicalDefensePerLevel());
			stats.setHelmetMagicDefense(((Armor)TableCache.helmets.elementAt(stats.helmetLevel/10)).getMagicDefense());
			stats.setHelmetMagicDefensePerLevel(((Armor)TableCache.helmets.elementAt(stats.helmetLevel/10)).getMagicDefensePerLevel());
			stats.setHelmetQuality(((Armor)TableCache.helmets.elementAt(stats.helmetLevel/10)).getQuality());
			stats.setHelmetLevel(stats.helmetLevel%10);
		}
		// The weapon table depends on attack type: physical and magic units read separate lists.
		if(stats.attackType==1)
		{
			if(stats.weaponLevel>=60)
			{
				stats.setWeaponId(((RankRecord)TableCache.physicalWeapons.elementAt(TableCache.physicalWeapons.size()-1)).getId());
				stats.setWeaponName(((RankRecord)TableCache.physicalWeapons.elementAt(TableCache.physicalWeapons.size()-1)).getName());
				stats.setWeaponAttack(((RankRecord)TableCache.physicalWeapons.elementAt(TableCache.physicalWeapons.size()-1)).getAttack());
				stats.setWeaponAttackPerLevel(((RankRecord)TableCache.physicalWeapons.elementAt(TableCache.physicalWeapons.size()-1)).getAttackPerLevel());
				stats.setWeaponQuality(((RankRecord)TableCache.physicalWeapons.elementAt(TableCache.physicalWeapons.size()-1)).getQuality());	
				stats.setWeaponLevel(stats.weaponLevel-60);
			}
			else
			{
				stats.setWeaponId(((RankRecord)TableCache.physicalWeapons.elementAt(stats.weaponLevel/10)).getId());
				stats.setWeaponName(((RankRecord)TableCache.physicalWeapons.elementAt(stats.weaponLevel/10)).getName());
				stats.setWeaponAttack(((RankRecord)TableCache.physicalWeapons.elementAt(stats.weaponLevel/10)).getAttack());
				stats.setWeaponAttackPerLevel(((RankRecord)TableCache.physicalWeapons.elementAt(stats.weaponLevel/10)).getAttackPerLevel());
				stats.setWeaponQuality(((RankRecord)TableCache.physicalWeapons.elementAt(stats.weaponLevel/10)).getQuality());
				stats.setWeaponLevel(stats.weaponLevel%10);
			}
		}
		else if(stats.attackType==2)
		{
			if(stats.weaponLevel>=60)
			{
				stats.setWeaponId(((RankEntry)TableCache.magicWeapons.elementAt(TableCache.magicWeapons.size()-1)).getId());
				stats.setWeaponName(((RankEntry)TableCache.magicWeapons.elementAt(TableCache.magicWeapons.size()-1)).getName());
				stats.setWeaponAttack(((RankEntry)TableCache.magicWeapons.elementAt(TableCache.magicWeapons.size()-1)).getAttack());
				stats.setWeaponAttackPerLevel(((RankEntry)TableCache.magicWeapons.elementAt(TableCache.magicWeapons.size()-1)).getAttackPerLevel());
				stats.setWeaponQuality(((RankEntry)TableCache.magicWeapons.elementAt(TableCache.magicWeapons.size()-1)).getQuality());	
				stats.setWeaponLevel(stats.weaponLevel-60);	
			}
			else
			{
				stats.setWeaponId(((RankEntry)TableCache.magicWeapons.elementAt(stats.weaponLevel/10)).getId());
				stats.setWeaponName(((RankEntry)TableCache.magicWeapons.elementAt(stats.weaponLevel/10)).getName());
				stats.setWeaponAttack(((RankEntry)TableCache.magicWeapons.elementAt(stats.weaponLevel/10)).getAttack());
				stats.setWeaponAttackPerLevel(((RankEntry)TableCache.magicWeapons.elementAt(stats.weaponLevel/10)).getAttackPerLevel());
				stats.setWeaponQuality(((RankEntry)TableCache.magicWeapons.elementAt(stats.weaponLevel/10)).getQuality());
				stats.setWeaponLevel(stats.weaponLevel%10);
			}
		}
		// Mounts use the same 60 cut-off and tens split as helmets and weapons.
		if(stats.mountLevel>=60)
		{
			stats.setMountId(((HelmetData)TableCache.mounts.elementAt(TableCache.mounts.size()-1)).getId());
			stats.setMountName(((HelmetData)TableCache.mounts.elementAt(TableCache.mounts.size()-1)).getName());
			stats.setMountAgility(((HelmetData)TableCache.mounts.elementAt(TableCache.mounts.size()-1)).getAgility());
			stats.setMountAgilityPerLevel(((HelmetData)TableCache.mounts.elementAt(TableCache.mounts.size()-1)).getAgilityPerLevel());
			stats.setMountQuality(((HelmetData)TableCache.mounts.elementAt(TableCache.mounts.size()-1)).getQuality());
			stats.setMountLevel(stats.mountLevel-60);
		}
		else
		{
			stats.setMountId(((HelmetData)TableCache.mounts.elementAt(stats.mountLevel/10)).getId());
			stats.setMountName(((HelmetData)TableCache.mounts.elementAt(stats.mountLevel/10)).getName());
			stats.setMountAgility(((HelmetData)TableCache.mounts.elementAt(stats.mountLevel/10)).getAgility());
			stats.setMountAgilityPerLevel(((HelmetData)TableCache.mounts.elementAt(stats.mountLevel/10)).getAgilityPerLevel());
			stats.setMountQuality(((HelmetData)TableCache.mounts.elementAt(stats.mountLevel/10)).getQuality());
			stats.setMountLevel(stats.mountLevel%10);
		}
		// Must run after every equipment field is set, since hp, attacks, defenses and heal amount
		// are built from them.
		recalculateStats();//计算属性
		Logger.logMessage("竞技者--ID:"+stats.id+",名字:"+stats.name+",基础生命:"+stats.baseHp+",基础物理攻击:"+stats.basePhysicalAttack+",基础法术攻击:"+stats.baseMagicAttack+",基础敏捷:"+stats.baseAgility+",类型:"
			+stats.attackType+",职业:"+stats.job+",技能ID:"+stats.skillId+",酒馆等级:"+stats.tavernLevel+",人物介绍:"+stats.description);
		Logger.logMessage("***技能--名字:"+stats.skillName+",种类:"+stats.skillKind+",强制攻击:"+stats.forcedAttack+",命中率:"+stats.skillHitRate
			+",暴击:"+stats.skillCritRate+",伤害系数:"+stats.skillDamageRate+",目标种类："+stats.skillTargetKind+",附加状态:"+stats.extraStatus
			+",附加状态命中率:"+stats.extraStatusHitRate+",附加状态持续回合:"+stats.extraStatusTurns+",技能介绍:"+stats.skillDescription);
		Logger.logMessage("###装备--头盔:"+stats.helmetName+",等级:"+stats.helmetLevel+",武器:"+stats.weaponName+",等级:"+stats.weaponLevel+",坐骑:"+stats.mountName+",等级:"+stats.mountLevel);
		Logger.logMessage("$$$星阶--星级数量:"+stats.starCount+",星阶系数:"+stats.starCoefficient+",升级增加生命:"+stats.starHpPerLevel+",星阶权重:"+stats.starWeight+",星阶颜色:"+stats.starColor);
		Logger.logMessage("^^^阵法加成--生命:"+stats.formationHpBonus+",物攻:"+stats.formationPhysicalAttackBonus+",物防:"+stats.formationPhysicalDefenseBonus+",法攻:"+stats.formationMagicAttackBonus+",法防:"+stats.formationMagicDefenseBonus+",命中:"+stats.formationHitBonus+",暴击:"+stats.formationCritBonus+",敏捷:"+stats.formationAgilityBonus+"单位(‰)");
		Logger.logMessage("^^^目标加成--生命:"+stats.targetHpBonus+",物攻:"+stats.targetPhysicalAttackBonus+",物防:"+stats.targetPhysicalDefenseBonus+",法攻:"+stats.targetMagicAttackBonus+",法防:"+stats.targetMagicDefenseBonus+",命中:"+stats.targetHitBonus+",暴击:"+stats.targetCritBonus+",敏捷:"+stats.targetAgilityBonus+"单位(‰)");
		Logger.logMessage("@@@战斗力--等级:"+stats.level+",阵法行:"+stats.formationRow+",阵法列:"+stats.formationColumn+",生命:"+stats.maxHp+",物攻:"+stats.physicalAttack+",物防"+stats.physicalDefense+",法攻:"+stats.magicAttack+",法防:"+stats.magicDefense+",敏捷:"+stats.agility+",治疗量:"+stats.healAmount
			+",普通命中:"+stats.normalHit+",技能命中:"+stats.skillHitRate+",普通暴击:"+stats.normalCrit+",技能暴击:"+stats.skillCritRate+",物理反伤:"+stats.reflectPercent);
		Logger.logMessage("");
	}
}
