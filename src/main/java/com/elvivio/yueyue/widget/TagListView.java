/*
 * setTags rebuilds every child, one TagView per TagInfo wired to the shared tap listener.
 * onMeasure and onLayout then walk the children in the same order with the same wrapping rule, so
 * the rows laid out match the height that was measured.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elvivio.yueyue.entity.TagInfo;

import java.util.List;

/**
 * Tags laid out left to right, wrapping to a new line when a row is full. Each tag shows its
 * text, its background and left/right drawables when set (a grey outline otherwise) and its
 * checked state as selected; a tap reports the tag.
 */
public class TagListView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, TagInfo tag);
	}

	private OnTagClickListener mOnTagClickListener;
	private int mSpacing;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Eight dp in pixels (16 px at density 2.0), used as the gap between tags and between
		// rows, as the tag padding and as the outline's corner radius.
		mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	/**
	 * Replaces all earlier tags; tags must not be null.
	 */
	public void setTags(List<TagInfo> tags) {
		removeAllViews();
		for (TagInfo tag : tags) {
			addTag(tag);
		}
	}

	private void addTag(final TagInfo tag) {
		final TagView tagView = new TagView(getContext());
		tagView.setText(tag.getTag());
		tagView.setPadding(mSpacing, mSpacing / 2, mSpacing, mSpacing / 2);
		// A resource id of 0 means no background was set, so the grey outline is drawn instead.
		if (tag.getBackgroundResId() != 0) {
			tagView.setBackgroundResource(tag.getBackgroundResId());
		} else {
			GradientDrawable bg = new GradientDrawable();
			bg.setStroke(1, Color.GRAY);
			bg.setCornerRadius(mSpacing);
			tagView.setBackgroundDrawable(bg);
		}
		// An id of 0 leaves that side without a drawable.
		tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
		tagView.setSelected(tag.getIs_checked());
		tagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so one set after setTags still receives
				// clicks.
				if (mOnTagClickListener != null) {
					mOnTagClickListener.onTagClick(tagView, tag);
				}
			}
		});
		addView(tagView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Capping at the row width keeps a tag longer than a row within the row.
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The x > 0 test keeps the first tag of a row there even when it alone is too wide.
			// With maxWidth 300, spacing 16 and tags 120 and 200 wide, x is 136 after the first;
			// 136 + 200 = 336 > 300, so the second starts a row at y = lineHeight + 16.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The last row's top plus its tallest tag; no spacing follows it.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Reuses the measured widths and the wrapping rule of onMeasure; changing one without the
		// other makes rows disagree with the measured height.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + child.getMeasuredWidth(),
					getPaddingTop() + y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
