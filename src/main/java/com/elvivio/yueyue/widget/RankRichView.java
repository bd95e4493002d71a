/*
 * Shows a ranking as a podium for the first three entries and a list for the rest, which grows ten
 * rows at a time. setRankInfoList stores the full ranking and runs onCreate. onCreate inflates the
 * scroll container, builds the rank layout, wires clicks and the load-more listener, then fills
 * everything through init. init puts entries 3 to 9 into mSrcRanks, the list the adapter shows,
 * and dealLoad appends later pages from mRanks each time the scroll view asks for more. Tapping a
 * podium slot opens that user's profile screen.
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

public class RankRichView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private BaseApplication mApplication;
	private XScrollView mSvRank;
	private FrameLayout mLayoutNo1, mLayoutNo2, mLayoutNo3;
	private ImageView mIvNo1Bg, mIvNo2Bg, mIvNo3Bg, mIvNo1gender, mIvNo2gender, mIvNo3gender;
	private ListView mLvList;
	
	private TextView mTvNo1Name, mTvNo1Age, mTvNo1Charm, mTvNo2Name, mTvNo2Age, mTvNo2Charm, mTvNo3Name, mTvNo3Age, mTvNo3Charm;
	
	/**
	 * Full ranking as given, index 0 being first place; mSrcRanks holds only the rows already
	 * handed to the adapter.
	 */
	private ArrayList<RankInfo> mRanks = new ArrayList<RankInfo>();
	private ArrayList<RankInfo> mSrcRanks = new ArrayList<RankInfo>();
	private RankAdapter mAdapter;
	/**
	 * Read only when init builds the adapter, so setRankType has to be called before
	 * setRankInfoList to take effect.
	 */
	private RankAdapter.RankType mRankType = RankAdapter.RankType.CREDTIS;
	/**
	 * Page 0 covers entries 0 to 9, which init shows itself, so the first load-more fetches page
	 * 1, entries 10 to 19.
	 */
	private int mPageIndex = 0;
	
	public RankRichView(Context context) {
		this(context, null);
	}
	
	public RankRichView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RankRichView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// The context must be an Activity: it is cast here to reach the application, and again in
		// onClick to start the profile screen.
		mApplication = (BaseApplication) ((Activity)context).getApplication();
	}
	
	public void setRankInfoList(ArrayList<RankInfo> ranks) {
		this.mRanks = ranks;
		onCreate();
	}
	
	public void setRankType(RankAdapter.RankType rankType) {
		this.mRankType = rankType;
	}
	
	public void onCreate() {
		// The outer scroll layout is inflated into this view only while mSvRank is still unset, so
		// later calls reuse the existing container.
		if (mSvRank == null) inflate(mContext, R.layout.activity_scrollview_exist_background, this);
		initView();
		initEvents();
		init();
	}
	
	private void initView() {
		mSvRank = (XScrollView) findViewById(R.id.scroll_view);

		// A new rank layout is inflated on every call and handed to the scroll view through
		// setView below.
		View rankView = LayoutInflater.from(mContext).inflate(R.layout.layout_rank_rich, null);
		mLayoutNo1 = (FrameLayout) rankView.findViewById(R.id.ll_no1);
		mLayoutNo2 = (FrameLayout) rankView.findViewById(R.id.ll_no2);
		mLayoutNo3 = (FrameLayout) rankView.findViewById(R.id.ll_no3);
		
		mTvNo1Name = (TextView) rankView.findViewById(R.id.tv_no1Name);
		mTvNo2Name = (TextView) rankView.findViewById(R.id.tv_no2Name);
		mTvNo3Name = (TextView) rankView.findViewById(R.id.tv_no3Name);
		
		mTvNo1Age = (TextView) rankView.findViewById(R.id.tv_no1Age);
		mTvNo2Age = (TextView) rankView.findViewById(R.id.tv_no2Age);
		mTvNo3Age = (TextView) rankView.findViewById(R.id.tv_no3Age);
		
		mIvNo1gender = (ImageView) rankView.findViewById(R.id.iv_no1_gender);
		mIvNo2gender = (ImageView) rankView.findViewById(R.id.iv_no2_gender);
		mIvNo3gender = (ImageView) rankView.findViewById(R.id.iv_no3_gender);
		
		mTvNo1Charm = (TextView) rankView.findViewById(R.id.tv_no1Charm);
		mTvNo2Charm = (TextView) rankView.findViewById(R.id.tv_no2Charm);
		mTvNo3Charm = (TextView) rankView.findViewById(R.id.tv_no3Charm);
		
		mIvNo1Bg = (ImageView) rankView.findViewById(R.id.iv_no1_bg);
		mIvNo2Bg = (ImageView) rankView.findViewById(R.id.iv_no2_bg);
		mIvNo3Bg = (ImageView) rankView.findViewById(R.id.iv_no3_bg);
		
		mLvList = (ListView) rankView.findViewById(R.id.lv_list);
		
		mSvRank.setView(rankView);
	}
	
	private void initEvents() {
		mLayoutNo1.setOnClickListener(this);
		mLayoutNo2.setOnClickListener(this);
		mLayoutNo3.setOnClickListener(this);
		
		// Loading more stays off here; init turns it on only when the ranking has at least ten
		// entries.
		mSvRank.setPullRefreshEnable(false);
		mSvRank.setAutoLoadEnable(false);
		mSvRank.setPullLoadEnable(false);
		mSvRank.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				mPageIndex++;
				// The page counter is already advanced; dealLoad runs 500 ms later and ends the
				// scroll view's loading state with stopLoadMore.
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
		// Takes a full page of ten when one fits, otherwise the remaining tail. With 25 entries,
		// page 1 adds entries 10 to 19 because 20 <= 25, and page 2 fails the test because 30 >
		// 25, so it adds entries 20 to 24.
		if((mPageIndex+1)*10 <= mRanks.size()) {
			
			for (int i= mPageIndex * 10; i < (mPageIndex+1)*10; i++) {
				mSrcRanks.add(mRanks.get(i));
			}
			mAdapter.notifyDataSetChanged();
		} else {
			
			for (int i= mPageIndex * 10; i < mRanks.size(); i++){
				mSrcRanks.add(mRanks.get(i));
			}
			mAdapter.notifyDataSetChanged();
			// The tail was the last page, so further loading is switched off.
			mSvRank.setPullLoadEnable(false);
			mSvRank.setAutoLoadEnable(false);
		}
		mSvRank.stopLoadMore();
	}
	
	private void init() {
		
		// Fewer than three entries hides the podium and the list altogether, which leaves nothing
		// clickable that would need the mNo*RankInfo fields.
		if(mRanks.size() >= 3) {
			mNo1RankInfo = mRanks.get(0);
			mNo2RankInfo = mRanks.get(1);
			mNo3RankInfo = mRanks.get(2);
			
			mTvNo1Name.setText(mRanks.get(0).getNickname());
			mTvNo2Name.setText(mRanks.get(1).getNickname());
			mTvNo3Name.setText(mRanks.get(2).getNickname());
			
			mTvNo1Age.setText(mRanks.get(0).getAge()+"");
			mTvNo2Age.setText(mRanks.get(1).getAge()+"");
			mTvNo3Age.setText(mRanks.get(2).getAge()+"");
			
			mTvNo1Charm.setText(mRanks.get(0).getValue()+"");
			mTvNo2Charm.setText(mRanks.get(1).getValue()+"");
			mTvNo3Charm.setText(mRanks.get(2).getValue()+"");
			
			BaseApplication.imageLoader.displayImage(mRanks.get(0).getAvatar_original(), mIvNo1Bg ,BaseApplication.options);
			BaseApplication.imageLoader.displayImage(mRanks.get(1).getAvatar_original(), mIvNo2Bg ,BaseApplication.options);
			BaseApplication.imageLoader.displayImage(mRanks.get(2).getAvatar_original(), mIvNo3Bg ,BaseApplication.options);
			
			// A gender value of 1 shows the male icon, and any other value shows the female icon.
			if (1 == mRanks.get(0).getGender()) {
				mIvNo1gender.setImageResource(R.drawable.ic_male);
			} else {
				mIvNo1gender.setImageResource(R.drawable.ic_female);
			}
			
			if (1 == mRanks.get(1).getGender()) {
				mIvNo2gender.setImageResource(R.drawable.ic_male);
			} else {
				mIvNo2gender.setImageResource(R.drawable.ic_female);
			}
			
			if (1 == mRanks.get(2).getGender()) {
				mIvNo3gender.setImageResource(R.drawable.ic_male);
			} else {
				mIvNo3gender.setImageResource(R.drawable.ic_female);
			}
			
			// With exactly ten or more entries the list starts at entries 3 to 9 and loading is
			// enabled. With 6 entries it shows 3 to 5 and stays disabled.
			if( mRanks.size() >= 10) {
				
				for (int i= 3; i < 10; i++) {
					mSrcRanks.add(mRanks.get(i));
				}
				mSvRank.setPullLoadEnable(true);
				mSvRank.setAutoLoadEnable(true);
			} else {
				
				for (int i=3; i < mRanks.size(); i++) {
					mSrcRanks.add(mRanks.get(i));
				}
			}
			
			mAdapter = new RankAdapter(mApplication, mContext, mSrcRanks);
			mAdapter.setRankType(mRankType);
			mLvList.setAdapter(mAdapter);
			
			// Scrolling to the top is posted rather than done directly, so it runs after the
			// current work on this thread, once the new list is set.
			new Handler().postDelayed(mRunnable, 0);
		} else {
			mLayoutNo1.setVisibility(View.GONE);
			mLayoutNo2.setVisibility(View.GONE);
			mLayoutNo3.setVisibility(View.GONE);
			mLvList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set only by init when there are at least three entries, and read by onClick to find the uid
	 * of the tapped slot.
	 */
	private RankInfo mNo1RankInfo;
	private RankInfo mNo2RankInfo;
	private RankInfo mNo3RankInfo;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_no1:
			// The profile screen gets the entry's uid and is started for a result, so the hosting
			// activity receives it under request code 26.
			Intent i1 = new Intent(mContext,UserInfoActivity.class);
			i1.putExtra("uid", mNo1RankInfo.getUid());
			((Activity)mContext).startActivityForResult(i1,26);
			break;
		case R.id.ll_no2:
			Intent i2 = new Intent(mContext,UserInfoActivity.class);
			i2.putExtra("uid", mNo2RankInfo.getUid());
			((Activity)mContext).startActivityForResult(i2,26);
			break;
		case R.id.ll_no3:
			Intent i3 = new Intent(mContext,UserInfoActivity.class);
			i3.putExtra("uid", mNo3RankInfo.getUid());
			((Activity)mContext).startActivityForResult(i3,26);
			break;
		}
	}
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			mSvRank.scrollTo(0, 0);
		}
	};
}
