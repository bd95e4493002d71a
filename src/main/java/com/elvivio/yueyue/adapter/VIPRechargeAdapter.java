/*
 * Binds each VIP recharge option to a list row and sends a tap on its button either to a WeChat
 * share screen (free trial, fee 0) or to a payment dialog anchored at the bottom of the screen.
 * getView reuses row views through a ViewHolder kept in the view's tag, picks one of three label
 * sets from fee and discount, then attaches a click listener that captures the bound item. The
 * listener casts the adapter's context to Activity, VIPCenterActivity and BaseActivity, so the
 * adapter must be built with a VIPCenterActivity as its context.
 */
package com.elvivio.yueyue.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.VIPCenterActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.RechargeVip;
import com.elvivio.yueyue.oauth.WeixinHelper;
import com.elvivio.yueyue.widget.PayDialog;
import com.elvivio.yueyue.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class VIPRechargeAdapter extends BaseObjectListAdapter {

	public VIPRechargeAdapter(Context context,
			ArrayList<? extends Entity> datas) {
		super(context, datas);
	}
	
	public VIPRechargeAdapter(BaseApplication appcation,Context context, List<?> datas) {
		super(appcation, context, datas);
	}

	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {

		// A null v means no recycled row is available, so the row is inflated and its child views
		// are cached in the tag; later calls with a recycled view skip the lookups.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adapter_vip_recharge_item, parent, false);

			holder.mIvImage = (ImageView) v.findViewById(R.id.iv_image);
			holder.mTvRechargeDes = (TextView) v.findViewById(R.id.tv_rechargeDes);
			holder.mTvFavor = (TextView) v.findViewById(R.id.tv_favor);
			holder.mTvRecharge = (TextView) v.findViewById(R.id.tv_recharge);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		final RechargeVip item = (RechargeVip) getItem(pos);

		if(item != null) {
			
			BaseApplication.imageLoader.displayImage(item.getImage(), holder.mIvImage, BaseApplication.options);
			
			// Fee 0 marks the free one-day trial; otherwise a discount of 0 hides the discount
			// label. Visibility is set in every branch because a recycled row keeps whatever state
			// its previous item left.
			if(0 == item.getFee()){
				holder.mTvRecharge.setText("试用");
				holder.mTvRechargeDes.setText("一天VIP=免费");
				holder.mTvFavor.setText("分享朋友圈领取试用");
				holder.mTvFavor.setVisibility(View.VISIBLE);
			}
			else if(0 == item.getDiscount()){
				holder.mTvFavor.setVisibility(View.GONE);
				holder.mTvRecharge.setText("充值");
				// Integer division by 30, so a limit of 90 shows 3 months and a limit of 45 shows
				// 1.
				holder.mTvRechargeDes.setText(item.getLimit()/30+"个月VIP=￥"+item.getFee());
			}
			else{
				holder.mTvFavor.setText("优惠￥"+item.getDiscount());
				holder.mTvRecharge.setText("充值");
				holder.mTvRechargeDes.setText(item.getLimit()/30+"个月VIP=￥"+item.getFee());
				holder.mTvFavor.setVisibility(View.VISIBLE);
			}
			
			// The listener is replaced on every bind so the captured item always matches this
			// position.
			holder.mTvRecharge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(0 == item.getFee()){
						if (WeixinHelper.isSetup(mContext)) {
							Intent intent = new Intent(mContext,WXEntryActivity.class);
	        				// The extra and request code 57 reach the hosting activity's
	        				// onActivityResult when the share screen returns.
	        				intent.putExtra("issharetovip", true);
	        				((Activity)mContext).startActivityForResult(intent, 57);
						}else {
							showCustomToast("您还未安装微信");
						}
					}
					else {
						int uid = ((VIPCenterActivity)mContext).getMsgUid();
						// The dialog gets the item id and the activity's handler; coupon uid is
						// fixed at 0 while message and live uids come from the activity.
						PayDialog dialog = new PayDialog(mContext,2,item.getId(),((VIPCenterActivity)mContext).getHandler());
						dialog.setCouponUid(0);
						dialog.setMsgUid(uid);
						dialog.setLiveUid(((VIPCenterActivity)mContext).getLiveUid());
						
						Window window = dialog.getWindow();
						// 设置显示位置和动画
						window.setGravity(Gravity.BOTTOM);
						window.setWindowAnimations(R.style.dialogWindowAnim);
						WindowManager wm = ((BaseActivity) mContext).getWindowManager();
						Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
						android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
						// Multiplying by 1.0 keeps the full screen width, so with bottom gravity
						// the dialog spans the bottom edge.
						p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
						window.setAttributes(p);
						dialog.show();
					}
				}
			});
		}

		return v;
	}

	class ViewHolder {
		ImageView mIvImage;
		TextView mTvRechargeDes;
		TextView mTvFavor;
		TextView mTvRecharge;

	}
}
