/*
 * Shows a VIP-offer chat message inside the container that MessageItem provides. onInitViews
 * inflates the layout, binds name and description, and then either hides the status row for the
 * user's own messages or sets a label from the click status. onFillMessage loads the image.
 * setStatus stores a new click status and then refreshes the label, and the accept button hands
 * the message position and VIP id to the hosting ChatActivity.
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
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;

public class VipMessageItem extends MessageItem implements 
	View.OnLongClickListener,View.OnClickListener{
	private ImageView mIvImage;
	private TextView mTvName;
	private TextView mTvDes;
	private Button mBtnAccept;
	private View mLine;
	private LinearLayout mLlButton;
	private TextView mTvStatus;
	
	public VipMessageItem(BaseApplication application, 
			MessageInfo msg, Context context) {
		super(application, msg, context);
	}

	@Override
	protected void onInitViews() {
		View v = mInflater.inflate(R.layout.message_vip, null);
		mLayoutMessageContainer.addView(v);
		
		mIvImage = (ImageView) v.findViewById(R.id.iv_image);
		mTvName = (TextView) v.findViewById(R.id.tv_name);
		mTvDes = (TextView) v.findViewById(R.id.tv_des);
		mBtnAccept = (Button) v.findViewById(R.id.btn_agree);
		mTvStatus = (TextView) v.findViewById(R.id.tv_status);
		mLine = v.findViewById(R.id.v_line);
		mLlButton = (LinearLayout) v.findViewById(R.id.linear_status);
		
		// The container and the accept button share this listener, and onClick passes every click
		// to the superclass first.
		mLayoutMessageContainer.setOnClickListener(this);
		mBtnAccept.setOnClickListener(this);
		
		mTvName.setText(mMsg.getVipName());
		mTvDes.setText(mMsg.getVipDes());
		LogGlobal.log("getFrom_jid------"+mMsg.getFrom_jid());
		LogGlobal.log("mMsg.getSelf()------"+mMsg.getSelf());
		if (mMsg.getSelf()) {
			mLine.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.GONE);
			mLlButton.setVisibility(View.GONE);
		}else {
			initStatus();
		}
	}
	
	/**
	 * Only statuses -1, -2 and 1 show text; any other value leaves the label as the layout
	 * inflated it.
	 */
	private void initStatus(){
		switch (mMsg.getClickStatus()) {
		case -1:
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已过期");
			break;
		case -2:
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已失效");
			break;
		case 1:
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("开通成功");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onFillMessage() {
		BaseApplication.imageLoader.displayImage(mMsg.getVipImage(), mIvImage, BaseApplication.options);
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning false leaves long clicks unconsumed.
		return false;
	}
	
	@Override
	public void setStatus(int clickStatus){
		// The database write comes first; on DbException the early return keeps the in-memory
		// status and label matching the stored value.
		try {
			AppSqlite.setClickStatus(mMsg.getId(), clickStatus);
		} catch (DbException e) {
			LogGlobal.logError("VipMessageItem.setStatus.e-"+e.getMessage());
			return;
		}
		mMsg.setClickStatus(clickStatus);
		initStatus();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// This cast requires mContext to be a ChatActivity; the position is stored before the
		// call.
		case R.id.btn_agree:
			((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
			((ChatActivity) mContext).toVipYearActivity(mMsg.getVipId());
			break;
		default:
			break;
		}
	}

}
