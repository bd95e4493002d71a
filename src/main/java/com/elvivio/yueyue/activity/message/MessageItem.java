/*
 * Base for chat message rows: it builds the shared bubble layout and hands the message body to a
 * subclass chosen by body type. getInstance picks the subclass, then init picks the receive or
 * send template and background. initViews finds the shared views before calling the subclass's
 * onInitViews. fillContent, called afterwards, fills the time stamp, send status, body, avatar and
 * voice length in that order. The context is cast to ChatActivity for avatars and resending, so
 * items must be created inside that activity.
 */
package com.elvivio.yueyue.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.siyamed.shapeimageview.BubbleImageView;
import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.FileUtils;
import com.elvivio.yueyue.widget.HandyTextView;

import java.io.File;
import java.io.IOException;

public abstract class MessageItem implements View.OnClickListener {

	private HandyTextView mHtvTimeStampTime, mHtvTimeStampDistance;
	private LinearLayout mLayoutLeftContainer, mLayoutRightContainer;
	protected LinearLayout mLayoutMessageContainer;
	private LinearLayout mLayoutStatus;
	private RelativeLayout mLayoutTimeStampContainer;
	protected BubbleImageView mBivImageSend, mBivImageReceive;
	private HandyTextView mHtvStatus;
	protected ImageView mIvStatus, mIvAudioDot;
	private ImageView mIvPhotoView;
	protected HandyTextView mHtvAudioLen;
	protected BaseApplication mApplication;
	protected Context mContext;
	protected LayoutInflater mInflater;

	protected String mAvatar, mLastDisplayTime;
	protected MessageInfo mMsg;
	protected View mRootView;
	protected int mBackground;

	public MessageItem(BaseApplication application, MessageInfo msg, Context context) {
		mApplication = application;
		mMsg = msg;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Maps the message body type to its subclass, and ACTIVE_INVITE and ACTIVE_USER share one
	 * class. MAGIC messages are initialised with noBorder set, so their bubble gets a transparent
	 * background.
	 */
	public static MessageItem getInstance(BaseApplication application, MessageInfo msg, Context context) {
		MessageItem messageItem = null;
		switch (msg.getBodyType()) {
		case TEXT:
			messageItem = new TextMessageItem(application, msg, context);
			break;
		case IMAGE:
			messageItem = new ImageMessageItem(application, msg, context);
			break;
		case VOICE:
			messageItem = new VoiceMessageItem(application, msg, context);
			break;
		case GIFT_DEALING:
			messageItem = new GiftMessageItem(application, msg, context);
			break;
		case ACTIVE_INVITE:
		case ACTIVE_USER:
			messageItem = new ActiveMessageItem(application, msg, context);
			break;
		case TOOL:
			messageItem = new ToolMessageItem(application, msg, context);
			break;
		case CONFIRM_TOOL:
			messageItem = new ToolConfirmMessageItem(application, msg, context);
			break;
		case VIP:
			messageItem = new VipMessageItem(application, msg, context);
			break;
		case MAGIC:
			messageItem = new MagicMessageItem(application, msg, context);
			break;

		}
		messageItem.init(msg.getFlagtype(), msg.getBodyType().equals(MessageListInfo.BODY_TYPE.MAGIC));
		return messageItem;
	}

	/**
	 * Receivers show the chat partner's avatar and senders show the current user's. A flag type
	 * outside these two leaves mRootView null, so no views are built.
	 */
	private void init(MessageListInfo.FLAG_TYPE flagType, boolean noBorder) {
		switch (flagType) {
		case RECEIVER:
			mAvatar = ((ChatActivity) mContext).mAvatar;
			mRootView = mInflater.inflate(R.layout.message_group_receiver_template, null);
			mBackground = R.drawable.bg_message_box_receive;
			break;
		case SEND:
			mAvatar = ((ChatActivity) mContext).self.getAvatar();
			mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
			// Because && binds tighter than ||, this reads as id 4 to 7, or id 9. So id 9 gets the
			// function background and id 8 gets the plain send background.
			if (mMsg.getBodyType().getId() >= 4 && mMsg.getBodyType().getId() <= 7 || mMsg.getBodyType().getId() == 9)
				mBackground = R.drawable.bg_message_box_send_function;
			else
				mBackground = R.drawable.bg_message_box_send;
			break;
		}
		// 去掉背景
		if (noBorder)
			mBackground = R.drawable.bg_chat_transparent;
		// noBorder is applied after the switch so it overrides either side's background. The
		// background must be settled before initViews, which sets it on the container.
		if (mRootView != null) {
			initViews(mRootView);
		}
	}

	/** findViewById */
	protected void initViews(View view) {
		mLayoutTimeStampContainer = (RelativeLayout) view.findViewById(R.id.message_layout_timecontainer);
		mHtvTimeStampTime = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_time);
		mHtvTimeStampDistance = (HandyTextView) view.findViewById(R.id.message_timestamp_htv_distance);
		mLayoutLeftContainer = (LinearLayout) view.findViewById(R.id.message_layout_leftcontainer);
		mBivImageReceive = (BubbleImageView) view.findViewById(R.id.biv_image_receive);
		mLayoutStatus = (LinearLayout) view.findViewById(R.id.message_layout_status);
		mHtvStatus = (HandyTextView) view.findViewById(R.id.message_htv_status);
		mIvStatus = (ImageView) view.findViewById(R.id.iv_messageStatus);
		mHtvAudioLen = (HandyTextView) view.findViewById(R.id.message_htv_audio_len);
		mIvAudioDot = (ImageView) view.findViewById(R.id.message_iv_audio_dot);
		mLayoutMessageContainer = (LinearLayout) view.findViewById(R.id.message_layout_messagecontainer);
		mLayoutMessageContainer.setBackgroundResource(mBackground);
		mLayoutMessageContainer.setOnClickListener(this);
		mLayoutRightContainer = (LinearLayout) view.findViewById(R.id.message_layout_rightcontainer);
		mBivImageSend = (BubbleImageView) view.findViewById(R.id.biv_image_send);
		mIvPhotoView = (ImageView) view.findViewById(R.id.message_iv_userphoto);
		// Called only after mLayoutMessageContainer is found, so subclasses can add their body
		// views into it.
		onInitViews();
		// The status icon is only wired when the template has one, while the avatar click is wired
		// unconditionally.
		if (mIvStatus != null) {
			mIvStatus.setOnClickListener(this);
		}
		mIvPhotoView.setOnClickListener(this);
	}

