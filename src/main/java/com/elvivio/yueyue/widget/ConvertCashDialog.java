/*
 * Dialog that shows one of two icon-and-text pairs, depending on whether the amount passed in
 * reaches 100; the choice is made once, in the constructor.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;

/**
 * Shows whether the given amount can be converted to cash.
 */
public class ConvertCashDialog extends Dialog {

	private Context mContext;
	private BaseApplication mApplication;
	private double mMoney = 0;
	private TextView mTvText;
	private ImageView mIvImage;

	/**
	 * setContentView must run before the view lookups, and init needs the fields those lookups
	 * fill, so these calls stay in this order.
	 */
	public ConvertCashDialog(Context context, BaseApplication application, double money) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_convert_cash);
		this.mContext = context;
		this.mApplication = application;
		this.mMoney = money;
		findViewById();
		initEvent();
		init();
	}

	private void findViewById() {
		mTvText = (TextView) findViewById(R.id.tv_text);
		mIvImage = (ImageView) findViewById(R.id.iv_image);
	}

	private void initEvent() {

	}

	private void init() {
		// The limit is inclusive: 100 shows the can-convert pair, while 99.99 shows the cannot
		// pair.
		if (mMoney >= 100) {
			mIvImage.setBackgroundResource(R.drawable.ic_convert_cash_can);
			mTvText.setText(mContext.getResources().getString(R.string.convert_cash_can));
		} else {
			mIvImage.setBackgroundResource(R.drawable.ic_convert_cash_cannot);
			mTvText.setText(mContext.getResources().getString(R.string.convert_cash_cannot));
		}
	}

}
