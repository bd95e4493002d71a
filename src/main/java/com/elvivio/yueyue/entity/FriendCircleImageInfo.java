package com.elvivio.yueyue.entity;

/**
 * 同城圈图片
 */
public class FriendCircleImageInfo extends Entity {

	/**
	 * Thumbnail URL, or the local path of a post not yet sent.
	 */
	private String image;
	private String image_original;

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
