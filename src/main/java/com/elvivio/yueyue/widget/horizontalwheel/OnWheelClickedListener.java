package com.elvivio.yueyue.widget.horizontalwheel;

/**
 * Receives clicks on a wheel's items, with the clicked item's index.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
