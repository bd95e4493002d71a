/*
 * Lets the user pick a tool to send to the recipient whose uid, jid, nickname, avatar and icon
 * arrive in the starting Intent. The grid lists the tools from mApplication.mPreload; tapping one
 * opens a ToolDialog, and confirming a count there builds a TOOL-type MessageInfo that goes back
 * to the caller with result code 71 before the activity finishes. The gold label is first read
 * from SaveDataGlobal and refreshed when the CODE_SELF reply, requested by getSelf in init,
 * replaces the cached user. A result for request 511 can supply a new recipient and activity
 * message, then opens the dialog for the tool at index 2.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ToolAdapter;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.entity.MessageListInfo;
import com.elvivio.yueyue.entity.ToolInfo;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.global.UmengKeys;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.ToolDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class ToolActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView tv_gold;
	private Button btn_recharge;
	private GridView gv_tools;
	private ToolAdapter mToolAdapter;
	private static final String mPath = null;
	private ToolDialog mToolDialog;
	private ToolInfo mToolInfo;
	private int mInviteId;
	/**
	 * Recipient fields, set in init from the Intent and overwritten by a 511 result; sendDateTool
	 * copies them into both the MessageInfo and the result Intent.
	 */
	public int mUid = 0;
	public String mJid = "";
	public String mNickname = "";
	public String mAvatar = "";
	public String mIcon = "";
	/**
	 * Non-null only after a 511 result; sendDateTool then attaches its activity id, name and
	 * dateline.
	 */
	public MessageInfo mMessageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_tool);
		initViews();
		initEvents();
		init();
	}

	// 道具列表
	private ArrayList<ToolInfo> mToolInfoList = new ArrayList<ToolInfo>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogGlobal.log("requestCode:" + requestCode + "resultCode:" + resultCode);
		switch (requestCode) {
		case 511:
			// data is null when the launched screen finished without a result Intent; the
			// recipient then stays unchanged.
			if (null != data) {
				mUid = data.getIntExtra("uid", 0);
				mJid = data.getStringExtra("jid");
				mNickname = data.getStringExtra("nickname");
				mAvatar = data.getStringExtra("avatar");
				mIcon = data.getStringExtra("icon");
				mMessageInfo = (MessageInfo) data.getSerializableExtra("messageInfo");
				if (mMessageInfo != null) {
					// Only a returned messageInfo opens the dialog, and always for the tool at
					// index 2.
					mToolInfo = mToolInfoList.get(2);
					showToolDialog();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initViews() {
		tv_gold = (TextView) findViewById(R.id.tv_gold);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		gv_tools = (GridView) findViewById(R.id.gv_tools);
	}

	@Override
	protected void initEvents() {
		btn_recharge.setOnClickListener(this);
		gv_tools.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		mUid = getIntent().getIntExtra("uid", 0);
		mJid = getIntent().getStringExtra("jid");
		mNickname = getIntent().getStringExtra("nickname");
		mAvatar = getIntent().getStringExtra("avatar");
		mIcon = getIntent().getStringExtra("icon");
		initTitle(new String[] { "", "送道具", "" });
		initGold();
		// getToolList must run before the adapter is built, because it swaps mToolInfoList for
		// another list object and the adapter is given whatever the field holds at construction.
		getToolList();
		mToolAdapter = new ToolAdapter(ToolActivity.this, mToolInfoList);
		gv_tools.setAdapter(mToolAdapter);
		getSelf();
	}

	// 获取道具列表
	private void getToolList() {
		mToolInfoList = mApplication.mPreload.getTool();
	}

	// 显示金币
	private void initGold() {
		// Shows the locally stored balance, or 0 if none has been saved.
		tv_gold.setText(String.valueOf(SaveDataGlobal.getLong(
				"user_gold", 0L)));
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case CODE_SELF:
			UserInfo user = gson.fromJson(JsonUtil.getString(jsonObj, "self"),
					UserInfo.class);
			// The new gold is stored before initGold so the label reads the fresh value.
			SaveDataGlobal.putLong("user_gold", user.getGold());
			mApplication.mUserInfo = user;
			self = user;
			initGold();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_recharge:
			// 统计友盟
			MobclickAgent.onEvent(ToolActivity.this, "tool_recharge");
			intent = new Intent(ToolActivity.this, RechargeActivity.class);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	// 显示使用对话框
	private void showToolDialog() {
		mToolDialog = new ToolDialog(ToolActivity.this, mToolInfo);
		mToolDialog.setOnClickListener(new ToolDialog.OnClickListener() {

			@Override
			public void onClick(int number) {
				sendDateTool(number);
			}
		});
		Window dialogWindow = mToolDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The dialog takes 80% of the screen width; on a 1080 px display that is 864 px.
		p.width = (int) (d.getWidth() * 0.8);
		dialogWindow.setAttributes(p);
		mToolDialog.show();
	}

	// 对话关闭传值
	private void sendDateTool(int number) {
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setTo_jid(mJid);
		messageInfo.setTo_uid(mUid);
		messageInfo.setTo_name(mNickname);
		messageInfo.setTo_avatar(mAvatar);
		messageInfo.setTo_icon(mIcon);
		messageInfo.setBodyType(MessageListInfo.BODY_TYPE.TOOL);
		messageInfo.setToolNumber(number);
		messageInfo.setToolId(mToolInfo.getId());
		// The accept flag travels as the string "1" or "0".
		messageInfo.setToolAccept(mToolInfo.isIs_accept() ? "1" : "0");
		messageInfo.setToolMode(mToolInfo.getMode());
		messageInfo.setToolName(mToolInfo.getName());
		messageInfo.setToolImage(mToolInfo.getImage());
		messageInfo.setToolCredit(mToolInfo.getTo_credits());
		if (mMessageInfo != null) {
			messageInfo.setToolActivityId(mMessageInfo.getActiveId());
			messageInfo.setToolActivityName(mMessageInfo.getActiveName());
			messageInfo.setToolActivityDateline(mMessageInfo
					.getActiveDateline());
		}
		Intent intent = new Intent();
		intent.putExtra("uid", mUid);
		intent.putExtra("jid", mJid);
		intent.putExtra("nickname", mNickname);
		intent.putExtra("avatar", mAvatar);
		intent.putExtra("icon", mIcon);
		intent.putExtra("messageInfo", messageInfo);
		// The caller recognises a tool message by result code 71 and tag 71, then reads
		// messageInfo for the tool and, when set, the activity fields.
		intent.putExtra("tag", 71);
		setResult(71, intent);
		// The dialog is dismissed before finish so it does not outlive the activity window.
		mToolDialog.dismiss();
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The analytics key array may be shorter than the tool list; tools past its end still open
		// the dialog but log no event.
		if (position < UmengKeys.TOOL_LIST.length) {
			// 统计友盟
			MobclickAgent.onEvent(this, UmengKeys.TOOL_LIST[position]);
		}
		mToolInfo = mToolInfoList.get(position);
		showToolDialog();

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
