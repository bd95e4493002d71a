/*
 * Fills rows of a received-gifts list with the sender's avatar and nickname, the gift image, the
 * gift name with its count, the charm gain, the time and the gold cost. Recycled rows are found
 * through the holder kept in the view tag. Tapping a row opens the sender's profile by uid. No
 * position range check is made, so getItem must return a UserDealingInfo for every position the
 * list asks for.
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
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.UserDealingInfo;

import java.util.ArrayList;

public class UserDealingListAdapter extends BaseObjectListAdapter {
	public UserDealingListAdapter(BaseApplication baseapplication,
			Context context, ArrayList<? extends Entity> datas) {
		super(baseapplication, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		ViewHolder holder = null;
		if(view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_user_dealing_item, parentView, false);
			holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
			holder.mTvGiftToCredits = (TextView) view.findViewById(R.id.tv_gift_to_credits);
			holder.mTvGiftName = (TextView) view.findViewById(R.id.tv_gift_name);
			holder.mTvGiftFromGold = (TextView) view.findViewById(R.id.tv_gift_from_gold);
			holder.mTvFromOrTo = (TextView) view.findViewById(R.id.tv_giftfromorto);
			holder.mIvGiftImage = (ImageView) view.findViewById(R.id.iv_gift_image);
			holder.mTvDateline = (TextView) view.findViewById(R.id.tv_dateline);
			
			view.setTag(holder);
			
		}else {
			holder = (ViewHolder) view.getTag();
			
		}
		
		final UserDealingInfo dealing = (UserDealingInfo)getItem(pos);
		BaseApplication.imageLoader.displayImage(dealing.getAvatar(), holder.mIvAvatar,BaseApplication.options);
		BaseApplication.imageLoader.displayImage(dealing.getGift_image(), holder.mIvGiftImage,BaseApplication.options);
		// The direction label is the same fixed text for every row.
		holder.mTvFromOrTo.setText("送给我的礼物");
		holder.mTvNickname.setText( dealing.getNickname()); 

		// Credits get a plus sign and a unit label, so a value of 5 shows as "+5" followed by the
		// unit.
		holder.mTvGiftToCredits.setText("+"+dealing.getGift_to_credits() + "魅力");

		// The name and count are joined with " x", so a count of 3 reads as the gift name followed
		// by " x3".
		holder.mTvGiftName.setText(dealing.getGift_name()+" x" + dealing.getGift_number());

		holder.mTvDateline.setText(dealing.getDateline());
		// A gold cost of zero shows a fixed free label instead of "0" with the gold unit.
		if(dealing.getGift_from_gold()==0){ 
			holder.mTvGiftFromGold.setText("免费");
		}else{
			holder.mTvGiftFromGold.setText(dealing.getGift_from_gold() + "金币");

		}
		
		holder.mIvAvatar.setTag(pos);
		
		// The listener captures this bind's item as a final local and is replaced on every bind,
		// so a recycled row opens the profile of the item it now shows.
		view.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("uid", dealing.getUid());
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView mIvAvatar ;	
		TextView mTvNickname ;
		TextView mTvGiftToCredits ;
		TextView mTvGiftName ;
		TextView mTvGiftFromGold;
		TextView mTvFromOrTo ;
		ImageView mIvGiftImage ;
		TextView mTvDateline ;
		int pos;
	}
}
