package com.elvivio.yueyue.activity;

import android.content.Intent;

import com.elvivio.yueyue.adapter.VIPRechargeAdapter;

/**
 * 会员中心: the account screen with the VIP packages of the preload instead of the gold ones.
 */
public class VIPCenterActivity extends RechargeActivity {

	@Override
	protected void initList() {
		mTvTitleCenter.setText("会员中心");
		mLvList.setAdapter(new VIPRechargeAdapter(mApplication, this, mApplication.mPreload.getRecharge_vip()));
	}

	@Override
	protected void showBalance() {
		mTvGold.setText(self.getRole_id() == 2 ? "您已是会员" : "您还不是会员");
	}

	/** The chat partner a VIP is bought for: none, the centre is never opened from a chat. */
	public int getMsgUid() {
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 57) {
			getSelf(); // after the share for a trial
		}
	}
}
