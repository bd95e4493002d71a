/*
 * Runs a one-to-one conversation whose rows reload rebuilds from the local message store after
 * each send, each socket refresh notice and each pull for older history. Outgoing messages pass
 * through send, which addresses them to this peer and hands them to the SendMessageHelper call for
 * their body type. Images and voice first go through a one-at-a-time upload queue, whose server
 * reply supplies the file name. Gift and tool purchases and card answers are server requests keyed
 * by request code. onDataRecv maps each reply to its next step: sending a card, or updating the
 * status of the row at mAdapterPosition.
 */
package com.elvivio.yueyue.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseMessageActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveInviteFromListActivity;
import com.elvivio.yueyue.activity.MainActivity;
import com.elvivio.yueyue.activity.SelectPhotoActivity;
import com.elvivio.yueyue.activity.ToolActivity;
import com.elvivio.yueyue.activity.VipInviteActivity;
import com.elvivio.yueyue.adapter.ChatAdapter;
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.common.MessageHelper;
import com.elvivio.yueyue.common.SendMessageHelper;
import com.elvivio.yueyue.entity.GiftInfo;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.MultImageInfo;
import com.elvivio.yueyue.entity.NewNotice;
import com.elvivio.yueyue.entity.RechargeVip;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.entity.db.TbMessage;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.msg.ConnectionHelper;
import com.elvivio.yueyue.utils.AudioRecorderUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.EmoteInputView;
import com.elvivio.yueyue.widget.EmoticonsEditText;
import com.elvivio.yueyue.widget.GiftDialog;
import com.elvivio.yueyue.widget.GiftInputView;
import com.elvivio.yueyue.widget.PlusInputView;
import com.elvivio.yueyue.widget.ToolPickPictureDialog;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XChatListView;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.elvivio.yueyue.xml.XmlParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一对一聊天。会话从本地库读（jid 的收发消息），发出的消息由 LongConnection 先存库再发送，
 * 收到的消息由 ConnectionHelper 存库后通知这里重读。卡片（礼物、道具、活动、VIP）的同意/拒绝
 * 由各消息体回调到这里，请求服务器后再改消息体的状态。
 * extras: uid (int), jid, nickname, avatar, icon [, messageInfo + tag: 打开时发出的卡片]。
 * 结果 1: jid, isHasSendMessage, 会话已空时另带 uid (String, 消息列表据此删行)。
 */
public class ChatActivity extends BaseMessageActivity implements ConnectionHelper.OnMessageListener {
	/**
	 * These request codes are matched in onDataRecv and onDataFail; the card answers use request
	 * codes passed in by their callers.
	 */
	private static final int F_ADD_GIFT = 20;
	private static final int F_ADD_TOOL = 21;
	private static final int F_UPLOAD = 22;
	/**
	 * Messages per page. reload reads mPage * PAGE_SIZE rows, so after two pulls mPage is 3 and 60
	 * rows are read.
	 */
	private static final int PAGE_SIZE = 20;

	/** 对方的头像（收到的消息显示它） */
	public String mAvatar;
	protected int mUid;
	protected String mJid, mNickname, mIcon;
	/** 正在处理的道具交易（点歌卡、照片卡） */
	public Integer mToolDealingId = 0;
	public MessageInfo mMessageInfo;
	/**
	 * Picked photos for photo cards, keyed by dealing id. addToolPictures fills the list for
	 * mToolDealingId, and the F_AGREE_DEALING_WITH_FILE reply removes it.
	 */
	public Map<Integer, ArrayList<MultImageInfo>> mMultImagesMap = new HashMap<Integer, ArrayList<MultImageInfo>>();
	public String mVoiceBase64, mVoicePath;
	/** 最近一次赠送的礼物和数量 */
	public GiftInfo mGift;
	/**
	 * Count chosen in the gift dialog, kept until the F_ADD_GIFT reply builds the gift card.
	 */
	public int mNumber;
	/**
	 * Tool card returned by the tool screen under request 71. It waits for the user/add_dealing
	 * reply, which gives it its dealing id before it is sent.
	 */
	private MessageInfo mToolMsg;
	/** 等待上传的图片、语音，逐个上传 */
	private ArrayList<MessageInfo> mUploads = new ArrayList<MessageInfo>();
	/**
	 * Number of pages shown. Only a pull raises it, so each reread after a pull covers more
	 * history.
	 */
	private int mPage = 1;
	/**
	 * Set by send; finish reports it and, when true, notifies the main screen.
	 */
	private boolean mHasSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		MessageInfo first = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
		// A card is sent only on a fresh start; after the screen is re-created, the same extra
		// would send the card a second time.
		if (savedInstanceState == null && first != null) {
			sendCard(first, getIntent().getIntExtra("tag", 0));
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters so socket callbacks stop reaching this destroyed screen.
		if (mApplication.connectionHelper != null) {
			mApplication.connectionHelper.setOnMessageListener(null);
		}
		// Ends the status updates still waiting for their rows.
		mAdapter.removeView();
		super.onDestroy();
	}

