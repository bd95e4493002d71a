/*
 * Shows active users as a grid of avatars and opens a user-info screen for the user whose cell is
 * tapped. getView inflates each cell once and keeps its ImageView and position in a ViewHolder
 * stored as the view's tag, then reuses that holder when the list hands back a recycled view. The
 * avatar URL is stored as the image view's tag, so a recycled cell reloads its image only when the
 * URL differs.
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
import com.elvivio.yueyue.entity.ActiveUserInfo;
import com.elvivio.yueyue.entity.Entity;

import java.util.ArrayList;

public class ActiveUserAdapter extends BaseObjectListAdapter {

	public ActiveUserAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {
		// For a position outside the data range, the given view is returned unchanged, which is
		// null when nothing was recycled.
		if (pos >= 0 && pos < mDatas.size()) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_grid_image, parentView, false);
				holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The click handler reads the position from the holder, not from the captured pos, so
			// a recycled cell must have it refreshed on every bind.
			holder.pos = pos;
			final ActiveUserInfo user = (ActiveUserInfo) getItem(pos);
			if (holder.mIvImage.getTag() == null
					|| !holder.mIvImage.getTag().equals(user.getUser().getAvatar())) {
				holder.mIvImage.setTag(user.getUser().getAvatar());
				BaseApplication.imageLoader.displayImage(user.getUser()
						.getAvatar(), holder.mIvImage, BaseApplication.options);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					ActiveUserInfo user = (ActiveUserInfo) getItem(holder.pos);
					if (user != null) {
						Intent intent = new Intent(mContext,
								UserInfoActivity.class);
						intent.putExtra("uid", user.getUser().getUid());
						mContext.startActivity(intent);
					}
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
