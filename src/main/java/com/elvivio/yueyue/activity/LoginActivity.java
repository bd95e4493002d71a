/*
 * Shows a sign-in screen where the user can log in with a typed account and password, through
 * QqHelper or WeixinHelper, or move on to registration, password recovery or a welcome screen.
 * onCreate builds both helpers before wiring views, and every clickable view sends its tap to
 * onClick, which picks an action by view id. Screens opened for a result report back through
 * onActivityResult, keyed by request code, while server replies arrive in onDataRecv, keyed by a
 * code. MobclickAgent is told of each resume and pause.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.oauth.QqHelper;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		OnClickListener {

	private TextView mTvRegister;
	private TextView mTvForgetPassword;
	private EditText mEtUsername;
	private EditText mEtPassword;
	private TextView mTvLogin;
	private LinearLayout mLinearBack;
	
	private String mUsername;
	private String mPassword;
	
	private QqHelper mQq;
	private WeixinHelper mWeixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Both helpers exist before initEvents runs, so no click can reach a null helper.
		mQq = new QqHelper(mApplication, LoginActivity.this);
		mWeixin = new WeixinHelper(mApplication,LoginActivity.this);
		initViews();
		initEvents();
		init();

	}

	@Override
	protected void initViews() {
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mEtUsername = (EditText) findViewById(R.id.et_username);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mTvLogin = (TextView) findViewById(R.id.tv_login);
		mTvForgetPassword = (TextView) findViewById(R.id.tv_forgetpassword);
		mLinearBack = (LinearLayout) findViewById(R.id.linear_back);
	}

	@Override
	protected void initEvents() {
		mTvRegister.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		mTvForgetPassword.setOnClickListener(this);
		mLinearBack.setOnClickListener(this);
		findViewById(R.id.linear_qq_login).setOnClickListener(this);
		findViewById(R.id.linear_wchat_login).setOnClickListener(this);
	}

	@Override
	protected void init() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_wchat_login:
			// Login starts only when isSetup passes; otherwise the user just gets a toast and
			// nothing else runs.
			if (WeixinHelper.isSetup(this)) {
				mWeixin.login();
			} else {
				showCustomToast("您还未安装微信");
			}
			break;
		case R.id.linear_qq_login:
			mQq.login();
			break;
		case R.id.linear_back:
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivityForResult(intent, 4);
			break;
		case R.id.tv_login:
			// Text is read fresh on each tap; TextUtils.isEmpty catches only zero-length input, so
			// an all-space account passes to login.
			mUsername = mEtUsername.getText().toString();
			mPassword = mEtPassword.getText().toString();
			// The account is checked before the password, so at most one toast appears per tap.
			if(TextUtils.isEmpty(mUsername)){
				showCustomToast("账号不能为空");
			}else if(TextUtils.isEmpty(mPassword)){
				showCustomToast("密码不能为空");
			}else {
				login(mUsername, mPassword, 8001);
			}
			break;
		case R.id.tv_register:
			Intent registerIntent = new Intent(this,UserRegisterActivity.class);
			startActivityForResult(registerIntent, 5);
			break;
		case R.id.tv_forgetpassword:
			Intent forgetPassworIntent = new Intent(this,UserForgetPwdActivity.class);
			// Whatever account text is typed, even empty, goes along under the key username.
			forgetPassworIntent.putExtra("username",mEtUsername.getText().toString());
			startActivityForResult(forgetPassworIntent, 64);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		// Opens the welcome screen but still returns the superclass result, so default back
		// handling runs as well.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivityForResult(intent, 4);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		// dealPreload runs before getLocation; any other code is ignored.
		case CODE_PRELOAD:
			dealPreload(jsonObj);// 预加载数据
			getLocation();// 获取位置
			break;
		default:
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every returning request, whatever its code or result.
		dismissLoadingDialog();
		switch (requestCode) {
		case 57:
			// The code is read from the static BaseApplication.mWXCode, not from data, and
			// dealLogin runs only when it is non-empty.
			LogGlobal.log("WXEntryActivity back:"+BaseApplication.mWXCode);
			if(!TextUtils.isEmpty(BaseApplication.mWXCode)){
				mWeixin.dealLogin();
			}
			break;

		case 19: // 断开socket连接
			// Null-checked so a result with no open connection does nothing.
			if(mApplication.connectionHelper!=null){
				mApplication.connectionHelper.deinit();
			}
			break;
		case 5:
			// Only result 1 from the registration screen starts the socket.
			if (resultCode==1) {
				initSocket();
			}
			break;
		case 8:
			// Result 1 is passed up to this screen's caller before it closes.
			if (resultCode == 1) {
				setResult(1);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
