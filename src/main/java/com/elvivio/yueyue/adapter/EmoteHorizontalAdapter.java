/*
 * Shows emotes in a horizontal strip, one image per item. getView reuses cells through a
 * ViewHolder tag and loads each image from one of two sources, chosen by the item's type.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.HorizontalEmote;
import com.elvivio.yueyue.utils.StringUtils;

import java.util.List;

public class EmoteHorizontalAdapter extends BaseObjectListAdapter {

	/**
	 * This single field holds the holder of whichever cell is being bound, and every getView call
	 * overwrites it.
	 */
	private ViewHolder mViewHolder;

	public EmoteHorizontalAdapter(Context context, List<?> datas) {
		super(context, datas);
	}

	class ViewHolder {
		LinearLayout mLlEmote;
		ImageView mIvEmote;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_horizontal_emote,
					null);
			mViewHolder.mLlEmote = (LinearLayout) convertView.findViewById(R.id.ll_emote);
			mViewHolder.mIvEmote = (ImageView) convertView.findViewById(R.id.iv_emote);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		HorizontalEmote horizontalEmote = (HorizontalEmote) getItem(position);
		// For type 0, getPng holds a drawable resource id as text, which StringUtils.toNumber
		// converts. For any other type, getPng is handed to the image loader as a URI.
		if (horizontalEmote.getType() == 0) {
			Drawable drawable = mContext.getResources().getDrawable(
					StringUtils.toNumber(horizontalEmote.getPng()));
			mViewHolder.mIvEmote.setImageDrawable(drawable);
		} else {
            BaseApplication.imageLoader.displayImage(horizontalEmote.getPng(), mViewHolder.mIvEmote);
		}
		return convertView;
	}
}
