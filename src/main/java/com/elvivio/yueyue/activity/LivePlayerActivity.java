/*
 * Runs the viewer's side of a live room on top of BaseLiveActivity. init posts live/add_user,
 * whose answer fills in the host, share title, viewer list, count and mute flag. onDestroy posts
 * live/del_user unless the room ended first. Gifts are paid for with user/add_dealing and queued
 * in mSendGifts; each answer, success or failure, takes the oldest one off, so answers are matched
 * to gifts by order. Room messages, gifts and praises go through onDataRecv(Gpmsg), which restarts
 * the animation task.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseLiveActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.SendGroupMessageHelper;
import com.elvivio.yueyue.entity.GiftInfo;
import com.elvivio.yueyue.entity.Gpmsg;
import com.elvivio.yueyue.entity.LiveInfo;
import com.elvivio.yueyue.entity.LiveUserInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.LiveEndDialog;
import com.elvivio.yueyue.widget.LiveGiftDialog;
import com.elvivio.yueyue.widget.LiveReportDialog;
import com.elvivio.yueyue.widget.LiveShareDialog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * A viewer in a live room (extras id = host uid, rtmp, user = the host, num = viewers). The stream
 * itself is not played: the host's picture stands in for it. Entering and leaving go to the server
 * (live/add_user, live/del_user), which tells the room over the socket.
 */
public class LivePlayerActivity extends BaseLiveActivity implements View.OnClickListener {

	/**
	 * Request codes for the server posts, switched on in onDataRecv(JSONObject) along with
	 * F_GET_INFO from the base class.
	 */
	private final int F_ENTER = 1;
	private final int F_LEAVE = 2;
	private final int F_SEND_GIFT = 3;
	private final int F_REPORT = 4;
	/** LiveEndDialog's follow. */
	private final int F_FOLLOW_END = 5;
	/** LivePlayerDialog's follow. */
	private final int F_FOLLOW = 6;

	private int mPlayerUid;
	private UserInfo mPlayer;
	/** The gift being paid for; sent to the room once the server took the gold. */
	private GiftInfo mSendGift;
	/** Gifts sent and waiting for the server's answer, oldest first. */
	private final LinkedList<GiftInfo> mSendGifts = new LinkedList<GiftInfo>();
	/**
	 * Set once the room ends, so onDestroy skips live/del_user.
	 */
	private boolean mIsOffLine = false;

