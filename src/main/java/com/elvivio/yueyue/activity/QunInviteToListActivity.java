/*
 * Lists the group invitations the current user has received and lets them accept or remove each
 * one. init binds the adapter to the shared mInvites list and fetches the invitations. The two
 * dialogs feed agreeInvite and delInvite, and those same methods can also be called directly. The
 * fetch, agree and delete responses are handled the same way: each carries a "list" that replaces
 * every row shown.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.QunInviteToListAdapter;
import com.elvivio.yueyue.entity.QunInviteInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.MoMoRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 被邀请群列表
 */
public class QunInviteToListActivity extends BaseActivity {
	//被邀请的群



	// 控件
	private MoMoRefreshListView mLvList;

	// 适配器
	private QunInviteToListAdapter mAdapter;

	// 数据接收
	private final int F_GET_INVITE = 1;
	/**
	 * The three codes only tell requests apart; onDataRecv handles all three responses
	 * identically.
	 */
	private final int F_AGREE_INVITE = 2;
	private final int F_DEL_INVITE = 3;

	// 数据
	private ArrayList<QunInviteInfo> mInvites = new ArrayList<QunInviteInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why it comes first in onCreate.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 

		setContentView(R.layout.activity_pulltorefresh_active);

		initTitle(new String[]{"", "被邀请群列表", ""});

		initViews();
		initEvents();
		init();
	}

	protected void initViews() {
		mLvList = (MoMoRefreshListView) findViewById(R.id.lv_list);
	}

	protected void initEvents() {

	}

	protected void init() {
		// The adapter keeps a reference to mInvites, so onDataRecv must change that list in place
		// for notifyDataSetChanged to show new rows.
		mAdapter = new QunInviteToListAdapter(mApplication, QunInviteToListActivity.this, mInvites);
		mLvList.setAdapter(mAdapter);
		getInvite();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The "同意" (agree) button accepts the invitation, while "拒绝" (refuse) deletes it. A refusal
	 * therefore sends the same request as dialogDelInvite. The dialog can be cancelled without
	 * sending anything.
	 */
	public void dialogInvite(final int id, final int uid, final int qun_id){
		new AlertDialog(this)
		.builder().setTitle("是否同意加入群")
		.setPositiveButton("同意", new OnClickListener() {
			@Override
			public void onClick(View v) {
				agreeInvite(id, uid, qun_id);
			}
		}).setNegativeButton("拒绝", new OnClickListener() {
			@Override
			public void onClick(View v) {
				delInvite(id, uid, qun_id);
			}
		}).setCancelable(true).show();
	}
	
	/**
	 * Confirmation before deleting. The "否" (no) button only closes the dialog.
	 */
	public void dialogDelInvite(final int id, final int uid, final int qun_id){
		new AlertDialog(this)
		.builder().setTitle("是否删除群邀请")
		.setPositiveButton("是", new OnClickListener() {
			@Override
			public void onClick(View v) {
				delInvite(id, uid, qun_id);
			}
		}).setNegativeButton("否", new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		}).show();
	}
	
	/**
	 * id, uid and qun_id are passed through unchanged from the caller.
	 */
	public void agreeInvite(int id, int uid, int qun_id){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "id", id + "");
		addSome(sb, "uid", uid + "");
		addSome(sb, "qun_id", qun_id + "");
		// The fourth argument is the progress text shown while the request runs.
		sendData("qun/agree_invite", sb.toString(), F_AGREE_INVITE, "正在加入群...");
		
	}
	
	public void delInvite(int id, int uid, int qun_id){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "id", id + "");
		addSome(sb, "uid", uid + "");
		addSome(sb, "qun_id", qun_id + "");
		sendData("qun/del_invite", sb.toString(), F_DEL_INVITE, "正在删除邀请...");
	}
	
	private void getInvite(){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		// Only the current user's id is sent, so the server decides which invitations belong to
		// them.
		addSome(sb, "uid", self.getUid() + "");
		sendData("qun/get_invite", sb.toString(), F_GET_INVITE, "正在获取群列表...");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_INVITE:
		// The fall-through is deliberate: the agree and delete responses are expected to return
		// the updated invitation list, so one branch redraws the screen for all three.
		case F_AGREE_INVITE:
		case F_DEL_INVITE:
			mInvites.clear();
			ArrayList<QunInviteInfo> invites = gson.fromJson(JsonUtil.getString(jsonObj, "list"), 
					new TypeToken<ArrayList<QunInviteInfo>>(){}.getType());
			// A null parse result, for example when "list" is absent, becomes an empty list, so
			// the screen ends up empty and never stale.
			if (invites == null) invites = new ArrayList<QunInviteInfo>();
			mInvites.addAll(invites);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
