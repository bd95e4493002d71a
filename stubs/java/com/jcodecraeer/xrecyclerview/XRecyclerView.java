/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview): a RecyclerView that calls
 * LoadingListener.onLoadMore when a scroll stops on its last item, and onRefresh when, at the top,
 * it is pulled down by a fifth of its height and let go. Each waits for loadMoreComplete() /
 * refreshComplete() before it can come again. It draws no header or footer spinner.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView
{
	public interface LoadingListener
	{
		void onRefresh();

		void onLoadMore();
	}

	private LoadingListener mLoadingListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mLoadingMoreEnabled = true;
	private boolean mLoadingData;
	private boolean mRefreshing;
	private float mDownY = -1;

	public XRecyclerView(Context context)
	{
		super(context);
	}

	public XRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setLoadingListener(LoadingListener listener)
	{
		mLoadingListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled)
	{
		mPullRefreshEnabled = enabled;
	}

	public void setLoadingMoreEnabled(boolean enabled)
	{
		mLoadingMoreEnabled = enabled;
	}

	/** The style of the load-more spinner, which this stand-in does not draw. */
	public void setLaodingMoreProgressStyle(int style)
	{
	}

	public void loadMoreComplete()
	{
		mLoadingData = false;
	}

	public void refreshComplete()
	{
		mRefreshing = false;
	}

	@Override
	public void onScrollStateChanged(int state)
	{
		super.onScrollStateChanged(state);
		LayoutManager layoutManager = getLayoutManager();
		if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !mLoadingMoreEnabled || mLoadingData || mRefreshing || layoutManager == null
				|| layoutManager.getChildCount() == 0)
		{
			return;
		}
		int last = layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
				: layoutManager.getPosition(layoutManager.getChildAt(layoutManager.getChildCount() - 1));
		if (last >= layoutManager.getItemCount() - 1)
		{
			mLoadingData = true;
			mLoadingListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mDownY = canScrollVertically(-1) ? -1 : ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && mPullRefreshEnabled && mLoadingListener != null && !mRefreshing && !mLoadingData && !canScrollVertically(-1)
					&& ev.getRawY() - mDownY > getHeight() / 5f)
			{
				mRefreshing = true;
				mLoadingListener.onRefresh();
			}
			mDownY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
