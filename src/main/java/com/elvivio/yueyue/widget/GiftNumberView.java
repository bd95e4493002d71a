/*
 * Lets the user choose a gift count in two modes. In CHOICE mode, tapping the field opens a list
 * dialog of preset counts; in KEYBOARD mode, the field becomes editable and the soft keyboard
 * opens. The toggle button switches modes, and initNumStatus rewires focus, click listeners and
 * button images to match mChoiceStatus. mGiftNumber holds the count, and in KEYBOARD mode the
 * typed text is parsed into it only through getNumber.
 */
package com.elvivio.yueyue.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.SimpleListDialogAdapter;
import com.elvivio.yueyue.dialog.SimpleListDialog;
import com.elvivio.yueyue.utils.StringUtils;

public class GiftNumberView extends LinearLayout implements View.OnClickListener {
	/**礼物数量*/
	private int mGiftNumber = 1;
	private LinearLayout mLlNumber;
	private EditText mEdtNumber;
	private ImageButton mIbChoice;
	private Context mContext;
	private ImageView mIvArrow;
	/**
	 * Presets offered by the dialog; a pick is converted with StringUtils.toNumber.
	 */
	private String[] mNumbers = { "1", "10", "100", "520", "999", "1314" };
	private SimpleListDialog mSimpleListDialog;
	/**
	 * Starts in CHOICE, matching the read-only field that init sets up.
	 */
	private ChoiceStatus mChoiceStatus = ChoiceStatus.CHOICE;

	public enum ChoiceStatus {
		/**选择状态*/
		CHOICE,
		/**键盘状态*/
		KEYBOARD
	}

	public GiftNumberView(Context context) {
		this(context, null);
	}

	public GiftNumberView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		// Children are inflated in the constructor, so the view works when created in code as well
		// as from a layout.
		onCreate();
	}

	public void onCreate() {
		inflate(mContext, R.layout.layout_gift_number, this);
		initView();
		initEvents();
		init();
	}

	private void initView() {
		mEdtNumber = (EditText) findViewById(R.id.edt_num);
		mIbChoice = (ImageButton) findViewById(R.id.ib_choice);
		mIvArrow = (ImageView) findViewById(R.id.iv_arrowDown);
		mLlNumber = (LinearLayout) findViewById(R.id.ll_num);
	}

	private void initEvents() {
		mLlNumber.setOnClickListener(this);
		mIbChoice.setOnClickListener(this);
	}

	private void init() {
		// Shows the count with a suffix, e.g. 1 becomes "1个礼物"; in KEYBOARD mode initNumStatus
		// then replaces it with the bare number.
		mEdtNumber.setText(mGiftNumber + "个礼物");
		initNumStatus();
	}
	
	/**
	 * Replaces the current count and redraws the field for the present mode.
	 */
	public void setMinNumber(int num){
		mGiftNumber = num;
		init();
	}
	
	/**
	 * Returns the count: the typed one in KEYBOARD mode, else the last one picked or set.
	 */
	public int getNumber(){
		if (mChoiceStatus.equals(ChoiceStatus.KEYBOARD)) {
			mGiftNumber = StringUtils.toNumber(mEdtNumber.getText().toString().trim());
		}
		return mGiftNumber;
	}
	
	/**
	 * The array is kept by reference and used the next time the dialog opens.
	 */
	public void setNumbers(String[] numbers){
		mNumbers = numbers;
	}

	@SuppressWarnings("deprecation")
	private void initNumStatus() {
		// CHOICE mode makes the field read-only, lets taps on the field or its row open the
		// dialog, and shows the arrow.
		if (mChoiceStatus.equals(ChoiceStatus.CHOICE)) {
			mEdtNumber.setFocusable(false);
			mEdtNumber.setFocusableInTouchMode(false);
			mLlNumber.setOnClickListener(this);
			mEdtNumber.setOnClickListener(this);
			mIvArrow.setVisibility(View.VISIBLE);
			setBackGround(
					mIbChoice,
					mContext.getResources().getDrawable(
							R.drawable.shape_tool_to_myactive));
			mIbChoice.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.btn_gift_choice));
		} else if (mChoiceStatus.equals(ChoiceStatus.KEYBOARD)) {
			// KEYBOARD mode removes the click handlers so taps edit the text, and resets the text
			// to the bare count so getNumber can parse it back.
			mLlNumber.setOnClickListener(null);
			mLlNumber.setFocusable(false);
			mEdtNumber.setOnClickListener(null);
			mEdtNumber.setFocusableInTouchMode(true);
			mEdtNumber.setFocusable(true);
			mEdtNumber.requestFocus();
			mEdtNumber.setText(String.valueOf(mGiftNumber));
			mIvArrow.setVisibility(View.INVISIBLE);
			setBackGround(
					mIbChoice,
					mContext.getResources().getDrawable(
							R.drawable.shape_tool_to_myactive_checked));
			mIbChoice.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.btn_gift_choice_checked));
		}

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBackGround(ImageButton ib, Drawable d) {
		// API 16 and below use the deprecated setter; later versions use setBackground.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN) {
		    ib.setBackground(d);
		} else {
		    ib.setBackgroundDrawable(d);
		}
	}
	
	private void showNumDialog(){
		mSimpleListDialog = new SimpleListDialog(mContext);
		mSimpleListDialog.setTitle("选择数量");
		mSimpleListDialog.setTitleLineVisibility(View.GONE);
		mSimpleListDialog.setAdapter(new SimpleListDialogAdapter(mContext, mNumbers));
		mSimpleListDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// Picking "520" sets the count to 520 and shows it with the suffix.
				mGiftNumber = StringUtils.toNumber(mNumbers[position]);
				mEdtNumber.setText(mGiftNumber + "个礼物");
			}
		});
		mSimpleListDialog.show();
	}
	
	private void showKeyBoard(){
		mEdtNumber.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(mEdtNumber, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_num:
			showNumDialog();
			break;
		case R.id.edt_num:
			showNumDialog();
			break;
		// Leaving KEYBOARD mode parses the typed text first: typing 7 then tapping gives a count
		// of 7 and opens the preset dialog.
		case R.id.ib_choice:
			if (mChoiceStatus.equals(ChoiceStatus.CHOICE)) {
				mChoiceStatus = ChoiceStatus.KEYBOARD;
				initNumStatus();
				showKeyBoard();
			} else if (mChoiceStatus.equals(ChoiceStatus.KEYBOARD)) {
				mGiftNumber = getNumber();
				mChoiceStatus = ChoiceStatus.CHOICE;
				mEdtNumber.setText(mGiftNumber + "个礼物");
				showNumDialog();
			}
			// Applies the new mode's view state; in the CHOICE-to-KEYBOARD branch it was already
			// applied before the keyboard opened.
			initNumStatus();
			break;
		default:
			break;
		}
	}

}
