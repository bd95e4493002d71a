package com.elvivio.yueyue.utils;

public class StringUtils {

	/**
	 * The int in s (surrounding blanks ignored); 0 for null or anything else.
	 */
	public static int toNumber(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * true when s is one or more digits.
	 */
	public static boolean isNumber(String s) {
		return s != null && s.matches("\\d+");
	}
}
