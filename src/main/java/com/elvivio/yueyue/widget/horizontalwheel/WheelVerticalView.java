package com.elvivio.yueyue.widget.horizontalwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical wheel as layouts name it; the same view as AbstractWheel.
 */
public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context) {
		super(context);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
