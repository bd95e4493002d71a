/*
 * Lists the preload's event cities by name and returns the one tapped. It sends no requests, so
 * its onDataRecv is empty.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.CityInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The event screen's city picker: the cities that hold events (preload city_event). A tap returns
 * result 1 with "city" and "provice" (sic, as EventActivity reads it).
 */
public class AreaActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mLvArea;
	/**
	 * Kept in step with the adapter's list of names, so one list position indexes both lists.
	 */
	private ArrayList<CityInfo> mCities = new ArrayList<CityInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_area);
		initTitle(new String[] { "", "选择城市", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLvArea = (ListView) findViewById(R.id.lv_area);
	}

	@Override
	protected void initEvents() {
		mLvArea.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		ArrayList<String> names = new ArrayList<String>();
		// mPreload must already be set in the application, as dealPreload does before the main
		// screen opens.
		mCities.addAll(mApplication.mPreload.getCity_event());
		for (CityInfo city : mCities) {
			names.add(city.getCity());
		}
		// simple_list_item_1 shows each name as a single text row, in the same order as the
		// preload.
		mLvArea.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("city", mCities.get(position).getCity());
		intent.putExtra("provice", mCities.get(position).getProvince());
		// The event screen checks for result code 1. Pressing back sets no result.
		setResult(1, intent);
		finish();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
