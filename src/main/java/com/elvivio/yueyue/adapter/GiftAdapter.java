/*
 * Binds GiftInfo items to gift cells showing an image, a name and two formatted amounts. The
 * layout is inflated only when no view is recycled, and its child views are cached in a ViewHolder
 * stored in the view's tag. The holder field is reassigned on each getView call, so it only refers
 * to the row being bound at that moment. A null item leaves the recycled cell's earlier content in
 * place.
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

public class GiftAdapter extends BaseObjectListAdapter {
	/**
	 * Holder of the row most recently bound; overwritten on every getView call.
	 */
	ViewHolder holder = null;

	public GiftAdapter(Context mContext, ArrayList<? extends Entity> mDatas) {
		super(mContext, mDatas);

	}

	public GiftAdapter(BaseApplication mApplication, Context mContext,
			ArrayList<? extends Entity> mDatas) {
		super(mApplication, mContext, mDatas);

	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {

		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(parentView.getContext()).inflate(
					R.layout.adapter_gift_item, parentView, false);
			holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.mTvFromGold = (TextView) view.findViewById(R.id.tv_gold);
			holder.mTvToCredits = (TextView) view.findViewById(R.id.tv_credits);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		GiftInfo giftInfo = (GiftInfo) getItem(pos);
		// When getItem yields null, none of the cell's views are rebound.
		if (giftInfo != null) {
			BaseApplication.imageLoader.displayImage(giftInfo.getImage(),
					holder.mIvImage, BaseApplication.options);
			
			 // The tool_item_gold and tool_item_charm resources are used as String.format
			 // patterns, filled with the from-gold and to-credits values of the gift.
			 holder.mTvFromGold.setText(String.format(mContext.getResources().getString(R.string.tool_item_gold), giftInfo.getFrom_gold()));
			 holder.mTvToCredits.setText(String.format(mContext.getResources().getString(R.string.tool_item_charm), giftInfo.getTo_credits()));
			holder.mTvName.setText(giftInfo.getName());
		}
		
		return view;
	}

	class ViewHolder {
		ImageView mIvImage;
		TextView mTvFromGold;
		TextView mTvToCredits;
		TextView mTvName;
		int pos;
	}

}
