/*
 * Shows a filterable, paged list of activities. init builds three drop-down filters and a city
 * selector. Each pick updates a filter field and calls autoRefresh, which reaches onRefresh and
 * getActiveList. getActiveList either replays a cached response or sends a request whose code
 * comes back through onDataRecv. dealGetActiveList then parses the list, caches it for the default
 * filters, resets or advances paging, inserts an official entry and toggles load-more. The shared
 * state is mActives (backing the adapter), mPageindex and mDateLine_Scope.
 */
package com.elvivio.yueyue.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseFragment;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ActiveListAdapter;
import com.elvivio.yueyue.adapter.DropTextCategoryAdapter;
import com.elvivio.yueyue.adapter.animation.SwingBottomInAnimationAdapter;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.ActiveOfficeInfo;
import com.elvivio.yueyue.entity.DropTextInfo;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.CitySelectDropTextView;
import com.elvivio.yueyue.widget.DropAddRelative;
import com.elvivio.yueyue.widget.DropTextView;
import com.elvivio.yueyue.widget.PopupTextView;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener, DropTextView.OnDropClickListener{ 


	/**
	 * Adapter over mActives; every change to mActives is followed by notifyDataSetChanged on this
	 * adapter.
	 */
	private ActiveListAdapter mActiveListAdapter;
	private ProgressBar mProgressBar;
	private LinearLayout mLinearTop;

	/**
	 * Pull-to-refresh list whose visibility also marks a first load: dealGetActiveList treats GONE
	 * as "no response shown yet".
	 */
	private XListView mLvActive;
	// 顶部筛选

	private CitySelectDropTextView mCitySelect;
	private DropTextView mDropTextView1;
	private DropTextView mDropTextView2;
	private DropTextView mDropTextView3;
	/**
	 * Shares the mCategorys list, so toggling select flags on those entries and notifying this
	 * adapter redraws the highlighted category.
	 */
	private DropTextCategoryAdapter adapter1;
	private PopupTextView mDropTitleRight;

	// 网络请求ID
	private final int F_GET_ACTIVELIST_INIT = 4;
	/**
	 * These request codes travel with each request and decide, in dealGetActiveList, whether the
	 * list is replaced (INIT, REFRESH) or appended to (LOAD).
	 */
	private final int F_GET_ACTIVELIST_REFRESH = 5;
	private final int F_GET_ACTIVELIST_LOAD = 6;

	private String mProvince;
	private String mCity;

	/**
	 * Filled in init with "全部" at index 0 followed by the category names, so index i above 0 is
	 * category i-1.
	 */
	private String[] mLeftDropText = null;
	private final String[] mCenterDropText = new String[] { "按时间排序", "按距离排序" };
	private final String[] mRightDropText = new String[] { "不限", "男", "女" };


	/**
	 * Holds ActiveInfo rows plus at most one inserted ActiveOfficeInfo per first page, hence the
	 * common Entity type.
	 */
	private ArrayList<Entity> mActives = new ArrayList<Entity>();
	private ArrayList<ActiveOfficeInfo> mXActives = new ArrayList<ActiveOfficeInfo>();
	private ArrayList <DropTextInfo> mCategorys = new ArrayList<DropTextInfo>();

	/**
	 * 0 means all categories; any other value is an id taken from the preload list, not a grid
	 * position.
	 */
	private int mCategoryId = 0; // 栏目
	private int mUidFrom = 0; // 获取用户的活动
	private int mUidInvite = 0; // 被邀请过的活动
	private int mUidTo = 0; // 获取某个用户参与过的活动
	private int mNumberFrom = 0; // 大于等于人数
	private int mNumberTo = 0; // 小于等于人数
	/**
	 * Equals the clicked position in mRightDropText, so 0, 1 and 2 map directly to its three
	 * labels.
	 */
	private int mGender = 0; // 0=不限,1=男2=女
	private int mGift = 0; // 活动成本
	private long mDistance = 0; // 传入的是多少米的范围
	private String mDatelineTo = "";// 只获取小于某个时间段发布的活动
	/**
	 * Last page loaded; set to 1 on INIT or REFRESH and incremented when a LOAD response arrives.
	 */
	private int mPageindex = 1;// 页
	private int mTimeOut = 1;// 只展示未开始的活动
	private String mOrderBy = "dateline";// 按照时间排序
	/**
	 * Anchor time sent with load-more requests, taken from the first item of the latest first page
	 * and cached beside the list.
	 */
	private long mDateLine_Scope = 0;// 用于加载更多的时间段
	/**
	 * Rotating index into the official list, advanced once per first page and wrapped to 0 at the
	 * end.
	 */
	private int mRandom = 0;
	/**
	 * Makes only the first onRefresh use the INIT code, which may be served from cache; later
	 * refreshes always hit the network.
	 */
	private boolean isFirstActive = true;


	@Override
	public void onClick(View v) {

	}


	/**
	 * Looks up the views used by initEvents and init; those fields stay null until this runs.
	 */
	@Override
	protected void initViews() {
		mLvActive = (XListView) findViewById(R.id.lv_list);
		mDropTextView1 = (DropTextView) findViewById(R.id.drop_tv1);
		mDropTextView2 = (DropTextView) findViewById(R.id.drop_tv2);
		mDropTextView3 = (DropTextView) findViewById(R.id.drop_tv3);
		mLinearTop = (LinearLayout) findViewById(R.id.linear_top);
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		mCitySelect = (CitySelectDropTextView) findViewById(R.id.tv_selectcity);

	}

	/**
	 * Load-more starts disabled and is only enabled by dealGetActiveList after a first page
	 * arrives.
	 */
	@Override
	protected void initEvents() {
		mTvTitleCenter.setOnClickListener(this);
		mLvActive.setPullLoadEnable(false);
		mLvActive.setAutoLoadEnable(false);
		mLvActive.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				LogGlobal.log("onRefresh-------------");
				// The flag is cleared after the first call, so only that first refresh can take
				// the cache path.
				getActiveList(isFirstActive ? F_GET_ACTIVELIST_INIT : F_GET_ACTIVELIST_REFRESH);
				isFirstActive = false;
			}

			@Override
			public void onLoadMore() { 
				getActiveList(F_GET_ACTIVELIST_LOAD);
			}
		});
		
		mDropTextView1.SetDropClickListener(this);
		mDropTextView2.SetDropClickListener(this);
		mDropTextView3.SetDropClickListener(this);
		

	}


	@Override
	protected void init() {
		// Filters start at the user's own city and province, which isDefaultFilter compares
		// against.
		mCity = self.getCity();
		mProvince = self.getProvince();
		String[] src = ParseHelper.getCategory(mApplication);
		// One slot is added for "全部": with 3 categories the array has length 4, ["全部", c0, c1,
		// c2]; with null it is just ["全部"].
		int length;
		if(src==null){
			length = 1;
		}else {
			length = src.length+1;
		}
		String[] temp = new String[length];
		for (int i = 0; i < temp.length; i++) {
			if(i==0){
				temp[i] = "全部";
			}else {
				temp[i] = src[i - 1]; 
			}
		}
		mLeftDropText = temp; 
		// One DropTextInfo per label, with only the entry whose index equals mCategoryId marked
		// selected.
		for (int i = 0; i < mLeftDropText.length; i++) {
			DropTextInfo info = new DropTextInfo();
			info.setText(mLeftDropText[i]);
			if(mCategoryId == i){
				info.setSelect(true);
			}else {
				info.setSelect(false);
			}
			mCategorys.add(info);
		}
		
		
		adapter1 = new DropTextCategoryAdapter(mApplication, mApplication, mCategorys);
		
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
				R.layout.droptext_list_item, R.id.tv, mCenterDropText);
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(),
				R.layout.droptext_list_item, R.id.tv, mRightDropText);
		View layout1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.droptext_item_grid, null);
		View layout2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.droptext_item_list, null);
		View layout3 = LayoutInflater.from(getActivity()).inflate(
				R.layout.droptext_item_list, null);
		((GridView) layout1.findViewById(R.id.droptext_item_grid))
				.setAdapter(adapter1);
		((ListView) layout2.findViewById(R.id.droptext_item_list))
				.setAdapter(adapter2);
		((ListView) layout3.findViewById(R.id.droptext_item_list))
				.setAdapter(adapter3);

		((GridView) layout1.findViewById(R.id.droptext_item_grid))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MobclickAgent.onEvent(getActivity(), "active_category");
						// Position 0 selects all; other positions look up the preload list at
						// position-1 to undo the offset of the leading "全部" entry.
						mDropTextView1.setText(mLeftDropText[position]);
						mDropTextView1.PopupDisMiss();
						if (position == 0) {
							mCategoryId = 0;
						} else {
							mCategoryId = mApplication.mPreload.getActive_category().get(position-1).getId();
						}
						// Jumps to the top before autoRefresh, which triggers onRefresh and a
						// REFRESH request with the new filter.
						mLvActive.setSelection(0);
						mLvActive.autoRefresh();
						
						// Moves the highlight to the clicked cell by clearing every other select
						// flag.
						for (int i = 0; i < mCategorys.size(); i++) {
							if(i==position){
								mCategorys.get(i).setSelect(true);
							}else {
								mCategorys.get(i).setSelect(false);
							}
						}
						adapter1.notifyDataSetChanged();
						
					}
				});
		((ListView) layout2.findViewById(R.id.droptext_item_list))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Records a separate analytics event for each sort option.
						if(position == 0){
							MobclickAgent.onEvent(getActivity(), "active_orderby_dateline");
						}else{
							MobclickAgent.onEvent(getActivity(), "active_orderby_distance");
						}
						
						mDropTextView2.setText(mCenterDropText[position]);
						mDropTextView2.PopupDisMiss();
						// The value is sent as the orderby parameter, and isDefaultFilter treats
						// only "dateline" as default.
						if (position == 0) {
							mOrderBy = "dateline";
						} else {
							mOrderBy = "distance";
						}

						mLvActive.setSelection(0);
						mLvActive.autoRefresh();
					}
				});
		((ListView) layout3.findViewById(R.id.droptext_item_list))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MobclickAgent.onEvent(getActivity(), "active_gender");
						mDropTextView3.setText(mRightDropText[position]);
						mDropTextView3.PopupDisMiss();
						mGender = position;
						mLvActive.setSelection(0);
						mLvActive.autoRefresh();
					}
				});

		new DropAddRelative(getActivity());
		mDropTextView1.SetFrameLayoutView(layout1);
		mDropTextView2.SetFrameLayoutView(layout2);
		mDropTextView3.SetFrameLayoutView(layout3);

		mActiveListAdapter= new ActiveListAdapter(mApplication, getActivity(),
				mActives);
		// The animating adapter wraps mActiveListAdapter, so notifying the inner adapter still
		// updates the list.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mActiveListAdapter);
		swingBottomInAnimationAdapter.setListView(mLvActive);
		mLvActive.setAdapter(swingBottomInAnimationAdapter);
		
		
		// Initial drop-down labels reflect the current filter fields.
		mDropTextView1.setText(mLeftDropText[mCategoryId]);
		if (mOrderBy.equals("dateline")) {
			mDropTextView2.setText(mCenterDropText[0]);
		} else {
			mDropTextView2.setText(mCenterDropText[1]);
		}
		mDropTextView3.setText(mRightDropText[mGender]);
		
		mCitySelect.setText(self.getCity());
		mCitySelect.setDataBindle(mApplication.mPreload.getCity_user());
		mCitySelect.setCurrentDistance(self.getProvince(), self.getCity());
		mCitySelect.init();
		mCitySelect.setCitySelect(new CitySelectDropTextView.CitySelect() {
			
			@Override
			public void onSelect() {
				mProvince = mCitySelect.getProvince();
				mCity = mCitySelect.getCity();
				// Picking "全部" means the whole province: the label shows the province and an empty
				// city is sent.
				if(mCity.equals("全部")){
					mCitySelect.setText(mProvince);
					mCity ="";
				}else {
					mCitySelect.setText(mCity);
				}
				mLvActive.autoRefresh();
			}
		});

		// Kicks off the first refresh, which uses the INIT code.
		mLvActive.autoRefresh();
		// With no location fix (both zero), the progress bar is hidden and the list and filters
		// shown right away. A list already visible when the response arrives skips the first-load
		// caching branch.
		if (mApplication.mLat == 0 && mApplication.mLng == 0) {
			mProgressBar.setVisibility(View.GONE);
			mLinearTop.setVisibility(View.VISIBLE);
			mLvActive.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Smoothly scrolls the list back to its first row.
	 */
	public void scrollTop() {
		LogGlobal.log("mf.scrollTop");
		mLvActive.smoothScrollToPosition(0);

	}
	/**
	 * Only the three activity-list codes are handled; any other code is ignored.
	 */
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_ACTIVELIST_INIT:
		case F_GET_ACTIVELIST_REFRESH:
		case F_GET_ACTIVELIST_LOAD:
			dealGetActiveList(jsonObj, iCode);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds the request for the given code. INIT first tries the cached response and returns
	 * early if one exists.
	 */
	private void getActiveList(int iCode) {
		
		if (iCode == F_GET_ACTIVELIST_INIT) {
			JSONObject jsonObj = mCache.getAsJSONObject("nearby_active_list");
			if (jsonObj != null && jsonObj.length() > 0) {
				// The time is stored with the same 3600 lifetime as the list, so both are read
				// together.
				mDateLine_Scope = (Long) mCache.getAsObject("nearby_active_time");
				dealGetActiveList(jsonObj, iCode);
				return;
			}else {
				// Hides the list and filters behind the progress bar; the GONE state tells
				// dealGetActiveList this is a first load.
				mProgressBar.setVisibility(View.VISIBLE);
				mLinearTop.setVisibility(View.GONE);
				mLvActive.setVisibility(View.GONE);
			}
		}
		StringBuilder args = new StringBuilder();
		args.append("appsecret=");
		args.append("YOUR_APP_SECRET");
		switch (iCode) {
		case F_GET_ACTIVELIST_REFRESH:

			break;
		case F_GET_ACTIVELIST_LOAD:
			// Loading more asks for the page after mPageindex, anchored to mDateLine_Scope, and the
			// page advances once it arrives. REFRESH and INIT ask for page 1.
			addSome(args, "dateline_scope", ""+mDateLine_Scope);
			break;
		default:
			break;
		}

		addSome(args, "dateline_to", mDatelineTo);
		// Example: with mPageindex 2 a LOAD asks for page 3, and dealGetActiveList raises
		// mPageindex to 3 when it arrives.
		addSome(args, "pageindex", ""+(iCode == F_GET_ACTIVELIST_LOAD ? mPageindex + 1 : 1));
		addSome(args, "category_id", ""+mCategoryId);
		addSome(args, "uid_from", ""+mUidFrom);
		addSome(args, "uid_to", ""+mUidTo);
		addSome(args, "uid_invite", ""+mUidInvite);
		addSome(args, "number_from", ""+mNumberFrom);
		addSome(args, "number_to", ""+mNumberTo);
		addSome(args, "gift", ""+mGift);
		addSome(args, "lat", ""+mApplication.mLat);
		addSome(args, "lng", ""+mApplication.mLng);
		addSome(args, "city", mCity);
		addSome(args, "province", mProvince);
		addSome(args, "distance", ""+mDistance);
		addSome(args, "gender", ""+mGender);
		addSome(args, "timeout", ""+mTimeOut);
		addSome(args, "orderby", ""+mOrderBy);
		// The code passed here is the one onDataRecv later switches on.
		sendDataNoBlock("active/get_list", args.toString(), iCode);
	}

	/**
	 * Applies a list response, from the network or from cache, to the list state.
	 */
	private void dealGetActiveList(JSONObject jsonObj, int iCode) {
		ArrayList<ActiveInfo> activeList = gson.fromJson(
				(JsonUtil.getString(jsonObj, "list")),
				new TypeToken<ArrayList<ActiveInfo>>() {}.getType()); 
		// A missing "list" becomes empty, so the loops and size checks below still run.
		if (activeList == null) {
			activeList = new ArrayList<ActiveInfo>();
		}
		ArrayList<ActiveOfficeInfo> xactives = gson.fromJson(
				(JsonUtil.getString(jsonObj, "xactive")),
				new TypeToken<ArrayList<ActiveOfficeInfo>>() {}.getType());
		// On a first load the response is cached with a 3600 lifetime and the list is revealed.
		if(mLvActive.getVisibility() == View.GONE){ 
			mCache.put("nearby_active_list", jsonObj, 3600); 
			mCache.put("nearby_active_time", (Long)mDateLine_Scope, 3600);
			mProgressBar.setVisibility(View.GONE);
			mLinearTop.setVisibility(View.VISIBLE);
			mLvActive.setVisibility(View.VISIBLE);
		}

		// Refreshes are cached only under default filters, so the cache replayed by INIT always
		// matches the default view.
		if (iCode == F_GET_ACTIVELIST_REFRESH && isDefaultFilter()) {
			mCache.put("nearby_active_list", jsonObj, 3600);
			mCache.put("nearby_active_time", (Long)mDateLine_Scope, 3600);
		}

		// First pages replace the contents and reset paging, and re-enable loading before the size
		// check below decides.
		if (iCode == F_GET_ACTIVELIST_REFRESH
				|| iCode == F_GET_ACTIVELIST_INIT) {
			mLvActive.setRefreshTime(DateUtils.getTime());
			mLvActive.setPullLoadEnable(true);
			mLvActive.setAutoLoadEnable(true);
			mActives.clear();
			mPageindex = 1;
		} else if (iCode == F_GET_ACTIVELIST_LOAD) {
			mPageindex++;
		}
		for (ActiveInfo info : activeList) {
			mActives.add(info);
		}
		// After a clear the first item is an ActiveInfo, since the official entry is inserted
		// later; its dateline2 becomes the anchor for load-more.
		if ((iCode == F_GET_ACTIVELIST_REFRESH || iCode == F_GET_ACTIVELIST_INIT)
				&& mActives != null && mActives.size() > 0
				&& mActives.get(0) instanceof ActiveInfo) {
			
			mDateLine_Scope = DateUtils.getCurrentTimeMillis(((ActiveInfo) mActives.get(0))
					.getDateline2());
			if (isDefaultFilter()) {
				mCache.put("nearby_active_time", (Long)mDateLine_Scope, 3600);
			}
		}
		// One official activity is shown per first page, taken in turn from xactives by mRandom. It
		// is inserted at slot 3 when the list has more than 3 entries, otherwise it is appended. The
		// index wraps to 0 once it passes the end, e.g. with 2 entries it goes 0, 1, 0.
		if (xactives != null && xactives.size() >= 1 && iCode != F_GET_ACTIVELIST_LOAD) {// 轮流插入一条官方活动
			if(mRandom >= xactives.size()){
				mRandom=0;
			}
			if (mActives.size() > 3) {
				mActives.add(3, xactives.get(mRandom));
			}else {
				mActives.add(xactives.get(mRandom));
			}
			mRandom++;
		}
		mActiveListAdapter.notifyDataSetChanged();
		LogGlobal.log("stopRefresh---------------");
		mLvActive.stopLoadMore();
		mLvActive.stopRefresh();

		// Load-more stays on only when the page returned at least 10 items; e.g. a page of 7
		// disables it.
		if(activeList!=null && activeList.size() >= 10 &&  mActives!=null  && mActives.size() >= 10){
			mLvActive.setPullLoadEnable(true);
			mLvActive.setAutoLoadEnable(true);
		}else{
			mLvActive.setPullLoadEnable(false);
			mLvActive.setAutoLoadEnable(false);
		}
		// An empty LOAD page turns loading off and tells the user there is nothing more.
		if (iCode == F_GET_ACTIVELIST_LOAD && activeList.size() == 0) {
			mLvActive.setPullLoadEnable(false);
			mLvActive.setAutoLoadEnable(false);
			showCustomToast("没有更多了");
		}
	}
	
	/**
	 * True only for all categories, any gender, time order and the user's own city and province,
	 * which are the settings whose results get cached.
	 */
	private boolean isDefaultFilter() {
		return mCategoryId == 0 && mGender == 0 && "dateline".equals(mOrderBy)
				&& TextUtils.equals(mCity, self.getCity())
				&& TextUtils.equals(mProvince, self.getProvince());
	}

	/**
	 * Finds the title bar views in mView and sets their fixed texts.
	 */
	private void initTitle(){
		mTvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
		mDropTitleRight = (PopupTextView) findViewById(R.id.tv_title_right);
		mFlTitleBg = (FrameLayout) findViewById(R.id.fl_titlebar);
		mTvTitleCenter.setText("同城活动");
		mDropTitleRight.setText("发布");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView =  inflater.inflate(R.layout.fragment_main, container,false);
		initTitle();
		// mView and the title views are set before the base onCreateView runs.
		super.onCreateView(inflater, container, savedInstanceState);
		return mView; 
	}


	/**
	 * Opening one drop-down closes the other two, so only one popup is shown at a time.
	 */
	@Override
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.drop_tv1:
			mDropTextView2.PopupDisMiss();
			mDropTextView3.PopupDisMiss();
			break;
		case R.id.drop_tv2: 
			mDropTextView1.PopupDisMiss();
			mDropTextView3.PopupDisMiss(); 
			break;
		case R.id.drop_tv3:
			mDropTextView1.PopupDisMiss();
			mDropTextView2.PopupDisMiss();
			break;
		
		default:
			break;
		}
		
	}

}
