/*
 * Binds theme items, loading each theme's header image and keeping the checked marker hidden.
 * Positions outside the data list return convertView as passed, with no binding.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserThemeInfo;

import java.util.ArrayList;

public class UserThemeListAdapter extends BaseObjectListAdapter{
	
	public UserThemeListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
        super(application, context, datas);
    }
	
	@Override
    public View getView(int pos, View convertView, ViewGroup parent) {
		if(pos >= 0 && pos < mDatas.size()){
	        final ViewHolder holder;
	        if(convertView == null) {
	            holder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.adapter_user_theme_item, parent, false);
	            holder.mIvInfoHead = (ImageView)convertView.findViewById(R.id.iv_info_head);
	            holder.mIvChecked = (ImageView)convertView.findViewById(R.id.iv_checked);
	            convertView.setTag(holder);
	        }else{
				holder = (ViewHolder) convertView.getTag();
			}
	        
	        UserThemeInfo theme = (UserThemeInfo)getItem(pos);
	        
	        // Loaded on every bind, with no tag check against the previous URL.
	        BaseApplication.imageLoader.displayImage(theme.getInfo_head(), holder.mIvInfoHead, BaseApplication.options);
	        // The checked marker is hidden on every bind; nothing here makes it visible.
	        holder.mIvChecked.setVisibility(View.GONE);
	        holder.mIvChecked.setVisibility(View.GONE);
		}
        
		return convertView;
	}
	
	class ViewHolder{
		ImageView mIvInfoHead;
		ImageView mIvChecked;
		
		int pos;
	}
}
