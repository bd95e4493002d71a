/*
 * Shows a ranking screen with the first three entries in dedicated slots and the rest in a list
 * that pages in ten positions at a time as the user scrolls. Callers set the rank type, then pass
 * the list to setRankInfoList, which builds the views, wires events and fills them. Load-more
 * callbacks advance mPageIndex and copy the next slice of mRanks into mSrcRanks, the list the
 * adapter displays. Clicking a top-three slot opens that user's profile.
 */
package com.elvivio.yueyue.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.adapter.RankAdapter;
import com.elvivio.yueyue.entity.RankInfo;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XScrollView;

import java.util.ArrayList;

public class RankBeautyView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private BaseApplication mApplication;

	private FrameLayout mLayoutNo1, mLayoutNo2, mLayoutNo3;
	private TextView mTvNo1Name, mTvNo2Name, mTvNo3Name, mTvNo1Age, mTvNo2Age,
			mTvNo3Age;
	private ImageView mIvNo1gender, mIvNo2gender, mIvNo3gender;
	private TextView mTvNo1Charm, mTvNo2Charm, mTvNo3Charm;
	private ImageView mIvNo1Bg, mIvNo2Bg, mIvNo3Bg;
	private ListView mLvList;
	private XScrollView mSvRank;
	private ArrayList<RankInfo> mRanks = new ArrayList<RankInfo>();
	private ArrayList<RankInfo> mSrcRanks = new ArrayList<RankInfo>();
	private RankAdapter mAdapter;
	private RankInfo mNo1RankInfo, mNo2RankInfo, mNo3RankInfo;
	/**
	 * Applied to the adapter only inside init(), so it must be set before setRankInfoList to take
	 * effect.
	 */
	private RankAdapter.RankType mRankType = RankAdapter.RankType.CREDTIS;
	private int mPageIndex = 0;

	public RankBeautyView(Context context) {
		this(context, null);
	}

	public RankBeautyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Takes the list by reference and rebuilds the view from it at once.
	 */
	public void setRankInfoList(ArrayList<RankInfo> list) {
		mRanks = list;
		onCreate();
	}

	public void setRankType(RankAdapter.RankType rankType) {
		mRankType = rankType;
	}

	/**
	 * The context is cast to Activity, so this view can only be created with an Activity context.
	 */
	public RankBeautyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mApplication = (BaseApplication) ((Activity) mContext)
				.getApplication();
	}

	public void onCreate() {
		// The scroll layout is inflated only on the first call, because initView sets mSvRank.
		// Each call still inflates a new rank content view and hands it to the scroll view.
		if (mSvRank == null) inflate(mContext, R.layout.activity_scrollview_exist_background, this);
		initView();
		initEvents();
		init();
	}

	private void initView() {
		mSvRank = (XScrollView) findViewById(R.id.scroll_view);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_rank_beauty, null);
		mLayoutNo1 = (FrameLayout) view.findViewById(R.id.ll_no1);
		mLayoutNo2 = (FrameLayout) view.findViewById(R.id.ll_no2);
		mLayoutNo3 = (FrameLayout) view.findViewById(R.id.ll_no3);
		mTvNo1Name = (TextView) view.findViewById(R.id.tv_no1Name);
		mTvNo2Name = (TextView) view.findViewById(R.id.tv_no2Name);
		mTvNo3Name = (TextView) view.findViewById(R.id.tv_no3Name);
		mTvNo1Age = (TextView) view.findViewById(R.id.tv_no1Age);
		mTvNo2Age = (TextView) view.findViewById(R.id.tv_no2Age);
		mTvNo3Age = (TextView) view.findViewById(R.id.tv_no3Age);
		mIvNo1gender = (ImageView) view.findViewById(R.id.iv_no1_gender);
		mIvNo2gender = (ImageView) view.findViewById(R.id.iv_no2_gender);
		mIvNo3gender = (ImageView) view.findViewById(R.id.iv_no3_gender);
		mTvNo1Charm = (TextView) view.findViewById(R.id.tv_no1Charm);
		mTvNo2Charm = (TextView) view.findViewById(R.id.tv_no2Charm);
		mTvNo3Charm = (TextView) view.findViewById(R.id.tv_no3Charm);
		mIvNo1Bg = (ImageView) view.findViewById(R.id.iv_no1_bg);
		mIvNo2Bg = (ImageView) view.findViewById(R.id.iv_no2_bg);
		mIvNo3Bg = (ImageView) view.findViewById(R.id.iv_no3_bg);
		mLvList = (ListView) view.findViewById(R.id.lv_list);
		mSvRank.setView(view);
	}

	private void initEvents() {
		mLayoutNo1.setOnClickListener(this);
		mLayoutNo2.setOnClickListener(this);
		mLayoutNo3.setOnClickListener(this);
		mSvRank.setPullRefreshEnable(false);
		mSvRank.setAutoLoadEnable(false);
		mSvRank.setPullLoadEnable(false);
		mSvRank.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {

			@Override
			public void onRefresh() {
			}

			// Each load-more request advances one page, then loads it 500 ms later on the current
			// thread's looper.
			@Override
			public void onLoadMore() {
				mPageIndex++;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						dealLoad();
					}
				}, 500);
			}
		});
	}

	private void dealLoad() {
		// Page p covers positions p·10 to p·10+9. For 25 entries, page 1 adds positions 10–19;
		// page 2 fails this test, adds 20–24 and turns loading off.
		if ((mPageIndex + 1) * 10 <= mRanks.size()) {
			for (int i = mPageIndex * 10; i < ((mPageIndex + 1) * 10); i++) {
				mSrcRanks.add(mRanks.get(i));
			}
			mAdapter.notifyDataSetChanged();
		} else {
			for (int i = mPageIndex * 10; i <  mRanks.size(); i++) {
				mSrcRanks.add(mRanks.get(i));
			}
			mAdapter.notifyDataSetChanged();
			mSvRank.setPullLoadEnable(false);
			mSvRank.setAutoLoadEnable(false);
		}
		// The scroll view's load-more state is ended whichever branch ran.
		mSvRank.stopLoadMore();
	}

	private void init() {
		// Needs at least three entries. With fewer, the top slots and the list are all
		// hidden.
		if (mRanks.size() >= 3) {
			mNo1RankInfo = mRanks.get(0);
			mNo2RankInfo = mRanks.get(1);
			mNo3RankInfo = mRanks.get(2);
			mTvNo1Name.setText(mRanks.get(0).getNickname());
			mTvNo2Name.setText(mRanks.get(1).getNickname());
			mTvNo3Name.setText(mRanks.get(2).getNickname());
			mTvNo1Age.setText(mRanks.get(0).getAge() + "");
			mTvNo2Age.setText(mRanks.get(1).getAge() + "");
			mTvNo3Age.setText(mRanks.get(2).getAge() + "");
			mTvNo1Charm.setText(mRanks.get(0).getValue() + "");
			mTvNo2Charm.setText(mRanks.get(1).getValue() + "");
			mTvNo3Charm.setText(mRanks.get(2).getValue() + "");
			BaseApplication.imageLoader.displayImage(mRanks.get(0)
					.getAvatar_original(), mIvNo1Bg, BaseApplication.options);
			BaseApplication.imageLoader.displayImage(mRanks.get(1)
					.getAvatar_original(), mIvNo2Bg, BaseApplication.options);
			BaseApplication.imageLoader.displayImage(mRanks.get(2)
					.getAvatar_original(), mIvNo3Bg, BaseApplication.options);
			if (1 == mRanks.get(0).getGender()) { // true --> male,
													// false --> female
				mIvNo1gender.setImageResource(R.drawable.ic_male);
			} else {
				mIvNo1gender.setImageResource(R.drawable.ic_female);
			}
			if (1 == mRanks.get(1).getGender()) { // true --> male,
													// false --> female
				mIvNo2gender.setImageResource(R.drawable.ic_male);
			} else {
				mIvNo2gender.setImageResource(R.drawable.ic_female);
			}
			if (1 == mRanks.get(2).getGender()) { // true --> male,
													// false --> female
				mIvNo3gender.setImageResource(R.drawable.ic_male);
			} else {
				mIvNo3gender.setImageResource(R.drawable.ic_female);
			}
			// Page 0 is positions 3–9, because the first three go to the top slots. Loading more
			// is enabled only when at least ten entries exist.
			if (mRanks.size() >= 10) {
					for (int i = 3; i < 10; i++) {
						mSrcRanks.add(mRanks.get(i));
					}
				mSvRank.setPullLoadEnable(true);
				mSvRank.setAutoLoadEnable(true);
			} else {
				for (int i = 3; i < mRanks.size(); i++) {
					mSrcRanks.add(mRanks.get(i));
				}
			}
			mAdapter = new RankAdapter(mApplication, mContext, mSrcRanks);
			mAdapter.setRankType(mRankType);
			mLvList.setAdapter(mAdapter);
			// Posted rather than run directly, so the scroll to the top happens after the list
			// adapter has been attached.
			new Handler().postDelayed(mRunnable, 0);
		} else {
			mLayoutNo1.setVisibility(View.GONE);
			mLayoutNo2.setVisibility(View.GONE);
			mLayoutNo3.setVisibility(View.GONE);
			mLvList.setVisibility(View.GONE);
		}
	}

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mSvRank.scrollTo(0, 0);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no1:
			Intent intent1 = new Intent(mContext, UserInfoActivity.class);
			intent1.putExtra("uid", mNo1RankInfo.getUid());
			((Activity) mContext).startActivityForResult(intent1, 26);
			break;
		case R.id.ll_no2:
			Intent intent2 = new Intent(mContext, UserInfoActivity.class);
			intent2.putExtra("uid", mNo2RankInfo.getUid());
			((Activity) mContext).startActivityForResult(intent2, 26);
			break;
		case R.id.ll_no3:
			Intent intent3 = new Intent(mContext, UserInfoActivity.class);
			intent3.putExtra("uid", mNo3RankInfo.getUid());
			((Activity) mContext).startActivityForResult(intent3, 26);
			break;
		default:
			break;
		}
	}

}
