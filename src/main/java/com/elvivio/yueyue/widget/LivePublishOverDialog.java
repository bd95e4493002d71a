/*
 * A full-window popup with a transparent background that shows settlement figures from a
 * LiveSettleInfo. The constructor inflates the layout and looks up the views, but init leaves them
 * untouched, so setData must be called afterwards to fill in the numbers. The confirm text
 * dismisses the popup and finishes the hosting LivePublishActivity.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePublishActivity;
import com.elvivio.yueyue.entity.LiveSettleInfo;

public class LivePublishOverDialog extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	
	private ViewGroup mViewGroup;
	private LiveSettleInfo mData;
	
	private TextView mTvSure;
	private TextView mTvTime;
	private TextView mTvCostNum;
	private TextView mTvGiftCredit;
	private TextView mTvEarn;
	private TextView mTvfollowNum;
	
	public LivePublishOverDialog(Context context, BaseApplication application) {
		super(context);
		mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_live_publish_over, null);
		setContentView(mViewGroup);
		// Match-parent on both axes makes the popup cover the whole window.
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // Transparent, so only the inflated layout is visible.
        setBackgroundDrawable(dw);
        setTouchable(true);
		mContext = context;
		findViewById();
		initEvent();
		init();
	}
	

	private void findViewById() {
		mTvTime = (TextView)mViewGroup.findViewById(R.id.tv_live_time);
		mTvCostNum = (TextView)mViewGroup.findViewById(R.id.tv_cost_num);
		mTvGiftCredit = (TextView)mViewGroup.findViewById(R.id.tv_gift_credit);
		mTvEarn = (TextView)mViewGroup.findViewById(R.id.tv_earn_num);
		mTvSure = (TextView)mViewGroup.findViewById(R.id.tv_sure);
		mTvfollowNum = (TextView)mViewGroup.findViewById(R.id.tv_follow_num);
	}
	
	private void initEvent() {
		mTvSure.setOnClickListener(this);
	}
	
	private void init() {
		
	}
	
	/**
	 * Each count is shown as plain text, and the minute count is followed by the R.string.min
	 * suffix; a null info throws here.
	 */
	public void setData(LiveSettleInfo info) {
		mTvCostNum.setText(info.getUsers()+"");
		mTvfollowNum.setText(info.getFollows()+"");
		mTvGiftCredit.setText(info.getCredits()+"");
		mTvEarn.setText(info.getRmb()+"");
		mTvTime.setText(info.getMinute()+mContext.getResources().getString(R.string.min));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// Only a LivePublishActivity host dismisses the popup and finishes the activity; with
			// any other context the tap does nothing and the popup stays open.
			if (mContext instanceof LivePublishActivity) {
				dismiss();
				((LivePublishActivity)mContext).finish();
			}
			break;
		default:
			break;
		}
	}
}
