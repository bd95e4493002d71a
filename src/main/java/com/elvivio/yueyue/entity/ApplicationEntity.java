/*
 * Holds app-wide state in one serializable object: the signed-in user, preloaded home data,
 * recharge info, a saved activity draft, registration inputs gathered across steps, the
 * notification that opened the app, the last location, and a feed timestamp. Instance fields are
 * read and written only through plain getters and setters, with no validation or derived values.
 * The WeChat fields and the dateline map are static. Every instance therefore shares one copy of
 * them, Java serialization does not write them, and they are empty again after the process
 * restarts.
 */
package com.elvivio.yueyue.entity;

import android.util.SparseArray;

import java.util.ArrayList;

public class ApplicationEntity extends Entity {

    /**
     * Fixed stream id. Changing it makes previously serialized ApplicationEntity data fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 8393500512569260325L;
    private UserInfo mUserInfo;
    private PreloadEntity mPreloadEntity;
    private String mMsgId;// 用户点击激活消息通知栏进入的激活id
    private int mNotificationId;// 消息通知id
    /**
     * Starts as an empty list, so readers can iterate without a null check unless
     * setmRechargeInfoList is given null.
     */
    private ArrayList<RechargeInfo> mRechargeInfoList = new ArrayList<RechargeInfo>();// 充值返现双蛋
    /**
     * Null means no saved draft, so callers must check before use.
     */
    private ActiveSaveInfo mActiveAddSave = null;// 保存用户未完成的的发布活动
    /**
     * The registration strings start empty rather than null, and the int registration fields start
     * at 0. A half-finished registration therefore reads as blanks, not nulls.
     */
    private String mRegisterUsername = "";// 注册
    private String mRegisterPassword = "";// 注册
    private String mRegisterNickname = "";// 注册
    private String mRegisterAvatar = "";// 注册
    private int mRegisterGender = 0;
    private String mRegisterBday = "";// 注册
    private int mRegisterAge = 0;// 注册
    private int mRegisterParentUid = 0;// 注册
    private String mRegisterHobby = "";// 注册
    /**
     * Held as an int. Storing System.currentTimeMillis() here would overflow, since that value
     * exceeds Integer.MAX_VALUE.
     */
    private int mRegisterTime = 0;// 注册开始的时间

    /**
     * 忘记密码开始的时间 给10分钟限制
     */
    private int mForgetPasswordTime = 0;

    /**
     * Static and shared by every instance. SparseArray keys by primitive int, so no Integer boxing
     * is needed. Serialization does not write it, and it is empty again after a process restart.
     */
    private static SparseArray<String> mLastDatelineMap = new SparseArray<String>();

    /**
     * 微信授权后得到的OpenID
     */
    private static String mOpenID;

    /**
     * Static like mOpenID, so the value is shared across instances but not serialized.
     */
    private static String mWXCode;

    private static String mWXErrCode;

    /**
     * 是否未经纬度拷贝给后台
     */
    private boolean mHasLatAndLng = true;

    /**
     * 朋友圈最后一次数据请求时间戳
     */
    private long mFriendCircleTime = 0;

    /**
     * Province and city default to empty strings. Longitude and latitude default to 0, which
     * cannot be told apart from a real 0,0 position.
     */
    private String mProvince = "";

    private String mCity = "";

    private double mLng = 0;

    private double mLat = 0;

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public PreloadEntity getmPreloadEntity() {
        return mPreloadEntity;
    }

    public void setmPreloadEntity(PreloadEntity mPreloadEntity) {
        this.mPreloadEntity = mPreloadEntity;
    }

    public String getmMsgId() {
        return mMsgId;
    }

    public void setmMsgId(String mMsgId) {
        this.mMsgId = mMsgId;
    }

    public int getmNotificationId() {
        return mNotificationId;
    }

