package app.logging;

import static org.junit.Assert.assertEquals;

import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogOutputStreamTest {
	@Test
	public void eachPrintedLineBecomesOneVerboseLogEntry() {
		PrintStream out = new PrintStream(new LogOutputStream("TLCS"), true);
		out.println("first");
		out.print("sec");
		out.println("ond");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TLCS");
		assertEquals(2, logs.size());
		assertEquals("first", logs.get(0).msg);
		assertEquals("second", logs.get(1).msg);
		assertEquals(android.util.Log.VERBOSE, logs.get(1).type);
	}
}
