/*
 * Offers the broadcaster two settings in a dialog: switching the camera and toggling the flash.
 * The context must be a LivePublishActivity, because init and onClick both cast it. init picks the
 * flash icon from mIsFlsOn. The camera entry dismisses the dialog before it calls the activity.
 * The flash entry leaves the dialog open, and setLight lets the icon be replaced from outside.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePublishActivity;

public class LiveSetDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	
	private LinearLayout mLlTranslate,mLlLight;
	private ImageView mIvLight;
	public LiveSetDialog(Context context) {
		super(context, R.style.transparent_dialog);
		setContentView(R.layout.dialog_live_set);
		mContext = context;
		findViewById();
		initEvent();
		init();
	}
	private void findViewById() {
		mLlTranslate = (LinearLayout)findViewById(R.id.ll_translate);
		mLlLight = (LinearLayout)findViewById(R.id.ll_light);
		mIvLight = (ImageView)findViewById(R.id.iv_light);
	}
	private void initEvent() {
		mLlTranslate.setOnClickListener(this);
		mLlLight.setOnClickListener(this);
	}
	private void init() {
		if(((LivePublishActivity)mContext).mIsFlsOn){
			mIvLight.setImageResource(R.drawable.ic_live_light_open);
		}else{
			mIvLight.setImageResource(R.drawable.ic_live_light_close);
		}
	}
	
	/**
	 * res is a drawable resource id, such as ic_live_light_open or ic_live_light_close.
	 */
	public void setLight(int res){
		mIvLight.setImageResource(res);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_translate:
			dismiss();
			((LivePublishActivity)mContext).camearTranslate();
			break;
		case R.id.ll_light:
			((LivePublishActivity)mContext).lightTranslate();
			break;

		default:
			break;
		}
	}

}
