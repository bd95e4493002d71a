package com.elvivio.yueyue.common;

import android.util.Base64;

/**
 * android.util.Base64, null-safe
 */
public class Base64Helper {

	/**
	 * null for null or invalid input.
	 */
	public static byte[] decode(String s, int flags) {
		if (s == null) {
			return null;
		}
		try {
			return Base64.decode(s, flags);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * "" for null.
	 */
	public static String encodeToString(byte[] data, int flags) {
		return data == null ? "" : Base64.encodeToString(data, flags);
	}
}
