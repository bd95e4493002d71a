/*
 * Represents one nearby place with a title, an address, a nested Location of latitude and
 * longitude, and a check flag, all set through plain accessors.
 */
package com.elvivio.yueyue.entity;

/**
 * 附近地点
 */
public class NearPlacePoiInfo extends Entity {

	private String title;
	private String address;
	/**
	 * Null until setLocation runs; PlaceSuggesionInfo reuses the same nested type.
	 */
	private Location location;
	private boolean check;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Coordinates of a place.
	 */
	public static class Location extends Entity {

		/**
		 * These are primitive doubles that default to 0.0, so an unset location reads as 0,0
		 * rather than as missing.
		 */
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLng() {
			return lng;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}
	}
}
