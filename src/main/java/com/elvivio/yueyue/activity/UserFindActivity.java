/*
 * Searches by keyword in two pages of a ViewPager, streams at index 0 and users at index 1, each
 * an XRecyclerView that only pages forward through load-more. Pressing Enter in the search box
 * stores the trimmed keyword, fetches the list for the page in view and flags the other page.
 * onPageSelected runs a flagged refresh once, when that page is next shown. Every request carries
 * a request code that onDataRecv uses to route the reply to the matching deal method. That method
 * replaces the list on a refresh or appends on a load, and only then moves that list's page
 * counter.
 */
package com.elvivio.yueyue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ViewPagerAdapter;
import com.elvivio.yueyue.entity.LiveInfo;
import com.elvivio.yueyue.entity.UserSearchInfo;
import com.elvivio.yueyue.recycle.adapter.UserSearchAdapter;
import com.elvivio.yueyue.utils.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserFindActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	 private TextView mTvUser;
	 private TextView mTvLive;
	 private LinearLayout mLinearSwipe;
     private ViewPager mViewPager;
     private UserSearchAdapter mAdapterLive;
     private UserSearchAdapter mAdapterUser;
     private XRecyclerView mRecyclerViewLive;//直播
     private XRecyclerView mRecyclerViewUser;//用户
     private LinearLayoutManager mLinearManagerLive; 
     private LinearLayoutManager mLinearManagerUser; 
     private View mViewLive;//直播
     private View mViewUser;//用户
     /**
      * User request codes 1 and 2 and live codes 1001 and 1002 are all distinct, so onDataRecv can
      * tell the four kinds of reply apart.
      */
     private final int F_USER_REFRESH =1;
     private final int F_USER_LOAD =2;
     private final int F_LIVE_REFRESH =1001;
     private final int F_LIVE_LOAD =1002;
     private ArrayList<UserSearchInfo> mUsers = new ArrayList<>();
     private ArrayList<LiveInfo> mLives  = new ArrayList<>();
     private ViewPagerAdapter mPagerAdapter;
     private List<View> mViews = new ArrayList<View>();
     private EditText mEtFind;
     /**
      * Keyword sent with every request; it changes only when checkKeyWord accepts the box text or
      * the intent carries one, so load-more keeps paging the last accepted search even if the box
      * has since been edited.
      */
     private String mKeyword = "";
     /**
      * Last page received for each list; a load asks for one more, and the reply moves the counter
      * forward.
      */
     private int mPageindexUser = 1;
     private int mPageIndexLive = 1;
     /**
      * Index of the page in view, set by onPageSelected; it starts at 0, the live page, matching
      * the pager's first item.
      */
     private int mTag = 0;
     /**
      * Set when a new search has not yet been fetched for that page; onPageSelected runs the
      * refresh once and clears the flag.
      */
     private boolean mRefreshUser = false;
     private boolean mRefreshLive = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_find);
		// initViews has to run first because initEvents and init use the views it looks up.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLinearSwipe = (LinearLayout) findViewById(R.id.linear_swipe);
		mTvLive = (TextView) findViewById(R.id.tv_live);
		mTvUser = (TextView) findViewById(R.id.tv_user);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mEtFind = (EditText) findViewById(R.id.et_find);
		mTvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
		mTvTitleRight =(TextView)findViewById(R.id.tv_title_right);
		// Both pages are inflated without a parent and handed to the pager adapter, which attaches
		// them itself.
		mViewLive = LayoutInflater.from(this).inflate(R.layout.view_pager_item_search_live, null);
		mRecyclerViewLive = (XRecyclerView) mViewLive.findViewById(R.id.recycler_view);
		mViewUser = LayoutInflater.from(this).inflate(R.layout.view_pager_item_search_user, null);
		mRecyclerViewUser = (XRecyclerView) mViewUser.findViewById(R.id.recycler_view);
		// This order fixes the page indices, live at 0 and user at 1, which onClick and
		// onPageSelected rely on.
		mViews.add(mViewLive);
		mViews.add(mViewUser);
	}

	@Override
	protected void initEvents() {
		// Pull refresh is turned off in init, so only the load-more callbacks do anything.
		mRecyclerViewLive.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {}
			@Override
			public void onLoadMore() {
				getLiveList(F_LIVE_LOAD);
			}
		});
		
		mRecyclerViewUser.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {}
			@Override
			public void onLoadMore() {
				getUserList(F_USER_LOAD);
			}
		});
	        mTvUser.setOnClickListener(this);
	        mTvLive.setOnClickListener(this);
	        mEtFind.setOnKeyListener(new View.OnKeyListener() {
	            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // Only the key-down half of Enter acts, so one press starts one search, not
                    // two.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
                        imm.hideSoftInputFromWindow(UserFindActivity.this.getCurrentFocus().getWindowToken(),  
                        		InputMethodManager.HIDE_NOT_ALWAYS);
                        if(checkKeyWord()){
                        	// The tab strip stays hidden until the first accepted search.
                        	if(mLinearSwipe.getVisibility() == View.GONE){
                        		mLinearSwipe.setVisibility(View.VISIBLE);
                        	}
                        	// Fetches the page in view now and flags the other one; for example, a
                        	// search from the live page (mTag 0) loads streams at once and sets
                        	// mRefreshUser, so users load when that tab is opened.
                        	if(mTag ==1){
                        		mRefreshLive = true;
                        		getUserList(F_USER_REFRESH);
                        	}else{
                        		mRefreshUser = true;
                        		getLiveList(F_LIVE_REFRESH);
                        	}
                        }
                    }
	                // Returning false lets the EditText still handle the key itself.
	                return false;
	            }
	        });
	        
	        mTvTitleLeft.setOnClickListener(this);
	        mTvTitleRight.setOnClickListener(this);
	        mViewPager.addOnPageChangeListener(this);
	}

	@Override
	protected void init() {
		// With pull refresh off, a fresh result set comes only from a search, which sends the
		// refresh code directly.
		mRecyclerViewLive.setPullRefreshEnabled(false);
		mRecyclerViewUser.setPullRefreshEnabled(false);
		mRecyclerViewLive.setLaodingMoreProgressStyle(7);
		mRecyclerViewUser.setLaodingMoreProgressStyle(7);
		mAdapterUser = new UserSearchAdapter(this, mUsers,mApplication);
		mLinearManagerUser = new LinearLayoutManager(this);
		mLinearManagerUser.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerViewUser.setLayoutManager(mLinearManagerUser);
		mRecyclerViewUser.setAdapter(mAdapterUser);
		
		mAdapterLive = new UserSearchAdapter(this, mLives,mApplication);
		mLinearManagerLive = new LinearLayoutManager(this);
		mLinearManagerLive.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerViewLive.setLayoutManager(mLinearManagerLive);
		mRecyclerViewLive.setAdapter(mAdapterLive);
		mPagerAdapter = new ViewPagerAdapter();
		mPagerAdapter.setViews(mViews);
		mViewPager.setAdapter(mPagerAdapter);
		// A keyword passed by FindActivity is searched at once on the user page.
		String keyword = getIntent().getStringExtra("keyword");
		if (!TextUtils.isEmpty(keyword)) {
			mEtFind.setText(keyword);
			mKeyword = keyword.trim();
			mLinearSwipe.setVisibility(View.VISIBLE);
			// Both flags are set so that each page loads this keyword when it is selected.
			mRefreshUser = mRefreshLive = true;
			mViewPager.setCurrentItem(1);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Refresh asks for page 1 and load for the next page; the index moves when the reply arrives,
	 * so a refresh followed by two loads asks for page 3.
	 */
	private void getUserList(int iCode) {
		StringBuilder params = new StringBuilder();
		params.append("appsecret=");
		params.append("YOUR_APP_SECRET");
		addSome(params, "pageindex", (iCode == F_USER_LOAD ? mPageindexUser + 1 : 1)+"");
		addSome(params, "keyword", mKeyword);
		// Only the user search sends the location held by the application object.
		addSome(params, "lat", mApplication.mLat + "");
		addSome(params, "lng", mApplication.mLng + "");
		// Non-blocking send; the reply comes back through onDataRecv with the same iCode.
		sendDataNoBlock("user/get_list", params.toString(), iCode);
	}
	
	private void getLiveList(int iCode){
		StringBuilder params = new StringBuilder();
		params.append("appsecret=");
		params.append("YOUR_APP_SECRET");
		// Paging works as in the user list: after a refresh mPageIndexLive is 1, so the next load
		// asks for page 2.
		addSome(params, "pageindex", (iCode == F_LIVE_LOAD ? mPageIndexLive + 1 : 1)+"");
		addSome(params, "keyword", mKeyword);
		sendDataNoBlock("live/get_list", params.toString(), iCode);
	}
	
	/**判断搜索内容是否为空*/
	private boolean checkKeyWord() {
		boolean searchOk =true;
		// Text that is only whitespace counts as empty, and a rejected search leaves mKeyword as
		// it was.
		if(TextUtils.isEmpty(mEtFind.getText().toString().trim())){
			showCustomToast("请输入文字");
			searchOk = false;
		}else{
			mKeyword = mEtFind.getText().toString().trim();
		}
		return searchOk;
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// Codes not listed here are ignored.
		switch (iCode) {
		case F_USER_REFRESH:
		case F_USER_LOAD:
			dealGetUserList(jsonObj,iCode);
			break;
		case F_LIVE_REFRESH:
		case F_LIVE_LOAD:
			dealGetLiveList(jsonObj, iCode);
			break;
		}
	}
	
	private void dealGetUserList(JSONObject jsonObj, int iCode) {
		ArrayList<UserSearchInfo> users = gson.fromJson(
				JsonUtil.getString(jsonObj, "list"),
				new TypeToken<ArrayList<UserSearchInfo>>() {}.getType());
		// A null parse result becomes an empty list, so a refresh still clears old results and the
		// loading footers are still reset.
		if (users == null) users = new ArrayList<UserSearchInfo>();
		if (iCode == F_USER_REFRESH) {
			// Refresh replaces the results and resets the counter to page 1, while a load counts
			// up only now that the page has actually arrived.
			mUsers.clear();
			mPageindexUser = 1;
		} else {
			mPageindexUser++;
		}
		for (UserSearchInfo info:users) {
			mUsers.add(info);
		}
		// The toast checks the whole list, so it appears only when the search found nothing at
		// all, not when a later page comes back empty.
		if (mUsers.size() == 0){
			showCustomToast("没搜索到用户");
		}
		// Both completion calls run for either code, since this one handler ends both a refresh
		// and a load.
		mRecyclerViewUser.loadMoreComplete();
		mRecyclerViewUser.refreshComplete();
		mAdapterUser.notifyDataSetChanged();
	}

	private void dealGetLiveList(JSONObject jsonObj, int iCode) {
		ArrayList<LiveInfo> lives = gson.fromJson(JsonUtil.getString(jsonObj, "list"),new TypeToken<ArrayList<LiveInfo>>(){}.getType());
		if (lives == null) lives = new ArrayList<LiveInfo>();
		// Same replace-or-append rule as the user list, kept with its own counter.
		if (iCode == F_LIVE_REFRESH) {
			mLives.clear();
			mPageIndexLive = 1;
		} else {
			mPageIndexLive++;
		}
		for (LiveInfo liveInfo : lives) {
			mLives.add(liveInfo);
		}
		if(mLives.size() ==0){
			showCustomToast("没搜索到主播");
		}
		mRecyclerViewLive.loadMoreComplete();
		mRecyclerViewLive.refreshComplete();
		mAdapterLive.notifyDataSetChanged();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_live:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tv_user:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tv_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			// The right title button hides the keyboard before closing; the left one closes
			// directly.
			hideKeyBoard();
			finish();
			break;
		}
	}
	
	 protected void hideKeyBoard() {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when the input method service was obtained.
			if (imm != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the Umeng analytics agent can track time spent on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Records the page so the Enter handler knows which list to fetch at once.
		mTag = position;
		mViewPager.setCurrentItem(mTag);
		switch(mTag){
		case 0:
			// Runs a pending search for this page once, then clears the flag so later visits keep
			// the loaded results.
			if(mRefreshLive){getLiveList(F_LIVE_REFRESH);mRefreshLive = false;}
			// The selected tab's label turns main_red and the other one black.
			mTvUser.setTextColor(getResources().getColor(R.color.black));
			mTvLive.setTextColor(getResources().getColor(R.color.main_red));
			break;
		case 1:
			if(mRefreshUser ){getUserList(F_USER_REFRESH);mRefreshUser = false;}
			mTvUser.setTextColor(getResources().getColor(R.color.main_red));
			mTvLive.setTextColor(getResources().getColor(R.color.black));
			break;
		}
	}
	
}
