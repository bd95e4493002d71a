package com.elvivio.yueyue.entity;

/**
 * 表情
 */
public class HorizontalEmote extends Entity {

	/**
	 * 0: png holds a drawable resource id as text; otherwise png is a URL.
	 */
	private int type;
	private String png;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPng() {
		return png;
	}

	public void setPng(String png) {
		this.png = png;
	}
}
