/*
 * Reads the distribution channel from the manifest meta-data and falls back to a default.
 */
package com.elvivio.yueyue.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

	/**
	 * The UMENG_CHANNEL meta-data of the manifest, else defChannel.
	 */
	public static String getChannel(Context context, String defChannel) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				// String.valueOf also accepts non-string values, so an integer 360 gives "360".
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (Exception e) {
		}
		// This is also reached when the package lookup throws, because that exception is
		// swallowed.
		return defChannel;
	}
}
