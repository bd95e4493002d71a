/*
 * Each item is computed on demand as minValue plus its index, so no list is stored.
 */
package com.elvivio.yueyue.widget.wheel;

/**
 * The whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int mMinValue;
	private int mMaxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.mMinValue = minValue;
		this.mMaxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// E.g. 1..31 gives 31 items. A min above max gives zero or fewer, and getItem then returns
		// null for every index.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.valueOf(mMinValue + index);
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(mMaxValue).length(), String.valueOf(mMinValue).length());
	}
}
