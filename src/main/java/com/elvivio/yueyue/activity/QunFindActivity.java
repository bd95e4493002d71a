/*
 * Shows group search results for the "keyword" extra in a pull-to-refresh list, paged from
 * "qun/get_list". getList works out the page to request in a local variable, so sending a request
 * never changes state. mPageindex changes only in dealGetList: a refresh reply resets it to 1, and
 * a load reply adds 1. A reply with no list is treated as an empty page, and the list footer works
 * as the load-more button.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.QunListAdapter;
import com.elvivio.yueyue.entity.QunInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.MoMoRefreshListView;
import com.elvivio.yueyue.widget.MoMoRefreshListView.OnCancelListener;
import com.elvivio.yueyue.widget.MoMoRefreshListView.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class QunFindActivity extends BaseActivity {
	
	private MoMoRefreshListView mLvList;
	
	private RelativeLayout mFooter;
	
	private QunListAdapter mAdapter;
	/**
	 * These request codes go out with sendData and come back in onDataRecv, where they choose
	 * whether the list is replaced or appended to.
	 */
	private final int F_REFRESH = 1,F_LOAD = 2;
	private ArrayList<QunInfo> mQuns = new ArrayList<QunInfo>();
	
	private String mKeyword = "";
	private int mPageindex = 1;//页码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pulltorefresh_active);
		initTitle(new String[] { "", "群搜索结果", "" });
		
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
		mLvList.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getList(F_REFRESH);
			}
		});
		mLvList.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel() {
				// Cancelling drops the pending request and closes the refresh header. mPageindex
				// is untouched because it only changes in dealGetList.
				mTaskManager.cancelAsyncTask();
				mLvList.onRefreshComplete();
			}
		});
	}

	@Override
	protected void init() {
		mKeyword = getIntent().getStringExtra("keyword");
		
		mAdapter = new QunListAdapter(mApplication,this,mQuns);
		mLvList.setAdapter(mAdapter);
		
		View view = LayoutInflater.from(this).inflate(R.layout.list_footview,
				null);
		mFooter = (RelativeLayout) view.findViewById(R.id.list_footview);
		mLvList.addFooterView(mFooter);
		mFooter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getList(F_LOAD);
			}
		});
		
		// The first page is requested as soon as the screen opens.
		getList(F_REFRESH);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取群列表
	 */
	private boolean getList(int iCode)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		// For example, with mPageindex at 3 a load sends page 4 and a refresh sends page 1.
		// mPageindex stays 3 until the reply is handled.
		int pageindex = mPageindex;
		switch(iCode)
		{
		case F_REFRESH:
			// Refresh requests page 1 and load the next page; the index follows once the results
			// arrive, so numbering starts at 1.
			pageindex = 1;
			break;
		case F_LOAD:
			pageindex = mPageindex + 1;
			break;
		}
		addSome(sb,"pageindex",pageindex+"");
		addSome(sb,"keyword",mKeyword);
		addSome(sb,"lat",mApplication.mLat+"");
		addSome(sb,"lng",mApplication.mLng+"");

		sendData("qun/get_list",sb.toString(),iCode,"正在获取群列表...");
		return true;
	}

	
	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		// Both codes go to the same handler, which uses iCode to choose between replacing and
		// appending.
		switch (iCode) {
		case F_REFRESH:
			dealGetList(jsonObj,iCode);
			break;
		case F_LOAD:
			dealGetList(jsonObj,iCode);
			break;
		}
	}

	private void dealGetList(JSONObject jsonObj,int iCode)
	{
		Type type = new TypeToken<ArrayList<QunInfo>>(){}.getType();  				
		ArrayList<QunInfo> quns = gson.fromJson(JsonUtil.getString(jsonObj, "list"), type);
		// A missing or null "list" becomes an empty page, so the loop and size check below still
		// run.
		if (quns == null) quns = new ArrayList<QunInfo>();
		// A refresh reply resets paging to the first page and shows the footer again, because an
		// earlier empty load may have hidden it.
		if (iCode == F_REFRESH) {
			mPageindex = 1;
			mFooter.setVisibility(View.VISIBLE);
			mQuns.clear();
		}
		
		for (QunInfo qunInfo : quns) {
			mQuns.add(qunInfo);
		}
		// The index advances after every load reply, even an empty one.
		if (iCode == F_LOAD) {
			mPageindex += 1;
		}
		mAdapter.notifyDataSetChanged();
		mLvList.onRefreshComplete();
		// An empty load page shows a toast and hides the footer, so no more loads are offered
		// until a refresh.
		if (iCode == F_LOAD && quns.size() == 0) {
			showCustomToast("没有更多了");
			mFooter.setVisibility(View.GONE);
		}
	}
}
