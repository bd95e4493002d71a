/*
 * Shows the session user's earnings, refreshes them with getSelf, and submits a cash request for
 * the whole balance.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.widget.ConvertCashDialog;

import org.json.JSONObject;

/**
 * 我的收益: the earnings in yuan (rmb); from 100 on they can be asked for as cash to an Alipay
 * account, below that ConvertCashDialog says why not.
 */
public class ConvertCashActivity extends BaseActivity implements View.OnClickListener {
	private final int F_ADD_CASH = 1;
	private TextView mTvMoney;
	private EditText mEtAccount;
	private Button mBtnConvert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_convert_cash);
		initTitle(new String[] { "", "我的收益", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mTvMoney = (TextView) findViewById(R.id.tv_money);
		mEtAccount = (EditText) findViewById(R.id.et_account);
		mBtnConvert = (Button) findViewById(R.id.btn_convert);
	}

	@Override
	protected void initEvents() {
		mBtnConvert.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// The cached value is shown first. The getSelf reply, code 9010, updates self inside
		// BaseActivity before onDataRecv redraws this label.
		mTvMoney.setText("我的收益: ￥" + self.getRmb());
		getSelf();
	}

	@Override
	public void onClick(View v) {
		String account = mEtAccount.getText().toString().trim();
		// The minimum is checked before the account, so below 100 the dialog appears even when an
		// account has been typed.
		if (self.getRmb() < 100) {
			new ConvertCashDialog(this, mApplication, self.getRmb()).show();
		} else if (TextUtils.isEmpty(account)) {
			showCustomToast("请输入支付宝账号");
		} else {
			StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
			addSome(sb, "uid", self.getUid() + "");
			// The full current balance is requested, because there is no field for a smaller
			// amount.
			addSome(sb, "money", self.getRmb() + "");
			addSome(sb, "account", account);
			sendData("user/add_cash", sb.toString(), F_ADD_CASH, "正在提交...");
		}
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		if (iCode == F_ADD_CASH) {
			showCustomToast("提现申请已提交");
			// Fetched again so the label shows the balance the server now reports.
			getSelf();
		} else if (iCode == CODE_SELF) {
			mTvMoney.setText("我的收益: ￥" + self.getRmb());
		}
	}
}
