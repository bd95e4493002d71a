package com.elvivio.yueyue.widget.pullrefreshlayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.elvivio.yueyue.R;

public class RefreshLoadLayout extends SwipeRefreshLayout {

    private View mFooterview;
    private OnLoadListener mOnLoadListener;

    public RefreshLoadLayout(Context context) {
        this(context, null);
    }

    /**
     * The footer is inflated with no parent and appended as an extra child after the refresh
     * layout's own setup.
     */
    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        // With a null root, XML layout params of the footer root are not applied.
        mFooterview = inflater.inflate(R.layout.swipe_refresh_footer, null,
                false);

        addView(mFooterview);
    }

    public interface OnLoadListener {
        void onLoad();
    }

}
