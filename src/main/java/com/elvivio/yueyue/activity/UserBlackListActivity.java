/*
 * Shows the current user's blacklist in a pull-to-refresh list and lets entries be removed after a
 * confirmation dialog. Every request carries a request code, and onDataRecv uses that code to
 * rebuild the list from page 1, append the next page, or drop a removed entry and then refetch.
 * The adapter shares mUsers, so each change to it is followed by notifyDataSetChanged. mPageindex
 * holds the last page received, and mPos carries the confirmed row from the dialog to the delete
 * response.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.UserBlackListAdapter;
import com.elvivio.yueyue.entity.UserBlackInfo;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 黑名单列表界面
 * 
 */
public class UserBlackListActivity extends BaseActivity{
	/**
	 * 列表适配器
	 */
	private UserBlackListAdapter mAdapter;

	/**
	 * 列表
	 */
	private XListView mLvList;

	/**
	 * Request codes are sent with each call and matched again in onDataRecv, so they must stay
	 * distinct.
	 */
	private final int F_DEL_USER_BLACK = 1;

	private final int F_GET_USER_BLACK_REFRESH = 4;
	private final int F_GET_USER_BLACK_LOAD = 5;
	
	/**
	 * Handed to the adapter in init, so it is cleared and refilled in place instead of being
	 * reassigned.
	 */
	private ArrayList<UserBlackInfo> mUsers = new ArrayList<UserBlackInfo>();

	/**
	 * Last page actually received; a load-more request asks for one page past this.
	 */
	private int mPageindex = 1;
	
	/**
	 * Row confirmed in the dialog, kept until the delete response arrives.
	 */
	private int mPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_black_list_layout);
		initTitle(
				getResources().getStringArray(
						R.array.user_black_list_activity_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLvList   = (XListView) findViewById(R.id.lv_list);

	}

	@Override
	protected void initEvents() {
		// Load-more stays off until the first refresh response turns it on in dealGetUser.
		mLvList.setPullLoadEnable(false);
		mLvList.setAutoLoadEnable(true);
		mLvList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getBlackUser(F_GET_USER_BLACK_REFRESH);
			}

			@Override
			public void onLoadMore() {
				getBlackUser(F_GET_USER_BLACK_LOAD);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Starts the first fetch once the window is shown, and again on any focus change while the
		// list is still empty.
		if (mUsers == null || mUsers.size() <= 0) {
			mLvList.autoRefresh();
		}
	}

	@Override
	protected void init() {
		mAdapter = new UserBlackListAdapter(mApplication, this, mUsers);
		mLvList.setAdapter(mAdapter);
	}
	
	public void getBlackUser(int iCode) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		
		switch(iCode){
			case F_GET_USER_BLACK_REFRESH:
				mPageindex = 1;
				break;
			case F_GET_USER_BLACK_LOAD:
				break;
		}
		
		// The load request asks for the next page without advancing mPageindex; onDataRecv
		// advances it only when that page arrives. Example: after two pages mPageindex is 2, so
		// load sends pageindex=3 and refresh sends 1.
		addSome(sb, "pageindex", "" + (iCode == F_GET_USER_BLACK_LOAD ? mPageindex + 1 : mPageindex));
		addSome(sb, "uid", "" + self.getUid());
		sendDataNoBlock("user/get_black", sb.toString(), iCode);
	}

	public void delUser(int uid) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		
		addSome(sb, "black_uid", "" + uid);
		addSome(sb, "uid", "" + self.getUid());
		sendDataNoBlock("user/del_black", sb.toString(), F_DEL_USER_BLACK);
	}

	public void delUserBlack(final int pos){
		new AlertDialog(this).builder().setTitle("提示").setMsg("确认解除黑名单?").setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPos = pos;
				delUser(mUsers.get(pos).getUid());
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		}).show();
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
			case F_DEL_USER_BLACK:
				// The row is removed locally for immediate feedback, then page 1 is refetched to
				// match the server.
				mUsers.remove(mPos);
				mAdapter.notifyDataSetChanged();
				getBlackUser(F_GET_USER_BLACK_REFRESH);
				break;
			case F_GET_USER_BLACK_REFRESH:
				mPageindex = 1;
				dealGetUser(jsonObj, iCode);
				break;
			case F_GET_USER_BLACK_LOAD:
				mPageindex++;
				dealGetUser(jsonObj, iCode);
				break;
		}
	}

	private void dealGetUser(JSONObject jsonObj, int iCode) {
		String listJson = JsonUtil.getString(jsonObj, "list");
		// Gson returns null when given nothing to parse, so a null result becomes an empty list
		// for the steps below.
		ArrayList<UserBlackInfo> users = gson.fromJson(listJson, new TypeToken<ArrayList<UserBlackInfo>>(){}.getType());
		if (users == null) {
			users = new ArrayList<UserBlackInfo>();
		}

		if (iCode == F_GET_USER_BLACK_REFRESH) {
			mLvList.setPullLoadEnable(true);
			mLvList.setRefreshTime(DateUtils.getTime());
			mUsers.clear();
		}
		
		for (UserBlackInfo user : users) {
			mUsers.add(user);
		}
		
		mAdapter.notifyDataSetChanged();
		
		mLvList.stopLoadMore();
		mLvList.stopRefresh();
		
		// A page of fewer than 10 items is treated as the last one. Example: a refresh returning 7
		// users disables load-more.
		if (users == null || users.size() < 10 || mUsers == null
				|| mUsers.size( ) < 10) {
			mLvList.setPullLoadEnable(false);
		}
		
		// An empty load-more page also tells the user that nothing more exists.
		if(iCode == F_GET_USER_BLACK_LOAD && users.size() == 0) {
			mLvList.setPullLoadEnable(false);
			showCustomToast("没有更多了");
		}
	}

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
