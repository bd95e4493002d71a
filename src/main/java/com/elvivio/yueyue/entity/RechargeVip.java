/*
 * Holds one VIP purchase option: an id, an image, a fee, a discount and a day count, each an
 * unchecked field.
 */
package com.elvivio.yueyue.entity;

/**
 * VIP充值
 */
public class RechargeVip extends Entity {

	private int id;
	private String image;
	/**
	 * 0 试用
	 */
	private int fee;
	/**
	 * Stored apart from fee; no discounted price is computed here.
	 */
	private int discount;
	/**
	 * 天数
	 */
	private int limit;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
