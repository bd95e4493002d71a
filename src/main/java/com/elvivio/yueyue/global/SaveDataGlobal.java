/*
 * Keeps app settings in the private "yueyue_data" SharedPreferences, behind static typed getters
 * and setters. open must run first. Until then every getter returns its default and every setter
 * does nothing. Writes use apply, so they return at once and reach disk later.
 */
package com.elvivio.yueyue.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局保存的设置（SharedPreferences）。open之前读取返回默认值，写入被忽略。
 */
public class SaveDataGlobal {
	private static SharedPreferences mPreferences;

	public static void open(Context context) {
		// Going through the application context means any Context, even a short-lived Activity,
		// can be passed in.
		mPreferences = context.getApplicationContext().getSharedPreferences("yueyue_data", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return mPreferences == null ? defValue : mPreferences.getString(key, defValue);
	}

	/**
	 * A null value removes the key, so the next getString answers its default.
	 */
	public static void putString(String key, String value) {
		if (mPreferences != null) {
			// apply updates the in-memory values at once, so a following getString already sees
			// the new value.
			mPreferences.edit().putString(key, value).apply();
		}
	}

	public static int getInt(String key, int defValue) {
		// If the key holds another type, SharedPreferences throws ClassCastException instead of
		// returning the default.
		return mPreferences == null ? defValue : mPreferences.getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		if (mPreferences != null) {
			mPreferences.edit().putInt(key, value).apply();
		}
	}

	public static long getLong(String key, long defValue) {
		return mPreferences == null ? defValue : mPreferences.getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		if (mPreferences != null) {
			mPreferences.edit().putLong(key, value).apply();
		}
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return mPreferences == null ? defValue : mPreferences.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		if (mPreferences != null) {
			mPreferences.edit().putBoolean(key, value).apply();
		}
	}
}
