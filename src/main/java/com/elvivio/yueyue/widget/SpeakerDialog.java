/*
 * A modal dialog with a text field, a send button and a close image. The constructor inflates the
 * layout, binds the views and then makes this dialog their click handler. Send passes the entered
 * text to the callback registered with setOnClickListener and closes the dialog, while close only
 * dismisses it.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvivio.yueyue.R;

public class SpeakerDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private Button mBtSend;
	private EditText mEdtText;
	private ImageView mIvClose;

	private OnClickListener mOnClickListener;

	public interface OnClickListener {
		public void onClick(String text);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	public SpeakerDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_speaker_box);
		mContext = context;
		// Views must be bound before initEvent attaches listeners to them.
		findViewById();
		initEvent();
		init();
	}

	private void findViewById() {
		mIvClose = (ImageView) findViewById(R.id.iv_close);
		mEdtText = (EditText) findViewById(R.id.edt_text);
		mBtSend = (Button) findViewById(R.id.bt_send);
	}

	private void initEvent() {
		mIvClose.setOnClickListener(this);
		mBtSend.setOnClickListener(this);
	}

	private void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			this.dismiss();
			break;
		case R.id.bt_send:
			// An empty field leaves the dialog open and calls nothing. For non-empty text the
			// dialog closes first and the listener is then called, so it must have been set
			// beforehand.
			if (!TextUtils.isEmpty(mEdtText.getText().toString())) {
				this.dismiss();
				mOnClickListener.onClick(mEdtText.getText().toString());
			}
			break;
		default:
			break;
		}
	}
}
