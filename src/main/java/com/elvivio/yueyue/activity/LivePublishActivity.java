/*
 * Runs the host's side of a live room on top of BaseLiveActivity. init posts live/add, and its
 * answer marks the room live and fills in the share data, viewer count and credits. While mIsLive
 * is set, back asks through LivePublishEndDialog before ending. delPublish posts live/end, and its
 * answer shows the settlement or closes at once. Viewer-only buttons are hidden, and the camera
 * and light toggles only flip fields and update the set dialog.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseLiveActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Gpmsg;
import com.elvivio.yueyue.entity.LiveSettleInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.LivePublishEndDialog;
import com.elvivio.yueyue.widget.LivePublishOverDialog;
import com.elvivio.yueyue.widget.LiveSetDialog;
import com.elvivio.yueyue.widget.LiveShareDialog;

import org.json.JSONObject;

/**
 * The host's live room. The broadcast starts on the server (live/add) when the screen opens and
 * ends with live/end, whose settlement is shown before the screen closes. No camera is used: the
 * camera and light switches only keep their state.
 */
public class LivePublishActivity extends BaseLiveActivity implements View.OnClickListener {

	private final int F_ADD_LIVE = 1;
	private final int F_DEL_LIVE = 2;
	private final int F_BAN = 3;
	/** LivePlayerDialog's follow. */
	private final int F_FOLLOW = 1004;

	/** Light on (LiveSetDialog shows it). */
	public boolean mIsFlsOn = false;
	/**
	 * Toggled and reported in a toast; nothing else here reads it.
	 */
	private boolean mIsFrontCamera = true;
	/** The broadcast is on the server. */
	private boolean mIsLive = false;

	private LiveSetDialog mLiveSetDialog;
	private LivePublishOverDialog mLivePublishOverDialog;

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
		// The host does not follow, report, gift or praise their own room, so these controls are
		// hidden.
		findViewById(R.id.bt_follow).setVisibility(View.GONE);
		findViewById(R.id.bt_report).setVisibility(View.GONE);
		findViewById(R.id.bt_gift).setVisibility(View.GONE);
		findViewById(R.id.bt_praise).setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.bt_send).setOnClickListener(this);
		findViewById(R.id.bt_chat).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_set).setOnClickListener(this);
		findViewById(R.id.bt_close).setOnClickListener(this);
	}

	@Override
	protected void init() {
		mLiveAvatar = self.getAvatar();
		mLiveShareTitle = self.getNickname() + "的直播";
		((TextView) findViewById(R.id.tv_host_name)).setText(self.getNickname());
		mApplication.imageLoader.displayImage(self.getAvatar(), (ImageView) findViewById(R.id.iv_host_avatar), mApplication.options);
		mApplication.imageLoader.displayImage(self.getAvatar(), (ImageView) findViewById(R.id.iv_live_cover), mApplication.options);
		// Until this answer arrives mIsLive stays false, and back closes the screen without
		// asking.
		sendData("live/add", "appsecret=YOUR_APP_SECRET", F_ADD_LIVE, "正在开启直播...");
	}

	@Override
	public String getPlayerUid() {
		// The host's own uid identifies the room.
		return self.getUid() + "";
	}

	/** The host's own end comes back from the room too; the settlement is shown from live/end. */
	@Override
	protected void liveOffLine(String dateline) {
	}

	@Override
	public void onDataRecv(Gpmsg gpmsg) {
		super.onDataRecv(gpmsg);
		mHandler.removeCallbacks(mAnimTask);
		mHandler.post(mAnimTask);
	}

	/** Mutes a viewer in this room (the server tells that viewer). */
	public void ban(int uid) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=YOUR_APP_SECRET");
		addSome(sb, "ban_uid", uid + "");
		sendDataNoBlock("live/ban", sb.toString(), F_BAN);
	}

	public void camearTranslate() {
		mIsFrontCamera = !mIsFrontCamera;
		showCustomToast(mIsFrontCamera ? "已切换到前置摄像头" : "已切换到后置摄像头");
	}

	public void lightTranslate() {
		mIsFlsOn = !mIsFlsOn;
		// The dialog is null if it was never opened; the field still flips.
		if (mLiveSetDialog != null) {
			mLiveSetDialog.setLight(mIsFlsOn ? R.drawable.ic_live_light_open : R.drawable.ic_live_light_close);
		}
	}

	/** Ends the broadcast; the server answers the settlement. */
	public void delPublish() {
		// Its answer clears mIsLive and either shows the settlement or closes.
		sendData("live/end", "appsecret=YOUR_APP_SECRET", F_DEL_LIVE, "正在结束直播...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_chat:
			showKeyboard();
			break;
		case R.id.bt_send:
			sendText();
			break;
		case R.id.bt_share:
			new LiveShareDialog(mApplication, this).show();
			break;
		case R.id.bt_set:
			// A new dialog on each press; lightTranslate updates the latest one.
			mLiveSetDialog = new LiveSetDialog(this);
			mLiveSetDialog.show();
			break;
		case R.id.bt_close:
			// Close takes the same path as back, so it also asks before ending a live room.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mIsKeyboardShow) {
			hideKeyboard();
		} else if (mIsLive) {
			new LivePublishEndDialog(this, "确定要结束直播吗？").show();
		} else {
			finish();
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_ADD_LIVE:
			// Set only on the server's answer, so if the start fails, back closes without the end
			// dialog.
			mIsLive = true;
			JSONObject info = jsonObj.optJSONObject("info");
			mHtml_share = JsonUtil.getString(info, "html_share");
			mLiveShareTitle = JsonUtil.getString(info, "title");
			mTvLiveNum.setText(JsonUtil.getInt(info, "users") + "");
			// Kept in mCredit and shown through updateCredit.
			mCredit = JsonUtil.getInt(info, "credits");
			updateCredit(mCredit);
			break;
		case F_DEL_LIVE:
			mIsLive = false;
			LiveSettleInfo settle = gson.fromJson(JsonUtil.getString(jsonObj, "info"), LiveSettleInfo.class);
			// Without a settlement the screen closes directly.
			if (settle == null) {
				finish();
				break;
			}
			mLivePublishOverDialog = new LivePublishOverDialog(this, mApplication);
			mLivePublishOverDialog.setData(settle);
			mLivePublishOverDialog.showAtLocation(mRoot, Gravity.CENTER, 0, 0);
			break;
		case F_GET_INFO:
			showUserCard(jsonObj);
			break;
		case F_FOLLOW:
			if (mLivePlayerDialog != null) {
				mLivePlayerDialog.updateFollow();
			}
			break;
		case F_BAN:
			showCustomToast("已禁言");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mAnimTask);
		if (mLivePublishOverDialog != null && mLivePublishOverDialog.isShowing()) {
			mLivePublishOverDialog.dismiss();
		}
		super.onDestroy();
	}
}
