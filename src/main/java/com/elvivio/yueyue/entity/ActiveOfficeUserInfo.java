/*
 * Holds one sign-up to an official activity: the user's uid, a text string and an optional nested
 * profile that stays null until set.
 */
package com.elvivio.yueyue.entity;

/**
 * 官方活动的报名用户
 */
public class ActiveOfficeUserInfo extends Entity {

	private int uid;
	private String text;
	private UserInfo user;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
