/*
 * Plays a voice message. A click on the message container starts a MediaPlayer on the local
 * filePath and swaps the icon for a stop icon. A second click, the end of playback or any failure
 * all go through stopVoice, which releases the player and restores the record icon through
 * onFillMessage. A non-null mMediaPlayer is the only marker that playback is in progress.
 */
package com.elvivio.yueyue.activity.message;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.LogGlobal;

/**
 * 语音消息体：点击播放本地的 AMR 文件 (filePath)，再点停止
 */
public class VoiceMessageItem extends MessageItem {

	private ImageView mIvVoice;
	private MediaPlayer mMediaPlayer;

	public VoiceMessageItem(BaseApplication application, MessageInfo msg, Context context) {
		super(application, msg, context);
	}

	@Override
	protected void onInitViews() {
		mIvVoice = new ImageView(mContext);
		mLayoutMessageContainer.addView(mIvVoice);
	}

	@Override
	protected void onFillMessage() {
		// Also called from stopVoice, so this is how the icon returns to its idle look after
		// playback.
		mIvVoice.setImageResource(mMsg.getSelf() ? R.drawable.voicerecord_right : R.drawable.voicerecord_left);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks on other views get only the base class's handling.
		if (v.getId() != R.id.message_layout_messagecontainer) {
			return;
		}
		// A live player means this click is a request to stop.
		if (mMediaPlayer != null) {
			stopVoice();
			return;
		}
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(mMsg.getFilePath());
			mMediaPlayer.prepare();
			// The listener is set before start, so a clip that ends on its own still releases the
			// player and resets the icon.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopVoice();
				}
			});
			mMediaPlayer.start();
			mIvVoice.setImageResource(mMsg.getSelf() ? R.drawable.voicerecord_stop_white : R.drawable.voicerecord_stop_black);
		} catch (Exception e) {
			LogGlobal.logError("VoiceMessageItem.onClick.e-" + e.getMessage());
			stopVoice();
		}
	}

	@Override
	public void stopVoice() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			// Clearing the field makes the next click start a new player instead of stopping.
			mMediaPlayer = null;
		}
		onFillMessage();
	}

	/** A voice row has no card state. */
	@Override
	public void setStatus(int status) {
	}
}
