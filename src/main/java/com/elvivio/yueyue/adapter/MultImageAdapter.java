/*
 * Backs a grid of chosen images in which the entry whose srcPath is "image_add" acts as an add
 * button. Tapping it opens SelectPhotoActivity for request 89 from whichever host activity owns
 * the context, and three of the hosts also pass a remaining-count limit. Tapping any other cell
 * opens DelImageBrowserActivity for request 83 with every real image path joined by commas, plus
 * the tapped position. The ImageView's tag holds the last loaded source, so rebinding the same
 * path skips the load.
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
import com.elvivio.yueyue.activity.DelImageBrowserActivity;
import com.elvivio.yueyue.activity.EventInfoActivity;
import com.elvivio.yueyue.activity.FriendCircleAddActivity;
import com.elvivio.yueyue.activity.FriendCircleTopicAddActivity;
import com.elvivio.yueyue.activity.SelectPhotoActivity;
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.MultImageInfo;

import java.util.ArrayList;

public class MultImageAdapter extends BaseObjectListAdapter {

	public MultImageAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(
					R.layout.adapter_grid_image_add, parentView, false);
			holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The position is refreshed on every bind because the click listener finds the item
		// through holder.pos.
		holder.pos = pos;
		MultImageInfo info = (MultImageInfo) getItem(pos);
		if("image_add".equals(info.getSrcPath())){
			mApplication.imageLoader.displayImage("drawable://"+R.drawable.pic_opinion_addimg, holder.mIvImage, mApplication.options);
			// The tag becomes the drawable id, which never equals a path string, so a real image
			// bound later into this view always loads.
			holder.mIvImage.setTag(R.drawable.pic_opinion_addimg);
		}
		else {
			// A load happens only when the view has no tag or shows a different preview path.
			if(holder.mIvImage.getTag() == null || !holder.mIvImage.getTag().toString().equals(info.getComPrePath())){
				// The preview path is prefixed with "file:/" to form a file URI for the image
				// loader.
				mApplication.imageLoader.displayImage("file:/"+info.getComPrePath(), holder.mIvImage, mApplication.options);
				holder.mIvImage.setTag(info.getComPrePath());
			}
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				MultImageInfo info = (MultImageInfo) getItem(holder.pos);
				if (info != null) {
					if ("image_add".equals(info.getSrcPath())) {
						if (mContext instanceof FriendCircleAddActivity) {
							Intent intent = new Intent(
									(FriendCircleAddActivity) mContext,
									SelectPhotoActivity.class);
							// mDatas includes the add cell, so the limit is 6 minus the real
							// images. For example, 3 images plus the add cell give a size of 4,
							// and 6 - 4 + 1 = 3 more may be picked.
							intent.putExtra("max_count", 6 - mDatas.size() + 1);
							intent.putExtra("has_camera", true);
							((FriendCircleAddActivity) mContext)
									.startActivityForResult(intent, 89);
						}
						// Chat sends no max_count or has_camera extras, so the picker's own
						// defaults apply.
						if (mContext instanceof ChatActivity) {
							Intent intent = new Intent((ChatActivity) mContext,
									SelectPhotoActivity.class);
							((ChatActivity) mContext).startActivityForResult(
									intent, 89);
						}
						if (mContext instanceof EventInfoActivity) {
							Intent intent = new Intent(
									(EventInfoActivity) mContext,
									SelectPhotoActivity.class);
							// This host allows 5 images in all; with 2 entries (1 image plus the
							// add cell) the limit is 4.
							intent.putExtra("max_count", 5 - mDatas.size() + 1);
							intent.putExtra("has_camera", true);
							((EventInfoActivity) mContext).startActivityForResult(
									intent, 89);
						}
						if (mContext instanceof FriendCircleTopicAddActivity) {
							Intent intent = new Intent(
									(FriendCircleTopicAddActivity) mContext,
									SelectPhotoActivity.class);
							intent.putExtra("max_count", 6 - mDatas.size() + 1);
							intent.putExtra("has_camera", true);
							((FriendCircleTopicAddActivity) mContext).startActivityForResult(
									intent, 89);
						}
					} 
					else {
						// Any cell other than the add cell opens the browser at its own adapter
						// position.
						viewImage(holder.pos);
					}
				}
			}
		});
		return view;
	}
	
	/**
	 * Builds one comma-joined string of every preview path, with a trailing comma, and skips the
	 * add cell.
	 */
	private void viewImage(int pos){
		String path="";
		for (Object entity : mDatas) {
			MultImageInfo info = (MultImageInfo) entity;
			if (!"image_add".equals(info.getSrcPath())) {
				path=path+info.getComPrePath()+",";
			}
		}
		Intent intent = new Intent(mContext,DelImageBrowserActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("pos", pos);
    	// Only these three hosts start the browser; in any other context the tap opens nothing.
    	if(mContext instanceof FriendCircleAddActivity){
    		((FriendCircleAddActivity)mContext).startActivityForResult(intent, 83);
    	}
    	if(mContext instanceof EventInfoActivity){
    		((EventInfoActivity)mContext).startActivityForResult(intent, 83);
    	}
    	if(mContext instanceof FriendCircleTopicAddActivity){
    		((FriendCircleTopicAddActivity)mContext).startActivityForResult(intent, 83);
    	}
	}

	class ViewHolder {
		ImageView mIvImage;
		int pos;
	}

}
