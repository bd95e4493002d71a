/*
 * Holds one drop-down choice: its text and a select flag that defaults to false. Selecting one
 * choice does not clear the others here.
 */
package com.elvivio.yueyue.entity;

/**
 * One choice of a drop-down grid.
 */
public class DropTextInfo extends Entity {

	private String text;
	private boolean select;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
