/*
 * Runs the sign-in and registration screen. It plays the welcome frame animation, slides in the
 * login options and routes each tap to registration, phone login, or the QQ, WeChat or Weibo
 * helper. The OAuth helpers are built in onCreate before initViews, initEvents and init run.
 * Results come back through onActivityResult, keyed by the request code each screen was started
 * with. A server reply with code 9007 moves on to the main screen. Any key press sends the user to
 * the home screen.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.oauth.QqHelper;
import com.elvivio.yueyue.oauth.WeiboHelper;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.elvivio.yueyue.widget.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvBack; 
	private ImageView mIvWelcome; 
	private TextView mTvRegister;
	private ImageView mIvWeibo;
    private RelativeLayout mRelativeWeixin;
    private RelativeLayout mRelativeQq;
    private RelativeLayout mRelativePhone;
    private RelativeLayout mRelativeLayout;
    private TextView mTvLogin;

	/**
	 * Each helper is built with the application and this activity and runs its own provider's
	 * login.
	 */
	private QqHelper mQq;
	private WeiboHelper mWeibo;
	private WeixinHelper mWeixin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		
		mQq = new QqHelper(mApplication, this);
		mWeibo = new WeiboHelper(mApplication, this);
		mWeixin = new WeixinHelper(mApplication, this);
		
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mIvWeibo = (ImageView) findViewById(R.id.iv_weibo);
		
	    mRelativeWeixin=(RelativeLayout) findViewById(R.id.rl_login_wchat);
	    mRelativeQq=(RelativeLayout)findViewById(R.id.rl_login_qq);
	    mRelativePhone=(RelativeLayout) findViewById(R.id.rl_login_phone);
	    mRelativeLayout=(RelativeLayout) findViewById(R.id.rl_login);
	    
		mIvBack = (ImageView) findViewById(R.id.iv_background);
		mIvWelcome = (ImageView) findViewById(R.id.iv_welcome);
	}

	@Override
	protected void initEvents() {
		mTvRegister.setOnClickListener(this);
		mRelativeQq.setOnClickListener(this);
		mIvWeibo.setOnClickListener(this);
		mRelativeWeixin.setOnClickListener(this);
		mRelativePhone.setOnClickListener(this);
	}

	protected void init() {
		LogGlobal.log("WelcomeActivity.init(");
		AnimationDrawable animationDrawable=(AnimationDrawable)getResources().getDrawable(R.anim.anim_list_welcome);
		mIvWelcome.setImageDrawable(animationDrawable);
		animationDrawable.start();
		// The Weibo entry is hidden here, although its click listener is still registered.
		mIvWeibo.setVisibility(View.GONE);
		mRelativeLayout.setVisibility(View.VISIBLE);
		mRelativeLayout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.tutorail_bottom));
		// An extra of 8 shows the "signed in elsewhere" notice. A missing extra defaults to 0 and
		// shows nothing.
		int from_activity = getIntent().getIntExtra("from_activity", 0);
		if (from_activity == 8) {
			new AlertDialog(this).builder()
					.setMsg("您的账号已在别处登录,请重新登录")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_register:
			MobclickAgent.onEvent(this, "login_register");
			intent = new Intent(this, UserRegisterActivity.class);
			// Request code 5 is matched in onActivityResult, where a result of 1 opens the socket.
			startActivityForResult(intent, 5);
			break;
		case R.id.iv_weibo:
			mWeibo.login();
			break;
		case R.id.rl_login_wchat:
			MobclickAgent.onEvent(this, "login_wchat");
			clearRegister();
			// Clearing the shared code first lets request 57 in onActivityResult tell a newly
			// delivered WeChat code from an old one.
			BaseApplication.mWXCode = "";
			if (WeixinHelper.isSetup(this))
				mWeixin.login();
			else
				showCustomToast("您还未安装微信");
			break;
		case R.id.rl_login_qq:
			MobclickAgent.onEvent(this, "loging_qq");
			// QQ and WeChat both reset the registration fields first, while phone login clears
			// only the open id.
			clearRegister();
			mQq.login();
			break;
		case R.id.rl_login_phone:
			MobclickAgent.onEvent(this, "login_phone");
			mApplication.mOpenID = "";
			intent=new Intent(this,LoginActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	/**
	 * Resets the registration data kept on the application and the stored OAuth open id, so an
	 * OAuth login does not start with values from an earlier attempt.
	 */
	private void clearRegister() {
		mApplication.mRegisterUsername = "";
		mApplication.mRegisterPassword = "";
		mApplication.mRegisterAvatar = "";
		mApplication.mRegisterNickname = "";
		mApplication.mOpenID = "";
		SaveDataGlobal.putString("oauth_open_id", null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 任意按键都回到桌面
		Intent intent = new Intent(Intent.ACTION_MAIN);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.addCategory(Intent.CATEGORY_HOME);  
        startActivity(intent);  
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The loading dialog is cleared on every return, whatever the request code.
		dismissLoadingDialog();		
		
		switch (requestCode) {
		case 0://登录页面
			// A result of 1 from the login screen closes this screen as well; any other result
			// keeps it open.
			if(resultCode == 1)
				finish();
			break;
		case 5:
			if(resultCode == 1){
				initSocket();
			}
			break;
		case 57://微信登录后，获取到code
			LogGlobal.log("WXEntryActivity back:"+BaseApplication.mWXCode);
			// An empty code means none was delivered since it was cleared on click, so dealLogin
			// is skipped.
			if(!TextUtils.isEmpty(BaseApplication.mWXCode)){
				mWeixin.dealLogin();
			}
			break;
		case 8://别处登录 关闭所有
			if(resultCode == 1){
				finish();
			}
			break;
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch(iCode){
		case 9007:
			toMainActivity();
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
