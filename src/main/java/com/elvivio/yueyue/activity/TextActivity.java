/*
 * Shows a horizontal RecyclerView of user avatars loaded page by page from user/get_list. init
 * asks for a page with F_GET_USERLIST_REFRESH, and the scroll listener asks for the next page with
 * F_GET_USERLIST_LOAD when the user scrolls right near the end. Both replies pass through
 * onDataRecv to dealGetUserList, which fills mUsers in place, advances mPageindex and clears
 * isLoadingMore so another load may start.
 */
package com.elvivio.yueyue.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.recycle.adapter.HorizontaAvatarAdapter;
import com.elvivio.yueyue.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TextActivity extends BaseActivity {
	private final int F_GET_USERLIST_REFRESH = 2;
	private final int F_GET_USERLIST_LOAD = 3;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager  mLinearManager;
	private HorizontaAvatarAdapter mAdatper;
	private int mUserPageindex = 1;
	private int mUserGender = 0;
	private int mUserAgeFrom = 0;
	private int mUserAgeTo = 0;
	private int mUserConstellation = 0;
	private int mUserDistance = 0;
	private int mPageindex = 1;
	private int mPageSize = 15;
	/**
	 * Starts true so scrolling cannot trigger a load before the first page arrives; only
	 * dealGetUserList sets it false, so it stays true until a reply comes.
	 */
	private boolean isLoadingMore = true;
	/**
	 * dealGetUserList changes this list in place and then calls notifyDataSetChanged on the
	 * adapter built with it.
	 */
	private List<UserInfo> mUsers = new ArrayList<UserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_test_new);	
		initTitle(new String[]{"","测试",""});
		initViews();
		initEvents();
		init();
	}
	
	@Override
	protected void initViews() {
		mRecyclerView  = (RecyclerView) findViewById(R.id.recycler_view);
		mLinearManager = new LinearLayoutManager(this);
		mLinearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLinearManager);
		mAdatper = new HorizontaAvatarAdapter(TextActivity.this, mUsers, mApplication);
		mRecyclerView.setAdapter(mAdatper);
		
	}

	@Override
	protected void initEvents() {
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastVisibleItem = mLinearManager.findLastVisibleItemPosition();
				int    totalItemCount = mAdatper.getItemCount();			
				// Loads when the last visible position is within four of the end and the scroll
				// moved right; with 15 items, reaching position 11 triggers it.
				if (lastVisibleItem >= totalItemCount - 4 && dx > 0) {
					if (!isLoadingMore) {
						isLoadingMore = true;
						getUserList(F_GET_USERLIST_LOAD);
					}

				}
			}
		});
	}

	@Override
	protected void init() {
		getUserList(F_GET_USERLIST_REFRESH);
		
	}
	
	private void dealGetUserList(JSONObject jsonObj, int iCode) {
		ArrayList<UserInfo> users = gson.fromJson(JsonUtil.getString(
				jsonObj, "list"), new TypeToken<ArrayList<UserInfo>>() {
		}.getType());
		// Gson returns null for a missing list, so an empty page still advances the index and
		// clears the flag.
		if (users == null) users = new ArrayList<UserInfo>();

		// A refresh replaces the shown users; a load appends to them.
		if (iCode == F_GET_USERLIST_REFRESH) {
			mUsers.clear();
		} 
		for (UserInfo user : users) {
			mUsers.add(user);
		}	
		
		mPageindex++;
		mAdatper.notifyDataSetChanged();
		isLoadingMore = false;		
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_GET_USERLIST_REFRESH:
		case F_GET_USERLIST_LOAD:
			dealGetUserList(jsonObj, iCode);
			break;

		default:
			break;
		}
	}

	private void getUserList(int iCode) {
		 
		StringBuilder builder = new StringBuilder();
		builder.append("appsecret=");
		builder.append("YOUR_APP_SECRET");
		// Rows are 1-based and inclusive: with mPageSize 15, page 1 asks rows 1 to 15 and page 2
		// asks rows 16 to 30.
		addSome(builder, "startrow", (mPageindex - 1)
				* mPageSize + 1 + "");
		addSome(builder, "endrow", mPageindex * mPageSize
				+ "");
		addSome(builder, "desc", "");
		addSome(builder, "lat", mApplication.mLat + "");
		addSome(builder, "lng", mApplication.mLng + "");
		addSome(builder, "city", self.getCity());
		addSome(builder, "province",
				self.getProvince());
		addSome(builder, "distance", mUserDistance + "");
		addSome(builder, "gender", mUserGender + "");
		addSome(builder, "age_from", mUserAgeFrom + "");
		addSome(builder, "age_to", mUserAgeTo + "");
		// orderby is sent as distance, along with the cached coordinates and the user's city and
		// province.
		addSome(builder, "orderby",
				"distance");
		addSome(builder, "constellation", mUserConstellation
				+ "");

		sendDataNoBlock("user/get_list",
				builder.toString(), iCode);
	}

}