	@Override
	public void finish() {
		Intent data = new Intent().putExtra("jid", mJid).putExtra("isHasSendMessage", mHasSend);
		if (AppSqlite.selectLastMessageByJid(mJid) == null) {
			data.putExtra("uid", mJid);
		}
		setResult(1, data);
		if (mHasSend && MainActivity.getInstance() != null) { // the Messages tab shows the conversation
			NewNotice notice = new NewNotice();
			notice.setJid(mJid);
			// The notice carries only the jid, passed as JSON through the main screen's data
			// entry.
			MainActivity.getInstance().onDataRecv(gson.toJson(notice));
		}
		super.finish();
	}

	@Override
	protected void initViews() {
		mLvList = (XChatListView) findViewById(R.id.lv_list);
		mVoice = (ImageView) findViewById(R.id.iv_voice);
		mKeyBoard = (ImageView) findViewById(R.id.iv_keyboard);
		mInputWord = (EmoticonsEditText) findViewById(R.id.edt_word);
		mInputVoice = (CheckBox) findViewById(R.id.cb_voice);
		mCheckBoxFace = (CheckBox) findViewById(R.id.chk_face);
		mPlus = (Button) findViewById(R.id.btn_plus);
		mSend = (Button) findViewById(R.id.btn_send);
		mEmoteInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		mGiftInputView = (GiftInputView) findViewById(R.id.chat_giv_inputview);
		mPlusInputView = (PlusInputView) findViewById(R.id.chat_piv_inputview);
	}

