/*
 * A horizontally scrolling tag editor: a row of removable tag chips followed by a text field.
 * setTags, addTag and addEditTag put strings into mTags and matching TagItemView chips into the
 * row. Tapping a chip removes both, removeItem drops the last of each, and getString joins the
 * list with commas. The views, context and touch handling are set up only by the two-argument
 * constructor.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.global.LogGlobal;

import java.util.ArrayList;

public class TagsInputView extends HorizontalScrollView implements View.OnClickListener, View.OnTouchListener {
	private LinearLayout mLinearTags;
	/**
	 * Tag strings, kept in the same order as the chips in mLinearTags; setTags replaces this with
	 * the caller's own list.
	 */
	private ArrayList<String> mTags = new ArrayList<String>();
	private ArrayList<TagItemView> mTagItems = new ArrayList<TagItemView>();
	private Context mContext;
	private EditText mEdText;

	/**
	 * Stored as each chip's view tag so onClick can recognise chip taps.
	 */
	private final static int REMOVE_TAG = 1001;

	public TagsInputView(Context context) {
		super(context);
	}

	public TagsInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.tag_input_layout, this);
		mEdText = (EditText) this.findViewById(R.id.ed_text);
		mLinearTags = (LinearLayout) this.findViewById(R.id.linear_tag);
	    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();
	    // The field's width ranges from two sevenths of the display width up to the full width;
	    // for example, 1080 px gives a 308 px minimum.
	    mEdText.setMinWidth(width*2/7);
	    mEdText.setMaxWidth(width);
		// A touch anywhere on the scroll view focuses the field and toggles the soft keyboard, as
		// handled in onTouch.
		this.setOnTouchListener(this);
	}

	public TagsInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getString() {
		StringBuilder stringBuilder = new StringBuilder();
		for (String s : mTags) {
			LogGlobal.log("s:" + s);
			stringBuilder.append(s).append(",");
		}
		// Each tag is followed by a comma, so the final character is cut: tags a and b build
		// "a,b," and return "a,b", while no tags return an empty string.
		return !TextUtils.isEmpty(stringBuilder.toString()) ? stringBuilder.substring(0,
				stringBuilder.toString().length() - 1).toString() : "";
	}

	public void setTags(ArrayList<String> arrayList) {
		mTags = arrayList;
		if (mTags != null) {
			// Old chips are cleared before one chip is built per string; a null list leaves the
			// old chips in place while mTags becomes null.
			mLinearTags.removeAllViewsInLayout();
			for (String string : arrayList) {
				TagItemView tagview = new TagItemView(mContext);
				tagview.setTagText(string);
				tagview.setTag(REMOVE_TAG);
				tagview.setOnClickListener(this);
				mLinearTags.addView(tagview);
			}
		}
	}

	public void addTag(String string) {
		mTags.add(string);
		TagItemView tagview = new TagItemView(mContext);
		tagview.setTagText(string);
		tagview.setTag(REMOVE_TAG);
		tagview.setOnClickListener(this);
		mLinearTags.addView(tagview);
	}

	@Override
	public void onClick(View v) {
		if ((Integer) v.getTag() == REMOVE_TAG) {
			// Removes the first equal string from mTags, so with duplicate tags the entry removed
			// may differ in position from the tapped chip.
			mTags.remove(((TagItemView) v).getTagText());
			mLinearTags.removeView(v);
		}
	}

	public void addEditTag() {
		// Text is trimmed before both the empty check and storing, so blank input adds nothing,
		// and the field is cleared only after a tag is added.
		if (!mEdText.getText().toString().trim().equals("")) {
			mTags.add(mEdText.getText().toString().trim());
			TagItemView tagview = new TagItemView(mContext);
			tagview.setTagText(mEdText.getText().toString().trim());
			tagview.setTag(REMOVE_TAG);
			tagview.setOnClickListener(this);
			mLinearTags.addView(tagview);
			mEdText.setText("");
		}
	}

	public int getSize() {
		return mTags.size();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mEdText.requestFocus();
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		default:
			break;
		}
		// Returning false lets the scroll view go on handling the touch itself.
		return false;
	}

	public void removeItem() {
		// Drops the last chip and the last string together, so it expects at least one tag.
		mLinearTags.removeViewAt(mLinearTags.getChildCount() - 1);
		mTags.remove(mTags.size() - 1);
	}

	public String getEditText() {
		return mEdText.getText().toString().trim();
	}
}
