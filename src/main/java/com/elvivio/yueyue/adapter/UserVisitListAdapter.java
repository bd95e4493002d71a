/*
 * Binds visitor rows with avatar, nickname, age and gender icon, and opens the tapped visitor's
 * profile for a result when checkInfo passes. The context must be a BaseActivity for checkInfo and
 * an Activity for startActivityForResult. Unlike the grid adapter, getView binds every position it
 * is given without a range check.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserVisitInfo;

import java.util.ArrayList;

public class UserVisitListAdapter extends BaseObjectListAdapter {
	public UserVisitListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
        super(application, context, datas);
    }

	@Override
    public View getView(int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
        if(convertView == null) {
            // Inflates from the parent's context, not through the base class inflater.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_user_visit_item, parent, false);
            holder = new ViewHolder();
            holder.mIvAvatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            holder.mTvNickname = (TextView)convertView.findViewById(R.id.tv_nickname);
            holder.mIvGender = (ImageView)convertView.findViewById(R.id.iv_gender);
            holder.mTvAge = (TextView)convertView.findViewById(R.id.tv_age);
            convertView.setTag(holder);
        }else{
			holder = (ViewHolder) convertView.getTag();
		}
        holder.pos = pos;
        
        UserVisitInfo visit = (UserVisitInfo)getItem(pos);
        
        // The avatar tag holds the URL last requested, so rebinding the same visitor does not
        // reload the image.
        if(holder.mIvAvatar.getTag() == null || !holder.mIvAvatar.getTag().equals(visit.getAvatar())){
        	holder.mIvAvatar.setTag(visit.getAvatar());
        	BaseApplication.imageLoader.displayImage(visit.getAvatar(), holder.mIvAvatar, BaseApplication.options);
        }
        
        // Gender 1 is male and 2 is female; any other value clears the icon.
        switch(visit.getGender()){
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
        
        holder.mTvNickname.setText(visit.getNickname());
        // Appending "" turns the int into text, so setText does not treat the age as a resource
        // id.
        holder.mTvAge.setText(visit.getAge() + "");
        
        convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                ViewHolder viewHolder = (ViewHolder)v.getTag();
                UserVisitInfo follow = (UserVisitInfo)getItem(viewHolder.pos);
                // Request code 26 sends the profile's result back to the hosting activity's
                // onActivityResult.
                if(follow != null && ((BaseActivity)mContext).checkInfo()){
                	Intent intent = new Intent(mContext, UserInfoActivity.class);
                	intent.putExtra("uid", follow.getUid());
                	((Activity)mContext).startActivityForResult(intent, 26);
                }
			}
		});
        
		return convertView;
	}
	
	
	/**
	 * Cached row views kept as the row's tag; pos is refreshed on every bind for the click
	 * listener.
	 */
	class ViewHolder {
		ImageView mIvAvatar;
		ImageView mIvGender;
		
		TextView mTvNickname;
		TextView mTvAge;
		
		int pos;
	}
}
