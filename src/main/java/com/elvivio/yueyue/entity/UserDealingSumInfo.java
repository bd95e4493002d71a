/*
 * Holds one gift with its summed count: gift id, image, name and number, with no sender fields.
 * Each accessor only reads or stores its field.
 */
package com.elvivio.yueyue.entity;

/**
 * 收到的礼物合计
 */
public class UserDealingSumInfo extends Entity {

	/**
	 * Identifies the gift that the count belongs to.
	 */
	private int gift_id;
	private String gift_image;
	private String gift_name;
	private int gift_number;

	public int getGift_id() {
		return gift_id;
	}

	public void setGift_id(int gift_id) {
		this.gift_id = gift_id;
	}

	public String getGift_image() {
		return gift_image;
	}

	public void setGift_image(String gift_image) {
		this.gift_image = gift_image;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public int getGift_number() {
		return gift_number;
	}

	public void setGift_number(int gift_number) {
		this.gift_number = gift_number;
	}
}
