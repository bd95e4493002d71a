/*
 * Loads a user list ordered by tromba, pads or trims it to 45 entries and splits it into five
 * pages of nine, one SpeakersFragment per page, shown in a FlippableStackView. The reply in
 * onDataRecv drives formatUser, createViewPagerFragments and initAdapter in that order. The next
 * button steps the stack back one page and rebuilds it once the first is reached; the ok button
 * collects the current page's user ids minus those in the static mUnCheckedUser list and passes
 * them to SpeakersSendActivity.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bartoszlipinski.flippablestackview.FlippableStackView;
import com.bartoszlipinski.flippablestackview.StackPageTransformer;
import com.google.gson.reflect.TypeToken;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.fragment.SpeakersFragment;
import com.elvivio.yueyue.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpeakersActivity extends BaseActivity implements View.OnClickListener{

	private FlippableStackView mFlippableStack;
	private final int F_TROMBA_USER = 1;
	private ImageView mIvNext, mIvOk, mIvClose;
	private List<Fragment> mViewPagerFragments;
	private ColorFragmentAdapter mPageAdapter;
	private static final int NUMBER_OF_FRAGMENTS = 5;
	/**
	 * Holds the uid strings that getUids leaves out; initAdapter replaces it with an empty list
	 * each time the stack is built.
	 */
	public static ArrayList<String> mUnCheckedUser = new ArrayList<String>();
	private List<UserInfo> mUserInfoList;
	private final int PAGE_SIZE = 9;
	private int mCurrentpage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_speakers);
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void initViews() {
		mIvNext = (ImageView) findViewById(R.id.iv_next);
		mIvOk = (ImageView) findViewById(R.id.iv_ok);
		mIvClose = (ImageView) findViewById(R.id.iv_close);
		mFlippableStack = (FlippableStackView) findViewById(R.id.flippable_stack_view);
	}

	private void initAdapter() {
		mPageAdapter = new ColorFragmentAdapter(getSupportFragmentManager(),
				mViewPagerFragments);
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		mFlippableStack = (FlippableStackView) findViewById(R.id.flippable_stack_view);
		// The stack gets NUMBER_OF_FRAGMENTS - 1, that is 4, and lays out vertically in portrait
		// and horizontally otherwise.
		mFlippableStack.initStack(NUMBER_OF_FRAGMENTS - 1,
				isPortrait ? StackPageTransformer.Orientation.VERTICAL
						: StackPageTransformer.Orientation.HORIZONTAL);
		mFlippableStack.setAdapter(mPageAdapter);
		// mCurrentpage starts at whatever item the stack shows after setAdapter, and iv_next
		// counts it down from there.
		mCurrentpage = mFlippableStack.getCurrentItem();
		mUnCheckedUser = new ArrayList<String>();
	}

	@Override
	protected void initEvents() {
		mIvNext.setOnClickListener(this);
		mIvOk.setOnClickListener(this);
		mIvClose.setOnClickListener(this);
	}

	@Override
	protected void init() {
		getTrombaUsers();
	}

	private void getTrombaUsers() {
		StringBuilder sb = new StringBuilder();
		sb.append("appsecret=");
		sb.append("YOUR_APP_SECRET");
		addSome(sb, "orderby", "tromba");
		sendData("user/get_list", sb.toString(), F_TROMBA_USER, "数据加载..");
	}

	/**
	 * Pages are numbered from 1: page 1 takes entries 0 to 8, page 5 entries 36 to 44. formatUser
	 * runs first so the list holds exactly 45 entries and each subList stays in range; with a null
	 * or empty list an empty page is returned.
	 */
	private ArrayList<UserInfo> getPageUsers(int mPage) {
		ArrayList<UserInfo> newUsers = new ArrayList<UserInfo>();
		if(mUserInfoList!=null&&mUserInfoList.size()>0) {
			formatUser();
			newUsers.addAll(mUserInfoList.subList((mPage - 1) * PAGE_SIZE, mPage * PAGE_SIZE));
		}
		return newUsers;
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		switch (iCode) {
		case F_TROMBA_USER:
			mUserInfoList = gson.fromJson(JsonUtil.getString(jsonObj, "list"), new TypeToken<List<UserInfo>>(){}.getType());
			formatUser();
			createViewPagerFragments();
			initAdapter();
			break;

		default:
			break;
		}
	}

	// Repeats the user list until it fills exactly 5 pages of 9 users
	private void formatUser() {
		if(mUserInfoList!=null&&mUserInfoList.size()>0) {
			// The list doubles by appending itself: 10 users become 20, 40, 80, then the cut keeps
			// the first 45; a list of 45 or more is only cut.
			while(mUserInfoList.size()<5*9) {
				mUserInfoList.addAll(mUserInfoList);
			}
			if(mUserInfoList.size()>5*9) {
				mUserInfoList = mUserInfoList.subList(0, 5*9);
			}
		}
	}

	private String getUids() {
		StringBuilder sb = new StringBuilder();
		// getCurrentItem counts from 0 while getPageUsers counts from 1, hence the +1.
		ArrayList<UserInfo> list = getPageUsers(mFlippableStack.getCurrentItem() + 1);
		List<String> strList = new ArrayList<String>();
		for(UserInfo ui:list) {
			strList.add(ui.getUid() + "");
		}
		if(mUnCheckedUser!=null&&mUnCheckedUser.size()>0) {
			for(String s:mUnCheckedUser) {
				// Since the list is padded by repetition, one uid can sit several times on a page,
				// so remove repeats until every copy is gone.
				while (strList.remove(s)) {
				}
			}
		}
		// Each id is followed by a comma, so ids 3 and 7 give "3,7,"; an empty result means every
		// user on the page was excluded.
		for(String s:strList) {
			sb.append(s + ",");
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.iv_next:
			if(mViewPagerFragments!=null&&mViewPagerFragments.size() > 0) {
				// From item 2 this shows 1, then 0; at 0 the whole adapter is rebuilt instead,
				// which also empties mUnCheckedUser.
				if(mCurrentpage>0) {
					mFlippableStack.setCurrentItem(--mCurrentpage);
				} else {
					initAdapter();
				}
			}
			break;
		case R.id.iv_ok:
			if(TextUtils.isEmpty(getUids())) {
				Toast.makeText(this, "必须选择一个用户发送哦", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, SpeakersSendActivity.class);
				intent.putExtra("uids", getUids());
				startActivityForResult(intent, 92);
			}
			break;
		}
	}

	private class ColorFragmentAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragments;

		public ColorFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

	}

	private void createViewPagerFragments() {
		mViewPagerFragments = new ArrayList<Fragment>();
		// Builds pages 1 to 5, matching the five pages of nine that formatUser sizes the list for.
		for(int i=1;i<=NUMBER_OF_FRAGMENTS;i++) {
			mViewPagerFragments.add(SpeakersFragment.newInstance(this, getPageUsers(i)));
		}
	}
}
