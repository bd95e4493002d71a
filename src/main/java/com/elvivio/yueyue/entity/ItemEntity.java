package com.elvivio.yueyue.entity;

/**
 * Banner or desk item of the preload.
 */
public class ItemEntity extends Entity {

	private String image;
	/**
	 * "type|payload", read by BannarHelper.
	 */
	private String parameters;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
}
