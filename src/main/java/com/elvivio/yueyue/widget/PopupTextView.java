/*
 * Opens a full-screen popup holding a DropAddRelative layout when this text view is clicked, and
 * starts that layout's animation. A second click while the popup is showing dismisses it. The
 * layout's dismiss callback closes both the layout and the popup only when its IsStart() reports
 * false.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class PopupTextView extends TextView implements View.OnClickListener {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private LinearLayout mLinearLayout;
	private FrameLayout mFrameLayout;
	private DropAddRelative mDropAddLayout;

	public PopupTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public PopupTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public PopupTextView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		mDropAddLayout = new DropAddRelative(mContext);
		mDropAddLayout
				.setOnDismissListener(new DropAddRelative.onDismissListener() {

					@Override
					public void onDismiss() {
						// A dismiss request from the layout is ignored while IsStart() returns
						// true, so the popup stays open until it returns false.
						if (mPopupWindow.isShowing() && mPopupWindow != null) {
							if(!mDropAddLayout.IsStart()){
								mDropAddLayout.disMiss();
								mPopupWindow.dismiss();
							}
						}
					}
				});
		mPopupWindow = new PopupWindow(mDropAddLayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			if(mPopupWindow.isShowing() && mPopupWindow != null){
				mPopupWindow.dismiss();
			} else {
				// Before the popup is shown, an analytics event named "active_add" is recorded
				// through MobclickAgent.
				MobclickAgent.onEvent(mContext, "active_add");
				mPopupWindow.showAtLocation(PopupTextView.this, Gravity.NO_GRAVITY, 0,
						0);
				mDropAddLayout.startAnim();
			}
		}
	}

}
