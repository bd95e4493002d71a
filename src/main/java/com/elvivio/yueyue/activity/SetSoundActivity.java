/*
 * Keeps three notification switches: whether a message shows a notification, and whether it comes
 * with sound and with vibration. init reads each stored boolean into its checkbox, with true as
 * the default. Every later toggle writes the new state straight back under the same key, so no
 * save step is needed.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.global.SaveDataGlobal;

import org.json.JSONObject;

/**
 * 消息提醒: whether a message shows a notification, and with sound and vibration. ConnectionHelper
 * reads the three settings for every message.
 */
public class SetSoundActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private CheckBox mCbNotify, mCbSound, mCbVibration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_set_sound);
		initTitle(new String[] { "", "消息提醒", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mCbNotify = (CheckBox) findViewById(R.id.cb_notify);
		mCbSound = (CheckBox) findViewById(R.id.cb_sound);
		mCbVibration = (CheckBox) findViewById(R.id.cb_vibration);
	}

	@Override
	protected void initEvents() {
		mCbNotify.setOnCheckedChangeListener(this);
		mCbSound.setOnCheckedChangeListener(this);
		mCbVibration.setOnCheckedChangeListener(this);
	}

	@Override
	protected void init() {
		// initEvents has already attached the listener, so a state change caused here triggers
		// onCheckedChanged, which only writes back the value just read.
		mCbNotify.setChecked(SaveDataGlobal.getBoolean("user_setting_notify", true));
		mCbSound.setChecked(SaveDataGlobal.getBoolean("user_setting_sound", true));
		mCbVibration.setChecked(SaveDataGlobal.getBoolean("user_setting_vibration", true));
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Buttons are matched by identity. Any button that is not the notify or sound box falls
		// through to the vibration key.
		String key = button == mCbNotify ? "user_setting_notify" : button == mCbSound ? "user_setting_sound"
				: "user_setting_vibration";
		SaveDataGlobal.putBoolean(key, isChecked);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
	}
}
