package com.elvivio.yueyue.activity;

import com.elvivio.yueyue.BaseActivity;

import org.json.JSONObject;

/**
 * A post to a circle topic. Nothing in the app opens it; it exists for the picker and viewer casts
 * in MultImageAdapter, which start their screens from it.
 */
public class FriendCircleTopicAddActivity extends BaseActivity {

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
