/*
 * Binds EventUserInfo winners into rows that show an avatar, a number, a vote count, a rank label
 * and a reward badge, reusing rows through a ViewHolder stored in the view tag. The rows only
 * display data; no click listeners are set.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.EventUserInfo;

import java.util.ArrayList;

public class EventWinnerListAdapter extends BaseObjectListAdapter {
	public EventWinnerListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parentView) {
		if (pos < 0 || pos >= mDatas.size()) {
			return view;
		}
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.adapter_event_winner_item, parentView, false);
			holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.mTvNumber = (TextView) view.findViewById(R.id.tv_num);
			holder.mTvRank = (TextView) view.findViewById(R.id.tv_rank);
			holder.mTvPraise = (TextView) view.findViewById(R.id.tv_praise);
			holder.mIvWinner = (ImageView) view.findViewById(R.id.iv_winner);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.pos = pos;
		EventUserInfo eventusers = (EventUserInfo) getItem(pos);
		// The avatar string goes to the loader without an emptiness check.
		BaseApplication.imageLoader.displayImage(eventusers.getAvatar(), holder.mIvAvatar, BaseApplication.options);
		// Number and votes are appended to "" so that setText receives text and not an int
		// resource id.
		holder.mTvNumber.setText(eventusers.getNumber() + "");
		holder.mTvPraise.setText(eventusers.getVotes() + "");
		// The rank label puts NO' in front of the row id, so row id 3 shows NO'3.
		holder.mTvRank.setText("NO'" + eventusers.getRowid());
		holder.mIvWinner.setVisibility(View.VISIBLE);

		// Reward values 1 to 5 pick the matching badge; any other value matches no case and keeps
		// the drawable already on the now visible ImageView.
		switch (eventusers.getReward()) {
		case 1:
			holder.mIvWinner.setImageResource(R.drawable.ic_event_winner1);
			break;
		case 2:
			holder.mIvWinner.setImageResource(R.drawable.ic_event_winner2);
			break;
		case 3:
			holder.mIvWinner.setImageResource(R.drawable.ic_event_winner3);
			break;
		case 4:
			holder.mIvWinner.setImageResource(R.drawable.ic_event_winner4);
			break;
		case 5:
			holder.mIvWinner.setImageResource(R.drawable.ic_event_winner5);
			break;
		}

		return view;
	}

	class ViewHolder {
		int pos;
		ImageView mIvAvatar;
		TextView mTvNumber, mTvRank, mTvPraise;
		ImageView mIvWinner;
	}
}
