/*
 * Drives a four-page sign-up wizard in a ViewPager: phone number and terms, password and SMS code,
 * nickname with age and gender, then avatar. mTag holds the visible page index; the action button
 * on every page routes through onClick to the matching checkRegisterN, which either shows a toast
 * or advances the page, sometimes only after a server reply reaches onDataRecv. Entered values
 * live in fields of mApplication rather than in the activity, so they outlast the page and are
 * read by signup. A QQ or WeChat login arrives through an "oauth" extra and starts on page 2, with
 * no phone or password. A resend countdown is shared through mApplication.mRegisterTime, redrawn
 * by a polling thread.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ViewPagerAdapter;
import com.elvivio.yueyue.common.MD5;
import com.elvivio.yueyue.common.ValidateHelper;
import com.elvivio.yueyue.common.VerHelper;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.oauth.QqHelper;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.elvivio.yueyue.service.RegisterTimeService;
import com.elvivio.yueyue.utils.ChannelUtil;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.utils.PhoneIdCreateUtil;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.CircleImageView;
import com.elvivio.yueyue.widget.horizontalwheel.AbstractWheel;
import com.elvivio.yueyue.widget.horizontalwheel.ArrayWheelAdapter;
import com.elvivio.yueyue.widget.horizontalwheel.OnWheelScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserRegisterActivity extends BaseActivity implements
		OnClickListener, Runnable, TextWatcher {
	private View mView1, mView2, mView3, mView4;
	private LinearLayout mLinearBack;
	private ViewPager mViewPager;
	private EditText mEtUsername, mEtPassword, mEtVerify, mEtNickname;
	private LinearLayout mLinearMale, mLinearFemale;
	private ImageView mIvMale, mIvFemale, mIvAvatar, mIvImageVerify;
	private TextView mTvMale, mTvFemale, mTvVerifyCode, mTvPhoneTip, mTvClause;
	private CheckBox mCbProvision;
	/**
	 * Request tags passed to sendData and sendUpload and matched again in onDataRecv to tell the
	 * replies apart.
	 */
	private final int F_GET_CODE = 1, F_CHECK_CODE = 2, F_IMAGE_CODE = 1001,
			F_SIGNUP = 2001;
	/**
	 * Pages in wizard order; a page's position equals the mTag value that selects it.
	 */
	private ArrayList<View> mViews;
	private ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter();
	private AbstractWheel mWheelAge;
	/**
	 * Wheel labels for ages 18 to 99; one entry at a time carries the unit suffix to mark the
	 * selection.
	 */
	private String[] mStrAge;
	private ArrayWheelAdapter<String> hourAdapter;
	/**
	 * Local path of the chosen avatar image, set in onActivityResult and appended as the last
	 * segment of the sign-up body.
	 */
	private String mPath;
	private WeixinHelper mWeixin;
	private QqHelper mQq;
	/**
	 * Third-party provider key from the launching intent; empty means a phone-number sign-up.
	 */
	private String mOAuth = "";
	private String mVerify;
	/**
	 * mTag is the page index from 0 to 3. mSendCodeFrom is 0 when the SMS request came from page
	 * 0's action button and 1 when it came from the resend button, which decides whether the reply
	 * advances the page.
	 */
	private int mTag = 0, mSendCodeFrom = 0;
	/**
	 * Makes the gender warning dialog appear only on the first gender tap of this activity
	 * instance.
	 */
	private boolean mIsFirstCheck = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register);
		mQq = new QqHelper(mApplication, this);
		mWeixin = new WeixinHelper(mApplication, this);
		// Order matters: initEvents attaches listeners to views that initViews inflates, and init
		// reads those views as well.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.vp_pager);
		mLinearBack = (LinearLayout) findViewById(R.id.linear_back);
		// Each page is inflated separately with a null parent; ViewPagerAdapter attaches them
		// later, in init.
		mView1 = LayoutInflater.from(this).inflate(
				R.layout.activity_user_register_item1, null);
		mEtUsername = (EditText) mView1.findViewById(R.id.et_username);
		mCbProvision = (CheckBox) mView1.findViewById(R.id.cb_provision);
		mTvClause = (TextView) mView1.findViewById(R.id.tv_tiaokuang);

		mView2 = LayoutInflater.from(this).inflate(
				R.layout.activity_user_register_item2, null);
		mEtPassword = (EditText) mView2.findViewById(R.id.et_password);
		mEtVerify = (EditText) mView2.findViewById(R.id.et_verify);
		mTvVerifyCode = (TextView) mView2.findViewById(R.id.tv_verify_code);
		mTvPhoneTip = (TextView) mView2.findViewById(R.id.tv_phonetip);
		mView3 = LayoutInflater.from(this).inflate(
				R.layout.activity_user_register_item3, null);
		mEtNickname = (EditText) mView3.findViewById(R.id.et_nickname);
		mLinearMale = (LinearLayout) mView3.findViewById(R.id.linear_male);
		mIvMale = (ImageView) mView3.findViewById(R.id.iv_male);
		mTvMale = (TextView) mView3.findViewById(R.id.tv_male);
		mLinearFemale = (LinearLayout) mView3.findViewById(R.id.linear_female);
		mIvFemale = (ImageView) mView3.findViewById(R.id.iv_female);
		mTvFemale = (TextView) mView3.findViewById(R.id.tv_female);
		mView4 = LayoutInflater.from(this).inflate(
				R.layout.activity_user_register_item4, null);
		mIvAvatar = (CircleImageView) mView4.findViewById(R.id.iv_avatar);
	}

	@Override
	protected void initEvents() {
		mTvVerifyCode.setOnClickListener(this);
		mLinearMale.setOnClickListener(this);
		mLinearFemale.setOnClickListener(this);
		mIvAvatar.setOnClickListener(this);
		mTvClause.setOnClickListener(this);
		mLinearBack.setOnClickListener(this);
		mEtVerify.addTextChangedListener(this);
		// Every page has its own view with id tv_action, so all four share one click branch, and
		// mTag decides which check runs.
		mView1.findViewById(R.id.tv_action).setOnClickListener(this);
		mView2.findViewById(R.id.tv_action).setOnClickListener(this);
		mView3.findViewById(R.id.tv_action).setOnClickListener(this);
		mView4.findViewById(R.id.tv_action).setOnClickListener(this);

		mView1.findViewById(R.id.linear_qq_login).setOnClickListener(this);
		mView1.findViewById(R.id.linear_wchat_login).setOnClickListener(this);
		mView2.findViewById(R.id.linear_qq_login).setOnClickListener(this);
		mView2.findViewById(R.id.linear_wchat_login).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEnd;
		// Back follows the same rule as the on-screen back control: on the first page of the
		// current flow (2 for OAuth, 0 otherwise) it asks before finishing, and on any later page
		// it steps back one page. The key is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!TextUtils.isEmpty(mOAuth)) {
				if (mTag == 2) {
					new AlertDialog(UserRegisterActivity.this)
							.builder()
							.setTitle(
									getResources().getString(R.string.tip))
							.setMsg(
									getResources().getString(
											R.string.give_up_register))
							.setNegativeButton(
									getResources().getString(R.string.submit),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
										}
									})
							.setPositiveButton(
									getResources().getString(R.string.cancel),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									}).show();
				} else {
					mTag--;
					mViewPager.setCurrentItem(mTag);
				}
			} else {
				if (mTag == 0) {
					new AlertDialog(UserRegisterActivity.this)
							.builder()
							.setTitle(
									getResources().getString(R.string.tip))
							.setMsg(
									getResources().getString(
											R.string.give_up_register))
							.setNegativeButton(
									getResources().getString(R.string.submit),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
										}
									})
							.setPositiveButton(
									getResources().getString(R.string.cancel),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									}).show();
				} else {
					mTag--;
					mViewPager.setCurrentItem(mTag);
				}
			}
			isEnd = true;
		} else {
			isEnd = super.onKeyDown(keyCode, event);
		}
		return isEnd;
	}

	@Override
	protected void init() {
		mWheelAge = (AbstractWheel) mView3.findViewById(R.id.wheel_age);
		mStrAge = creatAgeArray();
		hourAdapter = new ArrayWheelAdapter<String>(this, mStrAge);
		hourAdapter.setItemResource(R.layout.wheel_text_centered);
		hourAdapter.setItemTextResource(R.id.text);
		mWheelAge.setViewAdapter(hourAdapter);

		mWheelAge.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// The array is rebuilt so the old selection loses its suffix. The age is parsed
				// before the suffix is added; with item 0 selected, "18" yields mRegisterAge 18
				// and the label becomes "18" plus the suffix.
				mStrAge = creatAgeArray();
				mApplication.mRegisterAge = Integer
						.parseInt(mStrAge[mWheelAge.getCurrentItem()]);
				mStrAge[mWheelAge.getCurrentItem()] = mStrAge[mWheelAge
						.getCurrentItem()] + "岁";
				hourAdapter = new ArrayWheelAdapter<String>(
						UserRegisterActivity.this, mStrAge);
				hourAdapter.setItemResource(R.layout.wheel_text_centered);
				hourAdapter.setItemTextResource(R.id.text);
				mWheelAge.setViewAdapter(hourAdapter);
			}
		});

		// Index 7 maps to age 18 + 7 = 25, matching the default age set just below and the wheel's
		// starting item.
		mStrAge[7] = mStrAge[7] + "岁";
		if (mApplication == null)
			mApplication = (BaseApplication) getApplication();
		mApplication.mRegisterAge = 25;
		mWheelAge.setCurrentItem(7);
		mViews = new ArrayList<View>();
		mViews.add(mView1);
		mViews.add(mView2);
		mViews.add(mView3);
		mViews.add(mView4);
		mPagerAdapter = new ViewPagerAdapter();
		mPagerAdapter.setViews(mViews);
		mViewPager.setAdapter(mPagerAdapter);
		mOAuth = getIntent().getStringExtra("oauth");
		// An OAuth sign-up keeps the nickname already stored in mApplication, clears any avatar so
		// one must be picked again, and skips straight to page 2. A phone sign-up instead starts
		// from wiped registration state.
		if (!TextUtils.isEmpty(mOAuth)) {
			if (!TextUtils.isEmpty(mApplication.mRegisterAvatar))
				mApplication.mRegisterAvatar = "";
			if (!TextUtils.isEmpty(mApplication.mRegisterNickname))
				mEtNickname.setText(mApplication.mRegisterNickname);
			mTag = 2;
			mViewPager.setCurrentItem(mTag);
		} else {
			clearRegister();
		}
		// Restores the resend button state, which may still be counting down from an earlier
		// visit, because mRegisterTime lives in the application.
		initVerifyText();
	}

	/**
	 * Returns 82 strings, "18" through "99"; index i holds age i + 18.
	 */
	private String[] creatAgeArray() {
		String[] strtmp = new String[99 - 17];
		for (int i = 18; i <= 99; i++) {
			strtmp[i - 18] = i + "";
		}
		return strtmp;
	}

	@Override
	public void onClick(View v) {
		// Copies the phone and password fields on every click, before any branch, so the checks
		// below and the SMS requests read the current text.
		mApplication.mRegisterUsername = mEtUsername.getText().toString();
		mApplication.mRegisterPassword = mEtPassword.getText().toString();
		switch (v.getId()) {
		case R.id.iv_avatar:
			uploadImage(1);
			break;
		case R.id.linear_male:
			// The dialog only warns; the gender is selected right away whatever the user presses.
			if (mIsFirstCheck) {
				new AlertDialog(UserRegisterActivity.this)
						.builder()
						.setTitle("性别选择注册后将无法修改")
						.setPositiveButton("确定",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								}).show();
				mIsFirstCheck = false;
			}
			mIvMale.setImageResource(R.drawable.pic_man_check);
			mTvMale.setTextColor(getResources().getColor(R.color.main_blue));
			mIvFemale.setImageResource(R.drawable.pic_women_normal);
			mTvFemale.setTextColor(getResources().getColor(R.color.white));
			// Gender codes are 1 and 2; 0 means unchosen, which checkRegister3 rejects.
			mApplication.mRegisterGender = 1;
			break;
		case R.id.linear_female:
			if (mIsFirstCheck) {
				new AlertDialog(UserRegisterActivity.this)
						.builder()
						.setTitle("性别一经确认,将无法修改")
						.setPositiveButton("确定",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								}).show();
				mIsFirstCheck = false;
			}
			mIvMale.setImageResource(R.drawable.pic_man_normal);
			mTvMale.setTextColor(getResources().getColor(R.color.white));
			mIvFemale.setImageResource(R.drawable.pic_women_check);
			mTvFemale.setTextColor(getResources().getColor(R.color.main_red));
			mApplication.mRegisterGender = 2;
			break;
		case R.id.linear_back:
			if (!TextUtils.isEmpty(mOAuth)) {
				if (mTag == 2) {
					new AlertDialog(UserRegisterActivity.this)
							.builder()
							.setTitle(
									getResources().getString(R.string.tip))
							.setMsg(
									getResources().getString(
											R.string.give_up_register))
							.setNegativeButton(
									getResources().getString(R.string.submit),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
										}
									})
							.setPositiveButton(
									getResources().getString(R.string.cancel),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									}).show();
				} else {
					mTag--;
					mViewPager.setCurrentItem(mTag);
				}
			} else {
				if (mTag == 0) {
					new AlertDialog(UserRegisterActivity.this)
							.builder()
							.setTitle(
									getResources().getString(R.string.tip))
							.setMsg(
									getResources().getString(
											R.string.give_up_register))
							.setNegativeButton(
									getResources().getString(R.string.submit),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											finish();
										}
									})
							.setPositiveButton(
									getResources().getString(R.string.cancel),
									new OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									}).show();
				} else {
					mTag--;
					mViewPager.setCurrentItem(mTag);
				}
			}
			break;
		case R.id.linear_wchat_login:
			// Registration state and the stored open id are wiped before a new third-party login
			// begins.
			clearRegister();
			if (WeixinHelper.isSetup(UserRegisterActivity.this)) {
				mWeixin.login();
			} else {
				showCustomToast("您还未安装微信");
			}
			break;
		case R.id.linear_qq_login:
			clearRegister();
			mQq.login();
			break;
		case R.id.tv_action:
			switch (mTag) {
			case 0:
				checkRegister1();
				break;
			case 1:
				checkRegister2();
				break;
			case 2:
				checkRegister3();
				break;
			case 3:
				checkRegister4();
				break;
			}
			break;
		case R.id.tv_verify_code:
			// Resend is only sent for a phone number accepted by ValidateHelper; marking
			// mSendCodeFrom as 1 keeps the reply from moving the page.
			if (validateVerify()) {
				mSendCodeFrom = 1;
				getVerifyCode();
			}
			break;
		case R.id.tv_tiaokuang:

			// The terms page URL is built from a saved host and port; if either is missing,
			// control goes to the start-up screen and no page opens.
			String home = SaveDataGlobal.getString("home", "");
			String homePort = SaveDataGlobal.getString("home_port", "");
			if (TextUtils.isEmpty(home) || TextUtils.isEmpty(homePort)) {
				toStartUpActivity();
				return;
			}
			String apiUrl = home + ":" + homePort + "/";
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", apiUrl + "provision");
			// There is no break here, so control continues into default, which only breaks.
			startActivityForResult(intent, 62);

		default:
			break;
		}
	}

	/**
	 * Builds the form body for user/signup from the values the wizard stored in mApplication, adds
	 * device, channel, version and location fields, then uploads it along with the avatar path.
	 */
	private void signup() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "mobile", "");
		addSome(sb, "system", "android");
		addSome(sb, "channel_id",
				"" + ChannelUtil.getChannel(UserRegisterActivity.this, "1"));
		addSome(sb, "udid", PhoneIdCreateUtil.getPhotoId(this));
		addSome(sb, "gender", "" + mApplication.mRegisterGender);
		addSome(sb, "nickname", mApplication.mRegisterNickname);
		addSome(sb, "age", "" + mApplication.mRegisterAge);
		addSome(sb, "avatar", "");
		addSome(sb, "phone_id", PhoneIdCreateUtil.getPhotoId(this));
		addSome(sb, "ver", "" + VerHelper.getVer(UserRegisterActivity.this));
		addSome(sb, "lat", "" + mApplication.mLat);
		addSome(sb, "lng", "" + mApplication.mLng);
		addSome(sb, "parent_uid", "" + mApplication.mRegisterParentUid);
		addSome(sb, "hobby", "" + mApplication.mRegisterHobby);
		// OAuth sign-ups send blank credentials and put the open id under a key named after the
		// provider. An mOAuth value other than weibo, qq or weixin adds no id at all.
		if (!TextUtils.isEmpty(mOAuth)) {
			addSome(sb, "username", "");
			addSome(sb, "password", "");
			switch (mOAuth) {
			case "weibo":
				addSome(sb, "weibo", BaseApplication.mOpenID);
				break;
			case "qq":
				addSome(sb, "qq", BaseApplication.mOpenID);
				break;
			case "weixin":
				addSome(sb, "weixin", BaseApplication.mOpenID);
				break;
			}
		} else {
			addSome(sb, "username", mApplication.mRegisterUsername);
			addSome(
					sb,
					"password",
					TextUtils.isEmpty(mApplication.mRegisterPassword) ? ""
							: MD5.getMD5(mApplication.mRegisterPassword));
		}
		sb.append("&" + mPath);
		sendUpload("user/signup", sb.toString(), F_SIGNUP, "正在注册中...");

	}

	/**
	 * Runs on a successful sign-up reply: it clears the draft, hands the reply to dealLogin, then
	 * opens the main screen.
	 */
	public void dealSignup(JSONObject jsonObj) {
		clearRegister();
		dealLogin(jsonObj);
		toMainActivity();
	}

	/**
	 * Resets the draft fields shared through mApplication and forgets the third-party open id,
	 * both in memory and in saved data. Gender, age, hobby and the countdown are left as they are.
	 */
	private void clearRegister() {
		mApplication.mRegisterUsername = "";
		mApplication.mRegisterPassword = "";
		mApplication.mRegisterAvatar = "";
		mApplication.mRegisterNickname = "";
		BaseApplication.mOpenID = "";
		SaveDataGlobal.putString("oauth_open_id", null);
	}

	/**
	 * Requests an SMS code for the phone number held in mRegisterUsername; the reply comes back in
	 * onDataRecv under F_GET_CODE.
	 */
	private void getVerifyCode() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "mobile", mApplication.mRegisterUsername);
		addSome(sb, "type", "1");
		sendData("sms/add", sb.toString(), F_GET_CODE, "正在获取验证码...");
	}

	/**
	 * Sends the typed code with the phone number for server checking; only a reply under
	 * F_CHECK_CODE moves the wizard past page 1.
	 */
	private void checkCode() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "mobile", mApplication.mRegisterUsername);
		addSome(sb, "code", mEtVerify.getText().toString());
		sendData("sms/check", sb.toString(), F_CHECK_CODE, "正在验证验证码...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		String code = JsonUtil.getString(jsonObj, "code");
		switch (iCode) {
		case F_GET_CODE:
			// Only a request from page 0 advances to page 1; a resend stays on page 1. In both
			// cases the countdown restarts from 60 and a new polling thread starts.
			if (mSendCodeFrom != 1) {
				mTag++;
				mTvPhoneTip.setText("验证码已发送至:"
						+ mEtUsername.getText().toString().trim());
				mViewPager.setCurrentItem(mTag);
			}
			startService(new Intent(this, RegisterTimeService.class));
			mApplication.mRegisterTime = 60;
			new Thread(this).start();
			// If the reply carries a code field, its value is shown in a toast.
			if (!TextUtils.isEmpty(code))
				showCustomToast("一起验证码：" + code);
			break;
		case F_CHECK_CODE:
			mTag++;
			mViewPager.setCurrentItem(mTag);
			break;
		case F_SIGNUP:
			dealSignup(jsonObj);
			break;
		}
	}

	private void checkRegister1() {
		// Page 0 requires exactly 11 characters and the ticked terms box. While a countdown is
		// still running, no new code is requested and the page simply advances.
		if (mApplication.mRegisterUsername.length() != 11) {
			showCustomToast("必须输入手机号码");
		} else if (!mCbProvision.isChecked()) {
			showCustomToast("您未同意注册协议");
		} else {
			if (mApplication.mRegisterTime == 0) {
				mSendCodeFrom = 0;
				getVerifyCode();
			} else {
				mTag++;
				mTvPhoneTip.setText("验证码已发送至:"
						+ mEtUsername.getText().toString().trim());
				mViewPager.setCurrentItem(mTag);
			}
		}
	}

	/**
	 * Page 1 rejects an empty or blank password, any password with leading or trailing spaces
	 * (caught by comparing trimmed and raw lengths), and any length outside 6 to 20. Only then is
	 * the code sent for checking.
	 */
	private void checkRegister2() {
		if (mApplication.mRegisterPassword == null
				|| "".equals(mApplication.mRegisterPassword.trim())) {
			showCustomToast("密码不能为空");
		} else if (mApplication.mRegisterPassword.trim().length() != mApplication.mRegisterPassword
				.length()) {
			showCustomToast("密码中不能存在空格");
		} else if (mApplication.mRegisterPassword.trim().length() < 6
				|| mApplication.mRegisterPassword.trim().length() > 20) {
			showCustomToast("密码在6到20位字符之间");
		} else {
			checkCode();
		}
	}

	/**
	 * Page 2 stores the trimmed nickname, then needs 1 to 8 characters, an age of at least 18 and
	 * a chosen gender. The wheel's lowest age is 18, so the age checks only catch a zero or
	 * out-of-range value.
	 */
	private void checkRegister3() {
		mApplication.mRegisterNickname = mEtNickname.getText().toString()
				.trim();
		if (TextUtils.isEmpty(mApplication.mRegisterNickname)) {
			showCustomToast("昵称不能为空");
		} else if (mApplication.mRegisterNickname.length() < 1
				|| mApplication.mRegisterNickname.length() > 8) {
			showCustomToast("昵称在1到8位字符之间");
		} else if (mApplication.mRegisterAge == 0) {
			showCustomToast("年龄不能为空");
		} else if (mApplication.mRegisterAge < 18) {
			showCustomToast("年龄不能小于18岁");
		} else if (mApplication.mRegisterGender == 0) {
			showCustomToast("请选择性别");
		} else {
			mTag++;
			mViewPager.setCurrentItem(mTag);
		}
	}

	private void checkRegister4() {
		// mRegisterAvatar is only set by loadImage, so an avatar must have been picked during this
		// visit before signup is sent.
		if (TextUtils.isEmpty(mApplication.mRegisterAvatar)) {
			showCustomToast("头像为空或上传失败");
		} else {
			signup();
		}
	}

	private boolean validateVerify() {
		if (!ValidateHelper.validatePhone(mApplication.mRegisterUsername)) {
			showCustomToast("必须输入手机号码");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Records the image URI as the chosen avatar and shows it in the round avatar view.
	 */
	private void loadImage(String file) {
		LogGlobal.log("file=" + file);
		mApplication.mRegisterAvatar = file;
		BaseApplication.imageLoader.displayImage(file, mIvAvatar,
				BaseApplication.options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// dealUploadImage sees every result before the request-code switch below.
		dealUploadImage(requestCode, resultCode, data);

		LogGlobal.log("resultCode---------------" + resultCode);
		switch (requestCode) {
		case 7:
			mApplication.mRegisterHobby = "";
			break;
		case 57:
			LogGlobal.log("WXEntryActivity back:" + BaseApplication.mWXCode);
			// WeChat login finishes only when a code has been stored in BaseApplication.mWXCode.
			if (!TextUtils.isEmpty(BaseApplication.mWXCode)) {
				mWeixin.dealLogin();
			}
			break;
		case 89:
			if (data == null)
				break;
			List<String> paths = data.getStringArrayListExtra("imagelist");
			// Only the first entry of a multi-image result is used.
			if (paths != null && paths.size() > 0) {
				mPath = paths.get(0);
				loadImage("file://" + mPath);
			}
			break;
		case 1000:
			if (null != data) {
				mPath = data.getStringExtra("path");
				if (null != mPath) {
					File file = new File(mPath);
					// A returned path is ignored unless the file exists, although mPath already
					// holds it by then.
					if (!file.exists()) {
						break;
					}
					LogGlobal.log("mPath=" + mPath);
					loadImage("file://" + mPath);
				}
			}
			break;
		default:
			break;
		}
	}

	private void initVerifyText() {
		// Uses a shorter seconds label than setVerifyText. It also starts the polling thread while
		// a countdown is running, so the label keeps updating after the activity is recreated.
		if (mApplication.mRegisterTime == 0) {
			mTvVerifyCode.setText("重新发送");
			mTvVerifyCode.setEnabled(true);
		} else {
			mTvVerifyCode.setText(mApplication.mRegisterTime + "秒");
			mTvVerifyCode.setEnabled(false);
			new Thread(this).start();
		}
	}

	private void setVerifyText() {
		if (mApplication.mRegisterTime == 0) {
			mTvVerifyCode.setText("重新发送");
			mTvVerifyCode.setEnabled(true);
		} else {
			mTvVerifyCode.setText("重新发送(" + mApplication.mRegisterTime + "秒)");
			mTvVerifyCode.setEnabled(false);
		}
	}

	/**
	 * This handler is created with the activity on the main thread, so setVerifyText runs on the
	 * UI thread even though run() posts from a background thread.
	 */
	private Handler mTimeHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			setVerifyText();
			return false;
		}
	});

	/**
	 * Polling loop for the countdown label: it posts a redraw every 500 ms and stops after posting
	 * the final redraw once mRegisterTime reaches 0. This code only sets the counter to 60 and
	 * never lowers it.
	 */
	@Override
	public void run() {
		try {
			while (true) {
				mTimeHandler.sendEmptyMessage(0);
				if (mApplication.mRegisterTime == 0)
					break;
				// 0.5秒一刷新
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Page 1's action button is shown only while the code field holds non-blank text.
		if (!TextUtils.isEmpty(s.toString().trim())) {
			mView2.findViewById(R.id.tv_action).setVisibility(View.VISIBLE);
		} else {
			mView2.findViewById(R.id.tv_action).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause so the Umeng analytics library can record when this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
