/*
 * Shows groups as rows of image and name, and a click on a row opens that group's detail screen
 * with its id. Rows are recycled through a holder kept in the view's tag, and the holder also
 * holds the bound position. The detail screen is started with plain startActivity, so any Context
 * works and no result is expected, unlike QunListAdapter.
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
import com.elvivio.yueyue.activity.QunInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.QunInfo;

import java.util.ArrayList;

public class UserQunAdapter extends BaseObjectListAdapter {

	public UserQunAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// A position outside mDatas returns the given view unchanged, which is null when no
		// recycled row was passed in.
		if (pos < 0 || pos >= mDatas.size()) {
			return view;
		}
		
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// mInflater is inherited from the base adapter. Passing the parent with false applies
			// its layout params without attaching the row.
			view = mInflater.inflate(R.layout.adapter_user_info_qun_item, parentView, false);
			
			holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		QunInfo qun = (QunInfo) getItem(pos);
		// The avatar string goes to the loader as is, without the empty or "null" check that
		// QunListAdapter applies.
		BaseApplication.imageLoader.displayImage(qun.getAvatar(), holder.mIvImage, BaseApplication.options);
		holder.mTvName.setText(qun.getName());
		
		// The view's tag holds the ViewHolder, so the position is kept in the holder
		holder.pos = pos;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the tag at click time rather than captured, so a
				// recycled row opens its current group.
				int pos = ((ViewHolder) v.getTag()).pos;
				QunInfo qun = (QunInfo) getItem(pos);
				if (qun != null) {
					Intent intent = new Intent(mContext, QunInfoActivity.class);
					// The group is passed under the same "id" key that QunListAdapter uses for
					// QunInfoActivity.
					intent.putExtra("id", qun.getId());
					mContext.startActivity(intent);
				}
			}
		});
		
		return view;
	}

	class ViewHolder {
		ImageView mIvImage;
		TextView mTvName;
		/**
		 * Position last bound to this row, read by the row's click handler.
		 */
		int pos;
	}
	
}
