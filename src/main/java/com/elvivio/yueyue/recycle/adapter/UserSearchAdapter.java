/*
 * Shows user search results of two kinds in one RecyclerView, plain users and users with a live
 * entry, telling them apart by the class of each list item. getItemViewType maps UserSearchInfo
 * and LiveInfo to their own codes, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder routes to the matching bind method. Any other item gets code 0, which yields a
 * 15dp colored spacer that is never bound. Tapping a row opens the user's profile, and a live
 * entry's living strip opens the stream player.
 */
package com.elvivio.yueyue.recycle.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseRecycleAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.LiveInfo;
import com.elvivio.yueyue.entity.UserSearchInfo;
import com.elvivio.yueyue.widget.IconLinearLayout;

import java.util.List;

public class UserSearchAdapter extends BaseRecycleAdapter<RecyclerView.ViewHolder>{
	/**
	 * These are the view type codes for the two row kinds; code 0 is used for any other item and
	 * produces the spacer.
	 */
	private final int LIVEUSER = 101;
	private final int NORMALUSER = 102;
	
	public UserSearchAdapter(Context context, List<?> datas, BaseApplication baseApplication) {
		super(context, datas, baseApplication);

	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The switch dispatches on the same type code that created the holder, so each cast in the
		// bind methods matches its holder, and type 0 needs no binding.
		int viewType = getItemViewType(position);
		switch (viewType) {
		case LIVEUSER:
           bindLiveHolder(viewHolder,position);
			break;
		case NORMALUSER:
		    bindNormalHolder(viewHolder,position);
			break;
		default:
			break;
		}
		
	}
	private void bindNormalHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		final UserSearchInfo user = (UserSearchInfo) getItem(position);
		NormalUserViewHolder holder = (NormalUserViewHolder)viewHolder;
		
		// There is no tag check here, so every bind requests the avatar again, using the
		// application-wide display options.
		mApplication.imageLoader.displayImage(user.getAvatar(), holder.mIvAvatar, mApplication.options);
		
		holder.mTvNickName.setText(user.getNickname());
		holder.mTvAge.setText(""+user.getAge());
		
