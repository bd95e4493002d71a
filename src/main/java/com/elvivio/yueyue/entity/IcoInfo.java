/*
 * Holds a user's badge flags: official, sale, vip, heat and follow. Each is a primitive boolean
 * that defaults to false, so a fresh instance shows no badges until a flag is set. Any number of
 * flags can be true at once; nothing here makes them exclusive.
 */
package com.elvivio.yueyue.entity;

/**
 * 用户标识
 */
public class IcoInfo extends Entity {

	private boolean official;
	private boolean sale;
	private boolean vip;
	private boolean heat;
	private boolean follow;

	public boolean isOfficial() {
		return official;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public boolean isSale() {
		return sale;
	}

	public void setSale(boolean sale) {
		this.sale = sale;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public boolean isHeat() {
		return heat;
	}

	public void setHeat(boolean heat) {
		this.heat = heat;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}
}
