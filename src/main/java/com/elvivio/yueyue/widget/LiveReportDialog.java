/*
 * Shows a full-screen popup where the viewer of a live stream types a report and hands it to the
 * hosting LivePlayerActivity. The constructor fills the window with the inflated layout and then
 * runs findViewById, initEvent and init in that order, because each later step uses the views the
 * first one looks up. A text watcher switches the report button between a selected and a normal
 * look while the user types. Both buttons act only when the context is a LivePlayerActivity;
 * otherwise a click does nothing.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;

public class LiveReportDialog extends PopupWindow implements
		View.OnClickListener {

	private ViewGroup mViewGroup;
	private Context mContext;
	private BaseApplication mApplication;

	private TextView mTvExit,mTvReport;
	private EditText mEdText;

	@SuppressWarnings("deprecation")
	public LiveReportDialog(Context context ,BaseApplication application) {
		super(context);
		mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.dialog_live_report, null);
		setContentView(mViewGroup);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		// The popup has to be focusable, or the EditText inside it cannot take keyboard input.
		setFocusable(true);
		setTouchable(true);

		mContext = context;
		mApplication = application;

		findViewById();
		initEvent();
		init();
	}

	private void findViewById() {
		mTvExit = (TextView)mViewGroup.findViewById(R.id.tv_report_exit);
		mTvReport = (TextView)mViewGroup.findViewById(R.id.tv_report);
		mEdText = (EditText)mViewGroup.findViewById(R.id.ed_report_text);
		mEdText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This tests the untrimmed length, but onClick trims the text. So "  " (length 2)
				// gives the button its selected look, yet tapping report does nothing.
				if(s.toString().length()>0){
					mTvReport.setBackgroundResource(R.drawable.shape_rectangle_live_report_select);
					mTvReport.setTextColor(mContext.getResources().getColor(R.color.black));
				}else{
					mTvReport.setBackgroundResource(R.drawable.shape_rectangle_live_report_normal);
					mTvReport.setTextColor(mContext.getResources().getColor(R.color.bg_black_77));
				}
			}
			
		});
	}

	private void initEvent() {
		mTvExit.setOnClickListener(this);
		mTvReport.setOnClickListener(this);
	}

	private void init() {
		mEdText.setFocusable(true);
		mEdText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state rather than only showing it, so the keyboard
		// opens only if it was closed. It is closed again through hideKeyboard on the host
		// activity, not by dismissing the popup.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_report_exit:
			if(mContext instanceof LivePlayerActivity){
				((LivePlayerActivity)mContext).hideKeyboard();
				dismiss();
			}
			break;
		case R.id.tv_report:
			String text = mEdText.getText().toString().trim();
			if(mContext instanceof LivePlayerActivity){
				if(!TextUtils.isEmpty(text)){
					((LivePlayerActivity)mContext).hideKeyboard();
					// The keyboard is hidden and the popup dismissed before the text reaches
					// addReport, so the report is only handed over once the dialog is gone.
					dismiss();
					((LivePlayerActivity)mContext).addReport(text);
				}
			}
			break;

		default:
			break;
		}
	}

}
