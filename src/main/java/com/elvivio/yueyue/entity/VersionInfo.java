/*
 * Holds the newest build's details: ver as text, a text to show and a link; the accessors only
 * read or store.
 */
package com.elvivio.yueyue.entity;

/**
 * 版本
 */
public class VersionInfo extends Entity {

	/**
	 * versionCode of the newest build, as text.
	 */
	private String ver;
	private String text;
	private String link;

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
