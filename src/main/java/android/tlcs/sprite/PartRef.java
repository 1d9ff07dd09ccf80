/*
 * Reads one placement of a piece within a frame as four shorts: an index into the piece table, a
 * flip mode, and x and y offsets.
 */
package android.tlcs.sprite;

import java.io.DataInputStream;
import java.io.IOException;

public class PartRef {
	/**ID*/
	public int pieceIndex;
	/**反转*/
	public short flipMode;
	/**偏X*/
	public int offsetX;
	/**偏Y*/
	public int offsetY;

	public PartRef(DataInputStream dis) throws IOException {
		pieceIndex = dis.readShort();
		flipMode = dis.readShort();
		offsetX = dis.readShort();
		offsetY = dis.readShort();
	}
}
