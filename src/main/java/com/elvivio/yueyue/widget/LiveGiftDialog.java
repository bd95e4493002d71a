/*
 * Shows the live-room gift panel: the user's gold balance, a recharge button, and pages of gift
 * grids with a dot indicator. Gift pages come from GiftLiveConversionUtil. Each page becomes a
 * four-column grid inside a child ViewPager, and that child pager is the single page of the outer
 * pager. Construction order matters: views are looked up, gift data is loaded into giftLists,
 * pages are built from it, and then the dots are sized from the built pages. mChildCurrent is set
 * by the child pager and read by both the dots and item clicks, which map page and position back
 * to a gift and send it through LivePlayerActivity.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.RechargeActivity;
import com.elvivio.yueyue.adapter.LiveGiftAdapter;
import com.elvivio.yueyue.adapter.ViewPagerAdapter;
import com.elvivio.yueyue.entity.GiftInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.GiftLiveConversionUtil;
import com.elvivio.yueyue.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext;
	private BaseApplication mApplication;
	
	private Button mBtRecharge;
	private TextView mTvGold;
	
	private LinearLayout mLlDot;
	private ViewPager mVpEmoticon;
	
	/**
	 * Nested as group, then page, then the gifts on that page; only group 0 is filled and read.
	 */
	private List<ArrayList<ArrayList<GiftInfo>>> giftLists = new ArrayList<ArrayList<ArrayList<GiftInfo>>>(); // 礼物组列表
	private ArrayList<View> mParentList = new ArrayList<View>();
	/**
	 * Grid views per group, parallel to giftLists; index 0 backs the child pager and decides how
	 * many dots appear.
	 */
	private ArrayList<ArrayList<View>> mPageViews = new ArrayList<ArrayList<View>>();
	private ArrayList<ArrayList<LiveGiftAdapter>> mAdaptersList = new ArrayList<ArrayList<LiveGiftAdapter>>();
	private LiveGiftAdapter mAdapter;
	
	private ArrayList<ImageView> mPointViews;
	/**
	 * Index of the child page on screen; starts at 0 and is moved only by the child pager
	 * listener.
	 */
	private int mChildCurrent;
	/**
	 * Used in onItemClick to turn a page index and an in-page position into an index in the flat
	 * gift list.
	 */
	private int PAGE_SIZE = 8; // 每一页展示8个
	
	public LiveGiftDialog(Context context, BaseApplication application) {
		super(context, R.style.transparent_dialog);
		setContentView(R.layout.dialog_live_gift);
		mContext = context;
		mApplication = application;
		findViewById();
		initEvent();
		init();
	}

	private void findViewById() {
		mLlDot = (LinearLayout)findViewById(R.id.linear_dot);
		mTvGold = (TextView)findViewById(R.id.tv_num);
		mBtRecharge = (Button)findViewById(R.id.bt_recharge);
		mVpEmoticon = (ViewPager)findViewById(R.id.vp_contains);
	}
	
	private void initEvent() {
		mBtRecharge.setOnClickListener(this);
	}
	
	/**
	 * Relies on findViewById having run. getGiftData must come before initParentViewPager, which
	 * reads giftLists.get(0), and that must come before initPoint, which reads mPageViews.get(0).
	 */
	private void init() {
		mTvGold.setText(mApplication.mUserInfo.getGold()+"");
		mAdapter = new LiveGiftAdapter(mApplication, mContext, mApplication.mPreload.getGift_live());
		// Falls back to 0 when no width was saved, which gives the button a width of 0; with 1080
		// saved the button gets 270.
		int width = SaveDataGlobal.getInt("display_width", 0);
		mBtRecharge.setWidth(width/4);
		getGiftData();
		initParentViewPager();
		initPoint();
	}
	
	private void initPoint() {// 底部点的初始化
		mPointViews = new ArrayList<ImageView>();
		mLlDot.removeAllViews();
		// Dots appear only when group 0 has two or more pages; a single page hides the row. With 3
		// pages, 3 dots are added and dot 0 is lit.
		if(mPageViews.get(0).size() > 1){
			mLlDot.setVisibility(View.VISIBLE);
			for (int i = 0; i < mPageViews.get(mChildCurrent).size(); i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setBackgroundResource(R.drawable.dot_light);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				layoutParams.leftMargin = 10;// 设置点点点view的左边距
				layoutParams.rightMargin = 10;// 设置点点点view的右边距
				layoutParams.width = 16;// 设置点点点view的宽度
				layoutParams.height = 16;// 设置点点点view的高度
				mLlDot.addView(imageView, layoutParams);// 往容器中添加小圆点
				mPointViews.add(imageView);
			}
			drawPoint(mChildCurrent);
		}else{
			mLlDot.setVisibility(View.GONE);
		}
	}
	/**
	 * 改变点的方法
	 * @param index
	 */
	public void drawPoint(int index) {
		// Lights only the dot at index and darkens every other one; an index outside the list
		// leaves all dots dark.
		for(int i=0; i<mPointViews.size(); i++) {
			if(index == i) {
				mPointViews.get(i).setBackgroundResource(R.drawable.dot_light);
			} else {
				mPointViews.get(i).setBackgroundResource(R.drawable.dot_dark);
			}
		}
	}
	
	/**
	 * 要设置的ViewPager，只添加一次
	 */
	private void initParentViewPager() {
		mVpEmoticon = (ViewPager) findViewById(R.id.vp_contains);
		LayoutInflater mLiInflater = LayoutInflater.from(mContext);
		// Builds group 0's grid pages into mPageViews before the child pager adapter reads them.
		initViewPager(0);
		View view = mLiInflater.inflate(R.layout.child_viewpager_layout, null);
		ViewPagerLayout mViewPagerLayout = (ViewPagerLayout) view.findViewById(R.id.viewPagerLayout);
		ViewPager mFirstViewPager = (ViewPager) view.findViewById(R.id.child_viewpager);
		mViewPagerLayout.setChild_viewpager(mFirstViewPager);
		mFirstViewPager.setCurrentItem(0);
		mFirstViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				LogGlobal.log("initYiqiData.arg0:" + arg0);
				// Kept in step so onItemClick computes gift indexes against the page the user
				// actually sees.
				mChildCurrent = arg0;
				drawPoint(mChildCurrent);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		mFirstViewPager.setAdapter(new ViewPagerAdapter(mPageViews.get(0)));
		// The inflated layout holding the child pager is the only page of the outer pager.
		mParentList.add(view);
		mVpEmoticon.setAdapter(new ViewPagerAdapter(mParentList));
		/* 初始化子viewpage中的数据 */
		initData();
	}
	/**
	 * 初始化子viewpage中的数据
	 */
	private void initData() {
		mVpEmoticon.setCurrentItem(0);
		// The outer pager has a single page, so this listener only logs.
		mVpEmoticon.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int arg0) {
				LogGlobal.log("initdata.arg0:" + arg0);
			}
		});
	}
	
	/**
	 * 把list分包
	 * @param i
	 */
	private void initViewPager(int i) {
		ArrayList<View> pageView = new ArrayList<View>();
		ArrayList<LiveGiftAdapter> adapters = new ArrayList<LiveGiftAdapter>();
		// One grid per page of gifts in group i; each grid's adapter is stored in mAdaptersList at
		// the same index as its view in mPageViews.
		for (int j=0; j<giftLists.get(i).size(); j++) {
			LineGridView gvBackground = new LineGridView(mContext);
			LiveGiftAdapter mAdapter = new LiveGiftAdapter(mApplication, mContext, giftLists.get(i).get(j));
			gvBackground.setAdapter(mAdapter);
			adapters.add(mAdapter);
			// Every grid shares this dialog as its click listener, so onItemClick receives only
			// the in-page position and relies on mChildCurrent for the page.
			gvBackground.setOnItemClickListener(this);
			gvBackground.setNumColumns(4);// 设置列
			gvBackground.setBackgroundColor(Color.TRANSPARENT);
			gvBackground.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gvBackground.setCacheColorHint(0);
			gvBackground.setSelector(new ColorDrawable(Color.TRANSPARENT));
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
			gvBackground.setLayoutParams(rllp);
			gvBackground.setGravity(Gravity.CENTER);
			pageView.add(gvBackground);
		}
		mAdaptersList.add(adapters);
		mPageViews.add(pageView);
	}
	
	private void getGiftData() {
		// Parsing must run first so getGiftLists returns the freshly parsed pages.
		GiftLiveConversionUtil.getInstace().parseLiveGift();
		giftLists.add(GiftLiveConversionUtil.getInstace().getGiftLists());
	}
	
	public void updateGold(String gold) {
		mTvGold.setText(gold);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_recharge:
			Intent intent = new Intent(mContext, RechargeActivity.class);
			// Casts the context to LivePlayerActivity, so the dialog must be created from that
			// activity or the cast throws; the player uid is passed on as a number under
			// "live_uid".
			intent.putExtra("live_uid", StringUtils.toNumber(((LivePlayerActivity)mContext).getPlayerUid()));
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Maps page and position into the preloaded flat list: on the second page (mChildCurrent
		// 1), position 3 gives index 8*1+3 = 11.
		GiftInfo info = mApplication.mPreload.getGift_live().get(PAGE_SIZE*mChildCurrent+position);
		((LivePlayerActivity)mContext).sendLiveGift(info);
	}
}
