/*
 * A TextView that, when tapped, opens a popup at the bottom with two wheels for picking an age
 * range from 18 to 99, or the unrestricted entry. init must run before any tap, since it inflates
 * the popup and wires every listener. The first wheel lists the unrestricted entry and then 18 to
 * 99. Once it settles, the second wheel is rebuilt to list ages from the chosen one up to 99, so
 * the upper bound cannot fall below the lower one. Taps open the popup only when the role id is 2;
 * other roles get a dialog that offers the VIP screen. Confirm calls the AgeSelect callback, which
 * can then read getFirst and getSecond.
 */
package com.elvivio.yueyue.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.VIPCenterActivity;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.widget.horizontalwheel.AbstractWheel;
import com.elvivio.yueyue.widget.horizontalwheel.ArrayWheelAdapter;
import com.elvivio.yueyue.widget.horizontalwheel.OnWheelChangedListener;
import com.elvivio.yueyue.widget.horizontalwheel.OnWheelScrollListener;

public class AgeSelectDropTextView extends TextView implements View.OnClickListener{
	private View mView;
	private FrameLayout mFrameLayout;

	private AgeSelect mCitySelect;

	private AbstractWheel mFirstWheel, mSecondWheel;
	private ArrayWheelAdapter<String> mFirstAdapter, mSecondAdapter;

	private TextView mTvCancel, mTvSure;
	private PopupWindow mPopupWindow;
	private int mStrFirst;
	private int mStrSecond;

	/**
	 * True while the first wheel is being dragged. The change listener then skips rebuilding the
	 * second wheel until onScrollingFinished does it once.
	 */
	private boolean mIsScroll;

	private Context mContext;
	
	private int mRoleId = 0;


	public AgeSelectDropTextView(Context context) {
		super(context);
		this.mContext = context;
	}

	public AgeSelectDropTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public AgeSelectDropTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public void setAgeSelect(AgeSelect select) {
		this.mCitySelect = select;
	}

	public interface AgeSelect {
		public void onSelect();
	}
	
	/**
	 * Stores the two values, but the wheels are not moved to them, and getFirst and getSecond
	 * overwrite them from the wheel positions.
	 */
	public void setCurrentDistance(int first,int second){
		this.mStrFirst = first;
		this.mStrSecond = second;
	}

