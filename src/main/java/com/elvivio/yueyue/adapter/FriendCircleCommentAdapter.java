/*
 * Binds comment entries to rows showing avatar, nickname, date and text, with a "回复" prefix and
 * the target's nickname when the comment is a reply. Tapping a row asks FriendCircleInfoActivity
 * to reply to that comment by position, and tapping the avatar opens the commenter's profile when
 * the uid is non-zero.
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
import com.elvivio.yueyue.activity.FriendCircleInfoActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.FriendCircleCommentInfo;

import java.util.ArrayList;

public class FriendCircleCommentAdapter extends BaseObjectListAdapter {

	public FriendCircleCommentAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// An out-of-range position hands back convertView unchanged, which may be null.
		if (pos < 0 || pos >= mDatas.size())
			return convertView;
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_friend_circle_comment_item, parent, false);
			holder.mIvAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.mTvDateLine = (TextView) convertView.findViewById(R.id.tv_dateline);
			holder.mTvNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.mTvText = (TextView) convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The click listener reads pos from the holder on the row's tag, so a recycled row replies
		// to the comment it currently shows.
		holder.pos = pos;
		FriendCircleCommentInfo comment = (FriendCircleCommentInfo) getItem(pos);
		// The avatar is requested on every bind, so a recycled row never keeps the previous
		// commenter's image.
		mApplication.imageLoader.displayImage(comment.getUser().getAvatar(), holder.mIvAvatar, mApplication.options);
		if (TextUtils.isEmpty(comment.getReply_nickname())) {
			holder.mTvText.setText(comment.getText());
		} else {
			// A reply reads as the prefix, the target nickname, a colon, then the text, for
			// example "回复 Ann:hi".
			holder.mTvText.setText("回复 " + comment.getReply_nickname() + ":" + comment.getText());
		}
		holder.mTvDateLine.setText(comment.getDateline());
		holder.mTvNickName.setText(comment.getUser().getNickname());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				// Only a FriendCircleInfoActivity receives the row index; in any other context the
				// tap does nothing.
				if (mContext instanceof FriendCircleInfoActivity) {
					((FriendCircleInfoActivity) mContext).repComment(holder.pos);
				}
			}
		});
		// The uid is read back from the tag on click; 0 means no profile is opened.
		holder.mIvAvatar.setTag(comment.getUid());
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int uid = (Integer)v.getTag();
				if(uid != 0){
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("uid", uid);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views and its current position for the click handler.
	 */
	class ViewHolder {
		ImageView mIvAvatar;
		TextView mTvNickName, mTvText, mTvDateLine;
		int pos;
	}
}
