package com.elvivio.yueyue.widget.markmaopulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with a pull-down refresh header, which takes adapter position 0, and a load-more
 * footer. A pull past the header height or autoRefresh() calls onRefresh; a footer tap, or with
 * auto load the list coming to rest on its last row, calls onLoadMore while load is enabled.
 * stopRefresh and stopLoadMore end them. Load is off until setPullLoadEnable(true).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XPullViews mPull;
	private OnScrollListener mScrollListener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mPull = new XPullViews(context);
		addHeaderView(mPull.mHeader, null, false);
		addFooterView(mPull.mFooter, null, false);
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mPull.mListener = listener;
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

	/** Opens the header and calls onRefresh, unless a refresh is already running. */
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

	public void setFooterViewText(String text) {
		mPull.setFooterText(text);
	}

	/** The header row, for subclasses that react to taps on it. */
	protected View getRefreshHeader() {
		return mPull.mHeader;
	}

	protected boolean isRefreshing() {
		return mPull.mPullRefreshing;
	}

	/** The list keeps its own scroll listener for auto load and passes every call on to this one. */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull.onTouch(ev, getFirstVisiblePosition() == 0)) {
			setSelection(0);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mPull.mEnableAutoLoad
				&& getLastVisiblePosition() == getCount() - 1) {
			mPull.startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
