package com.elvivio.yueyue;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import android.support.v4.app.FragmentActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivio.yueyue.activity.ClipActivity;
import com.elvivio.yueyue.activity.MainActivity;
import com.elvivio.yueyue.activity.SelectPhotoActivity;
import com.elvivio.yueyue.activity.StartupActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.common.AsyncTaskManager;
import com.elvivio.yueyue.common.AsyncTaskSoap;
import com.elvivio.yueyue.common.AsyncThreadTaskSoap;
import com.elvivio.yueyue.common.CacheHelper;
import com.elvivio.yueyue.common.HttpHelper;
import com.elvivio.yueyue.common.MD5;
import com.elvivio.yueyue.entity.PreloadEntity;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.socket.SocketContext;
import com.elvivio.yueyue.utils.ActiveCategoryConversionUtil;
import com.elvivio.yueyue.utils.GiftConversionUtil;
import com.elvivio.yueyue.utils.GiftLiveConversionUtil;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.utils.ToolConversionUtil;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.elvivio.yueyue.widget.ActionSheetDialog.SheetItemColor;
import com.elvivio.yueyue.widget.DropTextView;
import com.google.gson.Gson;

/**
 * Base of the app's screens: the custom title bar, requests to the server (every reply reaches
 * onDataRecv with its request code; a reply with ret "1" is shown as a toast instead), login,
 * preload, toasts and the loading dialog.
 */
public abstract class BaseActivity extends FragmentActivity {

	public static final int CODE_PRELOAD = 9000;
	public static final int CODE_DAILY_GOLD = 9005;
	public static final int CODE_SELF = 9010;
	/** Camera result and the crop screen's request. */
	public static final int REQUEST_CAMERA = 8006;
	public static final int REQUEST_ALBUM = 89;
	public static final int REQUEST_CLIP = 1000;

	public BaseApplication mApplication;
	public UserInfo self;
	protected Gson gson = new Gson();
	protected CacheHelper mCache = CacheHelper.get();
	protected AsyncTaskManager mTaskManager = new AsyncTaskManager();
	protected String UPLOAD_PATH;
	protected int mCategoryId;

	protected TextView mTvTitleLeft;
	public TextView mTvTitleCenter;
	protected TextView mTvTitleRight;
	protected Button mBtnTitleLeft;
	protected Button mBtnTitleRight;
	protected ImageView mIvArrow;
	protected DropTextView mDropTvTitleCenter;
	protected DropTextView mDropTvTitleRight;
	protected FrameLayout mFlTitleBg;
	protected View mVdivider;
	protected RadioGroup mRgTitle;
	protected RadioButton mRbTitle1;
	protected RadioButton mRbTitle2;

	private ProgressDialog mLoadingDialog;
	/** The request code of a login in flight: its reply is handled here before the screen's. */
	private int mLoginCode = -1;
	/** Set while the main screen waits for the preload reply. */
	private boolean mToMainAfterPreload = false;

	/** Takes the replies of both transports (blocking and not). */
	private abstract class DataRecv implements AsyncTaskSoap.OnDataRecvListener, AsyncThreadTaskSoap.OnDataRecvListener {
	}

	private final DataRecv mDataRecv = new DataRecv() {
		@Override
		public void onDataRecv(String json, int iCode) {
			dispatch(json, iCode, false);
		}
	};

	private final AsyncTaskSoap.OnDataRecvListener mUploadRecv = new AsyncTaskSoap.OnDataRecvListener() {
		@Override
		public void onDataRecv(String json, int iCode) {
			dispatch(json, iCode, true);
		}
	};

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void init();

