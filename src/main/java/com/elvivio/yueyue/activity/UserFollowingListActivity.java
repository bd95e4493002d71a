package com.elvivio.yueyue.activity;

/** My friends: the follow list of those I follow who follow me back. */
public class UserFollowingListActivity extends UserFollowListActivity {

	@Override
	protected void init() {
		super.init();
		mTvTitleCenter.setText("我的好友");
	}

	@Override
	protected String getMethod() {
		return "user/get_friend";
	}
}
