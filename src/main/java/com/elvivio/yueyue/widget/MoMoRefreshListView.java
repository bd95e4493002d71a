/*
 * Adapts XListView to a refresh-only interface: setOnRefreshListener wraps the listener in an
 * IXListViewListener whose load-more callback does nothing, and onRefreshComplete calls
 * stopRefresh.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;

/**
 * Pull-to-refresh list with the older listener names: a pull calls onRefresh, onRefreshComplete
 * closes the header, and a tap on the header while it refreshes calls onCancel.
 */
public class MoMoRefreshListView extends XListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnCancelListener {
		void onCancel();
	}

	private OnCancelListener mCancelListener;

	public MoMoRefreshListView(Context context) {
		super(context);
		init();
	}

	public MoMoRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MoMoRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Installed by every constructor; a tap does nothing unless a refresh is running and a
		// cancel listener has been set.
		getRefreshHeader().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRefreshing() && mCancelListener != null) {
					mCancelListener.onCancel();
				}
			}
		});
	}

	/**
	 * The listener must not be null, since it is called without a check whenever a pull starts a
	 * refresh.
	 */
	public void setOnRefreshListener(final OnRefreshListener listener) {
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	public void setOnCancelListener(OnCancelListener listener) {
		mCancelListener = listener;
	}

	public void onRefreshComplete() {
		stopRefresh();
	}
}
