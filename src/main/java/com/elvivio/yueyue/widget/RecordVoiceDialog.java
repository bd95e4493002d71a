/*
 * Runs one recording session at a time: startRecord opens an AudioRecorderUtils on a new temp file
 * and schedules mTick every second, which updates the seconds shown and ends the take at
 * MAX_SECONDS. finishRecord and the cancel path both go through stopRecorder, which stops the tick
 * and the recorder; only finishRecord keeps the length and path and calls back to the activity.
 * mIsRecording is their shared state and keeps a take from being stopped twice.
 */
package com.elvivio.yueyue.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivio.yueyue.activity.ActiveAddActivity;
import com.elvivio.yueyue.activity.ActiveNewActivity;
import com.elvivio.yueyue.activity.EventInfoActivity;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.utils.AudioRecorderUtils;

import java.io.IOException;

/**
 * Voice recorder for the meetup and event forms. The button starts recording and stops it (it
 * also stops at 60 s); then the dialog closes and hands the recording to its screen
 * (dealUploadVoice, or upload_voice on the event screen), which reads getVoiceLen and
 * getmVoicePath. Cancel drops a running recording.
 */
public class RecordVoiceDialog extends Dialog implements View.OnClickListener {
	private static final int MAX_SECONDS = 60;

	private Activity mActivity;
	private TextView mTvTime;
	private Button mBtnRecord, mBtnCancel;
	private AudioRecorderUtils mAudioRecorder;
	private boolean mIsRecording;
	private long mStartTime;
	private int mVoiceLen;
	private String mVoicePath;
	/**
	 * Created on the thread that builds the dialog, so mTick runs on that thread and can update
	 * the views.
	 */
	private Handler mHandler = new Handler();

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// Elapsed time is measured from mStartTime rather than counted, so a late tick still
			// shows the true seconds.
			int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
			mTvTime.setText(seconds + "''");
			if (seconds >= MAX_SECONDS) {
				finishRecord();
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public RecordVoiceDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the back key leaves it open and a session ends only through the
		// buttons or the time limit.
		setCancelable(false);
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, pad, pad, pad);
		mTvTime = new TextView(activity);
		mTvTime.setTextSize(24);
		mTvTime.setTextColor(Color.BLACK);
		mBtnRecord = new Button(activity);
		mBtnCancel = new Button(activity);
		mBtnCancel.setText("取消");
		mBtnRecord.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		layout.addView(mTvTime, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(mBtnRecord, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(mBtnCancel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setContentView(layout);
	}

	public void showVoiceDialog() {
		// Resets the label and button so a reused dialog starts fresh; the previous length and
		// path remain until the next finished take.
		mTvTime.setText("0''");
		mBtnRecord.setText("开始录音");
		show();
	}

	public int getVoiceLen() {
		return mVoiceLen;
	}

	public String getmVoicePath() {
		return mVoicePath;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnRecord) {
			if (mIsRecording) {
				finishRecord();
			} else {
				startRecord();
			}
		} else if (v == mBtnCancel) {
			stopRecorder();
			dismiss();
		}
	}

	private void startRecord() {
		mAudioRecorder = new AudioRecorderUtils();
		// The file name is the current time in ms followed by three random digits, e.g. 1234567
		// and 042 give 1234567042.
		mAudioRecorder.setVoicePath(AppPath.getTmpPath(), System.currentTimeMillis()
				+ com.elvivio.yueyue.utils.TextUtils.getRandomNumStr(3));
		try {
			mAudioRecorder.start();
		} catch (IOException e) {
			// On a failed start the state stays not recording and no tick is scheduled, so the
			// button still offers to start.
			e.printStackTrace();
			Toast.makeText(mActivity, "录音失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mIsRecording = true;
		mStartTime = System.currentTimeMillis();
		mBtnRecord.setText("结束录音");
		// The first tick comes one second in, matching the 0'' the label already shows.
		mHandler.postDelayed(mTick, 1000);
	}

	private boolean stopRecorder() {
		// The tick is removed even when idle, so no pending tick can fire after cancel.
		mHandler.removeCallbacks(mTick);
		if (!mIsRecording) {
			// false tells finishRecord there is no take to keep.
			return false;
		}
		mIsRecording = false;
		try {
			mAudioRecorder.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/** A recording counts at least one second. */
	private void finishRecord() {
		if (!stopRecorder()) {
			return;
		}
		// Whole seconds rounded down, with at least 1: 0.4 s counts as 1 and 5.9 s as 5.
		mVoiceLen = Math.max(1, (int) ((System.currentTimeMillis() - mStartTime) / 1000));
		mVoicePath = mAudioRecorder.getVoicePath();
		// Dismissed before the callback; only these three activity types are called back, while
		// any other host can still read the getters.
		dismiss();
		if (mActivity instanceof ActiveAddActivity) {
			((ActiveAddActivity) mActivity).dealUploadVoice();
		} else if (mActivity instanceof ActiveNewActivity) {
			((ActiveNewActivity) mActivity).dealUploadVoice();
		} else if (mActivity instanceof EventInfoActivity) {
			((EventInfoActivity) mActivity).upload_voice();
		}
	}
}
