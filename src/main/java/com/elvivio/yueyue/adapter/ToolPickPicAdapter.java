/*
 * Shows the picked images as cells, with a special entry whose source path is "image_add" drawn as
 * an add-image button. getView fills each cell from its MultImageInfo, loading the other images
 * from local files. viewImage gathers every real source path and opens ImageBrowserActivity at a
 * given position.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ImageBrowserActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.MultImageInfo;
import com.elvivio.yueyue.global.LogGlobal;

import java.util.ArrayList;

public class ToolPickPicAdapter extends BaseObjectListAdapter {

	class ViewHolder {
		ImageView mIvImage;
		int pos;
	}
	public ToolPickPicAdapter(final BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		// A new cell is inflated on every call; the recycled view passed in is not reused.
		ViewHolder holder = new ViewHolder();
		view = mInflater.inflate(R.layout.adapter_tool_pick_pic_image, parent, false);
		holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
		holder.pos = pos;
		view.setTag(holder);
		MultImageInfo image = (MultImageInfo)getItem(pos);
		if ("image_add".equals(image.getSrcPath())) {
			holder.mIvImage.setImageResource(R.drawable.pic_opinion_addimg);
		}else{
			LogGlobal.log("image.getComPrePath()--->"+image.getComPrePath());
			if (holder.mIvImage.getTag() == null || !holder.mIvImage.getTag().toString().equals(image.getComPrePath())) {
				mApplication.imageLoader.displayImage("file://"+image.getComPrePath(), holder.mIvImage, mApplication.options);
				holder.mIvImage.setTag(image.getComPrePath());
			}
		}
		return view;
	}
	
	private void viewImage(int pos){
		String path = "";
		for (Object obj : mDatas) {
			MultImageInfo image = (MultImageInfo)obj;
			if ("image_add".equals(image.getSrcPath())) {
				continue;
			}
			// Every path is followed by a comma, so images a and b give "a,b,"; the browser
			// activity receives this string and the position unchanged.
			path += image.getSrcPath() +",";
		}
		Intent intent = new Intent(mContext,ImageBrowserActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("pos", pos);
		mContext.startActivity(intent);
		((BaseActivity)mContext).overridePendingTransition(R.anim.image_pager_in, R.anim.image_pager_out);
	}
}
