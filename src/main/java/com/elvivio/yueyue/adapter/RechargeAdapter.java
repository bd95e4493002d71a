/*
 * Binds each recharge option row to its fee and gold amounts and opens a payment dialog when the
 * row's button is pressed. getView reuses a recycled row through the ViewHolder stored in its tag,
 * fills the two texts, and stores the row position on the button so the shared click handler can
 * look the item up again. The click path casts the context to RechargeActivity for its handler and
 * live uid, and to BaseActivity for its window manager, so the adapter must be created with that
 * activity.
 */
package com.elvivio.yueyue.adapter;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.BaseObjectListAdapter;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.RechargeActivity;
import com.elvivio.yueyue.entity.Entity;
import com.elvivio.yueyue.entity.RechargeInfo;
import com.elvivio.yueyue.widget.PayDialog;

import java.util.List;

public class RechargeAdapter extends BaseObjectListAdapter {

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView    mTvMoney;
        TextView    mTvGold;
        Button      mBtnRecharge;
    }
    public RechargeAdapter(BaseApplication baseApplication, Context context,
            List<? extends Entity> datas) {
        super(baseApplication, context, datas);
    }

    @Override
    public View getView(final int pos, View view, ViewGroup parent) {
        // A position outside the data returns the incoming view unchanged, which is null when
        // nothing was recycled.
        if (pos >= 0 && pos < mDatas.size()) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.adpater_recharge_item, null);
                holder.mTvMoney = (TextView) view.findViewById(R.id.tv_money);
                holder.mTvGold = (TextView) view.findViewById(R.id.tv_gold);
                holder.mBtnRecharge = (Button) view.findViewById(R.id.btn_recharge);
                view.setTag(holder);
            }
            else
                holder = (ViewHolder) view.getTag();
            
            RechargeInfo  rInfo = (RechargeInfo)getItem(pos);
            holder.mTvMoney.setText(rInfo.getFee()+"");
            holder.mTvGold.setText(rInfo.getGold()+"");
            // The listener reads the position back from this tag rather than the captured pos, so
            // each rebind of a recycled button points it at its current item.
            holder.mBtnRecharge.setTag(pos);
            holder.mBtnRecharge.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    int pos = (Integer)v.getTag();
                    RechargeInfo  rInfo = (RechargeInfo)getItem(pos);
                    if (rInfo != null) {
                        PayDialog payDialog= new PayDialog(mContext, 1, rInfo.getId(), ((RechargeActivity)mContext).getHandler());
                        payDialog.setCouponUid(0);
                        payDialog.setMsgUid(0);
                        payDialog.setLiveUid(((RechargeActivity)mContext).getLiveUid());
                        Window dialogWindow =payDialog.getWindow();
                        dialogWindow.setGravity(Gravity.BOTTOM);
                        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
                        WindowManager m =((BaseActivity)(mContext)).getWindowManager();
                        Display d= m.getDefaultDisplay();
                        WindowManager.LayoutParams p= dialogWindow.getAttributes();
                        // The width is the full display width (factor 1), so the dialog, anchored
                        // to the bottom, spans the screen.
                        p.width = (int) (1 * d.getWidth());
                        dialogWindow.setAttributes(p);
                        payDialog.show();
                    }
                }
            });
        }
        return view;
    }

}
