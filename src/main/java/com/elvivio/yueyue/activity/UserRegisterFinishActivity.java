/*
 * Collects the last profile details for a new account (avatar, nickname, birthday, gender and an
 * optional referrer ID) and then submits the registration. The entered values are stored on the
 * shared application object rather than on this screen. Pressing the title's right button checks
 * the input first. A male choice submits the account at once. A female choice first loads a tag
 * list, then opens the hobby screen, and submits only when that screen returns result code 4.
 * Replies to each request come back through onDataRecv and are routed by the request code that was
 * sent with them.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.ConstellationHelper;
import com.elvivio.yueyue.common.MD5;
import com.elvivio.yueyue.entity.TagInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.ActiveCategoryConversionUtil;
import com.elvivio.yueyue.utils.ChannelUtil;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.utils.PhoneIdCreateUtil;
import com.elvivio.yueyue.utils.StringUtils;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.CircleImageView;
import com.elvivio.yueyue.widget.wheel.DateTimeWheel;
import com.elvivio.yueyue.widget.wheel.ScreenInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class UserRegisterFinishActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Request codes passed to uploadImage, sendData and sendUpload; onDataRecv switches on the
	 * same values to pick the handler for each reply.
	 */
	private final int			F_UPLOAD_AVATAR	= 1;
	private final int			F_SIGNUP		= 2;
	private final int			F_GET_REG_TAG	= 3;

	/**
	 * Third-party login type taken from the launching intent ("qq", "weibo" or "weixin"); an empty
	 * value means a plain username and password registration.
	 */
	private String				mOAuth			= "";

	private ImageView			mIvAvatar;

	private EditText			mEtNickname;

	private TextView			mTvBday;

	private LinearLayout		mLinearMale;
	private ImageView			mIvMale;
	private ImageView			mIvMaleChecked;
	private LinearLayout		mLinearFemale;
	private ImageView			mIvFemale;
	private ImageView			mIvFemaleChecked;

	private EditText			mEtParentUid;
	private TextView			mTvAddress;

	/**
	 * Local path of a photo picked from the album or camera; while it is null, signup sends the
	 * avatar already stored on the application instead of a file.
	 */
	private String				mPath;

	/**
	 * Birthday shown when the date wheel opens; init sets it to 1990-10-1 and a confirmed pick
	 * replaces it.
	 */
	private int					mYear			= 0;
	private int					mMonth			= 0;
	private int					mDay			= 0;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, so this call has to stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.activity_user_register_finish);
		String[] arr = getResources().getStringArray(R.array.user_register_finish_activity_title);
		initTitle(arr);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews()
	{
		mIvAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
		mEtNickname = (EditText) findViewById(R.id.et_nickname);
		mTvBday = (TextView) findViewById(R.id.tv_bday);

		mLinearMale = (LinearLayout) findViewById(R.id.linear_male);
		mIvMale = (ImageView) findViewById(R.id.iv_male);
		mIvMaleChecked = (ImageView) findViewById(R.id.iv_male_checked);

		mLinearFemale = (LinearLayout) findViewById(R.id.linear_female);
		mIvFemale = (ImageView) findViewById(R.id.iv_female);
		mIvFemaleChecked = (ImageView) findViewById(R.id.iv_female_checked);

		mEtParentUid = (EditText) findViewById(R.id.et_parent_uid);
		mTvAddress = (TextView) findViewById(R.id.tv_addresss);
	}

	@Override
	protected void initEvents()
	{
		mIvAvatar.setOnClickListener(this);
		mLinearMale.setOnClickListener(this);
		mLinearFemale.setOnClickListener(this);
		mTvBday.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
		mBtnTitleLeft.setOnClickListener(this);
	}

	@Override
	protected void init()
	{
		// Only the wheel's starting date is set here; mRegisterAge is not touched, so
		// validateInput rejects the form until a date is confirmed.
		Calendar calendar = Calendar.getInstance();
		int curYear = 1990;
		int curMon = 10;
		int curDay = 1;
		mYear = curYear;
		mMonth = curMon;
		mDay = curDay;

		mOAuth = getIntent().getStringExtra("oauth");

		LogGlobal.log("mOAuth:" + mOAuth);
		LogGlobal.log("mApplication.mRegisterAvatar:" + mApplication.mRegisterAvatar);
		LogGlobal.log("mApplication.mRegisterNickname:" + mApplication.mRegisterNickname);

		// For a third-party login the avatar and nickname already fetched from that account are
		// filled in, so the user only has to change them if they want.
		if (!TextUtils.isEmpty(mOAuth))
		{
			// 头像不为空
			if (!TextUtils.isEmpty(mApplication.mRegisterAvatar))
			{
				BaseApplication.imageLoader.displayImage(mApplication.mRegisterAvatar, mIvAvatar, BaseApplication.options);
			}

			// 昵称不为空
			if (!TextUtils.isEmpty(mApplication.mRegisterNickname))
			{
				mEtNickname.setText(mApplication.mRegisterNickname);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_avatar:

				uploadImage(F_UPLOAD_AVATAR);

				break;
			case R.id.btn_title_left:
			{
				// The negative button is labelled with the submit string and finishes the screen,
				// which abandons the registration; the positive "cancel" button just closes the
				// dialog.
				new AlertDialog(this).builder()
						.setTitle(getResources().getString(R.string.tip))
						.setMsg(getResources().getString(R.string.give_up_register))
						.setNegativeButton(getResources().getString(R.string.submit), new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								finish();
							}
						})
						.setPositiveButton(getResources().getString(R.string.cancel), new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						}).show();
			}
				break;
			case R.id.tv_title_right:

				if (validateInput())
				{
					// Gender 1 submits at once, while gender 2 goes through the tag request and
					// the hobby screen before submitting; gender 0 never gets this far because
					// validateInput rejects it.
					if (mApplication.mRegisterGender == 1)
					{
						signup();
					}
					else if (mApplication.mRegisterGender == 2)
					{
						getRegTag();
					}
				}

				break;
			case R.id.linear_male:

				mIvMale.setImageResource(R.drawable.pic_man_check);
				mIvMaleChecked.setImageResource(R.drawable.check_man);
				mIvFemale.setImageResource(R.drawable.pic_women_normal);
				mIvFemaleChecked.setImageResource(R.drawable.check_null);
				mApplication.mRegisterGender = 1;

				// The right title button's text follows the route: "完成" for a direct submit, "下一步"
				// when the hobby screen comes next.
				mTvTitleRight.setText("完成");

				break;
			case R.id.linear_female:

				mIvMale.setImageResource(R.drawable.pic_man_normal);
				mIvMaleChecked.setImageResource(R.drawable.check_null);
				mIvFemale.setImageResource(R.drawable.pic_women_check);
				mIvFemaleChecked.setImageResource(R.drawable.check_women);
				mApplication.mRegisterGender = 2;

				mTvTitleRight.setText("下一步");

				break;
			case R.id.tv_bday:

				// The wheel offers years from 1950 to the current year.
				final View vw_timepicker = LayoutInflater.from(this).inflate(R.layout.common_timepicker, null);
				final DateTimeWheel wheel = new DateTimeWheel(vw_timepicker, new ScreenInfo(this).getHeight());
				Calendar calendar = Calendar.getInstance();
				wheel.setSTART_YEAR(1950);
				wheel.setEND_YEAR(calendar.get(Calendar.YEAR));
				// The stored month is passed minus one, so the default month 10 opens the wheel at
				// index 9.
				wheel.initDateTimePicker(mYear, mMonth - 1, mDay);
				new AlertDialog(this)
						.builder()
						.setTitle("选择时间")
						.setView(vw_timepicker)
						.setPositiveButton("确定", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								mYear = wheel.getYear();
								mMonth = wheel.getMonth();
								mDay = wheel.getDay();
								// The wheel's formatted date is stored as the birthday that signup
								// sends, and the age worked out from it is what validateInput
								// checks against 12.
								mApplication.mRegisterBday = wheel.getTime();

								mApplication.mRegisterAge = ConstellationHelper.getAge(wheel.getTime());
								mTvBday.setText(wheel.getTime() + ", " + mApplication.mRegisterAge + "岁");
							}
						})
						.setNegativeButton("取消", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
							}
						}).show();

				break;
			default:
				break;
		}
	}

	/**
	 * Storing the file URI as mRegisterAvatar is enough to pass the avatar check in validateInput,
	 * even though the file itself is only sent by signup.
	 */
	private void loadImage(String file)
	{
		LogGlobal.log("file=" + file);
		mApplication.mRegisterAvatar = file;
		BaseApplication.imageLoader.displayImage(file, mIvAvatar, BaseApplication.options);
	}

	/**
	 * 获取热爱标签列表
	 */
	private void getRegTag()
	{
		StringBuilder params = new StringBuilder();
		// Asks for category 1 with is_reg set to 0; the reply is handled by dealRegTag under
		// F_GET_REG_TAG.
		params.append("appsecret=" + "YOUR_APP_SECRET");
		addSome(params, "category_id", "1");// 活动类型ID
		addSome(params, "is_reg", "0");
		sendData("active/get_category_tag", params.toString(), F_GET_REG_TAG);
	}

	/**
	 * 检测输入
	 * 
	 * @return
	 */
	private boolean validateInput()
	{
		// Checks run in a fixed order and only the first failure is shown as a toast; a nickname
		// of "a", for example, passes the empty check and then fails the 2 to 8 length rule.
		boolean flag = false;
		mApplication.mRegisterNickname = mEtNickname.getText().toString().trim();
		// The referrer ID is converted and stored before any check runs, so it is saved even when
		// a later check fails.
		mApplication.mRegisterParentUid = StringUtils.toNumber(mEtParentUid.getText().toString().trim());

		if (TextUtils.isEmpty(mApplication.mRegisterAvatar))
		{
			showCustomToast("头像为空或上传失败");
		}
		else if (TextUtils.isEmpty(mApplication.mRegisterNickname))
		{
			showCustomToast("昵称不能为空");
		}
		else if (mApplication.mRegisterNickname.length() < 2 || mApplication.mRegisterNickname.length() > 8)
		{
			showCustomToast("昵称在2到8位字符之间");
		}
		else if (mApplication.mRegisterAge == 0)
		{
			showCustomToast("年龄不能为空");
		}
		else if (mApplication.mRegisterAge < 12)
		{
			showCustomToast("年龄不能小于12岁");
		}
		else if (mApplication.mRegisterGender == 0)
		{
			showCustomToast("请选择性别");
		}
		else if (!TextUtils.isEmpty(mEtParentUid.getText().toString()) && !StringUtils.isNumber(mEtParentUid.getText().toString()))
		{
			showCustomToast("推荐人ID必须为数字");
		}
		else
		{
			flag = true;
		}
		return flag;
	}

	private void signup()
	{
		// Builds the form body from the application's registration fields; the request goes out
		// through sendUpload under F_SIGNUP.
		StringBuilder params = new StringBuilder();
		params.append("appsecret=" + "YOUR_APP_SECRET");
		addSome(params, "mobile", "");
		addSome(params, "system", "android");
		addSome(params, "channel_id", "" + ChannelUtil.getChannel(this, "1"));
		addSome(params, "udid", PhoneIdCreateUtil.getPhotoId(this));
		addSome(params, "gender", "" + mApplication.mRegisterGender);
		addSome(params, "nickname", mApplication.mRegisterNickname);
		addSome(params, "bday", mApplication.mRegisterBday);
		addSome(params, "avatar", mPath == null ? mApplication.mRegisterAvatar : ""); // a picked photo goes as the file
		addSome(params, "phone_id", PhoneIdCreateUtil.getPhotoId(this));
		addSome(params, "lat", "" + mApplication.mLat);
		addSome(params, "lng", "" + mApplication.mLng);
		addSome(params, "parent_uid", "" + mApplication.mRegisterParentUid);

		addSome(params, "hobby", "" + mApplication.mRegisterHobby);

		// Third-party registrations send an empty username and password, plus the open ID under a
		// key named after the login type; any other value of mOAuth adds no ID key.
		if (!TextUtils.isEmpty(mOAuth))
		{
			addSome(params, "username", "");
			addSome(params, "password", "");
			if (mOAuth.equals("qq"))
			{
				addSome(params, "qq", BaseApplication.mOpenID);
			}
			else if (mOAuth.equals("weibo"))
			{
				addSome(params, "weibo", BaseApplication.mOpenID);
			}
			else if (mOAuth.equals("weixin"))
			{
				addSome(params, "weixin", BaseApplication.mOpenID);
			}
		}
		else
		{
			addSome(params, "username", mApplication.mRegisterUsername);
			// The password is sent as its MD5 digest, and an empty password is sent as an empty
			// string.
			addSome(params, "password", (TextUtils.isEmpty(mApplication.mRegisterPassword) ? "" : MD5.getMD5(mApplication.mRegisterPassword)));
		}
		// The picked photo path is appended as the last item of the body, after all key=value
		// pairs.
		params.append("&" + mPath);

		sendUpload("user/signup", params.toString(), F_SIGNUP, "正在注册中...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode)
	{
		switch (iCode)
		{
			case F_UPLOAD_AVATAR:
				dealUploadAvatar(jsonObj);
				break;
			case F_SIGNUP:
				dealSignup(jsonObj);
				break;
			case F_GET_REG_TAG:
				dealRegTag(jsonObj);
				break;
			// After the preload reply has been handled, a location request follows.
			case CODE_PRELOAD:
				dealPreload(jsonObj);
				getLocation();
				break;
			default:
				break;
		}
	}

	private void dealRegTag(JSONObject jsonObj)
	{
		// The "list" array of the reply is parsed into tag objects and kept in the shared
		// conversion helper, where the hobby screen can use it.
		String list = JsonUtil.getString(jsonObj, "list");
		ArrayList<TagInfo> mList = gson.fromJson(list, new TypeToken<ArrayList<TagInfo>>()
		{
		}.getType());

		ActiveCategoryConversionUtil.getInstace().setRegTag(mList);
		Intent intent = new Intent(this, UserRegisterHobbyActivity.class);
		// Request code 7 matches the case in onActivityResult that submits the registration.
		startActivityForResult(intent, 7);
	}

	public void dealSignup(JSONObject jsonObj)
	{
		// The saved registration data is cleared before the login reply is processed, so what was
		// entered is not reused by a later registration.
		clearRegister();

		dealLogin(jsonObj);

		toMainActivity();
	}

	public void dealUploadAvatar(JSONObject jsonObj)
	{
		// The "file" value is what gets displayed, while the "avatar" value is kept as the avatar
		// that signup sends.
		String file = JsonUtil.getString(jsonObj, "file");
		mApplication.mRegisterAvatar = JsonUtil.getString(jsonObj, "avatar");
		BaseApplication.imageLoader.displayImage(file, mIvAvatar, BaseApplication.options);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// dealUploadImage sees every result before the switch below, whatever the request code.
		dealUploadImage(requestCode, resultCode, data);
		LogGlobal.log("resultCode---------------" + resultCode);
		switch (requestCode)
		{
			// Only the first path in the returned "imagelist" is used.
			case 89: // 相册
				if (data != null)
				{
					List<String> list = data.getStringArrayListExtra("imagelist");
					if (list != null && list.size() > 0)
					{
						mPath = list.get(0);
						loadImage("file://" + mPath);
					}
				}
				break;
			case 1000: // 拍照
				if (data != null)
				{
					mPath = data.getStringExtra("path");
					// mPath stays set even when the file is missing; only the preview is skipped
					// in that case.
					if (mPath != null)
					{
						File lastFile = new File(mPath);
						if (lastFile.exists())
						{
							LogGlobal.log("mPath=" + mPath);
							loadImage("file://" + mPath);
						}
					}
				}
				break;
			case 7:
				// Result code 4 from the hobby screen triggers the submit; any other result leaves
				// the form open.
				if (resultCode == 4)
				{
					signup();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 清空注册过的信息
	 */
	private void clearRegister()
	{
		// Gender, birthday, age and referrer ID are not reset here; the saved open ID is
		// overwritten with null as well.
		mApplication.mRegisterUsername = "";
		mApplication.mRegisterPassword = "";
		mApplication.mRegisterAvatar = "";
		mApplication.mRegisterNickname = "";
		BaseApplication.mOpenID = "";
		SaveDataGlobal.putString("oauth_open_id", null);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Analytics session tracking is paired with onPause, which calls MobclickAgent.onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
