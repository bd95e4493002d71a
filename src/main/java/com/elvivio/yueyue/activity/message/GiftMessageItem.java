/*
 * Renders a gift message in the chat: the gift name and count, its price in gold and the charm it
 * adds. The receiver also gets accept and reject buttons when the gift awaits acceptance.
 * onInitViews looks up the gift by id through GiftConversionUtil. It then chooses what to show
 * based on whether the gift exists, whether the message is the user's own, and whether it needs
 * acceptance. Button taps pass the dealing id to ChatActivity, and setStatus stores a new click
 * status before refreshing the label.
 */
package com.elvivio.yueyue.activity.message;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.entity.GiftInfo;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.GiftConversionUtil;

public class GiftMessageItem extends MessageItem implements View.OnLongClickListener,View.OnClickListener {

	private Button mBtnAccept;
	private Button mBtnReject;
	private LinearLayout mLinearStatus;
	private TextView mTvName;
	private ImageView mIvImage;
	private TextView mTvGold;
	private TextView mTvCredits;
	private TextView mTvStatus;
	private View mLine;
	
	public GiftMessageItem(BaseApplication application, MessageInfo msg, Context context) {
		super(application, msg, context);
	}
	
	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_gift, null);
		mLayoutMessageContainer.addView(view);
		
		mIvImage = (ImageView) view.findViewById(R.id.iv_image);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mTvGold = (TextView) view.findViewById(R.id.tv_gold);
		mTvCredits = (TextView) view.findViewById(R.id.tv_credits);
		// 初始化
		mLinearStatus = (LinearLayout) view.findViewById(R.id.linear_status);
		mBtnAccept = (Button) view.findViewById(R.id.btn_agree);
		mBtnReject = (Button) view.findViewById(R.id.btn_reject);
		mTvStatus = (TextView) view.findViewById(R.id.tv_status);
		mLine = view.findViewById(R.id.v_line);
		
		//监听
		mLayoutMessageContainer.setOnClickListener(this);
		mBtnAccept.setOnClickListener(this);
		mBtnReject.setOnClickListener(this);
		
		// A null lookup means the id is not known locally. The card then shows a placeholder name,
		// zero gold, and no buttons or credits.
		GiftInfo gift = GiftConversionUtil.getInstace().GetMapItem(mMsg.getGiftId());
		if(gift == null){//没有礼物
			mLinearStatus.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
			mTvName.setText("礼物类型不存在");
			mTvGold.setText("0金币/个");
			mTvCredits.setVisibility(View.GONE);
		}else{
			// For example, a gift named Rose with number 3 reads "Rose x 3个"; gold and charm are
			// shown per item.
			mTvName.setText(gift.getName() + " x " + mMsg.getGiftNumber()+"个");
			mTvGold.setText(gift.getFrom_gold() + "金币/个");
			mTvCredits.setText("+" +gift.getTo_credits()+ "魅力/个");
			
			// The user's own gifts show the gold price but no controls; received gifts hide the
			// gold price instead.
			if(mMsg.getSelf()){
				mLine.setVisibility(View.GONE);
				mLinearStatus.setVisibility(View.GONE);
				mTvStatus.setVisibility(View.GONE);
			}else{
				mTvGold.setVisibility(View.GONE);
				// Only gifts that need acceptance get the status handling; other gifts show no
				// buttons or label.
				if (mMsg.isGiftAccept()) {
					initStatus();
				}else{
					mLine.setVisibility(View.GONE);
					mLinearStatus.setVisibility(View.GONE);
					mTvStatus.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The statuses -2, -1, 1, 2 and 3 replace the buttons with a label. Status 0, or any other
	 * value, leaves the buttons shown.
	 */
	private void initStatus() {
		switch (mMsg.getClickStatus()) {
		case -2:
			mLinearStatus.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已失效");
			break;
		case -1:
			mLinearStatus.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已过期");
			break;
		case 0:
			break;
		case 1:			//已处理
			mLinearStatus.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已处理");
			break;
		case 2:			//已同意
			mLinearStatus.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已同意");
		    break;
		case 3:			//已拒绝
			mLinearStatus.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已拒绝");
			break;
		}
	}

	@Override
	protected void onFillMessage() {
		// Only the image is loaded here; the texts were set once in onInitViews.
		BaseApplication.imageLoader.displayImage(mMsg.getGiftImage(), mIvImage, BaseApplication.options);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, including taps on the whole container registered
		// above.
		super.onClick(v);
		switch (v.getId()) {
		// Agree and reject store the row position on ChatActivity, then send the dealing id with
		// request codes 6 and 7.
		case R.id.btn_agree://同意
			((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
			((ChatActivity) mContext).agreeDealing(mMsg.getGiftDealingId(),6);
			break;
		case R.id.btn_reject://拒绝
			((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
			((ChatActivity) mContext).rejectDealing(mMsg.getGiftDealingId(),7);
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
	
	@Override
	public void setStatus(int status) {
		try {
			// The status is persisted before the in-memory copy. A DbException is logged and
			// returns early, so the old status stays on screen.
			AppSqlite.setClickStatus(mMsg.getId(), status);
		} catch (DbException e) {
			LogGlobal.logError("GiftMessageItem.setStatus.e-" + e.getMessage());
			return;
		}
		mMsg.setClickStatus(status);
		initStatus();
	}

}
