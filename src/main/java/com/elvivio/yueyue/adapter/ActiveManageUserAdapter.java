/*
 * Fills ListView rows with the users attached to an activity, showing avatar, nickname, age,
 * gender styling and a status label. getView inflates or reuses a row, keeps its child views in a
 * holder stored as the row tag, and rebinds every field. Status 1 makes the label open a chat with
 * that user for result, and tapping the avatar opens the user's profile. mContext must be an
 * Activity for the chat launch.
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
import com.elvivio.yueyue.activity.message.ChatActivity;
import com.elvivio.yueyue.entity.ActiveUserInfo;
import com.elvivio.yueyue.entity.Entity;

import java.util.ArrayList;

public class ActiveManageUserAdapter extends BaseObjectListAdapter {

    public ActiveManageUserAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
        super(application, context, datas);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // An out-of-range position returns the supplied view unbound, and that view may be null.
        if (pos < 0 || pos >= mDatas.size()) {
            return view;
        }

        ViewHolder holder;
        // The layout is inflated and its children looked up only when no row is recycled. Later
        // binds reach the children through the holder tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_active_user_item, parent, false);
            holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            holder.mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
            holder.mLinearGenderAge = (LinearLayout) view.findViewById(R.id.linear_gender_age);
            holder.mTvAge = (TextView) view.findViewById(R.id.tv_age);
            holder.mTvStatus = (TextView) view.findViewById(R.id.tv_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.pos = pos;
        ActiveUserInfo user = (ActiveUserInfo) getItem(pos);
        mApplication.imageLoader.displayImage(user.getUser().getAvatar(), holder.mIvAvatar,
                mApplication.options);
        holder.mTvNickname.setText(user.getUser().getNickname());

        // Status 1 shows a highlighted action label with a red outline. Status 10 shows a grey
        // label on a transparent background. Other values change nothing here.
        switch (user.getStatus()){
            case 1:
                holder.mTvStatus.setText("去处理");
                holder.mTvStatus.setTextColor(parent.getContext().getResources().getColor(R.color.main_color));
                holder.mTvStatus.setBackgroundResource(R.drawable.shape_rectangle_red);
                break;
            case 10:
                holder.mTvStatus.setText("已同意");
                holder.mTvStatus.setBackgroundResource(R.color.transparent);
                holder.mTvStatus.setTextColor(parent.getContext().getResources().getColor(R.color.grey));
                break;

        }

        // Gender 1 and 2 set both a coloured background for the gender-age block and an icon. Any
        // other value clears both, so a recycled row drops its previous styling.
        switch (user.getUser().getGender()) {
            case 1:
                holder.mLinearGenderAge.setBackgroundResource(R.drawable.shape_rectangle_gender_male);
                holder.mIvGender.setImageResource(R.drawable.ic_male);
                break;
            case 2:
                holder.mLinearGenderAge.setBackgroundResource(R.drawable.shape_rectangle_gender_female);
                holder.mIvGender.setImageResource(R.drawable.ic_female);
                break;
            default:
                holder.mLinearGenderAge.setBackgroundResource(0);
                holder.mIvGender.setImageDrawable(null);
                break;
        }

        holder.mTvStatus.setTag(user.getStatus());
        holder.mTvAge.setText(user.getUser().getAge() + "");


        // The label's tag ends up holding the whole ActiveUserInfo, which the chat handler reads
        // back. This replaces the status value set a few lines earlier.
        holder.mTvStatus.setTag(user);
        // For statuses other than 1 the listener is removed, since a recycled row could otherwise
        // keep the chat handler of an earlier pending item.
        if (user.getStatus()==1){
            holder.mTvStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat screen receives the uid, jid, nickname and avatar of the tagged
                    // entry. Request code 1 identifies the result for the hosting Activity.
                    Intent i = new Intent(mContext, ChatActivity.class);
                    ActiveUserInfo user = (ActiveUserInfo) v.getTag();
                    i.putExtra("uid",user.getUid());
                    i.putExtra("jid",user.getUser().getJid());
                    i.putExtra("nickname",user.getUser().getNickname());
                    i.putExtra("avatar",user.getUser().getAvatar());

                    ((Activity) mContext).startActivityForResult(i,1);
                }
            });
        } else {
            holder.mTvStatus.setOnClickListener(null);
        }

        // The uid is stored on the avatar tag and unboxed when clicked. Any value, including 0, is
        // passed on to the profile screen.
        holder.mIvAvatar.setTag(user.getUid());
        holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    int uid = (int) v.getTag();
                    Intent i = new Intent(mContext, UserInfoActivity.class);
                    i.putExtra("uid", uid);
                mContext.startActivity(i);
            }
        });

        return view;
    }

    /**
     * Caches a row's child views so lookups happen only at inflation. pos holds the last bound
     * position.
     */
    class ViewHolder {
        int pos;
        ImageView mIvAvatar;
        ImageView mIvGender;
        TextView mTvNickname;
        TextView mTvAge;
        TextView mTvStatus;
        LinearLayout mLinearGenderAge;
    }
}
