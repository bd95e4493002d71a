/*
 * Holds one shop entry as four strings: image, name, mobile and location.
 */
package com.elvivio.yueyue.entity;

/**
 * 商家
 */
public class ShopInfo extends Entity {

	private String image;
	private String name;
	private String mobile;
	/**
	 * Free text here, not the coordinate type that NearPlacePoiInfo uses for places.
	 */
	private String location;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
