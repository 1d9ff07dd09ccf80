/*
 * Shows a static information screen. The constructor loads a panel background, a back-button label
 * bitmap and four text lines, and paint draws them each frame. The back key or a tap on the
 * bottom-row button only sets a flag, which update later consumes to switch to GameView.lastState.
 * After release, infoLines is null, so paint must not be called again.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.tlcs.main.GameView;
import android.tlcs.render.BitmapLoader;
import android.tlcs.render.DrawUtil;
import android.tlcs.render.PanelRenderer;
import android.view.KeyEvent;

import com.luckybird.tlcs.R;

import engine.ui.graphics.Graphics;

public class AboutScreen
{	
	PanelRenderer background;
	Bitmap backButtonText ;
	/**
	 * Set by both input handlers and cleared in update, so the scene switch always happens during
	 * an update pass.
	 */
	boolean exitRequested = false;
	String[] infoLines ;	
	public AboutScreen()
	{
		init() ;
		onEnter();
	}
	public void init()
	{
		background = new PanelRenderer("b21");		
		backButtonText = BitmapLoader.loadBitmap("/font/zi_3.png");
		// The version line reads the app resources, so GameView.instance must already exist when
		// this screen is built.
		infoLines = new String[]{
				"游戏名称：屠龙传说"
				,"游戏类型：休闲"
				,"公司名称：示例游戏工作室"
				,"游戏版本："+GameView.instance.getContext().getString(R.string.versionName)
			};
	}
	public void onKeyPressed(int key)
	{    
		switch(key)
		{
		case KeyEvent.KEYCODE_BACK:
			exitRequested = true; 
			GameView.instance.cache.playSound(0);break;
		}
	}
	/**
	 * The hit box is sprite 14's width w, starting at x = 160 + 3*(w+50), at any y below 640. For
	 * example, w=100 accepts 610 < x < 710, and the strict comparisons reject the edges.
	 */
	public void onTouch(int x,int y)
	{
		// back button in the bottom row
		if(		x> 160+(3)*(background.getSprites()[14].getWidth()+50) &&
				x<160+(3)*(background.getSprites()[14].getWidth()+50)+background.getSprites()[14].getWidth() &&				
				y>640
				)
		{			
			exitRequested = true;
			GameView.instance.cache.playSound(0);
		}
	}
	public void paint(Graphics g)
	{	
		background.drawScreen(g);
		paintInfo(g); 
		paintBackButton(g);
	}	
	public void onEnter()
	{ 		
	} 
	public void paintBackButton(Graphics g )
	{
		background.drawStateButton(g,160+(3)*(background.getSprites()[14].getWidth()+50)  , 640, 2, false);
		// Centers the backButtonText inside the button sprite drawn at the same slot.
		g.drawImage(backButtonText, 160+(background.getSprites()[14].getWidth()-backButtonText.getWidth())/2+(3)*(background.getSprites()[14].getWidth()+50), 640+(background.getSprites()[14].getHeight()-backButtonText.getHeight())/2,0);
	}
	public void release()
	{
		if(background!=null)
		{
			background.release();
		}
		if(backButtonText!=null)
		{
			backButtonText.recycle();
			backButtonText = null;
		}
		infoLines = null;
	}
	public void paintInfo(Graphics g)
	{	
		// Each entry starts 64 pixels below the previous one, beginning at y=130, so the fourth
		// entry starts at y=322.
		for(int i=0;i<infoLines.length;i++){
			DrawUtil.drawWrappedText(
					g
					, infoLines[i]
					, 130
					, 130+2*i*32
					, 390
					, 32
					, 0xffffff
					, 32
					, false
					, 0);
		}
	} 
	public void update()
	{
		if(exitRequested)
		{
			exitRequested = false;
			GameView.instance.switchScene(GameView.lastState);
		}
	}	 
}