        // Gender 1 is male and 2 is female. Any other value clears the icon.
        switch (user.getGender()) {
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
        holder.mIcoLayout.setImagesVisible(user.getIco());
        
		// The profile opens with a plain startActivity, so no result comes back, unlike the live
		// list.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final UserSearchInfo user = (UserSearchInfo) getItem(position);
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("uid", user.getUid());
				mContext.startActivity(intent);
			}
		});
	}
	private void bindLiveHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// A live entry carries a nested user, whose avatar, name, age, gender and icons are bound
		// the same way as for a plain user.
		final LiveInfo live = (LiveInfo) getItem(position);
		LiveUserViewHolder holder = (LiveUserViewHolder)viewHolder;
		
		mApplication.imageLoader.displayImage(live.getUser().getAvatar(), holder.mIvAvatar, mApplication.options);
		
		holder.mTvNickName.setText(live.getUser().getNickname());
		holder.mTvAge.setText(""+live.getUser().getAge());
		
        switch (live.getUser().getGender()) {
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
        holder.mIcoLayout.setImagesVisible(live.getUser().getIco());
        
        // The living strip is shown only while isIs_live is true, and hiding it otherwise resets
        // any recycled holder.
        if(live.isIs_live()){
        	holder.mLinearLiving.setVisibility(View.VISIBLE);
        }else{
        	holder.mLinearLiving.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final LiveInfo live = (LiveInfo) getItem(position);
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				// The profile opens with the uid on the LiveInfo itself, while the player extras
				// below use the nested user's uid.
				intent.putExtra("uid", live.getUid());
				mContext.startActivity(intent);
				
			}
		});
        // Only the living strip starts the player, using the same extras and request code 103 as
        // the live list but without any host resolution.
        holder.mLinearLiving.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {
        		final LiveInfo live = (LiveInfo) getItem(position);
        		Intent intent = new Intent(mContext,LivePlayerActivity.class);
        		intent.putExtra("id", live.getUser().getUid());
        		intent.putExtra("rtmp", live.getRtmp());
        		intent.putExtra("user", live.getUser());
        		intent.putExtra("num", live.getUsers());
        		((Activity) mContext).startActivityForResult(intent,103);
        		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
        			((Activity) mContext).overridePendingTransition(R.anim.move_in_right, R.anim.move_out_right);
        		}
        	}
        });
        
	}
	
	@Override
	public int getItemViewType(int position) {
		// For example, a UserSearchInfo yields 102, a LiveInfo yields 101, and anything else,
		// including null, stays 0.
		int viewType = 0;
		if(getItem(position) instanceof UserSearchInfo){
			viewType = NORMALUSER;
		}else if(getItem(position) instanceof LiveInfo){
			viewType = LIVEUSER;
		}
		return viewType;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view;
		RecyclerView.ViewHolder viewHolder;
		switch (viewType) {
		case LIVEUSER:
		        view = LayoutInflater.from(mContext).inflate(R.layout.recycler_adapter_user_search_live_item, viewGroup, false);
				viewHolder = new LiveUserViewHolder(view); 
			break;
		case NORMALUSER:
			view = LayoutInflater.from(mContext).inflate(R.layout.recycler_adapter_user_search_normal_item, viewGroup, false);
			viewHolder = new NormalUserViewHolder(view);
			break;
		default:
			// For unknown items this builds a spacer: a plain full-width view 15dp tall, filled
			// with the list background color.
			view = new View(mContext) ;
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(15)));  
		    view.setBackgroundColor(mContext.getResources().getColor(R.color.hot_live_list_background_color));
			viewHolder = new EmptyViewHolder(view);
			break;
		}
		return viewHolder;
		
	}

    /**
     * Converts dp to pixels using the screen density and truncates the result; at density 2.0,
     * 15dp gives 30px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics()); 
    }
    
    /**
     * Holds the views of a plain result row; the nickname is shown in the tv_search_value view.
     */
    public static class NormalUserViewHolder extends RecyclerView.ViewHolder {
		TextView mTvAge;
		TextView mTvSearchKey;
		TextView mTvNickName;
		ImageView mIvAvatar;
		ImageView mIvGender;
		IconLinearLayout mIcoLayout;
		
		public NormalUserViewHolder(View view) {
			super(view);
			mTvAge = (TextView)view.findViewById(R.id.tv_age);
			mTvSearchKey = (TextView)view.findViewById(R.id.tv_search_key);
			mTvNickName = (TextView)view.findViewById(R.id.tv_search_value);
			mIvAvatar= (ImageView)view.findViewById(R.id.iv_avatar);
			mIvGender= (ImageView)view.findViewById(R.id.iv_gender);
			mIcoLayout= (IconLinearLayout)view.findViewById(R.id.ico_layout);
		}
	}
    
    /**
     * Holds the same views as the plain row plus the living strip that launches the player.
     */
    public static class LiveUserViewHolder extends RecyclerView.ViewHolder{
		TextView mTvAge;
		TextView mTvSearchKey;
		TextView mTvNickName;
		ImageView mIvAvatar;
		ImageView mIvGender;
		IconLinearLayout mIcoLayout;
		LinearLayout mLinearLiving;
		
		public LiveUserViewHolder(View view) {
			super(view);
			mTvAge = (TextView)view.findViewById(R.id.tv_age);
			mTvSearchKey = (TextView)view.findViewById(R.id.tv_search_key);
			mTvNickName = (TextView)view.findViewById(R.id.tv_search_value);
			mIvAvatar= (ImageView)view.findViewById(R.id.iv_avatar);
			mIvGender= (ImageView)view.findViewById(R.id.iv_gender);
			mIcoLayout= (IconLinearLayout)view.findViewById(R.id.ico_layout);
			mLinearLiving = (LinearLayout)view.findViewById(R.id.linear_living);
		}
	}
    
    /**
     * Holder for the spacer row, which keeps no view references because nothing is bound to it.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder{

    	public EmptyViewHolder(View itemView) {
    		super(itemView);
		}
    	
    }

}
