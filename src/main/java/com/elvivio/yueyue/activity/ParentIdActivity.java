package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.utils.StringUtils;

import org.json.JSONObject;

/**
 * 推荐人: the user id of whoever recommended the app, sent as the own profile's parent_uid.
 */
public class ParentIdActivity extends BaseActivity implements View.OnClickListener {
	private final int F_EDIT = 1;
	private EditText mEtText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_text_input);
		initTitle(new String[] { "", "推荐人", "提交" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtText = (EditText) findViewById(R.id.et_text);
		mEtText.setHint("请输入推荐人的ID");
		mEtText.setMinLines(1);
		mEtText.setInputType(InputType.TYPE_CLASS_NUMBER);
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
		int parentUid = StringUtils.toNumber(mEtText.getText().toString().trim());
		if (parentUid <= 0 || parentUid == self.getUid()) {
			showCustomToast("请输入正确的推荐人ID");
			return;
		}
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "parent_uid", parentUid + "");
		sendData("user/edit", sb.toString(), F_EDIT, "正在提交...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		showCustomToast("提交成功");
		finish();
	}
}
