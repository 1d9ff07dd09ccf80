/*
 * Parses a clip: a ValueTable header, then frame references. These are expanded so that a
 * reference with repeat n appears n times in parts, and count is the expanded length.
 */
package android.tlcs.sprite;

import java.io.DataInputStream;
import java.io.IOException;

public class FrameData {
	/**帧数据Header*/
	public ValueTable header;
	/**展开重复次数后的帧引用序列*/
	public FrameRef[] parts;
	public int count;

	public FrameData(DataInputStream dis) throws IOException {
		header = new ValueTable(dis);

		short count = dis.readShort();
		FrameRef[] sourceList = new FrameRef[count];
		for (int i = 0; i < count; i++) {
			sourceList[i] = new FrameRef(dis);
		}

		java.util.Vector temp = new java.util.Vector();
		for (int i = 0; i < sourceList.length; i++) {
			// A repeat of zero or less keeps a single entry. For example, repeats 3 and 0 give
			// four parts.
			if (sourceList[i].repeat > 0) {
				for (int j = 0; j < sourceList[i].repeat; j++) {
					// Each copy is a distinct object, not the same reference repeated.
					temp.addElement(new FrameRef(sourceList[i]));
				}
			} else {
				temp.addElement(sourceList[i]);
			}
		}

		this.count = temp.size();
		parts = new FrameRef[this.count];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = (FrameRef) temp.elementAt(i);
		}
	}
}
