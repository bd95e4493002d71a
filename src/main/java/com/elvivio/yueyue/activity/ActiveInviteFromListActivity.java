/*
 * Lists the signed-in user's activities so one can be picked for inviting the user named in the
 * launching Intent. On success it builds a MessageInfo that describes the chosen activity and
 * hands it on, either as this screen's result or to ChatActivity. The launch extras (uid, jid,
 * nickname, avatar, tag) are read once in init and kept in fields that every request and result
 * path reuses. The flow is: init calls getList; its reply reaches onDataRecv, then dealGetList,
 * which fills the adapter; addInvite takes the chosen activity, and its reply leads to
 * inviteSuccess. With tag 71 the title's right button also opens ActiveNewActivity, and that
 * screen's result is relayed back unchanged.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.adapter.ActiveInviteFromListAdapter;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.MoMoRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActiveInviteFromListActivity extends BaseActivity implements View.OnClickListener {
	private MoMoRefreshListView mLvList;
	private TextView mTvDes;
	
	/**
	 * Request codes passed to sendData and switched on as iCode in onDataRecv, which tells the
	 * three server replies apart.
	 */
	private final int F_ADD_INVITE  = 1;
	private final int F_GET_LIST = 2;
	private final int F_CHECK_INVITE = 3;
	private ArrayList<ActiveInfo> mActives = new ArrayList<ActiveInfo>();
	private ActiveInviteFromListAdapter mAdapter;
	/**
	 * Set by addInvite and read by inviteSuccess, so it must be set before any invite reply is
	 * handled.
	 */
	private ActiveInfo mActive = null;
	private int mUid = 0;
	/**
	 * Filled only from an active/add_invite reply; on the tag 71 check path it keeps whatever
	 * value it already had, starting at 0.
	 */
	private int mInviteId = 0;
	/**
	 * Mode from the "tag" extra: 71, 1 and 26 each pick a branch in inviteSuccess. Any other value
	 * shows the list, but a successful invite then does nothing.
	 */
	private int mTag = 0;
	private String mJid = "";
	private String mNickname = "";
	private String mAvatar = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pulltorefresh);
		initTitle(getResources().getStringArray(R.array.active_invite_from_activity_title));
		initViews();
		initEvents();
		init();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		LogGlobal.log("requestCode:"+requestCode+"resultCode:"+resultCode);
		switch (requestCode) {
		// 66 is the request code onClick uses for ActiveNewActivity. The returned fields overwrite
		// the launch values and are re-sent with result code 511 and tag 511, the same shape as
		// the tag 71 branch of inviteSuccess.
		case 66:
			// With no result data this screen stays open and the fields keep their launch values.
			if (data != null) {
				mUid = data.getIntExtra("uid", 0);
				mJid = data.getStringExtra("jid");
				mNickname = data.getStringExtra("nickname");
				mAvatar = data.getStringExtra("avatar");
				MessageInfo messageInfo = (MessageInfo) data.getSerializableExtra("messageInfo");
				LogGlobal.log("messageInfo.getDateline()="+messageInfo.getDateline());
				Intent intent = new Intent();
				intent.putExtra("uid", mUid);
				intent.putExtra("jid", mJid);
				intent.putExtra("nickname", mNickname);
				intent.putExtra("avatar", mAvatar);
				intent.putExtra("messageInfo", messageInfo);
				intent.putExtra("tag", 511);
				setResult(511, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		mLvList = (MoMoRefreshListView) findViewById(R.id.lv_list);
		mTvDes = (TextView) findViewById(R.id.tv_pickActiveDes);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void init() {
		mUid = getIntent().getIntExtra("uid", 0);
		mJid = getIntent().getStringExtra("jid");
		mNickname = getIntent().getStringExtra("nickname");
		mAvatar = getIntent().getStringExtra("avatar");
		mTag = getIntent().getIntExtra("tag", 0);
		// Only tag 71 shows the create button and the description text, and only then is the click
		// listener attached.
		if (mTag == 71) {
			mTvTitleRight.setVisibility(View.VISIBLE);
			mTvDes.setVisibility(View.VISIBLE);
			mTvTitleRight.setOnClickListener(this);
		}else {
			mTvTitleRight.setVisibility(View.GONE);
			mTvDes.setVisibility(View.GONE);
		}
		// The adapter is given mActives itself, so later appends only need notifyDataSetChanged to
		// appear.
		mAdapter = new ActiveInviteFromListAdapter(mApplication, this, mActives);
		mLvList.setAdapter(mAdapter);
		getList();
	}
	
	public void addInvite(ActiveInfo active) {
		mActive = active;
		// Both branches send the same active_id and invite_uid pairs after the appsecret entry;
		// tag 71 only checks the invite, while other tags add it and get back an invite id.
		if (mTag == 71) {
			StringBuilder sendSign = new StringBuilder();
			sendSign.append("appsecret="+"YOUR_APP_SECRET");	
			addSome(sendSign, "active_id", ""+mActive.getId());
			addSome(sendSign, "invite_uid", ""+mUid);
			sendData("user/check_active_invite", sendSign.toString(), F_CHECK_INVITE);
		}else {
			StringBuilder sendSign = new StringBuilder();
			sendSign.append("appsecret="+"YOUR_APP_SECRET");	
			addSome(sendSign, "active_id", ""+mActive.getId());
			addSome(sendSign, "invite_uid", ""+mUid);
			sendData("active/add_invite", sendSign.toString(), F_ADD_INVITE);
		}
					
	}
	
	private void getList() {
		StringBuilder sendSign = new StringBuilder();
		sendSign.append("appsecret="+"YOUR_APP_SECRET");	
		// Sends the signed-in user's uid as uid_from.
		addSome(sendSign, "uid_from", ""+self.getUid());
		sendData("active/get_list", sendSign.toString(), F_GET_LIST);
	}
	
	private void dealAddInvite(JSONObject jsonObj) {
		ArrayList<ActiveInfo> list = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<ActiveInfo>>(){}.getType());
		if (list == null) list = new ArrayList<ActiveInfo>();
		for (ActiveInfo item : list) {
			mActives.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Appends without clearing, so a repeated call would show rows twice.
	 */
	private void dealGetList(JSONObject jsonObj) {
		ArrayList<ActiveInfo> list = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<ActiveInfo>>(){}.getType());
		if (list == null) list = new ArrayList<ActiveInfo>();
		for (ActiveInfo item : list) {
			// Timed-out entries are always dropped; with tag 71 only entries whose timesign is 1
			// are kept. Example: one timed-out item, one with timesign 0 and one with timesign 1
			// give one row under tag 71 and two rows otherwise.
			if (!item.isTimeout()) {
				if (mTag == 71) {
					if (1 == item.getTimesign()) {
						mActives.add(item);
					}
				}else {
					mActives.add(item);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
			case F_ADD_INVITE:
				// Stored before inviteSuccess so the message carries the new invite id.
				mInviteId = JsonUtil.getInt(jsonObj, "id");
				if (mActives != null) {
					inviteSuccess();
				}
				break;
			case F_GET_LIST:
				dealGetList(jsonObj);
				break;
			// The check reply's body is not read; success alone triggers inviteSuccess.
			case F_CHECK_INVITE:
				inviteSuccess();
			default:
				break;
		}
	}
	
	/**
	 * Combines the launch fields with mActive into one MessageInfo, then branches on mTag.
	 */
	private void inviteSuccess() {
		LogGlobal.log("mActive.getId()="+mActive.getId());
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setTo_jid(mJid);
		messageInfo.setTo_uid(mUid);
		messageInfo.setTo_name(mNickname);
		messageInfo.setTo_avatar(mAvatar);
		messageInfo.setActiveId(mActive.getId());
		messageInfo.setActiveName(mActive.getName());
		messageInfo.setActiveImage(mActive.getImage());
		messageInfo.setActiveCategoryId(mActive.getCategory_id());
		messageInfo.setActiveInviteId(mInviteId);
		messageInfo.setActiveDateline(mActive.getTime());
		// Tag 1: the Intent names ChatActivity but is only returned as the result, with tag 1.
		if (mTag == 1) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("uid", mUid);
			intent.putExtra("jid", mJid);
			intent.putExtra("nickname", mNickname);
			intent.putExtra("avatar", mAvatar);
			intent.putExtra("messageInfo", messageInfo);
			intent.putExtra("tag", 1);
			setResult(511, intent);
			finish();
		}else if (mTag == 71) {
			Intent intent = new Intent();
			intent.putExtra("uid", mUid);
			intent.putExtra("jid", mJid);
			intent.putExtra("nickname", mNickname);
			intent.putExtra("avatar", mAvatar);
			intent.putExtra("messageInfo", messageInfo);
			intent.putExtra("tag", 511);
			setResult(511, intent);
			finish();
		}else if (mTag == 26) {
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("uid", mUid);
			intent.putExtra("jid", mJid);
			intent.putExtra("nickname", mNickname);
			intent.putExtra("avatar", mAvatar);
			intent.putExtra("messageInfo", messageInfo);
			intent.putExtra("tag", 511);
			startActivityForResult(intent, 1);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			Intent intent = new Intent();
			intent.setClass(this, ActiveNewActivity.class);
			intent.putExtra("uid", mUid);
			intent.putExtra("jid", mJid);
			intent.putExtra("nickname", mNickname);
			intent.putExtra("avatar", mAvatar);
			intent.putExtra("tag", 511);
			startActivityForResult(intent, 66);
			break;

		default:
			break;
		}
	}

	/**
	 * Umeng analytics session calls, kept paired in onResume and onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
