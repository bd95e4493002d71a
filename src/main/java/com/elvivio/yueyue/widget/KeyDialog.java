/*
 * Shows a dialog with one image chosen by the type passed in. It closes when either the image or
 * the confirm text is tapped.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;

public class KeyDialog extends Dialog implements View.OnClickListener {
	private ImageView mIbKey;
	private TextView mTvSure;
	public interface OnclickListener {
		public void onClick();
	}
	private int mKey;

	private OnclickListener mOnclickListener;

	public KeyDialog(Context context, int type) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_key);
		// Must be stored before init, which reads it to choose the image.
		mKey = type;
		initView();
		initEvent();
		init();
	}

	private void initView() {
		mIbKey = (ImageView) findViewById(R.id.iv_key);
		mTvSure = (TextView) findViewById(R.id.tv_sure);
	}

	private void initEvent() {
		mIbKey.setOnClickListener(this);
		mTvSure.setOnClickListener(this);
	}
	
	private void init(){
		// Type 20 loads one drawable through the shared image loader, and every other type loads
		// the other.
		if(20 == mKey){
			BaseApplication.imageLoader.displayImage("drawable://2130838153", mIbKey, BaseApplication.options);
		}else{
			BaseApplication.imageLoader.displayImage("drawable://2130838154", mIbKey, BaseApplication.options);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_key:
			dismiss();
			break;
		case R.id.tv_sure:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setOnclickListener(OnclickListener l) {
		mOnclickListener = l;
	}

}
