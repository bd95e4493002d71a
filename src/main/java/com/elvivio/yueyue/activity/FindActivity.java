/*
 * Search screen that chooses between user and group search with two radio buttons and starts the
 * matching result screen with the typed keyword. The current choice lives in mFindKey. init sets
 * it from the "findkey" extra by checking a radio button, onCheckedChanged keeps it and the input
 * hint in step, and onClick reads it to pick the target activity.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class FindActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private EditText mEtKeyword;
	private RadioButton mRbUser;
	private RadioButton mRbQun;
	private TextView mTvFind;
	/**
	 * Holds "user" or "qun"; init replaces this default with the launching intent's value.
	 */
	private String mFindKey = "user";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_find);
		initTitle(new String[] { "", "查找", "" });
		initViews();
		// initEvents must run before init so that checking a radio button in init fires
		// onCheckedChanged and sets the hint.
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtKeyword = (EditText) findViewById(R.id.et_keyword);
		mRbUser = (RadioButton) findViewById(R.id.rb_user);
		mRbQun = (RadioButton) findViewById(R.id.rb_qun);
		mTvFind = (TextView) findViewById(R.id.tv_find);
	}

	@Override
	protected void initEvents() {
		mRbUser.setOnCheckedChangeListener(this);
		mRbQun.setOnCheckedChangeListener(this);
		mTvFind.setOnClickListener(this);
	}

	@Override
	protected void init() {
		mFindKey = getIntent().getStringExtra("findkey");
		switch (mFindKey) {
		case "user":
			mRbUser.setChecked(true);
			break;
		case "qun":
			mRbQun.setChecked(true);
			break;
		// For any other value no button is checked and mFindKey keeps that value, so onClick
		// starts nothing.
		default:
			break;
		}
	}

	/**
	 * Only mTvFind uses this listener. A blank or whitespace-only keyword just shows a toast;
	 * otherwise "user" opens the user search and "qun" the group search with the keyword.
	 */
	@Override
	public void onClick(View v) {
		String keyword = mEtKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			showCustomToast("输入不能为空！");
		} else {
			switch (mFindKey) {
			case "user":
				Intent intent = new Intent(this, UserFindActivity.class);
				intent.putExtra("keyword", keyword);
				// The user search is started for a result with code 59, while the group search
				// below is started plainly.
				startActivityForResult(intent, 59);
				break;
			case "qun":
				Intent qunIntent = new Intent(this, QunFindActivity.class);
				qunIntent.putExtra("keyword", keyword);
				startActivity(qunIntent);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * No request is sent from this screen, so there is no response to handle.
	 */
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.rb_user:
			// Acting only when checked means an unchecking callback never changes mFindKey or the
			// hint.
			if (isChecked) {
				mFindKey = "user";
				mEtKeyword.setHint(getResources().getString(
						R.string.hint_find_user));
			}
			break;
		case R.id.rb_qun:
			if (isChecked) {
				mFindKey = "qun";
				mEtKeyword.setHint(getResources().getString(
						R.string.hint_find_qun));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for the analytics library's page tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