	/** 填充内容 */
	public void fillContent() {
		fillTimeStamp();
		fillStatus();
		fillMessage();
		fillPhotoView();
		fillAudio();
	}

	/** 填充消息 */
	protected void fillMessage() {
		onFillMessage();
	}

	/** 填充时间戳 */
	protected void fillTimeStamp() {
		// Only messages flagged for date display show the time bar. The distance label is always
		// cleared to a fixed text and hidden.
		if (mMsg.isIs_display_date()) {
			String displayTime = DateHelper.getChatTimeDisplay(mMsg.getDateline());
			mLayoutTimeStampContainer.setVisibility(View.VISIBLE);
			mHtvTimeStampTime.setText(displayTime);
		} else {
			mLayoutTimeStampContainer.setVisibility(View.GONE);
		}
		mHtvTimeStampDistance.setText("未知");
		mHtvTimeStampDistance.setVisibility(View.GONE);
	}

	/** 填充发送状态 */
	protected void fillStatus() {
		initMessageStatus(mMsg.getStatus());
	}

	/**
	 * 初始化消息状况
	 * 
	 * @param messageStatus
	 *            0(发送中),1(发送成功),2(发送失败)
	 */
	private void initMessageStatus(int messageStatus) {

		// Status 1 hides the icon and text, 2 shows the exclamation image, and 0 shows and starts
		// the loading animation. Any other value leaves the views unchanged, and the left
		// container is always made visible.
		int visibility = View.VISIBLE;
		mLayoutLeftContainer.setVisibility(visibility);
		if (mHtvStatus != null) {
			switch (messageStatus) {
			case 1:
				mIvStatus.setVisibility(View.INVISIBLE);
				mHtvStatus.setVisibility(View.INVISIBLE);
				break;
			case 2:
				mHtvStatus.setVisibility(View.INVISIBLE);
				mIvStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pic_tanhao));
				break;
			case 0:
				// The animation has to be started explicitly after it is set on the view, or only
				// its first frame shows.
				AnimationDrawable animationDrawable = (AnimationDrawable) mContext.getResources().getDrawable(R.anim.loading_msg);
				mIvStatus.setImageDrawable(animationDrawable);
				animationDrawable.start();
				mHtvStatus.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	/** 填充用户头像 */
	protected void fillPhotoView() {
		mLayoutRightContainer.setVisibility(View.VISIBLE);
		BaseApplication.imageLoader.displayImage(mAvatar, mIvPhotoView, BaseApplication.options);
	}

	/** 填充音频，图片或视频的共同属性语音秒数 */
	protected void fillAudio() {
		if (mMsg.getBodyType() == MessageListInfo.BODY_TYPE.VOICE) {
			mHtvAudioLen.setVisibility(View.VISIBLE);
			mIvAudioDot.setVisibility(View.GONE);
			File f = new File(mMsg.getFilePath());
			int len = 0;
			try {
				// The duration comes back in milliseconds, so 2500 ms gives 2, and anything under
				// one second is raised to 1. If reading the file fails, len stays 0.
				len = (int) (FileUtils.getAmrDuration(f) / 1000);
				len = len <= 0 ? 1 : len;
			} catch (IOException e) {
				e.printStackTrace();
			}
			mHtvAudioLen.setText(len + "''");
			if (mMsg.getFlagtype() == MessageListInfo.FLAG_TYPE.RECEIVER) {
				if (AppSqlite.isNotClick(mMsg.getId())) {
					mIvAudioDot.setVisibility(View.VISIBLE);
				}
				mLayoutMessageContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			}
			if (mMsg.getFlagtype() == MessageListInfo.FLAG_TYPE.SEND) {
				mLayoutMessageContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			}
			// Falls back to 480 when no display width was saved.
			int width = SaveDataGlobal.getInt("display_width", 480);
			ViewGroup.LayoutParams params = mLayoutMessageContainer.getLayoutParams();
			// Width grows with length using integer maths. With width 480 and len 10, 480*10/240 +
			// 480/6 = 20 + 80 = 100 pixels, and len 0 gives just width/6.
			params.width = width * len / 240 + width / 6;
			mLayoutMessageContainer.setLayoutParams(params);
		}
	}

	/** 具体实例调用 */
	@Override
	public void onClick(View v) {
		// A tap on the avatar opens the user's profile with request code 26. A tap on a voice
		// bubble marks it as clicked, and a tap on the status icon resends.
		switch (v.getId()) {
		case R.id.message_iv_userphoto:
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			intent.putExtra("uid", mMsg.getUid());
			((Activity) mContext).startActivityForResult(intent, 26);
			break;
		case R.id.message_layout_messagecontainer:
			if (mMsg.getBodyType() == MessageListInfo.BODY_TYPE.VOICE) {
				try {
					// The unread dot is hidden only after the database update succeeds. On
					// DbException the break skips that step, so the dot stays.
					AppSqlite.setClickStatus(mMsg.getId(), 1);
				} catch (DbException e) {
					LogGlobal.logError("MessageItem.onClick.e-" + e.getMessage());
					break;
				}
				mIvAudioDot.setVisibility(View.GONE);
			}
			break;
		// Resending applies only to failed (status 2) text messages, and the adapter position is
		// stored on the activity before resend is called.
		case R.id.iv_messageStatus:
			// 发送失败的文本消息点击重发
			if (2 == mMsg.getStatus() && MessageListInfo.BODY_TYPE.TEXT == mMsg.getBodyType()) {
				((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
				((ChatActivity) mContext).resend(mMsg);
			}
			break;
		}

	}

	public View getRootView() {
		return mRootView;
	}

	/**
	 * 停止会话语音播放
	 */
	public void setOutTime() {

	}

	/**
	 * 恢复会话语音播放
	 */
	public void setNotOutTime() {

	}

	/**
	 * 停止语音播放
	 */
	public void stopVoice() {

	}

	/**
	 * 设置发送状态
	 * 
	 * @param messageStatus
	 */
	public void setIs_send(int messageStatus) {
		// Updates the model first, so a later fillContent shows the same status as the icons set
		// now.
		mMsg.setStatus(messageStatus);
		initMessageStatus(messageStatus);
	}

	/** 返回消息id */
	public String getId() {
		return mMsg.getId();
	}

	/** 处理文件上传进度 */
	public void setPercentage(String percentage) {

	}

	/** 具体类实现，用来初始化不同类型的内容容器 */
	protected abstract void onInitViews();

	/** 具体类实现，用来填充不同类型的内容容器 */
	protected abstract void onFillMessage();

	/** 设置头标完全显示 */
	public abstract void setStatus(int istemp);

}
