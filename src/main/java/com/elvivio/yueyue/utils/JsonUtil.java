package com.elvivio.yueyue.utils;

import org.json.JSONObject;

/**
 * null-safe JSON readers
 */
public class JsonUtil {

	/**
	 * The value as text (an object or array gives its JSON text); "" when the object or key is
	 * missing or the value is null.
	 */
	public static String getString(JSONObject obj, String key) {
		if (obj == null || key == null || obj.isNull(key)) {
			return "";
		}
		return obj.optString(key, "");
	}

	/**
	 * Also reads numbers sent as text ("3"); 0 when missing or not a number.
	 */
	public static int getInt(JSONObject obj, String key) {
		if (obj == null || key == null) {
			return 0;
		}
		return obj.optInt(key, 0);
	}

	/**
	 * null for null or malformed text.
	 */
	public static JSONObject convertJsonObj(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}
}
