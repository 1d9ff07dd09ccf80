/*
 * Shows a five-page help panel: the constructor loads the panel renderer, the close-button icon
 * and six text blocks, then resets paging. Key and touch input move page within 0..pageCount or
 * set the exiting flag, and paint draws the current page's text, the close button and a page
 * counter. Each onBack call either returns to GameView.lastState once exiting is set or advances
 * the panel's sway effect, and release frees the bitmap and panel.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.view.KeyEvent;
import engine.ui.graphics.Graphics;

public class HelpScreen{
	
	PanelRenderer panel;
	
	String[] texts;
	
	int page;
	
	/**
	 * Holds the last page index, not a count: with 4, pages 0 to 4 give five pages, which paint
	 * shows as page+1 of pageCount+1.
	 */
	int pageCount;
	
	boolean exiting;
	
	Bitmap icon;
	
	public HelpScreen(){
		init();
		reset();
	}
	
	public void init(){
		panel=new PanelRenderer("b2");
		icon=BitmapLoader.loadBitmap("/font/zi_3.png");
		
		// Blocks 1 and 2 are joined on one page in drawText, so six blocks fill five pages.
		texts=new String[6];
		
		texts[0]="《屠龙传说》为一款集轻松、搞笑、休闲为一体的动作冒险游戏。本作是以维护正义同各种怪物之间的战争为背景，通过不同的英雄选择和阵法的搭配，来打败游戏中的各种怪物的组合。每关卡都有精心设计的谜题和战斗等待玩家的挑战、整个游戏过程紧张而刺激，充分考验玩家的思维和操作。";
		
		texts[1]="操作说明\n\n迷宫地图\n魔力骰子:角色可行动到指定的格数1-6\n望远镜:给予玩家浏览迷宫全图的能力\n净化彩虹:净化掉所有的负面状态\n\n";
		
		texts[2]="战斗中：\n正义审判---战斗中对敌方全体单位造成大量伤害\n龙血之瓶---战斗中所有英雄生命力及伤害翻倍\n幸运三叶草---战斗中所有英雄的闪避及暴击几率大大提升\n天使之光---随机复活一名阵亡英雄";
		
		texts[3]="迷宫地图地格种类\n\n1.  起点格---起点\n2.  空地格---可通过，无特殊事件\n3.  小怪格---可通过，停留时自动进入战斗\n4.  神祠格---可通过，每次停留时随机获得增益状态\n5.  诅咒格---可通过，每次停留时随机获得诅咒状态\n6.  炸弹格---可通过，停留时爆炸\n7.  彩虹格---可通过，停留时净化所有负面状态\n8.  宝箱格---可通过，停留时开宝箱\n9.  问号格---可通过，未知效果格\n10. 精英格---阻挡通过，经过时自动进入战斗\n11. BOSS格---阻挡通过，经过时自动进入战斗 ";
		
		texts[4]="技能施放\n\n每个英雄会拥有一个独特的主动或被动技能；法术英雄在不受特殊状态影响时始终施放主动技能；拥有的主动技能英雄拥有怒气槽；怒气值开始为0，怒气值满100时才可以施放技能；拥有被动技能的英雄会根据被动技能的发动时机来释放被动技能。普攻技能命中敌人增加50怒气;受到敌方攻击时增加25怒气。";
		
		texts[5]="排兵布阵\n\n英雄需要布置在阵法中方能参加战斗。升级不同的阵法不仅会带来不同的属性加成，还会因为布阵位置的因素，令阵法之间存在明显的克制关系，故在同敌人战斗时，培养好各类特性的英雄、并升级好各种的阵法，充分的利用好英雄特性及阵法特性同敌人的克制关系，方才能在面对各类的不同敌人时游刃有余、百战百胜！";
	}

	public void onKey(int keyCode){
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				exiting=true;
				GameView.instance.cache.playSound(0);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// The bounds keep page within 0..pageCount, so presses past either end do nothing.
				if(page<pageCount){
					page++;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(page>0){
					page--;
				}
				break;
		}
	}
	
	public void onTouch(int x,int y){
		// close button at the bottom, then the previous / next page areas
		if(x>(panel.getSprites()[14].getWidth()+50)*3+160&&x<(panel.getSprites()[14].getWidth()+50)*3+160+panel.getSprites()[14].getWidth()&&y>640){
			exiting=true;
			GameView.instance.cache.playSound(0);
		}else if(x>110&&x<280&&y>600){
			if(page>0){
				page--;
			}
		}else if(x>720&&x<890&&y>600){
			if(page<pageCount){
				page++;
			}
		}
	}
	
	public void paint(Graphics g){
		panel.drawScreen(g);
		drawText(g);
		drawIcon(g);
		panel.drawPrices(g, page+1, pageCount+1);
		panel.drawHeaderIcon(g);
	}
	
	public void reset(){
		page=0;
		pageCount=4;
	}
	
	public void drawIcon(Graphics g){
		panel.drawStateButton(g, (panel.getSprites()[14].getWidth()+50)*3+160, 640, 2,false);
		// Centres the icon inside the sprite-14-sized button drawn at the same origin.
		g.drawImage(icon,(panel.getSprites()[14].getWidth()-icon.getWidth())/2+160+(panel.getSprites()[14].getWidth()+50)*3,(panel.getSprites()[14].getHeight()-icon.getHeight())/2+640,0);
	}
	
	public void  release(){
		if(panel!=null){
			panel.release();
		}
		if(icon!=null){
			icon.recycle();
			icon=null;
		}
		// After release, init must run again before paint, since drawText reads texts.
		texts=null;
	}
	
	public void drawText(Graphics g){
		if(page==0){
			DrawUtil.drawWrappedText(g, texts[0], 130, 130, 390, 32, 16777215, 32, false, 0);
		}else if(page==1){
			DrawUtil.drawWrappedText(g, texts[1]+texts[2], 130, 130, 390, 32, 16777215, 32, false, 0);
		}else if(page==2){
			DrawUtil.drawWrappedText(g, texts[3], 130, 130, 390, 32, 16777215, 32, false, 0);
		}else if(page==3){
			DrawUtil.drawWrappedText(g, texts[4], 130, 130, 390, 32, 16777215, 32, false, 0);
		}else if(page==4){
			DrawUtil.drawWrappedText(g, texts[5], 130, 130, 390, 32, 16777215, 32, false, 0);
		}
	}

	public void onBack() {
		if(exiting){
			exiting=false;
			// Returning to state 1 reloads the stage scene's images before the switch.
			if(GameView.lastState==1){
				GameView.instance.stageScene.reloadImages();
				GameView.instance.switchScene(1);
			}else{
				GameView.instance.switchScene(GameView.lastState);
			}
		}else{
			// The flags tell the panel whether an earlier and a later page exist.
			panel.advanceSway(page>0, page<pageCount);
		}
	}
	
}
