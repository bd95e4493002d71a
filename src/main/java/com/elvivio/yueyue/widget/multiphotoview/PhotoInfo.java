package com.elvivio.yueyue.widget.multiphotoview;

import java.io.Serializable;

/**
 * One photo in the picker: its "file://" path and whether it is chosen.
 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path_file;
	private boolean choose;

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
