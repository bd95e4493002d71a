/*
 * Binds user rows with avatar, nickname, age, distance, gender icon, hot and VIP badges, and an
 * optional activity icon and name. Positions outside the data list return convertView as passed,
 * with no binding. Tapping a row opens UserInfoActivity for that user's uid through
 * startActivityForResult, so the context must be an Activity. setType with TYPE_NEW hides the
 * distance field.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserInfo;

import java.util.ArrayList;

public class UserListAdapter extends BaseObjectListAdapter{
	public static final int TYPE_NEAR = 1001;
	public static final int TYPE_NEW = 1002;
	
	/**
	 * Starts at 0, which matches neither constant; only TYPE_NEW changes how a row is bound.
	 */
	private int mType;
	
	public UserListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
        super(application, context, datas);
    }
	
	@Override
    public View getView(int pos, View convertView, ViewGroup parent) {
		// Out-of-range positions skip all binding and return convertView unchanged, which may be
		// null.
		if(pos >= 0 && pos < mDatas.size()){
	        final ViewHolder holder;
	        if(convertView == null) {
	            holder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.adapter_user_list_item, parent, false);
	            holder.mIvAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
	            holder.mTvNickname = (TextView)convertView.findViewById(R.id.tv_nickname);
	            holder.mTvAge = (TextView)convertView.findViewById(R.id.tv_age);
	            holder.mTvDistance = (TextView)convertView.findViewById(R.id.tv_distance);
	            holder.mIvGender = (ImageView)convertView.findViewById(R.id.iv_gender);
	            holder.mIvActiveIco = (ImageView)convertView.findViewById(R.id.iv_active_ico);
	            holder.mTvActiveName = (TextView)convertView.findViewById(R.id.tv_active_name);
	            holder.mIvVip = (ImageView)convertView.findViewById(R.id.iv_vip);
	            holder.mIvHot = (ImageView)convertView.findViewById(R.id.iv_hot);
	            convertView.setTag(holder);
	        }else{
				holder = (ViewHolder) convertView.getTag();
			}
	        
	        UserInfo user = (UserInfo)getItem(pos);
	        
	        // The tag remembers the avatar URL last requested, so an unchanged avatar is not
	        // reloaded; it is set before the load starts.
	        if(holder.mIvAvatar.getTag() == null 
	        || !holder.mIvAvatar.getTag().equals(user.getAvatar())){
	        	holder.mIvAvatar.setTag(user.getAvatar());
	        	BaseApplication.imageLoader.displayImage(user.getAvatar(), holder.mIvAvatar, BaseApplication.options);
	        }
	        
	        // With TYPE_NEW the distance view is hidden; other types leave its visibility as it
	        // was.
	        if(mType == TYPE_NEW){
	        	holder.mTvDistance.setVisibility(View.GONE);
	        }
	        
	        // Gender 1 is male and 2 is female; any other value clears the icon.
	        switch(user.getGender()){
        	case 1:
        		holder.mIvGender.setImageResource(R.drawable.ic_male);
        		break;
        	case 2:
        		holder.mIvGender.setImageResource(R.drawable.ic_female);
        		break;
        	default:
        		holder.mIvGender.setImageDrawable(null);
        		break;
	        }
	        
	        // Each badge is set in both directions because recycled rows keep the previous user's
	        // visibility.
	        if(user.getIco().isHeat()){
	        	holder.mIvHot.setVisibility(View.VISIBLE);
	        }else{
	        	holder.mIvHot.setVisibility(View.GONE);
	        }
	        if(user.getIco().isVip()){
	        	holder.mIvVip.setVisibility(View.VISIBLE);
	        }else{
	        	holder.mIvVip.setVisibility(View.GONE);
	        }
	        
	        holder.mTvNickname.setText(user.getNickname());
	        // Appending "" turns the int into text, so setText shows the number rather than
	        // treating it as a resource id.
	        holder.mTvAge.setText(user.getAge() + "");
	        holder.mTvDistance.setText(user.getDistance());
	        
	        // An id above 0 marks a linked activity; its icon URL comes from ParseHelper using the
	        // category id.
	        if(user.getActive().getId() > 0){
	        	holder.mIvActiveIco.setVisibility(View.VISIBLE);
	        	holder.mTvActiveName.setVisibility(View.VISIBLE);
	        	
	        	BaseApplication.imageLoader.displayImage(
	        			ParseHelper.getActiveIco(mApplication, user.getActive().getCategory_id()),
	        			holder.mIvActiveIco,
	        			BaseApplication.options);
	        	holder.mTvActiveName.setText(user.getActive().getName());
	        }else{
	        	holder.mIvActiveIco.setVisibility(View.GONE);
	        	holder.mTvActiveName.setText("");
	        }
	        
	        // Stored so the click listener finds the current item from the row's tag.
	        holder.pos = pos;
	        convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder)v.getTag();
					int pos = holder.pos;
					
					UserInfo user = (UserInfo)getItem(pos);
					if(user != null){
						// Request code 26 sends the profile's result back to the hosting
						// activity's onActivityResult.
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra("uid", user.getUid());
						((Activity)mContext).startActivityForResult(intent, 26);
					}
				}
			});
		}
        
		return convertView;
	}
	
	/**
	 * Takes effect only on rows bound after the call.
	 */
	public void setType(int type){
		this.mType = type;
	}
	
	class ViewHolder{
		ImageView mIvAvatar;
		ImageView mIvGender;
		ImageView mIvActiveIco;
		ImageView mIvVip;
		ImageView mIvHot;
		TextView mTvNickname;
		TextView mTvAge;
		TextView mTvDistance;
		TextView mTvActiveName;
		
		int pos;
	}
}
