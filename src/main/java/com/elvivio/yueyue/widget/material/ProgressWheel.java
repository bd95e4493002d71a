/*
 * ProgressBar under another name: each constructor hands its arguments unchanged to the matching
 * ProgressBar constructor, so it behaves exactly like ProgressBar.
 */
package com.elvivio.yueyue.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning progress indicator shown while the live list loads.
 */
public class ProgressWheel extends ProgressBar {

	public ProgressWheel(Context context) {
		super(context);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
