/*
 * Holds a live session's settlement totals: minutes, users, follows, credits and an rmb amount. It
 * declares no serialVersionUID of its own, so Java derives one from the class shape, and any field
 * change breaks old serialized data.
 */
package com.elvivio.yueyue.entity;

public class LiveSettleInfo extends Entity {
	private long minute;
	private int users;
	private int follows;
	private int credits;
	private float rmb;
	public long getMinute() {
		return minute;
	}
	public void setMinute(long minute) {
		this.minute = minute;
	}
	public int getUsers() {
		return users;
	}
	public void setUsers(int users) {
		this.users = users;
	}
	public int getFollows() {
		return follows;
	}
	public void setFollows(int follows) {
		this.follows = follows;
	}
	public int getCredits() {
		return credits;
	}
	public void setCredits(int credits) {
		this.credits = credits;
	}
	public float getRmb() {
		return rmb;
	}
	public void setRmb(float rmb) {
		this.rmb = rmb;
	}
}
