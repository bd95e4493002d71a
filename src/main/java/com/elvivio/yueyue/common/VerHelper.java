/*
 * Reads this app's versionCode and versionName from PackageManager, returning 0 or an empty string
 * when the lookup fails.
 */
package com.elvivio.yueyue.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VerHelper {
	public static Integer getVer(Context context) {
		Integer ver = 0;
		PackageInfo p;
		try {
		PackageManager pm = context.getPackageManager();
			// Flags 0 asks only for the basic package info, which is enough for both version
			// fields.
			p = pm.getPackageInfo(context.getPackageName().toString(), 0);
			ver = p.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ver;
	}  
	public static String getVerName(Context context) {
		String vername = "";
		PackageInfo p;
		try {
		PackageManager pm = context.getPackageManager();
			p = pm.getPackageInfo(context.getPackageName().toString(), 0);
			vername = p.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return vername;
	}  
}
