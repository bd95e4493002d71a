/*
 * Settings screen whose rows each open a sub-screen, a choice sheet or a confirm dialog through
 * the single onClick switch. Clearing the cache or the messages runs on a worker thread and
 * reports back through mHandler, whose message code picks the toast and whether the main screen is
 * told to refresh everything. The version row sends a request whose reply returns through
 * onDataRecv tagged F_CHECK_VERSION and is handled by dealCheckVersionSetting, which may start
 * DownloadService. Logging out wipes the stored credentials and the cache, then opens the welcome
 * screen.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.common.VerHelper;
import com.elvivio.yueyue.entity.NewNotice;
import com.elvivio.yueyue.entity.VersionInfo;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.service.DownloadService;
import com.elvivio.yueyue.utils.ChannelUtil;
import com.elvivio.yueyue.utils.FileUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.ActionSheetDialog;
import com.elvivio.yueyue.widget.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTvLogout;
	private LinearLayout mLinearVersion, mLinearClearCache, mLinearUserPassword, mLinearOpinoin, mLinearMessageRemind,
	mLinearLanguage, mLinearParents, mLinearBlack;
	private TextView mTvVersion;

	private final int F_SET_NOTIFY = 1;
	private final int F_CHECK_VERSION = 2;


	/**
	 * Built on the activity's thread with no explicit Looper, so the worker threads below post
	 * here and the dialog dismissal and toasts run on the UI thread. A what of 0 means the cache
	 * was cleared; any other value is treated as messages cleared and also triggers
	 * mainActivityRefresh.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			dismissLoadingDialog();
			if(msg.what==0) {
				showCustomToast("缓存清除成功");
			}
			else {
				showCustomToast("消息清除成功");
				mainActivityRefresh();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, or the framework
		// rejects it; initTitle then fills that title from the string array.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_setting);
		initTitle(getResources().getStringArray(R.array.setting_activity_title));
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mTvLogout = (TextView) findViewById(R.id.tv_logout);
		mTvVersion = (TextView) findViewById(R.id.tv_version);
		mLinearVersion = (LinearLayout) findViewById(R.id.linear_version);
		mLinearClearCache = (LinearLayout) findViewById(R.id.linear_clear_cache);
		mLinearUserPassword = (LinearLayout) findViewById(R.id.linear_user_password);
		mLinearOpinoin = (LinearLayout) findViewById(R.id.linear_user_opinion);
		mLinearMessageRemind = (LinearLayout) findViewById(R.id.linear_message_remind);
		mLinearLanguage = (LinearLayout) findViewById(R.id.linear_language);
		mLinearParents = (LinearLayout) findViewById(R.id.linear_parentsid);
		mLinearBlack = (LinearLayout) findViewById(R.id.linear_black);
	}

	@Override
	protected void initEvents() {
		mTvLogout.setOnClickListener(this);
		mLinearClearCache.setOnClickListener(this);
		mLinearVersion.setOnClickListener(this);
		mLinearUserPassword.setOnClickListener(this);
		mLinearOpinoin.setOnClickListener(this);
		mLinearMessageRemind.setOnClickListener(this);
		mLinearParents.setOnClickListener(this);
		mLinearBlack.setOnClickListener(this);
		mLinearLanguage.setOnClickListener(this);

	}

	@Override
	protected void init() {
		mTvVersion.setText("版本" + VerHelper.getVerName(this));
	}

	@Override
	public void onClick(View v) {
		// Each id here was registered in initEvents with this activity as listener; the parents
		// and blacklist screens start without a request code, the others with one.
		switch (v.getId()) {
		case R.id.linear_clear_cache:
			// Non-cancelable two-item sheet in which each item asks for confirmation before
			// anything is deleted.
			new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
			.addSheetItem("清除缓存", ActionSheetDialog.SheetItemColor.Default,
					new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					new AlertDialog(SettingActivity.this)
					.builder()
					.setTitle("清空缓存后，聊天记录依然保存，确定要清空吗？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLoadingDialog("缓存清除中..");
							// Deleting files, the image loader cache and mCache can be slow, so
							// they run off the UI thread; sendEmptyMessage(0) comes last so the
							// loading dialog closes only after all three finish.
							new Thread() {
								@Override
								public void run() {
									AppPath.delete();
									BaseApplication.clearImageLoader();
									mCache.clear();
									mHandler.sendEmptyMessage(0);
								};
							}.start();
						}
					})
					.setNegativeButton("取消",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			})
			.addSheetItem("清除消息", ActionSheetDialog.SheetItemColor.Default,
					new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					new AlertDialog(SettingActivity.this)
					.builder()
					.setTitle("清空聊天记录后将无法恢复，确认删除所有消息吗？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showLoadingDialog("消息清除中..");
							// Removes every stored message and notice off the UI thread; message 1
							// then closes the loading dialog and tells the main screen to reload.
							new Thread() {
								@Override
								public void run() {
									AppSqlite.deleteAllMessageAndNotice();
									mHandler.sendEmptyMessage(1);
								};
							}.start();
						}
					})
					.setNegativeButton("取消",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			}).show();
			break;
		case R.id.linear_user_password:
			Intent intent = new Intent(this, UserPasswordActivity.class);
			startActivityForResult(intent, 49);
			break;
		case R.id.linear_language:
			new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
			.addSheetItem("中文", ActionSheetDialog.SheetItemColor.Default,
					new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// After switching, this screen closes and MainActivity is started again, so
					// the user lands on a newly created main screen.
					switchLanguage("zh");
					finish();
					Intent it = new Intent(SettingActivity.this, MainActivity.class);
					startActivity(it);
				}
			})
			.addSheetItem("English", ActionSheetDialog.SheetItemColor.Default,
					new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					switchLanguage("en");
					finish();
					Intent it = new Intent(SettingActivity.this, MainActivity.class);
					startActivity(it);
				}
			}).show();
			break;
		case R.id.linear_message_remind:
			Intent intent2 = new Intent(this, SetSoundActivity.class);
			startActivityForResult(intent2, 51);
			break;
		case R.id.linear_version:
			checkVersionSetting();
			break;
		case R.id.linear_user_opinion:
			Intent intent4 = new Intent(this, UserOpinionActivity.class);
			startActivityForResult(intent4, 65);
			break;
		case R.id.linear_parentsid:
			Intent intent5 = new Intent(this, ParentIdActivity.class);
			startActivity(intent5);
			break;
		case R.id.linear_black:
			Intent intent6 = new Intent(this, UserBlackListActivity.class);
			startActivity(intent6);
			break;
		case R.id.tv_logout:
			// Stored credentials are blanked before the long connection, if any, is closed and the
			// cache deleted, and only then does the welcome screen open.
			SaveDataGlobal.putString("user_jid", "");
			SaveDataGlobal.putString("user_token", "");
			// Either the helper or its long connection may be null, so both are checked before
			// closing.
			if(mApplication.connectionHelper!=null&&mApplication.connectionHelper.longConnection!=null) {
				mApplication.connectionHelper.longConnection.close();
			}
			FileUtils.deleteCache();
			Intent intent3 = new Intent(this, WelcomeActivity.class);
			startActivityForResult(intent3, 19);
			MobclickAgent.onEvent(this, "退出登录");
			break;
		}
	}

	/**
	 * Builds a NewNotice flagged refreshAll, serialises it with gson and hands the JSON straight
	 * to the live MainActivity instance; when no instance exists nothing is delivered.
	 */
	private void mainActivityRefresh() {
		NewNotice newNotice = new NewNotice();
		newNotice.setRefreshAll(true);
		Intent intent = new Intent("com.elvivio.yueyue.activity.MainActivity");
		intent.putExtra("new_notice", gson.toJson(newNotice));
		if(MainActivity.getInstance()!=null) {
			MainActivity.getInstance().onDataRecv(gson.toJson(newNotice));
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// Only F_CHECK_VERSION replies are handled; any other code is ignored.
		switch (iCode) {
		case F_CHECK_VERSION:
			dealCheckVersionSetting(jsonObj);
			break;
		}
	}

	private void dealCheckVersionSetting(JSONObject jsonObj) {
		// A ret of 1001 means already up to date and only shows a notice; any other ret goes on to
		// compare versions.
		int ret = JsonUtil.getInt(jsonObj, "ret");
		final VersionInfo version = gson.fromJson(JsonUtil.getString(jsonObj, "version"), VersionInfo.class);
		if(ret == 1001) {
			new AlertDialog(this).builder().setTitle("提示").setMsg("已是最新版本")
			.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}else {
			// Without a helper or long connection the reply is dropped and no dialog appears.
			if(mApplication.connectionHelper==null||mApplication.connectionHelper.longConnection==null)return;
			// Compares the local version code, turned into a string, with the server's ver as
			// text: local 12 against "13" differs, so the update dialog opens; any difference at
			// all, not only a higher server value, opens it.
			if(!TextUtils.equals("" + VerHelper.getVer(this), version.getVer())) {
				// HTML line breaks in the server's release text become blank lines in the dialog.
				new AlertDialog(this).builder().setTitle("检测到更新").setMsg(version.getText().replace("<br />", "\n\n"))
				.setPositiveButton("点击更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCustomToast("已于后台更新");
						Intent intent = new Intent(SettingActivity.this, DownloadService.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("url", version.getLink());
						// The download target is the app's download folder followed by the file
						// name taken from the link.
						intent.putExtra("target", AppPath.getDownloadPath() + FileUtils.getFileName(version.getLink()));
						startService(intent);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			} else {
				new AlertDialog(this).builder().setTitle("提示").setMsg("已是最新版本")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}

		}
	}

	private void checkVersionSetting() {
		// Request body starts with the app secret, then adds the current version code, the
		// platform and the channel; the reply arrives in onDataRecv with code F_CHECK_VERSION.
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "ver", "" + VerHelper.getVer(this));
		addSome(sb, "system", "android");
		addSome(sb, "channel_id", "" + ChannelUtil.getChannel(this, "1"));
		sendDataNoBlock("version", sb.toString(), F_CHECK_VERSION);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onPause so MobclickAgent sees when this screen is in the
		// foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
