/*
 * Places its children side by side, one width apart, and scrolls the layout itself between them.
 * Touch moves drag the content directly; on release, snapToScreen picks the screen nearest the
 * current scroll, starts a Scroller animation and notifies the listener, and computeScroll steps
 * that animation on each redraw. mCurScreen links layout to touch handling.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills the layout's width and a swipe snaps to the nearest one.
 * Each snap tells the listener which screen (0-based) is shown.
 */
public class ScrollLayout extends ViewGroup {

	public interface OnScrollToScreenListener {
		void doAction(int whichScreen);
	}

	private Scroller mScroller;
	private int mCurScreen;
	private float mLastX, mDownX;
	private int mTouchSlop;
	private OnScrollToScreenListener mListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollToScreenListener(OnScrollToScreenListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the layout's own specs, so it can be as wide as the layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Scrolls back to the current screen after each layout, so a size change keeps the same
		// child in view.
		scrollTo(mCurScreen * width, 0);
	}

	private void snapToScreen(int whichScreen) {
		// Clamped to the children present, e.g. 5 with three children becomes 2.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// Duration in ms equals the distance in px, so a 600 px move takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		mCurScreen = whichScreen;
		invalidate();
		// The listener is told when the snap starts, before the animation ends, even if the screen
		// did not change.
		if (mListener != null) {
			mListener.doAction(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = ev.getX();
		}
		// Only horizontal moves beyond the touch slop are taken from the children, so taps and
		// small moves still reach them.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap stops it where it is, so a drag resumes from the current
			// position.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, scrolling toward later screens.
			scrollBy((int) (mLastX - ev.getX()), 0);
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getWidth() > 0) {
				// Picks the nearest screen by midpoint: width 1000 and scrollX 1600 give (1600 +
				// 500) / 1000 = 2.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			break;
		}
		return true;
	}
}
