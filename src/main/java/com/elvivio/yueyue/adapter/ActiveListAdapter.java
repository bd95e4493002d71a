/*
 * Fills ListView rows for a mixed list of activity entries and picks one of two layouts by each
 * item's runtime type. ActiveOfficeInfo items get a compact layout, and every other Entity is
 * treated as ActiveInfo. getItemViewType and getViewTypeCount make the list hand back only
 * recycled rows of the matching layout, so getView can cast the row tag to the matching holder.
 * Each bind stores the position in the holder, and click handlers read it back to open a detail
 * screen for result or a user profile. mContext must be an Activity for the result launches.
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
import com.elvivio.yueyue.activity.ActiveInfoFromOfficeActivity;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.entity.ActiveInfo;
import com.elvivio.yueyue.entity.ActiveOfficeInfo;
import com.elvivio.yueyue.entity.Entity;

import java.util.ArrayList;

public class ActiveListAdapter extends BaseObjectListAdapter {

    /**
     * View type ids returned by getItemViewType. They must stay within 0 to COUNT - 1, because the
     * list uses them to index its pools of recycled views.
     */
    private final int OFFICE =1;
    private final int NORMAL = 0;
    /**
     * Number of distinct layouts reported by getViewTypeCount. Adding a view type without raising
     * this count breaks recycling.
     */
    private final int COUNT =2;

    private int mType;

    public ActiveListAdapter(BaseApplication application, Context context, ArrayList<? extends Entity> datas) {
        super(application, context, datas);
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        // An out-of-range position returns the supplied view unchanged and unbound, and that view
        // may be null.
        if (pos < 0 || pos >= mDatas.size()) {
            return view;
        }
        // The list only recycles a row into a slot of the same type, so a non-null view here
        // already carries an XViewHolder tag. Mixing the types would make the tag cast fail.
        if (getItemViewType(pos)==OFFICE){
            XViewHolder holder;
            // A row's first use inflates the layout without attaching it and looks up its children
            // once. Later binds reach the children through the tag.
            if (view == null) {
                holder = new XViewHolder();
                view = mInflater.inflate(R.layout.adapter_area_office_active_item, parent, false);
                holder.mIvImage = (ImageView) view.findViewById(R.id.iv_image);
                holder.mTvDateLine = (TextView) view.findViewById(R.id.tv_dateline);
                holder.mTvDef = (TextView) view.findViewById(R.id.tv_def);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
                holder.mTvUsers = (TextView) view.findViewById(R.id.tv_users);
                view.setTag(holder);
            } else {
                holder = (XViewHolder) view.getTag();
            }

            holder.pos = pos;
            ActiveOfficeInfo active = (ActiveOfficeInfo) getItem(pos);
            // The image view's tag remembers the URL last requested for it, so a recycled row
            // already showing this entry's first image skips the reload. Example: if the tag holds
            // URL A and the first image is A, nothing is loaded; if it is B, B is loaded and
            // becomes the tag. Items with an empty image list load nothing.
            if (active.getImage().size()>0&&(holder.mIvImage.getTag()==null|| !(holder.mIvImage.getTag().toString().equals(active.getImage().get(0).getImage())))){
                mApplication.imageLoader.displayImage(active.getImage().get(0).getImage(),holder.mIvImage,mApplication.options);
                holder.mIvImage.setTag(active.getImage().get(0).getImage());
            }

            holder.mTvDateLine.setText(active.getTime());
            // The name gets a fixed prefix label, and the signup count gets a fixed suffix label.
            holder.mTvName.setText("[官方活动] "+active.getName());
            holder.mTvUsers.setText(active.getUsers()+"人报名");
            // Concatenating with an empty string converts the cost to a String. An int passed
            // straight to setText would select the resource-id overload instead.
            holder.mTvDef.setText(""+active.getCost());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder is read from the clicked view's tag rather than captured at bind
                    // time, so the position reflects this row's latest bind.
                    XViewHolder holder = (XViewHolder) v.getTag();

                    // 跳转到官方活动详情页
                    Intent i = new Intent(mContext, ActiveInfoFromOfficeActivity.class);
                    // Request code 93 identifies this launch when the result reaches the hosting
                    // Activity's onActivityResult. The cast requires mContext to be an Activity.
                    i.putExtra("id", ((ActiveOfficeInfo) mDatas.get(holder.pos)).getId());
                    ((Activity) mContext).startActivityForResult(i, 93);
                }
            });

        }else {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.adapter_area_active_item, parent, false);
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
                holder.mTvDateLine = (TextView) view.findViewById(R.id.tv_dateline);
                holder.mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
                holder.mIvVip = (ImageView) view.findViewById(R.id.iv_vip);
                holder.mIvHot = (ImageView) view.findViewById(R.id.iv_hot);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ActiveInfo active = (ActiveInfo) getItem(pos);


            // The category icon comes from a ParseHelper lookup keyed by category id. The row
            // image uses the same kind of lookup when the entry has no image URL of its own. The
            // avatar always loads from the user's URL.
            mApplication.imageLoader.displayImage(ParseHelper.getActiveIco(mApplication, active.getCategory_id()),
                    holder.mIvIco, mApplication.options);
            mApplication.imageLoader.displayImage(active.getUser().getAvatar(), holder.mIvAvatar, mApplication.options);
            if (!TextUtils.isEmpty(active.getImage())) {
                mApplication.imageLoader.displayImage(active.getImage(), holder.mIvImage, mApplication.options);
            } else {
                mApplication.imageLoader.displayImage(ParseHelper.getActiveDefIco
                        (mApplication, active.getCategory_id()), holder.mIvImage, mApplication.options);
            }

            holder.mTvNickname.setText(active.getUser().getNickname());

            // Timesign 1 shows the entry's own time, and 2 and 3 show fixed labels. Any other
            // value leaves the text untouched.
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

            // The hot and VIP badges are set visible or gone on every bind, because a recycled row
            // may still show badges from its previous item.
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
            // The view count and age are appended to an empty string so that setText receives a
            // String rather than an int.
            holder.mTvUser.setText(active.getViews() + "");
            holder.mTvName.setText(active.getName() + "");
            // A null or empty location is shown as empty text.
            holder.mTvLocation.setText(TextUtils.isEmpty(active.getLocation()) ? "" : active.getLocation());
            holder.mTvAge.setText(active.getUser().getAge() + "");
            holder.mTvDefray.setText(ParseHelper.getDefray(active.getDefray()));
            // Gender 1 and 2 set an icon. Any other value clears the icon.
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
            // The position is saved before the click handler is attached, and the handler reads it
            // back through the row tag.
            holder.pos = pos;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    int pos = holder.pos;
                    // getItem resolves the stored position against the current data at click time,
                    // and nothing is launched if it returns null. Request code 12 identifies the
                    // result.
                    ActiveInfo active = (ActiveInfo) getItem(pos);

                    if (active != null) {
                        Intent i = new Intent(mContext, ActiveInfoActivity.class);
                        i.putExtra("id", active.getId());
                        ((Activity) mContext).startActivityForResult(i, 12);
                    }

                }
            });
            // The uid travels on the avatar's tag and is unboxed on click. A uid of 0 opens
            // nothing.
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

            }
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            // The layout is chosen by runtime class. Only ActiveOfficeInfo maps to OFFICE.
            // Anything else, including other Entity subclasses, maps to NORMAL and is later cast
            // to ActiveInfo.
            Entity active= (Entity) getItem(position);
            if (active instanceof ActiveOfficeInfo)
                return OFFICE;
            else
                return NORMAL;
        }


    @Override
    public int getViewTypeCount() {
        return COUNT;
    }

    /**
     * Caches a normal row's child views so findViewById runs only when a row is inflated. pos
     * holds the position of the most recent bind.
     */
    class ViewHolder {
        int pos;
        ImageView mIvAvatar;
        ImageView mIvImage;
        ImageView mIvGender;
        ImageView mIvIco;
        ImageView mIvVip;
        ImageView mIvHot;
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
    /**
     * Holder for office rows, with the same role as ViewHolder but caching fewer views.
     */
    class XViewHolder{
        int pos;
        ImageView mIvImage;

        TextView mTvDateLine;
        TextView mTvDef;
        TextView mTvName;
        TextView mTvUsers;
    }
}
