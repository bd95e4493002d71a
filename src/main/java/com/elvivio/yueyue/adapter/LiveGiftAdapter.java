/*
 * Binds gift entries to cells that show the gift image, its gold price and its name. getView
 * reuses the holder of a recycled view, loads the image through the app-wide image loader with the
 * shared options, and formats the gold value into the tool_item_gold string resource.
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

public class LiveGiftAdapter extends BaseObjectListAdapter {

    public LiveGiftAdapter(Context context, ArrayList<? extends Entity> datas) {
        super(context, datas);
    }

    public LiveGiftAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
        super(application, context, datas);
    }

    /**
     * This field is reassigned on every getView call, so it only ever refers to the cell bound
     * most recently.
     */
    ViewHolder holder = null;

    @Override
    public View getView(final int pos, View view, ViewGroup parentView) {
        if (view == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the root layout params from the
            // parent without adding the view to it.
            view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.adapter_live_gift_item, parentView, false);
            holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
            holder.mTvFromGold = (TextView) view.findViewById(R.id.tv_gold);
            holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GiftInfo info = (GiftInfo) getItem(pos);
        // When getItem returns null, the cell keeps whatever it showed before.
        if (info != null) {
            BaseApplication.imageLoader.displayImage(info.getImage(), holder.mIvImage, BaseApplication.options);
            // from_gold is filled into the format pattern from resources, so the pattern's
            // placeholder must match that value's type.
            holder.mTvFromGold.setText(String.format (mContext.getResources().getString(R.string.tool_item_gold), info.getFrom_gold()));
            holder.mTvName.setText(info.getName());
        }
        return view;
    }

    class ViewHolder {
        ImageView mIvImage;
        TextView mTvFromGold;
        TextView mTvName;
        int pos;
    }

}
