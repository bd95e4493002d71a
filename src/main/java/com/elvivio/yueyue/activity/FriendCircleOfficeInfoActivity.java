/*
 * Shows one circle topic as a paged list: a refresh puts the topic object at row 0 and its posts
 * after it, and later pages are appended. Praise toggles and results from the post detail edit
 * posts in place. Every server answer arrives in onDataRecv keyed by its request code. mCircles is
 * the one list shared with the adapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.FriendCircleOfficeListAdapter;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.FriendCircleInfo;
import com.elvivio.yueyue.entity.QuanTopicInfo;
import com.elvivio.yueyue.utils.JsonUtil;
import com.elvivio.yueyue.widget.markmaopulltorefresh.XListView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A circle topic (extra "id"): its banner, then its posts, 10 a page, with praise and the post
 * detail (request 75) as in the circle feed.
 */
public class FriendCircleOfficeInfoActivity extends BaseActivity {

	/**
	 * Request codes passed to the send calls and switched on in onDataRecv.
	 */
	private final int F_LIST_REFRESH = 1, F_LIST_LOAD = 2, F_PRAISE_ADD = 3, F_PRAISE_DEL = 4;

	private XListView mLvList;
	private FriendCircleOfficeListAdapter mAdapter;
	/** The topic first, then its posts; the adapter holds this list. */
	private ArrayList<Entity> mCircles = new ArrayList<Entity>();
	private int mId;
	/**
	 * Page last requested; getList sets it before the request is sent.
	 */
	private int mPageIndex = 1;
	private String mTopicName = "";
	/** The row of the praise in flight. */
	private int mPraisePos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_friend_circle_office_info);
		initTitle(new String[] { "", "话题", "" });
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
		// Load more stays off until dealList sees a full page.
		mLvList.setPullLoadEnable(false);
		mLvList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				getList(F_LIST_REFRESH);
			}

			@Override
			public void onLoadMore() {
				getList(F_LIST_LOAD);
			}
		});
	}

	@Override
	protected void init() {
		mId = getIntent().getIntExtra("id", 0);
		mAdapter = new FriendCircleOfficeListAdapter(mApplication, BaseApplication.imageLoader, this, mCircles,
				BaseApplication.options);
		mLvList.setAdapter(mAdapter);
		// The first load uses the refresh code, so dealList clears the list and adds the topic
		// row.
		getList(F_LIST_REFRESH);
	}

	/** The topic's name, which the adapter puts before each post's text. */
	public String getTopicName() {
		return mTopicName;
	}

	private void getList(int iCode) {
		// E.g. after pages 1 and 2, a load asks for page 3, while a pull refresh goes back to 1.
		mPageIndex = iCode == F_LIST_REFRESH ? 1 : mPageIndex + 1;
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(sb, "id", mId + "");
		addSome(sb, "pageindex", mPageIndex + "");
		addSome(sb, "lat", mApplication.mLat + "");
		addSome(sb, "lng", mApplication.mLng + "");
		sendDataNoBlock("quan/get_topic", sb.toString(), iCode);
	}

	/**
	 * The view argument is not used; the add and delete entry points differ only in endpoint and
	 * request code.
	 */
	public void CirclePraiseAdd(int quan_id, int pos, View v) {
		praise("quan/add_praise", quan_id, pos, F_PRAISE_ADD);
	}

	public void CirclePraiseDel(int quan_id, int pos, View v) {
		praise("quan/del_praise", quan_id, pos, F_PRAISE_DEL);
	}

	private void praise(String method, int quan_id, int pos, int iCode) {
		// Kept so onDataRecv can find the row; it indexes mCircles, where row 0 is the topic, so
		// pos must be a post row.
		mPraisePos = pos;
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=").append("YOUR_APP_SECRET");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "quan_id", quan_id + "");
		sendData(method, sb.toString(), iCode, "处理中...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_LIST_REFRESH:
		case F_LIST_LOAD:
			dealList(jsonObj, iCode);
			break;
		case F_PRAISE_ADD:
		case F_PRAISE_DEL:
			// The count changes locally by one instead of reloading, e.g. 5 praises become 6 on
			// add or 4 on delete.
			FriendCircleInfo info = (FriendCircleInfo) mCircles.get(mPraisePos);
			info.getPraise().setIs_praise(iCode == F_PRAISE_ADD);
			info.setPraises(info.getPraises() + (iCode == F_PRAISE_ADD ? 1 : -1));
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	private void dealList(JSONObject jsonObj, int iCode) {
		ArrayList<FriendCircleInfo> circles = gson.fromJson(JsonUtil.getString(jsonObj, "list"),
				new TypeToken<ArrayList<FriendCircleInfo>>() {}.getType());
		// Only a refresh rebuilds the list and reads the topic, so the topic stays at index 0 and
		// load-more pages only append.
		if (iCode == F_LIST_REFRESH) {
			mCircles.clear();
			// Kept for getTopicName, and shown in the title as #name#.
			mTopicName = jsonObj.optJSONObject("topic").optString("name");
			mTvTitleCenter.setText("#" + mTopicName + "#");
			mCircles.add(gson.fromJson(JsonUtil.getString(jsonObj, "topic"), QuanTopicInfo.class));
		}
		mCircles.addAll(circles);
		mAdapter.notifyDataSetChanged();
		// Both are stopped because one handler serves both pulls.
		mLvList.stopRefresh();
		mLvList.stopLoadMore();
		// A page of fewer than 10 posts is the last.
		mLvList.setPullLoadEnable(circles.size() >= 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Answers to any other request, or without data, leave the list as it is.
		if (requestCode != 75 || data == null) {
			return;
		}
		// The post detail answers 7 with the id of a deleted post, else 75 with its new counts.
		if (resultCode == 7) {
			// The deleted post is matched by id, not position, and only the first match is
			// removed; the instanceof test skips the topic row.
			int id = data.getIntExtra("id", 0);
			for (int i = 0; i < mCircles.size(); i++) {
				if (mCircles.get(i) instanceof FriendCircleInfo && ((FriendCircleInfo) mCircles.get(i)).getId() == id) {
					mCircles.remove(i);
					break;
				}
			}
		} else {
			// The position is checked against the list size and row type before the cast, so
			// position 0 (the topic row) is ignored.
			int pos = data.getIntExtra("position", 0);
			if (pos < mCircles.size() && mCircles.get(pos) instanceof FriendCircleInfo) {
				FriendCircleInfo info = (FriendCircleInfo) mCircles.get(pos);
				// Comments are stored as a string and praises as an int.
				info.setComments(data.getIntExtra("comment", 0) + "");
				info.setPraises(data.getIntExtra("praise", 0));
				info.getPraise().setIs_praise(data.getBooleanExtra("praise_checked", false));
			}
		}
		mAdapter.notifyDataSetChanged();
	}
}
