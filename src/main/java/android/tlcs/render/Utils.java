package android.tlcs.render;

public class Utils {
	public static final int nextBounded(int paramInt) {
		// Clearing the sign bit keeps the result in 0..paramInt-1. A zero bound throws
		// ArithmeticException.
		return (0x7FFFFFFF & DrawUtil.random.nextInt()) % paramInt;
	}

	/**
	 * Draws below paramInt1 until the value reaches paramInt2. paramInt2 must be below paramInt1,
	 * or the loop never ends.
	 */
	public static final int nextAtLeast(int paramInt1, int paramInt2) {
		int i = 0;

		while (i < paramInt2)
			i = (0x7FFFFFFF & DrawUtil.random.nextInt(paramInt1)) % paramInt1;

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
	public static String[] splitString(String paramString1, String paramString2) {
		String[] arrayOfString1 = new String[paramString1.length() + 1];

		int j = 0;
		int k = 0;
		int i = 0;
		while (i < paramString1.length()) {
			String str = paramString1.substring(i, i + 1);
			if (str.equals(paramString2)) {
				arrayOfString1[j] = paramString1.substring(k, i);
				j++;
				k = i + 1;
			}
			i++;
		}
		if (paramString1.indexOf(paramString2) != paramString1.length()) {
			arrayOfString1[j] = paramString1.substring(k, paramString1.length());
			j++;
		}
		String[] arrayOfString2 = new String[j];
		System.arraycopy(arrayOfString1, 0, arrayOfString2, 0, j);
		return arrayOfString2;
	}
}
