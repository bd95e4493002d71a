/*
 * Lists place suggestions by name and address. It reuses the nearby-place row layout but binds
 * only its name and address views. Rows are inflated once, and their two text views are cached in
 * a ViewHolder set as the view tag.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.PlaceSuggesionInfo;

import java.util.ArrayList;

/**
 * 地图地点建议列表适配器
 */
public class PlaceSuggesionAdapter extends BaseObjectListAdapter {

	public PlaceSuggesionAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// A position out of range returns the given view untouched.
		if (pos >= 0 && pos < mDatas.size()) {
			ViewHolder holder;
			if (view == null) {
				// Inflated with a null parent, so the root layout params from the XML are not
				// applied.
				view = mInflater.inflate(R.layout.adapter_near_place_item,null);
				holder=new PlaceSuggesionAdapter.ViewHolder();
				holder.mTvName=(TextView) view.findViewById(R.id.tv_name);
				holder.mTvAddr=(TextView) view.findViewById(R.id.tv_addr);
				view.setTag(holder);
			} else {
				holder=(PlaceSuggesionAdapter.ViewHolder)view.getTag();
			}
			PlaceSuggesionInfo place=(PlaceSuggesionInfo) getItem(pos);
			holder.mTvName.setText(place.getName());
			holder.mTvAddr.setText(place.getAddress());
		}
		return view;
	}

	class ViewHolder {
		int pos;
		TextView mTvName;
		TextView mTvAddr;
	}
}
