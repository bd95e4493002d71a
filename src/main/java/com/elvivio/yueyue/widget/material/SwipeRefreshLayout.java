package com.elvivio.yueyue.widget.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's SwipeRefreshLayout under the name the live list's layout uses
 * (setColorSchemeResources, setOnRefreshListener, setRefreshing).
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
