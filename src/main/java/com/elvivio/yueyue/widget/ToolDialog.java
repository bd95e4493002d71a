/*
 * A dialog for using one chat tool. It shows the tool's name, gold cost, credit value, text,
 * description and image, and for the tool with id 10 also an activity row and a count picker. Its
 * context must be a ToolActivity, because it reads that activity's mMessageInfo, self and chat
 * partner fields directly. Send runs validate, and only if every check passes does the count go to
 * the registered callback before the dialog closes. Tapping the activity row instead opens an
 * activity list for result.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveInviteFromListActivity;
import com.elvivio.yueyue.activity.RechargeActivity;
import com.elvivio.yueyue.activity.ToolActivity;
import com.elvivio.yueyue.common.DateHelper;
import com.elvivio.yueyue.entity.ToolInfo;
import com.elvivio.yueyue.global.LogGlobal;

public class ToolDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ImageView mIvClose, mIvImage;
	private TextView mTvName, mTvSend, mTvFromGold, mTvToCredits, mTvIntroduction, mExplanation, mTvMyActive;
	private GiftNumberView mGnvNumber;
	private LinearLayout mLlMyActive;

	private ToolInfo mToolInfo;

	/**
	 * Receives the chosen count after a send passes validation, so it must be set before send is
	 * tapped.
	 */
	private OnClickListener mOnClickListener;

	public interface OnClickListener {
		public void onClick(int count);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	public ToolDialog(Context context, ToolInfo toolInfo) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_use_tool_box);
		mContext = context;
		mToolInfo = toolInfo;
		findViewById();
		initEvent();
		// init reads mToolInfo and the bound views, so it runs last.
		init();
	}

	private void findViewById() {
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvSend = (TextView) findViewById(R.id.tv_send);
		mTvFromGold = (TextView) findViewById(R.id.tv_gold);
		mTvToCredits = (TextView) findViewById(R.id.tv_credit);
		mTvIntroduction = (TextView) findViewById(R.id.tv_introduction);
		mExplanation = (TextView) findViewById(R.id.tv_explanation);
		mTvMyActive = (TextView) findViewById(R.id.tv_my_active);
		mIvClose = (ImageView) findViewById(R.id.iv_close);
		mIvImage = (ImageView) findViewById(R.id.iv_image);
		mLlMyActive = (LinearLayout) findViewById(R.id.ll_my_active);
		mGnvNumber = (GiftNumberView) findViewById(R.id.gnv_number);
	}

	private void initEvent() {
		mIvClose.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		mLlMyActive.setOnClickListener(this);
	}

	private void init() {
		LogGlobal.log("mContext.getString(R.string.chat_tool_gold_des)=" + mContext.getString(R.string.chat_tool_gold_des));
		mTvName.setText(mToolInfo.getName());
		// Both texts fill a resource format string, one with the tool's gold cost and the other
		// with its credit value.
		mTvFromGold.setText(String.format(mContext.getResources().getString(R.string.chat_tool_gold_des), mToolInfo.getFrom_gold()));
		mTvToCredits.setText(String.format(mContext.getResources().getString(R.string.chat_tool_credit_des), mToolInfo.getTo_credits()));
		mTvIntroduction.setText(mToolInfo.getText());
		mExplanation.setText(mToolInfo.getDescription());
		// With an activity attached, the row shows its name and formatted day separated by two
		// spaces; otherwise it shows a fixed label.
		if (hasActive()) {
			mTvMyActive.setText(((ToolActivity) mContext).mMessageInfo.getActiveName() + "  "
					+ DateHelper.formatDay(((ToolActivity) mContext).mMessageInfo.getActiveDateline()));
		} else {
			mTvMyActive.setText("我的活动");
		}
		// tool 10 needs an active and a count
		if (10 == mToolInfo.getId()) {
			mLlMyActive.setVisibility(View.VISIBLE);
			mGnvNumber.setVisibility(View.VISIBLE);
		} else {
			mLlMyActive.setVisibility(View.GONE);
			mGnvNumber.setVisibility(View.GONE);
		}
		BaseApplication.imageLoader.displayImage(mToolInfo.getImage(), mIvImage, BaseApplication.options);
		// The count picker offers these five counts.
		String[] numbers = { "1", "2", "3", "10", "30" };
		mGnvNumber.setNumbers(numbers);
	}

	private boolean hasActive() {
		// True only when message info exists, its activity id is non-zero and its activity name is
		// non-empty.
		return ((ToolActivity) mContext).mMessageInfo == null || ((ToolActivity) mContext).mMessageInfo.getActiveId() == 0
				|| TextUtils.isEmpty(((ToolActivity) mContext).mMessageInfo.getActiveName()) ? false : true;
	}

	private boolean validate() {
		// Checks run in order, and the first failure shows its alert and returns false, so a count
		// below one is reported before the activity and gold checks are reached.
		int count = mGnvNumber.getNumber();
		if (count < 1) {
			new AlertDialog(mContext).builder().setTitle("至少送一个哦")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			return false;
		}
		if (10 == mToolInfo.getId() && !hasActive()) {
			new AlertDialog(mContext).builder().setTitle("约会卡必须选择一个时间确定的活动哦")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			return false;
		}
		// Total cost is the unit gold cost times the count; for example, a cost of 5 with count 3
		// needs at least 15 gold. Otherwise the alert offers a recharge screen, started for result
		// with request code 1.
		if (mToolInfo.getFrom_gold() * count > ((ToolActivity) mContext).self.getGold()) {
			new AlertDialog(mContext).builder().setTitle("金币不足，是否去充值？")
					.setPositiveButton("去充值", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, RechargeActivity.class);
							((ToolActivity) mContext).startActivityForResult(intent, 1);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			this.dismiss();
			break;
		case R.id.tv_send:
			int count = mGnvNumber.getNumber();
			// 道具使用的数量检测，金币数量检测，Contract检测
			if (validate()) {
				// The callback receives the count read when send was tapped and runs before the
				// dialog is dismissed.
				mOnClickListener.onClick(count);
				this.dismiss();
			}
			break;
		case R.id.ll_my_active:
			// Closes this dialog, then passes the chat partner's uid, jid, nickname, avatar and
			// icon, plus tag 71, to the activity list, started from the hosting ToolActivity with
			// request code 511.
			this.dismiss();
			Intent intent = new Intent();
			intent.setClass(((ToolActivity) mContext), ActiveInviteFromListActivity.class);
			intent.putExtra("uid", ((ToolActivity) mContext).mUid);
			intent.putExtra("jid", ((ToolActivity) mContext).mJid);
			intent.putExtra("nickname", ((ToolActivity) mContext).mNickname);
			intent.putExtra("avatar", ((ToolActivity) mContext).mAvatar);
			intent.putExtra("icon", ((ToolActivity) mContext).mIcon);
			intent.putExtra("tag", 71);
			((ToolActivity) mContext).startActivityForResult(intent, 511);
			break;
		default:
			break;
		}
	}
}
