/*
 * Writes messages and exceptions to standard output only while debug is true; otherwise every call
 * does nothing.
 */
package android.tlcs.log;

/**
 * 输出log
 */
public class Logger {

	public static boolean debug = false;

	public static boolean verbose = false;

	public static void logException(Exception e) {
		if (Logger.debug)
			System.out.println(e);
	}

	public static void logMessage(String log) {
		if (Logger.debug)
			System.out.println(log);
	}

	public static void printInline(String log) {
		if (Logger.debug)
			System.out.print(log);
	}

}
