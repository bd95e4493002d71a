package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;

import org.json.JSONObject;

/**
 * 举报: extra tag says what is reported: 0 a user (uid), 1 a meetup (activeid), 2 a circle post
 * (quanid). The reason is sent with it; on success the screen closes with result 67.
 */
public class UserReportActivity extends BaseActivity implements View.OnClickListener {
	private final int F_ADD_REPORT = 1;
	private EditText mEtText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_text_input);
		initTitle(new String[] { "", "举报", "提交" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtText = (EditText) findViewById(R.id.et_text);
		mEtText.setHint("请输入举报原因");
	}

	@Override
	protected void initEvents() {
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		String text = mEtText.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			showCustomToast("请输入举报原因");
			return;
		}
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "type", getIntent().getIntExtra("tag", 0) + "");
		addSome(sb, "report_uid", getIntent().getIntExtra("uid", 0) + "");
		addSome(sb, "active_id", getIntent().getIntExtra("activeid", 0) + "");
		addSome(sb, "quan_id", getIntent().getIntExtra("quanid", 0) + "");
		addSome(sb, "text", text);
		sendData("user/add_report", sb.toString(), F_ADD_REPORT, "正在提交...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		showCustomToast("举报成功");
		setResult(67);
		finish();
	}
}
