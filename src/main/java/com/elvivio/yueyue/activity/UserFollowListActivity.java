/*
 * Shows a follow list for the current user in a grid inside a pull-to-refresh scroll view, fetched
 * page by page from the endpoint getMethod returns. When the window focus changes while the list
 * is empty, it triggers a refresh. The scroll view's refresh and load-more callbacks send requests
 * whose replies come back through onDataRecv to dealGetFollowList. mPageindex is reset to 1 when a
 * refresh is sent and moves forward only when a loaded page arrives. The reply handler fills the
 * grid, shows the empty-state layout when nothing came back and leaves load-more on only while
 * pages hold at least 10 items.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.FollowListAdapter;
import com.elvivio.yueyue.entity.UserFollowInfo;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserFollowListActivity extends BaseActivity implements View.OnClickListener{
	private XScrollView mSvFollow;
	private LinearLayout mLlNullFollow;
	private Button mBtnGoSee;
	private GridView mGvFollow;
	private FollowListAdapter mFollowAdapter;
	/**
	 * Request codes that onDataRecv uses to tell a refresh reply from a load reply.
	 */
	protected final int F_GET_FOLLOW_REFRESH =1;
    private final int F_GET_FOLLOW_LOAD =2;
    private ArrayList<UserFollowInfo> mFollows = new ArrayList<>();
    private int mPageindex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pager_follow_scrollview);
		initTitle(getResources().getStringArray(R.array.user_follow_activity_title));
		initViews();
		initEvents();
		init();
	}


	
	@Override
	protected void initViews() {
		mSvFollow = (XScrollView) findViewById(R.id.sv_like);
		mLlNullFollow = (LinearLayout) findViewById(R.id.ll_nullFollow);
		mBtnGoSee = (Button) findViewById(R.id.btn_goSee);
		// The grid lives in its own inflated layout, which the XScrollView hosts through setView.
		View view = LayoutInflater.from(this).inflate(R.layout.pager_follow_item, null);
		mGvFollow = (GridView) view.findViewById(R.id.gridview);
		mSvFollow.setView(view);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
		mBtnGoSee.setOnClickListener(this);
		// Load-more stays off until the first refresh reply decides whether more pages exist.
		mSvFollow.setPullLoadEnable(false);
		mSvFollow.setAutoLoadEnable(true);
		mSvFollow.setIXScrollViewListener(new com.elvivio.yueyue.widget.markmaopulltorefresh.XScrollView.IXScrollViewListener() {
			@Override
			public void onRefresh() {
				getFollowList(F_GET_FOLLOW_REFRESH);
			}
			@Override
			public void onLoadMore() {
				getFollowList(F_GET_FOLLOW_LOAD);
			}
		});
	}

	@Override
	protected void init() {
		mFollowAdapter = new FollowListAdapter(mApplication, this, mFollows);
		mGvFollow.setAdapter(mFollowAdapter);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus gain or loss, so while the list is empty each focus change
		// starts another refresh.
		if (mFollows == null || mFollows.size() <= 0) {
			mSvFollow.autoRefresh();
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_FOLLOW_REFRESH:
			dealGetFollowList(jsonObj, iCode);
			break;
		case F_GET_FOLLOW_LOAD:
			// Only a load moves the page counter, and only once its reply is here; a refresh
			// already reset it to 1 when it was sent.
			mPageindex ++;
			dealGetFollowList(jsonObj, iCode);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			Intent intent = new Intent(this, UserFindActivity.class);
			// Opens the search screen with request code 59.
			startActivityForResult(intent, 59);
			break;
		case R.id.btn_goSee:
			Intent intent2 = new Intent();
			// Returns result code 1 with tag 0 to the caller and closes.
			intent2.putExtra("tag", 0);
			setResult(1, intent2);
			finish();
			break;
		default:
			break;
		}
		
	}
	
	private void dealGetFollowList(JSONObject jsonObj, int iCode) {
		ArrayList<UserFollowInfo> follows = gson.fromJson(JsonUtil.getString(jsonObj, "list"),new TypeToken<ArrayList<UserFollowInfo>>() {}
				.getType());
		// A refresh replaces the list and a load appends to it; a null parse result adds nothing.
		if (iCode == F_GET_FOLLOW_REFRESH) {
			mFollows.clear();
		}
		if (follows != null) {
			for (UserFollowInfo item : follows) {
				mFollows.add(item);
			}
		}
		mFollowAdapter.notifyDataSetChanged();
		// After a refresh the refresh time is stamped, and the empty-state layout takes the scroll
		// view's place when there is nothing to show.
		if (iCode == F_GET_FOLLOW_REFRESH) {
			mSvFollow.stopRefresh();
			mSvFollow.setPullLoadEnable(true);
			mSvFollow.setRefreshTime(DateUtils.getTime());
			if(mFollows!=null && mFollows.size()>0){
				mLlNullFollow.setVisibility(View.GONE);
				mSvFollow.setVisibility(View.VISIBLE);
			}else{
				mLlNullFollow.setVisibility(View.VISIBLE);
				mSvFollow.setVisibility(View.GONE);
			}
		}
		// Load-more needs both this page and the whole list to hold at least 10 items, overriding
		// the enable above; a refresh returning 7 items turns it off, and one returning 10 leaves
		// it on.
		if (follows == null || follows.size() <10 || mFollows ==null || mFollows.size() < 10) {
			mSvFollow.setPullLoadEnable(false);
		} else {
			mSvFollow.setPullLoadEnable(true);
		}
		// Ends any load-more spinner, whichever code this reply had.
		mSvFollow.stopLoadMore();
	}
	
	 protected void getFollowList(int iCode) {
			StringBuilder params = new StringBuilder();
			params.append("appsecret=");
			params.append("YOUR_APP_SECRET");
			switch (iCode) {
			// Refresh restarts at page 1, and load increments once the next page has arrived.
			case F_GET_FOLLOW_REFRESH:
				mPageindex = 1;
				break;
			case F_GET_FOLLOW_LOAD:
				break;
			}
			// After a refresh mPageindex is 1, so a load asks for page 2; its reply sets the
			// counter to 2, and the next load asks for 3.
			addSome(params, "pageindex", (iCode == F_GET_FOLLOW_LOAD ? mPageindex + 1 : mPageindex)+"");
			// Sends the uid from self along with the location held by the application object.
			addSome(params, "uid", self.getUid()+"");
			addSome(params, "lat", mApplication.mLat + "");
			addSome(params, "lng", mApplication.mLng + "");
			sendDataNoBlock(getMethod(), params.toString(), iCode);
		}
	
	/** The list's endpoint: the people I follow here, other directions in the subclasses. */
	protected String getMethod() {
		return "user/get_follow";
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
