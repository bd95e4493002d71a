/*
 * Binds each ActiveInfo in the list to a row showing its picture, time, view count, name, place,
 * category icon and payment label, and wires two taps. A tap on the row opens the detail screen
 * for that activity with request code 12, so the result returns to the hosting activity. A tap on
 * the user label hands the item to the host's addUser once checkInfo passes. Both tap paths cast
 * the context, so the host must be a UserInfoActivity.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveInfoActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.Entity;

import java.util.ArrayList;

public class UserActiveAdapter extends BaseObjectListAdapter {

	public UserActiveAdapter(BaseApplication baseapplication,
			Context context, ArrayList<? extends Entity> datas) {
		super(baseapplication, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		ViewHolder holder = new ViewHolder();
		
		// A new row is inflated on every call and the passed view is never reused, so each row
		// starts from the layout's defaults.
		view = mInflater.inflate(R.layout.adapter_user_info_active_item, parentView, false);
		holder.mIvImage = (ImageView)view.findViewById(R.id.iv_image);
		holder.mTvName = (TextView)view.findViewById(R.id.tv_name);
		holder.mTvTime = (TextView)view.findViewById(R.id.tv_time);
		holder.mTvUsers = (TextView)view.findViewById(R.id.tv_users);
		holder.mTvLocation = (TextView)view.findViewById(R.id.tv_location);
		
		holder.mIvIco = (ImageView)view.findViewById(R.id.iv_ico);
		holder.mTvDefray = (TextView)view.findViewById(R.id.tv_defray);
		holder.mTvUser = (TextView)view.findViewById(R.id.tv_user);
		view.setTag(holder);
		// The row keeps its position in the holder; the row tap reads it back through the view tag
		// to look up its item.
		holder.pos = pos;
		ActiveInfo active = (ActiveInfo)getItem(pos);
		// With no image URL, a default picture chosen from the category id is shown instead.
		if(!TextUtils.isEmpty(active.getImage())) {
			BaseApplication.imageLoader.displayImage(active.getImage(), holder.mIvImage, BaseApplication.options);
		}else {
			BaseApplication.imageLoader.displayImage(ParseHelper.getActiveDefIco(mApplication, active.getCategory_id()), holder.mIvImage, BaseApplication.options);
		}
		// Timesign 1 shows the item's own time, while 2 and 3 show fixed labels; any other value
		// leaves the layout's text.
		switch(active.getTimesign()) {
			case 1:holder.mTvTime.setText(active.getTime());break;
			case 2:holder.mTvTime.setText("不限时间");break;
			case 3:holder.mTvTime.setText("平时周末");break;
		}
		holder.mTvUsers.setText(""+active.getViews());
		holder.mTvName.setText(""+active.getName());
		
		holder.mTvLocation.setText(active.getLocation());
		
		BaseApplication.imageLoader.displayImage(ParseHelper.getActiveIco(mApplication, active.getCategory_id()), holder.mIvIco, BaseApplication.options);
		
		holder.mTvDefray.setText(ParseHelper.getDefray(active.getDefray()));
		
		// The item is stored in the label's tag, so the tap reads it from the view it receives
		// rather than from this call's local.
		holder.mTvUser.setTag(active);
		holder.mTvUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActiveInfo active = (ActiveInfo)v.getTag();
				// addUser runs only when checkInfo returns true, and the second cast requires the
				// host to be a UserInfoActivity.
				if(((BaseActivity)mContext).checkInfo()) {
					((UserInfoActivity) mContext).addUser(active);
				}
				
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				int pos = holder.pos;
				ActiveInfo active = (ActiveInfo) getItem(pos);
				
				// A null item makes the tap do nothing.
				if(active != null) {
					Intent intent = new Intent(mContext, ActiveInfoActivity.class);
					// The detail screen gets the item id under the key "id", and its result comes
					// back to the host with request code 12.
					intent.putExtra("id", active.getId());
					((Activity)mContext).startActivityForResult(intent,12);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView mIvImage ;	
		TextView mTvName ;	
		TextView mTvTime ;	
		TextView mTvUsers;	
		TextView mTvLocation ;		
		ImageView mIvIco ;	
		TextView mTvDefray ;	
		TextView mTvUser ;	
		int pos;
	}
}
