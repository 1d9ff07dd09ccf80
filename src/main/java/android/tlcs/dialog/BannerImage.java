/*
 * Loads one banner bitmap from the app's assets at construction and draws it flush against the
 * top-right corner of the screen. The static loadBitmap and openAsset helpers read the bitmap
 * through TLCSActivity's asset manager.
 */
package android.tlcs.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.tlcs.data.Screen;
import android.tlcs.main.TLCSActivity;
import android.tlcs.render.DrawUtil;

import engine.ui.graphics.Graphics;

import java.io.IOException;
import java.io.InputStream;

public class BannerImage {
	
	private Bitmap	image;

	public BannerImage() {
		image = loadBitmap("jgcs.png");
	}
	
	public static Bitmap loadBitmap(String pPath)
	{
		Bitmap result;
		result = null;
		try
		{
			InputStream in = openAsset(pPath);
			result = BitmapFactory.decodeStream(in);
			in.close();
		}catch (IOException ex)
		{
			// A failed open or read returns null instead of throwing.
			result = null;
		}
		return result;
	}

	public static InputStream openAsset(String file)
			throws IOException {
		return TLCSActivity.getInstance().getAssets().open(file);
	}

	public void draw(Graphics g)
	{
		DrawUtil.drawBitmap(g, image, Screen.width - image.getWidth(), 0, 0);
	}	
	
}
