/*
 * Shows two pull-to-refresh lists of meetups on a two-page ViewPager: the ones the user launched
 * and the ones the user joined. The current page index lives in mTag. Title radio buttons, title
 * text clicks and page swipes all set mTag and then call switchView, which keeps the pager, title
 * and radio buttons in step. Each list asks the same endpoint for numbered pages. onDataRecv
 * switches on the same codes that the request methods pass to sendDataNoBlock, moves that list's
 * page counter and hands the JSON to a deal method, which merges the rows into the adapter's list.
 * The launched list loads when the window gains focus; the joined list loads on the first switch
 * to page 1.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ActiveFromListAdapter;
import com.elvivio.yueyue.adapter.ActiveToListAdapter;
import com.elvivio.yueyue.adapter.ViewPagerAdapter;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 *@category 活动管理
 *
 */
public class ActiveManageActivity extends BaseActivity implements OnClickListener,OnPageChangeListener,OnCheckedChangeListener{

	/**
	 * Holds two pages in the order init adds them: index 0 is mViewFrom (launched) and index 1 is
	 * mViewTo (joined).
	 */
	private ViewPager mPager;
	
	private View mViewFrom; 
	private XListView mLvFrom;
	private ActiveFromListAdapter mFromAdapter;
	private LinearLayout mLlNullMyactive;
	private Button mBtnLaunchActive;

	private View mViewTo; 
	private XListView mLvTo;
	private ActiveToListAdapter mToAdapter;
	private LinearLayout mLlNullJoinactive;
	private Button mBtnNearActive;

	/**
	 * Request codes sent with each request and switched on in onDataRecv; they must stay distinct
	 * so a response reaches the right list.
	 */
	private final int F_FROM_REFRESH = 1;
	private final int F_FROM_LOAD = 2;
	private final int F_TO_REFRESH = 3;
	private final int F_TO_LOAD = 4;
	private ArrayList<ActiveInfo> mFroms = new ArrayList<ActiveInfo>();
	private ArrayList<ActiveInfo> mTos = new ArrayList<ActiveInfo>();
	private ArrayList<View> mViews = new ArrayList<View>();
	private ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter();
	/**
	 * Last page received for each list, counted from 1. Load-more asks for this value plus one,
	 * and only onDataRecv moves it, so a request that never answers leaves it as it was.
	 */
	private int mFromPageindex = 1;
	private int mToPageindex = 1;
	
