/*
 * Shows the groups owned by the current user, filtered by the user id passed in the intent, so
 * that user can be invited into one of them. onCreate builds the views and then init, which reads
 * that id, binds the adapter to the shared mQuns list and requests the group list. addInvite sends
 * the invitation. onDataRecv routes each response by its request code. Both handlers refill mQuns
 * in place from the response's "list" array and refresh the adapter.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.QunInviteFromListAdapter;
import com.elvivio.yueyue.entity.QunInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.MoMoRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 邀请加入我的群列表
 */
public class QunInviteFromListActivity extends BaseActivity {
	//加入我的群

	// 控件
	private MoMoRefreshListView mLvList;
	private RelativeLayout mFooter;

	// 适配器
	private QunInviteFromListAdapter mAdapter;

	// 数据
	private int mUid;

	// 数据接收
	private final int F_GET_QUN_LIST = 1;
	/**
	 * Request codes passed to sendData; the matching response reaches onDataRecv under the same
	 * code.
	 */
	private final int F_ADD_INVITE = 2;

	// 公用数据
	private ArrayList<QunInfo> mQuns = new ArrayList<QunInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, so this call must stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 

		setContentView(R.layout.activity_pulltorefresh_active);

		initTitle(new String[]{"", "邀请加入我的群", ""});

		initViews();
		initEvents();
		// init uses mLvList, so it has to run after initViews.
		init();
	}

	protected void initViews() {
		mLvList = (MoMoRefreshListView) findViewById(R.id.lv_list);
	}

	protected void initEvents() {
	}

	protected void init() {
		// Defaults to 0 when the intent has no "uid" extra, and that 0 is then sent as both
		// uid_filter and uid.
		mUid = getIntent().getIntExtra("uid", 0);
		// The adapter holds mQuns itself, so the handlers clear and refill this same list rather
		// than replacing it.
		mAdapter = new QunInviteFromListAdapter(mApplication, QunInviteFromListActivity.this, mQuns);
		mLvList.setAdapter(mAdapter);
		getQunList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Public, and the adapter is given this activity; it invites the user from the intent into
	 * qun_id, with the current user as the inviter.
	 */
	public void addInvite(int qun_id){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "qun_id", qun_id + "");
		addSome(sb, "uid", mUid + "");
		addSome(sb, "invite_uid", self.getUid() + "");
		sendData("qun/add_invite", sb.toString(), F_ADD_INVITE);
	}
	//加入我的群
	private void getQunList(){
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "uid_from", self.getUid() + "");
		// The target user's id goes in as uid_filter, next to the current user as uid_from.
		addSome(sb, "uid_filter", mUid + "");
		sendData("qun/get_list", sb.toString(), F_GET_QUN_LIST);
	}
	private void dealGetQunList(JSONObject jsonObj){
		mQuns.clear();
		// A missing or unparsable "list" yields null, which is turned into an empty list so the
		// screen simply shows no rows.
		ArrayList<QunInfo> quns = gson.fromJson(JsonUtil.getString(jsonObj, "list"), 
				new TypeToken<ArrayList<QunInfo>>(){}.getType());
		if (quns == null) quns = new ArrayList<QunInfo>();
		mQuns.addAll(quns);

		mAdapter.notifyDataSetChanged();
	}
	private void dealInviteActive(JSONObject jsonObj){
		// The toast is shown for any F_ADD_INVITE response, and the list in that response then
		// replaces the rows on screen.
		showCustomToast("邀请成功,请耐心等待对方加入");
		mQuns.clear();
		ArrayList<QunInfo> quns = gson.fromJson(JsonUtil.getString(jsonObj, "list"), 
				new TypeToken<ArrayList<QunInfo>>(){}.getType());
		if (quns == null) quns = new ArrayList<QunInfo>();
		mQuns.addAll(quns);

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_QUN_LIST:
			dealGetQunList(jsonObj);
			break;
		case F_ADD_INVITE:
			dealInviteActive(jsonObj);
			break;
		default:
			break;
		}
	}

}
