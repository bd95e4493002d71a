/*
 * Holds one received gift record: who sent it (uid, avatar, nickname), which gift (image, name,
 * count), the credits and gold figures tied to it, and a dateline kept as text. Each accessor only
 * reads or stores its field.
 */
package com.elvivio.yueyue.entity;

/**
 * 收到的礼物
 */
public class UserDealingInfo extends Entity {

	private int uid;
	private String avatar;
	private String nickname;
	private String gift_image;
	private String gift_name;
	/**
	 * The count of this gift in this one record; UserDealingSumInfo carries a field of the same
	 * name for the summed count per gift.
	 */
	private int gift_number;
	private int gift_to_credits;
	private int gift_from_gold;
	/**
	 * Kept as a String, unlike the millisecond long datelines of the database rows.
	 */
	private String dateline;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public int getGift_to_credits() {
		return gift_to_credits;
	}

	public void setGift_to_credits(int gift_to_credits) {
		this.gift_to_credits = gift_to_credits;
	}

	public int getGift_from_gold() {
		return gift_from_gold;
	}

	public void setGift_from_gold(int gift_from_gold) {
		this.gift_from_gold = gift_from_gold;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
