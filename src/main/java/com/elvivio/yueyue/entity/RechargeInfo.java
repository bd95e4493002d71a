/*
 * Holds one recharge option as an id, a fee and a gold amount, all plain ints with setters that do
 * no checks.
 */
package com.elvivio.yueyue.entity;

/**
 * 充值金币
 */
public class RechargeInfo extends Entity {

	private int id;
	private int fee;
	private int gold;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}
}
