/*
 * Shows a city's events in three lists and a banner, all filled from one server request. init
 * binds adapters to the member lists, picks a city and calls getListImploded. The reply comes back
 * through onDataRecv with code F_GET_IMPLODED and goes to dealListImploded, which refills the
 * lists in place and refreshes the adapters. Tapping the city in the title opens AreaActivity,
 * whose result sets mCity and mProvice and sends the same request again.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.EventListAdapter;
import com.elvivio.yueyue.adapter.EventOldListAdapter;
import com.elvivio.yueyue.common.BannarHelper;
import com.elvivio.yueyue.entity.BannarPagerViewEntity;
import com.elvivio.yueyue.entity.CityInfo;
import com.elvivio.yueyue.entity.EventInfo;
import com.elvivio.yueyue.entity.ItemEntity;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.BannarPagerViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ListView mLvEvent;
	private ListView mLvOldEvent;
	private ListView mLvNoEvent;
	private EventListAdapter mEventListAdapter;
	private EventOldListAdapter mEventOldListAdapter;
	private EventListAdapter mEventNOListAdapter;
	private BannarPagerViewLayout mBpvBannar;
	private final int F_GET_IMPLODED = 1;
	private final int F_MAIN_TOP_BAR = F_GET_IMPLODED;
	private ImageView[] mDots = null;

	/**
	 * Each list is handed to an adapter in init, so it must be refilled in place, never replaced,
	 * for the ListViews to see new data.
	 */
	private ArrayList<EventInfo> mEventNos = new ArrayList<EventInfo>();
	private ArrayList<EventInfo> mEvents = new ArrayList<EventInfo>();
	private ArrayList<EventInfo> mEventOlds = new ArrayList<EventInfo>();
	private ArrayList<EventInfo> mEventHots = new ArrayList<EventInfo>();

	/**
	 * mCity is set in init; mProvice stays empty until AreaActivity returns a province.
	 */
	private String mCity = "";
	private String mProvice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_event);
		initTitle(getResources().getStringArray(R.array.event_activity_title));
		// initViews must run before initEvents and init, which use the found views; init runs last
		// because it overwrites the title text set in initEvents and sends the first request.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLvEvent = (ListView) findViewById(R.id.lv_event);
		mLvOldEvent = (ListView) findViewById(R.id.lv_oldevent);
		mLvNoEvent = (ListView) findViewById(R.id.lv_noevent);
		mBpvBannar = (BannarPagerViewLayout) findViewById(R.id.bpv_bannar);
	}

	@Override
	protected void initEvents() {
		mBpvBannar
				.setOnClickListener(new BannarPagerViewLayout.OnClickListerner() {

					@Override
					public void onclick(BannarPagerViewEntity b) {
						// The banner entry's name holds the item's parameters field, copied in
						// dealListImploded.
						BannarHelper.bannar(EventActivity.this, b.getName());
					}
				});
		mTvTitleRight.setText(mApplication.mCity);
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		mEventListAdapter = new EventListAdapter(mApplication, this, mEvents);
		mEventOldListAdapter = new EventOldListAdapter(mApplication, this,
				mEventOlds);
		mEventNOListAdapter = new EventListAdapter(mApplication, this,
				mEventNos);
		mLvEvent.setAdapter(mEventListAdapter);
		mLvOldEvent.setAdapter(mEventOldListAdapter);
		mLvNoEvent.setAdapter(mEventNOListAdapter);

		// The flag is true only when the app's current city is non-empty and matches one of the
		// preloaded event cities; an empty mApplication.mCity, for example, fails every check and
		// falls back to the fixed default city.
		boolean CityInfo = false;
		for (CityInfo city : mApplication.mPreload.getCity_event()) {
			if (!TextUtils.isEmpty(mApplication.mCity)
					&& mApplication.mCity.equals(city.getCity())) {
				CityInfo = true;
				break;
			}
		}
		if (CityInfo == true) {
			mCity = mApplication.mCity;
		} else {
			mCity = "杭州市";
		}
		mTvTitleRight.setText(mCity);
		// Sends the first load; the reply arrives later in onDataRecv.
		getListImploded();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// Only F_GET_IMPLODED is handled; other codes are ignored.
		switch (iCode) {
		case F_GET_IMPLODED:
			dealListImploded(jsonObj);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理聚合列表
	 * 
	 * @param jsonObj
	 */
	private void dealListImploded(JSONObject jsonObj) {
		// Each key of the reply holds a JSON array parsed by Gson: "timeout_2" feeds mLvEvent,
		// "timeout_3" the old list and "timeout_1" the no-event list.
		ArrayList<EventInfo> eventhots = gson.fromJson(
				JsonUtil.getString(jsonObj, "hot"),
				new TypeToken<ArrayList<EventInfo>>() {
				}.getType());
		ArrayList<EventInfo> events = gson.fromJson(
				JsonUtil.getString(jsonObj, "timeout_2"),
				new TypeToken<ArrayList<EventInfo>>() {
				}.getType());
		ArrayList<EventInfo> eventolds = gson.fromJson(
				JsonUtil.getString(jsonObj, "timeout_3"),
				new TypeToken<ArrayList<EventInfo>>() {
				}.getType());
		ArrayList<EventInfo> eventnos = gson.fromJson(
				JsonUtil.getString(jsonObj, "timeout_1"),
				new TypeToken<ArrayList<EventInfo>>() {
				}.getType());
		ArrayList<ItemEntity> bars = gson.fromJson(
				JsonUtil.getString(jsonObj, "bar"),
				new TypeToken<ArrayList<ItemEntity>>() {
				}.getType());
		// Clearing before refilling makes each reply replace the previous one rather than append
		// to it, for example after a city change.
		mEventHots.clear();
		mEvents.clear();
		mEventOlds.clear();
		mEventNos.clear();
		for (EventInfo p : eventhots) {
			mEventHots.add(p);
		}
		for (EventInfo p : events) {
			mEvents.add(p);
		}
		for (EventInfo p : eventolds) {
			mEventOlds.add(p);
		}
		for (EventInfo p : eventnos) {
			mEventNos.add(p);
		}
		// Each bar item becomes a banner page whose name is the item's parameters, later passed to
		// BannarHelper.bannar on tap.
		List<BannarPagerViewEntity> list = new ArrayList<BannarPagerViewEntity>();
		for (ItemEntity e : bars) {
			BannarPagerViewEntity bpve = new BannarPagerViewEntity();
			bpve.setImage(e.getImage());
			bpve.setName(e.getParameters());
			list.add(bpve);
		}
		if (list.size() > 0) {
			mBpvBannar.setVisibility(View.VISIBLE);
			mBpvBannar.setBannarList(list);
		} else {
			// INVISIBLE hides the banner but keeps its space in the layout.
			mBpvBannar.setVisibility(View.INVISIBLE);
		}
		// The adapters hold these same list objects, so notifying them is enough to redraw all
		// three lists.
		mEventListAdapter.notifyDataSetChanged();
		mEventOldListAdapter.notifyDataSetChanged();
		mEventNOListAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取活动聚合列表
	 */
	private void getListImploded() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		// Fields are added through addSome; an unset province is sent as the empty string.
		addSome(sb, "uid", "" + self.getUid());
		addSome(sb, "city", mCity);
		addSome(sb, "provice", mProvice);
		// F_GET_IMPLODED tags the request so the response is routed to dealListImploded.
		sendData("event/get_imploded_list", sb.toString(), F_GET_IMPLODED,
				"正在获取活动详情...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right:
			MobclickAgent.onEvent(this, "event_area");
			Intent intent = new Intent(this, AreaActivity.class);
			// Request code 35 is matched in onActivityResult.
			startActivityForResult(intent, 35);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Marks the dot at index as selected and every other dot as unselected; nothing happens
		// while mDots is null.
		if (null != mDots) {
			for (int i = 0; i < mDots.length; i++) {
				if (index != i) {
					mDots[i].setImageResource(R.drawable.ic_page_unselect_1);
				} else {
					mDots[i].setImageResource(R.drawable.ic_page_select_1);
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 35:
			// Only result code 1 carries a city; any other result keeps the current city and data.
			if (resultCode == 1) {
				mCity = data.getStringExtra("city");
				mProvice = data.getStringExtra("provice");
				mTvTitleRight.setText(mCity);
				getListImploded();
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The onResume and onPause calls let the analytics library track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
