/*
 * Backs a list with a List and one row layout. getView gets a ViewHolder for the recycled or new
 * row from ViewHolder.get, passes it with the item to the subclass's convert, and returns the
 * holder's view. The list is held by reference, so outside changes show once notifyDataSetChanged
 * is called.
 */
package com.elvivio.yueyue.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvivio.yueyue.widget.ViewHolder;

/** An adapter of one row layout; the subclass fills each row through a ViewHolder. */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids do not stay attached to items when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * convert must set every view in the row, because a recycled row still shows the values of its
	 * previous item.
	 */
	public abstract void convert(ViewHolder helper, T item);
}
