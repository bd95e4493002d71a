package com.elvivio.yueyue.widget.horizontalwheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array, each shown with toString() in the item layout's text view
 * (setItemResource, setItemTextResource); without a layout each item is a plain centred TextView.
 * The empty item is the same view with no text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private Context mContext;
	private T[] mItems;
	private int mItemResource;
	private int mItemTextResource;
	private DataSetObservable mObservable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.mContext = context;
		this.mItems = items;
	}

	public void setItemResource(int itemResource) {
		this.mItemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.mItemTextResource = itemTextResource;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		return getView(mItems[index].toString(), cachedView, parent);
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return getView("", cachedView, parent);
	}

	private View getView(CharSequence text, View view, ViewGroup parent) {
		if (view == null) {
			if (mItemResource != 0) {
				view = LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
			} else {
				TextView tv = new TextView(mContext);
				tv.setGravity(Gravity.CENTER);
				int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
				tv.setPadding(pad, pad, pad, pad);
				view = tv;
			}
		}
		TextView tv = (TextView) (mItemTextResource != 0 ? view.findViewById(mItemTextResource) : view);
		tv.setText(text);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
