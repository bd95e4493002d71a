/*
 * Shows a gift's details, lets the user choose how many to send, and checks the count and the
 * user's gold before reporting the count to the host. The constructor inflates the layout, binds
 * the views, wires the click handlers and fills in the gift data, in that order, because each step
 * uses fields set by the one before. The count is either picked from a preset list in a second
 * dialog or typed into the field. ChoiceStatus records which of the two the field is set up for.
 * On send, the count is checked, its gold cost is compared with the user's gold, and then the
 * listener is called and the dialog closes.
 */
package com.elvivio.yueyue.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.activity.RechargeActivity;
import com.elvivio.yueyue.adapter.SimpleListDialogAdapter;
import com.elvivio.yueyue.dialog.SimpleListDialog;
import com.elvivio.yueyue.entity.GiftInfo;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.StringUtils;

/**
 * 选择礼物的弹窗
 */
public class GiftDialog extends Dialog implements android.view.View.OnClickListener {
	private TextView mTvName, mTvSend, mTvFromGold, mTvToCredits, mTvIntroduction, mExplanation;
	private EditText mEdtNumber;
	private ImageView mIvClose, mIvImage, mIvArrow;
	private ImageButton mIbChoice;
	private Context mContext;
	private GiftInfo mGiftInfo;
	private LinearLayout mLlNumber, mLlDes;
	private OnClickListener mOnClickListener;
	private SimpleListDialog mSimpleListDialog;
	/**
	 * Preset counts for ordinary gifts. init swaps in a list starting at 10 when mIsLuck is set.
	 */
	private String[] mNumbers = { "1", "10", "100", "520", "999", "1314" };
	/**礼物的数量*/
	private int mGiftNumber;
	/**
	 * True only for the gift with id 7. That gift needs at least 10 items and shows the
	 * ll_desAndInt block.
	 */
	private boolean mIsLuck;
	private ChoiceStatus mChoiceStatus = ChoiceStatus.CHOICE;

