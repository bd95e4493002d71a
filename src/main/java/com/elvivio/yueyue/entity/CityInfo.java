package com.elvivio.yueyue.entity;

/**
 * One city of a province (preload city_event / city_user).
 */
public class CityInfo extends Entity {

	private String province;
	private String city;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
