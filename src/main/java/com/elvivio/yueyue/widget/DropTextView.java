/*
 * Turns a text view into a drop-down trigger: tapping it shows or hides a full-screen PopupWindow,
 * and the host supplies the content through SetFrameLayoutView. In the default mode the popup
 * drops below this text view. While it is open, the right-hand icon and the text color switch to a
 * checked look, and a tap on the popup's outer layout plays a scale-out animation before the popup
 * closes. Mode 1, set with setDropMode, anchors the popup to another view, lets outside touches
 * close it and leaves the text styling alone. In the default mode onDismiss restores the normal
 * styling however the popup was closed.
 */
package com.elvivio.yueyue.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.yueyue.R;

/**
 * 下啦选项的TextView
 */
@SuppressLint("InflateParams")
public class DropTextView extends TextView implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    private PopupWindow mPopupWindow;
    private ViewGroup mViewGroup;
    private LinearLayout mLinearLayout;
    private OnDropClickListener mListener;
    private Context mContext;
    /**
     * The value 1 selects the anchored-view mode. Any other value, including the initial 0, gives
     * the default behaviour.
     */
    private int mMode = 0;
    private FrameLayout mFrameLayout;
    /**
     * Anchor for mode 1. While it is null, the popup is never shown in that mode.
     */
    private View mView = null;

    public DropTextView(Context context) {
        super(context);
        init(context);
    }

    public DropTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void SetDropClickListener(OnDropClickListener Listener) {
        mListener = Listener;
    }

    /**
     * 初始化这个view
     * 
     * @param context
     */
    private void init(Context context) {
        mContext = context;
        setOnClickListener(this);
        setFocusable(true);

        // Inflated without a parent because it becomes the popup's root view. Clicks on
        // linearlayout close the popup, and framelayout holds the host's content.
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.popupwindow_droptext, null);
        mLinearLayout = (LinearLayout) mViewGroup
                .findViewById(R.id.linearlayout);
        mLinearLayout.setOnClickListener(this);
        mFrameLayout = (FrameLayout) mViewGroup
                .findViewById(R.id.framelayout);

        mPopupWindow = new PopupWindow(mViewGroup,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Color 0 is fully transparent, so the popup gets a background drawable that draws
        // nothing.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(this);
    }

    /**
     * Stores the mode and the anchor. Only mode 1 turns on outside-touch dismissal, and setting
     * another mode later does not turn it off.
     */
    public void setDropMode(int mode, View view) {
        mMode = mode;
        mView = view;
        if (mode == 1) {
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
        }
    }

    public void SetFrameLayoutView(View v) {
        mFrameLayout.addView(v);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        if (mMode == 1) {
            // A tap on this text view toggles the popup. The listener hears about every such tap,
            // whether the popup opened or closed.
            if (v == this) {
                if (mPopupWindow.isShowing() && mPopupWindow != null) {
                    mPopupWindow.dismiss();
                } else {
                    if (mView != null) {
                        mPopupWindow.showAsDropDown(mView);
                    }
                }
                if (mListener != null) {
                    mListener.OnClick(v);
                }
            }
            // In mode 1, a tap on the popup's outer layout closes the popup at once, with no
            // animation.
            if (v.getId() == R.id.linearlayout) {
                mPopupWindow.dismiss();
            }
        } else {
            if (v == this) {
                if (mPopupWindow.isShowing() && mPopupWindow != null) {
                    mPopupWindow.dismiss();
                } else {
                    // The bounds are set explicitly because setCompoundDrawables draws nothing for
                    // a drawable with empty bounds, unlike the WithIntrinsicBounds variant.
                    Drawable checked = mContext.getResources().getDrawable(
                            R.drawable.ic_droptext_check);
                    checked.setBounds(0, 0, checked.getMinimumWidth(),
                            checked.getMinimumHeight());
                    setCompoundDrawables(null, null, checked, null);
                    setTextColor(mContext.getResources().getColor(
                            R.color.action_bar_red));
                    mPopupWindow.showAsDropDown(this);
                }
                if (mListener != null) {
                    mListener.OnClick(v);
                }
            }
            if (v.getId() == R.id.linearlayout) {
                // The popup is dismissed once the scale-out animation has finished.
                Animation scaleOut = AnimationUtils.loadAnimation(
                        mContext, R.anim.scale_out);
                scaleOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mFrameLayout.startAnimation(scaleOut);
            }
        }
    }

    /**
     * Lets the host close the popup from outside. The dismiss callback still runs, so the
     * default-mode styling is reset too.
     */
    public void PopupDisMiss() {
        if (mPopupWindow.isShowing() && mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (mMode != 1) {
            Drawable checked = mContext.getResources().getDrawable(
                    R.drawable.ic_droptext_normal);
            checked.setBounds(0, 0, checked.getMinimumWidth(),
                    checked.getMinimumHeight());
            setCompoundDrawables(null, null, checked, null);
            setTextColor(mContext.getResources().getColor(
                    R.color.drop_text_normal_color));
        }
    }

    public interface OnDropClickListener {
        void OnClick(View v);
    }

    /**
     * The argument goes to setBackgroundResource, so it must be a resource id, not a raw color
     * value.
     */
    public void setFrameBackground(int color) {
        mFrameLayout.setBackgroundResource(color);
    }
}
