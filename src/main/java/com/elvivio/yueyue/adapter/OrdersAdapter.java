/*
 * Renders recharge order records: dateline, gold gained with a leading plus sign, fee and a status
 * text. Each row's views are cached in a ViewHolder on first inflation and reused. After binding,
 * the status text selects one colour, which setColor applies to the gold amount, its label and the
 * status together.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.OrdersInfo;

import java.util.ArrayList;

public class OrdersAdapter extends BaseObjectListAdapter {

	public OrdersAdapter(BaseApplication application, Context context,
			ArrayList<? extends Entity> datas) {
		super(application, context, datas);
	}

	public View getView(int pos, View view, ViewGroup parentView) {
		if (pos >= 0 && pos < mDatas.size()) {
			ViewHolder holder;
			if (view == null) {
				view=mInflater.inflate(R.layout.adpater_recharge_record_item,null);
				holder=new ViewHolder();
				holder.mTvDateline=(TextView) view.findViewById(R.id.tv_dateLine);
				holder.mTvGold=(TextView) view.findViewById(R.id.tv_gold);
				holder.mTvGoldTxt=(TextView) view.findViewById(R.id.tv_gold_txt);
				holder.mTvFee=(TextView) view.findViewById(R.id.tv_fee);
				holder.mTvStatus=(TextView) view.findViewById(R.id.tv_status);
				view.setTag(holder);
			} else {
				holder=(ViewHolder) view.getTag();
			}
			
			OrdersInfo rechargeRecord=(OrdersInfo) getItem(pos);
			holder.mTvDateline.setText(rechargeRecord.getDateline());
			// Gold is prefixed with "+", so 100 shows as "+100".
			holder.mTvGold.setText("+"+rechargeRecord.getGold());
			holder.mTvFee.setText(String.valueOf(rechargeRecord.getFee()));
			holder.mTvStatus.setText(rechargeRecord.getStatus());
			// Switching on a String compares with equals, and a null status makes the switch throw
			// NullPointerException. Only "充值成功" gets the main red and "充值进行中" the yellow. Every
			// other status, listed or not, gets the grey.
			switch (rechargeRecord.getStatus()) {
				case "充值成功":
					setColor(holder, mContext.getResources().getColor(R.color.main_red));
					break;
				case "充值进行中":
					setColor(holder, mContext.getResources().getColor(R.color.font_recharge_record_yellow));
					break;
				case "充值失败":
					setColor(holder, mContext.getResources().getColor(R.color.font_recharge_record_grey));
					break;
				case "未付款":
					setColor(holder, mContext.getResources().getColor(R.color.font_recharge_record_grey));
					break;
				default:
					setColor(holder, mContext.getResources().getColor(R.color.font_recharge_record_grey));
					break;
			}
		}
		
		
		return view;
	}
	class ViewHolder {
		int pos;
		TextView mTvDateline;
		TextView mTvGold;
		TextView mTvGoldTxt;
		TextView mTvFee;
		TextView mTvStatus;
	}
	/**
	 * Applies one colour to three views so they always match. The fee and dateline views keep
	 * their layout colours.
	 */
	private void setColor(ViewHolder holder,int color){
		holder.mTvGold.setTextColor(color);
		holder.mTvGoldTxt.setTextColor(color);
		holder.mTvStatus.setTextColor(color);
	}
}
