/*
 * Shows the activity invitations the signed-in user has received and lets the user accept, reject
 * or delete each one. init requests the list from active/get_invite. dialogInvite and
 * dialogDelInvite confirm a choice for one invite (invite id, uid, activity id), then call
 * agreeInvite or delInvite. Each reply comes back through onDataRecv, keyed by request code. The
 * get reply appends to mInvites, while the agree and delete replies replace it with the list the
 * server returns; the adapter is then refreshed.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ActiveInviteToListAdapter;
import com.elvivio.yueyue.entity.ActiveInviteInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.MoMoRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActiveInviteToListActivity extends BaseActivity {
	private MoMoRefreshListView mLvList;
	
	/**
	 * Request codes given to sendData and matched in onDataRecv.
	 */
	private final int F_GET_INVITE  = 1;
	private final int F_AGREE_INVITE = 2;
	private final int F_DEL_INVITE = 3;
	
	/**
	 * Shared with the adapter and changed in place, so each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<ActiveInviteInfo> mInvites = new ArrayList<ActiveInviteInfo>();
	private ActiveInviteToListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pulltorefresh_active);
		initTitle(new String[]{"","被邀请活动列表", ""});
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLvList = (MoMoRefreshListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void init() {
		mAdapter = new ActiveInviteToListAdapter(mApplication, this, mInvites);
		mLvList.setAdapter(mAdapter);
		getInvite();
	}
	
	/**
	 * Rejecting takes the same delInvite call as confirming a delete, so a declined invite is
	 * removed on the server.
	 */
	public void dialogInvite(final int id, final int uid, final int active_id) {
		new AlertDialog(this).builder()
		.setTitle("是否同意加入活动")
		.setPositiveButton("同意", new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				agreeInvite(id, uid, active_id);
			}
		})
		.setNegativeButton("拒绝", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delInvite(id, uid, active_id);
			}
		})
		.setCancelable(true)
		.show();
		
	}
	
	public void dialogDelInvite(final int id, final int uid, final int active_id) {
		new AlertDialog(this).builder()
		.setTitle("是否删除活动邀请")
		.setPositiveButton("是", new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				delInvite(id, uid, active_id);
			}
		})
		.setNegativeButton("否", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		})
		.show();
	}
	
	/**
	 * All three ids are sent as signed pairs after appsecret; the fourth sendData argument is a
	 * status text.
	 */
	public void agreeInvite(int id, int uid, int active_id) {
		StringBuilder sendSign = new StringBuilder();
		sendSign.append("appsecret="+"YOUR_APP_SECRET");	
		addSome(sendSign, "id", ""+id);
		addSome(sendSign, "uid", ""+uid);
		addSome(sendSign, "active_id", ""+active_id);
		sendData("active/agree_invite", sendSign.toString(), F_AGREE_INVITE, "正在加入活动...");
	}
	
	public void delInvite(int id, int uid, int active_id) {
		StringBuilder sendSign = new StringBuilder();
		sendSign.append("appsecret="+"YOUR_APP_SECRET");	
		addSome(sendSign, "id", ""+id);
		addSome(sendSign, "uid", ""+uid);
		addSome(sendSign, "active_id", ""+active_id);
		sendData("active/del_invite", sendSign.toString(), F_DEL_INVITE, "正在删除邀请...");
	}
	
	/**
	 * Always returns true, and init ignores the value.
	 */
	private boolean getInvite() {
		StringBuilder sendSign = new StringBuilder();
		sendSign.append("appsecret="+"YOUR_APP_SECRET");	
		addSome(sendSign, "uid", ""+self.getUid());
		sendData("active/get_invite", sendSign.toString(), F_GET_INVITE, "正在获取活动列表...");
		return true;
	}
	
	/**
	 * Appends rather than clears, unlike the agree and delete handlers, whose reply is taken as
	 * the full current list.
	 */
	private void dealGetInvite(JSONObject jsonObj) {
		ArrayList<ActiveInviteInfo> list = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<ActiveInviteInfo>>(){}.getType());
		if (list == null) list = new ArrayList<ActiveInviteInfo>();
		for (ActiveInviteInfo item : list) {
			mInvites.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * A missing or null "list" becomes empty before the clear, so such a reply leaves the screen
	 * empty.
	 */
	private void dealAgreeInvite(JSONObject jsonObj) {
		ArrayList<ActiveInviteInfo> list = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<ActiveInviteInfo>>(){}.getType());
		if (list == null) list = new ArrayList<ActiveInviteInfo>();
		mInvites.clear();
		for (ActiveInviteInfo item : list) {
			mInvites.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}
	private void dealDelInvite(JSONObject jsonObj) {
		ArrayList<ActiveInviteInfo> list = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<ActiveInviteInfo>>(){}.getType());
		if (list == null) list = new ArrayList<ActiveInviteInfo>();
		mInvites.clear();
		for (ActiveInviteInfo item : list) {
			mInvites.add(item);
		}
		mAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
			case	F_GET_INVITE:
				dealGetInvite(jsonObj);
				break;		
			case	F_AGREE_INVITE:
				dealAgreeInvite(jsonObj);
				break;
			case	F_DEL_INVITE:
				dealDelInvite(jsonObj);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Umeng analytics session tracking, paired with onPause.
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
