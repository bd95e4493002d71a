/*
 * Shows a sign-in reward dialog for a gold amount, with a close icon and a confirm button. The
 * constructor sets the layout, then finds views, wires clicks and fills the text. Confirming
 * passes the amount to the listener from setOnClickListener and then dismisses.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.R;

public class SigninDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private int mGold;
	private String mDetail;
	
	private ImageView mIbClose;
	private TextView mTvGoldDes;
	private TextView mTvSure;
	
	/**
	 * Separate from View.OnClickListener: it receives the gold amount when the confirm button is
	 * pressed.
	 */
	public interface OnClickListener{
		public void onClick(int gold);
	};
	
	private OnClickListener mOnClickListener;
	
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}
	
	public SigninDialog(Context context, int gold) {
		super(context, R.style.MyDialog);
		mContext = context;
		mGold = gold;
		setContentView(R.layout.dialog_signin);
		initView();
		initEvent();
		init();
	}
	
	private void initView() {
		mIbClose = (ImageView) findViewById(R.id.iv_close);
		mTvGoldDes = (TextView) findViewById(R.id.tv_goldDes);
		mTvSure = (TextView) findViewById(R.id.tv_sure);
	}
	
	private void initEvent() {
		mIbClose.setOnClickListener(this);
		mTvSure.setOnClickListener(this);
	}
	
	private void init() {
		// A zero amount hides the reward line; any other amount is shown inside the congratulation
		// message.
		if(mGold == 0) {
			mTvGoldDes.setVisibility(View.GONE);
		} else {
			mTvGoldDes.setVisibility(View.VISIBLE);
			mTvGoldDes.setText("恭喜您获得奖励"+mGold+"金币");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			this.dismiss();
			break;
		case R.id.tv_sure:
			// The listener is invoked without a check, so it has to be set before the user can
			// confirm; closing through the icon never calls it.
			mOnClickListener.onClick(mGold);
			this.dismiss();
			break;
		}
	}
	
	
}
