/*
 * Shows a VIP purchase offer for one recharge plan, with its current fee and a struck-through
 * original price, and starts payment from it. onCreate calls initViews, initEvents and init in
 * that order, so the views exist before init reads the intent extras and looks up the plan in the
 * application's preload list. Confirming opens a PayDialog anchored to the bottom of the screen,
 * which reports back through mHandler. The handler shows the outcome and calls getSelf. Its
 * CODE_SELF reply arrives in onDataRecv, which refreshes the cached user and the stored gold
 * balance.
 */
package com.elvivio.yueyue.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.PayResult;
import com.elvivio.yueyue.entity.RechargeVip;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.PayDialog;

import org.json.JSONObject;

public class VipInviteActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvClose;
	private Button mBtSure;
	private TextView mTvCurrent;
	private TextView mTvOld;
	/**
	 * Both are read from the extras in init: mUid is passed to the dialog as the coupon uid, and
	 * mVipId selects the plan.
	 */
	private int mUid;
	private int mVipId;
	
	private RechargeVip mRechargeVip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vip_invite);
		initViews();
		initEvents();
		init();
	}
	
	/**
	 * Searches the preloaded plans in order and stops at the first id match. If no id matches,
	 * mRechargeVip keeps its previous value, which is null on the first call.
	 */
	private void getData(){
		for(RechargeVip rv : mApplication.mPreload.getRecharge_vip()){
			if(mVipId == rv.getId()){
				mRechargeVip = rv;
				break;
			}
		}
	}
	
	@Override
	protected void initViews() {
		mIvClose = (ImageView) findViewById(R.id.iv_close);
		mBtSure = (Button) findViewById(R.id.bt_sure);
		mTvCurrent = (TextView) findViewById(R.id.tv_current);
		mTvOld = (TextView) findViewById(R.id.tv_old);
	}

	@Override
	protected void initEvents() {
		mIvClose.setOnClickListener(this);
		mBtSure.setOnClickListener(this);
	}

	@Override
	protected void init() {
		mUid = getIntent().getExtras().getInt("uid");
		mVipId = getIntent().getExtras().getInt("vip_id");
		mTvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// getData must run after mVipId is read and before the texts below, because they
		// dereference the plan it finds.
		getData();
		mTvCurrent.setText(""+mRechargeVip.getFee());
		// The original price is rebuilt as discount plus fee: with fee 30 and discount 20, the
		// screen shows 30 as current and 50 struck through.
		mTvOld.setText(""+(mRechargeVip.getDiscount()+mRechargeVip.getFee()));
		mTvOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case CODE_SELF:
			// Replaces the application-wide user with the "self" object from the reply, then
			// copies its gold into saved data.
			mApplication.mUserInfo = gson.fromJson(JsonUtil.getString(jsonObj, "self"), new TypeToken<UserInfo>(){}.getType());
			SaveDataGlobal.putLong("user_gold", mApplication.mUserInfo.getGold());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_close://关闭
			finish();
			break;
		case R.id.bt_sure://确定
			// The dialog gets this activity's handler, so the payment result comes back to
			// mHandler below. Only the coupon uid is set; the message and live uids are zeroed.
			PayDialog dialog = new PayDialog(VipInviteActivity.this,2,mRechargeVip.getId(),getHandler());
			dialog.setCouponUid(mUid);
			dialog.setMsgUid(0);
			dialog.setLiveUid(0);
			Window dialogWindow = dialog.getWindow();
	        dialogWindow.setGravity(Gravity.BOTTOM);
	        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
	        WindowManager m = getWindowManager();
	        Display d = m.getDefaultDisplay();
	        LayoutParams p = dialogWindow.getAttributes();
	        // Makes the dialog as wide as the default display; the factor of 1 keeps the full
	        // width.
	        p.width = (int) (d.getWidth() *1);
	        dialogWindow.setAttributes(p);
			dialog.show();
			break;
		}
	}
	public Handler getHandler() {
		return mHandler;
	}
	
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
			case 2:
				// Cases 1 and 2 share this path and expect msg.obj to be the raw result string,
				// which PayResult parses into a status.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(VipInviteActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(VipInviteActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(VipInviteActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after success, pending and failure alike, so the user data and gold are
				// reloaded after every attempt.
				getSelf();
				break;
			default:
				break;
			}
		}
	};
}
