/*
 * Renders a chat bubble for a tool request (mode 3 is an activity invitation, 5 a song request and
 * 6 a photo request) and routes the receiver's responses to the hosting ChatActivity. onInitViews
 * binds views and listeners and fills in the tool name, gold and charm. For received messages,
 * initStatus maps the stored click status to the accept/reject row, a single deal button or a
 * status label, and onFillMessage sets the description and image by tool mode. Clicks and the
 * setOutTime, setNotOutTime and setStatus callbacks write the click status with AppSqlite and onto
 * mMsg, then redraw. Several of them also set mAdapterPosition, mToolDealingId or mMessageInfo on
 * ChatActivity, so the context must be a ChatActivity.
 */
package com.elvivio.yueyue.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.ActiveInfoActivity;
import com.elvivio.yueyue.entity.MessageInfo;
import com.elvivio.yueyue.global.AppSqlite;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.TextUtils;
import com.elvivio.yueyue.utils.ToolConversionUtil;
import com.elvivio.yueyue.widget.ToolRecordDialog;

/**
 * 道具请求消息体
 * 
 * 
 */
public class ToolMessageItem extends MessageItem {

	private TextView mTvToolName, mTvGold, mTvCredit, mTvDes, mTvStatus;
	private ImageView mIvImage, mIvGoActive;
	private Button mBtnAccept, mBtnReject, mBtnDeal;
	private View mLine;
	private LinearLayout mLinearStatus, mLlMain;

	public ToolMessageItem(BaseApplication app, MessageInfo msg,
			Context context) {
		super(app, msg, context);
	}

