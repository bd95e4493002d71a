/*
 * Holds two image paths, srcPath and comPrePath. Both start as empty strings, so they are never
 * null unless set that way.
 */
package com.elvivio.yueyue.entity;

public class MultImageInfo extends Entity {
	
	private String srcPath = "";

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}
	
	private String comPrePath = "";

	public String getComPrePath() {
		return comPrePath;
	}

	public void setComPrePath(String comPrePath) {
		this.comPrePath = comPrePath;
	}
	

}
