package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseLiveActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.LiveChatAdapter;
import com.elvivio.yueyue.common.SendGroupMessageHelper;
import com.elvivio.yueyue.entity.Gpmsg;
import com.elvivio.yueyue.entity.LiveSettleInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.recycle.adapter.HorizontaAvatarAdapter;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.LivePlayerDialog;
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

	public String mHtml_share = "";
	public String mLiveShareTitle = "";
	public String mLiveAvatar = "";

	/** Light on (LiveSetDialog shows it). */
	public boolean mIsFlsOn = false;
	private boolean mIsFrontCamera = true;
	/** The broadcast is on the server. */
	private boolean mIsLive = false;

	private View mRoot;
	private LinearLayout mLlInput;
	private LinearLayout mLlBottom;
	private EditText mEtChat;
	private LiveSetDialog mLiveSetDialog;
	private LivePublishOverDialog mLivePublishOverDialog;

	private Handler mHandler = new Handler();
	/** Plays the queued gift animations while any are waiting. */
	private Runnable mAnimTask = new Runnable() {
		@Override
		public void run() {
			if (mGiftGpmsg.size() > 0) {
				giftAnimation();
			}
			if (mBroadCastGiftGpmsg.size() > 0) {
				broadCastAnimStart(mBroadCastGiftGpmsg.get(0));
			}
			if (mGiftGpmsg.size() > 0 || mBroadCastGiftGpmsg.size() > 0) {
				mHandler.postDelayed(this, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_live);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mRoot = findViewById(R.id.frame_live_root);
		mTvLiveNum = (TextView) findViewById(R.id.tv_live_num);
		mTvCredit = (TextView) findViewById(R.id.tv_credit);
		mLlInput = (LinearLayout) findViewById(R.id.ll_input);
		mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		mEtChat = (EditText) findViewById(R.id.et_chat);
		findViewById(R.id.bt_follow).setVisibility(View.GONE);
		findViewById(R.id.bt_report).setVisibility(View.GONE);
		findViewById(R.id.bt_gift).setVisibility(View.GONE);
		findViewById(R.id.bt_praise).setVisibility(View.GONE);
		RecyclerView recyclerUsers = (RecyclerView) findViewById(R.id.recycler_users);
		recyclerUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		mAdatper = new HorizontaAvatarAdapter(this, mUsers, mApplication);
		recyclerUsers.setAdapter(mAdatper);
		mLiveChatAdapter = new LiveChatAdapter(mApplication, this, mLiveChatList);
		((ListView) findViewById(R.id.lv_chat)).setAdapter(mLiveChatAdapter);
		initAnimLayout(this);
		initBroadCastAnimLayout();
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.bt_send).setOnClickListener(this);
		findViewById(R.id.bt_chat).setOnClickListener(this);
		findViewById(R.id.bt_share).setOnClickListener(this);
		findViewById(R.id.bt_set).setOnClickListener(this);
		findViewById(R.id.bt_close).setOnClickListener(this);
		mEtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendText();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void init() {
		mLiveAvatar = self.getAvatar();
		mLiveShareTitle = self.getNickname() + "的直播";
		((TextView) findViewById(R.id.tv_host_name)).setText(self.getNickname());
		mApplication.imageLoader.displayImage(self.getAvatar(), (ImageView) findViewById(R.id.iv_host_avatar), mApplication.options);
		mApplication.imageLoader.displayImage(self.getAvatar(), (ImageView) findViewById(R.id.iv_live_cover), mApplication.options);
		sendData("live/add", "appsecret=YOUR_APP_SECRET", F_ADD_LIVE, "正在开启直播...");
	}

	@Override
	public String getPlayerUid() {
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

	public void clickUserItem(int uid) {
		getInfo(uid);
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
		if (mLiveSetDialog != null) {
			mLiveSetDialog.setLight(mIsFlsOn ? R.drawable.ic_live_light_open : R.drawable.ic_live_light_close);
		}
	}

	/** Ends the broadcast; the server answers the settlement. */
	public void delPublish() {
		sendData("live/end", "appsecret=YOUR_APP_SECRET", F_DEL_LIVE, "正在结束直播...");
	}

	public void shareWeibo() {
		showCustomToast("微博分享暂不可用");
	}

	@Override
	public void showKeyboard() {
		super.showKeyboard();
		mIsKeyboardShow = true;
		mLlBottom.setVisibility(View.GONE);
		mLlInput.setVisibility(View.VISIBLE);
		mEtChat.requestFocus();
	}

	@Override
	public void hideKeyboard() {
		super.hideKeyboard();
		mIsKeyboardShow = false;
		mLlInput.setVisibility(View.GONE);
		mLlBottom.setVisibility(View.VISIBLE);
	}

	private void sendText() {
		String text = mEtChat.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		Gpmsg gpmsg = getTextGpmsg(text);
		SendGroupMessageHelper.sendGroupMessage(gpmsg, this);
		onDataRecv(gpmsg);
		mEtChat.setText("");
		hideKeyboard();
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
			mLiveSetDialog = new LiveSetDialog(this);
			mLiveSetDialog.show();
			break;
		case R.id.bt_close:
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
			mIsLive = true;
			JSONObject info = jsonObj.optJSONObject("info");
			mHtml_share = JsonUtil.getString(info, "html_share");
			mLiveShareTitle = JsonUtil.getString(info, "title");
			mTvLiveNum.setText(JsonUtil.getInt(info, "users") + "");
			mCredit = JsonUtil.getInt(info, "credits");
			updateCredit(mCredit);
			break;
		case F_DEL_LIVE:
			mIsLive = false;
			LiveSettleInfo settle = gson.fromJson(JsonUtil.getString(jsonObj, "info"), LiveSettleInfo.class);
			if (settle == null) {
				finish();
				break;
			}
			mLivePublishOverDialog = new LivePublishOverDialog(this, mApplication);
			mLivePublishOverDialog.setData(settle);
			mLivePublishOverDialog.showAtLocation(mRoot, Gravity.CENTER, 0, 0);
			break;
		case F_GET_INFO:
			UserInfo user = gson.fromJson(JsonUtil.getString(jsonObj, "info"), UserInfo.class);
			if (user == null) {
				break;
			}
			if (mLivePlayerDialog == null) {
				mLivePlayerDialog = new LivePlayerDialog(this, mApplication, user);
			} else {
				mLivePlayerDialog.init(user);
			}
			mLivePlayerDialog.show();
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
