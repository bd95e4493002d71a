/*
 * Shows nearby users in a grid, where each cell loads the avatar with a 400 ms fade-in, sets the
 * gender, hot and VIP badges, age and distance, and opens the user's profile for result code 26
 * when tapped. Items are cast to UserInfo, so the list must hold only that type.
 */
package com.elvivio.yueyue.recycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseRecycleAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.UserInfo;

import java.util.List;

public class NearGridAdapter extends BaseRecycleAdapter<NearGridAdapter.SimpleViewHolder>{
	private DisplayImageOptions mOptions;
	
	public NearGridAdapter(Context context, List<?> datas,
			BaseApplication baseApplication) {
		super(context, datas, baseApplication);
		// Unlike the live list, these options fade each loaded bitmap in over 400 ms and set no
		// delay before loading.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friend_circle_image_null_bg) //设置图片在下载期间显示的图片
				.displayer(new FadeInBitmapDisplayer(400))
				.showImageForEmptyUri(R.drawable.friend_circle_image_null_bg)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.friend_circle_image_null_bg)  //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
				.build(); 
	}
	public static class SimpleViewHolder extends RecyclerView.ViewHolder {
		ImageView mIvAvatar;
		TextView mTvAge;
		ImageView mIvGender;
		TextView mTvDistance;
		ImageView mIvHot;
		ImageView mIvVip;
	     public SimpleViewHolder(View view) {
	     	super(view);
	     	mIvAvatar = (ImageView)view.findViewById(R.id.iv_avatar);
	     	mTvAge = (TextView)view.findViewById(R.id.tv_age);
	     	mIvGender = (ImageView)view.findViewById(R.id.iv_gender);
	     	mTvDistance = (TextView)view.findViewById(R.id.tv_distance);
	     	mIvHot = (ImageView)view.findViewById(R.id.iv_hot);
	     	mIvVip = (ImageView)view.findViewById(R.id.iv_vip);
	     }
	 }

	
	@Override
	public void onBindViewHolder(SimpleViewHolder holder, final int position) {

		final UserInfo user = (UserInfo) mDatas.get(position);
        // Reloading is skipped when the URL stored in the tag matches the avatar; otherwise the
        // image loads through the fading loader and the new URL is stored in the tag.
        if (holder.mIvAvatar.getTag() == null
                || !holder.mIvAvatar.getTag().toString().equals(user.getAvatar())) {
        	mApplication.imageLoaderFade.displayImage(user.getAvatar(), holder.mIvAvatar, mOptions);
        	holder.mIvAvatar.setTag(user.getAvatar());
        }
        // Gender 1 is male and 2 is female. Any other value clears the icon of the recycled view.
        switch (user.getGender()) {
		case 1:
			holder.mIvGender.setImageResource(R.drawable.ic_near_male);
			break;
		case 2:
			holder.mIvGender.setImageResource(R.drawable.ic_near_female);
			break;
		default:
			holder.mIvGender.setImageDrawable(null);
			break;
		}
        // Each badge's visibility is set in both branches because a recycled cell keeps the
        // visibility it had for its previous user.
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
        // Age and distance are turned into text first so setText does not treat them as string
        // resource ids, and the distance appears exactly as string concatenation renders it.
        holder.mTvAge.setText(""+user.getAge());
        holder.mTvDistance.setText(""+user.getDistance());
        View itemView=holder.itemView;
        // The listener keeps the UserInfo read at bind time rather than the position, so a click
        // always opens that same user.
        itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				    if (user!= null) {
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra("uid", user.getUid());
						((Activity)mContext).startActivityForResult(intent,26);
					}
				
			}
		});
	}
	/**
	 * Inflates one grid cell without attaching it to the parent, leaving RecyclerView to add it.
	 */
	@Override
	public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		  View view = LayoutInflater.from(viewGroup.getContext())
	                .inflate(R.layout.adapter_near_user_item, viewGroup, false);
	        SimpleViewHolder viewHolder = new SimpleViewHolder(view);
        return viewHolder;
	}

}
