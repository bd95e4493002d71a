/*
 * Displays ranking rows with a rank number, avatar, nickname, value, gender icon and age, and
 * opens UserInfoActivity when a row is tapped. getView reuses the row through a ViewHolder in the
 * view tag and stores the position there. A click listener set on each bind reads that position
 * back to find the RankInfo to open. The rank type passed to setRankType is stored in mRankType.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.RankInfo;

import java.util.ArrayList;

/**
 * 排行列表适配器
 */
public class RankAdapter extends BaseObjectListAdapter {

	/**
	 * Holds the last value passed to setRankType and is null until that is called.
	 */
	private RankType mRankType;

	public void setRankType(RankType rankType) {
		mRankType = rankType;
	}

	public RankAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	public View getView(int pos, View view, ViewGroup parentView) {
		if (pos >= 0 && pos < mDatas.size()) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.adapter_rank_item,
						parentView, false);
				holder.mTvNo = (TextView) view.findViewById(R.id.tv_no);
				holder.mIvAvatar = (ImageView) view
						.findViewById(R.id.iv_avatar);
				holder.mTvNickname = (TextView) view
						.findViewById(R.id.tv_nickname);
				holder.mTvValue = (TextView) view.findViewById(R.id.tv_value);
				holder.mIvGender = (ImageView) view
						.findViewById(R.id.iv_gender);
				holder.mLinearGenderAge = (LinearLayout) view
						.findViewById(R.id.linear_gender_age);
				holder.mTvAge = (TextView) view.findViewById(R.id.tv_age);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The position is updated on every bind so the click handler opens the row's current
			// item, not the one the view was first created for.
			holder.pos = pos;

			RankInfo rank = (RankInfo) getItem(pos);
			holder.mTvAge.setText("" + rank.getAge());
			holder.mTvNickname.setText(rank.getNickname());
			holder.mTvValue.setText("" + rank.getValue());
			// The displayed rank is the list position plus four: position 0 shows "4" and position
			// 6 shows "10".
			holder.mTvNo.setText("" + (pos + 4));

			// The avatar is requested on every bind through the application's shared loader and
			// options.
			mApplication.imageLoader.displayImage(rank.getAvatar(),
					holder.mIvAvatar, mApplication.options);
			// Gender 1 tints the value rank blue and gender 2 uses the main colour. Other values
			// clear the icon and do not set the value colour.
			switch (rank.getGender()) {
			case 1:
				holder.mIvGender.setImageResource(R.drawable.ic_male);
				holder.mTvValue.setTextColor(mContext.getResources().getColor(R.color.rank_blue));
				break;
			case 2:
				holder.mIvGender.setImageResource(R.drawable.ic_female);
				holder.mTvValue.setTextColor(mContext.getResources().getColor(R.color.main_color));
				break;
			default:
				holder.mIvGender.setImageDrawable(null);
				break;
			}

			// 注册监听
			view.setOnClickListener(new View.OnClickListener() {
				// Request code 26 is used, and mContext must be an Activity or the cast throws.
				public void onClick(View v) {
					ViewHolder holder = (ViewHolder) v.getTag();
					RankInfo rank = (RankInfo) getItem(holder.pos);
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("uid", rank.getUid());
					((Activity) mContext)
						.startActivityForResult(intent,26);
				}
			});
		}
		return view;
	}

	class ViewHolder {
		int pos;
		TextView mTvNo;
		ImageView mIvAvatar;
		TextView mTvNickname;
		TextView mTvValue;
		ImageView mIvGender;
		LinearLayout mLinearGenderAge;
		TextView mTvAge;
	}

	/**
	 * The two ranking kinds that can be passed to setRankType.
	 */
	public enum RankType {
		CREDTIS, // 人气值排行
		GOLD// 消费金额排行
	}
}
