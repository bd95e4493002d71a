/*
 * Full-screen transparent popup with two buttons that act on a hosting LivePlayerActivity. Both do
 * nothing unless the popup was created with such a context. Follow dismisses the popup and calls
 * addFollow for the current player uid. Exit marks the popup as dismissible, returns that uid with
 * result code 1 and finishes the activity.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;

public class LiveEndDialog extends PopupWindow implements View.OnClickListener {
	private ViewGroup mViewGroup;
	private Button mBtLike;
	private Button mBtExit;
	private Context mContext;
	/**
	 * Set true only by the exit button and read through getDismissble.
	 */
	private boolean mDismissble = false;
	private BaseApplication mApplication;

	public LiveEndDialog(Context context, BaseApplication application) {
		super(context);
		mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_live_end, null);
		setContentView(mViewGroup);
		setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// 设置背景透明
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Focusable, so touches and keys go to the popup instead of the window behind it.
		setFocusable(true);
		setTouchable(true);
		mContext = context;
		mApplication = application;
		findViewById();
		initEvent();
		init();

	}

	private void findViewById() {
		mBtLike = (Button) mViewGroup.findViewById(R.id.bt_like);
		mBtExit = (Button) mViewGroup.findViewById(R.id.bt_exit);
	}

	private void initEvent() {
		mBtLike.setOnClickListener(this);
		mBtExit.setOnClickListener(this);
	}

	private void init() {
		
	}

	public boolean getDismissble() {
		return mDismissble;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_like:

			if(mContext instanceof LivePlayerActivity){
				// The popup is dismissed before the follow call, so it is gone whatever addFollow
				// does.
				this.dismiss();
				((LivePlayerActivity) mContext).addFollow(5, ((LivePlayerActivity) mContext).getPlayerUid());
			}
			break;
		case R.id.bt_exit:

			if (mContext instanceof LivePlayerActivity) {
				mDismissble = true;
				Intent intent = new Intent();  
				// The activity's caller receives the player uid under "live_uid" with result code
				// 1.
				intent.putExtra("live_uid", ((LivePlayerActivity) mContext).getPlayerUid());
		        ((LivePlayerActivity) mContext).setResult(1, intent);  
				((LivePlayerActivity) mContext).finish();
			}
			break;

		default:
			break;
		}

	}
	

}
