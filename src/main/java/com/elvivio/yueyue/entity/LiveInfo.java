/*
 * Carries one live broadcast as plain fields: the host's uid and nested UserInfo, cover, title,
 * stream address, viewer count, a status code and two flags. Every setter stores its argument
 * unchanged. Nothing keeps status and is_live consistent with each other, so a caller that reads
 * both must set both.
 */
package com.elvivio.yueyue.entity;

/**
 * 直播
 */
public class LiveInfo extends Entity {

	private int uid;
	private String cover;
	private String title;
	private String rtmp;
	private int users;
	/**
	 * 0 直播中, 1 已结束
	 */
	private int status;
	private boolean is_live;
	private boolean check;
	private UserInfo user;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRtmp() {
		return rtmp;
	}

	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}

	public int getUsers() {
		return users;
	}

	public void setUsers(int users) {
		this.users = users;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The field is named is_live, so the boolean getter with its is prefix reads isIs_live.
	 */
	public boolean isIs_live() {
		return is_live;
	}

	/**
	 * Stored independently of status; setting one does not update the other.
	 */
	public void setIs_live(boolean is_live) {
		this.is_live = is_live;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
