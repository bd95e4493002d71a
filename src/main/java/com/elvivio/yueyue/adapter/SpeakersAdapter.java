/*
 * Renders the speaker choices as rows with avatar, shortened nickname, age and gender, and lets a
 * tap toggle whether a speaker is excluded. Selection state lives outside the adapter in the
 * static SpeakersActivity.mUnCheckedUser collection of uid strings: convert reads it to draw each
 * row, and the row's click listener adds or removes the uid, so the activity sees every change
 * without a callback.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.SpeakersActivity;
import com.elvivio.yueyue.entity.UserInfo;
import com.elvivio.yueyue.widget.ViewHolder;

import java.util.List;

/**
 * 讲话人列表
 * @className SpeakersAdapter
 */
public class SpeakersAdapter extends CommonAdapter<UserInfo> {

    public SpeakersAdapter(Context context, List<UserInfo> mDatas) {
        super(context, mDatas, R.layout.adapter_speakers_item);
    }

    @Override
    public void convert(ViewHolder helper, final UserInfo item) {
        // Declared final because the click listener below updates these two views directly instead
        // of asking the list to rebind.
        final ImageView mIvAvator = (ImageView) helper.getView(R.id.iv_avatar);
        final ImageView mIvCheck = (ImageView) helper.getView(R.id.iv_check);
        ImageView mIvGender = (ImageView) helper.getView(R.id.iv_gender);
        TextView mTvName = (TextView) helper.getView(R.id.tv_name);
        TextView mTvAge = (TextView) helper.getView(R.id.tv_age);
        LinearLayout mLlRoot = (LinearLayout) helper.getView(R.id.ll_root);

        // Each bind shows the row as selected or deselected according to mUnCheckedUser.
        BaseApplication.imageLoader.displayImage(item.getAvatar(), mIvAvator,
                BaseApplication.optionsImageSelect);
        String name = item.getNickname();
        // Names longer than four characters go through clipString with a limit of 4 and get ".."
        // appended; a four-character name is shown unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 4) {
            name= com.elvivio.yueyue.utils.TextUtils.clipString(name, 4)+"..";
        }
        mTvName.setText(name);
        mTvAge.setText(item.getAge() + "");
        // The uid is turned into a string the same way here and in the click handler, so lookups
        // and updates match the collection's entries.
        if (SpeakersActivity.mUnCheckedUser.contains(item.getUid() + "")) {
            mIvCheck.setVisibility(View.GONE);
            mIvAvator.setColorFilter(Color.parseColor("#77000000"));
            mIvAvator.setAlpha(0.5f);
        } else {
            mIvCheck.setVisibility(View.VISIBLE);
            mIvAvator.setColorFilter(null);
            mIvAvator.setAlpha(1.0f);
        }
        // 1 shows the male icon and 2 the female icon; any other value clears the icon.
        if (1 == item.getGender()) {
            mIvGender.setImageResource(R.drawable.ic_male);
        } else if (2 == item.getGender()) {
            mIvGender.setImageResource(R.drawable.ic_near_female);
        } else {
            mIvGender.setImageDrawable(null);
        }
        mLlRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Membership in mUnCheckedUser means deselected, so the first tap on a selected
                // row adds the uid and hides the check, and a second tap removes it again.
                if (!SpeakersActivity.mUnCheckedUser.contains(item.getUid() + "")) {
                    SpeakersActivity.mUnCheckedUser.add(item.getUid() + "");
                    mIvCheck.setVisibility(View.GONE);
                    // 未选中时加遮罩层
                    mIvAvator.setColorFilter(Color.parseColor("#77000000"));
                    mIvAvator.setAlpha(0.5f);
                } else {
                    SpeakersActivity.mUnCheckedUser.remove(item.getUid() + "");
                    mIvCheck.setVisibility(View.VISIBLE);
                    mIvAvator.setColorFilter(null);
                    mIvAvator.setAlpha(1.0f);
                }
            }

        });
    }

}
