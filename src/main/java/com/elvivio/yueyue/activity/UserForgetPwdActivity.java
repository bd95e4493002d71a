/*
 * Resets a forgotten password in two steps. The verify-code link requests an SMS code for the
 * phone number, and the title's 提交 button validates every field before sending the number, the
 * code and the hashed new password. onClick reads mUsername from the box on every tap, and
 * validateInput sets mPassword, so both hold current values before either request is built. A
 * successful reset shows a dialog whose button closes the screen.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.MD5;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/*
 * 找回密码界面：手机号收验证码，设置新密码
 */
public class UserForgetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	private final int F_GET_CODE = 1, F_RESET = 2;

	private EditText mEtUsername;
	private EditText mEtVerify;
	private EditText mEtPassword;
	private EditText mEtPassword2;
	private TextView mTvVerifyCode;

	private String mUsername;
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_forget_pwd);
		initTitle(new String[] { "", "找回密码", "提交" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mEtUsername = (EditText) findViewById(R.id.et_username);
		mEtVerify = (EditText) findViewById(R.id.et_verify);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtPassword2 = (EditText) findViewById(R.id.et_password_2);
		mTvVerifyCode = (TextView) findViewById(R.id.tv_verify_code);
	}

	@Override
	protected void initEvents() {
		mTvVerifyCode.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Pre-fills the phone number when the caller passes a non-empty username extra.
		String username = getIntent().getStringExtra("username");
		if (!TextUtils.isEmpty(username)) {
			mEtUsername.setText(username);
		}
	}

	@Override
	public void onClick(View v) {
		mUsername = mEtUsername.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_verify_code:
			// Only the length is checked: any 11 characters pass.
			if (mUsername.length() != 11) {
				showCustomToast("必须输入手机号码");
			} else {
				getVerifyCode();
			}
			break;
		case R.id.tv_title_right:
			if (validateInput()) {
				resetPassword();
			}
			break;
		}
	}

	/**
	 * 验证输入
	 */
	private boolean validateInput() {
		mPassword = mEtPassword.getText().toString();
		if (mUsername.length() != 11) {
			showCustomToast("必须输入手机号码");
		} else if (TextUtils.isEmpty(mEtVerify.getText().toString().trim())) {
			showCustomToast("验证码不能为空");
		} else if (TextUtils.isEmpty(mPassword.trim())) {
			showCustomToast("新密码不能为空");
		} else if (mPassword.trim().length() != mPassword.length()) {
			showCustomToast("密码中不能存在空格");
		} else if (mPassword.length() < 6 || mPassword.length() > 20) {
			showCustomToast("密码在6到20位字符之间");
		} else if (!mPassword.equals(mEtPassword2.getText().toString())) {
			showCustomToast("两次密码输入不一致");
		} else {
			return true;
		}
		return false;
	}

	private void getVerifyCode() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=YOUR_APP_SECRET");
		addSome(sb, "mobile", mUsername);
		addSome(sb, "type", "2");
		sendData("sms/add", sb.toString(), F_GET_CODE, "正在获取验证码...");
	}

	/**
	 * 重置密码
	 */
	private void resetPassword() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=YOUR_APP_SECRET");
		addSome(sb, "username", mUsername);
		addSome(sb, "code", mEtVerify.getText().toString().trim());
		// The new password is sent as the digest returned by MD5.getMD5, not as the typed text.
		addSome(sb, "password", MD5.getMD5(mPassword));
		sendData("user/reset_password", sb.toString(), F_RESET, "正在提交...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_CODE:
			String code = JsonUtil.getString(jsonObj, "code");
			// When the reply carries a non-empty "code", the toast shows it. Otherwise the toast
			// names the number the code was sent to.
			showCustomToast(TextUtils.isEmpty(code) ? "验证码已发送至:" + mUsername : "验证码：" + code);
			break;
		case F_RESET:
			// The dialog's only button finishes this screen.
			new AlertDialog(this).builder().setMsg("密码重置成功，请用新密码登录")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();
			break;
		}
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
