package android.tlcs.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Wrap Pack file's data.
 *
 */
public class RoleFile {

    /**
     * Role name.
     */
    public String name;

    /**
     * Role Type. Specifies where the resources of this role
     * reside in: 1 role, 2 role/player, 3 role/icon, 4 role/skill,
     * 5 role/enemy, 6 map, 7 orihero; any other value uses the asset root.
     */
    public int type;

    /**
     * Image names; each image is loaded from its directory as name + ".png".
     */
    public String[] names;

    /**
     * Bitmap array. The value's index in this array
     * is the same as the index in {@link #names}.
     */
    public Bitmap[] bitmaps;

    /**
     * Image file paths, with the same index as in {@link #bitmaps}.
     */
    public String[] paths;

    /**
     * Piece table. Each piece holds the bitmap index, x, y, width and height
     * of a block cut from one of the {@link #bitmaps}.
     */
    public short[][] lists;

    /**
     * Clip data for {@link android.tlcs.sprite.Frame} and animates.
     */
    public FrameData[] clips;

    /**
     * All frames for this Pack file. One frame specifies a pack of bitmaps to be drawn on screen. it specifies
     * which piece to use, and where to place the piece.
     */
    public Frame[] frames;

    /**
     * Load Pack file data from a input stream.
     *
     * @param is   data inputstream, must read a Pack file first
     * @param name the file's abloute name
     * @param type Pack file type, see {@link #type}
     * @throws java.io.IOException if some data could not be read, or
     *                             reached end of stream unexpectedly
     */
    public RoleFile(DataInputStream is, String name, int type)
            throws IOException {
        this.name = name;
        this.type = type;

        // These directories match the prefixes in AssetLoader.loadRole. Any other type leaves
        // dirPath null, and images then load from the asset root.
        String dirPath ;
        switch (type) {
            case 1:
                dirPath = "role";
                break;
            case 2:
                dirPath = "role/player";
                break;
            case 3:
                dirPath = "role/icon";
                break;
            case 4:
                dirPath = "role/skill";
                break;
            case 5:
                dirPath = "role/enemy";
                break;
            case 6:
                dirPath = "map";
                break;
            case 7:
                dirPath = "orihero";
                break;
            default:
                dirPath = null;
                break;
        }

        //Read bitmap resources
        is.readUTF();
        // Each section starts with a string that is read and thrown away. The order is fixed:
        // images, pieces, clips, frames.
        names = new String[is.readShort()];
        for (int i = 0; i < names.length; i++) {
            names[i] = is.readUTF();
        }
        bitmaps = new Bitmap[names.length];
        paths = new String[names.length];
        for (int i = 0; i < bitmaps.length; i++) {
            if (null != dirPath) {
                // Paths start with "/" because AssetLoader.openAsset drops the first character.
                // Example: type 5 and name "a" give "/role/enemy/a.png".
                paths[i] = "/" + dirPath + "/" + names[i] + ".png";
            } else {
                paths[i] = "/" + names[i] + ".png";
            }
            InputStream iss = AssetLoader.open(paths[i]);
            // BitmapFactory.decodeStream returns null when the data cannot be decoded, so entries
            // here may be null.
            bitmaps[i] = BitmapFactory.decodeStream(iss);
            iss.close();
        }

        //Read part resources
        is.readUTF();
        // Each piece row has its own length prefix. RoleSprite.draw reads indexes 0 to 4, so rows
        // need at least five values.
        lists = new short[is.readShort()][];
        for (int i = 0; i < lists.length; i++) {
            short size = is.readShort();
            lists[i] = new short[size];
            for (int j = 0; j < lists[i].length; j++) {
                lists[i][j] = is.readShort();
            }
        }

        //Read clip resources
        is.readUTF();
        clips = new FrameData[is.readShort()];
        for (int i = 0; i < clips.length; i++) {
            // FrameData reads from the same stream, so it must consume exactly its own bytes.
            clips[i] = new FrameData(is);
        }

        //READ frame resources
        is.readUTF();
        frames = new Frame[is.readShort()];
        Vector temp = new Vector();
        for (int i = 0; i < frames.length; i++) {
            Frame frame = new Frame(is);
            frames[i] = frame;
            temp.addElement(frames[i]);
        }
        // This trailing string is read and discarded.
        is.readUTF();
    }
}
