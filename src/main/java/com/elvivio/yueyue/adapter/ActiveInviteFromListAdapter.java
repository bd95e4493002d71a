/*
 * Lists ActiveInfo items to pick from for an invitation. Each row shows image, name, time, view
 * count, location, category icon and defray. The row's invite button passes its ActiveInfo to
 * ActiveInviteFromListActivity.addInvite, and tapping the rest of the row opens
 * ActiveInfoActivity. So mContext must be that activity for the button, and any Activity for the
 * row tap. Rows are recycled through a ViewHolder kept in the row's tag.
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
import com.elvivio.yueyue.activity.ActiveInviteFromListActivity;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.Entity;

import java.util.ArrayList;

public class ActiveInviteFromListAdapter extends BaseObjectListAdapter {

	public ActiveInviteFromListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		// Positions outside mDatas return the given view unchanged.
		if(pos<0 || pos>=mDatas.size()){
			return view;
		}
		
		ViewHolder holder=null;
        if(view==null){
        	holder=new ViewHolder();
			view=mInflater.inflate(R.layout.adapter_active_invite_from_item, arg2,false);
			
			holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.mTvUsers = (TextView) view.findViewById(R.id.tv_users);
			holder.mTvLocation = (TextView) view.findViewById(R.id.tv_location);
			holder.mIvIco = (ImageView) view.findViewById(R.id.iv_ico);
			holder.mTvDefray = (TextView) view.findViewById(R.id.tv_defray);
			holder.mTvInvite=(TextView) view.findViewById(R.id.tv_invite);
			view.setTag(holder);
			
		}else{
			holder=(ViewHolder)view.getTag();
		}
		
		ActiveInfo active = (ActiveInfo) getItem(pos);
		
		// With an image, the URL in the tag prevents reloading. Without one, the tag is cleared
		// and the category's default icon is loaded on every bind. The cleared tag means a later
		// item with a real image never matches a stale URL.
		if(!TextUtils.isEmpty(active.getImage())){
			holder.mIvImage.setVisibility(View.VISIBLE);
			if(holder.mIvImage.getTag() == null || !holder.mIvImage.getTag().equals(active.getImage())){
				holder.mIvImage.setTag(active.getImage());
				mApplication.imageLoader.displayImage(active.getImage(), holder.mIvImage, mApplication.options);
			}
		}else{
			holder.mIvImage.setTag(null);
			mApplication.imageLoader.displayImage(ParseHelper.getActiveDefIco(mApplication, active.getCategory_id()), holder.mIvImage, mApplication.options);
		}
		
		// Timesign 1 shows the item's own time, while 2 and 3 show fixed labels.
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
		
		holder.mTvUsers.setText(""+active.getViews());
		holder.mTvName.setText(""+active.getName());
		holder.mTvLocation.setText(active.getLocation());
		mApplication.imageLoader.displayImage(ParseHelper.getActiveIco(mApplication, active.getCategory_id()), holder.mIvIco, mApplication.options);
		holder.mTvDefray.setText(ParseHelper.getDefray(active.getDefray()));
		// The ActiveInfo itself is the button's tag, so the handler passes whichever item the
		// recycled row shows at tap time.
		holder.mTvInvite.setTag(active);
		holder.mTvInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActiveInfo a=(ActiveInfo) v.getTag();
				((ActiveInviteFromListActivity)mContext).addInvite(a);
			}
		});
		// pos is refreshed on every bind, and the row listener below reads it back through the
		// row's tag.
		holder.pos=pos;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = ((ViewHolder) v.getTag()).pos;
				ActiveInfo active = (ActiveInfo) getItem(pos);
				if(active != null){
					Intent intent=new Intent(mContext,ActiveInfoActivity.class);
					// The detail screen gets the item id as "id" and starts for a result with
					// request code 12. This needs mContext to be an Activity.
					intent.putExtra("id", active.getId());
					((Activity)mContext).startActivityForResult(intent,12);
				}
			}
		});
		
		return view;
	}

	/**
	 * Holds the child views found once per inflated row, plus the position last bound.
	 */
	class ViewHolder{
    	ImageView mIvImage;
    	TextView mTvName;
    	TextView mTvTime;
    	ImageView mIvIco;
    	TextView mTvDefray;
    	TextView mTvUsers;
		TextView mTvInvite;
		TextView mTvLocation;
    	int pos;
    }
}
