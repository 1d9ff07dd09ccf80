/*
 * Reads a short count, then that many shorts, into values. A count of zero gives an empty array.
 */
package android.tlcs.sprite;

import java.io.DataInputStream;
import java.io.IOException;

public class ValueTable {
	/**数据*/
	public short[] values;

	public ValueTable(DataInputStream dis) throws IOException {
		values = new short[dis.readShort()];
		for (int i = 0; i < values.length; i++) {
			values[i] = dis.readShort();
		}
	}

}
