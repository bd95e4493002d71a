/*
 * Describes one tool card: an id, a name, an image, a mode code, an accept flag, gold and credit
 * amounts, and two text fields, with a getter and setter per field and no other logic.
 */
package com.elvivio.yueyue.entity;

/**
 * 道具
 */
public class ToolInfo extends Entity {

	private int id;
	private String name;
	private String image;
	/**
	 * 3 约会卡, 5 点歌卡, 6 照片卡
	 */
	private int mode;
	/**
	 * A boolean here, while MessageInfo keeps toolAccept and giftAccept as strings.
	 */
	private boolean is_accept;
	/**
	 * from_gold and to_credits are separate ints, and nothing here converts one into the other.
	 */
	private int from_gold;
	private int to_credits;
	private String text;
	private String description;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isIs_accept() {
		return is_accept;
	}

	public void setIs_accept(boolean is_accept) {
		this.is_accept = is_accept;
	}

	public int getFrom_gold() {
		return from_gold;
	}

	public void setFrom_gold(int from_gold) {
		this.from_gold = from_gold;
	}

	public int getTo_credits() {
		return to_credits;
	}

	public void setTo_credits(int to_credits) {
		this.to_credits = to_credits;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
