/*
 * Supplies the count, bounds-checked item lookup and position ids for adapters over lists of
 * Entity subclasses, plus a short toast. Subclasses provide getView.
 */
package com.elvivio.yueyue;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.elvivio.yueyue.entity.Entity;

/**
 * Base of the list adapters. The caller's list is kept by reference, so the screen fills it and
 * calls notifyDataSetChanged.
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<? extends Entity> mDatas;

	@SuppressWarnings("unchecked")
	public BaseObjectListAdapter(BaseApplication application, Context context, List<?> datas) {
		mApplication = application;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The unchecked cast is not checked at runtime. A list of non-Entity elements only fails
		// where a subclass reads an element as an Entity.
		mDatas = (List<? extends Entity>) datas;
	}

	public BaseObjectListAdapter(Context context, List<?> datas) {
		// The application context must be a BaseApplication, or this cast throws
		// ClassCastException.
		this((BaseApplication) context.getApplicationContext(), context, datas);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position, such as -1 or size(), gives null instead of an
		// IndexOutOfBoundsException.
		return (position < 0 || position >= mDatas.size()) ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected void showCustomToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
