/*
 * Binds EventInfo items from mDatas into event rows, reusing each inflated row through a
 * ViewHolder kept in the view's tag. getView fills in the name, a month.day range cut from the
 * start and end time strings, an official label, a joined-state icon and text, and the cover
 * image. It then attaches a row click listener that starts EventInfoActivity for result through
 * the host, so the Context given to the constructor must be an EventActivity.
 */
package com.elvivio.yueyue.adapter;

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
import com.elvivio.yueyue.activity.EventActivity;
import com.elvivio.yueyue.activity.EventInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.EventInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EventOldListAdapter extends BaseObjectListAdapter {

	public EventOldListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	/**
	 * The suppression covers Resources.getColor(int), which is deprecated on newer API levels and
	 * sets every joined-state text color below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		// A position outside mDatas returns the passed-in view unbound, so getItem is never called
		// with a bad index.
		if (pos < 0 || pos >= mDatas.size()) {
			return view;
		}
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_event_item, parentView, false);
			holder.mIvTimeout = (ImageView) view.findViewById(R.id.iv_timeout);
			holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
			holder.mTvDateLine = (TextView) view.findViewById(R.id.tv_dateline);
			holder.mTvDescription = (TextView) view.findViewById(R.id.tv_description);
			holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			holder.mTvTimeout = (TextView) view.findViewById(R.id.tv_timeout);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The position is stored on the holder so that the click listener, which finds the holder
		// through the clicked view's tag, opens the item the row shows now, even after the row has
		// been recycled.
		holder.pos = pos;
		EventInfo eventinfo = (EventInfo) getItem(pos);
		holder.mTvName.setText(eventinfo.getName());
		// Each time string is split on "-" and its second and third parts are used, so start
		// "a-b-c" and end "d-e-f" become "b.c-e.f"; both strings need at least three
		// dash-separated parts.
		holder.mTvDateLine.setText(eventinfo.getStart_time().split("-")[1] + "."
				+ eventinfo.getStart_time().split("-")[2] + "-" + eventinfo.getEnd_time().split("-")[1] + "."
				+ eventinfo.getEnd_time().split("-")[2]);
		if (eventinfo.isOfficial()) {
			holder.mTvDescription.setText("官方活动");
		} else {
			holder.mTvDescription.setText("");
		}

		// An eventuser id of 0 is handled like every status except 31: it gets the unjoined icon,
		// the not-joined text and the regular event text color.
		if (eventinfo.getEventuser().getId() == 0) {
			holder.mIvTimeout.setImageResource(R.drawable.ic_event_unjoin);
			holder.mTvTimeout.setText("未加入");
			holder.mTvTimeout.setTextColor(mContext.getResources().getColor(R.color.text_color_event));
		} else {
			// only status 31 counts as joined
			switch (eventinfo.getEventuser().getStatus()) {
			case 1:
				holder.mIvTimeout.setImageResource(R.drawable.ic_event_unjoin);
				holder.mTvTimeout.setText("未加入");
				holder.mTvTimeout.setTextColor(mContext.getResources().getColor(R.color.text_color_event));
				break;
			case 30:
				holder.mIvTimeout.setImageResource(R.drawable.ic_event_unjoin);
				holder.mTvTimeout.setText("未加入");
				holder.mTvTimeout.setTextColor(mContext.getResources().getColor(R.color.text_color_event));
				break;
			case 31:
				holder.mIvTimeout.setImageResource(R.drawable.ic_event_joined);
				holder.mTvTimeout.setText("已加入");
				holder.mTvTimeout.setTextColor(mContext.getResources().getColor(R.color.event_yellow));
				break;
			case 32:
				holder.mIvTimeout.setImageResource(R.drawable.ic_event_unjoin);
				holder.mTvTimeout.setText("未加入");
				holder.mTvTimeout.setTextColor(mContext.getResources().getColor(R.color.text_color_event));
				break;
			case 33:
				holder.mIvTimeout.setImageResource(R.drawable.ic_event_unjoin);
				holder.mTvTimeout.setText("未加入");
				holder.mTvTimeout.setTextColor(mContext.getResources().getColor(R.color.text_color_event));
				break;
			default:
				holder.mIvTimeout.setImageResource(R.drawable.ic_event_unjoin);
				holder.mTvTimeout.setText("未加入");
				holder.mTvTimeout.setTextColor(mContext.getResources().getColor(R.color.text_color_event));
				break;
			}
		}
		// An empty image string is passed to the loader as null, so displayImage is still called
		// for this row's ImageView on every bind.
		if (!TextUtils.isEmpty(eventinfo.getImage())) {
			BaseApplication.imageLoader.displayImage(eventinfo.getImage(), holder.mIvImage, BaseApplication.options);
		} else {
			BaseApplication.imageLoader.displayImage(null, holder.mIvImage, BaseApplication.options);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is logged as an analytics event before navigating; the id and name
				// extras tell EventInfoActivity which event to show, and the result returns to
				// EventActivity under request code 80.
				MobclickAgent.onEvent(mContext, "event_info");
				ViewHolder holder = (ViewHolder) v.getTag();
				EventInfo eventinfo = (EventInfo) getItem(holder.pos);
				Intent intent = new Intent(mContext, EventInfoActivity.class);
				intent.putExtra("id", eventinfo.getId());
				intent.putExtra("name", eventinfo.getName());
				((EventActivity) mContext).startActivityForResult(intent, 80);
			}
		});

		return view;
	}

	class ViewHolder {
		int pos;
		ImageView mIvTimeout;
		ImageView mIvImage;
		TextView mTvName;
		TextView mTvDateLine;
		TextView mTvDescription;
		TextView mTvTimeout;
	}

}