	@Override
	protected void initEvents() {
		mVoice.setOnClickListener(this);
		mKeyBoard.setOnClickListener(this);
		mCheckBoxFace.setOnClickListener(this);
		mPlus.setOnClickListener(this);
		mSend.setOnClickListener(this);
		mInputWord.addTextChangedListener(this);
		mInputVoice.setOnTouchListener(this);
		mEmoteInputView.setEditText(mInputWord);
		mPlusInputView.setPlusButtonClickListener(this);
		mLvList.setOnScrollListener(this);
		// History is reached by pull-down refresh instead, so the load-more footer stays off.
		mLvList.setPullLoadEnable(false);
		// 下拉加载更早的消息
		mLvList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull adds a page and rereads all rows; toBottom false keeps the list from
				// jumping to the newest message.
				mPage++;
				reload(false);
				mLvList.stopRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	protected void init() {
		mUid = getIntent().getIntExtra("uid", 0);
		mJid = getIntent().getStringExtra("jid");
		// Without a jid the conversation key falls back to the uid as text, so uid 123 gives jid
		// "123".
		if (TextUtils.isEmpty(mJid)) {
			mJid = String.valueOf(mUid);
		}
		mNickname = getIntent().getStringExtra("nickname");
		mAvatar = getIntent().getStringExtra("avatar");
		mIcon = getIntent().getStringExtra("icon");
		mTvTitleCenter.setText(mNickname);
		mAdapter = new ChatAdapter(mApplication, this, mMessages);
		mLvList.setAdapter(mAdapter);
		// Registers before the first reload, so refresh notices from now on trigger rereads.
		if (mApplication.connectionHelper != null) {
			mApplication.connectionHelper.setOnMessageListener(this);
		}
		reload(true);
	}

	/**
	 * Reads the newest mPage pages of the conversation, marks them read and redraws every row.
	 */
	private void reload(boolean toBottom) {
		// Reads page 1 with a size of mPage * PAGE_SIZE. When mPage is 3, this fetches the newest
		// 60 rows in one query instead of only the third page. The loop walks them backwards, so
		// the list runs from oldest to newest.
		List<TbMessage> rows = AppSqlite.selectPagerMessageByJid(mJid, 1, mPage * PAGE_SIZE);
		mMessages.clear();
		// Forgets this peer's last shown time, so the oldest row read counts as the first of the
		// chat.
		BaseApplication.mLastDatelineMap.remove(mUid);
		// A null result starts i at -1 and skips the loop, which leaves an empty list.
		for (int i = rows == null ? -1 : rows.size() - 1; i >= 0; i--) {
			MessageInfo msg = MessageHelper.xml2MessageInfo(XmlParser.parserXML(rows.get(i).getMessage(), "utf-8"),
					MessageListInfo.FLAG_TYPE.RECEIVER);
			// Rows whose stored XML cannot be turned into a message are skipped.
			if (msg != null) {
				// Send status and click status come from the row's own columns and are copied onto
				// each parsed message.
				msg.setStatus(rows.get(i).getMessageStatus());
				msg.setClickStatus(rows.get(i).getIsClick());
				isShowDateline(msg, mUid);
				mMessages.add(msg);
			}
		}
		try {
			// Every message in the conversation is marked read once shown; a database error is
			// only logged.
			AppSqlite.setMessageReadStatus(mJid);
		} catch (DbException e) {
			LogGlobal.logError("ChatActivity.reload.e-" + e.getMessage());
		}
		mAdapter.removeView();
		mAdapter.notifyDataSetChanged();
		if (toBottom) {
			// Scrolls to the last item, which is the newest message.
			mLvList.setSelection(mLvList.getCount() - 1);
		}
	}

	/**
	 * A message shows its time when it is the first of the chat with uid or comes 5 minutes or more
	 * after the last one that showed it (kept in BaseApplication.mLastDatelineMap).
	 */
	public static boolean isShowDateline(MessageInfo msg, int uid) {
		// A message without a dateline shows no time and leaves the map unchanged.
		boolean show = msg.getDateline() != null
				&& DateHelper.longerThan5(BaseApplication.mLastDatelineMap.get(uid), msg.getDateline());
		if (show) {
			BaseApplication.mLastDatelineMap.put(uid, msg.getDateline());
		}
		msg.setIs_display_date(show);
		return show;
	}

	// ---------------------------------------------------------------- sending

	/** Addresses msg to this chat with a new id, sends it by its body type and shows it. */
	private void send(MessageInfo msg) {
		// Each send gets a new id built from both jids; resend keeps the old id instead.
		msg.setId(SendMessageHelper.getMessageId(self.getJid(), mJid));
		msg.setTo_jid(mJid);
		msg.setTo_uid(mUid);
		msg.setTo_name(mNickname);
		msg.setTo_avatar(mAvatar);
		msg.setTo_icon(mIcon);
		switch (msg.getBodyType()) {
		case GIFT_DEALING:
			SendMessageHelper.sendGift(this, msg);
			break;
		case ACTIVE_INVITE:
			SendMessageHelper.sendActiveInvite(this, msg);
			break;
		case ACTIVE_USER:
			SendMessageHelper.sendActiveUser(this, msg);
			break;
		case TOOL:
			SendMessageHelper.sendTool(this, msg);
			break;
		case CONFIRM_TOOL:
			SendMessageHelper.sendToolConfirm(this, msg);
			break;
		case VIP:
			SendMessageHelper.sendVip(this, msg);
			break;
		default:
			SendMessageHelper.sendMessage(this, msg);
			break;
		}
		// Recorded so that finish reports a send and refreshes the main screen's conversation
		// list.
		mHasSend = true;
		// Rereads the store so the new message appears together with its stored status.
		reload(true);
	}

	/** The card a caller opened this chat with: tag 12 a sign-up, 93 a text, else a meetup invite. */
	private void sendCard(MessageInfo msg, int tag) {
		msg.setBodyType(tag == 12 ? MessageListInfo.BODY_TYPE.ACTIVE_USER
				: tag == 93 ? MessageListInfo.BODY_TYPE.TEXT : MessageListInfo.BODY_TYPE.ACTIVE_INVITE);
		send(msg);
	}

	/** 重发失败的文本消息（id 不变，库里已有） */
	public void resend(MessageInfo msg) {
		// Status 0 shows the message as pending again; the ack later sets it to 1 or 2.
		mAdapter.setIs_send(msg.getId(), 0);
		SendMessageHelper.sendMessage(this, msg, false);
	}

	/** Uploads the file of an image or voice message (one at a time), then sends it. */
	private void upload(MessageInfo msg) {
		mUploads.add(msg);
		// Only the first queued item starts the chain. Later items wait until onDataRecv or
		// onDataFail removes the head and calls uploadNext.
		if (mUploads.size() == 1) {
			uploadNext();
		}
	}

	private void uploadNext() {
		if (!mUploads.isEmpty()) {
			StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
			addSome(sb, "uid", self.getUid() + "");
			// The head's local file path follows the parameters after an "&"; uploadDealing builds
			// its request the same way.
			sendUpload("msg/upload", sb.append("&").append(mUploads.get(0).getFilePath()).toString(), F_UPLOAD);
		}
	}

	/**
	 * Builds an accepted confirmation card whose id and dealing id are both the dealing id. Its
	 * mode is 3 for the date card, 5 after a voice upload and 6 after a photo upload.
	 */
	private MessageInfo confirm(int mode, int dealingId) {
		MessageInfo msg = new MessageInfo();
		msg.setBodyType(MessageListInfo.BODY_TYPE.CONFIRM_TOOL);
		msg.setConfirmMode(mode);
		msg.setConfirmId(dealingId);
		msg.setConfirmDealingId(dealingId);
		msg.setConfirmAccept("1");
		return msg;
	}

	/** 约会卡同意后发出约会确认函 */
	public void sendToolConfirm(int dealingId, int inviteId, int activeId) {
		MessageInfo msg = confirm(3, dealingId);
		msg.setConfirmInviteId(inviteId);
		msg.setConfirmActiveId(activeId);
		send(msg);
	}

	public void showGiftDialog() {
		GiftDialog dialog = new GiftDialog(this, mGift);
		dialog.setOnClickListener(new GiftDialog.OnClickListener() {
			@Override
			public void onClick(int num) {
				mNumber = num;
				StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
				addSome(sb, "from_uid", self.getUid() + "");
				addSome(sb, "to_uid", mUid + "");
				// mGift must be set before the dialog opens, because the F_ADD_GIFT reply builds
				// the card from the same mGift.
				addSome(sb, "gift_id", mGift.getId() + "");
				addSome(sb, "gift_number", num + "");
				addSome(sb, "accept", "1");
				sendData("user/add_dealing", sb.toString(), F_ADD_GIFT, "正在赠送...");
			}
		});
		dialog.show();
	}

	public void showPickPicDialog() {
		new ToolPickPictureDialog(this).show();
	}

	private void showVipSheet() {
		ActionSheetDialog sheet = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
		// Adds one sheet item per VIP package in the preload. The chosen package is sent as a VIP
		// card straight away, with no server request first.
		for (final RechargeVip vip : mApplication.mPreload.getRecharge_vip()) {
			sheet.addSheetItem(vip.getLimit() + "天会员 (" + vip.getFee() + "元)", ActionSheetDialog.SheetItemColor.Default,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							MessageInfo msg = new MessageInfo();
							msg.setBodyType(MessageListInfo.BODY_TYPE.VIP);
							msg.setVipId(vip.getId());
							msg.setVipName(vip.getLimit() + "天会员");
							msg.setVipDes(vip.getFee() + "元");
							msg.setVipImage(vip.getImage());
							send(msg);
						}
					});
		}
		sheet.show();
	}

	public void toVipYearActivity(int vipId) {
		startActivity(new Intent(this, VipInviteActivity.class).putExtra("uid", mUid).putExtra("vip_id", vipId));
	}

	private Intent chatIntent(Class<?> cls) {
		return new Intent(this, cls).putExtra("uid", mUid).putExtra("jid", mJid).putExtra("nickname", mNickname)
				.putExtra("avatar", mAvatar).putExtra("icon", mIcon);
	}

	// ---------------------------------------------------------------- card answers

	/**
	 * The card answers share one parameter set: id (sign-up, invite or dealing), uid, active_id and
	 * user_active_id (as the meetup screens send them), dealing_id (a date card's) and status_in.
	 */
	private void request(String method, int code, int id, int activeId, int dealingId) {
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "id", id + "");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "active_id", activeId + "");
		addSome(sb, "user_active_id", activeId + "");
		addSome(sb, "dealing_id", dealingId + "");
		addSome(sb, "status_in", "10");
		sendData(method, sb.toString(), code, "请稍候...");
	}

	public void agreeActiveUser(int activeUserId, int activeId, int code) {
		request("active/agree_user", code, activeUserId, activeId, 0);
	}

	public void rejectActiveUser(int activeUserId, int activeId, int code) {
		request("active/reject_user", code, activeUserId, activeId, 0);
	}

	public void agreeActiveInvite(int inviteId, int dealingId, int activeId, int code) {
		request("active/agree_invite", code, inviteId, activeId, dealingId);
	}

	public void delActiveInvite(int inviteId, int dealingId, int activeId, int code) {
		request("active/del_invite", code, inviteId, activeId, dealingId);
	}

	public void agreeDealing(int dealingId, int code) {
		// A dealing answer passes its dealing id as both id and dealing_id, and 0 as the meetup.
		request("user/agree_dealing", code, dealingId, 0, dealingId);
	}

	public void rejectDealing(int dealingId, int code) {
		request("user/reject_dealing", code, dealingId, 0, dealingId);
	}

	/** 点歌卡：同意并上传录音 */
	public void agreeDealing(int dealingId, int code, String voicePath) {
		uploadDealing(dealingId, code, voicePath);
	}

	/** 照片卡：同意并上传两张照片 */
	public void agreeDealing(int dealingId, int code, String pic1, String pic2) {
		uploadDealing(dealingId, code, pic1 + "," + pic2);
	}

	/**
	 * files is one path or two joined by a comma, appended after "&" the same way as a message
	 * upload.
	 */
	private void uploadDealing(int dealingId, int code, String files) {
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "id", dealingId + "");
		addSome(sb, "uid", self.getUid() + "");
		sendUpload("user/agree_dealing", sb.append("&").append(files).toString(), code, "正在上传...");
	}

	/** The adapter, with the row at mAdapterPosition built even when it is off screen. */
	private ChatAdapter adapterWithRowBuilt() {
		mAdapter.getView(mAdapterPosition, null, mLvList);
		return mAdapter;
	}

	private void updateGold(JSONObject jsonObj) {
		// The reply's "self" user carries the gold balance after paying, and the gift panel is
		// refreshed with it.
		UserInfo user = gson.fromJson(JsonUtil.getString(jsonObj, "self"), UserInfo.class);
		if (user != null) {
			self.setGold(user.getGold());
			mGiftInputView.setUserInfo(self);
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		MessageInfo msg;
		switch (iCode) {
		case F_UPLOAD:
			// The reply belongs to the queue head, because only one upload runs at a time. The
			// server file name is set, the message is sent, and then the next upload starts.
			msg = mUploads.remove(0);
			msg.setFile(JsonUtil.getString(jsonObj, "file"));
			send(msg);
			uploadNext();
			break;
		case F_ADD_GIFT:
			updateGold(jsonObj);
			msg = new MessageInfo();
			msg.setBodyType(MessageListInfo.BODY_TYPE.GIFT_DEALING);
			msg.setGiftId(mGift.getId());
			msg.setGiftName(mGift.getName());
			msg.setGiftImage(mGift.getImage());
			msg.setGiftMode(mGift.getMode());
			msg.setGiftNumber(mNumber);
			msg.setGiftDealingId(JsonUtil.getInt(jsonObj, "id"));
			// 对方需要接受的礼物（交易未完成）带接受按钮
			JSONObject dealing = jsonObj.optJSONObject("dealing");
			// A dealing with status 0 gives "1"; any other status, or no dealing object, gives
			// "0".
			msg.setGiftAccept(dealing != null && dealing.optInt("status") == 0 ? "1" : "0");
			send(msg);
			break;
		case F_ADD_TOOL:
			updateGold(jsonObj);
			mToolMsg.setToolDealingId(JsonUtil.getInt(jsonObj, "id"));
			send(mToolMsg);
			break;
		case F_AGREE_DEALING:
		case F_AGREE_ACTIVE_USER:
		case F_AGREE_ACTIVE_INVITE:
			// Agree replies set the AGREE click status on the row; reject replies below set status
			// 3.
			adapterWithRowBuilt().setStatus(mAdapterPosition, MessageInfo.ClickStatus.AGREE.getId());
			break;
		case F_REJECT_DEALING:
		case F_REJECT_ACTIVE_USER:
		case F_REJECT_ACTIVE_INVITE:
			adapterWithRowBuilt().setStatus(mAdapterPosition, 3);
			break;
		case F_AGREE_INVITE:
			adapterWithRowBuilt().setNotOutTime(mAdapterPosition);
			break;
		case F_AGREE_DEALING_WITH_VOICE:
			adapterWithRowBuilt().setStatus(mAdapterPosition, MessageInfo.ClickStatus.AGREE.getId());
			// After the recording is uploaded, a mode-5 confirmation is sent carrying the server
			// file name and the local recording path.
			msg = confirm(5, mToolDealingId);
			msg.setConfirmVoice(JsonUtil.getString(jsonObj, "file"));
			msg.setFile(msg.getConfirmVoice());
			msg.setFilePath(mVoicePath);
			send(msg);
			break;
		case F_AGREE_DEALING_WITH_FILE:
			adapterWithRowBuilt().setStatus(mAdapterPosition, MessageInfo.ClickStatus.AGREE.getId());
			JSONArray pics = jsonObj.optJSONArray("list");
			msg = confirm(6, mToolDealingId);
			// A missing list gives empty names, and optString also returns an empty string for a
			// missing index.
			msg.setConfirmPic1(pics == null ? "" : pics.optString(0));
			msg.setConfirmPic2(pics == null ? "" : pics.optString(1));
			// The dealing's picked photos are dropped once the confirmation goes out.
			mMultImagesMap.remove(mToolDealingId);
			send(msg);
			break;
		}
	}

	@Override
	protected void onDataFail(int iCode) {
		// A failed upload drops the head and moves on, so the queue keeps going. The failed
		// message itself is never sent.
		if (iCode == F_UPLOAD && !mUploads.isEmpty()) {
			mUploads.remove(0);
			uploadNext();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch reads extras, so a result without data is ignored.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_ALBUM:
			ArrayList<String> images = data.getStringArrayListExtra("imagelist");
			// A single pick comes back as "path" and is wrapped in a one-item list.
			if (images == null && data.getStringExtra("path") != null) {
				images = new ArrayList<String>();
				images.add(data.getStringExtra("path"));
			}
			if (images == null) {
				break;
			}
			// Tag 81 marks picks for a photo card; they go to that card's list instead of being
			// sent as images.
			if (data.getIntExtra("tag", 0) == 81) {
				addToolPictures(images);
				break;
			}
			for (String path : images) {
				MessageInfo msg = new MessageInfo();
				msg.setBodyType(MessageListInfo.BODY_TYPE.IMAGE);
				msg.setFilePath(path);
				upload(msg);
			}
			break;
		case 71:
			// The tool screen answers 71 with the tool card. It is paid for first through
			// user/add_dealing, and the F_ADD_TOOL reply sends it.
			if (resultCode == 71) {
				mToolMsg = (MessageInfo) data.getSerializableExtra("messageInfo");
				StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
				addSome(sb, "from_uid", self.getUid() + "");
				addSome(sb, "to_uid", mUid + "");
				addSome(sb, "gift_id", mToolMsg.getToolId() + "");
				addSome(sb, "gift_number", mToolMsg.getToolNumber() + "");
				addSome(sb, "active_id", mToolMsg.getToolActivityId() + "");
				sendData("user/add_dealing", sb.toString(), F_ADD_TOOL, "正在赠送...");
			}
			break;
		case 511:
			// Tag 511 is neither 12 nor 93, so the picked meetup goes out as an invite card.
			if (resultCode == 511 && data.getSerializableExtra("messageInfo") != null) {
				sendCard((MessageInfo) data.getSerializableExtra("messageInfo"), 511);
			}
			break;
		case 77:
			if (resultCode == RESULT_OK) {
				// Writes the status returned in the result onto the row at mAdapterPosition.
				adapterWithRowBuilt().setStatus(mAdapterPosition, data.getIntExtra("status", 0));
			}
			break;
		}
	}

	/** The photo card's picks join its list (the "image_add" cell stays last while under 2). */
	private void addToolPictures(ArrayList<String> images) {
		// Nothing happens unless the photo card for mToolDealingId has a list that still holds its
		// add cell.
		ArrayList<MultImageInfo> list = mMultImagesMap.get(mToolDealingId);
		if (list == null || list.isEmpty()) {
			return;
		}
		synchronized (list) {
			for (String path : images) {
				MultImageInfo image = new MultImageInfo();
				image.setSrcPath(path);
				// Inserting before the last element keeps the add cell at the end. Two picks on
				// [add] give [a, b, add], which the loop below trims to [a, b]; one pick gives [a,
				// add], which stays.
				list.add(list.size() - 1, image);
			}
			while (list.size() > 2) {
				list.remove(list.size() - 1);
			}
		}
		// A new dialog is shown so the updated picks are visible.
		showPickPicDialog();
	}

	// ---------------------------------------------------------------- input bar

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			String text = mInputWord.getText().toString();
			// Whitespace-only text is not sent; text that is sent keeps its spaces.
			if (!TextUtils.isEmpty(text.trim())) {
				MessageInfo msg = new MessageInfo();
				msg.setBody(text);
				mInputWord.setText("");
				send(msg);
			}
			break;
		case R.id.iv_voice:
			changeImportTypeTo(ImportType.AUDIO);
			break;
		case R.id.iv_keyboard:
			changeImportTypeTo(ImportType.TEXT);
			setChoiceBar(ChoiceBarType.KETBOARD);
			break;
		case R.id.chk_face:
			// The face box switches between the emoji panel and the keyboard.
			setChoiceBar(mCheckBoxFace.isChecked() ? ChoiceBarType.EMOTE : ChoiceBarType.KETBOARD);
			break;
		case R.id.btn_plus:
			// The plus button opens its panel, or closes the bar when the panel is already shown.
			if (mPlusInputView.isShown()) {
				shutoffBar();
			} else {
				setChoiceBar(ChoiceBarType.PLUS);
			}
			break;
		}
	}

	/** The "+" panel. */
	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.ib_photo:
		// Both photo buttons open the same picker with the camera allowed; the result returns as
		// REQUEST_ALBUM.
		case R.id.ib_takePhoto:
			startActivityForResult(new Intent(this, SelectPhotoActivity.class).putExtra("has_camera", true), REQUEST_ALBUM);
			break;
		case R.id.ib_gift:
			mGiftInputView.setUserInfo(self);
			setChoiceBar(ChoiceBarType.GIFT);
			break;
		case R.id.ib_invite:
			// chatIntent passes this peer on, and the picked meetup returns under request 511.
			startActivityForResult(chatIntent(ActiveInviteFromListActivity.class).putExtra("tag", 1), 511);
			break;
		case R.id.ib_tool:
			startActivityForResult(chatIntent(ToolActivity.class), 71);
			break;
		case R.id.ib_vip:
			showVipSheet();
			break;
		}
	}

	/** Hold "按住说话" to record; letting go uploads and sends the voice. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mAudioRecorder = new AudioRecorderUtils();
			// Each recording gets a new file in the temp folder, named by the current time.
			mAudioRecorder.setVoicePath(AppPath.getTmpPath(), String.valueOf(System.currentTimeMillis()));
			try {
				mAudioRecorder.start();
				// The recording state is set only when start succeeded, so after a failed start
				// the release does nothing.
				recordState = RECORD_ON;
			} catch (Exception e) {
				showCustomToast("录音失败");
			}
		} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& recordState == RECORD_ON) {
			recordState = RECORD_OFF;
			try {
				mAudioRecorder.stop();
			} catch (Exception e) {
				LogGlobal.logError("ChatActivity.onTouch.e-" + e.getMessage());
			}
			// A file of zero length, or one never written, is not sent.
			if (new File(mAudioRecorder.getVoicePath()).length() > 0) {
				MessageInfo msg = new MessageInfo();
				msg.setBodyType(MessageListInfo.BODY_TYPE.VOICE);
				msg.setFilePath(mAudioRecorder.getVoicePath());
				upload(msg);
			}
		}
		// The touch is always consumed, so the voice box also receives the release.
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Send shows only while there is text; the plus button shows only while there is none.
		mSend.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		mPlus.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void doAction(int whichScreen) {
	}

	// ---------------------------------------------------------------- socket

	@Override
	public void onMessageRefresh(String notice) {
		// The reread is posted to the UI thread because it changes the list views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reload(true);
			}
		});
	}

	@Override
	public void onMessageSendAck(final String id, final boolean rs) {
		if (id == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Stores status 1 for a delivered ack and 2 for a failed one; only a loaded
					// row has its view updated.
					AppSqlite.updateMessageStatus(id, rs ? 1 : 2);
				} catch (DbException e) {
					LogGlobal.logError("ChatActivity.onMessageSendAck.e-" + e.getMessage());
				}
				for (MessageInfo msg : mMessages) {
					if (id.equals(msg.getId())) {
						mAdapter.setIs_send(id, rs ? 1 : 2);
						break;
					}
				}
			}
		});
	}
}
