/*
 * Builds a fixed table of 64 emoji strings at construction and shows it in an 8-column grid,
 * giving 8 rows. The panel only holds a reference to the target edit text; until setEditText is
 * called, taps do nothing.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Emote panel: a grid of emotes (the Unicode emoji U+1F600 to U+1F63F). A tap inserts the emote
 * at the cursor of the edit text given to setEditText.
 */
public class EmoteInputView extends LinearLayout implements AdapterView.OnItemClickListener {
	private static final int FIRST_EMOTE = 0x1F600, EMOTE_COUNT = 64;

	private EmoticonsEditText mEditText;
	private String[] mEmotes = new String[EMOTE_COUNT];

	public EmoteInputView(Context context) {
		super(context);
		init(context);
	}

	public EmoteInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmoteInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		for (int i = 0; i < EMOTE_COUNT; i++) {
			// Character.toChars returns a surrogate pair for these code points, so each emote
			// string is two chars long.
			mEmotes[i] = new String(Character.toChars(FIRST_EMOTE + i));
		}
		GridView grid = new GridView(context);
		grid.setNumColumns(8);
		// Resource id 0 is never inflated because getView builds its own TextViews.
		grid.setAdapter(new ArrayAdapter<String>(context, 0, mEmotes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell keeps the size and gravity set when it was created; only its
				// text changes.
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(getContext());
					tv.setTextSize(24);
					tv.setGravity(Gravity.CENTER);
				}
				tv.setText(getItem(position));
				return tv;
			}
		});
		grid.setOnItemClickListener(this);
		addView(grid, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setEditText(EmoticonsEditText editText) {
		mEditText = editText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mEditText == null) {
			return;
		}
		// getSelectionStart is -1 when the field has no selection, which this turns into an insert
		// at the start of the text.
		int start = Math.max(mEditText.getSelectionStart(), 0);
		mEditText.getText().insert(start, mEmotes[position]);
	}
}
