/*
 * Holds one banner page: an id, an image string and name. Here name carries the banner's
 * parameters rather than a label, so code must split it instead of displaying it.
 */
package com.elvivio.yueyue.entity;

/**
 * One banner page.
 */
public class BannarPagerViewEntity extends Entity {

	private int id;
	private String image;
	/**
	 * The banner's "type|payload" parameters, read by BannarHelper.
	 */
	private String name;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
