/*
 * Static helpers that test for blank strings and parse numbers, falling back to a default only
 * when the input is null or whitespace.
 */
package com.velrotor.appstore.utils;

import java.io.Serializable;

public class StringUtils implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public static boolean isBlank(String str) {
		return null == str || str.trim().length() == 0 ;
	}
	
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * Double.valueOf ignores surrounding whitespace, so " 2.5" gives 2.5; a non-blank string that
	 * does not parse, such as "2x", throws NumberFormatException instead of returning the default.
	 */
	public static double toDouble(String str, double defaultValue) {
		if(!isBlank(str)) {
			return Double.valueOf(str);
		}
		return defaultValue;
	}
	
	public static float toFloat(String str, float defaultValue) {
		if(!isBlank(str)) {
			return Float.valueOf(str);
		}
		return defaultValue;
	}

	/**
	 * Unlike the double and float versions, Integer.valueOf does not trim its input, so " 5"
	 * passes the blank check and then throws NumberFormatException.
	 */
	public static int toInt(String str, int defaultValue) {
		if(!isBlank(str)) {
			return Integer.valueOf(str);
		}
		return defaultValue;
	}
	
}
