/*
 * Renders a chat bubble for a tool confirmation, choosing its text, icons and click behaviour from
 * the message's confirm mode: 3 is a date confirmation, 5 a recorded song and 6 a pair of photos.
 * onInitViews inflates the layout, colours it by whether the message is the user's own, and then
 * calls initStatus. onClick dispatches on the same mode to open the date confirmation screen, to
 * start or stop audio playback, or to open the image browser. setStatus writes a new click status
 * through AppSqlite, copies it onto the message and redraws through initStatus, so the database
 * and the in-memory message stay in step. Playback state lives in isPlay and mMediaPlayer, which
 * playRecord and its completion listener share.
 */
package com.elvivio.yueyue.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.DateConfirmActivity;
import com.elvivio.yueyue.activity.ImageBrowserActivity;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.FileUtils;
import com.elvivio.yueyue.utils.PhotoUtils;

import java.io.File;
import java.io.IOException;

/**
 * 道具确认消息体
 *
 */
public class ToolConfirmMessageItem extends MessageItem {

	public final static String VOICE_UPDATE_ACTION = "com.elvivio.yueyue.message.voice.update";
	public final static String VOICE_FINISH_UPDATE_ATCTION = "com.elvivio.yueyue.message.voice.finishupdate";

	private TextView mTvOperate, mTvDes;
	private View mVLine;
	private LinearLayout mLlStatus;

	private ImageView mIvVoice;

	/**
	 * True from the start of playback until completion or a second tap; playRecord reads it to
	 * decide whether a tap starts or stops.
	 */
	private boolean isPlay = false;
	/**
	 * Copied once at construction, so the message must already have a non-null file path, since
	 * new String throws on null.
	 */
	private String filePath;
	/**
	 * A new player is created on each start and released on completion, on a stop tap or on a
	 * failed start.
	 */
	private MediaPlayer mMediaPlayer;

	public ToolConfirmMessageItem(BaseApplication app, MessageInfo msg,
			Context context) {
		super(app, msg, context);
		filePath = new String(mMsg.getFilePath());
	}

	@Override
	protected void onInitViews() {
		// The view is inflated without a parent and then added to the container supplied by
		// MessageItem.
		View view = mInflater.inflate(R.layout.message_tool_confirm, null);
		mLayoutMessageContainer.addView(view);
		mIvVoice = (ImageView) view.findViewById(R.id.iv_voice);
		mTvOperate = (TextView) view.findViewById(R.id.tv_operate);
		mTvDes = (TextView) view.findViewById(R.id.tv_des);
		mVLine = view.findViewById(R.id.v_line);
		mLlStatus = (LinearLayout) view.findViewById(R.id.linear_status);

		// Own messages get white divider and text and the right-facing voice icon; received ones
		// get darker colours and the left-facing icon.
		if (mMsg.getSelf()) {
			mVLine.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			mIvVoice.setImageResource(R.drawable.voicerecord_right);
			mTvDes.setTextColor(mContext.getResources().getColor(R.color.white));
			mTvOperate.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			mVLine.setBackgroundColor(mContext.getResources().getColor(
					R.color.msg_emote_divider));
			mIvVoice.setImageResource(R.drawable.voicerecord_left);
			mTvDes.setTextColor(mContext.getResources().getColor(
					R.color.hot_text_color));
			mTvOperate.setTextColor(mContext.getResources().getColor(
					R.color.font_chat_time));
		}

		// Runs after the views are bound and coloured, because it only switches their visibility
		// and text.
		initStatus();
		// The whole container is the click target; onClick matches on its id.
		mLayoutMessageContainer.setOnClickListener(this);
	}

