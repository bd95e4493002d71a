/*
 * Shows the signed-in user's visitor records in a pull-to-refresh list, ten to a page. Both pull
 * gestures and the first window focus go through getVisits, which picks the page number and posts
 * a non-blocking request. onDataRecv then clears the shared mVisits on a refresh or appends to it
 * on a load. The adapter draws from that same list.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.UserVisitListAdapter;
import com.elvivio.yueyue.entity.UserVisitInfo;
import com.elvivio.yueyue.utils.DateUtils;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 最近访客: who viewed my profile, newest first, ten a page.
 */
public class UserVisitListActivity extends BaseActivity {
	private final int F_GET_VISIT_REFRESH = 1;
	private final int F_GET_VISIT_LOAD = 2;

	private XListView mLvList;
	private UserVisitListAdapter mAdapter;
	private ArrayList<UserVisitInfo> mVisits = new ArrayList<UserVisitInfo>();
	/**
	 * The page last asked for. A refresh sets it back to 1, and each load adds one, so the
	 * sequence runs 1, 2, 3.
	 */
	private int mPageindex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_black_list_layout);
		initTitle(new String[] { "", "最近访客", "" });
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mLvList = (XListView) findViewById(R.id.lv_list);
	}

	@Override
	protected void initEvents() {
		// Loading more stays off until an answer shows a full page; onDataRecv switches it on.
		mLvList.setPullLoadEnable(false);
		mLvList.setAutoLoadEnable(true);
		mLvList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getVisits(F_GET_VISIT_REFRESH);
			}

			@Override
			public void onLoadMore() {
				getVisits(F_GET_VISIT_LOAD);
			}
		});
	}

	@Override
	protected void init() {
		// mVisits is handed over once and afterwards only changed in place, so
		// notifyDataSetChanged is enough to redraw it.
		mAdapter = new UserVisitListAdapter(mApplication, this, mVisits);
		mLvList.setAdapter(mAdapter);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// This runs on every focus gain, but it starts the automatic refresh only while nothing is
		// loaded, for example on first show or after an empty first answer.
		if (mVisits.size() <= 0) {
			mLvList.autoRefresh();
		}
	}

	private void getVisits(int iCode) {
		// A refresh asks for page 1; a load asks for the page after the last one, so 1 becomes 2.
		mPageindex = iCode == F_GET_VISIT_REFRESH ? 1 : mPageindex + 1;
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "pageindex", "" + mPageindex);
		addSome(sb, "uid", "" + self.getUid());
		sendDataNoBlock("user/get_visit", sb.toString(), iCode);
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		ArrayList<UserVisitInfo> visits = gson.fromJson(JsonUtil.getString(jsonObj, "list"),
				new TypeToken<ArrayList<UserVisitInfo>>() {}.getType());
		// A refresh clears the old rows only when its answer arrives, so the old list stays
		// visible while the request runs.
		if (iCode == F_GET_VISIT_REFRESH) {
			mVisits.clear();
			mLvList.setRefreshTime(DateUtils.getTime());
		}
		// When the answer has no usable list, visits is null: nothing is added, and loading more
		// is switched off below.
		if (visits != null) {
			mVisits.addAll(visits);
		}
		mAdapter.notifyDataSetChanged();
		mLvList.stopRefresh();
		mLvList.stopLoadMore();
		// A page of fewer than 10 is the last one.
		mLvList.setPullLoadEnable(visits != null && visits.size() >= 10);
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
