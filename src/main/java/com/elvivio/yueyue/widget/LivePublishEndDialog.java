/*
 * Shows a two-button prompt with the text given at construction. The negative button closes the
 * prompt and, when the host is LivePublishActivity, calls its delPublish; the positive button only
 * closes the prompt.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePublishActivity;

public class LivePublishEndDialog extends Dialog implements View.OnClickListener {

	private Button mBtNeg;
	private Button mBtPos;
	private TextView mTvText;
	
	private Context mContext;
	private String mText;
	
	public LivePublishEndDialog(Context context, String text) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_live_publish_end);
		mContext = context;
		mText = text;
		findViewById();
		initEvent();
		init();
	}

	private void findViewById() {
		mBtNeg = (Button)findViewById(R.id.btn_neg);
		mBtPos = (Button)findViewById(R.id.btn_pos);
		mTvText = (TextView)findViewById(R.id.tv_text);
	}
	
	private void initEvent() {
		mBtNeg.setOnClickListener(this);
		mBtPos.setOnClickListener(this);
	}
	
	private void init() {
		mTvText.setText(mText);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_neg:
			// Closing comes before delPublish; with any other host, the negative button just
			// closes the dialog.
			dismiss();
			if (mContext instanceof LivePublishActivity) {
				((LivePublishActivity)mContext).delPublish();
			}
			break;
		case R.id.btn_pos:
			dismiss();
			break;
		default:
			break;
		}
	}
}
