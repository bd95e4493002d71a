/*
 * A plain TextView chip; TagListView creates it in code, sets its text, padding, background and
 * selected state, and hands it to the tap listener.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One tag chip in a TagListView.
 */
public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
