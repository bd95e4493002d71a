/*
 * Links a uid to a live_uid, with an online flag, an entry date string and a LiveWatcherInfo.
 * in_date starts empty and user starts as a new LiveWatcherInfo, so both are non-null unless a
 * setter is given null.
 */
package com.elvivio.yueyue.entity;

public class LiveUserInfo extends Entity {
	private int uid;
	private int live_uid;
	private boolean is_online;
	private String in_date = "";
	private LiveWatcherInfo user = new LiveWatcherInfo();

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getLive_uid() {
		return live_uid;
	}

	public void setLive_uid(int live_uid) {
		this.live_uid = live_uid;
	}

	public boolean isIs_online() {
		return is_online;
	}

	public void setIs_online(boolean is_online) {
		this.is_online = is_online;
	}

	public String getIn_date() {
		return in_date;
	}

	public void setIn_date(String in_date) {
		this.in_date = in_date;
	}

	public LiveWatcherInfo getUser() {
		return user;
	}

	public void setUser(LiveWatcherInfo user) {
		this.user = user;
	}

}
