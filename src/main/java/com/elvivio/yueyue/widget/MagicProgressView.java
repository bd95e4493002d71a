/*
 * A View that stores a percentage and asks for a redraw whenever the value changes.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MagicProgressView extends View{
	
	private int mPercentage;
	private Context mContext;
	
	public MagicProgressView(Context context, AttributeSet attrs){
        super(context, attrs);
	}
	public MagicProgressView(Context context) {
        this(context, null);
    }
	
	/**
	 * The value is stored as given, with no clamping to 0–100.
	 */
	public void setPercentage(int percentage){
		this.mPercentage = percentage;
        invalidate();
	}

}
