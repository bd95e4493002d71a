/*
 * Shows one avatar per praise entry in a grid and opens UserInfoActivity with the tapped entry's
 * uid. Each cell's ViewHolder is kept in the view's tag and gets its pos rewritten on every bind.
 * The click listener reads the holder back from the tapped view, so it looks up whichever item the
 * recycled cell currently shows.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.FriendCirclePraiseInfo;

import java.util.ArrayList;

public class FriendCirclePraiseAdapter extends BaseObjectListAdapter {

	public FriendCirclePraiseAdapter(BaseApplication mApplication,
			Context mContext, ArrayList<? extends Entity> mDatas) {
		super(mApplication, mContext, mDatas);
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// Out-of-range positions skip binding and return the passed view as is, which is null when
		// nothing was recycled.
		if (pos >= 0 && pos < mDatas.size()) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_gird_praise,
						parentView, false);
				holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Keeps the listener in step with reuse: a cell first bound at 0 and later rebound at
			// 5 opens the user of item 5.
			holder.pos = pos;
			FriendCirclePraiseInfo praises = (FriendCirclePraiseInfo) getItem(pos);
			BaseApplication.imageLoader.displayImage(
					praises.getUser().getAvatar(),
					holder.mIvImage, BaseApplication.options);
			
			// A fresh listener is set on each bind and replaces the previous one on that view.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder)v.getTag();
					FriendCirclePraiseInfo praises = (FriendCirclePraiseInfo) getItem(holder.pos);
					// Stops the tap when getItem gives null for the stored position.
					if(praises == null){
						return;
					}
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("uid", praises.getUid());
					mContext.startActivity(intent);
				}
			});
		}

		return view;
	}

	class ViewHolder {
		ImageView mIvImage;
		int pos;
	}
}
