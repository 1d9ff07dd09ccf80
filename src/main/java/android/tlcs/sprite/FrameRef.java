/*
 * Holds a frame index and a repeat count, read as two shorts. The copy constructor lets FrameData
 * duplicate repeated entries.
 */
package android.tlcs.sprite;

import java.io.DataInputStream;
import java.io.IOException;

public class FrameRef {
	/**帧序列号*/
	public int frameIndex;
	public int repeat;

	public FrameRef(FrameRef ref) {
		this.frameIndex = ref.frameIndex;
		this.repeat = ref.repeat;
	}

	public FrameRef(DataInputStream dis) throws IOException {
		frameIndex = dis.readShort();
		repeat = dis.readShort();
	}
}
