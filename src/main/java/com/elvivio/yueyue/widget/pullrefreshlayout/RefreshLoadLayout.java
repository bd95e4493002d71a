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
     * The footer is inflated with no parent and appended as an extra child at the first layout,
     * after the content, so the content stays the refresh target.
     */
    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        // With a null root, XML layout params of the footer root are not applied.
        mFooterview = inflater.inflate(R.layout.swipe_refresh_footer, null,
                false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mFooterview.getParent() == null) {
            addView(mFooterview);
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }

}
