/*
 * A TextView that, when tapped, shows a full-screen popup with two wheels: one of provinces and
 * one of the cities in the chosen province. Both wheels are built from a CityInfo list through
 * CityUserConversionUtil. Callers set the data, the starting province and city, and the listener,
 * then call init, which builds the wheels and popup and wires up the clicks. Province changes
 * rebuild the city wheel, but this waits while a scroll is still running. The confirm button calls
 * CitySelect.onSelect, after which getProvince and then getCity read the wheel positions.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.CityInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.CityUserConversionUtil;
import com.elvivio.yueyue.widget.horizontalwheel.AbstractWheel;
import com.elvivio.yueyue.widget.horizontalwheel.ArrayWheelAdapter;
import com.elvivio.yueyue.widget.horizontalwheel.OnWheelChangedListener;
import com.elvivio.yueyue.widget.horizontalwheel.OnWheelScrollListener;

import java.util.List;

public class CitySelectDropTextView extends TextView implements View.OnClickListener {
	private PopupWindow mPopupWindow;
	private CitySelect mCitySelect;
	private View mView;
	private AbstractWheel mProvice;
	private ArrayWheelAdapter<String> mProviceAdapter;

	private ArrayWheelAdapter<String> mCityAdapter;

	private AbstractWheel mCity;
	private Context mContext;
	private TextView mTvCancel, mTvSure;
	private FrameLayout mFrameLayout;
	private List<CityInfo> mData;
	/**
	 * Province and city names. setCurrentDistance sets them to pick the wheels' starting items,
	 * and getProvince and getCity later overwrite them with the current selection.
	 */
	private String mStrProvice, mStrCity;
	/**
	 * True between onScrollingStarted and onScrollingFinished of the province wheel. While it is
	 * set, item changes do not rebuild the city wheel, so a fling rebuilds it once, when it stops.
	 */
	private boolean mIsScroll;

	public CitySelectDropTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public CitySelectDropTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CitySelectDropTextView(Context context) {
		super(context);
		mContext = context;
	}

	public void setCitySelect(CitySelect citySelect) {
		this.mCitySelect = citySelect;
	}

	/**
	 * Stores the list that init and both getters pass to CityUserConversionUtil, so it has to be
	 * set before init.
	 */
	public void setDataBindle(List<CityInfo> data) {
		this.mData = data;
	}

	/**
	 * Must be called before init, which uses these names to position both wheels and to choose the
	 * first city list.
	 */
	public void setCurrentDistance(String strProvice, String strCity) {
		this.mStrProvice = strProvice;
		this.mStrCity = strCity;
	}

	/**
	 * Reads mData and mStrProvice, so setDataBindle and setCurrentDistance must come first. It
	 * also registers this view's own click listener, so the popup cannot be opened before init has
	 * run.
	 */
	public void init() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.select_city_layout, null);
		mFrameLayout = (FrameLayout) mView.findViewById(R.id.fl_root);
		mProvice = (AbstractWheel) mView.findViewById(R.id.provice);
		mCity = (AbstractWheel) mView.findViewById(R.id.city);
		mTvCancel = (TextView) mView.findViewById(R.id.tv_cancel);
		mTvSure = (TextView) mView.findViewById(R.id.tv_sure);
		mTvCancel.setOnClickListener(this);
		mTvSure.setOnClickListener(this);
		mProviceAdapter = new ArrayWheelAdapter<String>(mContext, CityUserConversionUtil.getInstace()
				.getProviceList(mData).toArray(new String[CityUserConversionUtil.getInstace().getProviceList(mData).size()]));
		mProviceAdapter.setItemResource(R.layout.select_city_item);
		mProviceAdapter.setItemTextResource(R.id.text);
		mProvice.setViewAdapter(mProviceAdapter);
		// The first city list belongs to the starting province rather than to province item 0, so
		// it matches the province item selected below.
		mCityAdapter = new ArrayWheelAdapter<String>(mContext, CityUserConversionUtil.getInstace()
				.getCityList(mStrProvice, mData).toArray(new String[CityUserConversionUtil.getInstace().getCityList(mStrProvice, mData).size()]));
		LogGlobal.log("mcitysize---->" + CityUserConversionUtil.getInstace().getCityList(mStrProvice, mData).size());
		LogGlobal.log("mprovicesize---->" + CityUserConversionUtil.getInstace().getProviceList(mData).size());
		mCityAdapter.setItemResource(R.layout.select_city_item);
		mCityAdapter.setItemTextResource(R.id.text);
		mCity.setViewAdapter(mCityAdapter);
		mProvice.setVisibleItems(5);
		mProvice.setCurrentItem(CityUserConversionUtil.getInstace().getCurrentProvice(mStrProvice));
		mCity.setVisibleItems(5);
		mCity.setCurrentItem(CityUserConversionUtil.getInstace().getCurrentCity(mStrProvice, mStrCity));
		// The popup fills the screen, so taps outside the panel land on fl_root, whose click
		// handler dismisses it.
		mPopupWindow = new PopupWindow(mView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Colour 0 is fully transparent, so only the inflated layout shows.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mFrameLayout.setOnClickListener(this);
		setOnClickListener(this);
		mProvice.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Fires for each item the wheel passes. It is skipped while scrolling, so only
				// non-scroll changes rebuild the cities at once, using the province at newValue.
				if (!CitySelectDropTextView.this.mIsScroll) {
					updateCities(CityUserConversionUtil
							.getInstace()
							.getCityList(CityUserConversionUtil.getInstace().getProviceList(CitySelectDropTextView.this.mData)
									.get(newValue), CitySelectDropTextView.this.mData)
							.toArray(new String[CityUserConversionUtil
									.getInstace()
									.getCityList(
											CityUserConversionUtil.getInstace().getProviceList(CitySelectDropTextView.this.mData)
													.get(newValue), CitySelectDropTextView.this.mData).size()]));
				}
			}
		});
		mProvice.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				CitySelectDropTextView.this.mIsScroll = true;
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// Clears the flag, then rebuilds the cities for wherever the province wheel came
				// to rest.
				CitySelectDropTextView.this.mIsScroll = false;
				updateCities(CityUserConversionUtil
						.getInstace()
						.getCityList(
								CityUserConversionUtil.getInstace().getProviceList(CitySelectDropTextView.this.mData)
										.get(CitySelectDropTextView.this.mProvice.getCurrentItem()),
								CitySelectDropTextView.this.mData)
						.toArray(new String[CityUserConversionUtil
								.getInstace()
								.getCityList(
										CityUserConversionUtil.getInstace().getProviceList(CitySelectDropTextView.this.mData)
												.get(CitySelectDropTextView.this.mProvice.getCurrentItem()),
										CitySelectDropTextView.this.mData).size()]));
			}
		});
	}

	/**
	 * Installs a new adapter and resets the city wheel to item 0, so its index stays inside the
	 * new, possibly shorter list.
	 */
	private void updateCities(String[] cityList) {
		mCityAdapter = new ArrayWheelAdapter<String>(mContext, cityList);
		LogGlobal.log("citysize--->" + cityList.length);
		mCityAdapter.setItemResource(R.layout.select_city_item);
		mCityAdapter.setItemTextResource(R.id.text);
		mCity.setViewAdapter(mCityAdapter);
		mCity.setCurrentItem(0);
	}

	/**
	 * Stores the province at the wheel position in mStrProvice, which getCity indexes into. Call
	 * this before getCity, or getCity reads the city list of the previously stored province.
	 */
	public String getProvince() {
		mStrProvice = CityUserConversionUtil.getInstace().getProviceList(mData).get(mProvice.getCurrentItem());
		return mStrProvice;
	}

	public String getCity() {
		mStrCity = CityUserConversionUtil.getInstace().getCityList(mStrProvice, mData).get(mCity.getCurrentItem());
		return mStrCity;
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			if (mPopupWindow.isShowing() && mPopupWindow != null) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
			}
		}
		if (v.getId() == R.id.tv_cancel) {
			mPopupWindow.dismiss();
		}
		if (v.getId() == R.id.tv_sure) {
			mCitySelect.onSelect();
			mPopupWindow.dismiss();
		}
		if (v.getId() == R.id.fl_root) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * The confirm callback carries no values, so implementers read getProvince and then getCity
	 * themselves.
	 */
	public interface CitySelect {
		void onSelect();
	}
}