	public GiftDialog(Context context, GiftInfo giftInfo) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_gift_box);
		mContext = context;
		mGiftInfo = giftInfo;
		findViewById();
		initEvent();
		init();
	}

	/**
	 * 数量选择的两种状态
	 */
	public enum ChoiceStatus {
		/**下拉选择*/
		CHOICE,
		/**键盘输入*/
		KEYBOARD
	}
	
	/**
	 * Must be set before the user presses send, because a send that passes every check calls this
	 * listener directly.
	 */
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
	}

	private void findViewById() {
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvSend = (TextView) findViewById(R.id.tv_send);
		mTvFromGold = (TextView) findViewById(R.id.tv_gold);
		mTvToCredits = (TextView) findViewById(R.id.tv_credit);
		mTvIntroduction = (TextView) findViewById(R.id.tv_introduction);
		mExplanation = (TextView) findViewById(R.id.tv_explanation);
		mEdtNumber = (EditText) findViewById(R.id.edt_num);
		mIvClose = (ImageView) findViewById(R.id.iv_close);
		mIvImage = (ImageView) findViewById(R.id.iv_image);
		mIvArrow = (ImageView) findViewById(R.id.iv_arrowDown);
		mIbChoice = (ImageButton) findViewById(R.id.ib_choice);
		mLlNumber = (LinearLayout) findViewById(R.id.ll_num);
		mLlDes = (LinearLayout) findViewById(R.id.ll_desAndInt);
	}

	private void initEvent() {
		mIvClose.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		mLlNumber.setOnClickListener(this);
		mIbChoice.setOnClickListener(this);
	}

	private void init() {
		LogGlobal.log("mContext.getString(R.string.chat_tool_gold_des)=" + mContext.getString(R.string.chat_tool_gold_des));
		mTvName.setText(mGiftInfo.getName());
		mTvFromGold.setText(String.format(
				mContext.getResources().getString(R.string.chat_tool_gold_des),
				mGiftInfo.getFrom_gold()));
		mTvToCredits.setText(String.format(
				mContext.getResources().getString(R.string.chat_tool_credit_des),
				mGiftInfo.getTo_credits()));
		mTvIntroduction.setText(mGiftInfo.getText());
		mExplanation.setText(mGiftInfo.getDescription());
        BaseApplication.imageLoader.displayImage(
                mGiftInfo.getImage(), mIvImage, BaseApplication.options);
		
	    mIsLuck = 7 == mGiftInfo.getId();
		if (!mIsLuck) {
			mLlDes.setVisibility(View.GONE);
			mGiftNumber = 1;
		} else {
			String[] luckNumber = { "10", "100", "520", "999", "1314" };
			mNumbers = luckNumber;
			mLlDes.setVisibility(View.VISIBLE);
			mGiftNumber = 10;
		}
		// In list mode the field shows the count with a unit suffix, e.g. "10个礼物". That text is
		// never parsed, since mGiftNumber already holds the number.
		mEdtNumber.setText(mGiftNumber+"个礼物");
		initNumStatus();
	}
	
	private void initNumStatus() {
		// In list mode the field is not focusable, so a tap reaches its click listener and opens
		// the count list instead of the keyboard. In keyboard mode the click handlers are removed
		// and the field shows the bare number, so it can be edited and parsed later.
		if (mChoiceStatus.equals(ChoiceStatus.CHOICE)) {
			mEdtNumber.setFocusable(false);
			mEdtNumber.setFocusableInTouchMode(false);
			mLlNumber.setOnClickListener(this);
			mEdtNumber.setOnClickListener(this);
			mIvArrow.setVisibility(View.VISIBLE);
			setBackGround(mIbChoice, mContext.getResources().getDrawable(R.drawable.shape_tool_to_myactive));
			mIbChoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_gift_choice));
		} else if (mChoiceStatus.equals(ChoiceStatus.KEYBOARD)) {
			mLlNumber.setOnClickListener(null);
			mLlNumber.setFocusable(false);
			mEdtNumber.setOnClickListener(null);
			mEdtNumber.setFocusableInTouchMode(true);
			mEdtNumber.setFocusable(true);
			mEdtNumber.requestFocus();
			mEdtNumber.setText(String.valueOf(mGiftNumber));
			mIvArrow.setVisibility(View.INVISIBLE);
			setBackGround(mIbChoice, mContext.getResources().getDrawable(R.drawable.shape_tool_to_myactive_checked));
			mIbChoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_gift_choice_checked));
		}
	}
	
	@TargetApi(16)
	private void setBackGround(ImageButton ib, Drawable d) {
		// setBackground is called only above API level 16. Older devices use
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT > 16) {
			ib.setBackground(d);
		} else {
			ib.setBackgroundDrawable(d);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.ll_num:
			showNumDialog();
			break;
		case R.id.edt_num:
			showNumDialog();
			break;
		case R.id.ib_choice:// 键盘输入的切换
			if (mChoiceStatus.equals(ChoiceStatus.CHOICE)) {
				mChoiceStatus = ChoiceStatus.KEYBOARD;
				// initNumStatus makes the field focusable before the keyboard is asked for.
				// Switching back opens the list right away, so a new count is picked.
				initNumStatus();
				showKeyBoard();
			} else if (mChoiceStatus.equals(ChoiceStatus.KEYBOARD)){
				mChoiceStatus = ChoiceStatus.CHOICE;
				mEdtNumber.setText(mGiftNumber+"个礼物");
				showNumDialog();
			}
			// Applies the setup of the mode just chosen. In the keyboard branch this repeats the
			// earlier call.
			initNumStatus();
			break;
		case R.id.tv_send:
			// Only typed text is parsed here, because in list mode the list has already set
			// mGiftNumber. If parsing throws NumberFormatException, an alert is shown and nothing
			// is sent.
			if (mChoiceStatus.equals(ChoiceStatus.KEYBOARD)) {
				try {
					mGiftNumber = StringUtils.toNumber(mEdtNumber.getText().toString());
				} catch (NumberFormatException ex) {
					new AlertDialog(mContext).builder().setTitle("请正确输入礼物数量！")
							.setNegativeButton("确定", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								}
							}).show();
					break;
				}
			}
			// The minimum count is 10 when mIsLuck is set and 1 otherwise. For example, a typed 5
			// is refused for the id-7 gift, and a typed 0 is refused for any gift.
			if (mIsLuck) {
				if (mGiftNumber < 10) {
					new AlertDialog(mContext).builder().setTitle("幸运棒棒糖，十支起送哦").setNegativeButton("确定", new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
										}
									}).show();
					break;
				}
			} else {
				if (mGiftNumber < 1) {
					new AlertDialog(mContext).builder()
							.setTitle("至少送一个哦")
							.setNegativeButton("确定",new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								}
							}).show();
					break;
				}
			}
			// The cost is the gift's gold price times the count. A price of 5 with 520 items costs
			// 2600, which is refused if the user has less gold. The recharge screen opens with
			// request code 29, and this dialog stays open.
			if (mGiftInfo.getFrom_gold()*mGiftNumber > ((BaseActivity)mContext).self.getGold()) {
				new AlertDialog(mContext).builder().setTitle("金币不足，是否去充值？").setPositiveButton("去充值", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, RechargeActivity.class);
						((BaseActivity)mContext).startActivityForResult(intent, 29);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
			}
			// The count is reported only after every check has passed, and the dialog closes right
			// after.
			mOnClickListener.onClick(mGiftNumber);
			dismiss();
			break;
		default:
			break;
		}
	}

	private void showKeyBoard() {
		mEdtNumber.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEdtNumber, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * A new list dialog is built from the current mNumbers on each call. Picking an item parses it
	 * into mGiftNumber and shows it in the field with the unit suffix.
	 */
	private void showNumDialog() {
		mSimpleListDialog = new SimpleListDialog(mContext);
		mSimpleListDialog.setTitle("选择数量");
		mSimpleListDialog.setTitleLineVisibility(View.GONE);
		mSimpleListDialog.setAdapter(new SimpleListDialogAdapter(mContext, mNumbers));
		mSimpleListDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {

			@Override
			public void onItemClick(int position) {
				mGiftNumber = StringUtils.toNumber(mNumbers[position]);
				mEdtNumber.setText(mGiftNumber+"个礼物");
			}
		});
		mSimpleListDialog.show();
	}
	
	/**
	 * 选定礼物数量后的回调
	 */
	public interface OnClickListener {
		void onClick(int num);
	}
}
