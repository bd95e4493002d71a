/*
 * Lists the users who signed up for one meetup, whose id comes from the "active_id" extra, with
 * pull-to-refresh paging, and sends agree, reject and delete requests for single sign-ups. The
 * public action methods take a sign-up id and a second id that goes out as user_active_id, while
 * active_id always comes from mActiveId. Each request carries a code; onDataRecv sends list pages
 * to dealGetUser, which adds them on a load and replaces the list on a refresh, and sends every
 * action response to dealActionUser.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ActiveManageUserAdapter;
import com.elvivio.yueyue.entity.ActiveUserInfo;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 *@category 报名用户管理
 *
 */
public class ActiveManageUserActivity extends BaseActivity{

	private XListView mLvList;
	private ActiveManageUserAdapter mAdapter;
	private LinearLayout mLlNoUser;
	
	/**
	 * Request codes passed to sendDataNoBlock and switched on in onDataRecv.
	 */
	private final int F_AGREE_USER = 1;
	private final int F_REJECT_USER = 2;
	private final int F_DEL_USER = 3;
	private final int F_GET_USER_REFRESH = 4;
	private final int F_GET_USER_LOAD = 5;
	
	private ArrayList<ActiveUserInfo> mUsers = new ArrayList<ActiveUserInfo>();
	
	/**
	 * Last list page received, counted from 1; load-more asks for this plus one.
	 */
	private int mPageindex = 1;
	
