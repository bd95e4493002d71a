package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.NearPlacePoiInfo;
import com.elvivio.yueyue.entity.PlaceSuggesionInfo;

import org.json.JSONObject;

/**
 * Stands in for the map place search: the user types a place, and "确定" returns it in "info" as a
 * PlaceSuggesionInfo with the current position. An empty entry returns a NearPlacePoiInfo without
 * address, which the caller reads as "no place".
 */
public class PlaceSuggestionActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEtPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_place_suggestion);
		initTitle(new String[] { "", "所在位置", "确定" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtPlace = (EditText) findViewById(R.id.et_place);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// The place chosen before, if any, is offered again.
		NearPlacePoiInfo info = (NearPlacePoiInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			mEtPlace.setText(info.getTitle());
		}
		getLocation();
	}

	@Override
	public void onClick(View v) {
		String name = mEtPlace.getText().toString().trim();
		Intent intent = new Intent();
		if (name.length() == 0) {
			intent.putExtra("info", new NearPlacePoiInfo());
		} else {
			NearPlacePoiInfo.Location location = new NearPlacePoiInfo.Location();
			location.setLat(mApplication.mLat);
			location.setLng(mApplication.mLng);
			PlaceSuggesionInfo place = new PlaceSuggesionInfo();
			place.setName(name);
			place.setLocation(location);
			intent.putExtra("info", place);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
