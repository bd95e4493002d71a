/*
 * Shows two ranking boards, a charm (credits) board and a wealth (gold) board, as two ViewPager
 * pages that can be switched by swiping or by two title radio buttons. Pager selection and radio
 * selection drive each other, and both end in switchView, which moves to the page in mTag and
 * fetches that board only while its list is still empty. A board is read from mCache under a
 * per-area key when present; otherwise a request is sent and the reply, routed by request code
 * through onDataRecv, is cached, parsed and given to the board's view. The right title button
 * opens the new-user ranking.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.RankAdapter;
import com.elvivio.yueyue.adapter.ViewPagerAdapter;
import com.elvivio.yueyue.entity.RankInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.RankBeautyView;
import com.elvivio.yueyue.widget.RankRichView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 排行
 * 
 * */
public class RankActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private ViewPager mPager;										// 导航栏的Pager
	private ArrayList<View> mViews;									// 导航栏的View数组
	private LinearLayout mViewGold, mViewCredits;					// 土豪榜 魅力榜
	private RankRichView mRvGold;						// 土豪榜
	private RankBeautyView mRvCredits;					// 魅力榜
	private ArrayList<RankInfo> mGolds, mRanks;					// 土豪榜数据 魅力榜数据

	/**
	 * Request codes passed to sendData and handed back as iCode in onDataRecv, so each reply
	 * reaches the handler for its own board.
	 */
	private final int F_GOLD = 1;
	private final int F_CREDITS = 2;


	private ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter();

	/**
	 * Page index shared by the pager and the title buttons: 0 is the charm page, added first to
	 * mViews, and 1 is the gold page.
	 */
	private int mTag = 0;// 标记当前Title

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_rank);
		initTitleSwitch(getResources().getStringArray(R.array.rank_activity_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mPager = (ViewPager) findViewById(R.id.vp_pager);
		mViews = new ArrayList<View>();
		mViewCredits = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_rank_beauty, null);

		mViewGold = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_rank_regal, null);

		mRvCredits = (RankBeautyView)mViewCredits.findViewById(R.id.layout_rank_beauty);
		mRvGold =  (RankRichView)mViewGold.findViewById(R.id.layout_rank_regal);
	}

	@Override
	protected void initEvents() {
		mBtnTitleRight.setOnClickListener(this);
		mRgTitle.setOnCheckedChangeListener(this);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	protected void init() {
		if (Build.VERSION.SDK_INT <= 16) {
			mBtnTitleRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_new_peple_rank));
		} else {
			mBtnTitleRight.setBackgroundResource(R.drawable.ic_new_peple_rank);
		}
		mBtnTitleRight.setVisibility(View.VISIBLE);

				// This add order fixes the page indices (credits 0, gold 1) that switchView and
				// onPageSelected rely on; swapping it would show one board under the other's title
				// and load the wrong data.
				mViews.add(mViewCredits);
				mViews.add(mViewGold);

		mPagerAdapter.setViews(mViews);
		mPager.setAdapter(mPagerAdapter);
		// The listeners were attached in initEvents before this point, so checking the first title
		// can reach onCheckedChanged and switchView and load page 0's board.
		mRbTitle1.setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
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
	public void onPageSelected(int position) {
		// Checking the matching radio button fires onCheckedChanged, which runs switchView, so a
		// swipe also triggers the lazy fetch of the page it lands on.
		mTag = position;
		mPager.setCurrentItem(mTag);
		switch (mTag) {
			case 0:
				mRbTitle1.setChecked(true);
				break;
			case 1:
				mRbTitle2.setChecked(true);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	// 获取财富榜数据
	private void getGold() {
		// The key is per area, e.g. area id 5 gives "rank_gold_5". On a hit the data is handled
		// with isCache false so it is not stored again; on a miss the reply arrives later through
		// onDataRecv.
		JSONObject jsonObj = mCache.getAsJSONObject("rank_gold_" + self.getArea().getId());
		if (jsonObj != null) {
			dealGold(jsonObj, false);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("appsecret=" + "YOUR_APP_SECRET");
			addSome(sb, "area_id", self.getArea().getId() + "");
			sendData("rank/gold", sb.toString(), F_GOLD, "正在获取数据...");
		}

	}

	// 获取魅力榜数据
	private void getCredits() {
		JSONObject jsonObj = mCache.getAsJSONObject("rank_credits_" + self.getArea().getId());
		if (jsonObj != null) {
			dealCredits(jsonObj, false);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("appsecret=" + "YOUR_APP_SECRET");
			addSome(sb, "area_id", self.getArea().getId() + "");
			sendData("rank/credits", sb.toString(), F_CREDITS, "正在获取数据...");
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// Replies from the network pass true so that the handlers write them to mCache for the
		// next visit.
		switch (iCode) {
			case F_GOLD:
				dealGold(jsonObj, true);
				break;
			case F_CREDITS:
				dealCredits(jsonObj, true);
				break;

		}
	}

	// 处理返回的财富榜数据
	private void dealGold(JSONObject jsonObj, Boolean isCache) {
		// The gold board is stored with 180 as the third argument to put, while the credits board
		// uses 7200.
		if (isCache)
			mCache.put("rank_gold_" + self.getArea().getId(), jsonObj, 180);

		// The "list" field is parsed with Gson into RankInfo objects; keeping it in mGolds stops
		// switchView from requesting the gold board again.
		mGolds = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<RankInfo>>() {
		}.getType());

			mRvGold.setRankType(RankAdapter.RankType.GOLD);
			mRvGold.setRankInfoList(mGolds);

	}

	// 处理返回的魅力榜数据
	private void dealCredits(JSONObject jsonObj, Boolean isCache) {
		if (isCache)
			mCache.put("rank_credits_" + self.getArea().getId(), jsonObj, 7200);

		mRanks = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<RankInfo>>() {
		}.getType());
		mRvCredits.setRankType(RankAdapter.RankType.CREDTIS);
		mRvCredits.setRankInfoList(mRanks);

	}


	private void switchView() {

		initTextSize(mTag);
		mPager.setCurrentItem(mTag);
		switch (mTag) {
			case 0:
				// A board is fetched only while its list is null or empty, so switching back to a
				// loaded page reuses the parsed list without a cache or network call.
				if (mRanks == null || mRanks.size() <= 0) {
					getCredits();
				}
				break;
			case 1:
				if (mGolds == null || mGolds.size() <= 0) {
					getGold();
				}
				break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

			case R.id.btn_title_right:
				// Request code 102 identifies the new-user ranking screen started here.
				intent = new Intent(this, RankNewUserActivity.class);
				startActivityForResult(intent, 102);
				break;
		}

	}
}
