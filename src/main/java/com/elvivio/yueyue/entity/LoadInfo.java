/*
 * Extends BasicInfo with a message id, a localImage string, a percentage and a load value.
 * percentage is a plain int with no range check, so values outside 0 to 100 are stored as given.
 */
package com.elvivio.yueyue.entity;

public class LoadInfo extends BasicInfo {

	private String messageId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	private String localImage;

	public String getLocalImage() {
		return localImage;
	}

	public void setLocalImage(String localImage) {
		this.localImage = localImage;
	}

	private int percentage;

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	private int load;

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}

}