	public void init() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.select_city_layout, null);
		mFrameLayout = (FrameLayout) mView.findViewById(R.id.fl_root);

		setViewId();

		mFirstAdapter = new ArrayWheelAdapter<String>(mContext, createUnlimit());
		mFirstAdapter.setItemResource(R.layout.select_city_item);
		mFirstAdapter.setItemTextResource(R.id.text);
		mFirstWheel.setViewAdapter(mFirstAdapter);

		mSecondAdapter = new ArrayWheelAdapter<String>(mContext, new String[]{"不限"});
		mSecondAdapter.setItemResource(R.layout.select_city_item);
		mSecondAdapter.setItemTextResource(R.id.text);
		mSecondWheel.setViewAdapter(mSecondAdapter);

		mFirstWheel.setVisibleItems(5);
		mFirstWheel.setCurrentItem(0);
		mSecondWheel.setVisibleItems(5);
		mSecondWheel.setCurrentItem(0);
		mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

		mPopupWindow.setFocusable(true);

		mPopupWindow.setTouchable(true);

		mFrameLayout.setOnClickListener(this);

		this.setOnClickListener(this);

		mFirstWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				
				// Changes that arrive during a drag are ignored here, because the scroll-finished
				// handler rebuilds the second wheel once the wheel stops.
				if (!mIsScroll) {
					if(mFirstWheel.getCurrentItem() == 0){
						updateSecond(new String[]{"不限"});
					}else {
						
						// Index n on the first wheel stands for age n + 17, so index 1 is 18 and
						// index 82 is 99.
						updateSecond(createArray(newValue + 17));
					}
					
				}
			}
		});

		mFirstWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				mIsScroll = true;
				
			}
			
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				mIsScroll = false;
				if(mFirstWheel.getCurrentItem() == 0){
					updateSecond(new String[]{"不限"});
				}else {
					updateSecond(createArray(mFirstWheel.getCurrentItem() + 17));
				}
				
			}
		});

	}
	
	/**
	 * Builds 83 entries. Index 0 is the unrestricted entry and index i − 17 holds age i, so 18
	 * sits at 1 and 99 sits at 82.
	 */
	private String[] createUnlimit(){
		String[] str = new String[99 - 18+2];
		str[0] = "不限";
		for (int i = 18; i<= 99; i++) {
			str[i - 17] = i +"";
		}
		return str;
	}
	
	/**
	 * Lists ages from value up to 99. For example, createArray(30) gives 70 entries and
	 * createArray(99) gives one.
	 */
	private String[] createArray(int value){
		String[] str = new String[99 - value+1];
		for (int i = value; i<= 99; i++) {
			str[i-value] = i +"";
		}
		return str;
	}


	/**
	 * Uses a fresh adapter each time and resets the wheel to 0, so the selected index always stays
	 * inside the new, possibly shorter list.
	 */
	private void updateSecond(String[] citys) {
		mSecondAdapter = new ArrayWheelAdapter<String>(mContext, citys);

		LogGlobal.log("citysize--->"+citys.length);
		
		mSecondAdapter.setItemResource(R.layout.select_city_item);
		mSecondAdapter.setItemTextResource(R.id.text);
		mSecondWheel.setViewAdapter(mSecondAdapter);
		mSecondWheel.setCurrentItem(0);
	}

	

	/**
	 * Returns 0 for the unrestricted entry, otherwise index + 17. It also stores the result in
	 * mStrFirst, which getSecond builds on, so call this first.
	 */
	public int getFirst() {
		int first;
		if(mFirstWheel.getCurrentItem() == 0){
			mStrFirst = 0;
			first = 0;
		}else {
			mStrFirst = mFirstWheel.getCurrentItem() + 17;
			first = mStrFirst;
		}
		return first;
	}

	/**
	 * The second wheel starts at the lower bound, so the upper bound is the lower bound plus its
	 * index. For example, a lower bound of 25 with index 5 gives 30. When the first wheel is
	 * unrestricted, the second wheel has one entry, so this returns 0.
	 */
	public int getSecond() {
		mStrSecond = mStrFirst + mSecondWheel.getCurrentItem();
		return mStrSecond;
	}


	/**
	 * Looks up both wheels and both buttons in the inflated popup, so it must run after mView is
	 * set in init.
	 */
	private void setViewId() {
		mFirstWheel = (AbstractWheel) mView.findViewById(R.id.provice);

		mSecondWheel = (AbstractWheel) mView.findViewById(R.id.city);

		mTvCancel = (TextView) mView.findViewById(R.id.tv_cancel);

		mTvSure = (TextView) mView.findViewById(R.id.tv_sure);

		mTvCancel.setOnClickListener(this);

		mTvSure.setOnClickListener(this);

	}
	
	public void setRoleId(int roleid){
		this.mRoleId = roleid;
	}

	@Override
	public void onClick(View v) {
		// A tap on the view itself toggles the popup, but only for role id 2.
		if(v == this){
			
			if(mRoleId == 2){
				if (mPopupWindow.isShowing() && mPopupWindow != null) {
					
					mPopupWindow.dismiss();
					
				} else {
					
					mPopupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
				}
			}else {
				new AlertDialog(mContext).builder()
				.setTitle("高级筛选仅限高级会员使用")
				.setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).setPositiveButton("开通会员", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Request code 90 goes back to the hosting Activity; the cast requires
						// mContext to be an Activity.
						Intent intent = new Intent(mContext, VIPCenterActivity.class);
						((Activity)mContext).startActivityForResult(intent, 90);
					}
				}).show();
			}
			

		}
		if (v.getId() == R.id.tv_cancel) {
			mPopupWindow.dismiss();
		}
		if (v.getId() == R.id.tv_sure) {
			// The listener set through setAgeSelect runs before dismissal; if none was set,
			// mCitySelect is null.
			mCitySelect.onSelect();
			mPopupWindow.dismiss();
		}
		// Tapping the backdrop frame outside the wheels closes the popup, the same as cancel.
		if (v.getId() == R.id.fl_root) {
			mPopupWindow.dismiss();
		}
	}
}
