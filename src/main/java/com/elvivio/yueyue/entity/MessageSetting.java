/*
 * Holds one user's message preferences keyed by uid: sound, vibration, and on/off switches for
 * follow, post-comment, activity-invite and do-not-disturb notices. All flags default to false, so
 * a fresh object has every option off.
 */
package com.elvivio.yueyue.entity;

public class MessageSetting extends Entity {
	private static final long serialVersionUID = -2834715156709610532L;

	/**
	 * Defaults to 0 until setUid is called. It is only stored here and is never checked against
	 * anything.
	 */
	private int uid;
	//	Object 消息设置
	private boolean sound;//声音
	private boolean vibration;//震动
	private boolean follow;//粉丝
	private boolean quan_comment;//社区动态被评论
	private boolean active_invite;//活动邀约
	private boolean disturb;//免打扰


	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public boolean isSound() {
		return sound;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public boolean isVibration() {
		return vibration;
	}

	public void setVibration(boolean vibration) {
		this.vibration = vibration;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public boolean isQuan_comment() {
		return quan_comment;
	}

	public void setQuan_comment(boolean quan_comment) {
		this.quan_comment = quan_comment;
	}

	public boolean isActive_invite() {
		return active_invite;
	}

	public void setActive_invite(boolean active_invite) {
		this.active_invite = active_invite;
	}

	public boolean isDisturb() {
		return disturb;
	}

	public void setDisturb(boolean disturb) {
		this.disturb = disturb;
	}

}
