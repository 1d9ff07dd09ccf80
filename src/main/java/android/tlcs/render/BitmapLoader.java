/*
 * Decodes a bitmap from an asset path opened by AssetLoader and closes the stream afterwards,
 * ignoring any failure to close it.
 */
package android.tlcs.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.tlcs.sprite.AssetLoader;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    public static Bitmap loadBitmap(String bitmapPath){
    	InputStream inputStream = AssetLoader.open(bitmapPath);
    	Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
    	try {
    		inputStream.close();
    	} catch (IOException e) {}
    	return bitmap;
    }
	
}
