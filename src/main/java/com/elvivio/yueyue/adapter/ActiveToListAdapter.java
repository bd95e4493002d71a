/*
 * Fills ListView rows for a list of ActiveInfo entries. Each row shows the organiser, category
 * icon, image, time, place, cost and a status image chosen by whether the entry has timed out.
 * getView inflates or reuses a row, keeps its child views in a holder stored as the row tag,
 * records the bound position there, and rebinds every field. Tapping a row reads that position
 * back to open the entry's detail screen for result, and tapping the avatar opens the organiser's
 * profile. mContext must be an Activity for the result launch.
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
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.Entity;

import java.util.ArrayList;

public class ActiveToListAdapter extends BaseObjectListAdapter {

    public ActiveToListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
        super(application, context, datas);
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        // Positions outside the data list return the supplied view unbound, and that view may be
        // null.
        if (pos < 0 || pos >= mDatas.size()) {
            return view;
        }
        ViewHolder holder;
        // This getView inflates a single layout, so inflation happens only when no row is
        // recycled. A recycled row then already carries a ViewHolder tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.adapter_acitve_to_item, parent, false);
            holder.mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
            holder.mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            holder.mTvAge = (TextView) view.findViewById(R.id.tv_age);
            holder.mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
            holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            holder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.mTvUser = (TextView) view.findViewById(R.id.tv_users);
            holder.mTvLocation = (TextView) view.findViewById(R.id.tv_location);
            holder.mIvIco = (ImageView) view.findViewById(R.id.iv_ico);
            holder.mTvDefray = (TextView) view.findViewById(R.id.tv_defray);
            holder.mIvStatus = (ImageView) view.findViewById(R.id.iv_active_status);
            holder.mTvDateLine = (TextView) view.findViewById(R.id.tv_dateline);
            holder.mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
            holder.mIvVip = (ImageView) view.findViewById(R.id.iv_vip);
            holder.mIvHot = (ImageView) view.findViewById(R.id.iv_hot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.pos = pos;
        ActiveInfo active = (ActiveInfo) getItem(pos);


        // Timed-out entries show one status image and all others show another. The image is set on
        // every bind, so a recycled row never keeps its old one.
        if (active.isTimeout()) {
            holder.mIvStatus.setImageResource(R.drawable.pic_active_failure);
        } else {
            holder.mIvStatus.setImageResource(R.drawable.pic_active_conduct);
        }

        // The category icon comes from ParseHelper by category id. The row image falls back to the
        // category's default picture when the entry has no image URL.
        mApplication.imageLoader.displayImage(ParseHelper.getActiveIco(mApplication, active.getCategory_id()),
                holder.mIvIco, mApplication.options);
        mApplication.imageLoader.displayImage(active.getUser().getAvatar(), holder.mIvAvatar, mApplication.options);


        if (!TextUtils.isEmpty(active.getImage())) {
            mApplication.imageLoader.displayImage(active.getImage(), holder.mIvImage, mApplication.options);
        } else {
            mApplication.imageLoader.displayImage(ParseHelper.getActiveDefIco
                    (mApplication,active.getCategory_id()), holder.mIvImage, mApplication.options);
        }

        // The hot and VIP badges are set visible or gone on every bind, so a recycled row drops
        // badges from its previous item.
        if (active.getUser().getIco().isHeat()) {
            holder.mIvHot.setVisibility(View.VISIBLE);
        } else {
            holder.mIvHot.setVisibility(View.GONE);
        }

        if (active.getUser().getIco().isVip()) {
            holder.mIvVip.setVisibility(View.VISIBLE);
        } else {
            holder.mIvVip.setVisibility(View.GONE);
        }
        holder.mTvDateLine.setText(active.getDateline());
        holder.mTvDistance.setText(active.getDistance());

        holder.mTvNickname.setText(active.getUser().getNickname());

        // Timesign 1 shows the entry's own time, and 2 and 3 show fixed labels. Any other value
        // leaves the field unchanged.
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

        // The view count and age are appended to an empty string so that setText gets a String. An
        // int would select the resource-id overload instead.
        holder.mTvUser.setText(active.getViews() + "");
        holder.mTvName.setText(active.getName() + "");
        holder.mTvLocation.setText(active.getLocation());
        holder.mTvAge.setText(active.getUser().getAge() + "");
        holder.mTvDefray.setText(ParseHelper.getDefray(active.getDefray()));
        // Gender 1 and 2 show an icon; other values clear it.
        switch (active.getUser().getGender()) {
            case 1:
                holder.mIvGender.setImageResource(R.drawable.ic_male);
                break;
            case 2:
                holder.mIvGender.setImageResource(R.drawable.ic_female);
                break;
            default:
                holder.mIvGender.setImageDrawable(null);
                break;
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder comes from the clicked row's tag, so the position is the one from the
                // row's latest bind. getItem resolves it against the current data.
                ViewHolder holder = (ViewHolder) v.getTag();
                int pos = holder.pos;
                ActiveInfo active = (ActiveInfo) getItem(pos);

                if (active != null) {
                    Intent i = new Intent(mContext, ActiveInfoActivity.class);
                    // Request code 12 identifies this launch when the hosting Activity receives
                    // the result. Nothing launches if getItem returned null.
                    i.putExtra("id", active.getId());
                    ((Activity) mContext).startActivityForResult(i, 12);
                }

            }
        });

        // The uid is kept on the avatar's tag and unboxed on click. A uid of 0 returns before any
        // profile is opened.
        holder.mIvAvatar.setTag(active.getUid());
        holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int uid = (int) v.getTag();
                if (uid == 0) {
                    return;
                }
                Intent i = new Intent(mContext, UserInfoActivity.class);
                i.putExtra("uid", uid);
                mContext.startActivity(i);
            }
        });

        return view;
    }

    /**
     * Caches a row's child views, including the status image, so findViewById runs only on
     * inflation. pos holds the last bound position.
     */
    class ViewHolder {
        int pos;
        ImageView mIvAvatar;
        ImageView mIvImage;
        ImageView mIvGender;
        ImageView mIvIco;
        ImageView mIvVip;
        ImageView mIvHot;
        ImageView mIvStatus;
        TextView mTvNickname;
        TextView mTvAge;
        TextView mTvName;
        TextView mTvUser;
        TextView mTvTime;
        TextView mTvLocation;
        TextView mTvDefray;
        TextView mTvDateLine;
        TextView mTvDistance;
    }
}
