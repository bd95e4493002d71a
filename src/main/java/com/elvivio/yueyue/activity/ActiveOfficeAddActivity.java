/*
 * Sends one sign-up request when the title's right text is tapped. On a successful reply it closes
 * and hands back the share choice for the caller to act on.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;

import org.json.JSONObject;

/**
 * Sign-up for the official meetup of extra "id", with an optional note. On success it returns
 * result 1 with "isshare", whether the caller should share the meetup.
 */
public class ActiveOfficeAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the sign-up. It stays clear of 9000, 9005 and 9010, which dispatch treats
	 * specially.
	 */
	private final int F_ADD_USER = 1;

	private EditText mEtText;
	private CheckBox mCbShare;
	private int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView. initTitle must come
		// after the content is set, because it binds the title bar's views.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_active_office_add);
		initTitle(new String[] { "", "活动报名", "提交" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtText = (EditText) findViewById(R.id.et_text);
		mCbShare = (CheckBox) findViewById(R.id.cb_share);
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// A missing id falls back to 0, which is still sent as xactive_id.
		mId = getIntent().getIntExtra("id", 0);
	}

	@Override
	public void onClick(View v) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(sb, "xactive_id", mId + "");
		addSome(sb, "uid", self.getUid() + "");
		// The note is trimmed, and an empty note is sent as an empty text value.
		addSome(sb, "text", mEtText.getText().toString().trim());
		sendData("xactive/add_user", sb.toString(), F_ADD_USER, "正在报名...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// Network failures and ret "1" replies never reach here, so the result is set only on
		// success. The caller checks for result code 1, not RESULT_OK.
		if (iCode == F_ADD_USER) {
			showCustomToast("报名成功");
			Intent intent = new Intent();
			intent.putExtra("isshare", mCbShare.isChecked());
			setResult(1, intent);
			finish();
		}
	}
}
