/*
 * Binds per-gift totals to rows showing the gift image, name and count, reusing recycled rows
 * through a holder kept in the view tag.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserDealingSumInfo;

import java.util.ArrayList;

public class UserDealingSumAdapter extends BaseObjectListAdapter {
	public UserDealingSumAdapter(BaseApplication baseapplication,
			Context context, ArrayList<? extends Entity> datas) {
		super(baseapplication, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// A position outside the list returns the passed view as is, which may be null.
		if(pos<0||pos>=mDatas.size()) {
			return view;
		}else {
			ViewHolder holder = null;
			if(view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_user_dealing_sum_item, parentView, false);
				holder.mIvGift = (ImageView) view.findViewById(R.id.iv_image);
				holder.mTvName = (TextView) view.findViewById(R.id.tv_giftname);
				holder.mTvNumber = (TextView) view.findViewById(R.id.tv_number);
				
				view.setTag(holder);
				
			}else {
				holder = (ViewHolder) view.getTag();
				
			}
			
			// The cast requires the list given to the constructor to hold UserDealingSumInfo
			// items.
			UserDealingSumInfo giftSumInfo = (UserDealingSumInfo)getItem(pos);
			
			BaseApplication.imageLoader.displayImage(giftSumInfo.getGift_image(), holder.mIvGift,BaseApplication.options);
			holder.mTvName.setText(giftSumInfo.getGift_name()); 
			// The count is prefixed with "x", so a total of 12 shows as "x12".
			holder.mTvNumber.setText("x" + giftSumInfo.getGift_number());
			
		}
		return view;
		
	}

	class ViewHolder {
		ImageView mIvGift ;	
		TextView mTvName ;	
		TextView mTvNumber;	
		int pos;
	}
}
