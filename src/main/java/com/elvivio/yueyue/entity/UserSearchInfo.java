/*
 * Extends UserInfo with a live field that starts as a fresh LiveInfo.
 */
package com.elvivio.yueyue.entity;

public class UserSearchInfo extends UserInfo {
	private LiveInfo live = new LiveInfo();

	public LiveInfo getLive() {
		return live;
	}

	public void setLive(LiveInfo live) {
		this.live = live;
	}
}
