/*
 * Holds three int amounts, info, quan and share, read and written through plain accessors with no
 * checks.
 */
package com.elvivio.yueyue.entity;

/**
 * 任务奖励的金币数
 */
public class TaskInfo extends Entity {

	private int info;
	private int quan;
	private int share;

	public int getInfo() {
		return info;
	}

	public void setInfo(int info) {
		this.info = info;
	}

	public int getQuan() {
		return quan;
	}

	public void setQuan(int quan) {
		this.quan = quan;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}
}
