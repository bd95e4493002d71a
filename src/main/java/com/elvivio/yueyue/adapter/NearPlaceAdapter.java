/*
 * Binds nearby-place entries to list rows. Each row shows a place's title and address, plus a
 * check mark when the entry is marked checked. getView inflates a row once and caches its views in
 * a ViewHolder stored as the view's tag. On reuse it only rebinds text and visibility from the
 * item at that position. A place with an empty address shows the alternate address label and hides
 * both the name and the address.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.NearPlacePoiInfo;

import java.util.ArrayList;

/**
 * 附近地点列表适配器
 */
public class NearPlaceAdapter extends BaseObjectListAdapter {

	public NearPlaceAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	/**
	 * A position outside the data list skips all binding and returns the passed-in view unchanged,
	 * which is null when no recycled row was offered.
	 */
	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		if (pos >= 0 && pos < mDatas.size()) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.adapter_near_place_item,null);
				holder=new NearPlaceAdapter.ViewHolder();
				holder.mTvName=(TextView) view.findViewById(R.id.tv_name);
				holder.mTvAddr=(TextView) view.findViewById(R.id.tv_addr);
				holder.mTvAddrNo=(TextView) view.findViewById(R.id.tv_addr_no);
				holder.mIvCheck=(ImageView) view.findViewById(R.id.iv_checked);
				view.setTag(holder);
			} else {
				holder=(NearPlaceAdapter.ViewHolder)view.getTag();
			}
			NearPlacePoiInfo place=(NearPlacePoiInfo) getItem(pos);
			holder.mTvName.setText(place.getTitle());
			// TextUtils.isEmpty treats null and "" alike. INVISIBLE keeps the hidden views' space,
			// unlike the GONE used in the other branch.
			if(TextUtils.isEmpty(place.getAddress())){
				holder.mTvAddrNo.setVisibility(View.VISIBLE);
				holder.mTvAddr.setVisibility(View.INVISIBLE);
				holder.mTvName.setVisibility(View.INVISIBLE);
			}else{
				holder.mTvAddrNo.setVisibility(View.GONE);
				holder.mTvName.setVisibility(View.VISIBLE);
				holder.mTvAddr.setVisibility(View.VISIBLE);
				holder.mTvAddr.setText(place.getAddress());
			}
			
			// Visibility is set in both branches because a recycled row may still carry the check
			// mark of another item.
			if(place.isCheck()){
				holder.mIvCheck.setVisibility(View.VISIBLE);
			}else{
				holder.mIvCheck.setVisibility(View.GONE);
			}
		}
		return view;
	}

	class ViewHolder {
		int pos;
		TextView mTvName;
		TextView mTvAddr;
		TextView mTvAddrNo;
		ImageView mIvCheck;
	}
}
