/*
 * Shows a reward dialog with two optional text lines, a close icon and a confirm button. The
 * constructor sets the layout, then finds the views, attaches click handlers and fills the texts,
 * in that order. Both buttons only dismiss it.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.R;

public class RewardDialog extends Dialog implements View.OnClickListener {
	private String mGoldDes;
	private String mDes;
	
	private ImageView mIbClose;
	private TextView mTvGoldDes;
	private TextView mTvSure;
	private TextView mTvDes;
	
	public RewardDialog(Context context, String goldDes, String des) {
		super(context, R.style.MyDialog);
		this.mGoldDes = goldDes;
		this.mDes = des;
		// The content view has to be set before initView, since findViewById searches this layout.
		setContentView(R.layout.dialog_reward);
		initView();
		initEvent();
		init();
	}
	
	private void initView() {
		mIbClose = (ImageView) findViewById(R.id.iv_close);
		mTvGoldDes = (TextView) findViewById(R.id.tv_goldDes);
		mTvSure = (TextView) findViewById(R.id.tv_sure);
		mTvDes = (TextView) findViewById(R.id.tv_des);
	}
	
	private void initEvent() {
		mIbClose.setOnClickListener(this);
		mTvSure.setOnClickListener(this);
	}
	
	private void init() {
		// TextUtils.isEmpty treats null and "" alike, so either one hides its line instead of
		// showing blank text.
		if(TextUtils.isEmpty(mGoldDes)) {
			mTvGoldDes.setVisibility(View.GONE);
		} else {
			mTvGoldDes.setVisibility(View.VISIBLE);
			mTvGoldDes.setText(mGoldDes);
		}
		
		if(TextUtils.isEmpty(mDes)) {
			mTvDes.setVisibility(View.GONE);
		} else {
			mTvDes.setVisibility(View.VISIBLE);
			mTvDes.setText(mDes);
		}
	}

	@Override
	public void onClick(View v) {
		// Both the close icon and the confirm button just dismiss; no result is reported to the
		// caller.
		switch (v.getId()) {
		case R.id.iv_close:
			this.dismiss();
			break;
		case R.id.tv_sure:
			this.dismiss();
			break;
		}
	}
	
	
}
