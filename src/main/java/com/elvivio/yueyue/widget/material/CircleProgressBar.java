package com.elvivio.yueyue.widget.material;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round spinning progress indicator; the same view as ProgressWheel.
 */
public class CircleProgressBar extends ProgressWheel {

	public CircleProgressBar(Context context) {
		super(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
