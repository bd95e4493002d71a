/*
 * Binds each ActiveInfo in the list to a row with its image, status marker, name, time, view
 * count, location, category icon and defray text, and opens ActiveInfoActivity for the row that is
 * tapped. getView reuses rows through a ViewHolder kept in the row's tag. It rewrites the holder's
 * pos on every bind, and the row's click listener reads pos back through that tag. Every image
 * goes through the application's shared imageLoader and options.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveInfoActivity;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.Entity;

import java.util.ArrayList;

public class ActiveFromListAdapter extends BaseObjectListAdapter {

	public ActiveFromListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		// Positions outside mDatas return the given view untouched, which may be null.
		if(pos<0 || pos>=mDatas.size()){
			return view;
		}
		
		ViewHolder holder = null;
		
		if(view == null){
			holder = new ViewHolder();
			// Passing the parent with attachToRoot false applies the parent's layout params, while
			// the ListView attaches the row itself.
			view = mInflater.inflate(R.layout.adapter_acitve_from_item, arg2,false);
			holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.mTvUsers = (TextView) view.findViewById(R.id.tv_users);
			holder.mIvIco = (ImageView) view.findViewById(R.id.iv_ico);
			holder.mTvDefray = (TextView) view.findViewById(R.id.tv_defray);
			holder.mIvStatus = (ImageView) view.findViewById(R.id.iv_active_status);
			holder.mTvLocation = (TextView) view.findViewById(R.id.tv_location);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// A recycled row can show a different item on each bind, so pos is refreshed here for the
		// click handler to read.
		holder.pos=pos;
		
		ActiveInfo active = (ActiveInfo) getItem(pos);
		// Both branches set a drawable, so a recycled row never keeps the status marker of its
		// previous item.
		if(active.isTimeout()){
			holder.mIvStatus.setImageResource(R.drawable.pic_active_failure);
		}
		else{
			holder.mIvStatus.setImageResource(R.drawable.pic_active_conduct);
		}
		
		
		if(!TextUtils.isEmpty(active.getImage())){
			// The view's tag holds the URL last requested for it. If this row is bound again to an
			// item with the same URL, the comparison matches and displayImage is skipped.
			if(holder.mIvImage.getTag() == null || !holder.mIvImage.getTag().toString().equals(active.getImage())){
				mApplication.imageLoader.displayImage(active.getImage(), holder.mIvImage, mApplication.options);
				holder.mIvImage.setTag(active.getImage());
			}
		}else{
			// With no image, the category's default icon path from ParseHelper takes its place and
			// is compared against the tag in the same way.
			if(holder.mIvImage.getTag() == null || !holder.mIvImage.getTag().toString().equals(ParseHelper.getActiveDefIco(mApplication, active.getCategory_id()))){
				mApplication.imageLoader.displayImage(ParseHelper.getActiveDefIco(mApplication, active.getCategory_id()), holder.mIvImage, mApplication.options);
				holder.mIvImage.setTag(ParseHelper.getActiveDefIco(mApplication, active.getCategory_id()));
			}
			holder.mTvDefray.setText(ParseHelper.getDefray(active.getDefray()));
		}
		
		// Timesign 1 shows the item's own time string, while 2 and 3 show fixed labels.
		switch (active.getTimesign()) {
		case 1:
			holder.mTvTime.setText(active.getTime());
			break;
		case 2:
			holder.mTvTime.setText("不限时间");
			break;
		case 3:
			holder.mTvTime.setText("平时周末");
			break;
		default:
			break;
		}
		
		// Concatenating with "" turns the numeric view count into text, and a null name becomes
		// the text "null".
		holder.mTvUsers.setText(""+active.getViews());
		holder.mTvName.setText(""+active.getName());
		holder.mTvLocation.setText(active.getLocation());
		mApplication.imageLoader.displayImage(ParseHelper.getActiveIco(mApplication, active.getCategory_id()), holder.mIvIco, mApplication.options);
		holder.mTvDefray.setText(ParseHelper.getDefray(active.getDefray()));
		
		// The listener ignores the captured pos and reads the holder through the clicked view's
		// tag, so it follows the item the row currently shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				ActiveInfo active = (ActiveInfo) getItem(holder.pos);
				if(active != null){
					// The item id travels as the "id" extra. mContext is cast to Activity for
					// startActivityForResult with request code 12, so any other Context throws
					// ClassCastException.
					Intent intent=new Intent(mContext,ActiveInfoActivity.class);
					intent.putExtra("id", active.getId());
					((Activity)mContext).startActivityForResult(intent,12);
				}
			}
		});
		
		return view;
	}

	/**
	 * Holds the child views looked up once when a row is inflated, plus the position the row was
	 * last bound to.
	 */
	class ViewHolder{
    	ImageView mIvImage;
		TextView mTvImage;
		TextView mTvName;
    	TextView mTvTime;
    	ImageView mIvIco;
    	TextView mTvDefray;
    	TextView mTvUsers;
    	ImageView mIvStatus;
    	TextView mTvLocation;
    	int pos;
    }
	
}
