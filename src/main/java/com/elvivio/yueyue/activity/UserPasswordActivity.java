/*
 * Changes the logged-in user's password. Tapping the title's right button reads the three fields,
 * and validateInput checks them in order. editUserPassword then sends MD5 hashes of the old and
 * new passwords. The response opens a success dialog, and confirming it closes the screen.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.MD5;
import com.elvivio.yueyue.widget.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/*
 * 修改密码界面
 */
public class UserPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mEtPassword;
	private EditText mEtPassword1;
	private EditText mEtPassword2;

	private String mPassword;
	private String mPassword1;
	private String mPassword2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_password);
		initTitle(getResources().getStringArray(
				R.array.user_password_activity_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtPassword1 = (EditText) findViewById(R.id.et_password_1);
		mEtPassword2 = (EditText) findViewById(R.id.et_password_2);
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
		switch (v.getId()) {
		case R.id.tv_title_right: {
			mPassword = mEtPassword.getText().toString();
			mPassword1 = mEtPassword1.getText().toString();
			mPassword2 = mEtPassword2.getText().toString();
			if (validateInput()) {
				editUserPassword();
			}
		}
			break;
		}
	}

	/**
	 * 验证密码框输入
	 */
	private boolean validateInput() {
		// Each check runs only if the previous one passed. The first failure shows its toast and
		// the method returns false.
		boolean result = false;
		if (null == mPassword || "".equals(mPassword.trim())) {
			showCustomToast("原密码不能为空");
		} else {
			if (null == mPassword1 || "".equals(mPassword1.trim())) {
				showCustomToast("新密码不能为空");
			} else {
				// Trimmed length must be 6 to 20 inclusive. Example: "abc12" has length 5 and is
				// rejected.
				if (mPassword1.trim().length() < 6
						|| mPassword1.trim().length() > 20) {
					showCustomToast("新密码长度至少6位");
				} else {
					// The confirmation is compared after trimming both values.
					if (!mPassword1.trim().equals(mPassword2.trim())) {
						showCustomToast("两次密码输入不一致");
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 修改密码
	 */
	private void editUserPassword() {
		final String appsecret = "YOUR_APP_SECRET";
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=" + appsecret);
		addSome(sb, "uid", self.getUid() + "");
		// Hashes the raw field text, while validation looked at trimmed values.
		addSome(sb, "old_password", MD5.getMD5(mPassword));
		addSome(sb, "new_password", MD5.getMD5(mPassword1));
		// Request code 0 is ignored by onDataRecv, which always shows the same dialog.
		sendData("user/edit_user_password", sb.toString(), 0, "正在请求数据，请等待...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {

		// The response content is not read. Any call shows the success message and closes the
		// screen once it is confirmed.
		new AlertDialog(this).builder().setMsg("密码修改成功")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
