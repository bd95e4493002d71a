/*
 * Lists exchangeable tools, each row showing its image, the gold it costs and the credits it
 * yields, formatted through string resources. getView reuses a recycled row's ViewHolder from the
 * view tag, or inflates a new row with the parent's context, then binds the item at that position.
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
import com.elvivio.yueyue.entity.ToolInfo;

import java.util.ArrayList;

public class ToolAdapter extends BaseObjectListAdapter{
	/**
	 * Holds the holder of the row most recently bound; each getView call overwrites it.
	 */
	ViewHolder holder = null;
	class ViewHolder
	{
		ImageView mIvImage;
		TextView mTvFromGold;
		TextView mTvToCredits;
		int pos;
	}
	public ToolAdapter(Context context, ArrayList<? extends Entity> datas) {
		super(context, datas);
	}
	public ToolAdapter(BaseApplication baseApplication, Context context, ArrayList<? extends Entity> datas) {
		super(baseApplication, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		if (null == view) {
			holder = new ViewHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tool_item, parent, false);
			holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.mTvFromGold = (TextView) view.findViewById(R.id.tv_gold);
			holder.mTvToCredits = (TextView) view.findViewById(R.id.tv_credits);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ToolInfo toolInfo = (ToolInfo)getItem(pos);
		// A null item leaves the row's views as they were, which for a recycled row means the
		// previous item's content.
		if (null != toolInfo) {
			mApplication.imageLoader.displayImage(toolInfo.getImage(), holder.mIvImage, mApplication.options);
			// The tool_item_gold and tool_item_charm strings serve as format patterns filled with
			// the item's from_gold and to_credits values.
			holder.mTvFromGold.setText(String.format(mContext.getResources().getString(R.string.tool_item_gold), toolInfo.getFrom_gold()));
			holder.mTvToCredits.setText(String.format(mContext.getResources().getString(R.string.tool_item_charm), toolInfo.getTo_credits()));
		}
		return view;
	}

}
