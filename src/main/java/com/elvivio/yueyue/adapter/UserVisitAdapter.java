/*
 * Binds a grid of visitor avatars; tapping one opens UserInfoActivity for that visitor's uid with
 * a plain startActivity. The open happens only when the context, which must be a BaseActivity,
 * returns true from checkInfo. Positions outside the data list return convertView as passed, with
 * no binding.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserVisitInfo;

import java.util.ArrayList;

public class UserVisitAdapter extends BaseObjectListAdapter {
	public UserVisitAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
        super(application, context, datas);
    }

	@Override
    public View getView(int pos, View convertView, ViewGroup parent) {
		if(pos >= 0 && pos < mDatas.size()){
	        final ViewHolder holder;
	        if(convertView == null) {
	            holder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.adapter_grid_visite_image, parent, false);
	            holder.mIvImage = (ImageView)convertView.findViewById(R.id.iv_image);
	            convertView.setTag(holder);
	        }else{
				holder = (ViewHolder) convertView.getTag();
			}
	        // The click listener reads this position at click time, so a recycled cell opens the
	        // visitor it currently shows.
	        holder.pos = pos;
	        
	        UserVisitInfo visit = (UserVisitInfo)getItem(pos);
	        
	        // The avatar is requested on every bind, without comparing it to the URL already
	        // shown.
	        BaseApplication.imageLoader.displayImage(visit.getAvatar(), holder.mIvImage, BaseApplication.options);
	        
	        convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	                ViewHolder viewHolder = (ViewHolder)v.getTag();
	                UserVisitInfo visit = (UserVisitInfo)getItem(viewHolder.pos);
	                // A missing item or a false checkInfo leaves the tap with no effect.
	                if(visit != null && ((BaseActivity)mContext).checkInfo()){
	                	Intent intent = new Intent(mContext, UserInfoActivity.class);
	                	intent.putExtra("uid", visit.getUid());
	                	mContext.startActivity(intent);
	                }
				}
			});
		}
        
		return convertView;
	}
	
	
	class ViewHolder {
		ImageView mIvImage;
		
		int pos;
	}
}
