package com.elvivio.yueyue.entity;

/**
 * 活动分类 (preload active_category). name is the full label, name2 the short one, icon the
 * category icon URL and image the default picture of an activity without its own.
 */
public class ActiveCategory extends Entity {

	private int id;
	private String name;
	private String name2;
	private String icon;
	private String image;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