    public void setmNotificationId(int mNotificationId) {
        this.mNotificationId = mNotificationId;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this entity's
     * state.
     */
    public ArrayList<RechargeInfo> getmRechargeInfoList() {
        return mRechargeInfoList;
    }

    public void setmRechargeInfoList(ArrayList<RechargeInfo> mRechargeInfoList) {
        this.mRechargeInfoList = mRechargeInfoList;
    }

    public ActiveSaveInfo getmActiveAddSave() {
        return mActiveAddSave;
    }

    public void setmActiveAddSave(ActiveSaveInfo mActiveAddSave) {
        this.mActiveAddSave = mActiveAddSave;
    }

    public String getmRegisterUsername() {
        return mRegisterUsername;
    }

    public void setmRegisterUsername(String mRegisterUsername) {
        this.mRegisterUsername = mRegisterUsername;
    }

    public String getmRegisterPassword() {
        return mRegisterPassword;
    }

    public void setmRegisterPassword(String mRegisterPassword) {
        this.mRegisterPassword = mRegisterPassword;
    }

    public String getmRegisterNickname() {
        return mRegisterNickname;
    }

    public void setmRegisterNickname(String mRegisterNickname) {
        this.mRegisterNickname = mRegisterNickname;
    }

    public String getmRegisterAvatar() {
        return mRegisterAvatar;
    }

    public void setmRegisterAvatar(String mRegisterAvatar) {
        this.mRegisterAvatar = mRegisterAvatar;
    }

    public int getmRegisterGender() {
        return mRegisterGender;
    }

    public void setmRegisterGender(int mRegisterGender) {
        this.mRegisterGender = mRegisterGender;
    }

    public String getmRegisterBday() {
        return mRegisterBday;
    }

    public void setmRegisterBday(String mRegisterBday) {
        this.mRegisterBday = mRegisterBday;
    }

    public int getmRegisterAge() {
        return mRegisterAge;
    }

    public void setmRegisterAge(int mRegisterAge) {
        this.mRegisterAge = mRegisterAge;
    }

    public int getmRegisterParentUid() {
        return mRegisterParentUid;
    }

    public void setmRegisterParentUid(int mRegisterParentUid) {
        this.mRegisterParentUid = mRegisterParentUid;
    }

    public String getmRegisterHobby() {
        return mRegisterHobby;
    }

    public void setmRegisterHobby(String mRegisterHobby) {
        this.mRegisterHobby = mRegisterHobby;
    }

    public static SparseArray<String> getmLastDatelineMap() {
        return mLastDatelineMap;
    }

    /**
     * Replaces the one map shared by all instances. A null argument makes later
     * getmLastDatelineMap callers receive null.
     */
    public static void setmLastDatelineMap(SparseArray<String> mLastDatelineMap) {
        ApplicationEntity.mLastDatelineMap = mLastDatelineMap;
    }

    public int getmRegisterTime() {
        return mRegisterTime;
    }

    public void setmRegisterTime(int mRegisterTime) {
        this.mRegisterTime = mRegisterTime;
    }

    public int getmForgetPasswordTime() {
        return mForgetPasswordTime;
    }

    public void setmForgetPasswordTime(int mForgetPasswordTime) {
        this.mForgetPasswordTime = mForgetPasswordTime;
    }

    /**
     * Returns null until setmOpenID is called, since the field has no initializer.
     */
    public static String getmOpenID() {
        return mOpenID;
    }

    public static void setmOpenID(String mOpenID) {
        ApplicationEntity.mOpenID = mOpenID;
    }

    public static String getmWXCode() {
        return mWXCode;
    }

    public static void setmWXCode(String mWXCode) {
        ApplicationEntity.mWXCode = mWXCode;
    }

    public static String getmWXErrCode() {
        return mWXErrCode;
    }

    public static void setmWXErrCode(String mWXErrCode) {
        ApplicationEntity.mWXErrCode = mWXErrCode;
    }

    public boolean ismHasLatAndLng() {
        return mHasLatAndLng;
    }

    public void setmHasLatAndLng(boolean mHasLatAndLng) {
        this.mHasLatAndLng = mHasLatAndLng;
    }

    public long getmFriendCircleTime() {
        return mFriendCircleTime;
    }

    public void setmFriendCircleTime(long mFriendCircleTime) {
        this.mFriendCircleTime = mFriendCircleTime;
    }

    public String getmProvince() {
        return mProvince;
    }

    public void setmProvince(String mProvince) {
        this.mProvince = mProvince;
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public double getmLng() {
        return mLng;
    }

    public void setmLng(double mLng) {
        this.mLng = mLng;
    }

    public double getmLat() {
        return mLat;
    }

    public void setmLat(double mLat) {
        this.mLat = mLat;
    }

    /**
     * Exposes the serialVersionUID constant declared above.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
