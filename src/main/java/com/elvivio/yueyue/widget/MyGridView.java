/*
 * Behaves exactly as NoScrollGridView and adds nothing; each constructor passes straight to the
 * matching NoScrollGridView one.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Another name for NoScrollGridView.
 */
public class MyGridView extends NoScrollGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
