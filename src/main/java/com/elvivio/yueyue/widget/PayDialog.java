/*
 * Lets the user pick WeChat or Alipay for a payment. type and id come in through the constructor.
 * The live, message and coupon uids are optional setters that must be called before the user taps,
 * since both pay calls read them; any not set stay at 0. Every tap first checks the network. When
 * offline, a toast is shown through BaseActivity and the dialog stays open.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.oauth.AliPayHelper;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.elvivio.yueyue.utils.NetworkUtils;

public class PayDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private LinearLayout mLlWeixin, mLlAli;
    private int mType;
    private int mId;
    private int mLiveUid;
    private int mMsgUid;
    private int mCouponUid;
    private Handler mHandler;

    /**
     * The context must be a BaseActivity for the offline toast. handler is passed only to the
     * Alipay call.
     */
    public PayDialog(Context context, int type, int id, Handler handler) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_pay);
        mContext = context;
        mType = type;
        mId = id;
        mHandler = handler;
        findViewById();
        initEvent();
        init();
    }

    private void findViewById() {
        mLlWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
        mLlAli = (LinearLayout) findViewById(R.id.ll_ali);
    }

    private void initEvent() {
        mLlWeixin.setOnClickListener(this);
        mLlAli.setOnClickListener(this);
    }

    private void init() {
    }

    public void setLiveUid(int liveUid) {
        this.mLiveUid = liveUid;
    }

    public void setMsgUid(int msgUid) {
        this.mMsgUid = msgUid;
    }

    public void setCouponUid(int couponUid) {
        this.mCouponUid = couponUid;
    }

    @Override
    public void onClick(View v) {

        if (!NetworkUtils.checkNetworkAvailable(mContext)) {
            ((BaseActivity) mContext).showCustomToast(R.string.network_has_disconnected);
        } else {

            switch (v.getId()) {
                case R.id.ll_weixin:
                    WeixinHelper.pay(mType, mId, mCouponUid, mMsgUid, mLiveUid, mContext);
                    // Each dismiss happens after the pay call returns, so the dialog stays up
                    // until the helper has been invoked.
                    dismiss();
                    break;
                case R.id.ll_ali:
                    AliPayHelper.pay(mType, mId, mCouponUid, mMsgUid, mLiveUid, mHandler, mContext);
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    }

}
