/*
 * Shows an official event's detail page: a pull-to-refresh scroll view hosting a banner, the
 * event's fields and a paged list of signed-up users. init reads the event id from the intent and
 * calls getImploded. The reply comes back through onDataRecv under F_GET_IMPLODED and fills
 * mXActive, the banner, the text fields and the first page of users. Load-more requests go out
 * under F_GET_LOAD and append to the shared mUsers list that the adapter displays. The title bar
 * changes style as the content scrolls, and returning from the sign-up screen with result 1 can
 * share the event to WeChat before everything is reloaded.
 */
package com.elvivio.yueyue.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ActiveFromOfficeUserAdapter;
import com.elvivio.yueyue.entity.ActiveOfficeInfo;
import com.elvivio.yueyue.entity.ActiveOfficeUserInfo;
import com.elvivio.yueyue.entity.BannarPagerViewEntity;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.BannarPagerViewLayout;
import com.elvivio.yueyue.widget.DropTextView;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XScrollView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActiveInfoFromOfficeActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView mLvActiveUser;
	private ActiveFromOfficeUserAdapter mAdapter;
	/**
	 * Request codes passed to sendDataNoBlock and handed back to onDataRecv, which uses them to
	 * tell the two kinds of reply apart.
	 */
	private final int F_GET_IMPLODED = 1;
	private final int F_GET_LOAD = 2;
	private XScrollView mSvMain;
	private View mView;
	private BannarPagerViewLayout mBannerPager;
	private ArrayList<BannarPagerViewEntity> mBannarPagerViewEntities;
	private ArrayList<ActiveOfficeUserInfo> mOffices;
	private TextView mTvCost;
	private TextView mTvDateLine;
	private TextView mTvLocation;
	private TextView mTvName;
	private TextView mTvUsers;
	/**
	 * Event id from the launching intent's "id" extra, or 0 when the extra is absent; both
	 * requests send it.
	 */
	private int mId;
	/**
	 * Null until the first details reply arrives; getName, the banner click and the share path
	 * dereference it, so they rely on that reply having been handled.
	 */
	private ActiveOfficeInfo mXActive;
	/**
	 * The adapter holds this same list instance, so it is changed in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<ActiveOfficeUserInfo> mUsers = new ArrayList<ActiveOfficeUserInfo>();
	/**
	 * Number of the last user page already shown; page 1 comes with the details reply, so
	 * load-more starts at page 2.
	 */
	private int mPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scrollview_with_titile);
		initUserInfoTitle();
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mSvMain = (XScrollView) findViewById(R.id.scroll_view);
		// The content layout is inflated on its own and handed to the scroll view, so its child
		// views are looked up on mView, not on the activity.
		mView = LayoutInflater.from(this).inflate(
				R.layout.activity_active_info_for_office, null);
		mBannerPager = (BannarPagerViewLayout) mView
				.findViewById(R.id.banner_pagerview);
		mLvActiveUser = (ListView) mView.findViewById(R.id.lv_list);
		mTvCost = (TextView) mView.findViewById(R.id.tv_cost);
		mTvDateLine = (TextView) mView.findViewById(R.id.tv_dateline);
		mTvLocation = (TextView) mView.findViewById(R.id.tv_location);
		mTvName = (TextView) mView.findViewById(R.id.tv_name);
		mTvUsers = (TextView) mView.findViewById(R.id.tv_users);
		mSvMain.setView(mView);
	}

	/**
	 * Binds title-bar widgets into fields declared outside this class and starts in the
	 * transparent style with the divider hidden; the scroll listener later reads the divider's
	 * visibility as the marker of the current style.
	 */
	private void initUserInfoTitle() {
		mTvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
		mTvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
		mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
		mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
		mBtnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		mDropTvTitleCenter = (DropTextView) findViewById(R.id.droptv_center);
		mFlTitleBg = (FrameLayout) findViewById(R.id.fl_main);
		mVdivider = findViewById(R.id.v_divider);

		mIvArrow.setVisibility(View.GONE);
		mDropTvTitleCenter.setDropMode(1, mFlTitleBg);
		mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogGlobal.log("finish---------------------");
				finish();
			}
		});
		mVdivider.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
		// Load-more stays off until a reply shows a full page of users.
		mSvMain.setPullLoadEnable(false);
		mSvMain.setAutoLoadEnable(true);
		mSvMain.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
			@Override
			public void onRefresh() {
				// A refresh reloads the activity details together with the first page of users; the
				// page index restarts at 1 once they arrive.
				getImploded();
			}

			@Override
			public void onLoadMore() {
				// The request asks for the page after mPageIndex; the index is advanced once that
				// page arrives.
				getUserList();
			}
		});

		// Switches the title bar between transparent and solid style depending on scroll position
		mSvMain.setScrollToTopListener(new XScrollView.ScrollToTopListener() {
			@TargetApi(16)
			@Override
			public void scrollToTop(int scrollX, int scrolly, int oldX,
					int oldy, int Range, int scrollRangeY,
					int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
				// The style switches at a quarter of the stored display height; for example, 1920
				// gives 480, and with no stored height the default 100 gives 25.
				int newscrollY = oldy + scrolly;

				if (newscrollY <= SaveDataGlobal.getInt("display_height", 100) / 4) {
					// The divider's visibility records which style is applied, so colours and
					// drawables are reset only when the threshold is crossed, not on every scroll
					// event.
					if (mVdivider.getVisibility() == View.VISIBLE) {
						mTvTitleCenter.setTextColor(getResources().getColor(
								R.color.white));
						// setBackground exists only from API 16, so the older
						// setBackgroundDrawable call is used up to and including 16.
						if (Build.VERSION.SDK_INT <= 16) {
							mFlTitleBg.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.gradient_user_title_bg));
							mBtnTitleLeft
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.ic_user_titlebar_back_white));
						} else {
							mFlTitleBg.setBackground(getResources().getDrawable(
									R.drawable.gradient_user_title_bg));
							mBtnTitleLeft.setBackground(getResources().getDrawable(
									R.drawable.ic_user_titlebar_back_white));
						}
						mTvTitleRight.setTextColor(getResources().getColor(
								R.color.white));
						mVdivider.setVisibility(View.GONE);
					}
				} else {
					if (mVdivider.getVisibility() == View.GONE) {
						mVdivider.setVisibility(View.VISIBLE);
						mTvTitleCenter.setTextColor(getResources().getColor(
								R.color.action_bar_red));
						if (Build.VERSION.SDK_INT <= 16) {
							mBtnTitleLeft.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.ic_user_titlebar_back));
						} else {
							mBtnTitleLeft.setBackground(getResources().getDrawable(
									R.drawable.ic_user_titlebar_back));
						}
						mTvTitleRight.setTextColor(getResources().getColor(
								R.color.action_bar_red));
						mFlTitleBg.setBackgroundColor(getResources().getColor(
								R.color.new_main_color));
					}
				}
			}
		});

		mBannerPager
				.setOnClickListener(new BannarPagerViewLayout.OnClickListerner() {
					@Override
					public void onclick(BannarPagerViewEntity b) {
						// Every banner image opens the event's HTML text page, because the clicked
						// entity is not read; request code 62 has no case in onActivityResult.
						Intent it = new Intent(ActiveInfoFromOfficeActivity.this,WebActivity.class);
						it.putExtra("url", mXActive.getHtml_text());
						startActivityForResult(it, 62);
					}
				});
		
	}

	@Override
	protected void init() {
		mId = getIntent().getIntExtra("id", 0);

		mTvTitleRight.setText("报名");
		
		// Builds a fresh list, so the adapter and this activity share one instance from here on.
		mUsers = new ArrayList<ActiveOfficeUserInfo>();
		mAdapter = new ActiveFromOfficeUserAdapter(mApplication, this, mUsers);
		mLvActiveUser.setAdapter(mAdapter);

		getImploded();
	}

	public String getName(){
		return mXActive.getName();
	}
	
	private void getImploded() {
		StringBuilder params = new StringBuilder();
		params.append("appsecret=");
		params.append("YOUR_APP_SECRET");
		addSome(params, "id", mId + "");
		sendDataNoBlock("xactive/get_imploded", params.toString(),
				F_GET_IMPLODED);
	}

	private void getUserList() {
		StringBuilder params = new StringBuilder();
		params.append("appsecret=");
		params.append("YOUR_APP_SECRET");
		addSome(params, "xactive_id", mId + "");
		// Asks for the page after the last one shown; after page 1 it requests 2, and onDataRecv
		// raises mPageIndex to 2 only when the reply arrives.
		addSome(params, "pageindex", (mPageIndex + 1) + "");

		sendDataNoBlock("xactive/get_user", params.toString(), F_GET_LOAD);
	}

	/**
	 * Parses the "list" array of a load-more reply and appends it to mUsers; a missing or null
	 * list counts as empty.
	 */
	private void dealUserList(JSONObject jsonObj) {
		ArrayList<ActiveOfficeUserInfo> users = gson.fromJson(
				JsonUtil.getString(jsonObj, "list"),
				new TypeToken<ArrayList<ActiveOfficeUserInfo>>() {
				}.getType());
		if (users == null) users = new ArrayList<ActiveOfficeUserInfo>();
		for (ActiveOfficeUserInfo user : users) {
			mUsers.add(user);
		}
		mAdapter.notifyDataSetChanged();
		mSvMain.stopLoadMore();
		mSvMain.stopRefresh();

		// Load-more stays on only after a full page; a page of 10 keeps it on, a page of 7 turns
		// it off, and an empty page also shows a no-more toast.
		if (users != null && users.size() >= 10 && mUsers != null
				&& mUsers.size() >= 10) {
			mSvMain.setPullLoadEnable(true);
			mSvMain.setAutoLoadEnable(true);
		} else {
			mSvMain.setPullLoadEnable(false);
			mSvMain.setAutoLoadEnable(false);
		}

		if (users.size() == 0) {
			mSvMain.setPullLoadEnable(false);
			mSvMain.setAutoLoadEnable(false);
			showCustomToast("没有更多了");
		}
	}

	/**
	 * Parses the "user" array and the "xactive" object from a details reply, fills the banner and
	 * text fields, then merges the users into mUsers.
	 */
	private void dealImploded(JSONObject jsonObj, int iCode) {

		ArrayList<ActiveOfficeUserInfo> users = gson.fromJson(
				JsonUtil.getString(jsonObj, "user"),
				new TypeToken<ArrayList<ActiveOfficeUserInfo>>() {
				}.getType());
		if (users == null) users = new ArrayList<ActiveOfficeUserInfo>();

		mXActive = gson.fromJson(JsonUtil.getString(jsonObj, "xactive"),
				ActiveOfficeInfo.class);

		// The banner is built only for the first reply, so later refreshes keep the first image
		// list; with no images it stays invisible but keeps its space.
		if (mBannarPagerViewEntities == null) {
			if (mXActive.getImage().size() > 0) {
				mBannerPager.setVisibility(View.VISIBLE);
				mBannarPagerViewEntities = new ArrayList<BannarPagerViewEntity>();
				for (int i = 0; i < mXActive.getImage().size(); i++) {
					BannarPagerViewEntity entity = new BannarPagerViewEntity();
					// The entity id is the image's position in the event's image list.
					entity.setId(i);
					entity.setImage(mXActive.getImage().get(i).getImage());
					mBannarPagerViewEntities.add(entity);
				}
				mBannerPager.setBannarList(mBannarPagerViewEntities);
				mBannerPager.setDotEnable(false);
			} else {
				mBannerPager.setVisibility(View.INVISIBLE);
			}
		}

		mTvName.setText("[官方活动] "+mXActive.getName());
		mTvUsers.setText(mXActive.getUsers() + "人报名");
		mTvLocation.setText(mXActive.getLocation());
		mTvDateLine.setText(mXActive.getTime());
		mTvCost.setText(mXActive.getCost() + "");

		// A details load clears the list and resets the page index before appending, so a refresh
		// replaces the users instead of duplicating them.
		if (iCode == F_GET_IMPLODED) {
			mSvMain.stopRefresh();
			mSvMain.setPullLoadEnable(true);
			mUsers.clear();
			mPageIndex = 1;
		}
		for (ActiveOfficeUserInfo user : users) {
			mUsers.add(user);
		}
		mAdapter.notifyDataSetChanged();
		mSvMain.stopLoadMore();
		mSvMain.stopRefresh();

		// Uses the same rule as dealUserList: load-more stays enabled only when this batch had at
		// least 10 users.
		if (users != null && users.size() >= 10 && mUsers != null
				&& mUsers.size() >= 10) {
			mSvMain.setPullLoadEnable(true);
			mSvMain.setAutoLoadEnable(true);
		} else {
			mSvMain.setPullLoadEnable(false);
			mSvMain.setAutoLoadEnable(false);
		}

		if (iCode == F_GET_LOAD && users.size() == 0) {
			mSvMain.setPullLoadEnable(false);
			mSvMain.setAutoLoadEnable(false);
			showCustomToast("没有更多了");
		}

		if (mSvMain.getVisibility() == View.GONE) {
			mSvMain.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_IMPLODED:
			dealImploded(jsonObj, iCode);
			break;

		case F_GET_LOAD:
			// The index is raised before the reply is parsed, so it advances even when the page
			// comes back empty.
			mPageIndex++;
			dealUserList(jsonObj);
			break;
		}
	}
	
	/**
	 * Returns true only when the loaded event carries an xactive_user entry; otherwise it shows an
	 * alert whose OK button does nothing and returns false.
	 */
	public boolean isInvite(){
		
		if(mXActive != null && mXActive.getXactive_user()!=null){
			return true;
		}
		else{
			new AlertDialog(ActiveInfoFromOfficeActivity.this).builder().setTitle("您还未参加该活动无法邀请他人").setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		
		return false;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			// Opens the sign-up screen for this event; its result comes back to onActivityResult
			// under request code 98.
			Intent it = new Intent(ActiveInfoFromOfficeActivity.this,ActiveOfficeAddActivity.class);
			it.putExtra("id", mId);
			startActivityForResult(it, 98);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 98:
			// Result 1 from the sign-up screen: if the "isshare" extra is true, registers the
			// WeChat API and shares the event's share link with a prefilled message, then reloads
			// the details so the user count and list include the new sign-up.
			if (resultCode == 1) {

				if (data != null && data.getBooleanExtra("isshare", false)) {
					IWXAPI api = WXAPIFactory.createWXAPI(this,
							WeixinHelper.AppID);
					api.registerApp(WeixinHelper.AppID);
					WeixinHelper.wechatShare(this, 1, api, mXActive.getHtml_share(), "我发现一个好玩的活动["+mXActive.getName() + "],赶紧报名和我一起参加吧", "");
				}
				
				getImploded();
			}
			break;
		}
	}
}
