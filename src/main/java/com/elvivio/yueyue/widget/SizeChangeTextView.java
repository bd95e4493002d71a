/*
 * A text view that resets its own font size every time its text changes, choosing a size in
 * scale-independent pixels from fixed length bands so that longer text is drawn smaller.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.elvivio.yueyue.global.LogGlobal;

public class SizeChangeTextView extends TextView {

	public SizeChangeTextView(Context context) {
		this(context, null);
	}

	public SizeChangeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SizeChangeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Measures the whole current text, not just the changed range. For example, 12 characters
		// fall in the 11 to 12 band and get 25sp, 7 or 8 characters get 33sp, and 6 or fewer get
		// 40sp.
		int length = this.getText().toString().length();
		LogGlobal.log("length:-------" + length);
		// the longer the text, the smaller the font
		if (length >= 15) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else if (length >= 13) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		} else if (length >= 11) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		} else if (length >= 9) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		} else if (length > 6) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
		} else {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		}
	}

}