	private ImageView mIvCover;
	private ImageView mIvHostAvatar;
	private TextView mTvHostName;
	private Button mBtFollow;
	private LiveGiftDialog mLiveGiftDialog;
	private LiveEndDialog mLiveEndDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLiveContent();
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mIvCover = (ImageView) findViewById(R.id.iv_live_cover);
		mIvHostAvatar = (ImageView) findViewById(R.id.iv_host_avatar);
		mTvHostName = (TextView) findViewById(R.id.tv_host_name);
		mBtFollow = (Button) findViewById(R.id.bt_follow);
		findViewById(R.id.bt_set).setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		mBtFollow.setOnClickListener(this);
		mIvHostAvatar.setOnClickListener(this);
		findViewById(R.id.bt_send).setOnClickListener(this);
		findViewById(R.id.bt_chat).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_report).setOnClickListener(this);
		findViewById(R.id.bt_gift).setOnClickListener(this);
		findViewById(R.id.bt_praise).setOnClickListener(this);
		findViewById(R.id.bt_close).setOnClickListener(this);
	}

	@Override
	protected void init() {
		mPlayerUid = getIntent().getIntExtra("id", 0);
		// The host may be missing; then only the avatar extra is shown, and the host waits for the
		// live/add_user answer.
		mPlayer = (UserInfo) getIntent().getSerializableExtra("user");
		mTvLiveNum.setText(getIntent().getIntExtra("num", 0) + "");
		if (mPlayer != null) {
			showPlayer();
		} else {
			mLiveAvatar = getIntent().getStringExtra("avatar");
			mApplication.imageLoader.displayImage(mLiveAvatar, mIvCover, mApplication.options);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=YOUR_APP_SECRET");
		addSome(sb, "live_uid", mPlayerUid + "");
		// Joining is posted on every open, and its answer may replace the host with the server's
		// copy.
		sendDataNoBlock("live/add_user", sb.toString(), F_ENTER);
	}

	private void showPlayer() {
		mLiveAvatar = mPlayer.getAvatar();
		// A share title already set, e.g. from the live/add_user answer, is kept.
		if (TextUtils.isEmpty(mLiveShareTitle)) {
			mLiveShareTitle = mPlayer.getNickname() + "的直播";
		}
		mTvHostName.setText(mPlayer.getNickname());
		mApplication.imageLoader.displayImage(mPlayer.getAvatar(), mIvHostAvatar, mApplication.options);
		mApplication.imageLoader.displayImage(mPlayer.getAvatar(), mIvCover, mApplication.options);
		// The follow button shows only while the host is not followed.
		mBtFollow.setVisibility(mPlayer.isFollow() ? View.GONE : View.VISIBLE);
	}

	@Override
	public String getPlayerUid() {
		return mPlayerUid + "";
	}

	@Override
	protected void liveOffLine(String dateline) {
		// Set before the dialog, so the leave request is skipped however the screen then closes.
		mIsOffLine = true;
		hideKeyboard();
		// Created once and reused if the end arrives again.
		if (mLiveEndDialog == null) {
			mLiveEndDialog = new LiveEndDialog(this, mApplication);
		}
		mLiveEndDialog.showAtLocation(mRoot, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onDataRecv(Gpmsg gpmsg) {
		super.onDataRecv(gpmsg);
		// Removing first leaves one pending run of the animation task, however many messages
		// arrive.
		mHandler.removeCallbacks(mAnimTask);
		mHandler.post(mAnimTask);
	}

	/** Pays for one gift (gold on the server); the room sees it once paid. */
	public void sendLiveGift(GiftInfo info) {
		// Queued before the request so the answer can take it off in order: with gifts A then B
		// sent quickly, the first answer takes A.
		mSendGifts.add(info);
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=YOUR_APP_SECRET");
		addSome(sb, "from_uid", self.getUid() + "");
		addSome(sb, "to_uid", mPlayerUid + "");
		addSome(sb, "gift_id", info.getId() + "");
		// One gift per request, so several gifts mean several requests.
		addSome(sb, "gift_number", "1");
		addSome(sb, "live_uid", mPlayerUid + "");
		sendDataNoBlock("user/add_dealing", sb.toString(), F_SEND_GIFT);
	}

	/** A refused gift (too little gold) leaves the queue unsent. */
	@Override
	protected void onDataFail(int iCode) {
		if (iCode == F_SEND_GIFT) {
			// Removing the oldest keeps the queue aligned with the answers still to come.
			mSendGifts.poll();
		}
	}

	public void addReport(String text) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=YOUR_APP_SECRET");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "report_uid", mPlayerUid + "");
		addSome(sb, "live_uid", mPlayerUid + "");
		addSome(sb, "text", text);
		sendDataNoBlock("live/add_report", sb.toString(), F_REPORT);
	}

	@Override
	protected boolean isBan() {
		// mBan holds the text True or False, set that way from the live/add_user answer.
		if ("True".equals(mBan)) {
			showCustomToast("您已被主播禁言");
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_follow:
			// The F_FOLLOW_END answer hides this button.
			addFollow(F_FOLLOW_END, getPlayerUid());
			break;
		case R.id.iv_host_avatar:
			clickUserItem(mPlayerUid);
			break;
		case R.id.bt_chat:
			if (!isBan()) {
				showKeyboard();
			}
			break;
		case R.id.bt_send:
			sendText();
			break;
		case R.id.bt_share:
			new LiveShareDialog(mApplication, this).show();
			break;
		case R.id.bt_report:
			new LiveReportDialog(this, mApplication).showAtLocation(mRoot, Gravity.CENTER, 0, 0);
			// The report dialog opens the keyboard; its buttons close it through hideKeyboard().
			mIsKeyboardShow = true;
			break;
		case R.id.bt_gift:
			if (mLiveGiftDialog == null) {
				mLiveGiftDialog = new LiveGiftDialog(this, mApplication);
			}
			// The gold is refreshed each time before the dialog opens.
			mLiveGiftDialog.updateGold(mApplication.mUserInfo.getGold() + "");
			mLiveGiftDialog.show();
			break;
		case R.id.bt_praise:
			// The praise goes to the room and is also fed straight to onDataRecv, so it shows at
			// once on this screen.
			sendLivePraiseMessage(1);
			onDataRecv(getPraiseGpmsg(1));
			break;
		case R.id.bt_close:
			exit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the keyboard first; a second back leaves.
		if (mIsKeyboardShow) {
			hideKeyboard();
		} else {
			exit();
		}
	}

	private void exit() {
		Intent intent = new Intent();
		intent.putExtra("live_uid", getPlayerUid());
		// Result code 1 with the host uid, whether close or back was pressed.
		setResult(1, intent);
		finish();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_ENTER:
			LiveInfo live = gson.fromJson(JsonUtil.getString(jsonObj, "info"), LiveInfo.class);
			// A missing info object leaves the host from the intent in place.
			if (live != null) {
				mHtml_share = JsonUtil.getString(jsonObj.optJSONObject("info"), "html_share");
				if (!TextUtils.isEmpty(live.getTitle())) {
					mLiveShareTitle = live.getTitle();
				}
				if (live.getUser() != null) {
					mPlayer = live.getUser();
					showPlayer();
				}
			}
			List<LiveUserInfo> users = gson.fromJson(JsonUtil.getString(jsonObj, "list"),
					new TypeToken<List<LiveUserInfo>>() {}.getType());
			if (users != null) {
				addUsers(users);
			}
			mTvLiveNum.setText(JsonUtil.getInt(jsonObj, "total_num") + "");
			// Only the exact text true counts as muted; anything else, a missing field included,
			// becomes False.
			mBan = "true".equals(JsonUtil.getString(jsonObj, "ban")) ? "True" : "False";
			break;
		case F_GET_INFO:
			showUserCard(jsonObj);
			break;
		case F_FOLLOW_END:
			mBtFollow.setVisibility(View.GONE);
			showCustomToast("关注成功");
			break;
		case F_FOLLOW:
			if (mLivePlayerDialog != null) {
				mLivePlayerDialog.updateFollow();
			}
			break;
		case F_SEND_GIFT:
			// The server's copy of the user's gold replaces the local value.
			UserInfo me = gson.fromJson(JsonUtil.getString(jsonObj, "self"), UserInfo.class);
			if (me != null) {
				mApplication.mUserInfo.setGold(me.getGold());
				if (mLiveGiftDialog != null) {
					mLiveGiftDialog.updateGold(me.getGold() + "");
				}
			}
			// This answer belongs to the oldest queued gift.
			mSendGift = mSendGifts.poll();
			// A whole-area gift (mode 7) comes back to every room from the server.
			if (mSendGift != null && mSendGift.getMode() <= 1) {
				// Gifts of mode 0 or 1 are sent to the room by this viewer and shown here at once.
				Gpmsg gpmsg = getGiftGpmsg(mSendGift, 1);
				SendGroupMessageHelper.sendGroupMessage(gpmsg, this);
				onDataRecv(gpmsg);
			}
			// Cleared, so mSendGift is set only while its answer is handled.
			mSendGift = null;
			break;
		case F_REPORT:
			showCustomToast("举报成功");
			break;
		default:
			break;
		}
	}

	/** The viewers already in the room: VIPs first, at most 15 shown. */
	private void addUsers(List<LiveUserInfo> users) {
		for (LiveUserInfo user : users) {
			boolean isExist = false;
			for (LiveUserInfo lui : mUserSrcs) {
				// Viewers already in mUserSrcs are skipped by uid, so a repeated list adds no
				// duplicates.
				if (lui.getUser().getUid() == user.getUser().getUid()) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				continue;
			}
			// Role 2 goes to the front of both lists with no size limit; others are appended, up
			// to 15 shown in mUsers and 200 kept in mUserSrcs.
			if (user.getUser().getRole_id() == 2) {
				mUsers.add(0, user);
				mUserSrcs.add(0, user);
			} else {
				if (mUsers.size() < 15) {
					mUsers.add(user);
				}
				if (mUserSrcs.size() < 200) {
					mUserSrcs.add(user);
				}
			}
		}
		mAdatper.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mAnimTask);
		if (mLiveEndDialog != null && mLiveEndDialog.isShowing()) {
			mLiveEndDialog.dismiss();
		}
		// Leaving is posted only if the room did not end while the screen was open.
		if (!mIsOffLine) {
			StringBuilder sb = new StringBuilder();
			sb.append("appsecret=YOUR_APP_SECRET");
			addSome(sb, "live_uid", mPlayerUid + "");
			sendDataNoBlock("live/del_user", sb.toString(), F_LEAVE);
		}
		super.onDestroy();
	}
}
