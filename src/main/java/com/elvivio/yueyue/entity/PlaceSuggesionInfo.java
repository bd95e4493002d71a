/*
 * Holds one place search result: a name, an address and a location that reuses
 * NearPlacePoiInfo.Location for its coordinates.
 */
package com.elvivio.yueyue.entity;

/**
 * 地点搜索结果
 */
public class PlaceSuggesionInfo extends Entity {

	private String name;
	private String address;
	/**
	 * Null until setLocation is called.
	 */
	private NearPlacePoiInfo.Location location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public NearPlacePoiInfo.Location getLocation() {
		return location;
	}

	public void setLocation(NearPlacePoiInfo.Location location) {
		this.location = location;
	}
}
