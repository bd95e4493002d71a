/*
 * Records one person's tie to a group: ids, a status code, a time string, and nested UserInfo and
 * QunInfo, each stored without checks.
 */
package com.elvivio.yueyue.entity;

/**
 * 群成员
 */
public class QunUserInfo extends Entity {

	private int id;
	private int uid;
	/**
	 * As in QunInviteInfo, qun_id and qun are stored separately and may disagree.
	 */
	private int qun_id;
	/**
	 * 1 申请, 10 成员, 11 已拒绝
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

	public int getStatus() {
		return status;
	}

	/**
	 * Takes any int; the three listed states are not enforced.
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
