package android.tlcs.render;

public class Utils {
	public static final int nextBounded(int bound) {
		// Clearing the sign bit keeps the result in 0..bound-1. A zero bound throws
		// ArithmeticException.
		return (0x7FFFFFFF & DrawUtil.random.nextInt()) % bound;
	}

	/**
	 * Draws below bound until the value reaches min. min must be below bound,
	 * or the loop never ends.
	 */
	public static final int nextAtLeast(int bound, int min) {
		int i = 0;

		while (i < min)
			i = (0x7FFFFFFF & DrawUtil.random.nextInt(bound)) % bound;

		return i;
	}

	/**
	 * Throws NumberFormatException on non-numeric or null input.
	 */
	public static int toInt(String string) {
		return Integer.valueOf(string).intValue();
	}

	/**
	 * The delimiter is compared one character at a time, so it must be a single character. "a,b"
	 * gives ["a","b"], "a," gives ["a",""], and "," gives ["",""]. Empty input gives [""].
	 */
	public static String[] splitString(String text, String delimiter) {
		String[] pieces = new String[text.length() + 1];

		int count = 0;
		int start = 0;
		int i = 0;
		while (i < text.length()) {
			String ch = text.substring(i, i + 1);
			if (ch.equals(delimiter)) {
				pieces[count] = text.substring(start, i);
				count++;
				start = i + 1;
			}
			i++;
		}
		if (text.indexOf(delimiter) != text.length()) {
			pieces[count] = text.substring(start, text.length());
			count++;
		}
		String[] result = new String[count];
		System.arraycopy(pieces, 0, result, 0, count);
		return result;
	}
}
