/*
 * Lists GiftInfo entries as rows with a name, an image, a credits value and a gold value. It
 * inflates list_item_gift only when no view is recycled and caches the row's children in a
 * ViewHolder kept in the tag. A gift whose id is 0 is hidden with GONE instead of being bound.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.GiftInfo;

import java.util.ArrayList;

public class GiftChatAdapter
	extends BaseObjectListAdapter
{

	public GiftChatAdapter(BaseApplication mApplication, Context mContext,
			ArrayList<? extends Entity> mDatas) {
		super(mApplication, mContext, mDatas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// Out-of-range positions return the passed view unbound, possibly null.
		if(pos>=0&&pos<mDatas.size())
		{
			ViewHolder holder;
			if(view==null){
				holder = new ViewHolder();
				view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.list_item_gift, parentView,false);
				holder = new ViewHolder();
				holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
				holder.mIvImage = (ImageView) view.findViewById(R.id.iv_list_item_gift);
				holder.mTvCredits = (TextView) view.findViewById(R.id.tv_credits);
				holder.mTvGold = (TextView) view.findViewById(R.id.tv_gold);
				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			GiftInfo gift = (GiftInfo) getItem(pos);
			// The else branch must set VISIBLE again, because a recycled view may have been hidden
			// by an earlier id-0 gift.
			if(gift.getId()==0){
				view.setVisibility(View.GONE);
			}else{
				view.setVisibility(View.VISIBLE);
				holder.mTvName.setText(gift.getName());
				BaseApplication.imageLoader.displayImage(gift.getImage(), holder.mIvImage, BaseApplication.options);
				// The numbers go through String.valueOf so that setText receives text rather than
				// an int, which Android would treat as a resource id.
				holder.mTvCredits.setText(String.valueOf(gift.getTo_credits()));
				holder.mTvGold.setText(String.valueOf(gift.getFrom_gold()));
			}
		}
		return view;
	}
	
	class ViewHolder{
		TextView mTvName;
		ImageView mIvImage;
		TextView mTvCredits;
		TextView mTvGold;
	}

}
