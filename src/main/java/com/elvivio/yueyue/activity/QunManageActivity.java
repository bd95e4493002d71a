/*
 * Shows two pages of groups in a ViewPager. The first page lists groups the current user created
 * (sent as uid_from) and the second lists groups they joined (sent as uid_to), each with its own
 * list view, adapter, load-more footer and page counter. switchView keeps the pager, the tab
 * highlight and the analytics event in step with mTag, and refreshes the selected page. A refresh
 * clears its list and restarts at page 1. A load appends the next page and hides the footer once
 * an empty page arrives. The title's right button opens QunAddActivity, and a result code of 2
 * reloads the created list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.QunListAdapter;
import com.elvivio.yueyue.adapter.ViewPagerAdapter;
import com.elvivio.yueyue.entity.QunInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.MoMoRefreshListView;
import com.elvivio.yueyue.widget.MoMoRefreshListView.OnCancelListener;
import com.elvivio.yueyue.widget.MoMoRefreshListView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的群
 */
public class QunManageActivity extends BaseActivity implements OnClickListener, OnPageChangeListener {
	//我的群

	// 控件
	private TextView mTvText1;
	/**
	 * The two text tabs and their underline views mirror the pager: the selected tab is marked
	 * selected and only its border is visible.
	 */
	private TextView mTvText2;
	private View mViewBorder1;
	private View mViewBorder2;
	private ViewPager mPager;
	/**
	 * Each list view lives in its own inflated copy of the same layout, so lookups go through
	 * mViewFrom and mViewTo rather than the activity.
	 */
	private MoMoRefreshListView mLvFrom;
	private MoMoRefreshListView mLvTo;
	/**
	 * The footers start visible and act as "load more" buttons. A load that returns no rows hides
	 * them, and the next refresh shows them again.
	 */
	private RelativeLayout mFooterFrom;
	private RelativeLayout mFooterTo;

	// View
	private View mViewFrom;
	private View mViewTo;

	// 适配器
	private QunListAdapter mFromAdapter;
	private QunListAdapter mToAdapter;

	// 数据接收
	private final int F_FROM_REFRESH = 1;
	/**
	 * Each tab has its own refresh and load codes, so onDataRecv knows which list to update and
	 * whether to reset or advance its page counter.
	 */
	private final int F_FROM_LOAD = 2;
	private final int F_TO_REFRESH = 3;
	private final int F_TO_LOAD = 4;

	// 数据
	private ArrayList<QunInfo> mFroms = new ArrayList<QunInfo>();
	private ArrayList<QunInfo> mTos = new ArrayList<QunInfo>();

	// 公用数据
	private ArrayList<View> mViews = new ArrayList<View>();
	private ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter();
	/**
	 * The last page received for each tab. It is only updated in onDataRecv when a response
	 * arrives, so a request that never returns leaves it unchanged and the next load asks for the
	 * same page again.
	 */
	private int mFromPageindex = 1;
	private int mToPageindex = 1;
	/**
	 * Also used as the pager index. It is set from the intent's "tag" extra, from tab taps and
	 * from page swipes.
	 */
	private int mTag = 0; // 0 左边1 右边

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 

		// The window feature request above has to come before this call.
		setContentView(R.layout.activity_qun_manage);

		// The third title entry is the right-hand text, which initEvents wires to open the
		// create-group screen.
		initTitle(new String[]{"", "群", "创建群"});