	/**
	 * Stays 0 if the starting intent carries no "active_id" extra.
	 */
	private int mActiveId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.activity_active_manage_user);
		initTitle();
		
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLvList = (XListView) findViewById(R.id.lv_list);
		mLlNoUser = (LinearLayout) findViewById(R.id.ll_nulluser);
	}

	@Override
	protected void initEvents() {
		// Unlike the meetup lists, load-more starts enabled, and dealGetUser turns it off after a
		// short page.
		mLvList.setPullLoadEnable(true);
		mLvList.setAutoLoadEnable(true);
		mLvList.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getUser(F_GET_USER_REFRESH);
			}
			
			@Override
			public void onLoadMore() {
				getUser(F_GET_USER_LOAD);
			}
		});
	}

	@Override
	protected void init() {
		mActiveId = getIntent().getIntExtra("active_id", 0);
		mAdapter = new ActiveManageUserAdapter(mApplication, this, mUsers);
		mLvList.setAdapter(mAdapter);
		mTvTitleCenter.setText("报名用户");
		// Page 1 is requested as soon as the screen opens, with no pull needed.
		getUser(F_GET_USER_REFRESH);
	}
	
	private void getUser(int iCode){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		switch(iCode){
		case F_GET_USER_REFRESH:
			break;
		case F_GET_USER_LOAD:
			break;
		}
		addSome(sb, "pageindex", "" + (iCode == F_GET_USER_LOAD ? mPageindex + 1 : 1));
		addSome(sb, "active_id", "" + mActiveId);
		addSome(sb, "uid", "" + self.getUid());
		// The list request asks for statuses "1,10", while each action request sends "10".
		addSome(sb, "status_in", "1,10");
		sendDataNoBlock("active/get_user", sb.toString(), iCode);
	}
	
	/**
	 * Public so other classes holding this activity can call it; the result comes back through
	 * onDataRecv with F_AGREE_USER.
	 */
	public void agreeUser(int id,int active_id){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "id", "" + id);
		addSome(sb, "uid", "" + self.getUid());
		addSome(sb, "active_id", "" + mActiveId);
		addSome(sb, "user_active_id", "" + active_id);
		addSome(sb, "status_in", "10");
		sendDataNoBlock("active/agree_user", sb.toString(), F_AGREE_USER);
	}
	
	public void rejectUser(int id,int active_id){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "id", "" + id);
		addSome(sb, "uid", "" + self.getUid());
		addSome(sb, "active_id", "" + mActiveId);
		addSome(sb, "user_active_id", "" + active_id);
		addSome(sb, "status_in", "10");
		sendDataNoBlock("active/reject_user", sb.toString(), F_REJECT_USER);
	}
	
	public void delUser(int id,int active_id){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "id", "" + id);
		addSome(sb, "uid", "" + self.getUid());
		addSome(sb, "active_id", "" + mActiveId);
		addSome(sb, "user_active_id", "" + active_id);
		addSome(sb, "status_in", "10");
		sendDataNoBlock("active/del_user", sb.toString(), F_DEL_USER);
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch(iCode){
		// All three action codes end in the same handler; only the endpoint differs.
		case F_AGREE_USER:
			dealActionUser(jsonObj);
			break;
		case F_REJECT_USER:
		case F_DEL_USER:
			dealActionUser(jsonObj);
			break;
		case F_GET_USER_REFRESH:
			mPageindex = 1;
			dealGetUser(jsonObj,iCode);
			break;
		case F_GET_USER_LOAD:
			mPageindex++;
			dealGetUser(jsonObj,iCode);
			break;
		}
	}
	
	private void dealGetUser(JSONObject jsonObj, int iCode){
		Type type = new TypeToken<ArrayList<ActiveUserInfo>>(){}.getType();
		ArrayList<ActiveUserInfo> users = gson.fromJson(JsonUtil.getString(jsonObj,"list"),type);
		if(users == null) users = new ArrayList<ActiveUserInfo>();
		// Only a refresh sets the refresh time and clears the list; a load appends to it.
		if(iCode == F_GET_USER_REFRESH){
			mLvList.setPullLoadEnable(true);
			mLvList.setRefreshTime(DateUtils.getTime());
			mUsers.clear();
		}
		
		for(ActiveUserInfo user:users){
			mUsers.add(user);
		}
		
		mAdapter.notifyDataSetChanged();
		mLvList.stopLoadMore();
		mLvList.stopRefresh();
		if(mUsers != null && mUsers.size() > 0){
			mLlNoUser.setVisibility(View.GONE);
			mLvList.setVisibility(View.VISIBLE);
		}else{
			mLlNoUser.setVisibility(View.VISIBLE);
			mLvList.setVisibility(View.GONE);
		}
		// Turns load-more off when the latest page or the total is under 10 rows. Nothing here
		// turns it back on, e.g. a 10-row refresh keeps it on and a following 3-row load turns it
		// off.
		if(users == null || users.size() < 10 || mUsers == null || mUsers.size() < 10){
			mLvList.setPullLoadEnable(false);
		}
		// An empty load-more page also shows a toast.
		if(iCode == F_GET_USER_LOAD && users.size() == 0){
			showCustomToast("没有更多了");
			mLvList.setPullLoadEnable(false);
		}
	}
	
	/**
	 * Agree, reject and delete responses carry the first page, which replaces mUsers outright, no
	 * matter how many pages were loaded before; load-more goes on from page 2.
	 */
	private void dealActionUser(JSONObject jsonObj){
		Type type = new TypeToken<ArrayList<ActiveUserInfo>>(){}.getType();
		ArrayList<ActiveUserInfo> users = gson.fromJson(JsonUtil.getString(jsonObj,"list"),type);
		if(users == null) users = new ArrayList<ActiveUserInfo>();
		// Resets the counter so the next load-more asks for page 2.
		mPageindex = 1;
		mUsers.clear();
		
		for(ActiveUserInfo user:users){
			mUsers.add(user);
		}
		
		mAdapter.notifyDataSetChanged();
		
		mLvList.stopLoadMore();
		mLvList.stopRefresh();
		if(mUsers != null && mUsers.size() > 0){
			mLlNoUser.setVisibility(View.GONE);
			mLvList.setVisibility(View.VISIBLE);
		}else{
			mLlNoUser.setVisibility(View.VISIBLE);
			mLvList.setVisibility(View.GONE);
		}
		
		// Load-more stays on only if the returned page and the new total both hold at least 10
		// rows.
		if(users != null && users.size() >= 10 && mUsers != null && mUsers.size() >= 10){
			mLvList.setPullLoadEnable(true);
		}else{
			mLvList.setPullLoadEnable(false);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; onResume and onPause must stay paired.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
