/*
 * Holds one user's request to join an activity: a record id, the user's uid, a status code and an
 * optional nested profile that stays null until set.
 */
package com.elvivio.yueyue.entity;

/**
 * 活动的报名用户
 */
public class ActiveUserInfo extends Entity {

	private int id;
	private int uid;
	/**
	 * 1 待处理, 10 已同意
	 */
	private int status;
	/**
	 * This is not derived from uid, so it may be null even when uid is set.
	 */
	private UserInfo user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
