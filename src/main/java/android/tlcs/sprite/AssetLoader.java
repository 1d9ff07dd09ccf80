/*
 * Turns a role name and a numeric type into an asset path, opens it through the activity's
 * AssetManager, and parses it into a RoleFile. Paths are built with a leading slash, which
 * openAsset strips before the lookup.
 */
package android.tlcs.sprite;

import android.content.res.AssetManager;
import android.tlcs.log.Logger;
import android.tlcs.main.TLCSActivity;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Wrapper of file reading, taking care of all the resources required by the
 * game, such as animates <br/>
 * Loads respective resource data from corresponding file
 * 
 * 
 */
public class AssetLoader {

	/**
	 * Returns null when the stream cannot be opened or parsed, because every exception is caught
	 * and printed. For example, type 2 with name "/hero" becomes "/role/player/hero". Any type
	 * outside 1 to 7 leaves the name as given.
	 */
	public static RoleFile loadRole(String name, int type) {
		RoleFile packFile = null;

		try {
			switch (type) {
			case 1:
				name = "/role" + name;
				break;
			case 2:
				name = "/role/player" + name;
				break;
			case 3:
				name = "/role/icon" + name;
				break;
			case 4:
				name = "/role/skill" + name;
				break;
			case 5:
				name = "/role/enemy" + name;
				break;
			case 6:
				name = "/map" + name;
				break;
			case 7:
				name = "/orihero" + name;
				break;
			}
			DataInputStream is = openRole(name);
			packFile = new RoleFile(is, name, type);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packFile;
	}

	public static InputStream open(String s) {
		return openAsset(s);
	}

	public static DataInputStream openRole(String name) {
		String fileName ;
		// The extension is added only when it is absent, so "/role/a" and "/role/a.role" open the
		// same asset.
		if (name.indexOf(".role") < 0) {
			fileName = name + ".role";
		} else {
			fileName = name;
		}

		return new DataInputStream(open(fileName));
	}

	private static InputStream openAsset(String assetPath) {
		try {
			AssetManager manager = TLCSActivity.instance.getAssets();

			// Drops the first character, which callers supply as the leading slash, because
			// AssetManager paths are relative to the assets root.
			assetPath = assetPath.substring(1, assetPath.length());
			InputStream stream = manager.open(assetPath);
			Logger.logMessage("fileName:" + assetPath);

			return stream;
		} catch (Exception e) {
			throw new RuntimeException("error loading file " + assetPath, e);
		}
	}
}
