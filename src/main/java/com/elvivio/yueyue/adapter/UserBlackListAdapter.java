/*
 * Binds blocked-user entries to list rows showing avatar, nickname, gender icon and age, reusing
 * recycled rows through a holder kept in the view tag. Tapping the avatar opens that user's
 * profile by uid. Tapping the status label asks the hosting UserBlackListActivity to remove the
 * entry at that position. The data each tap needs sits in the tapped view's tag and is rewritten
 * on every bind, so a recycled row acts on the entry it now shows.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserBlackListActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserBlackInfo;

import java.util.ArrayList;

public class UserBlackListAdapter extends BaseObjectListAdapter {

	public UserBlackListAdapter(BaseApplication baseapplication,
			Context context, ArrayList<? extends Entity> datas) {
		super(baseapplication, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// A position outside the list returns the passed view untouched, which is null when no row
		// is being recycled.
		if(pos<0||pos>=mDatas.size()) {
			return view;
		}else {
			ViewHolder holder = null;
			if(view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_user_black_list, parentView, false);
				holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
				holder.mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
				holder.mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
				holder.mTvAge = (TextView) view.findViewById(R.id.tv_age);
				holder.mTvStatus = (TextView) view.findViewById(R.id.tv_status);
				
				view.setTag(holder);
				
			}else {
				holder = (ViewHolder) view.getTag();
				
			}
			
			holder.pos = pos ;
			
			UserBlackInfo blackInfo = (UserBlackInfo)getItem(pos);
			BaseApplication.imageLoader.displayImage(blackInfo.getAvatar(), holder.mIvAvatar, BaseApplication.options);
			holder.mTvNickname.setText(blackInfo.getNickname());
			// Only gender 1 and 2 pick an icon. Other values clear it.
			switch(blackInfo.getGender()) {
				case 1:holder.mIvGender.setImageResource(R.drawable.ic_male);break;
				case 2:holder.mIvGender.setImageResource(R.drawable.ic_female);break;
				default:holder.mIvGender.setImageDrawable(null);break;
			}
			holder.mTvAge.setText(""+blackInfo.getAge());
			
			// The uid is boxed into the tag and unboxed in the tap. Because the tag and listener
			// are set on every bind, a recycled row carries the current uid.
			holder.mIvAvatar.setTag(blackInfo.getUid());
			holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int uid = (Integer)v.getTag();
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("uid", uid);
					mContext.startActivity(intent);
					
				}
			});
			
			// Only the position is handed to delUserBlack, so the value matches the right entry
			// only while the list keeps its order.
			holder.mTvStatus.setTag(pos);
			holder.mTvStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					((UserBlackListActivity)mContext).delUserBlack(pos);
					
				}
			});
		}
		return view;
		
	}

	class ViewHolder {
		ImageView mIvAvatar ;	
		TextView mTvNickname ;	
		ImageView mIvGender ;	
		TextView mTvAge ;	
		TextView mTvStatus;	
		int pos;
	}
}
