/*
 * Adds a tappable footer to a SwipeRefreshLayout and reports taps on it as "load more" requests
 * through OnLoadListener. The footer is inflated in the constructor and attached as a child during
 * the first layout pass. The isLoading flag lets only one onLoad call through until the host calls
 * stopLoad. If stopLoad is never called, later taps on the footer are ignored.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.elvivio.yueyue.R;

public class LoadableRecyclerView extends SwipeRefreshLayout {

    private RecyclerView mRecyclerView;

    private boolean mLoadable = false;
    private boolean isLoading = false;

    private View mFooterView;

    public LoadableRecyclerView(Context context) {
        this(context, null);
    }

    public LoadableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.swipe_refresh_footer, null, false);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The parent check keeps the footer from being added again on every later layout pass.
        if (mFooterView != null && mFooterView.getParent() == null) {
            addView(mFooterView);
        }
    }

    public void onScrolled(int dx, int dy) {
    }

    public void stopLoad() {
        isLoading = false;
    }

    private void loadData() {
        if (!isLoading) {
            // The flag is set even when no listener is registered. A tap made before
            // setOnLoadListener still blocks later loads until stopLoad is called.
            isLoading = true;

            if (mOnLoadListener != null) {
                mOnLoadListener.onLoad();
            }
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    private OnLoadListener mOnLoadListener;

    public interface OnLoadListener {
        void onLoad();
    }
}
