/*
 * Shows four reward tasks (daily sign-in, friend circle, profile and sharing) as clickable rows,
 * each with a CheckBox for claimed state and a TextView for the gold amount. Rows are drawn from
 * the task flags on mApplication.mUserInfo and the amounts on mApplication.mPreload. onClick
 * either asks the server for the daily gold or opens another screen for a result. onActivityResult
 * and onDataRecv redraw single rows when those screens return or a reply arrives, and a successful
 * WeChat share calls shareTask, whose reply replaces mApplication.mUserInfo before the share row
 * is redrawn.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class TaskActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The rows are the click targets; the init methods switch their clickable flag off once a
	 * reward is claimed, so a later tap is not delivered.
	 */
	private LinearLayout    mLlDaily;
	private LinearLayout    mLlQuan;
	private LinearLayout    mLlPerson;
	private LinearLayout    mLlShare;
	
	/**
	 * Used as status markers: checked with 已领取 (claimed) or unchecked with 领取奖励 (claim reward).
	 */
	private CheckBox        mCbDaily;
	private CheckBox        mCbQuan;
	private CheckBox        mCbPerson;
	private CheckBox        mCbShare;
	
	private TextView        mTvDailyDes;
	private TextView        mTvQuanDes;
	private TextView        mTvPersonDes;
	private TextView        mTvShareDes;
	/**
	 * Request code for the share report. onDataRecv matches replies on it, so it must differ from
	 * CODE_DAILY_GOLD, which is also handled there.
	 */
	private final int F_SHARE_TASK = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_task);
		initTitle(new String[]{"","任务",""});
		initViews();
		initEvents();
		// init dereferences mApplication.mUserInfo and mPreload, so both must be loaded before
		// this screen opens.
		init();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	LogGlobal.log("requestCode:" + requestCode + "resultCode:" + resultCode);  	
    	// Request codes match those given to startActivityForResult in onClick: 26 after the
    	// profile screen and 57 after the share screen; 74 redraws the friend-circle row only when
    	// resultCode is 1.
    	switch (requestCode) {
			case 26:
				initPersonDes();
				break;
			case 57:
				// The share outcome is read from the shared mApplication.mWXErrCode rather than
				// the returned Intent; an empty value shows nothing.
				if (!TextUtils.isEmpty(mApplication.mWXErrCode)) {
					switch (mApplication.mWXErrCode) {
					case "success":
						LogGlobal.log("succes");
						// 分享成功
						shareTask();
						break;

					// Any non-empty code other than "success" is reported as a failed share.
					default:
					    showCustomToast("分享失败");
						break;
					}
				}
				break;
			case 74:
				// 更新朋友圈
		    	if (1 == resultCode) {
					initQuanDes();
				}
				break;
			
    	}
    }
    
    // 分享
    public void shareTask() {
		// Reports the share to user/share without blocking; the reply returns through onDataRecv
		// under F_SHARE_TASK.
		StringBuilder builder = new StringBuilder();
		builder.append("appsecret=");
		builder.append("YOUR_APP_SECRET");
	  
		sendDataNoBlock("user/share", builder.toString(), F_SHARE_TASK);
	}

	@Override
	protected void initViews() {
		mLlDaily = (LinearLayout) findViewById(R.id.linear_daily);
		mLlQuan = (LinearLayout) findViewById(R.id.linear_quan);
		mLlPerson = (LinearLayout) findViewById(R.id.linear_person);
		mLlShare = (LinearLayout) findViewById(R.id.linear_share);
		
		mCbDaily = (CheckBox) findViewById(R.id.cb_dailyReward);
		mCbQuan = (CheckBox) findViewById(R.id.cb_quanReward);
		mCbPerson = (CheckBox) findViewById(R.id.cb_personReward);
		mCbShare = (CheckBox) findViewById(R.id.cb_shareReward);
		
		mTvDailyDes = (TextView) findViewById(R.id.tv_dailyDes);
		mTvQuanDes = (TextView) findViewById(R.id.tv_quanDes);
		mTvPersonDes = (TextView) findViewById(R.id.tv_personDes);
		mTvShareDes = (TextView) findViewById(R.id.tv_shareDes);
	}

	@Override
	protected void initEvents() {
		mLlDaily.setOnClickListener(this);
		mLlQuan.setOnClickListener(this);
		mLlPerson.setOnClickListener(this);
		mLlShare.setOnClickListener(this);
	}

	@Override
	protected void init() {
		initDailyDes();
		initPersonDes();
		initQuanDes();
		initShareDes();
	}
	

	/**
	 * When isSignin() is true the row offers the claim with today's amount; when false it shows
	 * claimed and uses the same getGold() value as tomorrow's amount.
	 */
	private void initDailyDes() {
		if (mApplication.mUserInfo.getTask().isSignin()) {
			mCbDaily.setText("领取奖励");
			mCbDaily.setChecked(false);
			mTvDailyDes.setText("今日奖励"+ mApplication.mUserInfo.getTask().getGold()+"金币");
			mLlDaily.setClickable(true);
		} else {
			mCbDaily.setText("已领取");
			mCbDaily.setChecked(true);
			mTvDailyDes.setText("明日奖励" + mApplication.mUserInfo.getTask().getGold()+"金币");
			mLlDaily.setClickable(false);
		}
	}
	
	/**
	 * The amount comes from the preload config and the claimed state from the user. The unclaimed
	 * branch leaves clickability as set by setOnClickListener in initEvents.
	 */
	private void initPersonDes() {
		mTvPersonDes.setText("奖励" + mApplication.mPreload.getTask().getInfo()+"金币");
		if (!mApplication.mUserInfo.getTask().isInfo()) {
			mCbPerson.setText("领取奖励");
			mCbPerson.setChecked(false);
				
		} else {
			mCbPerson.setText("已领取");
			mCbPerson.setChecked(true);
			mLlPerson.setClickable(false);
		}
	}
	
	
	/**
	 * Here a false isQuan() marks the row claimed and disables it, while true offers the claim and
	 * re-enables it.
	 */
	private void initQuanDes() {
		mTvQuanDes.setText("奖励" + mApplication.mPreload.getTask().getQuan()+"金币");
		if (!mApplication.mUserInfo.getTask().isQuan()) {
			mCbQuan.setText("已领取");
			mCbQuan.setChecked(true);
			mLlQuan.setClickable(false);
		} else {
			mCbQuan.setText("领取奖励");
			mCbQuan.setChecked(false);
			mLlQuan.setClickable(true);
		}

	}
	
	/**
	 * Unlike the profile row, the unclaimed branch re-enables the row explicitly, so a redraw
	 * after a reply can turn it back on.
	 */
	private void initShareDes() {
		mTvShareDes.setText("奖励" + mApplication.mPreload.getTask().getShare()+"金币");
		if (!mApplication.mUserInfo.getTask().isShare()) {
			mCbShare.setText("领取奖励");
			mCbShare.setChecked(false);
			mLlShare.setClickable(true);
		} else {
			mCbShare.setText("已领取");
			mCbShare.setChecked(true);
			mLlShare.setClickable(false);
		}

	}
	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case CODE_DAILY_GOLD: // 签到领取金币
			// CODE_DAILY_GOLD matches the code given to getDailyGold in onClick. The row is redrawn from the
			// cached mUserInfo.
			initDailyDes();
			break;
			
		case F_SHARE_TASK:// 分享
			// The reply's self object replaces the whole cached user, so initShareDes then reads
			// the server's share flag. The toast gets getReward().getGold() cast to int, with 4 as
			// its second argument.
			mApplication.mUserInfo = gson.fromJson(JsonUtil.getString(jsonObj, "self"), UserInfo.class);
			showRewordToast((int)mApplication.mUserInfo.getReward().getGold(),4);
			initShareDes();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.linear_daily:
			MobclickAgent.onEvent(TaskActivity.this, "task_sign");
			getDailyGold(CODE_DAILY_GOLD, "金币领取中..");
			break;
		case R.id.linear_quan:
			MobclickAgent.onEvent(TaskActivity.this, "task_quan");
			intent  = new Intent(TaskActivity.this,FriendCircleActivity.class);
			startActivityForResult(intent,72);
			// finish() follows at once, closing the task screen as the friend-circle screen opens.
			finish();
			break;
		case R.id.linear_person:
			MobclickAgent.onEvent(TaskActivity.this, "task_user_info");
			intent = new Intent(TaskActivity.this,UserInfoActivity.class);
			intent.putExtra("uid", self.getUid());
			startActivityForResult(intent, 26);
			break;
		case R.id.linear_share:
			// The share screen opens only if WeixinHelper reports WeChat installed; otherwise a
			// toast says it is missing.
			if (WeixinHelper.isSetup(TaskActivity.this)) {
				intent  = new Intent(TaskActivity.this,WXEntryActivity.class);
				intent.putExtra("issharetovip", true);
				startActivityForResult(intent,57);
			}else {
				showCustomToast("您还未安装微信");
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking needs onResume and onPause paired on every visible activity.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
