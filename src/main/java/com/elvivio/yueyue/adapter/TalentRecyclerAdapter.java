/*
 * Feeds a RecyclerView of nearby users, showing avatar, gender, hot and VIP badges, age and
 * distance, and opens that user's profile on tap. onCreateViewHolder inflates a row, and the
 * ViewHolder finds its views and registers itself as the row's click listener; onBindViewHolder
 * fills those views from mDatas. Both binding and clicks read mDatas by position, so the list held
 * there has to stay in step with what the RecyclerView was last told. Avatars load through the
 * application-wide image loader with options built once per adapter.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.UserInfoActivity;
import com.elvivio.yueyue.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TalentRecyclerAdapter extends RecyclerView.Adapter<TalentRecyclerAdapter
        .ViewHolder> {

    /**
     * Replaced in the constructor by the caller's list itself, so changes made to that list show
     * up here once the adapter is notified.
     */
    public List<UserInfo> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Stored by setmOnItemClickListener; row taps are handled by ViewHolder.onClick.
     */
    public OnItemClickListener mOnItemClickListener;
    private DisplayImageOptions mOptions;

    public TalentRecyclerAdapter(Context context, List<UserInfo> datas) {
        this.mContext = context;
        this.mDatas = datas;
        // Shows a placeholder while loading and a fallback image for empty or failed URLs, caches
        // in memory and on disk, waits 100 ms before each load, and decodes to RGB_565 scaled
        // exactly to the view.
        this.mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.friend_circle_image_null_bg)
                .showImageForEmptyUri(R.drawable.pic_message_null)
                .showImageOnFail(R.drawable.pic_message_null).cacheInMemory(true)
                .cacheOnDisc(true).delayBeforeLoading(100)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        UserInfo talent = mDatas.get(position);
        // A null entry leaves the holder showing whatever the previous item bound into it.
        if (talent == null) return;
        // The avatar URL is stored as the ImageView tag, so rebinding the same user to the same
        // holder skips a reload and its fade-in; a different URL or an untagged view starts a new
        // load.
        if (viewHolder.mIvAvatar.getTag() == null || !viewHolder.mIvAvatar.getTag().equals(talent.getAvatar())) {
            BaseApplication.imageLoader.displayImage(talent.getAvatar(),
                    viewHolder.mIvAvatar, mOptions,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String arg0, View arg1) {
                        }

                        @Override
                        public void onLoadingFailed(String arg0, View arg1,
                                                    FailReason arg2) {
                        }

                        @Override
                        public void onLoadingComplete(String arg0, View arg1,
                                                      Bitmap arg2) {

                            // Fades the loaded avatar in from transparent to opaque over 500 ms.
                            Animation animation = new AlphaAnimation(0, 1);
                            animation.setDuration(500);
                            arg1.setAnimation(animation);

                        }

                        @Override
                        public void onLoadingCancelled(String arg0, View arg1) {
                        }
                    });
            // Tagged when the load is requested rather than when it finishes, so a rebind during
            // loading does not start a second request.
            viewHolder.mIvAvatar.setTag(talent.getAvatar());
        }
        // Only genders 1 and 2 set an icon; other values clear the one the recycled holder had.
        switch (talent.getGender()) {
            case 1:
                viewHolder.mIvGender.setImageResource(R.drawable.ic_near_male);
                break;
            case 2:
                viewHolder.mIvGender.setImageResource(R.drawable.ic_near_female);
                break;
            default:
                viewHolder.mIvGender.setImageDrawable(null);
                break;
        }
        // getIco() is dereferenced without a check, so every UserInfo bound here needs its icon
        // flags.
        if (talent.getIco().isHeat()) {
            viewHolder.mIvHot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvHot.setVisibility(View.GONE);
        }

        if (talent.getIco().isVip()) {
            viewHolder.mIvVip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvVip.setVisibility(View.GONE);
        }

        viewHolder.mTvAge.setText(talent.getAge() + "");
        viewHolder.mTvDistance.setText(talent.getDistance() + "");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout
                .adapter_near_user_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {
        ImageView mIvAvatar;
        ImageView mIvHot;
        ImageView mIvVip;
        ImageView mIvGender;
        TextView mTvAge;
        TextView mTvDistance;

        public ViewHolder(View view) {
            super(view);
            mIvAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            mTvAge = (TextView) view.findViewById(R.id.tv_age);
            mIvGender = (ImageView) view.findViewById(R.id.iv_gender);
            mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
            mIvHot = (ImageView) view.findViewById(R.id.iv_hot);
            mIvVip = (ImageView) view.findViewById(R.id.iv_vip);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The holder's position selects the user from mDatas; a null entry ignores the tap.
            UserInfo user = mDatas.get(getPosition());
            if (user == null) {
                return;
            }
            Intent intent = new Intent(mContext, UserInfoActivity
                    .class);
            // The profile is opened for a result with request code 26 and the uid as the "uid"
            // extra, which requires mContext to be an Activity.
            intent.putExtra("uid", user.getUid());
            ((Activity) mContext).startActivityForResult(intent, 26);
        }
    }
}
