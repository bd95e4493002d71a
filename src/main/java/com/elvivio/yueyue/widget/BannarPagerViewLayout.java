/*
 * A FrameLayout that shows an auto-scrolling, cycling banner pager with a row of page dots.
 * setBannarList stores the list, marks the view as started and calls onCreate. onCreate inflates
 * the layout and hooks the page listener only while mSvPager is still null, then init rebuilds the
 * adapter and the dots for the current list on every call. Banner taps go from MainTopBarAdapter's
 * callback to the listener passed to setOnClickListener(OnClickListerner), and onPageSelected
 * keeps the highlighted dot in step with the pager.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.MainTopBarAdapter;
import com.elvivio.yueyue.entity.BannarPagerViewEntity;
import com.elvivio.yueyue.utils.DimenUtils;
import com.elvivio.yueyue.widget.autoviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannarPagerViewLayout extends FrameLayout implements
		ViewPager.OnPageChangeListener {

	private Context mContext;

	private AutoScrollViewPager mSvPager;

	private LinearLayout mLinearPager;

	private ImageView[] mDots = null;
	private boolean mIsScroll;

	private MainTopBarAdapter mTopBarAdpater;
	/**
	 * Starts empty; setBannarList replaces this reference with the caller's list.
	 */
	private List<BannarPagerViewEntity> list = new ArrayList<BannarPagerViewEntity>();

	public void setBannarList(List<BannarPagerViewEntity> list){
		this.list = list;
		this.mIsStart = true;
		onCreate();
	}
	public interface OnClickListerner {
		void onclick(BannarPagerViewEntity entity);
	}

	private OnClickListerner mOnClickListerner;

	public BannarPagerViewLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public BannarPagerViewLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannarPagerViewLayout(Context context) {
		this(context, null, 0);
	}

	public boolean isStart() {
		return this.mIsStart;
	}

	private final int BANNAR_GAP_TIME = 5000;
	/**
	 * False until setBannarList runs; isStart reports this flag.
	 */
	private boolean mIsStart = false;

	public void onCreate() {

		// The null check keeps repeated calls from inflating a second copy of the layout into this
		// frame.
		if (this.mSvPager == null) {
			inflate(mContext, R.layout.linear_bannar_page_view, this);

			initView();

			initEvents();
		}

		init();

	}

	private void initView() {

		this.mSvPager = (AutoScrollViewPager) this.findViewById(R.id.svp_pager);

		this.mLinearPager = (LinearLayout) this
				.findViewById(R.id.linear_pager);

	}

	private void initEvents() {

		this.mSvPager.setOnPageChangeListener(this);

	}
	
	/**
	 * An overload that takes the banner interface; View's own
	 * setOnClickListener(View.OnClickListener) is a separate method.
	 */
	public void setOnClickListener(OnClickListerner l) {
		this.mOnClickListerner = l;
	}

	private void init() {

		
		// A new adapter on every init, so a replaced list takes effect immediately.
		this.mTopBarAdpater = new MainTopBarAdapter(null,mContext,list);
		this.mTopBarAdpater.setOnClickListener(new MainTopBarAdapter.OnClickListerner() {
			
			@Override
			public void onclick(BannarPagerViewEntity entity) {
				if (null != mOnClickListerner) {
					mOnClickListerner.onclick(entity);
				}
			}
		});
		
		this.mSvPager.setAdapter(this.mTopBarAdpater);
		mSvPager.startAutoScroll();
		this.mSvPager.setCycle(true);

		// Clears the old dots and spacers before adding one spacer and one dot for each banner; an
		// empty list leaves the row empty.
		mLinearPager.removeAllViewsInLayout();

		mDots = new ImageView[list.size()];

		for (int i = 0; i < list.size(); i++) {
			mDots[i] = new ImageView(mContext);

			mDots[i].setLayoutParams(new LayoutParams(DimenUtils.dp2px(mContext,
					8), DimenUtils.dp2px(mContext, 8)));

			if (i == 0) {
				mDots[i].setImageResource(R.drawable.ic_page_select_1);
			} else {
				mDots[i].setImageResource(R.drawable.ic_page_unselect_1);
			}
			// Spacer that is two-thirds of dot_space wide and 1 px high, added before each dot so
			// the first dot also has a leading gap. A 12-px dot_space gives an 8-px spacer.
			View v = new View(mContext);
			v.setLayoutParams(new LayoutParams(getResources()
					.getDimensionPixelSize(R.dimen.dot_space) * 2 / 3, 1));
			mLinearPager.addView(v);
			this.mLinearPager.addView(mDots[i]);
		}

	}
	
	
	
	public void setDotEnable(boolean hasdot){
		if(hasdot){
			this.mLinearPager.setVisibility(View.VISIBLE);
		}else{
			this.mLinearPager.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int selectItem) {
		// mDots stays null until init runs, so page events before that change nothing.
		if (mDots != null) {

			for (int i = 0; i < mDots.length; i++) {

				// The position is compared with the dot index directly, so a position outside 0 to
				// length − 1 leaves every dot unselected.
				if (selectItem != i)
					mDots[i].setImageResource(R.drawable.ic_page_unselect_1);
				else
					mDots[i].setImageResource(R.drawable.ic_page_select_1);
			}
		}
	}

}
