/*
 * Binds friend-circle posts to timeline rows showing the first image, the text, an optional place
 * and the time, reusing rows through a holder kept in the view tag. A post flagged to show its
 * date also gets day and month labels parsed from its second date string, and other rows hide
 * those labels. getChineseMonth turns the parsed month number into the month label.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.FriendCircleImageInfo;
import com.elvivio.yueyue.entity.FriendCircleInfo;

import java.util.ArrayList;

public class UserFriendCircleAdapter extends BaseObjectListAdapter {
	
	public UserFriendCircleAdapter(BaseApplication baseapplication,
			Context context, ArrayList<? extends Entity> datas) {
		super(baseapplication, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		ViewHolder holder = null;
		if(view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_user_friend_circle_item, parentView, false);
			holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.mTvDateLine = (TextView) view.findViewById(R.id.tv_dateline);
			holder.mTvLocation = (TextView) view.findViewById(R.id.tv_location);
			holder.mTvText = (TextView) view.findViewById(R.id.tv_text);
			holder.mTvDay = (TextView) view.findViewById(R.id.tv_day);
			holder.mTvMonth = (TextView) view.findViewById(R.id.tv_month);
			holder.mViewDot = view.findViewById(R.id.view_dot);
			holder.mFrameDate = (FrameLayout) view.findViewById(R.id.frame_date);
			holder.mLinearLocation = (LinearLayout) view.findViewById(R.id.linear_location);
			
			view.setTag(holder);
			
		}else {
			holder = (ViewHolder) view.getTag();
			
		}
		FriendCircleInfo circle = (FriendCircleInfo)getItem(pos);
		// The flag is read from the item as given and is never computed here.
		if(circle.isShowdate()) {
			holder.mTvDay.setVisibility(View.VISIBLE);
			holder.mTvMonth.setVisibility(View.VISIBLE);
			// The date string is split on "-". Part 2 is shown unchanged as the day, and part 1 is
			// parsed as an integer month, so the string needs at least three parts and a numeric
			// middle part or these lines throw.
			holder.mTvDay.setText(circle.getDateline2().split("-")[2]);
			holder.mTvMonth.setText(getChineseMonth(Integer.parseInt(circle.getDateline2().split("-")[1])));

		}else {
			holder.mTvDay.setVisibility(View.GONE);
			holder.mTvMonth.setVisibility(View.GONE);
		}
		holder.pos = pos;
		// Only the first image is shown. A post with no images still calls the loader, with null,
		// instead of leaving the recycled row's image view untouched.
		if(circle.getImages().size()>=1) {
			BaseApplication.imageLoader.displayImage(((FriendCircleImageInfo) circle.getImages().get(0)).getImage(), holder.mIvImage,BaseApplication.options);
			
		}else {
			BaseApplication.imageLoader.displayImage(null, holder.mIvImage,BaseApplication.options);
		}
		holder.mTvText.setText(circle.getText());
		// An empty or null place hides the whole place row. Visibility is set in both branches
		// because a recycled row keeps its last state.
		if(TextUtils.isEmpty(circle.getLocation())) {
			holder.mLinearLocation.setVisibility(View.GONE);
		}else {
			holder.mLinearLocation.setVisibility(View.VISIBLE);
			holder.mTvLocation.setText(circle.getLocation());
		}
		
		holder.mTvDateLine.setText(circle.getDateline());
		
		return view;
	}
	/**
	 * Maps 1 through 12 to fixed month labels, and any other number yields an empty label.
	 */
	private String getChineseMonth(int month) {
		String chinese="";
		switch(month) {
			case 1:chinese="一月";break;
			case 2:chinese="二月";break;
			case 3:chinese="三月";break;
			case 4:chinese="四月";break;
			case 5:chinese="五月";break;
			case 6:chinese="六月";break;
			case 7:chinese="七月";break;
			case 8:chinese="八月";break;
			case 9:chinese="九月";break;
			case 10:chinese="十月";break;
			case 11:chinese="十一月";break;
			case 12:chinese="十二月";break;
		}
		return chinese;
	}
	
	class ViewHolder {
		ImageView mIvImage ;	
		TextView mTvLocation ;	
		TextView mTvText ;	
		TextView mTvDateLine;
		TextView mTvDay;
		TextView mTvMonth;
		View mViewDot;
		FrameLayout mFrameDate;
		LinearLayout mLinearLocation;
		
		int pos;
	}
}
