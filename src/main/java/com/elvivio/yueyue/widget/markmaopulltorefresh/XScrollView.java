package com.elvivio.yueyue.widget.markmaopulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView holding a refresh header, the content given to setView and a load-more footer; it
 * builds its only child itself, so layouts give it no children. It refreshes and loads like
 * XListView: auto load fires when a downward scroll reaches the bottom.
 */
public class XScrollView extends ScrollView {

	/** Same calls as XListView's listener. */
	public interface IXScrollViewListener extends XListView.IXListViewListener {
	}

	/** Receives every overScrollBy call with its arguments. */
	public interface ScrollToTopListener {
		void scrollToTop(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
				int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
	}

	private XPullViews mPull;
	private LinearLayout mLayout;
	private FrameLayout mContent;
	private ScrollToTopListener mScrollToTopListener;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPull = new XPullViews(context);
		mContent = new FrameLayout(context);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(mPull.mHeader, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayout.addView(mContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayout.addView(mPull.mFooter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setView(View content) {
		mContent.removeAllViews();
		mContent.addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		mPull.mListener = listener;
	}

	public void setScrollToTopListener(ScrollToTopListener listener) {
		mScrollToTopListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		mPull.mEnableAutoLoad = enable;
	}

	public void autoRefresh() {
		if (!mPull.mPullRefreshing) {
			mPull.startRefresh();
		}
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		mPull.setRefreshTime(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPull.onTouch(ev, getScrollY() == 0) || super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mPull.mEnableAutoLoad && t > oldt && t + getHeight() >= mLayout.getHeight()) {
			mPull.startLoadMore();
		}
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		if (mScrollToTopListener != null) {
			mScrollToTopListener.scrollToTop(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
