/*
 * Shows a user-search filter screen and returns the chosen gender, region, age range, relationship
 * status and body part to the caller. onCreate runs initViews, initEvents and init in that order,
 * because init writes to the views that initViews binds. The filter values live in the m-prefixed
 * fields. init seeds them from the launching intent, the click handlers and picker callbacks
 * update them, and the right title view packs them into the result. The status and part pickers,
 * and the return of those values plus age, only work for users whose role id is 2. Other users get
 * a dialog that opens VIPCenterActivity for request 90.
 */
package com.elvivio.yueyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.widget.AgeSelectDropTextView;
import com.elvivio.yueyue.widget.AlertDialog;
import com.elvivio.yueyue.widget.CitySelectDropTextView;
import com.elvivio.yueyue.widget.wheel.ScreenInfo;
import com.elvivio.yueyue.widget.wheel.StringWheel;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UserFilterActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvMale;
    private TextView mTvFemale;
    private TextView mTvGender;//不限
    private ImageView mIvMale;
    private ImageView mIvFemale;
    private ImageView mIvGender;
    private LinearLayout mLinearCity;
    private LinearLayout mLinearAge;
    private LinearLayout mLinearLovePart;
    private LinearLayout mLinearLoveState;
    private CitySelectDropTextView mTvCity; //省份,城市
    private AgeSelectDropTextView mTvAge;  //年龄
    private TextView mTvLoveState; //情感状态
    private TextView mTvLovePart; //伴侣部位
    /**
     * 0 means any gender, 1 male and 2 female, matching which label and icon pair init and onClick
     * highlight.
     */
    private int mGender;
    private String mProvince;
    /**
     * An empty string means the whole province is chosen; the city callback clears it when the
     * city is "全部" or equals the province.
     */
    private String mCity;
    /**
     * 0 means no age limit; the age callback then also forces mAgeTo to 0, so both ends travel as
     * 0 together.
     */
    private int mAgeFrom;
    private int mAgeTo;
    /**
     * mMarriage and mBody use "" for no preference, while their labels show the placeholder "不限"
     * instead.
     */
    private String mMarriage;
    private String mBody;

    //所有的情感状态
    private String[] mStates;

    //所有的女生部位
    private String[] mFemaleParts;

    //所有的男生部位
    private String[] mMaleParts;

    //所有的不限部位
    private String[] mGenderParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title window feature must be requested before setContentView, or Android throws
        // when the feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_user_filter);
        initTitle(new String[]{"取消", "", "确定"});
        // Views are bound first, listeners attached next, and state applied last, because init
        // calls setText and init() on the bound views.
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void initViews() {
        // Only the button is hidden. mTvTitleLeft is still wired in initEvents and finishes the
        // screen without a result.
        mBtnTitleLeft.setVisibility(View.GONE);
        mTvMale = (TextView) findViewById(R.id.tv_male);
        mTvFemale = (TextView) findViewById(R.id.tv_female);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mIvMale = (ImageView) findViewById(R.id.iv_male);
        mIvFemale = (ImageView) findViewById(R.id.iv_female);
        mIvGender = (ImageView) findViewById(R.id.iv_gender);
        mLinearCity = (LinearLayout) findViewById(R.id.linear_city);
        mLinearAge = (LinearLayout) findViewById(R.id.linear_age);
        mLinearLovePart = (LinearLayout) findViewById(R.id.linear_lovepart);
        mLinearLoveState = (LinearLayout) findViewById(R.id.linear_lovestate);
        mTvCity = (CitySelectDropTextView) findViewById(R.id.tv_city);
        mTvAge = (AgeSelectDropTextView) findViewById(R.id.tv_age);
        mTvLoveState = (TextView) findViewById(R.id.tv_lovestate);
        mTvLovePart = (TextView) findViewById(R.id.tv_lovepart);
    }

    @Override
    protected void initEvents() {
        mLinearLovePart.setOnClickListener(this);
        mLinearLoveState.setOnClickListener(this);
        mLinearCity.setOnClickListener(this);
        mLinearAge.setOnClickListener(this);
        mTvMale.setOnClickListener(this);
        mTvFemale.setOnClickListener(this);
        mTvGender.setOnClickListener(this);
        mIvFemale.setOnClickListener(this);
        mIvMale.setOnClickListener(this);
        mIvGender.setOnClickListener(this);
        mTvTitleRight.setOnClickListener(this);
        mTvTitleLeft.setOnClickListener(this);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for the ints and null for the strings, giving any gender
        // and no age limit.
        mGender = intent.getIntExtra("gender", 0);
        mProvince = intent.getStringExtra("province");
        mCity = intent.getStringExtra("city");
        mAgeFrom = intent.getIntExtra("agefrom", 0);
        mAgeTo = intent.getIntExtra("ageto", 0);
        mMarriage = intent.getStringExtra("marriage");
        mBody = intent.getStringExtra("body");


        // Each picker array gets "不限" prepended at index 0, so wheel index 0 means no preference
        // and wheel index i+1 maps to resource entry i. For example, a resource with 3 states
        // gives mStates length 4, with mStates[1] equal to states[0].
        String[] states = getResources().getStringArray(R.array.lovestate_array);
        String[] femaleparts = getResources().getStringArray(R.array.lovepart_female_array);
        String[] maleparts = getResources().getStringArray(R.array.lovepart_male_array);
        String[] genderparts = getResources().getStringArray(R.array.lovepart_gender_array);
        mStates = new String[states.length + 1];
        mFemaleParts = new String[femaleparts.length + 1];
        mMaleParts = new String[maleparts.length + 1];
        mGenderParts = new String[genderparts.length + 1];
        mStates[0] = "不限";
        mFemaleParts[0] = "不限";
        mMaleParts[0] = "不限";
        mGenderParts[0] = "不限";
        System.arraycopy(states, 0, mStates, 1, states.length);
        System.arraycopy(femaleparts, 0, mFemaleParts, 1, femaleparts.length);
        System.arraycopy(maleparts, 0, mMaleParts, 1, maleparts.length);
        System.arraycopy(genderparts, 0, mGenderParts, 1, genderparts.length);

        // Only the initial choice is highlighted here, on the assumption that the other two start
        // in their normal look. A value outside 0–2 highlights nothing.
        switch (mGender) {
            case 0:
                mTvGender.setTextColor(getResources().getColor(R.color.black));
                mIvGender.setImageResource(R.drawable.ic_filter_gender_select);
                break;
            case 1:
                mTvMale.setTextColor(getResources().getColor(R.color.black));
                mIvMale.setImageResource(R.drawable.ic_filter_male_select);
                break;
            case 2:
                mTvFemale.setTextColor(getResources().getColor(R.color.black));
                mIvFemale.setImageResource(R.drawable.ic_filter_female_select);
                break;
        }

        // With no city, the label shows the province alone, matching the format the city callback
        // produces.
        if (!TextUtils.isEmpty(mCity)) {
            mTvCity.setText(mProvince + "," + mCity);
        } else {
            mTvCity.setText(mProvince);
        }
        // The drop view gets the preloaded city data and the current province and city before
        // init().
        mTvCity.setDataBindle(mApplication.mPreload.getCity_user());
        mTvCity.setCurrentDistance(mProvince, mCity);
        mTvCity.init();

        mTvCity.setCitySelect(new CitySelectDropTextView.CitySelect() {
            @Override
            public void onSelect() {
                mProvince = mTvCity.getProvince();
                mCity = mTvCity.getCity();
                // Collapses a whole-province pick to the province alone. For example, province
                // "北京" with city "北京" shows "北京" and stores mCity as "", so the result carries an
                // empty city.
                if (mCity.equals("全部") || mCity.equals(mProvince)) {
                    mTvCity.setText(mProvince);
                    mCity = "";
                } else {
                    mTvCity.setText(mProvince + "," + mCity);
                }
            }
        });

        // Age label rules: from 0 shows "不限", equal ends show one age such as "25岁", otherwise a
        // range such as "20岁~30岁".
        if (mAgeFrom == 0) {
            mTvAge.setText("不限");
        } else {
            if (mAgeFrom == mAgeTo) {
                mTvAge.setText(mAgeFrom + "岁");
            } else {
                mTvAge.setText(mAgeFrom + "岁~" + mAgeTo + "岁");
            }
        }

        if (TextUtils.isEmpty(mMarriage)) {
            mTvLoveState.setText("不限");
        } else {
            mTvLoveState.setText(mMarriage);
        }

        if (TextUtils.isEmpty(mBody)) {
            mTvLovePart.setText("不限");
        } else {
            mTvLovePart.setText(mBody);
        }

        // The current range is seeded before init(), and the callback below mirrors the label
        // rules used above.
        mTvAge.setCurrentDistance(mAgeFrom, mAgeTo);
        mTvAge.init();
        mTvAge.setAgeSelect(new AgeSelectDropTextView.AgeSelect() {
            @Override
            public void onSelect() {
                mAgeFrom = mTvAge.getFirst();
                mAgeTo = mTvAge.getSecond();
                if (mAgeFrom == 0) {
                    mAgeTo = 0;
                    mTvAge.setText("不限");
                } else if (mAgeFrom == mAgeTo) {
                    mTvAge.setText(mAgeFrom + "岁");
                } else {
                    mTvAge.setText(mAgeFrom + "岁~" + mAgeTo + "岁");
                }
            }
        });
        // The age view gets the user's role id. onActivityResult refreshes it after the membership
        // screen returns.
        if (mApplication.mUserInfo != null)
            mTvAge.setRoleId(mApplication.mUserInfo.getRole_id());
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater;
        View vh_stringpicker;
        switch (v.getId()) {
            case R.id.tv_male:
            case R.id.iv_male:
                // Tapping male highlights it and dims whichever option was selected before. Any
                // value other than 2 is treated as "any" here. For example, with mGender 2, a tap
                // turns the male text black, resets the female icon to normal and sets mGender to
                // 1. Re-tapping the current choice only re-applies its highlight.
                if (mGender != 1) {
                    mTvMale.setTextColor(getResources().getColor(R.color.black));
                    mIvMale.setImageResource(R.drawable.ic_filter_male_select);
                    if (mGender == 2) {
                        mTvFemale.setTextColor(getResources().getColor(R.color.action_bar_divider));
                        mIvFemale.setImageResource(R.drawable.ic_filter_female_normal);
                    } else {
                        mTvGender.setTextColor(getResources().getColor(R.color.action_bar_divider));
                        mIvGender.setImageResource(R.drawable.ic_filter_gender_normal);
                    }
                } else {
                    mTvMale.setTextColor(getResources().getColor(R.color.black));
                    mIvMale.setImageResource(R.drawable.ic_filter_male_select);
                }
                mGender = 1;
                break;
            case R.id.tv_female:
            case R.id.iv_female:
                // Same pattern for female. A previous value other than 1 dims the "any" option.
                if (mGender != 2) {
                    mTvFemale.setTextColor(getResources().getColor(R.color.black));
                    mIvFemale.setImageResource(R.drawable.ic_filter_female_select);
                    if (mGender == 1) {
                        mTvMale.setTextColor(getResources().getColor(R.color.action_bar_divider));
                        mIvMale.setImageResource(R.drawable.ic_filter_male_normal);
                    } else {
                        mTvGender.setTextColor(getResources().getColor(R.color.action_bar_divider));
                        mIvGender.setImageResource(R.drawable.ic_filter_gender_normal);
                    }
                } else {
                    mTvFemale.setTextColor(getResources().getColor(R.color.black));
                    mIvFemale.setImageResource(R.drawable.ic_filter_female_select);
                }
                mGender = 2;
                break;
            case R.id.tv_gender:
            case R.id.iv_gender:
                // Same pattern for "any". A previous value other than 1 dims female.
                if (mGender != 0) {
                    mTvGender.setTextColor(getResources().getColor(R.color.black));
                    mIvGender.setImageResource(R.drawable.ic_filter_gender_select);
                    if (mGender == 1) {
                        mTvMale.setTextColor(getResources().getColor(R.color.action_bar_divider));
                        mIvMale.setImageResource(R.drawable.ic_filter_male_normal);
                    } else {
                        mTvFemale.setTextColor(getResources().getColor(R.color.action_bar_divider));
                        mIvFemale.setImageResource(R.drawable.ic_filter_female_normal);
                    }
                } else {
                    mTvGender.setTextColor(getResources().getColor(R.color.black));
                    mIvGender.setImageResource(R.drawable.ic_filter_gender_select);
                }
                mGender = 0;
                break;
            // Clicks on the whole row are forwarded to the drop text view, so the row opens the
            // same picker as the text.
            case R.id.linear_city:
                mTvCity.performClick();
                break;
            case R.id.linear_age:
                mTvAge.performClick();
                break;

            case R.id.linear_lovestate:
                // The status picker opens only for role id 2, and a null user info counts as not
                // permitted.
                if (mApplication.mUserInfo != null && mApplication.mUserInfo.getRole_id() == 2) {
                    inflater = LayoutInflater.from(this);
                    vh_stringpicker = inflater.inflate(
                            R.layout.common_stringpicker, null);
                    final ScreenInfo screenInfo = new ScreenInfo(this);
                    // The wheel is rebuilt over mStates on each open and starts at index 0, not at
                    // the current value.
                    final StringWheel wheel_h = new StringWheel(vh_stringpicker, screenInfo.getHeight(), mStates, 0);
                    wheel_h.setCyclic(false);
                    new AlertDialog(this).builder().setTitle("选择情感状态")
                            .setView(vh_stringpicker).setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The wheel index maps straight back into mStates because the wheel
                            // was built from that array. The label is set before "不限" is turned
                            // into "", so it still shows the placeholder.
                            mMarriage = mStates[wheel_h.getItem()];
                            mTvLoveState.setText(mMarriage);
                            if (mMarriage.equals("不限")) {
                                mMarriage = "";
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    new AlertDialog(this).builder().setTitle("高级筛选仅限高级会员使用").setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("开通会员", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserFilterActivity.this, VIPCenterActivity.class);
                            // Request code 90 is handled in onActivityResult to refresh the age
                            // view's role id.
                            startActivityForResult(intent, 90);
                        }
                    }).show();
                }
                break;
            case R.id.linear_lovepart:
                if (mApplication.mUserInfo != null && mApplication.mUserInfo.getRole_id() == 2) {
                    inflater = LayoutInflater.from(this);
                    vh_stringpicker = inflater.inflate(
                            R.layout.common_stringpicker, null);
                    final ScreenInfo screenInfo = new ScreenInfo(this);
                    final StringWheel wheel_h;
                    // The part list depends on the current gender. 0 uses the any-gender parts, 1
                    // the male parts, and anything else the female parts.
                    if (mGender == 0) {
                        wheel_h = new StringWheel(vh_stringpicker, screenInfo.getHeight(), mGenderParts, 0);
                    } else if (mGender == 1) {
                        wheel_h = new StringWheel(vh_stringpicker, screenInfo.getHeight(), mMaleParts, 0);
                    } else {
                        wheel_h = new StringWheel(vh_stringpicker, screenInfo.getHeight(), mFemaleParts, 0);
                    }
                    wheel_h.setCyclic(false);
                    new AlertDialog(this).builder().setTitle("选择部位")
                            .setView(vh_stringpicker).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler switches on mGender again to read from the array the
                            // wheel was built with, so the index lines up while the gender is
                            // unchanged. A gender outside 0–2 leaves mBody as it was.
                            switch (mGender) {
                                case 0:
                                    mBody = mGenderParts[wheel_h.getItem()];
                                    break;
                                case 1:
                                    mBody = mMaleParts[wheel_h.getItem()];
                                    break;
                                case 2:
                                    mBody = mFemaleParts[wheel_h.getItem()];
                                    break;
                            }
                            mTvLovePart.setText(mBody);
                            // As with status, the label keeps "不限" while the field becomes "" for
                            // no preference.
                            if (mBody.equals("不限")) {
                                mBody = "";
                            }
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    new AlertDialog(this).builder().setTitle("高级筛选仅限高级会员使用").setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("开通会员", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UserFilterActivity.this, VIPCenterActivity.class);
                            startActivityForResult(intent, 90);
                        }
                    }).show();
                }
                break;
            case R.id.tv_title_right:
                // Gender, province and city are always returned. Status, part and age are only
                // added for role id 2, so for other users the caller finds those extras absent.
                // The caller receives result code 8.
                Intent intent = new Intent();
                intent.putExtra("gender", mGender);
                intent.putExtra("province", mProvince);
                intent.putExtra("city", mCity);
                if (mApplication.mUserInfo != null && mApplication.mUserInfo.getRole_id() == 2) {
                    intent.putExtra("marriage", mMarriage);
                    intent.putExtra("body", mBody);
                    intent.putExtra("agefrom", mAgeFrom);
                    intent.putExtra("ageto", mAgeTo);
                }
                setResult(8, intent);
                finish();
                break;
            // finish() without setResult leaves the caller with RESULT_CANCELED and no data,
            // discarding any changes.
            case R.id.tv_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The screen makes no data requests, so there is nothing to handle here.
     */
    @Override
    protected void onDataRecv(JSONObject jsonObj, int iCode) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 90 is handled. After the membership screen the role id is re-read into the
        // age view, so the upgrade applies without reopening. The status and part checks read the
        // role id on each click anyway.
        switch (requestCode) {
            case 90:
                if (mApplication.mUserInfo != null)
                    mTvAge.setRoleId(mApplication.mUserInfo.getRole_id());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng analytics session is opened here and closed in onPause, so the two calls must
        // stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
