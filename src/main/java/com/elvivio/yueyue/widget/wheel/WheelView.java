package com.elvivio.yueyue.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel showing five items of a WheelAdapter around the current one, the current one
 * followed by the label. A drag moves the current item one step per item height; when cyclic it
 * wraps around. Every change of the current item reaches the changing listeners. TEXT_SIZE
 * (pixels) is read at each draw, so it may be set after setup.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_TEXT_SIZE = 24;

	public int TEXT_SIZE = DEFAULT_TEXT_SIZE;

	private WheelAdapter mAdapter;
	private int mCurrentItem;
	private boolean mIsCyclic;
	private String mLabel;
	private List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mLastY;
	private float mOffset;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * When the new list is shorter than the current position (fewer days in the new month), the
	 * current item moves to its last entry.
	 */
	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		if (adapter != null && mCurrentItem >= adapter.getItemsCount()) {
			int old = mCurrentItem;
			mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
			if (mCurrentItem != old) {
				for (OnWheelChangedListener listener : mChangingListeners) {
					listener.onChanged(this, old, mCurrentItem);
				}
			}
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		mIsCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** An index out of range wraps when cyclic and is ignored otherwise. */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mIsCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getTextSize() {
		return TEXT_SIZE > 0 ? TEXT_SIZE : DEFAULT_TEXT_SIZE;
	}

	private int getItemHeight() {
		return getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPaint.setTextSize(getTextSize());
		float width = 0;
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getItemsCount(); i++) {
				width = Math.max(width, mPaint.measureText(String.valueOf(mAdapter.getItem(i))));
			}
		}
		if (mLabel != null) {
			width += mPaint.measureText(mLabel);
		}
		width += getTextSize();
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = getTextSize();
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		mPaint.setTextSize(size);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mPaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaint);
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			if (mIsCyclic) {
				index = (index % count + count) % count;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			if (i == 0 && mLabel != null) {
				text = text + mLabel;
			}
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + mOffset + size / 3f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			float half = getItemHeight() / 2f;
			while (mOffset > half) {
				if (!step(-1)) {
					mOffset = half;
					break;
				}
				mOffset -= getItemHeight();
			}
			while (mOffset < -half) {
				if (!step(1)) {
					mOffset = -half;
					break;
				}
				mOffset += getItemHeight();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/** Moves the current item by delta; false when it could not move. */
	private boolean step(int delta) {
		int before = mCurrentItem;
		setCurrentItem(mCurrentItem + delta);
		return mCurrentItem != before;
	}
}
