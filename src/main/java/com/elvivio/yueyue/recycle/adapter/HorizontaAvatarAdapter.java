/*
 * Shows a row of user avatars from LiveUserInfo items. Each avatar image is loaded only when its
 * URL changes, and a role or message icon is set through the hosting BaseLiveActivity. Tapping
 * another user's avatar does one of two things in the hosting player or publish activity. If that
 * activity reports its keyboard as shown, the tap hides the keyboard. Otherwise the tap passes the
 * user's uid to the activity's clickUserItem. The bind casts the context to BaseLiveActivity, so
 * the adapter only works inside such an activity.
 */
package com.elvivio.yueyue.recycle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseLiveActivity;
import com.elvivio.yueyue.BaseRecycleAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.LivePlayerActivity;
import com.elvivio.yueyue.activity.LivePublishActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.LivePlayerInfo;
import com.elvivio.yueyue.entity.LiveUserInfo;

import java.util.List;

public class HorizontaAvatarAdapter extends BaseRecycleAdapter<HorizontaAvatarAdapter.SimpleViewHolder> {
    public HorizontaAvatarAdapter(Context context, List<? extends Entity> datas,
			BaseApplication baseApplication) {
		super(context, datas, baseApplication);
	}

	@Override
    public void onBindViewHolder(SimpleViewHolder holder, int pos) {
        // Every entry of mDatas must be a LiveUserInfo, because the cast here is unchecked.
        final LiveUserInfo live = (LiveUserInfo) mDatas.get(pos);
        // The icon stays an empty string when the item or its user is null.
        String icon = "";
        if (live != null && live.getUser() != null) {
            icon = live.getUser().getMessageIcon();
        }

        // The tag holds the avatar URL last requested for this recycled ImageView. A rebind with
        // the same URL skips the loader, so the image does not flicker; an ImageView with no tag
        // or a different URL triggers a load.
        if (holder.mIvAvatar.getTag() == null ||
                (holder.mIvAvatar.getTag() != null && !live.getUser().getAvatar().equals(holder.mIvAvatar.getTag().toString()))) {
            holder.mIvAvatar.setTag(live.getUser().getAvatar());
            mApplication.imageLoader.displayImage(
                    live.getUser().getAvatar(),
                    holder.mIvAvatar, mApplication.options);
        }
        ((BaseLiveActivity)mContext).initAvatarIcon(holder.mIvIcon, icon, live.getUser().getRole_id());

        // A new listener is set on every bind, so a recycled holder always captures the item it
        // currently shows.
        holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LivePlayerInfo livePlayerInfo = new LivePlayerInfo();
                livePlayerInfo.setAge(live.getUser().getAge());
                livePlayerInfo.setAvatar(live.getUser().getAvatar());
                livePlayerInfo.setGender(live.getUser().getGender());
                livePlayerInfo.setNickname(live.getUser().getNickname());
                livePlayerInfo.setRole_id(live.getUser().getRole_id());
                livePlayerInfo.setUid(live.getUser().getUid());
                // Tapping the logged-in user's own avatar does nothing.
                if (mApplication.mUserInfo.getUid() != live.getUser().getUid()) {
                    if (mContext instanceof LivePlayerActivity) {
                        // While the keyboard is shown, the first tap only hides it; a later tap
                        // opens the user.
                        if (((LivePlayerActivity) mContext).mIsKeyboardShow) {
                            ((LivePlayerActivity) mContext).hideKeyboard();
                        } else {
                            ((LivePlayerActivity) mContext).clickUserItem(live.getUser().getUid());
                        }
                    } else if (mContext instanceof LivePublishActivity) {
                        if (((LivePublishActivity) mContext).mIsKeyboardShow) {
                            ((LivePublishActivity) mContext).hideKeyboard();
                        } else {
                            ((LivePublishActivity) mContext).clickUserItem(live.getUser().getUid());
                        }
                    }
                }
            }
        });
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // Inflating with attachToRoot false leaves attaching the view to the RecyclerView.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(
                        R.layout.recycler_adapter_horizonta_avatar_adapter,
                        parent, false);
        SimpleViewHolder holder = new SimpleViewHolder(view);
        return holder;
    }

    /**
     * Looks up the two image views once per inflated row, so binds do not repeat findViewById.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvAvatar;
        ImageView mIvIcon;

        public SimpleViewHolder(View view) {
            super(view);
            mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        }
    }
}
