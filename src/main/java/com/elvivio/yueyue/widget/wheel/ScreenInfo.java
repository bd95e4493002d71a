/*
 * Reads the display height once, when constructed, so a later rotation or resize is not reflected.
 */
package com.elvivio.yueyue.widget.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size of an activity's display, in pixels.
 */
public class ScreenInfo {
	private int mHeight;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mHeight = dm.heightPixels;
	}

	public int getHeight() {
		return mHeight;
	}
}