	/**
	 * Modes other than 3, 5 and 6 leave the inflated layout as it is.
	 */
	private void initStatus() {
		switch (mMsg.getConfirmMode()) {
		case 3:
			mTvDes.setText("我已同意你的约会请求，约见后记得下面确认一下哦");
			// When the sender's uid equals the current user's uid, the divider and status row are
			// hidden, so the sender sees only the text; the receiver gets the operate label
			// instead.
			if (mMsg.getFrom_jid().equals(
					String.valueOf(((BaseActivity) mContext).self.getUid()))) {
				mVLine.setVisibility(View.GONE);
				mLlStatus.setVisibility(View.GONE);
			} else {
				mIvVoice.setVisibility(View.GONE);
				mTvOperate.setVisibility(View.VISIBLE);
				// Dated, appealed, agreed and clicked each show a label and make the bubble
				// unclickable; any other status leaves it clickable with the "约会确认" prompt.
				if (mMsg.getClickStatus() == MessageInfo.ClickStatus.DATEED
						.getId()) {
					mTvOperate.setText("已约见");
					mLayoutMessageContainer.setClickable(false);
				} else if (mMsg.getClickStatus() == MessageInfo.ClickStatus.APPEALED
						.getId()) {
					mTvOperate.setText("已申诉");
					mLayoutMessageContainer.setClickable(false);
				} else if (mMsg.getClickStatus() == MessageInfo.ClickStatus.AGREE
						.getId()) {
					mTvOperate.setText("已同意");
					mLayoutMessageContainer.setClickable(false);
				} else if (mMsg.getClickStatus() == MessageInfo.ClickStatus.CLICKED
						.getId()) {
					mTvOperate.setText("已处理");
					mLayoutMessageContainer.setClickable(false);
				} else {
					mTvOperate.setText("约会确认");
					mLayoutMessageContainer.setClickable(true);
				}
			}
			break;
		case 5:
			mTvDes.setText("我唱了一首歌快来听下！");
			mIvVoice.setVisibility(View.VISIBLE);
			mTvOperate.setVisibility(View.GONE);
			mHtvAudioLen.setVisibility(View.VISIBLE);
			mIvAudioDot.setVisibility(View.GONE);
			// The length view and dot come from MessageItem; for example a 2500 ms file gives
			// "2''".
			mHtvAudioLen.setText(getFileSecond() + "''");
			break;
		case 6:
			mTvDes.setText("我的独家美图发给你咯~");
			mTvOperate.setText("查看");
			mIvVoice.setVisibility(View.GONE);
			mTvOperate.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Integer division truncates milliseconds to whole seconds, and any result of zero or less is
	 * raised to 1, so 800 ms shows as 1; an IOException leaves the value at 0.
	 */
	private int getFileSecond() {
		int second = 0;
		File file = new File(mMsg.getFilePath());
		try {
			// 得到总毫秒数
			second = (int) (FileUtils.getAmrDuration(file) / 1000);
			if (second <= 0) {
				second = 1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return second;
	}

	@Override
	protected void onFillMessage() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only taps on the message container are handled here.
		switch (v.getId()) {
		case R.id.message_layout_messagecontainer:
			switch (mMsg.getConfirmMode()) {
			case 3:
				// Mode 3 opens the confirmation unless the message is already dated, appealed or
				// clicked; the list position is stored on ChatActivity before launching.
				if (mMsg.getClickStatus() != MessageInfo.ClickStatus.DATEED
						.getId()
						&& mMsg.getClickStatus() != MessageInfo.ClickStatus.APPEALED
								.getId()
						&& mMsg.getClickStatus() != MessageInfo.ClickStatus.CLICKED
								.getId()) {
					((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
					toDateConfirm();
				}
				break;
			case 5:
				playRecord();
				break;
			case 6:
				viewImage();
				break;
			}
			break;
		}
	}

	private void toDateConfirm() {
		// Started for result with request code 77; the confirm active id is passed under both "id"
		// and "activeId".
		Intent intent = new Intent(mContext, DateConfirmActivity.class);
		LogGlobal.log("mMsg.getConfirmActiveId()=" + mMsg.getConfirmActiveId());
		intent.putExtra("id", mMsg.getConfirmActiveId());
		intent.putExtra("dealing_id", mMsg.getConfirmDealingId());
		intent.putExtra("uid_to", mMsg.getUid());
		intent.putExtra("activeId", mMsg.getConfirmActiveId());
		intent.putExtra("inviteId", mMsg.getConfirmInviteId());
		intent.putExtra("msgId", mMsg.getId());
		((Activity) mContext).startActivityForResult(intent, 77);
	}

	private void viewImage() {
		// Builds a comma-separated pair of original-image paths, "pic1,pic2", and opens the
		// browser at index 0.
		String fileNameList = "";
		fileNameList += PhotoUtils.getOriginalImage(mMsg.getConfirmPic1())
				+ ",";
		fileNameList += PhotoUtils.getOriginalImage(mMsg.getConfirmPic2());
		Intent intent = new Intent(mContext, ImageBrowserActivity.class);
		intent.putExtra("path", fileNameList);
		intent.putExtra("pos", 0);
		mContext.startActivity(intent);
		((BaseActivity) mContext).overridePendingTransition(R.anim.image_pager_in, R.anim.image_pager_out);
	}

	private void playRecord() {
		// The first tap prepares the player synchronously, swaps the icon to a stop icon and
		// starts playback; a tap while isPlay is set stops the player if it is still playing,
		// releases it and restores the icon.
		if (!isPlay) {
			LogGlobal.log("onClick");
			mMediaPlayer = new MediaPlayer();
			try {
				LogGlobal.log(filePath);
				mMediaPlayer.setDataSource(filePath);
				mMediaPlayer.prepare();
				if (mMsg.getSelf()) {
					mIvVoice.setImageResource(R.drawable.voicerecord_stop_white);
				} else {
					mIvVoice.setImageResource(R.drawable.voicerecord_stop_black);
				}
				isPlay = true;
				mMediaPlayer.start();
				LogGlobal.log("Mediaplayer start()");
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// On natural completion the icon is restored and the player
								// stopped and released, but only while isPlay is still set.
								if (isPlay) {
									if (mMsg.getSelf()) {
										mIvVoice.setImageResource(R.drawable.voicerecord_right);
									} else {
										mIvVoice.setImageResource(R.drawable.voicerecord_left);
									}
									isPlay = false;
									mMediaPlayer.stop();
									mMediaPlayer.release();
									LogGlobal.log("Mediaplayer release()");
								}
							}
						});
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// A failed setDataSource or prepare releases the player.
				mMediaPlayer.release();
			} catch (IOException e) {
				e.printStackTrace();
				mMediaPlayer.release();
			}
		} else {
			LogGlobal.log("else");
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				isPlay = false;
			} else {
				isPlay = false;
				mMediaPlayer.release();
			}
			if (mMsg.getSelf()) {
				mIvVoice.setImageResource(R.drawable.voicerecord_right);
			} else {
				mIvVoice.setImageResource(R.drawable.voicerecord_left);
			}
		}
	}

	@Override
	public void setStatus(int status) {
		// Acts only in mode 3; an AGREE status is stored as DATEED, so an agreed date shows "已约见".
		// On a DbException it returns before touching the message or the view.
		switch (mMsg.getConfirmMode()) {
		case 3:
			// 更新数据库状态
			try {
				if (status == MessageInfo.ClickStatus.AGREE.getId()) {
					AppSqlite.setClickStatus(mMsg.getId(),
							MessageInfo.ClickStatus.DATEED.getId());
					mMsg.setClickStatus(MessageInfo.ClickStatus.DATEED.getId());
				} else {
					AppSqlite.setClickStatus(mMsg.getId(), status);
					mMsg.setClickStatus(status);
				}
			} catch (DbException e) {
				LogGlobal.logError("ToolConfirmMessageItem.setStatus.e-"
						+ e.getMessage());
				return;
			}
			initStatus();
			break;
		}
	}
}
