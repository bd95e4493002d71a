/*
 * Reports how a meetup went: either button posts user/confirm_dealing with ids read from the
 * launching intent, and only the server's answer closes the screen and returns the chosen status.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.MessageInfo;

import org.json.JSONObject;

/**
 * 约会确认：约会卡的发送方确认已约见，或申诉。extras id/activeId (活动), dealing_id, uid_to (对方),
 * inviteId, msgId；结果 RESULT_OK 带 status (MessageInfo.ClickStatus DATEED 或 APPEALED)。
 */
public class DateConfirmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The only request code sent here, so onDataRecv does not check it.
	 */
	private static final int F_CONFIRM = 1;
	/**
	 * Set in onClick before the post and read again in onDataRecv, so the result carries the
	 * button that was pressed.
	 */
	private int mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_date_confirm);
		initTitle(new String[] { "", "约会确认", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.btn_dated).setOnClickListener(this);
		findViewById(R.id.btn_appeal).setOnClickListener(this);
	}

	@Override
	protected void init() {
	}

	@Override
	public void onClick(View v) {
		// Any other view counts as the appeal; only btn_dated and btn_appeal get this listener.
		boolean dated = v.getId() == R.id.btn_dated;
		mStatus = (dated ? MessageInfo.ClickStatus.DATEED : MessageInfo.ClickStatus.APPEALED).getId();
		Intent intent = getIntent();
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		// Missing int extras are sent as 0, e.g. no dealing_id gives id=0.
		addSome(sb, "id", intent.getIntExtra("dealing_id", 0) + "");
		addSome(sb, "uid_to", intent.getIntExtra("uid_to", 0) + "");
		addSome(sb, "active_id", intent.getIntExtra("activeId", 0) + "");
		addSome(sb, "invite_id", intent.getIntExtra("inviteId", 0) + "");
		// The server gets 1 for dated and 2 for appeal; this is separate from the ClickStatus id
		// kept in mStatus.
		addSome(sb, "status", dated ? "1" : "2");
		sendData("user/confirm_dealing", sb.toString(), F_CONFIRM, "请稍候...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// msgId goes back unchanged so the caller can tell which message the new status belongs
		// to.
		setResult(RESULT_OK, new Intent().putExtra("status", mStatus).putExtra("msgId", getIntent().getStringExtra("msgId")));
		finish();
	}
}
