/*
 * Shows activity search results for the "keyword" extra in a pull-to-refresh list, fetched page by
 * page from "active/get_list". getList builds the query and sends it tagged with a request code.
 * onDataRecv uses that code to route the reply to dealGetList, which replaces the list on a
 * refresh and appends to it on a load. mPageindex holds the last page received: a refresh resets
 * it to 1 when sent, while a load requests mPageindex + 1 and advances it only when the reply is
 * handled. The list footer works as the load-more button and is hidden once a load returns
 * nothing.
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
import com.elvivio.yueyue.adapter.ActiveListAdapter;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.MoMoRefreshListView;
import com.elvivio.yueyue.widget.MoMoRefreshListView.OnCancelListener;
import com.elvivio.yueyue.widget.MoMoRefreshListView.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class ActiveFindActivity extends BaseActivity {
	private MoMoRefreshListView mLvList;
	
	private ArrayList<ActiveInfo> mActives = new ArrayList<ActiveInfo>();
	
	private ActiveListAdapter mAdapter;
	
	/**
	 * These request codes travel with sendData and come back in onDataRecv, which tells refresh
	 * replies from load replies.
	 */
	private final int F_GET_REFRESH = 1,F_GET_LOAD = 2;

	private RelativeLayout mFooter;
	private String mKeyword = "";
	private int mPageindex = 1;//页码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pulltorefresh_active);
		initTitle(new String[] { "", "活动搜索结果", "" });
		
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
				getList(F_GET_REFRESH);
			}
		});
		mLvList.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel() {
				// Cancelling a pull also closes the refresh header, so the list does not stay in
				// its refreshing state.
				mTaskManager.cancelAsyncTask();
				mLvList.onRefreshComplete();
			}
		});
	}

	@Override
	protected void init() {
		mKeyword = getIntent().getStringExtra("keyword");
		
		mAdapter = new ActiveListAdapter(mApplication, this, mActives);
		mLvList.setAdapter(mAdapter);
		View view = LayoutInflater.from(this).inflate(R.layout.list_footview,
				null);
		mFooter = (RelativeLayout) view.findViewById(R.id.list_footview);
		mLvList.addFooterView(mFooter);
		// Each tap on the footer asks for the next page.
		mFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getList(F_GET_LOAD);
			}
		});
		
		// The first page is requested as soon as the screen opens.
		getList(F_GET_REFRESH);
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
	 * 获取活动列表
	 */
	private boolean getList(int iCode)
	{
		StringBuilder sb = new StringBuilder();
		// Every request starts with the app secret, and addSome appends each further key and value
		// to this builder.
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		switch(iCode)
		{
		case F_GET_REFRESH:
			// A refresh restarts at page 1; a load asks for the next page and advances the page
			// once it arrives, so pages count from 1.
			mPageindex = 1;
			break;
		case F_GET_LOAD:
			break;
		}
		// For example, after pages 1 and 2 have been handled mPageindex is 2, so a load asks for
		// page 3.
		addSome(sb,"pageindex",(iCode == F_GET_LOAD ? mPageindex + 1 : mPageindex)+"");
		addSome(sb,"keyword",mKeyword);
		// The current coordinates stored on the application object are sent with every search.
		addSome(sb,"lat",mApplication.mLat+"");
		addSome(sb,"lng",mApplication.mLng+"");

		sendData("active/get_list",sb.toString(),iCode,"正在获取活动列表...");
		return true;
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_REFRESH:
			dealGetList(jsonObj,iCode);
			break;
		case F_GET_LOAD:
			// The page index moves forward before the items are added, even when the page comes
			// back empty.
			mPageindex += 1;
			dealGetList(jsonObj,iCode);
			break;
		}
	}

	private void dealGetList(JSONObject jsonObj,int iCode)
	{
		Type type = new TypeToken<ArrayList<ActiveInfo>>(){}.getType();  				
		ArrayList<ActiveInfo> actives = gson.fromJson(JsonUtil.getString(jsonObj, "list"), type);
		// A refresh clears the old items and shows the footer again, because an earlier empty load
		// may have hidden it.
		if (iCode == F_GET_REFRESH) {
			mFooter.setVisibility(View.VISIBLE);
			mActives.clear();
		}
		
		for (ActiveInfo activeInfo : actives) {
			mActives.add(activeInfo);
		}
		mAdapter.notifyDataSetChanged();
		// The refresh header is closed after both kinds of reply.
		mLvList.onRefreshComplete();
		// An empty load page shows a toast and hides the footer, so no more loads are offered
		// until a refresh.
		if (iCode == F_GET_LOAD && actives.size() == 0) {
			showCustomToast("没有更多了");
			mFooter.setVisibility(View.GONE);
		}
	}
}
