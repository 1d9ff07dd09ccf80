/*
 * Output stream that sends each newline-terminated line to the Android log at verbose level under
 * the given tag.
 */
package app.logging;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class LogOutputStream extends OutputStream {
	private String tag;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public LogOutputStream(String tag) {
		this.tag = tag;
	}

	@Override
	public void write(int toOutput) {
		// The newline itself is dropped, and bytes after the last newline stay in the buffer.
		if (toOutput == '\n') {
			final String data = new String(buffer.toByteArray());
			Log.v(tag, data);
			buffer = new ByteArrayOutputStream();
		} else {
			buffer.write(toOutput);
		}
	}	
}
