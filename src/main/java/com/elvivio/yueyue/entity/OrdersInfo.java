/*
 * Holds one recharge record: a time string, a gold amount, a fee and a status text, each stored
 * without checks.
 */
package com.elvivio.yueyue.entity;

/**
 * 充值记录
 */
public class OrdersInfo extends Entity {

	private String dateline;
	/**
	 * gold and fee are separate ints, and nothing here derives one from the other.
	 */
	private int gold;
	private int fee;
	/**
	 * "充值成功", "充值进行中", "充值失败" or "未付款".
	 */
	private String status;

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
