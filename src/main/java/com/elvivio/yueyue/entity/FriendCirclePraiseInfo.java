/*
 * Holds one praise on a post: the giver's uid and that user's optional nested profile, which stays
 * null until set.
 */
package com.elvivio.yueyue.entity;

/**
 * 同城圈点赞
 */
public class FriendCirclePraiseInfo extends Entity {

	private int uid;
	private UserInfo user;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