	@Override
	protected void onInitViews() {
		View view = mInflater.inflate(R.layout.message_tool, null);
		mLayoutMessageContainer.addView(view);
		mLinearStatus = (LinearLayout) view.findViewById(R.id.linear_status);
		mLlMain = (LinearLayout) view.findViewById(R.id.ll_main);
		mBtnAccept = (Button) view.findViewById(R.id.btn_agree);
		mBtnReject = (Button) view.findViewById(R.id.btn_reject);
		mBtnDeal = (Button) view.findViewById(R.id.btn_deal);
		mIvImage = (ImageView) view.findViewById(R.id.iv_image);
		mIvGoActive = (ImageView) view.findViewById(R.id.iv_goActive);
		mTvToolName = (TextView) view.findViewById(R.id.tv_toolName);
		mTvGold = (TextView) view.findViewById(R.id.tv_gold);
		mTvCredit = (TextView) view.findViewById(R.id.tv_credit);
		mTvDes = (TextView) view.findViewById(R.id.tv_des);
		mTvStatus = (TextView) view.findViewById(R.id.tv_status);
		mLine = view.findViewById(R.id.v_line);

		mBtnAccept.setOnClickListener(this);
		mBtnReject.setOnClickListener(this);
		mBtnDeal.setOnClickListener(this);
		mLlMain.setOnClickListener(this);

		mTvToolName.setText(mMsg.getToolName());
		// The conversion map must hold an entry for the tool id; the gold amount is shown as
		// "<n>金币".
		mTvGold.setText(ToolConversionUtil.getInstace()
				.getMapItem(mMsg.getToolId()).getFrom_gold()
				+ "金币");
		mTvCredit.setText(String.format(mContext
				.getString(R.string.tool_item_charm), mMsg.getToolCredit()));

		// Sent requests hide the status row, deal button and description but keep the gold;
		// received ones hide the gold and show the status through initStatus.
		if (mMsg.getSelf()) {
			mLine.setVisibility(View.GONE);
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.GONE);
			mTvDes.setVisibility(View.GONE);
		} else {
			mTvGold.setVisibility(View.GONE);
			initStatus();
		}
	}

	/**
	 * The status label is hidden first, so it is shown only by the cases that set it: 1, 2, 3, 5
	 * and 9 show a label, 4 and 6 show a clickable deal button, and 0 or any unlisted value shows
	 * the accept/reject row.
	 */
	private void initStatus() {
		mTvStatus.setVisibility(View.GONE);
		LogGlobal.log("mMsg.getClickStatus()=" + mMsg.getClickStatus());
		switch (mMsg.getClickStatus()) {
		case 0:
			mLinearStatus.setVisibility(View.VISIBLE);
			mBtnDeal.setVisibility(View.GONE);
			break;
		case 1:
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已处理");
			break;
		case 2:
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已同意");
			break;
		case 3:
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已拒绝");
			break;
		// The accept/reject row is hidden. The deal button gets its text and is made
		// unclickable but is shown.
		case -1:// 过期
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.VISIBLE);
			mBtnDeal.setClickable(false);
			mBtnDeal.setText("已过期");
			break;
		case -2:// 失效
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.VISIBLE);
			mBtnDeal.setClickable(false);
			mBtnDeal.setText("已失效");
			break;
		case 4:
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.VISIBLE);
			mBtnDeal.setClickable(true);
			mBtnDeal.setText("开始录音");
			break;
		case 6:
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.VISIBLE);
			mBtnDeal.setClickable(true);
			mBtnDeal.setText("添加照片");
			break;
		case 9:
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("发送中...");
			break;
		case 5:
			mLinearStatus.setVisibility(View.GONE);
			mBtnDeal.setVisibility(View.GONE);
			mTvStatus.setVisibility(View.VISIBLE);
			mTvStatus.setText("已发送");
			break;
		default:
			mLinearStatus.setVisibility(View.VISIBLE);
			mBtnDeal.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onFillMessage() {
		// Names longer than five characters go through TextUtils.clipString with a limit of 5 and
		// are bracketed with "..."; shorter ones are shown whole, so "ABC" becomes "[ABC]".
		// Unlisted modes leave the description unset.
		switch (mMsg.getToolMode()) {
		case 3:
			mIvGoActive.setVisibility(mMsg.getSelf() ? View.GONE : View.VISIBLE);
			String name = mMsg.getToolActivityName();
			if (name.length() > 5) {
				mTvDes.setText("[" + TextUtils.clipString(name, 5) + "...]");
			} else {
				mTvDes.setText("[" + name + "]");
			}
			break;
		case 5:
			mIvGoActive.setVisibility(View.GONE);
			mTvDes.setText("请你唱首歌");
			break;
		case 6:
			mIvGoActive.setVisibility(View.GONE);
			mTvDes.setText("请求两张靓照");
			break;
		}
		// The tool image is loaded for every mode.
		BaseApplication.imageLoader.displayImage(mMsg.getToolImage(),
				mIvImage, BaseApplication.options);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {
			// Agree: mode 3 hands the invite to ChatActivity with code 15. Mode 5 stores the
			// dealing id and message, saves START_RECORD and then opens the recorder. Mode 6 opens
			// the picker first and then saves ADD_PIC.
			case R.id.btn_agree:
				((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
				switch (mMsg.getToolMode()) {
				case 3:
					((ChatActivity) mContext).agreeActiveInvite(
							mMsg.getToolActivityInviteId(),
							mMsg.getToolDealingId(), mMsg.getToolActivityId(),
							15);
					break;
				case 5:
					((ChatActivity) mContext).mToolDealingId = mMsg
							.getToolDealingId();
					((ChatActivity) mContext).mMessageInfo = mMsg;
					AppSqlite.setClickStatus(mMsg.getId(),
							MessageInfo.ClickStatus.START_RECORD.getId());
					mMsg.setClickStatus(MessageInfo.ClickStatus.START_RECORD
							.getId());
					showRecordDialog();
					break;
				case 6:
					((ChatActivity) mContext).mToolDealingId = mMsg
							.getToolDealingId();
					((ChatActivity) mContext).mMessageInfo = mMsg;
					((ChatActivity) mContext).showPickPicDialog();
					AppSqlite.setClickStatus(mMsg.getId(),
							MessageInfo.ClickStatus.ADD_PIC.getId());
					mMsg.setClickStatus(MessageInfo.ClickStatus.ADD_PIC
							.getId());
					break;
				}
				break;
			// Reject: mode 3 deletes the invite with code 11; other modes reject the dealing with
			// code 7.
			case R.id.btn_reject:
				if (3 == mMsg.getToolMode()) {
					((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
					((ChatActivity) mContext).delActiveInvite(
							mMsg.getToolActivityInviteId(),
							mMsg.getToolDealingId(), mMsg.getToolActivityId(),
							11);
				} else {
					((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
					((ChatActivity) mContext).rejectDealing(
							mMsg.getToolDealingId(), 7);
				}
				break;
			// Tapping the main area opens the activity details, request code 12, only for
			// invitations.
			case R.id.ll_main:
				if (3 == mMsg.getToolMode()) {
					Intent intent = new Intent(mContext, ActiveInfoActivity.class);
					intent.putExtra("id",
							mMsg.getToolActivityId());

					((Activity) mContext).startActivityForResult(intent,
							12);
				}
				break;
			// The deal button reopens the recorder or picker without changing the stored status;
			// mode 3 does nothing.
			case R.id.btn_deal:
				((ChatActivity) mContext).mAdapterPosition = mMsg.getPos();
				switch (mMsg.getToolMode()) {
				case 3:
					break;
				case 5:
					showRecordDialog();
					break;
				case 6:
					((ChatActivity) mContext).mToolDealingId = mMsg
							.getToolDealingId();
					((ChatActivity) mContext).mMessageInfo = mMsg;
					((ChatActivity) mContext).showPickPicDialog();
					break;
				}
				break;
			}
		} catch (DbException e) {
			LogGlobal.logError("ToolMessageItem.onClick.e-" + e.getMessage());
			return;
		}
	}

	/**
	 * The dialog is anchored to the bottom and sized to the full display width.
	 */
	private void showRecordDialog() {
		ToolRecordDialog dialog = new ToolRecordDialog(mContext, mMsg);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		WindowManager m = ((ChatActivity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth() * 1; // 宽度设置为屏幕
		dialogWindow.setAttributes(p);

		dialog.show();
	}

	@Override
	public void setOutTime() {
		// 更新数据库状态
		try {
			AppSqlite.setClickStatus(mMsg.getId(),
					MessageInfo.ClickStatus.OUT_TIME.getId());
		} catch (DbException e) {
			LogGlobal.logError("ToolMessageItem.setOutTime.e-" + e.getMessage());
			return;
		}
		mMsg.setClickStatus(MessageInfo.ClickStatus.OUT_TIME.getId());
		initStatus();
	}

	@Override
	public void setNotOutTime() {
		((ChatActivity) mContext).mMessageInfo = mMsg;
		try {
			switch (mMsg.getToolMode()) {
			case 3:
				AppSqlite.setClickStatus(mMsg.getId(),
						MessageInfo.ClickStatus.AGREE.getId());
				mMsg.setClickStatus(MessageInfo.ClickStatus.AGREE.getId());
				initStatus();
				((ChatActivity) mContext).sendToolConfirm(
						mMsg.getToolDealingId(), mMsg.getToolActivityInviteId(),
						mMsg.getToolActivityId());
				break;
			case 5:
				showRecordDialog();
				AppSqlite.setClickStatus(mMsg.getId(),
						MessageInfo.ClickStatus.START_RECORD.getId());
				mMsg.setClickStatus(MessageInfo.ClickStatus.START_RECORD
						.getId());
				break;
			case 6:
				((ChatActivity) mContext).mToolDealingId = mMsg
						.getToolDealingId();
				((ChatActivity) mContext).mMessageInfo = mMsg;
				((ChatActivity) mContext).showPickPicDialog();
				AppSqlite.setClickStatus(mMsg.getId(),
						MessageInfo.ClickStatus.ADD_PIC.getId());
				mMsg.setClickStatus(MessageInfo.ClickStatus.ADD_PIC.getId());
				break;
			}
		} catch (DbException e) {
			LogGlobal.logError("ToolMessageItem.setNotOutTime.e-"
					+ e.getMessage());
			return;
		}
		initStatus();
	}

	@Override
	public void setStatus(int status) {
		((ChatActivity) mContext).mMessageInfo = mMsg;
		try {
			if (status == MessageInfo.ClickStatus.AGREE.getId()) {

				switch (mMsg.getToolMode()) {
				case 3:
					break;
				case 5:
					AppSqlite.setClickStatus(mMsg.getId(),
							MessageInfo.ClickStatus.SEDNED.getId());
					mMsg.setClickStatus(MessageInfo.ClickStatus.SEDNED.getId());
					initStatus();
					break;
				case 6:
					AppSqlite.setClickStatus(mMsg.getId(),
							MessageInfo.ClickStatus.SEDNED.getId());
					mMsg.setClickStatus(MessageInfo.ClickStatus.SEDNED.getId());
					initStatus();
					break;
				}
			} else {
				AppSqlite.setClickStatus(mMsg.getId(), status);
				mMsg.setClickStatus(status);
				initStatus();
			}
		} catch (DbException e) {
			LogGlobal.logError("ToolMessageItem.setStatus.e-" + e.getMessage());
			return;
		}
	}
}
