/*
 * Holds one group picture as an id and an image string, stored without checks.
 */
package com.elvivio.yueyue.entity;

/**
 * 群图片
 */
public class QunImageInfo extends Entity {

	private int id;
	/**
	 * "image_add" marks the add tile.
	 */
	private String image;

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
}
