/*
 * Holds an invitation to an activity. It links the inviter's uid, the invited user's invite_uid
 * and the activity's active_id, and its status tells pending from joined. The nested user and
 * active objects are optional copies of related records that default to null. Nothing keeps
 * active.getId() equal to active_id, so code that needs the id should read active_id.
 */
package com.elvivio.yueyue.entity;

/**
 * 活动邀约
 */
public class ActiveInviteInfo extends Entity {

	private int id;
	private int uid;
	private int active_id;
	private int invite_uid;
	/**
	 * 1 待处理, 10 已加入
	 */
	private int status;
	private String dateline;
	/**
	 * Defaults to null; which of the two uids this profile belongs to is not fixed here.
	 */
	private UserInfo user;
	private ActiveInfo active;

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

	public int getActive_id() {
		return active_id;
	}

	public void setActive_id(int active_id) {
		this.active_id = active_id;
	}

	public int getInvite_uid() {
		return invite_uid;
	}

	public void setInvite_uid(int invite_uid) {
		this.invite_uid = invite_uid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public ActiveInfo getActive() {
		return active;
	}

	public void setActive(ActiveInfo active) {
		this.active = active;
	}
}
