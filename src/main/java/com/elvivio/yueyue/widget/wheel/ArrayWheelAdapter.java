package com.elvivio.yueyue.widget.wheel;

/**
 * Wheel items taken from an array, shown with toString(). length is what getMaximumLength reports.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] mItems;
	private int mLength;

	public ArrayWheelAdapter(T[] items, int length) {
		this.mItems = items;
		this.mLength = length;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= mItems.length) {
			return null;
		}
		return mItems[index].toString();
	}

	@Override
	public int getMaximumLength() {
		return mLength;
	}
}
