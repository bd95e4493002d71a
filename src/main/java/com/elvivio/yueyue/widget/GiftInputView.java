/*
 * Shows a swipeable gift picker. Each inner list from GiftConversionUtil.giftLists becomes a
 * four-column grid page in a ViewPager, with one transparent blank page at each end and a row of
 * page dots below. Setup runs after inflation in a fixed order: bar layout, pages, one dot per
 * page, then pager adapter and listener. Pager positions are one ahead of grid indexes because of
 * the leading blank, and mCurrent keeps the grid index so a click can find its adapter. A tapped
 * gift is stored on a hosting ChatActivity, which then opens its gift dialog.
 */
package com.elvivio.yueyue.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.adapter.GiftChatAdapter;
import com.elvivio.yueyue.adapter.ViewPagerAdapter;
import com.elvivio.yueyue.entity.GiftInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.utils.GiftConversionUtil;

import java.util.ArrayList;

public class GiftInputView extends LinearLayout implements AdapterView.OnItemClickListener {
	private ViewPager mVpEmoticon;
	private LinearLayout mLinearDot;
	private TextView mTvGold;

	private ArrayList<ImageView> mPointViews;// 如何初始化圆点
	private ArrayList<View> mPageViews;// 存放内容
	private ArrayList<ArrayList<GiftInfo>> mGifts;// 要显示的礼物列表
	private ArrayList<GiftChatAdapter> mAdapters;
	/**
	 * Index into mAdapters of the grid on screen, always the pager position minus one.
	 */
	private int mCurrent = 0;
	private Context mContext;
	private BaseApplication mApplication;

	public GiftInputView(Context context) {
		this(context, null);
	}

	public GiftInputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftInputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		// The context must be an Activity whose application is a BaseApplication, or these casts
		// throw.
		mApplication = (BaseApplication) ((Activity) context).getApplication();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mGifts = GiftConversionUtil.getInstace().giftLists;
		onCreate();
	}

	private void onCreate() {
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
	}

	private void Init_View() {
		inflate(getContext(), R.layout.common_giftbar, this);

		mTvGold = (TextView) findViewById(R.id.tv_gold);

		mVpEmoticon = (ViewPager) findViewById(R.id.vp_contains);
		mLinearDot = (LinearLayout) findViewById(R.id.linear_dot);
	}

	private void Init_viewPager() {

		mPageViews = new ArrayList<View>();

		// Blank page at position 0; the page listener bounces a swipe onto it back to the first
		// grid.
		View nullView1 = new View(mContext);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		mPageViews.add(nullView1);

		mAdapters = new ArrayList<GiftChatAdapter>();
		// With three gift lists the pages are blank, grid 0, grid 1, grid 2, blank: five in all.
		for (int i = 0; i < mGifts.size(); i++) {
			GridView view = new GridView(mContext);
			GiftChatAdapter gAdapter = new GiftChatAdapter(mApplication,
					mContext, mGifts.get(i));
			view.setAdapter(gAdapter);
			mAdapters.add(gAdapter);
			// Every grid shares this listener, so onItemClick relies on mCurrent to pick the right
			// adapter.
			view.setOnItemClickListener(this);
			view.setNumColumns(4);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(10, 5, 10, 5);
			view.setVerticalScrollBarEnabled(false);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);

			mPageViews.add(view);
		}

		View nullView2 = new View(mContext);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		mPageViews.add(nullView2);
	}

	private void Init_Point() {
		mPointViews = new ArrayList<ImageView>();
		ImageView imageView;
		// Dot index equals page index. The two blank pages' dots are hidden, leaving one visible
		// dot per grid.
		for (int i = 0; i < mPageViews.size(); i++) {
			imageView = new ImageView(mContext);
			imageView.setBackgroundResource(R.drawable.ic_page_unselect_1);
			LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			mLinearDot.addView(imageView, layoutParams);
			if (i == 0 || i == mPageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.ic_page_select_1);
			}
			mPointViews.add(imageView);

		}
	}

	private void Init_Data() {
		mVpEmoticon.setAdapter(new ViewPagerAdapter(mPageViews));

		// The listener is not attached yet, so it does not run for this call, and mCurrent is set
		// by hand to match grid 0.
		mVpEmoticon.setCurrentItem(1);
		mCurrent = 0;
		mVpEmoticon.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page 2 gives mCurrent 1, the second grid's adapter.
				mCurrent = arg0 - 1;
				draw_Point(arg0);
				// With five pages, landing on page 4 jumps back to page 3 and lights dot 3, and
				// landing on page 0 jumps to page 1.
				if (arg0 == mPointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						mVpEmoticon.setCurrentItem(arg0 + 1);// 第二屏 ，第一个图片
						mPointViews.get(1).setBackgroundResource(
								R.drawable.ic_page_select_1);
					} else {
						mVpEmoticon.setCurrentItem(arg0 - 1);// 倒数第
						// 二屏
						// ，最后一个
						// 图片
						mPointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.ic_page_select_1);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 绘制第几个到点
	 */
	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the hidden leading blank page.
		for (int i = 1; i < mPointViews.size(); i++) {
			if (index == i) {
				mPointViews.get(i).setBackgroundResource(
						R.drawable.ic_page_select_1);
			} else {
				mPointViews.get(i).setBackgroundResource(
						R.drawable.ic_page_unselect_1);
			}
		}
	}

	public void setUserInfo(UserInfo user) {
		// Valid only after inflation has created mTvGold.
		mTvGold.setText(user.getGold() + "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position is relative to the grid on screen, so it is resolved in that page's
		// adapter.
		GiftInfo giftInfo = (GiftInfo) mAdapters.get(mCurrent).getItem(position);
		// Outside a ChatActivity a click does nothing; inside one, the gift is stored before the
		// dialog opens.
		if (mContext instanceof ChatActivity) {
			((ChatActivity) mContext).mGift = giftInfo;
			((ChatActivity) mContext).showGiftDialog();
		}
	}
}
