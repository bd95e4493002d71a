package com.elvivio.yueyue.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.elvivio.yueyue.global.SaveDataGlobal;

import java.util.UUID;

public class PhoneIdCreateUtil {

	/**
	 * The device's ANDROID_ID; without one, a random id made once and kept in SaveDataGlobal.
	 */
	public static String getPhotoId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		id = SaveDataGlobal.getString("phone_id", "");
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			SaveDataGlobal.putString("phone_id", id);
		}
		return id;
	}
}
