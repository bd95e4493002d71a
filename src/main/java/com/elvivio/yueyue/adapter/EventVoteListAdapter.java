/*
 * Binds EventUserInfo entries into vote rows inside EventInfoActivity, with one adapter serving
 * three lists chosen by mStatus. Each row shows an avatar, an image count, a nickname, votes, text
 * and a rank number, and it wires three click targets. The avatar opens an image browser, the drop
 * icon calls dealFollow and the vote view starts a vote, and each is routed to the activity method
 * for the current list. The listeners read mStatus when clicked, so the host Context must be an
 * EventInfoActivity.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.EventInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.EventUserInfo;

import java.util.ArrayList;

public class EventVoteListAdapter extends BaseObjectListAdapter {
	// which list is shown: 1 = all, 2 = top, 3 = search
	private int mStatus = 1;

	public EventVoteListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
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
			view = mInflater.inflate(R.layout.adapter_event_info_vote_item, parentView, false);
			holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.mIvDrop = (ImageView) view.findViewById(R.id.iv_drop);
			holder.mTvImages = (TextView) view.findViewById(R.id.tv_images);
			holder.mTvNickName = (TextView) view.findViewById(R.id.tv_nickname);
			holder.mTvPraise = (TextView) view.findViewById(R.id.tv_praise);
			holder.mTvRank = (TextView) view.findViewById(R.id.tv_number);
			holder.mTvText = (TextView) view.findViewById(R.id.tv_text);
			holder.mTvVote = (TextView) view.findViewById(R.id.tv_vote);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.pos = pos;
		EventUserInfo eventuserinfo = (EventUserInfo) getItem(pos);
		holder.mIvDrop.setImageResource(R.drawable.ic_event_drop);
		if (!TextUtils.isEmpty(eventuserinfo.getAvatar())) {
			BaseApplication.imageLoader.displayImage(eventuserinfo.getAvatar(), holder.mIvAvatar, BaseApplication.options);
		} else {
			BaseApplication.imageLoader.displayImage(null, holder.mIvAvatar, BaseApplication.options);
		}
		// The avatar and drop views carry the bound position as an Integer tag, reset on each
		// bind, which their listeners unbox to tell the activity which entry was tapped.
		holder.mIvAvatar.setTag(pos);

		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A status other than 1, 2 or 3 makes the avatar click do nothing.
				switch (mStatus) {
				case 1:
					((EventInfoActivity) mContext).imageBrowserAll((Integer) v.getTag());
					break;
				case 2:
					((EventInfoActivity) mContext).imageBrowserTop((Integer) v.getTag());
					break;
				case 3:
					((EventInfoActivity) mContext).imageBrowserSearch((Integer) v.getTag());
					break;

				default:
					break;
				}

			}
		});

		holder.mIvDrop.setTag(pos);
		holder.mIvDrop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((EventInfoActivity) mContext).dealFollow((Integer) v.getTag(), mStatus);
			}
		});

		// Appending "" turns the counts into text, so setText receives a CharSequence rather than
		// an int, which it would read as a resource id.
		holder.mTvImages.setText(eventuserinfo.getImages() + "图");
		holder.mTvNickName.setText(eventuserinfo.getUser().getNickname());
		holder.mTvPraise.setText(eventuserinfo.getVotes() + "");
		holder.mTvText.setText(eventuserinfo.getText());
		holder.mTvRank.setText(eventuserinfo.getNumber() + "");
		// The vote view is tagged with the whole holder, so its listener reads holder.pos at click
		// time; if a recycled row moved from position 2 to 9, the vote goes to 9.
		holder.mTvVote.setTag(holder);
		holder.mTvVote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				switch (mStatus) {
				case 1:
					((EventInfoActivity) mContext).add_Alldealing(holder.pos);
					break;
				case 2:
					((EventInfoActivity) mContext).add_Topdealing(holder.pos);
					break;
				case 3:
					((EventInfoActivity) mContext).add_Searchdealing(holder.pos);
					break;

				default:
					break;
				}
			}
		});

		return view;
	}

	/**
	 * This changes routing for rows already on screen without rebinding, because each listener
	 * checks mStatus only when it is clicked.
	 */
	public void setStatus(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}

	class ViewHolder {
		int pos;
		ImageView mIvAvatar;
		ImageView mIvDrop;
		TextView mTvNickName;
		TextView mTvImages;
		TextView mTvText;
		TextView mTvRank;
		TextView mTvVote;
		TextView mTvPraise;
	}
}
