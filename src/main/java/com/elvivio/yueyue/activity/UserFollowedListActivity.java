package com.elvivio.yueyue.activity;

import org.json.JSONObject;

/**
 * My fans: the follow list in the other direction. A fan FollowListAdapter shows locked (not
 * followed back) is unlocked by following back.
 */
public class UserFollowedListActivity extends UserFollowListActivity {
	private final int F_UNLOCK = 3;
	/** The row whose key was tapped (set by FollowListAdapter). */
	public int mPosition;

	@Override
	protected void init() {
		super.init();
		mTvTitleCenter.setText("我的粉丝");
	}

	@Override
	protected String getMethod() {
		return "user/get_fans";
	}

	public void unlock(int uid) {
		StringBuilder sb = new StringBuilder("appsecret=YOUR_APP_SECRET");
		addSome(sb, "uid", self.getUid() + "");
		addSome(sb, "follow_uid", uid + "");
		sendData("user/add_follow", sb.toString(), F_UNLOCK, "正在关注...");
	}

	@Override
	protected void onDataRecv(JSONObject jsonObj, int iCode) {
		super.onDataRecv(jsonObj, iCode);
		if (iCode == F_UNLOCK) {
			getFollowList(F_GET_FOLLOW_REFRESH);
		}
	}
}
