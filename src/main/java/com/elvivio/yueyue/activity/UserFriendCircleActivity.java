/*
 * Shows one user's circle posts in a pull-to-refresh list, pages through them, and lets the viewer
 * publish a post or open one. Refresh and load-more both go through getCircleList, which sends a
 * request tagged with the same code. onDataRecv receives the response, updates the page counter
 * and hands it to dealGetCircleList. That method rebuilds mCircles, sets the date headers and
 * decides whether load-more is allowed. The request codes 74 and 75 link the publish and detail
 * screens to onActivityResult, which refreshes the list or removes a deleted post.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.UserFriendCircleAdapter;
import com.elvivio.yueyue.entity.FriendCircleInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 他人圈
 */
public class UserFriendCircleActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private XListView mLvCircle;// 她人圈列表
	private UserFriendCircleAdapter mCircleAdapter;// 圈子适配器

	private Button mBtnReleaseQuan;// 发布圈子按钮
	private View mViewCircle; // 圈子主视图
	

	private final int F_CIRCLE_REFRESH = 1;// 刷新圈子
	private final int F_CIRCLE_LOAD = 2;// 加载圈子
	
	private LinearLayout mLlNullQuan;		//无圈显示界面，有一个发布她人圈按钮
	private final int PAGE_SIZE = 10;
	private ArrayList<FriendCircleInfo> mCircles = new ArrayList<FriendCircleInfo>();
	/**
	 * Never read in the shown code; paging uses mCirclePageindex.
	 */
	private int mPageIndex = 0;
	
	/**
	 * The last page that has been loaded. A refresh resets it to 1, load-more asks for the next
	 * page, and it only moves forward once the load response arrives. Example: after a refresh it
	 * is 1, load-more requests 2, and the reply sets it to 2.
	 */
	private int mCirclePageindex = 1; // 请求圈子分页索引
	/**
	 * The user whose circle is shown. It comes from the "id" extra; 0 means the logged-in user.
	 */
	private int mId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pulltorefresh_user_circle);


		initTitle(getResources().getStringArray(
				R.array.user_friend_cricle_activity_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {

		LogGlobal.log("initViews");
		
		mLvCircle = (XListView) findViewById(R.id.lv_circleList);
		mLlNullQuan = (LinearLayout)findViewById(R.id.ll_nullquan);
		mBtnReleaseQuan = (Button) findViewById(R.id.btn_launchQuan);
	}

	@Override
	protected void initEvents() {

		mTvTitleRight.setOnClickListener(this);
		mBtnReleaseQuan.setOnClickListener(this);
		mLvCircle.setOnItemClickListener(this);
		mLvCircle.setPullLoadEnable(false);
		mLvCircle.setAutoLoadEnable(false);
		
		mLvCircle.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getCircleList(F_CIRCLE_REFRESH);
			}
			
			@Override
			public void onLoadMore() {
				getCircleList(F_CIRCLE_LOAD);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Returning from the publish screen: show the list in place of the empty view and reload
		// it from page 1.
		case 74: {
			// 发布圈子返回
			mLlNullQuan.setVisibility(View.GONE);
			mLvCircle.setVisibility(View.VISIBLE);
			mLvCircle.autoRefresh();
			break;
		}
		case 75:{
			// 圈详情返回，删除了圈子则从列表中移除
			if (7 == resultCode && null != data) {
				int id = data.getIntExtra("id", 0);
				if (id != 0) {
					for (int i = 0; i < mCircles.size(); i++) {
						if (mCircles.get(i).getId() == id) {
							mCircles.remove(i);
							mCircleAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
			
		}
		}
	}

	@Override
	protected void init() {
		
		mId = getIntent().getIntExtra("id", 0);		
		
		// The adapter shares mCircles itself, so changes made by dealGetCircleList or
		// onActivityResult appear after notifyDataSetChanged.
		mCircleAdapter = new UserFriendCircleAdapter(mApplication, this,	mCircles);
			
		
		mLvCircle.setAdapter(mCircleAdapter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gained or lost, and starts an automatic refresh whenever the
		// list is still empty, such as on first display.
		if (null == mCircles || mCircles.size()<=0) {
			mLvCircle.autoRefresh();
		}
		
	}
	/**
	 * 请求圈子列表
	 * 
	 * @param iCode 1 refresh 刷新 2 getmore 加载更多
	 */
	private boolean getCircleList(int iCode) {
		final String appsecret = "YOUR_APP_SECRET";
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=" + appsecret);

		
		switch (iCode) {
		case F_CIRCLE_REFRESH:		
			mCirclePageindex = 1;
			break;
		case F_CIRCLE_LOAD:			
			break;
		default:
			break;
		}
		
		addSome(sb, "lat", mApplication.mLat + "");
		addSome(sb, "lng", mApplication.mLng + "");
		if (mId ==0) {
			addSome(sb, "uid", self.getUid() + "");
		}else {
			addSome(sb, "uid",mId + "");
		}		
		// Load-more asks for mCirclePageindex + 1 without changing it yet. A refresh uses the
		// value just reset to 1.
		addSome(sb, "pageindex", (iCode == F_CIRCLE_LOAD ? mCirclePageindex + 1 : mCirclePageindex) + "");
		
		// The iCode passed here is the one onDataRecv receives, which is how the response is
		// matched to the request.
		sendDataNoBlock("quan/get_list", sb.toString(), iCode);
		return true;
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_CIRCLE_REFRESH:
			dealGetCircleList(jsonObj, iCode);
			break;
		case F_CIRCLE_LOAD:
			// The counter only increases after a load response arrives, so a request that gets no
			// response does not skip a page.
			mCirclePageindex++;
			dealGetCircleList(jsonObj, iCode);
			break;
		}
	}

	/**
	 * 加载圈子列表数据
	 */
	private void dealGetCircleList(JSONObject jsonObj, int iCode) {

		
		// Parses the "list" array into posts. circles may be null, which the code below treats as
		// zero new items.
		ArrayList<FriendCircleInfo> circles = (ArrayList<FriendCircleInfo>) gson
				.fromJson(JsonUtil.getString(jsonObj, "list"),
						new TypeToken<ArrayList<FriendCircleInfo>>() {
				}.getType());

		switch (iCode) {
		case F_CIRCLE_REFRESH:
			// A refresh replaces the list, while a load appends to it.
			mCircles.clear();
			mLvCircle.setPullLoadEnable(true);
			break;
		case F_CIRCLE_LOAD:
			break;
		}
		String oldstr = "";
		if (circles != null) {
			for(FriendCircleInfo circle : circles) {
				mCircles.add(circle);
			}
		}

		// 同一日期的圈子只显示一次日期
		for (int i = 0; i < mCircles.size(); i++) {
			FriendCircleInfo circle = mCircles.get(i);
			if(TextUtils.equals(circle.getDateline2(),oldstr)){
				circle.setShowdate(false);
			}else {
				circle.setShowdate(true);
				oldstr = circle.getDateline2();
			}
		}
		
		/*
		 * 1.初始页面，没有圈子情况2.有圈子情况下刷新 有显示无数据和有数据，缺省数据
		 */
		mCircleAdapter.notifyDataSetChanged();
		mLvCircle.setRefreshTime(DateUtils.getTime());
		mLvCircle.stopLoadMore();
		mLvCircle.stopRefresh();
		if (null != mCircles && mCircles.size() > 0) {
			mLvCircle.setVisibility(View.VISIBLE);
			mLlNullQuan.setVisibility(View.GONE);
		} else {
			mLvCircle.setVisibility(View.GONE);
			mLlNullQuan.setVisibility(View.VISIBLE);
		}

		// Load-more stays on only if both the total list and this page hold at least PAGE_SIZE
		// items. Example: a page of 7 turns it off.
		if (null == mCircles || mCircles.size() < PAGE_SIZE || null == circles || circles.size() < PAGE_SIZE) {
			mLvCircle.setPullLoadEnable(false);
			mLvCircle.setAutoLoadEnable(false);
		} else {
			mLvCircle.setPullLoadEnable(true);
			mLvCircle.setAutoLoadEnable(true);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_title_right: // 发布圈子
			MobclickAgent.onEvent(UserFriendCircleActivity.this, "my_quan_add");

			intent = new Intent(UserFriendCircleActivity.this,
					FriendCircleAddActivity.class);
			startActivityForResult(intent, 74);
			break;
		case R.id.btn_launchQuan:
			intent = new Intent(UserFriendCircleActivity.this,
					FriendCircleAddActivity.class);
			startActivityForResult(intent, 74);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogGlobal.log("position=" + position);
		LogGlobal.log("parent.getId()=" + parent.getId());
		// 列表有一个头部
		position -= 1;
		switch (parent.getId()) {
		case R.id.lv_circleList:
			if (position >= 0 && position < mCircles.size()) {
				int quanId = mCircles.get(position).getId();
				toQuanDetail(quanId);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 圈详情
	 * 
	 * @param id 圈子id
	 */
	private void toQuanDetail(int id) {
		Intent intent = new Intent(UserFriendCircleActivity.this,
				FriendCircleInfoActivity.class);
		intent.putExtra("id", id);
		// Code 75 lets onActivityResult remove this post if the detail screen reports it deleted.
		startActivityForResult(intent, 75);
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
