package com.elvivio.yueyue.activity;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

/**
 * 举报: extra tag says what is reported: 0 a user (uid), 1 a meetup (activeid), 2 a circle post
 * (quanid). The reason is sent with it; on success the screen closes with result 67.
 */
public class UserReportActivity extends TextInputActivity {
	private final int F_ADD_REPORT = 1;

	public UserReportActivity() {
		super("举报", "提交", "请输入举报原因");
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
