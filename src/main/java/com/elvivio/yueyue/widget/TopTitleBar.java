/*
 * LinearLayout subclass that adds no behavior, with only a Context constructor.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class TopTitleBar extends LinearLayout {

	public TopTitleBar(Context context) {
		super(context);
	}
	
}