		initViews();
		initEvents();
		init();
	}

	protected void initViews() {
		mPager = (ViewPager) findViewById(R.id.vp_pager);

		//左边
		mViewFrom = LayoutInflater.from(this).inflate(R.layout.activity_pulltorefresh_active, null);
		mLvFrom = (MoMoRefreshListView) mViewFrom.findViewById(R.id.lv_list);
		//右边
		mViewTo = LayoutInflater.from(this).inflate(R.layout.activity_pulltorefresh_active, null);
		mLvTo = (MoMoRefreshListView) mViewTo.findViewById(R.id.lv_list);
		
		mTvText1 = (TextView) findViewById(R.id.tv_text_1);
		mTvText2 = (TextView) findViewById(R.id.tv_text_2);
		mViewBorder1 = findViewById(R.id.v_border_1);
		mViewBorder2 = findViewById(R.id.v_border_2);
	}

	protected void initEvents() {
		mPager.setOnPageChangeListener(this);
		mTvText1.setOnClickListener(this);
		mTvText2.setOnClickListener(this);
		// mTvTitleRight's view id is R.id.tv_title_right, which onClick handles.
		mTvTitleRight.setOnClickListener(this);
		//发起的群
		mLvFrom.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getFromList(F_FROM_REFRESH);
			}
		});
		mLvFrom.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel() {
				// Cancels the task held by the shared mTaskManager and then ends the pull
				// indicator, so the list does not stay in its refreshing state.
				mTaskManager.cancelAsyncTask();
				mLvFrom.onRefreshComplete();
			}
		});
		//加入的群
		mLvTo.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getToList(F_TO_REFRESH);
			}
		});
		mLvTo.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel() {
				mTaskManager.cancelAsyncTask();
				mLvTo.onRefreshComplete();
			}
		});
	}

	protected void init() {
		// Defaults to 0, the created-groups page.
		mTag = getIntent().getIntExtra("tag", 0);
		mTvText1.setText("发起的");
		mTvText2.setText("报名的");

		mFromAdapter = new QunListAdapter(mApplication, QunManageActivity.this, mFroms);
		mLvFrom.setAdapter(mFromAdapter);
		mFooterFrom = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_footview, null)
				.findViewById(R.id.list_footview);
		mLvFrom.addFooterView(mFooterFrom);
		mFooterFrom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFromList(F_FROM_LOAD);
			}
		});

		mToAdapter = new QunListAdapter(mApplication, QunManageActivity.this, mTos);
		mLvTo.setAdapter(mToAdapter);
		mFooterTo = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_footview, null)
				.findViewById(R.id.list_footview);
		mLvTo.addFooterView(mFooterTo);
		mFooterTo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getToList(F_TO_LOAD);
			}
		});
		mViews.add(mViewFrom);
		mViews.add(mViewTo);
		mPagerAdapter.setViews(mViews);
		// mViews is filled in from-then-to order, so page 0 is the created list and page 1 the
		// joined list, matching the mTag values.
		mPager.setAdapter(mPagerAdapter);

		// Selects the starting page, which also fires that page's first refresh. The other page
		// stays empty until it is selected.
		switchView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//创建群
		case R.id.tv_title_right:
			Intent intent = new Intent(this, QunAddActivity.class);
			// The request code 32 is not checked in onActivityResult; only the result code matters
			// there.
			startActivityForResult(intent, 32);
			break;
			//发起的群
		case R.id.tv_text_1:
			mTag = 0;
			switchView();
			break;
			//加入的群
		case R.id.tv_text_2:
			mTag = 1;
			switchView();
			break;

		default:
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
	public void onPageSelected(int index) {
		// A swipe goes through the same path as a tab tap, so selecting a page always triggers a
		// fresh refresh of it.
		mTag = index;
		switchView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result of 2, whatever the request code, reloads the created list from page 1.
		if(2 == resultCode){
			getFromList(F_FROM_REFRESH);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private boolean getFromList(int iCode){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");

		// A refresh restarts at page 1; a load asks for the next page and advances once it arrives,
		// so after a refresh two footer taps request pages 2 and then 3.
		switch (iCode) {
		case F_FROM_REFRESH:
			break;
		case F_FROM_LOAD:
			break;
		default:
			break;
		}

		addSome(sb, "pageindex", (iCode == F_FROM_REFRESH ? 1 : mFromPageindex + 1) + "");
		addSome(sb, "uid_from", self.getUid() + "");		
		// The application's current latitude and longitude are sent with every list request.
		addSome(sb, "lat", mApplication.mLat + "");
		addSome(sb, "lng", mApplication.mLng + "");
		//发起
		sendData("qun/get_list", sb.toString(), iCode, "正在获取群列表...");
		return true;
	}
	
	private void getToList(int iCode){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");

		switch (iCode) {
		case F_TO_REFRESH:
			break;
		case F_TO_LOAD:
			break;
		default:
			break;
		}
		addSome(sb, "pageindex", (iCode == F_TO_REFRESH ? 1 : mToPageindex + 1) + "");
		addSome(sb, "uid_to", self.getUid() + "");
		addSome(sb, "lat", mApplication.mLat + "");
		addSome(sb, "lng", mApplication.mLng + "");
		//报名
		sendData("qun/get_list", sb.toString(), iCode, "正在获取群列表...");
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_FROM_REFRESH:
			// The counter is reset or advanced only once the response arrives, and always before
			// the list is rebuilt.
			mFromPageindex = 1;
			dealGetFromList(jsonObj, iCode);
			break;
		case F_FROM_LOAD:
			mFromPageindex++;
			dealGetFromList(jsonObj, iCode);
			break;
		case F_TO_REFRESH:
			mToPageindex = 1;
			dealGetToList(jsonObj, iCode);
			break;
		case F_TO_LOAD:
			mToPageindex++;
			dealGetToList(jsonObj, iCode);
			break;
		default:
			break;
		}
	}

	private void dealGetFromList(JSONObject jsonObj, int iCode){
		ArrayList<QunInfo> quns= gson.fromJson(JsonUtil.getString(jsonObj, "list"), 
				new TypeToken<ArrayList<QunInfo>>(){}.getType());
		if(quns == null) quns = new ArrayList<QunInfo>();

		if(iCode == F_FROM_REFRESH){
			// Shows the footer again in case an earlier empty load had hidden it.
			mFooterFrom.setVisibility(View.VISIBLE);
			mFroms.clear();
		}

		for (QunInfo active : quns) {
			mFroms.add(active);
		}
		mFromAdapter.notifyDataSetChanged();			
		// Called after loads as well as refreshes; it closes the pull indicator in either case.
		mLvFrom.onRefreshComplete();

		// A refresh that returns no rows keeps its footer, and only an empty load page hides it.
		// For example, if page 3 comes back empty, the toast appears and the footer is hidden
		// until the next refresh.
		if(iCode == F_FROM_LOAD 
				&& quns.size() == 0){
			showCustomToast("没有更多了");
			mFooterFrom.setVisibility(View.GONE);
		}
	}
	
	private void dealGetToList(JSONObject jsonObj, int iCode){
		ArrayList<QunInfo> quns= gson.fromJson(JsonUtil.getString(jsonObj, "list"), 
				new TypeToken<ArrayList<QunInfo>>(){}.getType());
		if(quns == null) quns = new ArrayList<QunInfo>();

		if(iCode == F_TO_REFRESH){
			// Same footer rule as the created list: a refresh shows it again, and an empty load
			// page hides it.
			mFooterTo.setVisibility(View.VISIBLE);
			mTos.clear();
		}

		for (QunInfo active : quns) {
			mTos.add(active);
		}
		mToAdapter.notifyDataSetChanged();			
		mLvTo.onRefreshComplete();

		if(iCode == F_TO_LOAD 
				&& quns.size() == 0){
			showCustomToast("没有更多了");
			mFooterTo.setVisibility(View.GONE);
		}
	}
	
	private void switchView(){
		// Branches on the pager's actual current item rather than on mTag, so a value outside 0
		// and 1 matches neither case.
		mPager.setCurrentItem(mTag);
		switch (mPager.getCurrentItem()) {
		case 0:
			mTvText1.setSelected(true);
			mTvText2.setSelected(false);
			mViewBorder1.setVisibility(View.VISIBLE);
			mViewBorder2.setVisibility(View.GONE);
			MobclickAgent.onEvent(this, "创建的");
			// Each time the tab is shown, its list is cleared and reloaded from page 1, and any
			// pages loaded earlier are dropped.
			getFromList(F_FROM_REFRESH);
			break;
		case 1:
			mTvText1.setSelected(false);
			mTvText2.setSelected(true);
			mViewBorder1.setVisibility(View.GONE);
			mViewBorder2.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this, "加入的");
			getToList(F_TO_REFRESH);
			break;
		default:
			break;
		}
	}
}
