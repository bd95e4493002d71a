/*
 * Shows the user's gold balance and the recharge packages, and keeps the balance current. init
 * shows the balance already held in self, fills the list from the application-wide package list
 * (or requests that list when it is empty), and asks for the own user again. The CODE_SELF reply
 * redraws the balance text. Payment results arrive as messages on mHandler, which shows a toast
 * with the outcome and calls getSelf, so the balance is read again after each payment.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.RechargeAdapter;
import com.elvivio.yueyue.entity.PayResult;
import com.elvivio.yueyue.entity.RechargeInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的账户: the gold balance and the gold packages; a package's button opens PayDialog
 * (RechargeAdapter), whose result comes back through getHandler(). Extra live_uid (optional): the
 * live room the recharge was started from.
 */
public class RechargeActivity extends BaseActivity {
	/**
	 * Request code for the package list, so onDataRecv can tell its reply apart from
	 * BaseActivity's CODE_SELF.
	 */
	private final int F_GET_RECHARGE = 1;
	protected TextView mTvGold;
	protected ListView mLvList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_recharge);
		initTitle(new String[] { "", "我的账户", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mTvGold = (TextView) findViewById(R.id.tv_gold);
		mLvList = (ListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void init() {
		// Shows the balance from the stored self straight away; the getSelf reply later replaces
		// it.
		showBalance();
		initList();
		getSelf();
	}

	/** The packages are fetched once and kept in the application. */
	protected void initList() {
		// The list stays empty only while no reply has added packages. A reply without a list adds
		// nothing, so the next visit asks again.
		if (mApplication.mRechargeInfoList.isEmpty()) {
			sendDataNoBlock("pay/get_recharge", "appsecret=YOUR_APP_SECRET", F_GET_RECHARGE);
		} else {
			mLvList.setAdapter(new RechargeAdapter(mApplication, this, mApplication.mRechargeInfoList));
		}
	}

	protected void showBalance() {
		mTvGold.setText("我的金币: " + self.getGold());
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_RECHARGE:
			ArrayList<RechargeInfo> list = gson.fromJson(JsonUtil.getString(jsonObj, "list"),
					new TypeToken<ArrayList<RechargeInfo>>() {}.getType());
			if (list != null) {
				// Appends to the list held by the application, so later visits to this screen
				// build the adapter without a request.
				mApplication.mRechargeInfoList.addAll(list);
			}
			mLvList.setAdapter(new RechargeAdapter(mApplication, this, mApplication.mRechargeInfoList));
			break;
		case CODE_SELF:
			showBalance();
			break;
		}
	}

	/** A payment's result (what 1 or 2, obj the raw result): told, then the balance is fetched again. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == 1 || msg.what == 2) {
				String status = new PayResult((String) msg.obj).getResultStatus();
				// Status "9000" shows 支付成功 and "8000" shows 支付结果确认中. Any other status, including
				// null, shows 支付失败.
				showCustomToast("9000".equals(status) ? "支付成功" : "8000".equals(status) ? "支付结果确认中" : "支付失败");
				getSelf();
			}
		}
	};

	public Handler getHandler() {
		return mHandler;
	}

	public int getLiveUid() {
		// Returns 0 when the intent carries no live_uid extra.
		return getIntent().getIntExtra("live_uid", 0);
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
