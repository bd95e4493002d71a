/*
 * Shows the members of one group that have a given status, loads them page by page from
 * "qun/get_user" into a pull-to-refresh list, and sends agree, reject and delete requests for
 * single members through its public methods. Each request carries a request code that sendData
 * hands back to onDataRecv, which passes list replies to dealGetUser and action replies to
 * dealActionUser. mUsers is the list the adapter was built on, so both handlers change it in place
 * and then notify the adapter.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.QunManageUserAdapter;
import com.elvivio.yueyue.entity.QunUserInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.MoMoRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class QunManageUserActivity extends BaseActivity {
	private MoMoRefreshListView mLvList;
	/**
	 * Request codes given to sendData and returned in onDataRecv to tell the replies apart.
	 */
	private final int F_AGREE_USER = 1;
	private final int F_REJECT_USER = 2;
	private final int F_DEL_USER = 3;
	private final int F_GET_USER_REFRESH = 4;
	private final int F_GET_USER_LOAD = 5;
	private ArrayList<QunUserInfo> mUsers = new ArrayList<QunUserInfo>();
	private QunManageUserAdapter mAdapter;
	private RelativeLayout mFooter;
	/**
	 * Last page shown in the list; a refresh or an action reply sets it back to 1.
	 */
	private int mPageindex = 1;
	/**
	 * Overwritten in init from the "status" extra, which defaults to 0; it picks the title and is
	 * sent as status_in on every request.
	 */
	private int mStatus = 1;
	private int mQunId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pulltorefresh_active);
		initTitle();
		// initViews must run before initEvents, which attaches listeners to the list it finds.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLvList = (MoMoRefreshListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void initEvents() {
		mLvList.setOnRefreshListener(new MoMoRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getUser(F_GET_USER_REFRESH);
			}
		});
		mLvList.setOnCancelListener(new MoMoRefreshListView.OnCancelListener() {
			@Override
			public void onCancel() {
				// A cancelled request sends no reply, so the refresh header is closed here instead
				// of in dealGetUser.
				mTaskManager.cancelAsyncTask();
				mLvList.onRefreshComplete();
			}
		});
	}

	@Override
	protected void init() {
		mStatus = this.getIntent().getIntExtra("status", 0);
		mQunId = this.getIntent().getIntExtra("qun_id", 0);
		mAdapter = new QunManageUserAdapter(mApplication, this, mUsers);
		mLvList.setAdapter(mAdapter);
		mFooter = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footview, null)
				.findViewById(R.id.list_footview);
		mLvList.addFooterView(mFooter);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getUser(F_GET_USER_LOAD);
			}
		});
		// Any status other than 1 or 10 leaves the title text unchanged.
		switch (mStatus) {
		case 1:
			mTvTitleCenter.setText("申请用户");
			break;
		case 10:
			mTvTitleCenter.setText("人员管理");
			break;
		}
		// The first page is fetched as a refresh, so its reply clears the list and shows the
		// footer.
		getUser(F_GET_USER_REFRESH);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Refresh restarts at page 1 and load asks for the next page, moving the index once the reply
	 * arrives. After a refresh, two footer taps request pages 2 and then 3.
	 */
	private void getUser(int iCode) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		switch (iCode) {
		case F_GET_USER_REFRESH:
			break;
		case F_GET_USER_LOAD:
			break;
		}
		addSome(sb, "pageindex", (iCode == F_GET_USER_REFRESH ? 1 : mPageindex + 1) + "");
		addSome(sb, "qun_id", mQunId + "");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "status_in", mStatus + "");
		// iCode tells onDataRecv whether the reply replaces the rows or is appended to them.
		sendData("qun/get_user", sb.toString(), iCode, "正在获取群列表...");
	}

	/**
	 * The id argument names the member row and the qun_id argument is sent as user_qun_id, while
	 * the shown group goes as qun_id; the reply's list replaces the shown rows.
	 */
	public void agreeUser(int id, int qun_id) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "id", id + "");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "qun_id", mQunId + "");
		addSome(sb, "user_qun_id", qun_id + "");
		addSome(sb, "status_in", mStatus + "");
		sendData("qun/agree_user", sb.toString(), F_AGREE_USER, "正在审核用户...");
	}

	public void rejectUser(int id, int qun_id) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "id", id + "");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "qun_id", mQunId + "");
		addSome(sb, "user_qun_id", qun_id + "");
		addSome(sb, "status_in", mStatus + "");
		sendData("qun/reject_user", sb.toString(), F_REJECT_USER, "正在拒绝用户...");
	}

	public void delUser(int id, int qun_id) {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "id", id + "");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "qun_id", mQunId + "");
		addSome(sb, "user_qun_id", qun_id + "");
		addSome(sb, "status_in", mStatus + "");
		sendData("qun/del_user", sb.toString(), F_DEL_USER, "正在踢出用户...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// Agree, reject and delete replies are all handled the same way, by dealActionUser.
		switch (iCode) {
		case F_GET_USER_REFRESH:
		case F_GET_USER_LOAD:
			dealGetUser(jsonObj, iCode);
			break;
		case F_AGREE_USER:
			dealActionUser(jsonObj);
			break;
		case F_DEL_USER:
		case F_REJECT_USER:
			dealActionUser(jsonObj);
			break;
		}
	}

	private void dealGetUser(JSONObject jsonObj, int iCode) {
		ArrayList<QunUserInfo> users = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<QunUserInfo>>() {}.getType());
		// A null parse result counts as an empty page.
		if (users == null) users = new ArrayList<QunUserInfo>();
		if (iCode == F_GET_USER_REFRESH) {
			// A refresh discards the old rows and brings back a footer that an earlier empty load
			// hid.
			mPageindex = 1;
			mFooter.setVisibility(View.VISIBLE);
			mUsers.clear();
		}
		if (iCode == F_GET_USER_LOAD) {
			// For a load, mPageindex moves to the page just requested, so the next load asks for
			// the one after it.
			mPageindex++;
		}
		for (QunUserInfo user : users) {
			mUsers.add(user);
		}
		mAdapter.notifyDataSetChanged();
		mLvList.onRefreshComplete();
		// An empty load page hides the footer, so no further pages can be asked for until a
		// refresh shows it again.
		if (iCode == F_GET_USER_LOAD && users.size() == 0) {
			showCustomToast("没有更多了");
			mFooter.setVisibility(View.GONE);
		}
	}

	/**
	 * The reply carries the first page, which replaces the shown rows instead of being appended;
	 * a load goes on from page 2.
	 */
	private void dealActionUser(JSONObject jsonObj) {
		ArrayList<QunUserInfo> users = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<ArrayList<QunUserInfo>>() {}.getType());
		if (users == null) users = new ArrayList<QunUserInfo>();
		mPageindex = 1;
		mFooter.setVisibility(View.VISIBLE);
		mUsers.clear();
		for (QunUserInfo user : users) {
			mUsers.add(user);
		}
		mAdapter.notifyDataSetChanged();
		mLvList.onRefreshComplete();
	}
}
