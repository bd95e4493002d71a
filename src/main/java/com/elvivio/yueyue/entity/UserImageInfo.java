/*
 * Holds one album picture: its id, the image string shown and image_original for the full picture.
 */
package com.elvivio.yueyue.entity;

/**
 * 用户相册
 */
public class UserImageInfo extends Entity {

	private int id;
	/**
	 * "image_add" marks the add tile.
	 */
	private String image;
	/**
	 * The add tile's "image_add" marker is the same string PhotoFolderFragment uses for its camera
	 * entry.
	 */
	private String image_original;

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

	public String getImage_original() {
		return image_original;
	}

	public void setImage_original(String image_original) {
		this.image_original = image_original;
	}
}
