package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.RechargeActivity;
import com.elvivio.yueyue.activity.message.ChatActivity;

/**
 * Result dialog for a lucky draw. The "again" button assumes the context is a ChatActivity.
 */
public class LuckyDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private int mReward;
	private String mDetail;

	private ImageView mIbClose,mIbImage;
	private TextView mTvGoldDes,mTvDetail,mTvAgain;
	public LuckyDialog(Context context,int reward,String detail) {
		super(context, R.style.MyDialog);
		mContext = context;
		mReward = reward;
		mDetail = detail;
		setContentView(R.layout.dialog_lucky);
		initView();
		initEvent();
		init();
	}
	private void initView() {
		mIbClose = (ImageView)findViewById(R.id.iv_close);
		mIbImage = (ImageView)findViewById(R.id.iv_image);
		mTvGoldDes = (TextView)findViewById(R.id.tv_goldDes);
		mTvDetail = (TextView)findViewById(R.id.tv_detail);
		mTvAgain = (TextView)findViewById(R.id.tv_again);
	}
	private void initEvent() {
		mIbClose.setOnClickListener(this);
		mTvAgain.setOnClickListener(this);
	}
	private void init() {
		// A reward of 0 means no win: the gold line is hidden and the no-luck image is shown.
		if(mReward==0){
			mTvGoldDes.setVisibility(View.GONE);
			mTvAgain.setText("换个姿势，再拼一次");
			mIbImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lucky_unluck));
		}else{
			mTvGoldDes.setVisibility(View.VISIBLE);
			mTvGoldDes.setText("恭喜您中奖"+mReward+"金币");
			mTvAgain.setText("运势极佳，再来一发");
			mIbImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lucky_luck));
		}
		// The detail line is hidden when the text is null or empty.
		if(TextUtils.isEmpty(mDetail)){
			mTvDetail.setVisibility(View.GONE);
		}else{
			mTvDetail.setVisibility(View.VISIBLE);
			mTvDetail.setText(mDetail);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.tv_again:
			// id holds the gold price per unit. A new round costs mNumber times that price; for
			// example, 3 × 10 = 30 gold must not exceed the user's balance.
			int id = ((ChatActivity) mContext).mGift.getFrom_gold();
			if (((ChatActivity) mContext).mNumber * id > ((ChatActivity) mContext).self
					.getGold()) {
				// When gold is short, the user is offered a recharge with request code 1, and this
				// dialog stays open.
				new AlertDialog(mContext).builder().setTitle("金币不足，是否去充值？")
						.setPositiveButton("去充值", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										RechargeActivity.class);
								((ChatActivity) mContext)
										.startActivityForResult(intent, 1);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
			} else {
				((ChatActivity) mContext).showGiftDialog();
				// With enough gold, the gift dialog is opened and this dialog closes.
				dismiss();
			}
			break;

		default:
			break;
		}
		
	}

}
