/*
 * Reads one frame from the role stream: a count, then that many pairs of hurt and hit values, then
 * a count of part references, each parsed by PartRef.
 */
package android.tlcs.sprite;

import java.io.DataInputStream;
import java.io.IOException;

public class Frame {
	/**受攻击数据*/
	public short[] hurtBounds;
	/**攻击数据 */
	public short[] hitBounds;
	/**帧图片数据 */
	public PartRef[] parts;


	public Frame(DataInputStream dis) throws IOException {
		// Hurt and hit bounds
		short hurtCount = dis.readShort();
		this.hurtBounds = new short[hurtCount];
		this.hitBounds = new short[hurtCount];
		// Each pass reads one hurt value and then one hit value, so the two arrays are interleaved
		// in the stream and have equal length.
		for (int i = 0; i < hurtCount; i++) {
			this.hurtBounds[i] = dis.readShort();
			this.hitBounds[i] = dis.readShort();
		}

		// Parts
		short count = dis.readShort();
		this.parts = new PartRef[count];
		for (int i = 0; i < this.parts.length; i++) {
			this.parts[i] = new PartRef(dis);
		}
	}
}
