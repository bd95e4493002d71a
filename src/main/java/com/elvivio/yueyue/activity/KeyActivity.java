/*
 * Lets the user buy keys with gold. The cost is checked against the gold and price known locally,
 * then the count is posted as user/add_keys. After that, the user is loaded again through getSelf,
 * so the counts shown come from the server. The same reload runs after returning from the recharge
 * screen.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.utils.StringUtils;
import com.elvivio.yueyue.widget.AlertDialog;

import org.json.JSONObject;

/**
 * 约玩钥匙: publishing a meetup takes a key; here keys are bought with gold at the preload's
 * keys_gold a key.
 */
public class KeyActivity extends BaseActivity implements View.OnClickListener {
	private final int F_BUY = 1;
	private TextView mTvKeys;
	private EditText mEtNumber;
	private Button mBtnBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_key);
		initTitle(new String[] { "", "购买钥匙", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mTvKeys = (TextView) findViewById(R.id.tv_keys);
		mEtNumber = (EditText) findViewById(R.id.et_number);
		mBtnBuy = (Button) findViewById(R.id.btn_buy);
	}

	@Override
	protected void initEvents() {
		mBtnBuy.setOnClickListener(this);
	}

	@Override
	protected void init() {
		showKeys();
	}

	private void showKeys() {
		// The key total is paid plus free keys, e.g. 3 keys and 2 free keys show 5.
		mTvKeys.setText("我的钥匙: " + (self.getKeys() + self.getFree_keys()) + "\n我的金币: " + self.getGold()
				+ "\n每把钥匙" + mApplication.mPreload.getSetting().getKeys_gold() + "金币");
	}

	@Override
	public void onClick(View v) {
		int number = StringUtils.toNumber(mEtNumber.getText().toString().trim());
		// Counts below 1 stop here. Above that, the cost is computed as a long so the product
		// cannot overflow int, e.g. 1000 keys at 20 gold is 20000, compared with the user's gold.
		if (number < 1) {
			showCustomToast("至少购买一把");
		} else if ((long) number * mApplication.mPreload.getSetting().getKeys_gold() > self.getGold()) {
			new AlertDialog(this).builder().setTitle("金币不足，是否去充值？").setPositiveButton("去充值", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Whatever the recharge screen returns, onActivityResult reloads the user.
					startActivityForResult(new Intent(KeyActivity.this, RechargeActivity.class), 1);
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		} else {
			// Only the count is sent, with no price or total.
			StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
			addSome(sb, "uid", self.getUid() + "");
			addSome(sb, "number", number + "");
			sendData("user/add_keys", sb.toString(), F_BUY, "正在购买...");
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		if (iCode == F_BUY) {
			showCustomToast("购买成功");
			// The new counts are not computed locally; showKeys runs when the CODE_SELF answer
			// arrives.
			getSelf();
		} else if (iCode == CODE_SELF) {
			showKeys();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request and result code, a cancelled recharge included.
		getSelf();
	}
}
