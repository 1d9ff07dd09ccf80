/*
 * Loads the four corner images of one level, keeps each at a fixed screen point and draws them
 * pulled inward by a shared offset. The constructor sets level before loadImages because the image
 * paths are built from it. release recycles the bitmaps and nulls both arrays, so draw must not
 * run after it.
 */
package android.tlcs.render;

import android.graphics.Bitmap;

import engine.ui.graphics.Graphics;

public class CornerButtons {

	
	Bitmap[] buttonImages = new Bitmap[4];
	int[][] buttonPositions = new int[4][2];
	
	int state;
	int level;
	
	int offset;
	
	public CornerButtons (int level)
	{
		this.level = level;
		loadImages();
		initPositions();
	}
	
	public void loadImages()
	{
		// For level 0 and i 0 the path is "/gui/k1_1.png", so both numbers in a file name are
		// one-based.
		for (int i = 0;i<buttonImages.length;i++)
			buttonImages[i] = BitmapLoader.loadBitmap("/gui/k"+(this.level+1)+"_"+(i+1)+".png");
	}
	
	public void draw (Graphics g)
	{
		// Each sign moves its image toward the screen middle: index 0 (top-left) gains x and y,
		// index 3 (bottom-right) loses both. With offset 10, image 1 lands at (690, 110).
		g.drawImage(buttonImages[0], buttonPositions[0][0]+offset, buttonPositions[0][1]+offset, 0);
		g.drawImage(buttonImages[1], buttonPositions[1][0]-offset, buttonPositions[1][1]+offset, 0);
		g.drawImage(buttonImages[2], buttonPositions[2][0]+offset, buttonPositions[2][1]-offset, 0);
		g.drawImage(buttonImages[3], buttonPositions[3][0]-offset, buttonPositions[3][1]-offset, 0);
	}
	
	public void initPositions()
	{
		// Index order is top-left, top-right, bottom-left, bottom-right, which is the order the
		// signs in draw expect.
		buttonPositions[0][0] = 80;
		buttonPositions[0][1] = 100;
		
		buttonPositions[1][0] = 700;
		buttonPositions[1][1] = 100;
		
		buttonPositions[2][0] = 80;
		buttonPositions[2][1] = 530;
		
		buttonPositions[3][0] = 700;
		buttonPositions[3][1] = 530;
		
		state = 1;
		offset = 0;
	}
	
	public void release()
	{
		if (buttonImages != null)
		   {
               for(int i = 0; i<buttonImages.length; i++)
            	   if(buttonImages[i]!=null)
            	   {
                   	buttonImages[i].recycle();
                   	buttonImages[i] = null;
            	   }
               buttonImages = null;
		   }
		   if(buttonPositions!=null)
		   {
			   buttonPositions = null;
		   }
	}
}
