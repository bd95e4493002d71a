/*
 * Records one group invite: its id, a uid, the group id qun_id, invite_uid, a status code, a time
 * string, and nested UserInfo and QunInfo objects.
 */
package com.elvivio.yueyue.entity;

/**
 * 群邀请
 */
public class QunInviteInfo extends Entity {

	private int id;
	private int uid;
	/**
	 * qun_id and the nested qun are set separately, and nothing checks that they match.
	 */
	private int qun_id;
	private int invite_uid;
	/**
	 * 1 待处理, 10 已加入
	 */
	private int status;
	private String dateline;
	private UserInfo user;
	private QunInfo qun;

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

	public int getQun_id() {
		return qun_id;
	}

	public void setQun_id(int qun_id) {
		this.qun_id = qun_id;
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

	/**
	 * Any int is stored, not just the two listed states.
	 */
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

	public QunInfo getQun() {
		return qun;
	}

	public void setQun(QunInfo qun) {
		this.qun = qun;
	}
}
