/*
 * Takes the entered text and, when it is not blank, posts it with the own uid and the picked uids
 * to user/add_tromba. Any reply shows a toast, sets RESULT_OK and closes the screen.
 */
package com.elvivio.yueyue.activity;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

/**
 * 小喇叭: sends one text to the users SpeakersActivity picked (extra uids, "1,2,3,").
 */
public class SpeakersSendActivity extends TextInputActivity {
	private final int F_SEND = 1;

	public SpeakersSendActivity() {
		super("小喇叭", "发送", "想对TA们说点什么");
	}

	@Override
	public void onClick(View v) {
		String text = mEtText.getText().toString().trim();
		// The text is trimmed first, so input made only of whitespace is refused here.
		if (TextUtils.isEmpty(text)) {
			showCustomToast("请输入内容");
			return;
		}
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "uids", getIntent().getStringExtra("uids"));
		addSome(sb, "text", text);
		sendData("user/add_tromba", sb.toString(), F_SEND, "正在发送...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		showCustomToast("发送成功");
		setResult(RESULT_OK);
		finish();
	}
}
