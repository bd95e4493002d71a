/*
 * Lists events with a name, a date range, an official label, a join status and a cover image, and
 * opens the event's detail screen when a row is tapped. getView reuses rows through a ViewHolder
 * tag and stores the position there, so the click handler reads the event the row shows now. The
 * detail screen is started for a result with request code 80 from the hosting EventActivity, so
 * the adapter's context must be that activity.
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

public class EventListAdapter extends BaseObjectListAdapter {

	public EventListAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parentView) {

		// For a position outside the data range, the given view is returned unchanged.
		if (pos >= 0 && pos < mDatas.size()) {

			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_event_item,
						parentView, false);
				holder.mIvTimeout = (ImageView) view
						.findViewById(R.id.iv_timeout);
				holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
				holder.mTvDateLine = (TextView) view
						.findViewById(R.id.tv_dateline);
				holder.mTvDescription = (TextView) view
						.findViewById(R.id.tv_description);
				holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
				holder.mTvTimeout = (TextView) view
						.findViewById(R.id.tv_timeout);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.pos = pos;
			final EventInfo event = (EventInfo) getItem(pos);
			holder.mTvName.setText(event.getName());
			// This takes the second and third '-'-separated parts of the start and end times and
			// joins them as second.third-second.third. Each time must therefore have at least
			// three parts, or the split throws ArrayIndexOutOfBoundsException.
			holder.mTvDateLine.setText(event.getStart_time().split("-")[1]
					+ "." + event.getStart_time().split("-")[2] + "-"
					+ event.getEnd_time().split("-")[1] + "."
					+ event.getEnd_time().split("-")[2]);

			if (event.isOfficial()) {
				holder.mTvDescription.setText("官方活动");
			} else {
				holder.mTvDescription.setText("");
			}
			// An eventuser id of 0 means the user has no join record, so the red join prompt is
			// shown.
			if (event.getEventuser().getId() == 0) {
				holder.mIvTimeout.setImageResource(R.drawable.ic_event_join);
				holder.mTvTimeout.setText("立即加入");
				holder.mTvTimeout.setTextColor(mContext.getResources().getColor(
						R.color.event_red));
			} else {
				// Only status 31 shows the joined icon with yellow text. Every other status,
				// listed or not, shows the same red join prompt as the id-0 case.
				switch (event.getEventuser().getStatus()) {
				case 31:// 已参加
					holder.mIvTimeout.setImageResource(R.drawable.ic_event_joined);
					holder.mTvTimeout.setText("已加入");
					holder.mTvTimeout.setTextColor(mContext.getResources().getColor(
							R.color.event_yellow));
					break;
				case 30:
				case 32:
				case 33:
				case 1:
					holder.mIvTimeout.setImageResource(R.drawable.ic_event_join);
					holder.mTvTimeout.setText("立即加入");
					holder.mTvTimeout.setTextColor(mContext.getResources().getColor(
							R.color.event_red));
					break;
				default:
					holder.mIvTimeout.setImageResource(R.drawable.ic_event_join);
					holder.mTvTimeout.setText("立即加入");
					holder.mTvTimeout.setTextColor(mContext.getResources().getColor(
							R.color.event_red));
					break;
				}
			}

			// Without an image URL the image view shows the empty-URI image.
			if (!TextUtils.isEmpty(event.getImage()))
				mApplication.imageLoader.displayImage(event.getImage(),
						holder.mIvImage,
                        BaseApplication.options);
			else
				mApplication.imageLoader.displayImage(null, holder.mIvImage, BaseApplication.options);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records an event_info analytics event before the detail screen opens.
					MobclickAgent.onEvent(mContext, "event_info");
					ViewHolder holder = (ViewHolder) v.getTag();
					// The event is looked up again by the holder's current position, not taken
					// from the event captured when the row was bound.
					EventInfo event = (EventInfo) getItem(holder.pos);
					Intent intent = new Intent(mContext,
							EventInfoActivity.class);
					intent.putExtra("id", event.getId());
					intent.putExtra("name", event.getName());
					((EventActivity) mContext).startActivityForResult(intent,
							80);
				}
			});

		}
		return view;
	}

	class ViewHolder {
		ImageView mIvImage, mIvTimeout;
		TextView mTvName, mTvTimeout, mTvDateLine, mTvDescription;
		int pos;
	}
}
