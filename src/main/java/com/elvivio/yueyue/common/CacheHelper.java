package com.elvivio.yueyue.common;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screens' small cache of replies and values, kept for the life of the process. A value put
 * with a lifetime in seconds is dropped once that time has passed; without one it stays.
 */
public class CacheHelper {
	private static final CacheHelper mInstance = new CacheHelper();
	private final Map<String, Object> mValues = new HashMap<String, Object>();
	private final Map<String, Long> mExpiries = new HashMap<String, Long>();

	public static CacheHelper get() {
		return mInstance;
	}

	public synchronized void put(String key, Object value) {
		put(key, value, -1);
	}

	public synchronized void put(String key, Object value, int seconds) {
		// A JSONObject is kept as text so that later changes to the caller's object do not reach it.
		mValues.put(key, value instanceof JSONObject ? value.toString() : value);
		mExpiries.put(key, seconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000L);
	}

	public synchronized Object getAsObject(String key) {
		Long expiry = mExpiries.get(key);
		if (expiry == null || expiry < System.currentTimeMillis()) {
			mValues.remove(key);
			mExpiries.remove(key);
			return null;
		}
		return mValues.get(key);
	}

	public JSONObject getAsJSONObject(String key) {
		Object value = getAsObject(key);
		try {
			return value instanceof String ? new JSONObject((String) value) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	public synchronized void clear() {
		mValues.clear();
		mExpiries.clear();
	}
}
