/*
 * Renders one chat message about an activity, either a request to join it or an invitation to it,
 * and lets the receiver accept or reject. onInitViews inflates the card into the base container
 * and picks the text by which id is positive. It then shows either the buttons or a status label.
 * onFillMessage loads the image. A button tap records the message's adapter position on
 * ChatActivity, then calls ChatActivity's agree or reject method with a request code. setStatus
 * persists a new click status and redraws the label.
 */
package com.elvivio.yueyue.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveInfoActivity;
import com.elvivio.yueyue.common.ParseHelper;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;

/**
 * The context must be a ChatActivity for the accept and reject buttons, and a BaseActivity for the
 * sender check.
 */
public class ActiveMessageItem extends MessageItem implements View.OnLongClickListener, View.OnClickListener {

	private Button mBtnAccept;
	private Button mBtnReject;
	private TextView mEtvContent;
	private ImageView mIvImage;
	private LinearLayout mLinearStatus;
	private LinearLayout mLineartActive;
	private TextView mTvName;
	private TextView mTvStatus;
	private View mLine;
	
	public ActiveMessageItem(BaseApplication application, MessageInfo msg,Context context) {
		super(application, msg, context);		
	}
	
	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_active, null);
		mLayoutMessageContainer.addView(view);
		
		mEtvContent = (TextView) view.findViewById(R.id.message_etv_msgtext);
		mLineartActive = (LinearLayout) view.findViewById(R.id.linear_active);
		mLinearStatus = (LinearLayout) view.findViewById(R.id.linear_status);
		mBtnAccept = (Button) view.findViewById(R.id.btn_agree);
		mBtnReject = (Button) view.findViewById(R.id.btn_reject);
		mIvImage = (ImageView) view.findViewById(R.id.iv_image);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mTvStatus = (TextView) view.findViewById(R.id.tv_status);
		mLine = view.findViewById(R.id.v_line);
		
		mBtnAccept.setOnClickListener(this);
		mBtnReject.setOnClickListener(this);
		mLineartActive.setOnClickListener(this);
		
		mTvName.setText(mMsg.getActiveName());
		// A positive activity user id takes precedence over an invite id. If neither is positive,
		// the text stays as inflated.
		if(mMsg.getActiveUserId() > 0 ){
			mEtvContent.setText("你的活动让我很心动哦，可以一起吗？");
		}else if(mMsg.getActiveInviteId() > 0){
			mEtvContent.setText("我有一个有趣的活动，过来一起吧！");
		}
		
		// The sender's jid is compared as a string with the signed-in uid. The user's own messages
		// hide the buttons and status entirely.
		if(mMsg.getFrom_jid().equals(String.valueOf(((BaseActivity) mContext).self.getUid()))){//自己发出的消息
			mLine.setVisibility(View.GONE);
			mLinearStatus.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.GONE);
		}else{												//别人发过来的
			initStatus();
		}
		
	}

	/**
	 * Maps the click status to a label and hides the buttons for -2, -1, 1, 2 and 3. Status 0, or
	 * any other value, leaves the views untouched, so pending messages keep their buttons.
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
		// A null or empty image falls back to the default icon for the activity's category.
		if(TextUtils.isEmpty(mMsg.getActiveImage())){
			BaseApplication.imageLoader.displayImage(ParseHelper.getActiveDefIco(mApplication,mMsg.getActiveCategoryId()), mIvImage, BaseApplication.options);
		}else{
			BaseApplication.imageLoader.displayImage(mMsg.getActiveImage(), mIvImage, BaseApplication.options);
		}

	}

	@Override
	public void onClick(View v) {
		// The base class handles every click first; ids not matched below get only that handling.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// Opens the details screen for result with request code 12, started through the hosting
		// activity.
		case R.id.linear_active://活动详情
			intent = new Intent(mContext,ActiveInfoActivity.class);
			intent.putExtra("id", mMsg.getActiveId());
			((Activity)mContext).startActivityForResult(intent, 12);
			break;
		case R.id.btn_agree://约会同意
			((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
			// A join request goes to agreeActiveUser with code 8, and an invitation goes to
			// agreeActiveInvite with code 10. Reject uses codes 9 and 11 in the same way. The row
			// position is set on the activity before each call.
			if(mMsg.getActiveUserId() > 0){
				((ChatActivity) mContext).agreeActiveUser(mMsg.getActiveUserId(),mMsg.getActiveId(),8);
			}else if(mMsg.getActiveInviteId() > 0){
				((ChatActivity) mContext).agreeActiveInvite(mMsg.getActiveInviteId(),0,mMsg.getActiveId(),10);
			}
			break;
		case R.id.btn_reject://约会拒绝
			((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
			if(mMsg.getActiveUserId() > 0 ){
				((ChatActivity) mContext).rejectActiveUser(mMsg.getActiveUserId(),mMsg.getActiveId(),9);
			}else if(mMsg.getActiveInviteId() > 0){
				((ChatActivity) mContext).delActiveInvite(mMsg.getActiveInviteId(),0,mMsg.getActiveId(),11);
			}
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
			// The database is written first. On DbException the method logs and returns, leaving
			// the in-memory status and the view at the stored value.
			AppSqlite.setClickStatus(mMsg.getId(), status);
		} catch (DbException e) {
			LogGlobal.logError("ActiveMessageItem.setStatus.e-" + e.getMessage());
			return;
		}
		mMsg.setClickStatus(status);
		initStatus();
	}

}
