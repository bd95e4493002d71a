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
import com.elvivio.yueyue.entity.ImageFloder;

import java.util.List;

public class ListImageDirAdapter extends BaseObjectListAdapter{
	
	
	private ViewHolder mHolder;
	
	public ListImageDirAdapter(Context context, List<? extends Entity> datas) {
		super(context, datas);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null)
		{
			// Inflating with a null root drops the layout parameters declared on the XML root
			// element.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_dir_item, null);
			mHolder = new ViewHolder();
			mHolder.ivImage = (ImageView) convertView
					.findViewById(R.id.id_dir_item_image);
			mHolder.tvName = (TextView) convertView
					.findViewById(R.id.id_dir_item_name);
			mHolder.tvCount = (TextView) convertView
					.findViewById(R.id.id_dir_item_count);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		ImageFloder item = (ImageFloder) getItem(position);
		
		mHolder.tvName.setText(item.getName());
		
		// The marker only applies at position 0; the same value at any other position goes to the
		// file branch.
		if(("image_add").equals(item.getFirstImagePath())&&position==0){
			mHolder.tvCount.setVisibility(View.GONE);
			BaseApplication.imageLoader.displayImage("drawable://"+R.drawable.img_add,mHolder.ivImage,BaseApplication.optionsImageSelect);
		}else{
			BaseApplication.imageLoader.displayImage("file://"+ item.getFirstImagePath(), mHolder.ivImage,BaseApplication.optionsImageSelect);
			// The count is made visible again because a recycled row may have been the add tile; a
			// folder of 12 images shows "12张".
			mHolder.tvCount.setVisibility(View.VISIBLE);
			mHolder.tvCount.setText(item.getCount() + "张");
		}
		
		
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView ivImage;
		TextView tvName;
		TextView tvCount;
	}

}
