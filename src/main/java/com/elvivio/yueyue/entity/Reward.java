/*
 * Holds a free key count and a gold total. gold is a long, so it can grow beyond int's range.
 */
package com.elvivio.yueyue.entity;

public class Reward extends Entity {

	private static final long serialVersionUID = 3507657397705083563L;
	private int free_keys;// 免费的约玩钥匙个数
	private long gold;// 当前目前的jackpot累积的约点数

	public int getFree_keys() {
		return free_keys;
	}

	public void setFree_keys(int free_keys) {
		this.free_keys = free_keys;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

}
