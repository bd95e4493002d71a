package com.elvivio.yueyue.activity;

import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.AsyncTaskSoap;
import com.elvivio.yueyue.common.HttpHelper;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.JsonUtil;

/**
 * The launcher: fetches the server addresses from the bootstrap setting (R.string.init_url), then
 * opens the main screen after the own user and the preload when a login is saved, else the
 * welcome screen. Started
 * from a notification ("toMsgFrame"), the main screen opens on its message tab.
 */
public class StartupActivity extends BaseActivity {

	private static final int F_INIT = 1;
	private static final String[] ADDRESS_KEYS = { "api", "api_port", "socket", "socket_port", "home", "home_port" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SaveDataGlobal.putInt("display_width", dm.widthPixels);
		SaveDataGlobal.putInt("display_height", dm.heightPixels);
		new HttpHelper().sendInit(getString(R.string.init_url), new AsyncTaskSoap.OnDataRecvListener() {
			@Override
			public void onDataRecv(String json, int iCode) {
				dealInit(JsonUtil.convertJsonObj(json));
			}
		}, F_INIT);
	}

	private void dealInit(JSONObject jsonObj) {
		for (String key : ADDRESS_KEYS) {
			SaveDataGlobal.putString(key, JsonUtil.getString(jsonObj, key));
		}
		if (TextUtils.isEmpty(SaveDataGlobal.getString("user_jid", ""))
				|| TextUtils.isEmpty(SaveDataGlobal.getString("user_token", ""))) {
			toWelcome();
			return;
		}
		initSocket();
		getSelf();
	}

	private void toWelcome() {
		startActivity(new Intent(this, WelcomeActivity.class));
		finish();
	}

	/** A saved login the server no longer accepts, or a failed preload, leads to the welcome screen. */
	@Override
	protected void onDataFail(int iCode) {
		if (iCode == CODE_SELF || iCode == CODE_PRELOAD) {
			toWelcome();
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// The main screen's tabs read the own user, so the preload follows the self reply.
		if (iCode == CODE_SELF) {
			preload();
		} else if (iCode == CODE_PRELOAD) {
			dealPreload(jsonObj);
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("toMsgFrame", getIntent().getBooleanExtra("toMsgFrame", false));
			startActivity(intent);
			finish();
		}
	}
}
