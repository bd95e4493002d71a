package com.elvivio.yueyue.widget.markmaopulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The refresh header and load-more footer shared by XListView and XScrollView, with their state
 * and the listener they call. Each is a wrapper whose inner view is resized or hidden, so a hidden
 * one takes no room.
 */
class XPullViews {
	private static final float PULL_RATE = 1.8f;
	final LinearLayout mHeader, mFooter;
	private LinearLayout mHeaderContent;
	private TextView mTvHint, mTvTime, mTvFooter;
	private int mHeaderHeight;
	private String mFooterText = "查看更多";
	XListView.IXListViewListener mListener;
	boolean mEnablePullRefresh = true, mEnablePullLoad, mEnableAutoLoad;
	boolean mPullRefreshing, mPullLoading;
	private float mLastY = -1;

	XPullViews(Context context) {
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mHeaderHeight = pad * 5;
		mTvHint = new TextView(context);
		mTvHint.setText("下拉刷新");
		mTvTime = new TextView(context);
		mTvTime.setTextSize(12);
		mTvTime.setTextColor(Color.GRAY);
		mTvTime.setVisibility(View.GONE);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.addView(mTvHint);
		mHeaderContent.addView(mTvTime);
		mHeader = new LinearLayout(context);
		mHeader.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mTvFooter = new TextView(context);
		mTvFooter.setGravity(Gravity.CENTER);
		mTvFooter.setPadding(0, pad, 0, pad);
		mTvFooter.setText(mFooterText);
		mTvFooter.setVisibility(View.GONE);
		mTvFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter = new LinearLayout(context);
		mFooter.addView(mTvFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	void setVisibleHeight(int height) {
		LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	/**
	 * Follows a drag of deltaY pixels made while the view is at its top. Returns false when the
	 * header is not moved (refresh off or running, or an upward drag with the header closed).
	 */
	boolean pull(float deltaY) {
		if (!mEnablePullRefresh || mPullRefreshing || (getVisibleHeight() <= 0 && deltaY <= 0)) {
			return false;
		}
		setVisibleHeight((int) (getVisibleHeight() + deltaY / PULL_RATE));
		mTvHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
		return true;
	}

	/**
	 * Follows a touch on the view; atTop: the view is scrolled to its top. Returns true where a move
	 * dragged the header.
	 */
	boolean onTouch(MotionEvent ev, boolean atTop) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			return atTop && pull(deltaY);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (atTop) {
				release();
			}
			break;
		}
		return false;
	}

	/** End of a drag: refreshes when pulled past the header height, else closes the header. */
	void release() {
		if (mPullRefreshing) {
			return;
		}
		if (mEnablePullRefresh && getVisibleHeight() > mHeaderHeight) {
			startRefresh();
		} else {
			setVisibleHeight(0);
		}
	}

	void startRefresh() {
		mPullRefreshing = true;
		setVisibleHeight(mHeaderHeight);
		mTvHint.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setVisibleHeight(0);
			mTvHint.setText("下拉刷新");
		}
	}

	void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mTvFooter.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mTvFooter.setText(mFooterText);
		}
	}

	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable && !mPullRefreshing) {
			setVisibleHeight(0);
		}
	}

	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mTvFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			mPullLoading = false;
			mTvFooter.setText(mFooterText);
		}
	}

	void setFooterText(String text) {
		mFooterText = text;
		if (!mPullLoading) {
			mTvFooter.setText(text);
		}
	}

	void setRefreshTime(String time) {
		mTvTime.setText("最后更新: " + time);
		mTvTime.setVisibility(View.VISIBLE);
	}
}
