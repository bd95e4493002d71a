/*
 * Shows one row per shop with its image, name, phone number and location. getView inflates a row
 * only when no recycled view is supplied, keeps its views in a ViewHolder stored as the view tag,
 * and loads the image through the application's shared image loader on every bind.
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
import com.elvivio.yueyue.entity.ShopInfo;

import java.util.ArrayList;

public class ShopListAdapter extends BaseObjectListAdapter {

	class ViewHolder {
		ImageView mIvImage;
		TextView mTvName;
		TextView mTvMobile;
		TextView mTvLocation;
		int pos;
	}
	public ShopListAdapter(final BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		// Positions outside the data skip binding and return the incoming view, possibly null.
		if (pos >= 0 && pos < mDatas.size()) {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_shop_item, parent, false);
				holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
				holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
				holder.mTvMobile = (TextView) view.findViewById(R.id.tv_mobile);
				holder.mTvLocation = (TextView) view.findViewById(R.id.tv_location);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			ShopInfo shopInfo = (ShopInfo)getItem(pos);
			// The image is requested on every bind, including rebinds of a recycled row that shows
			// the same shop.
			mApplication.imageLoader.displayImage(shopInfo.getImage(), holder.mIvImage, mApplication.options);
			holder.mTvName.setText(shopInfo.getName());
			holder.mTvMobile.setText(shopInfo.getMobile());
			holder.mTvLocation.setText(shopInfo.getLocation());
		}
		return view;
	}
}