	protected abstract void onDataRecv(JSONObject jsonObj, int iCode);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		self = mApplication.mUserInfo;
		UPLOAD_PATH = AppPath.getTmpPath() + "upload_temp.jpg";
	}

	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}

	// ---------------------------------------------------------------- title bar

	private void bindTitle() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.include_title);
		mTvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
		mTvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
		mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
		mIvArrow = (ImageView) findViewById(R.id.iv_arrow);
		mBtnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		mBtnTitleRight = (Button) findViewById(R.id.btn_title_right);
		mDropTvTitleCenter = (DropTextView) findViewById(R.id.droptv_center);
		mDropTvTitleRight = (DropTextView) findViewById(R.id.droptv_right);
		mFlTitleBg = (FrameLayout) findViewById(R.id.fl_titlebar);
		mVdivider = findViewById(R.id.v_divider);
		mRgTitle = (RadioGroup) findViewById(R.id.rg_title);
		mRbTitle1 = (RadioButton) findViewById(R.id.rb_title_1);
		mRbTitle2 = (RadioButton) findViewById(R.id.rb_title_2);
		mIvArrow.setVisibility(View.GONE);
		mBtnTitleRight.setVisibility(View.GONE);
		mDropTvTitleCenter.setVisibility(View.GONE);
		mDropTvTitleRight.setVisibility(View.GONE);
		mRgTitle.setVisibility(View.GONE);
		mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Installs the title bar with the texts {left, center, right}; the left button closes the screen. */
	protected void initTitle(String[] titles) {
		bindTitle();
		mTvTitleLeft.setText(titles.length > 0 ? titles[0] : "");
		mTvTitleCenter.setText(titles.length > 1 ? titles[1] : "");
		mTvTitleRight.setText(titles.length > 2 ? titles[2] : "");
	}

	protected void initTitle() {
		initTitle(new String[] { "", "", "" });
	}

	/** A title of two tabs: {left, tab 1, tab 2}. */
	protected void initTitleSwitch(String[] titles) {
		initTitle(new String[] { titles.length > 0 ? titles[0] : "", "", titles.length > 3 ? titles[3] : "" });
		mTvTitleCenter.setVisibility(View.GONE);
		mRgTitle.setVisibility(View.VISIBLE);
		mRbTitle1.setText(titles.length > 1 ? titles[1] : "");
		mRbTitle2.setText(titles.length > 2 ? titles[2] : "");
	}

	/** Shows the chosen tab of a two-tab title larger than the other. */
	protected void initTextSize(int tab) {
		mRbTitle1.setTextSize(tab == 0 ? 18 : 15);
		mRbTitle2.setTextSize(tab == 0 ? 15 : 18);
	}

	// ---------------------------------------------------------------- requests

	/** Appends "&key=value", the value URL-encoded. */
	protected void addSome(StringBuilder sb, String key, String value) {
		try {
			sb.append("&").append(key).append("=").append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {
			sb.append("&").append(key).append("=").append(value);
		}
	}

	protected void sendData(String method, String query, int iCode) {
		mTaskManager.startAsyncTask(method, query, mDataRecv, iCode);
	}

	protected void sendData(String method, String query, int iCode, String loadingText) {
		showLoadingDialog(loadingText);
		sendData(method, query, iCode);
	}

	protected void sendDataNoBlock(String method, String query, int iCode) {
		mTaskManager.startAsyncThreadTask(this, method, query, mDataRecv, iCode);
	}

	/** Posts the query with the local files listed after its last '&' as parts "1", "2", .... */
	protected void sendUpload(String method, String query, int iCode) {
		new HttpHelper().sendUpload(method, query, mUploadRecv, iCode, "");
	}

	protected void sendUpload(String method, String query, int iCode, String loadingText) {
		showLoadingDialog(loadingText);
		sendUpload(method, query, iCode);
	}

	private void dispatch(String json, int iCode, boolean isUpload) {
		JSONObject jsonObj = JsonUtil.convertJsonObj(json);
		String ret = JsonUtil.getString(jsonObj, "ret");
		if (isUpload && "3".equals(ret)) {
			return; // upload progress
		}
		dismissLoadingDialog();
		if (jsonObj == null || "-1".equals(ret)) {
			showCustomToast("网络连接失败");
			onDataFail(iCode);
			return;
		}
		if ("1".equals(ret) || "1000".equals(ret)) {
			mLoginCode = iCode == mLoginCode ? -1 : mLoginCode;
			showCustomToast(JsonUtil.getString(jsonObj, "msg"));
			onDataFail(iCode);
			return;
		}
		if (iCode == mLoginCode) {
			mLoginCode = -1;
			dealLogin(jsonObj);
			onDataRecv(jsonObj, iCode);
			toMainActivity();
			return;
		}
		if (iCode == CODE_SELF || iCode == CODE_DAILY_GOLD) {
			dealSelf(jsonObj);
		}
		onDataRecv(jsonObj, iCode);
		if (iCode == CODE_PRELOAD && mToMainAfterPreload) {
			mToMainAfterPreload = false;
			dealPreload(jsonObj);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	/** A request that got no reply, or ret "1": the screen may undo what waited for it. */
	protected void onDataFail(int iCode) {
	}

	// ---------------------------------------------------------------- login and session

	/** Logs in with the phone number and password; on success the preload (9000) and the main screen follow. */
	protected void login(String username, String password, int iCode) {
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "username", username);
		addSome(sb, "password", MD5.getMD5(password));
		mLoginCode = iCode;
		sendData("user/login", sb.toString(), iCode, "正在登录...");
	}

	/** Stores what a login or signup reply gives: jid, token, the user, and opens the user's store and socket. */
	public void dealLogin(JSONObject jsonObj) {
		SaveDataGlobal.putString("user_jid", JsonUtil.getString(jsonObj, "jid"));
		SaveDataGlobal.putString("user_token", JsonUtil.getString(jsonObj, "token"));
		dealSelf(jsonObj);
		AppSqlite.init(SaveDataGlobal.getString("user_jid", ""), this);
		initSocket();
	}

	private void dealSelf(JSONObject jsonObj) {
		String json = JsonUtil.getString(jsonObj, "self");
		if (TextUtils.isEmpty(json)) {
			return;
		}
		UserInfo user = gson.fromJson(json, UserInfo.class);
		mApplication.mUserInfo = user;
		self = user;
		SaveDataGlobal.putInt("user_uid", user.getUid());
		SaveDataGlobal.putString("user_avatar", user.getAvatar());
		SaveDataGlobal.putString("user_nickname", user.getNickname());
		SaveDataGlobal.putInt("user_age", user.getAge());
		SaveDataGlobal.putLong("user_gold", user.getGold());
	}

	protected void preload() {
		sendDataNoBlock("preload", "appsecret=YOUR_APP_SECRET", CODE_PRELOAD);
	}

	/** Fills the application's preload data and the parsers the tool, gift and meetup screens read. */
	protected void dealPreload(JSONObject jsonObj) {
		PreloadEntity preload = gson.fromJson(JsonUtil.getString(jsonObj, "info"), PreloadEntity.class);
		if (preload == null) {
			return;
		}
		mApplication.mPreload = preload;
		ToolConversionUtil.getInstace().ParseData(preload.getTool(), this);
		GiftConversionUtil.getInstace().ParseData(preload.getGift(), this);
		GiftLiveConversionUtil.getInstace().ParseData(preload.getGift_live(), this);
		ActiveCategoryConversionUtil.getInstace().ParseData(preload.getActive_category(), this);
	}

	/** Connects the socket with the saved credentials. */
	protected void initSocket() {
		SocketContext.getInstance(getApplicationContext()).init(SaveDataGlobal.getString("user_jid", ""),
				SaveDataGlobal.getString("user_token", ""), SaveDataGlobal.getString("socket", ""),
				SaveDataGlobal.getString("socket_port", ""));
	}

	/** Opens the main screen as the login does: once the preload (9000) has been loaded. */
	public void toMainActivity() {
		mToMainAfterPreload = true;
		preload();
	}

	protected void toStartUpActivity() {
		startActivity(new Intent(this, StartupActivity.class));
		finish();
	}

	/** Fetches the own user; the reply (9010, "self") updates the session before the screen sees it. */
	protected void getSelf() {
		sendDataNoBlock("user/get_self", "appsecret=YOUR_APP_SECRET", CODE_SELF);
	}

	/** The daily sign-in reward; the reply updates the session user before the screen sees it. */
	protected void getDailyGold(int iCode, String loadingText) {
		sendData("user/signin", "appsecret=YOUR_APP_SECRET", iCode, loadingText);
	}

	/** Reads the last known position into the application. */
	protected void getLocation() {
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					mApplication.mLat = location.getLatitude();
					mApplication.mLng = location.getLongitude();
					mApplication.mHasLatAndLng = true;
					return;
				}
			}
		} catch (Exception e) {
			LogGlobal.log("getLocation:" + e);
		}
	}

	/** True when the own profile has an avatar and a nickname; else asks the user to complete it. */
	public boolean checkInfo() {
		if (!TextUtils.isEmpty(self.getAvatar()) && !TextUtils.isEmpty(self.getNickname())) {
			return true;
		}
		showCustomToast("请先完善个人资料");
		startActivity(new Intent(this, UserInfoActivity.class).putExtra("uid", self.getUid()));
		return false;
	}

	protected boolean checkQuanInfo(String where) {
		return checkInfo();
	}

	protected void switchLanguage(String language) {
		Configuration config = getResources().getConfiguration();
		config.locale = "en".equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
		SaveDataGlobal.putString("language", language);
	}

	// ---------------------------------------------------------------- pictures

	public void uploadImage(int iCode) {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", SheetItemColor.Default, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(UPLOAD_PATH)));
						startActivityForResult(intent, REQUEST_CAMERA);
					}
				}).addSheetItem("从相册选择", SheetItemColor.Default, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent intent = new Intent(BaseActivity.this, SelectPhotoActivity.class);
						intent.putExtra("max_count", 1);
						startActivityForResult(intent, REQUEST_ALBUM);
					}
				}).show();
	}

	public void uploadImage() {
		uploadImage(0);
	}

	/** A camera shot or an album pick goes to the crop screen, which answers request 1000 with "path". */
	protected void dealUploadImage(int requestCode, int resultCode, Intent data) {
		String path = null;
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			path = UPLOAD_PATH;
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			ArrayList<String> images = data.getStringArrayListExtra("imagelist");
			path = images != null && !images.isEmpty() ? images.get(0) : null;
		}
		if (path != null) {
			startActivityForResult(new Intent(this, ClipActivity.class).putExtra("path", path), REQUEST_CLIP);
		}
	}

	// ---------------------------------------------------------------- toasts and dialog

	public void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showCustomToast(int resId) {
		showCustomToast(getString(resId));
	}

	public void showWarnToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** The reward of a task: type 3 a circle post, 4 a share. */
	protected void showRewordToast(int gold, int type) {
		if (gold > 0) {
			showCustomToast("任务完成，获得" + gold + "金币");
		}
	}

	protected void showLoadingDialog(String text) {
		if (isFinishing()) {
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setCancelable(true);
		}
		mLoadingDialog.setMessage(text);
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