	/**
	 * Current page: 0 is the launched list, 1 the joined list; seeded from the "tag" extra,
	 * default 0.
	 */
	private int mTag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);  
		setContentView(R.layout.activity_active_manage);
		initTitleSwitch(getResources().getStringArray(R.array.active_manage_activity_title));
		
		// Order matters: initEvents needs the views found by initViews, and init attaches adapters
		// and calls switchView, which needs mPager.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mPager = (ViewPager) findViewById(R.id.vp_pager);
		
		mViewFrom = LayoutInflater.from(this).inflate(R.layout.activity_pulltorefresh_myactive, null);
		mLvFrom = (XListView) mViewFrom.findViewById(R.id.lv_list);
		mLlNullMyactive = (LinearLayout) mViewFrom.findViewById(R.id.ll_nullfromactive);
		mBtnLaunchActive = (Button) mViewFrom.findViewById(R.id.btn_launchActive);
		
		mViewTo = LayoutInflater.from(this).inflate(R.layout.activity_pulltorefresh_joinactive, null);
		mLvTo = (XListView) mViewTo.findViewById(R.id.lv_list);
		mLlNullJoinactive = (LinearLayout) mViewTo.findViewById(R.id.ll_nulljoinactive);
		mBtnNearActive = (Button) mViewTo.findViewById(R.id.btn_nearactive);
		
	}

	@Override
	protected void initEvents() {
		mPager.setOnPageChangeListener(this);
		mBtnLaunchActive.setOnClickListener(this);
		mBtnNearActive.setOnClickListener(this);
		// Load-more stays off until a response shows a full page; the deal methods switch it on or
		// off.
		mLvFrom.setPullLoadEnable(false);
		mLvFrom.setAutoLoadEnable(false);
		mLvFrom.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getFromList(F_FROM_REFRESH);
			}
			
			@Override
			public void onLoadMore() {
				getFromList(F_FROM_LOAD);
			}
		});
		mLvTo.setPullLoadEnable(false);
		mLvTo.setAutoLoadEnable(false);
		mLvTo.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getToList(F_TO_REFRESH);
			}
			
			@Override
			public void onLoadMore() {
				getToList(F_TO_LOAD);
			}
		});
		mRgTitle.setOnCheckedChangeListener(this);
	}

	@Override
	protected void init() {
		mTag = getIntent().getIntExtra("tag", 0);
		mFromAdapter = new ActiveFromListAdapter(mApplication, this, mFroms);
		mLvFrom.setAdapter(mFromAdapter);
		mToAdapter = new ActiveToListAdapter(mApplication, this, mTos);
		mLvTo.setAdapter(mToAdapter);
		
		// The order of these adds fixes the page indexes that mTag and switchView rely on.
		mViews.add(mViewFrom);
		mViews.add(mViewTo);
		mPagerAdapter.setViews(mViews);
		mPager.setAdapter(mPagerAdapter);
		
		switchView();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_nearactive:
			// The nearby meetups are the main screen's first tab, which a fresh MainActivity shows.
			Intent intent = new Intent(this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		// Request code 14; onActivityResult refreshes the launched list for any result code,
		// including a cancel.
		case R.id.btn_launchActive:
			Intent i = new Intent();
			i.setClass(this, ActiveAddActivity.class);
			i.putExtra("category_id", 1);
			startActivityForResult(i, 14);
			break;
		// The title text ids switch pages the same way the radio buttons do.
		case R.id.tv_text_1:
			mTag = 0;
			switchView();
			break;
		case R.id.tv_text_2:
			mTag = 1;
			switchView();
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// A swipe updates mTag so the title and the lazy load of the joined list follow the page.
		mTag = arg0;
		switchView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 12:
			
			// Result 7 with an "id" extra removes the first launched meetup with that id from the
			// local list without a server refetch; if the extra is missing the id defaults to 0.
			if(resultCode == 7 && data != null){
				int id = data.getIntExtra("id", 0);
				for(int i = 0;i < mFroms.size();i++){
					if(mFroms.get(i).getId() == id){
						mFroms.remove(i);
						break;
					}
				}
				mFromAdapter.notifyDataSetChanged();
			}
			break;
		case 14:
			getFromList(F_FROM_REFRESH);
			break;
		}
	}
	
	private boolean getFromList(int iCode){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		switch(iCode){
		case F_FROM_REFRESH:
			break;
		case F_FROM_LOAD:
			break;
		}
		// A refresh always asks for page 1; a load asks for mFromPageindex + 1, e.g. after pages 1
		// and 2 have arrived the next load requests page 3.
		addSome(sb, "pageindex", "" + (iCode == F_FROM_LOAD ? mFromPageindex + 1 : 1));
		// The launched and joined requests differ only in sending uid_from here and uid_to in
		// getToList, both to active/get_list.
		addSome(sb, "uid_from", "" + self.getUid());
		addSome(sb, "lat", "" + mApplication.mLat);
		addSome(sb, "lng", "" + mApplication.mLng);
		sendDataNoBlock("active/get_list", sb.toString(), iCode);
		return true;
	}
	
	private boolean getToList(int iCode){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		switch(iCode){
		case F_TO_REFRESH:
			break;
		case F_TO_LOAD:
			break;
		}
		addSome(sb, "pageindex", "" + (iCode == F_TO_LOAD ? mToPageindex + 1 : 1));
		addSome(sb, "uid_to", "" + self.getUid());
		addSome(sb, "lat", "" + mApplication.mLat);
		addSome(sb, "lng", "" + mApplication.mLng);
		sendDataNoBlock("active/get_list", sb.toString(), iCode);
		return true;
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch(iCode){
		case F_FROM_REFRESH:
			// A refresh resets the counter to 1; a load bumps it only once its response arrives.
			mFromPageindex = 1;
			dealGetFromList(jsonObj,iCode);
			break;
		case F_FROM_LOAD:
			mFromPageindex++;
			dealGetFromList(jsonObj,iCode);
			break;
		case F_TO_REFRESH:
			mToPageindex = 1;
			dealGetToList(jsonObj,iCode);
			break;
		case F_TO_LOAD:
			mToPageindex++;
			dealGetToList(jsonObj,iCode);
			break;
		}
	}

	private void dealGetFromList(JSONObject jsonObj, int iCode) {
		// The TypeToken keeps the generic element type so Gson builds ActiveInfo objects rather
		// than untyped maps.
		Type type = new TypeToken<ArrayList<ActiveInfo>>(){}.getType();
		ArrayList<ActiveInfo> actives = gson.fromJson(JsonUtil.getString(jsonObj,"list"),type);
		// A null parse result is treated as an empty page so the loops and size checks below still
		// run.
		if(actives == null) actives = new ArrayList<ActiveInfo>();
		if(iCode == F_FROM_REFRESH){
			mFroms.clear();
			mLvFrom.setPullLoadEnable(true);
		}
		
		// Timed-out meetups are held back and appended after the others from the same page, e.g. a
		// page [A timed out, B, C timed out] is added as B, A, C; with load-more, page 2 rows
		// follow page 1's timed-out ones.
		ArrayList<ActiveInfo> timeoutactive = new ArrayList<ActiveInfo>();
		
		for(ActiveInfo active:actives){
			if(active.isTimeout()){
				timeoutactive.add(active);
			}else{
				mFroms.add(active);
			}
		}
		
		for(ActiveInfo active:timeoutactive){
			mFroms.add(active);
		}
		
		mFromAdapter.notifyDataSetChanged();
		
		mLvFrom.setRefreshTime(DateUtils.getTime());
		// Both are stopped because this method serves both the refresh and the load-more path.
		mLvFrom.stopLoadMore();
		mLvFrom.stopRefresh();
		
		if(mFroms != null && mFroms.size() > 0){
			mLvFrom.setVisibility(View.VISIBLE);
			mLlNullMyactive.setVisibility(View.GONE);
		}else{
			mLvFrom.setVisibility(View.GONE);
			mLlNullMyactive.setVisibility(View.VISIBLE);
		}
		
		// Load-more stays on only while the total and the latest page both hold at least 10 rows;
		// a short page counts as the last, e.g. 10 rows then 4 rows turns it off.
		if(mFroms != null && mFroms.size() >= 10 && actives != null && actives.size() >= 10){
			mLvFrom.setPullLoadEnable(true);
			mLvFrom.setAutoLoadEnable(true);
		}else{
			mLvFrom.setPullLoadEnable(false);
			mLvFrom.setAutoLoadEnable(false);
		}
	}

	private void dealGetToList(JSONObject jsonObj, int iCode) {
		Type type = new TypeToken<ArrayList<ActiveInfo>>(){}.getType();
		ArrayList<ActiveInfo> actives = gson.fromJson(JsonUtil.getString(jsonObj,"list"),type);
		if(actives == null) actives = new ArrayList<ActiveInfo>();
		if(iCode == F_TO_REFRESH){
			mLvTo.setPullLoadEnable(true);
			mTos.clear();
		}
		
		ArrayList<ActiveInfo> timeoutactive = new ArrayList<ActiveInfo>();
		
		for(ActiveInfo active:actives){
			if(active.isTimeout()){
				timeoutactive.add(active);
			}else{
				mTos.add(active);
			}
		}
		
		for(ActiveInfo active:timeoutactive){
			mTos.add(active);
		}
		
		mToAdapter.notifyDataSetChanged();
		
		mLvTo.setRefreshTime(DateUtils.getTime());
		mLvTo.stopLoadMore();
		mLvTo.stopRefresh();
		
		if(mTos != null && mTos.size() > 0){
			mLvTo.setVisibility(View.VISIBLE);
			mLlNullJoinactive.setVisibility(View.GONE);
		}else{
			mLvTo.setVisibility(View.GONE);
			mLlNullJoinactive.setVisibility(View.VISIBLE);
		}
		
		if(mTos != null && mTos.size() >= 10 && actives != null && actives.size() >= 10){
			mLvTo.setPullLoadEnable(true);
			mLvTo.setAutoLoadEnable(true);
		}else{
			mLvTo.setPullLoadEnable(false);
			mLvTo.setAutoLoadEnable(false);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mTag == 0){
			mPager.setCurrentItem(mTag);
		mRbTitle1.setChecked(true);
			if(mFroms == null || mFroms.size() <= 0){
				mLvFrom.autoRefresh();
			}
		}
	}
	
	private void switchView(){
		// Checking a radio button can fire onCheckedChanged, which calls back here with the same
		// mTag. The second pass ends because that button is already checked.
		initTextSize(mTag);
		mPager.setCurrentItem(mTag);
		// Reads the pager's item back rather than mTag, so a tag outside 0..1 follows the page
		// ViewPager actually chose.
		switch (mPager.getCurrentItem()){
		case 0:
			mRbTitle1.setChecked(true);
			if(mFroms != null && mFroms.size() <= 0){
			}
			break;
		case 1:
			mRbTitle2.setChecked(true);
			// The joined list loads lazily: on the first visit to page 1 and on any later visit
			// while it is still empty.
			if(mTos == null || mTos.size() <= 0){
				mLvTo.autoRefresh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id leaves mTag as it was, but switchView still runs.
		switch(checkedId){
		case R.id.rb_title_1:
			mTag = 0;
			break;
		case R.id.rb_title_2:
			mTag = 1;
			break;
		}
		switchView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session calls must pair onResume with onPause on each screen.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
