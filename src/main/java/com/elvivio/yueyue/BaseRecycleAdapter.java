/*
 * Base RecyclerView adapter that reads items straight from the caller's list, which the
 * constructor stores without copying, so later changes to that list show on the next call.
 */
package com.elvivio.yueyue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
	protected Context mContext;
	protected List<?> mDatas = new ArrayList<Object>();
	protected LayoutInflater mInflater;
	protected BaseApplication mApplication;
	
	public BaseRecycleAdapter(Context context, List<?> datas, BaseApplication application) {
		super();
		mApplication = application;
		mContext = context;
		mDatas = datas;
	}
	
	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return i;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}
	
	public Object getItem(int pos) {
		// Out-of-range positions such as -1 or size() return null instead of throwing.
		return (pos<0 || pos>=mDatas.size()) ? null : mDatas.get(pos);
	}
}
