/*
 * Supplies the count, item and id parts of a BaseAdapter over a list of strings and leaves getView
 * to the subclass. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.elvivio.yueyue;

import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/** Base of the adapters over a list of strings. */
public abstract class BaseArrayListAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<String> mDatas;

	public BaseArrayListAdapter(Context context, List<String> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	/**
	 * Arrays.asList wraps the array in a fixed-size list, so adding to or removing from mDatas
	 * later throws.
	 */
	public BaseArrayListAdapter(Context context, String... datas) {
		this(context, Arrays.asList(datas));
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
