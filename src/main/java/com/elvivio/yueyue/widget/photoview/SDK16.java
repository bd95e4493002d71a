package com.elvivio.yueyue.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Just to provide compatibility to previous SDK versions
 * 
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	/**
	 * View.postOnAnimation exists only from API 16; check the SDK level before calling.
	 */
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
