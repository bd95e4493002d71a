package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Another name for MyListView (the comment list inside the circle detail's scroll view).
 */
public class NoScrollRefreshListView extends MyListView {

	public NoScrollRefreshListView(Context context) {
		super(context);
	}

	public NoScrollRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
