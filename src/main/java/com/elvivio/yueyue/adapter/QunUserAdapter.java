/*
 * Shows the avatars of group membership records as image cells, and a click on a cell opens that
 * user's profile. getView recycles cells through a holder kept in the view's tag. It stores the
 * bound position there so the click handler can fetch the current record.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.QunUserInfo;

import java.util.ArrayList;

public class QunUserAdapter extends BaseObjectListAdapter {

	public QunUserAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// A position outside mDatas returns the given view unchanged, which is null when no
		// recycled cell was passed in.
		if (pos < 0 || pos >= mDatas.size()) {
			return view;
		}
		
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// Inflating with a null root means the layout root's own layout params are not
			// applied; the containing view supplies defaults.
			view = (LayoutInflater.from(this.mContext)).inflate(R.layout.adapter_grid_image, null);
			
			holder.mIvImage = (ImageView)view.findViewById(R.id.iv_image);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			
		}
		
		QunUserInfo user = (QunUserInfo) getItem(pos);
		// The avatar string goes to the loader with no empty check.
		BaseApplication.imageLoader.displayImage(user.getUser().getAvatar(), holder.mIvImage, BaseApplication.options);
		
		// The view's tag holds the ViewHolder, so the position is kept in the holder
		holder.pos = pos;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the tag at click time, so a recycled cell opens its
				// current record.
				int pos = ((ViewHolder) v.getTag()).pos;
				QunUserInfo user = (QunUserInfo) getItem(pos);
				if (user != null) {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					// The user's id goes under the "uid" key, the same key the management list
					// uses when it opens UserInfoActivity.
					intent.putExtra("uid", user.getUid());
					mContext.startActivity(intent);
				}
			}
		});
		
		return view;
	}

	class ViewHolder {
		ImageView mIvImage;
		
		int pos;
	}
	
}
