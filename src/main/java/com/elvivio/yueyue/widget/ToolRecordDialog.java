/*
 * Dialog that records a voice clip of up to 60 seconds, lets the user play it back, and hands the
 * file to the hosting ChatActivity. A single RecordStatus value drives the whole flow: onClick and
 * the handler change it, and initStatus redraws the views from it. Background ticker threads step
 * the record or play time every 100 ms and post messages to recordHandler, so the views are
 * updated on the handler's thread rather than the ticker's. When recording ends, recordComplete
 * stops the recorder and caches the file path and its Base64 text, which the confirm button passes
 * to the activity.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.common.Base64Helper;
import com.elvivio.yueyue.common.FileHelper;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.AudioRecorderUtils;

import java.io.IOException;

public class ToolRecordDialog extends Dialog implements View.OnClickListener {

	private ToolRecordView mVRecord;
	private ImageButton mIbClose;
	private TextView mTvMainOperate;
	private FrameLayout mFlRecord;
	private LinearLayout mLlOperate;
	private TextView mTvSecond;
	private LinearLayout mLlRecordSuccess;
	private LinearLayout mLlReRecord;
	private ImageView mIvLeftVolume, mIvRightVolume;

	/**
	 * File name of the current take: a millisecond timestamp plus three random digits, set anew by
	 * each startRecord.
	 */
	private String RECORD_FILENAME;
	/**
	 * Current step of the flow; every click branch and handler message reads or changes it before
	 * initStatus redraws.
	 */
	private RecordStatus mRecordStatus = RecordStatus.INIT;
	/**
	 * Seconds recorded so far, raised by 0.1 on each 100 ms tick of the record thread and read on
	 * the UI side.
	 */
	private float recodeTime = 0.0f;
	private float playTime = 0.0f;
	/**
	 * Latest recorder amplitude, mapped to volume icons by setVoiceValueState.
	 */
	private double voiceValue = 0.0;
	/**
	 * True while a MediaPlayer is started, including while paused; playRecord uses it to choose
	 * between building a new player and resuming.
	 */
	private boolean isPlay;
	private int mPlayVolume;

	private MessageInfo mMsg;
	private Context mContext;
	
	/**
	 * Set to end the record ticker loop, either by the loop itself or by the close button.
	 */
	private boolean mIsFinishRecord = false;
	private boolean mIsFinishPlay = false;
	private MediaPlayer mMediaPlayer;
	private String mVoicePath;
	/**
	 * Base64 text of the recorded file; the confirm button refuses to proceed while it is empty.
	 */
	private String mVoiceBase64;
	private boolean isPause;
	
	private Thread mRecordThread;
	private Thread mPlayThread;

	private AudioRecorderUtils mAudioRecorder;

	/**
	 * setCancelable(false) keeps the back key from dismissing, so closing always goes through
	 * ib_close, which stops the recorder and player. The layout must be set before initView looks
	 * up its views.
	 */
	public ToolRecordDialog(Context context, MessageInfo msg) {

		super(context, R.style.MyDialog);
		setCancelable(false);
		mMsg = msg;
		mContext = context;
		this.setContentView(R.layout.dialog_tool_record);
		initView();
		initEvent();
		init();
	}

	private void initView() {
		mVRecord = (ToolRecordView) findViewById(R.id.v_record);
		mIbClose = (ImageButton) findViewById(R.id.ib_close);
		mTvMainOperate = (TextView) findViewById(R.id.tv_mainOperate);
		mTvSecond = (TextView) findViewById(R.id.tv_second);
		mFlRecord = (FrameLayout) findViewById(R.id.fl_record);
		mLlOperate = (LinearLayout) findViewById(R.id.ll_operate);
		mLlRecordSuccess = (LinearLayout) findViewById(R.id.ll_recordComplete);
		mLlReRecord = (LinearLayout) findViewById(R.id.ll_reRecord);
		mIvLeftVolume = (ImageView) findViewById(R.id.iv_leftVolume);
		mIvRightVolume = (ImageView) findViewById(R.id.iv_rightVolume);
	}

	private void initEvent() {
		mIbClose.setOnClickListener(this);
		mTvMainOperate.setOnClickListener(this);
		mLlRecordSuccess.setOnClickListener(this);
		mLlReRecord.setOnClickListener(this);
	}

	private void init() {
		initStatus();
	}

	/**
	 * Message 0 means the 60 s limit was reached, message 1 is a record tick and message 2 is a
	 * play tick; every message ends in initStatus, so each tick refreshes the counter, ring and
	 * volume icons.
	 */
	public Handler recordHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				mRecordStatus = RecordStatus.END;
				((ChatActivity)mContext).showWarnToast("已到最大录音时间60s");
				recordComplete();
				break;
			case 1:
				// A tick can arrive after the user already stopped recording; without this check
				// the status would be switched back from END to a recording state.
				if (!isRecording())
					break;
				// The status switches to RECORDING_MORE_30 once 30 seconds are reached, which is
				// what enables the stop button.
				if (recodeTime < 30)
					mRecordStatus = RecordStatus.RECORDING_LESS_30;
				else
					mRecordStatus = RecordStatus.RECORDING_MORE_30;
				break;
			case 2://playThread
				break;

			default:
				break;
			}
			initStatus();

		}
	};
	
	/**
	 * Stop errors are only logged, and the file is still read and encoded afterwards.
	 */
	private void recordComplete(){
		try {
			mAudioRecorder.stop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mVoicePath = mAudioRecorder.getVoicePath();
		mVoiceBase64 = Base64Helper.encodeToString(
				FileHelper.readFile(mVoicePath), Base64.DEFAULT);
	}
	
	/**
	 * Attaches a Visualizer to the player's audio session with the largest capture size and half
	 * the maximum capture rate, asking for waveform data only.
	 */
	private void getPlayVolume() {
		Visualizer mVisualizer = new Visualizer(mMediaPlayer.getAudioSessionId());
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		mVisualizer
				.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
					// 捕获声波的监听
					public void onWaveFormDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) {
						float[] levels = new float[bytes.length * 4];

						mPlayVolume = (int) levels[0];
					}

					public void onFftDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) {
					}
				}, Visualizer.getMaxCaptureRate() / 2, true, false);

	}

	/**
	 * Packs the first four bytes big-endian into an int, e.g. {0x01, 0x02, 0x03, 0x04} gives
	 * 0x01020304; masking with 0xff keeps negative bytes from sign-extending.
	 */
	public static int byteToInt2(byte[] b) {
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 0; i < 4; i++) {
			res <<= 8;
			temp = b[i] & mask;
			res |= temp;
		}
		return res;

	}

	/**
	 * Adds 0.1 s to playTime every 100 ms and posts message 2; the loop ends when playback is
	 * paused or stopped, or when close sets mIsFinishPlay. An interrupt is caught inside the loop,
	 * so the flags are what end it.
	 */
	private Runnable playThread = new Runnable() {

		public void run() {

			LogGlobal.log("isPause" + isPause);
			LogGlobal.log("isPlay" + isPlay);
			LogGlobal.log("mIsFinishPlay" + mIsFinishPlay);
			while (!isPause && isPlay && !mIsFinishPlay) {
				try {
					playTime += 0.1;
					LogGlobal.log("mPlayVolume--------------" + mPlayVolume);
					recordHandler.sendEmptyMessage(2);
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Resets the time, then ticks every 100 ms while the status is a recording state and no stop
	 * flag is set.
	 */
	private Runnable recordThread = new Runnable() {
		public void run() {
			recodeTime = 0.0f;
			boolean isOutOfTime = false;
			while ((mRecordStatus.equals(RecordStatus.RECORDING_LESS_30) || mRecordStatus
					.equals(RecordStatus.RECORDING_MORE_30))
					&& !mIsFinishRecord
					&& !isOutOfTime) {
				// Posting message 0 once and setting isOutOfTime makes the limit handler run a
				// single time; at 0.1 s per tick this takes about 600 ticks.
				if (recodeTime >= 60) {
					isOutOfTime = true;
					recordHandler.sendEmptyMessage(0);
				}else{
					try {
						recodeTime += 0.1;
						voiceValue = mAudioRecorder.getAmplitude();
						recordHandler.sendEmptyMessage(1);
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Marks recording finished and drops the thread reference so close will not treat it
			// as running.
			mIsFinishRecord = true;
			mRecordThread = null;
		}

	};

	/**
	 * With no active player it builds one, prepares it synchronously, starts the play ticker and
	 * starts playback, and the completion listener calls stopPlay. With an active, paused player
	 * it just resumes it.
	 */
	private void playRecord() {
		if (!isPlay) {
			LogGlobal.log("playRecord.onClick");
			mMediaPlayer = new MediaPlayer();
			try {
				LogGlobal.log(mVoicePath);
				mMediaPlayer.setDataSource(mVoicePath);
				mMediaPlayer.prepare();

				// isPlay must be true before the ticker starts, because the ticker loop exits at
				// once while isPlay is false.
				isPlay = true;
				playTimethread();
				mMediaPlayer.start();
				LogGlobal.log("Mediaplayer start()");
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {

								if (isPlay) {
									stopPlay();
								}

							}
						});
			} catch (IllegalStateException e) {
				e.printStackTrace();
				releaseFailedPlayer();
			} catch (IOException e) {
				e.printStackTrace();
				releaseFailedPlayer();
			}
		} else {
			mMediaPlayer.start();
			LogGlobal.log("else");
		}
	}

	/**
	 * Releases the player only while it is playing, then always returns to END, stops the ticker
	 * and redraws; used by the completion listener and by the confirm button.
	 */
	private void stopPlay() {
		if (mMediaPlayer != null && isPlay) {
			isPlay = false;
			mMediaPlayer.stop();
			mMediaPlayer.release();
			LogGlobal.log("Mediaplayer release()");
		}
		mRecordStatus = RecordStatus.END;
		if(mPlayThread != null){
			mPlayThread.interrupt();
			mPlayThread = null;
		}
		initStatus();
	}
	
	/**
	 * Does not redraw; its caller onClick runs initStatus afterwards.
	 */
	private void releaseFailedPlayer() {
		isPlay = false;
		stopPlayThread();
		mMediaPlayer.release();
		mMediaPlayer = null;
		mRecordStatus = RecordStatus.END;
	}
	
	private void stopPlayThread(){
		if(mPlayThread != null){
			mPlayThread.interrupt();
			mPlayThread = null;
		}
	}
	
	/**
	 * Maps the status to labels, counter text, volume icons and whether the operate row is shown.
	 * The counter truncates, e.g. 12.7 s shows as 12''. Under 30 s the stop label is grayed and
	 * fl_record is not clickable.
	 */
	private void initStatus() {
		switch (mRecordStatus) {
		case INIT:
			mTvSecond.setText("0''");
			mTvMainOperate.setText("开始");
			initVoiceValueState();
			mLlOperate.setVisibility(View.GONE);
			mFlRecord.setClickable(true);
			break;
		case RECORDING_LESS_30:
			mVRecord.setSecond(recodeTime);
			mTvSecond.setText((int) recodeTime + "''");
			mTvMainOperate.setText("结束");
			mTvMainOperate.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			setVoiceValueState();
			mLlOperate.setVisibility(View.GONE);
			mFlRecord.setClickable(false);
			break;
		case RECORDING_MORE_30:
			mVRecord.setSecond(recodeTime);
			mTvSecond.setText((int) recodeTime + "''");
			mTvMainOperate.setText("结束");
			mTvMainOperate.setTextColor(mContext.getResources().getColor(
					R.color.white));
			setVoiceValueState();
			mLlOperate.setVisibility(View.GONE);
			mFlRecord.setClickable(true);
			break;
		case END:
			mTvSecond.setText((int) recodeTime + "''");
			mTvMainOperate.setText("收听");
			initVoiceValueState();
			mLlOperate.setVisibility(View.VISIBLE);
			mFlRecord.setClickable(true);
			break;
		case PLAYING:
			mVRecord.setSecond(playTime);
			mTvSecond.setText((int) playTime + "''");
			mTvMainOperate.setText("暂停");
			initVoiceValueState();
			mLlOperate.setVisibility(View.VISIBLE);
			mFlRecord.setClickable(true);
			break;
		case PAUSE:
			mVRecord.setSecond(playTime);
			mTvSecond.setText((int) playTime + "''");
			mTvMainOperate.setText("播放");
			initVoiceValueState();
			mLlOperate.setVisibility(View.VISIBLE);
			mFlRecord.setClickable(true);
			break;
		default:
			break;
		}
	}

	private void initVoiceValueState() {
		mIvLeftVolume.setImageResource(R.drawable.ic_volume_left_4);
		mIvRightVolume.setImageResource(R.drawable.ic_volume_rigth_4);
	}

	/**
	 * Example: an amplitude of 1500 picks level 2. Values of exactly 800, 2000 or 8000 match no
	 * branch and leave the icons as they were.
	 */
	private void setVoiceValueState() {
		if (voiceValue < 800) {
			mIvLeftVolume.setImageResource(R.drawable.ic_volume_left_1);
			mIvRightVolume.setImageResource(R.drawable.ic_volume_rigth_1);
		} else if (voiceValue > 800 && voiceValue < 2000) {
			mIvLeftVolume.setImageResource(R.drawable.ic_volume_left_2);
			mIvRightVolume.setImageResource(R.drawable.ic_volume_rigth_2);
		} else if (voiceValue > 2000 && voiceValue < 8000) {
			mIvLeftVolume.setImageResource(R.drawable.ic_volume_left_3);
			mIvRightVolume.setImageResource(R.drawable.ic_volume_rigth_3);
		} else if (voiceValue > 8000) {
			mIvLeftVolume.setImageResource(R.drawable.ic_volume_left_4);
			mIvRightVolume.setImageResource(R.drawable.ic_volume_rigth_4);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the thread fields and setting the finish flags lets both ticker loops end on
		// their next check before the recorder and player are stopped.
		case R.id.ib_close:
			if(mRecordThread != null){
				mIsFinishRecord = true;
				mRecordThread = null;
			}
			if(mPlayThread != null){
				mIsFinishPlay = true;
				mPlayThread = null;
			}
			if (mAudioRecorder != null && isRecording()) {
				try {
					mAudioRecorder.stop();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mAudioRecorder = null;
			}
			if (mMediaPlayer != null && isPlay) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			this.dismiss();
			break;
		// Advances the flow: END plays from zero, PLAYING pauses, PAUSE resumes, RECORDING_MORE_30
		// stops recording and INIT starts it. RECORDING_LESS_30 has no branch, so a take shorter
		// than 30 s cannot be stopped here.
		case R.id.tv_mainOperate:
			if (mRecordStatus.equals(RecordStatus.END)) {//播放
				mRecordStatus = RecordStatus.PLAYING;
				playTime = 0.0f;
				// Reset so playRecord builds a fresh player instead of resuming the old one.
				isPlay = false;
				isPause = false;
				playRecord();
			} else if (mRecordStatus.equals(RecordStatus.PLAYING)) {//暂停
				mRecordStatus = RecordStatus.PAUSE;
				isPause = true;
				mMediaPlayer.pause();
				stopPlayThread();
			} else if (mRecordStatus.equals(RecordStatus.PAUSE)) {//继续播放
				mRecordStatus = RecordStatus.PLAYING;
				isPause = false;
				playTimethread();
				playRecord();
			} else if (mRecordStatus.equals(RecordStatus.RECORDING_MORE_30)) {//录音超过30s停止录音
				mRecordStatus = RecordStatus.END;
				recordComplete();
			} else if (mRecordStatus.equals(RecordStatus.INIT)) {//开始录音
				startRecord();
			}
			initStatus();
			break;
		case R.id.ll_recordComplete:
			// Only a completed and encoded take can be sent.
			if(TextUtils.isEmpty(mVoiceBase64) || TextUtils.isEmpty(mVoicePath)){
				return;
			}
			// Playback is stopped before the recording is handed to the activity and the dialog
			// closes.
			stopPlay();
			((ChatActivity) mContext).mVoiceBase64 = mVoiceBase64;
			((ChatActivity) mContext).mVoicePath = mVoicePath; 
			((ChatActivity) mContext).agreeDealing(mMsg.getToolDealingId(), 24, mVoicePath);
			LogGlobal.log("mVoicePath=" + mVoicePath);
			this.dismiss();
			break;
		case R.id.ll_reRecord://重新录音
			// Only the path is cleared; the Base64 text of the old take stays until the next
			// recordComplete replaces it.
			mVoicePath = null;
			mIsFinishRecord = false;
			if (isPlay) {
				isPlay = false;
				mMediaPlayer.release();
				stopPlayThread();
			}
			startRecord();
			initStatus();
			break;
		default:
			break;
		}
	}

	/**
	 * Each take gets a new recorder and file in the temp directory. The status is set before the
	 * ticker starts, because the ticker loop runs only in a recording state; if starting fails,
	 * the status goes back to INIT.
	 */
	private void startRecord() {
		mRecordStatus = RecordStatus.RECORDING_LESS_30;
		mAudioRecorder = new AudioRecorderUtils();
		RECORD_FILENAME = (System.currentTimeMillis() + com.elvivio.yueyue.utils.TextUtils
				.getRandomNumStr(3));
		mAudioRecorder.setVoicePath(AppPath.getTmpPath(), RECORD_FILENAME);
		try {
			mAudioRecorder.start();
			recordTimethread();
		} catch (IOException e) {
			e.printStackTrace();
			mRecordStatus = RecordStatus.INIT;
		}
	}
	
	private void recordTimethread() {
		mRecordThread = new Thread(recordThread);
		mRecordThread.start();
	}

	private void playTimethread() {
		mPlayThread = new Thread(playThread);
		mPlayThread.start();

	}
	
	/**
	 * wait() requires holding the thread object's monitor, hence the synchronized block; the
	 * caller blocks until that monitor is notified.
	 */
	private void pausePlayTimeThread(){
		if(mPlayThread != null){
			synchronized (mPlayThread) {
				try {
					mPlayThread.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LogGlobal.log("wait-------------");
		}
	}

	private boolean isRecording() {
		return mRecordStatus.equals(RecordStatus.RECORDING_LESS_30)
				|| mRecordStatus.equals(RecordStatus.RECORDING_MORE_30) ? true
				: false;
	}

	/**
	 * The two recording states differ only in whether manual stop is allowed.
	 */
	public enum RecordStatus {
		INIT, RECORDING_LESS_30, RECORDING_MORE_30, END, PLAYING, PAUSE
	}

}
