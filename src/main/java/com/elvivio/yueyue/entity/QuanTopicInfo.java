/*
 * Holds one circle topic with an id, an image, a count quans and a unit string, read and written
 * through accessors that do no checks.
 */
package com.elvivio.yueyue.entity;

/**
 * 同城圈话题
 */
public class QuanTopicInfo extends Entity {

	private int id;
	private String image;
	private int quans;
	/**
	 * Stored apart from quans; no text is built from the two here.
	 */
	private String unit;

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

	public int getQuans() {
		return quans;
	}

	public void setQuans(int quans) {
		this.quans = quans;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
