/*
 * Shows the current user's dealing records in a pull-to-refresh scroll view, together with a grid
 * of per-gift summaries that works as a filter. Both lists come from one response: its "list"
 * array is paged into mDealings, while its "sum" array replaces mDealingSums on every response.
 * Tapping a summary stores its gift_id in mGiftId and reloads page 1 for that gift. A
 * pull-to-refresh resets mGiftId to 0 before reloading. mPageindex holds the last page received,
 * and firstLoad limits the automatic refresh and the initial scroll to the first response.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.UserDealingListAdapter;
import com.elvivio.yueyue.adapter.UserDealingSumAdapter;
import com.elvivio.yueyue.entity.UserDealingInfo;
import com.elvivio.yueyue.entity.UserDealingSumInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.MyGridView;
import com.elvivio.yueyue.widget.MyListView;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XScrollView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 返还记录
 * 
 */
public class UserDealingListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/*
	 * 交易记录适配器
	 */
	private UserDealingListAdapter mAdapter;
	private MyGridView mGvDealingSum;
	private ImageView mIvDivider;
	private MyListView mLvList;
	private UserDealingSumAdapter mSumAdapter;
	/**
	 * 下拉刷新控件
	 */
	private XScrollView mSvDealing;
	/**
	 * Shown in place of the scroll view when there are no records.
	 */
	private TextView mTvNullGifts;
	/**
	 * Filled from the logged-in user in init and sent as uid on every request.
	 */
	private int mUid;

	/*
	 * 交易记录请求号
	 */
	private final int F_GET_DEALINGLIST_REFRESH = 1;
	
	/**
	 * onDataRecv handles the load-more code through the same path as the refresh code.
	 */
	private final int F_GET_DEALINGLIST_LOAD = 2;
	
	private final int F_GET_DEALING_SUM_LIST_REFRESH = 3;
	/*
	 * 礼物数据
	 */
	private ArrayList<UserDealingSumInfo> mDealingSums = new ArrayList<UserDealingSumInfo>();
	
	private ArrayList<UserDealingInfo> mDealings = new ArrayList<UserDealingInfo>();
	/*
	 * 时间格式
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Sent as dateline_to on every request; it starts empty and nothing here assigns it.
	 */
	private String mDatelineTo = "";
	private int mPageindex = 1;
	/**
	 * Sent as gift_id. It is 0 after a pull-to-refresh, or the gift_id of the last tapped summary.
	 */
	private int mGiftId = 0;
	/**
	 * Stays true until the first response has been handled.
	 */
	private boolean firstLoad = true;
	
	/**
	 * 初始化
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_dealing);
		getWindow().setSoftInputMode(
				 WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initTitle(
				getResources().getStringArray(
						R.array.user_dealing_activity_title));
		initViews();
		initEvents();
		init();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Fires only when focus is gained before any response, so returning to the screen later
		// does not reload.
		if (hasFocus && firstLoad) {
			mSvDealing.autoRefresh();
		}
	}

	@Override
	protected void initViews() {
		
		mSvDealing = (XScrollView) findViewById(R.id.xsv_dealing);
		mTvNullGifts = (TextView) findViewById(R.id.tv_nullGifts);

		// The list, grid and divider live in this inflated view, which is handed to the scroll
		// view, not in the activity layout.
		View content = LayoutInflater.from(this).inflate(
				R.layout.scrollview_dealing_content, null);
		
		mLvList = (MyListView) content.findViewById(R.id.lv_list);
		mGvDealingSum = (MyGridView) content.findViewById(R.id.gv_dealing_sum);
		mIvDivider = (ImageView) content.findViewById(R.id.iv_divider);
		
		mSvDealing.setView(content);
		
	}

	@Override
	protected void initEvents() {
		
		mSvDealing.setPullRefreshEnable(true);
		mSvDealing.setPullLoadEnable(false);
		mSvDealing.setAutoLoadEnable(true);
		mSvDealing.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh drops any gift filter chosen from the grid.
				mGiftId = 0;
				getDealingList(F_GET_DEALINGLIST_REFRESH);
			}

			@Override
			public void onLoadMore() {
				getDealingList(F_GET_DEALINGLIST_LOAD);
			}
		});
		
		mGvDealingSum.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		// The divider stays hidden until records arrive.
		mIvDivider.setVisibility(View.GONE);
		mUid = self.getUid();
		mSvDealing.setRefreshTime(DateUtils.getTime());
		mAdapter = new UserDealingListAdapter(mApplication, this, mDealings);
		mLvList.setAdapter(mAdapter);
		mSumAdapter = new UserDealingSumAdapter(mApplication, this,
				mDealingSums);
		mGvDealingSum.setAdapter(mSumAdapter);
	}

	/**
	 * 得到返还记录列表
	 */
	private void getDealingList(int iCode) {

		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		
		switch(iCode){
			case F_GET_DEALINGLIST_REFRESH:
				mPageindex = 1;
				break;
			case F_GET_DEALINGLIST_LOAD:
				break;
		}
		
		addSome(sb, "dateline_to", mDatelineTo);
		// Load asks for the page after the last one received. Example: with mPageindex 3 it sends
		// 4, while refresh sends 1.
		addSome(sb, "pageindex", "" + (iCode == F_GET_DEALINGLIST_LOAD ? mPageindex + 1 : mPageindex));
		addSome(sb, "uid", "" + mUid);
		addSome(sb, "gift_id", "" + mGiftId);
		sendDataNoBlock("user/get_dealing_list", sb.toString(), iCode);
	}

	/**
	 * 获取数据回来后的逻辑处理
	 * 
	 * @param jsonObj
	 * @param iCode
	 */
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {

		switch (iCode) {
		case F_GET_DEALINGLIST_REFRESH:
		case F_GET_DEALINGLIST_LOAD:
			dealUserDealingList(jsonObj, iCode);
			break;
		}
		
	}
	

	private void dealUserDealingList(JSONObject jsonObj, int iCode) {
		String listJson = JsonUtil.getString(jsonObj, "list");
		ArrayList<UserDealingInfo> dealings = gson.fromJson(listJson,
				new TypeToken<ArrayList<UserDealingInfo>>() {}.getType());
		// A refresh replaces the records, and a load appends to them.
		if (iCode == F_GET_DEALINGLIST_REFRESH) {
			LogGlobal.log("F_GET_DEALINGLIST_REFRESH---");
			mSvDealing.setPullLoadEnable(true);
			mDealings.clear();
		}
		if (iCode == F_GET_DEALINGLIST_LOAD) {
			// The page advances only when a load response arrives, so a load that never returns
			// asks for the same page next time.
			mPageindex++;
		}
		
		if (dealings != null) {
			for (UserDealingInfo dealing : dealings) {
				mDealings.add(dealing);
			}
		}

		mAdapter.notifyDataSetChanged();
		
		mSvDealing.setRefreshTime(DateUtils.getTime());
		mSvDealing.stopRefresh();
		mSvDealing.stopLoadMore();
		
		String sumJson = JsonUtil.getString(jsonObj, "sum");
		ArrayList<UserDealingSumInfo> dealingSums = gson.fromJson(sumJson,
				new TypeToken<ArrayList<UserDealingSumInfo>>() {}.getType());
		// Summaries are replaced on every response, including load-more pages.
		mDealingSums.clear();
		if (dealingSums != null) {
			for (UserDealingSumInfo dealingsum : dealingSums) {
				mDealingSums.add(dealingsum);
			}
		}
		mSumAdapter.notifyDataSetChanged();
		
		// With no records, the whole scroll view is hidden and the empty text is shown, which also
		// hides the summary grid inside it.
		if(mDealings != null && mDealings.size() > 0) {
			mIvDivider.setVisibility(View.VISIBLE);
			mTvNullGifts.setVisibility(View.GONE);
			mSvDealing.setVisibility(View.VISIBLE);
			mSvDealing.setPullLoadEnable(true);
			mIvDivider.setVisibility(View.VISIBLE);
		}else{
			mIvDivider.setVisibility(View.GONE);
			mTvNullGifts.setVisibility(View.VISIBLE);
			mSvDealing.setVisibility(View.GONE);
		}
		
		// This decision runs last and overrides the earlier settings. Example: a page of 10
		// records keeps load-more on, and a page of 9 turns it off.
		if (dealings == null || dealings.size() < 10) {
			mSvDealing.setPullLoadEnable(false);
		}else{
			mSvDealing.setPullLoadEnable(true);
		}
		
		// Runs after the first response only, scrolling to a vertical offset of 20, and clears
		// firstLoad so focus changes no longer auto-refresh.
		if(firstLoad){
			mSvDealing.smoothScrollTo(0, 20);
			firstLoad = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The grid's adapter supplies UserDealingSumInfo items. Tapping one restarts from page 1
		// with that gift as the filter.
		UserDealingSumInfo userDealingSumInfo = (UserDealingSumInfo) parent.getItemAtPosition(position);
		mGiftId = userDealingSumInfo.getGift_id();
		getDealingList(F_GET_DEALINGLIST_REFRESH);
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
