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
 * 小喇叭: sends one text to the users SpeakersActivity picked (extra uids, "1,2,3,").
 */
public class SpeakersSendActivity extends BaseActivity implements View.OnClickListener {
	private final int F_SEND = 1;
	private EditText mEtText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_text_input);
		initTitle(new String[] { "", "小喇叭", "发送" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtText = (EditText) findViewById(R.id.et_text);
		mEtText.setHint("想对TA们说点什么");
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
