/*
 * Lays out the box in code as a vertical column: title, message, a frame for a custom view, a
 * divider, and a row of two equal-width buttons with negative on the left. builder() creates every
 * view and the Dialog, and the setters only fill in and reveal parts, so builder() must run before
 * any setter or show(). The text views and the frame all start GONE, which is how unset parts stay
 * hidden.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message box with an optional title, message, custom view and two buttons, built as
 * new AlertDialog(ctx).builder().setTitle(..)...show(). Each button runs its listener and then
 * closes the box; with no button set, show() adds an OK button. Unset parts stay hidden.
 */
public class AlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTvTitle, mTvMsg, mBtnPos, mBtnNeg;
	private FrameLayout mFlView;
	/**
	 * Pixels per dp, read once in the constructor and used by dp().
	 */
	private float mDensity;

	public AlertDialog(Context context) {
		this.mContext = context;
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public AlertDialog builder() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		layout.setBackgroundDrawable(bg);
		// Top padding only; the button row forms the bottom edge.
		layout.setPadding(0, dp(12), 0, 0);

		mTvTitle = newText(18, Color.BLACK);
		mTvMsg = newText(15, Color.DKGRAY);
		mFlView = new FrameLayout(mContext);
		mFlView.setVisibility(View.GONE);
		layout.addView(mTvTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(mTvMsg, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(mFlView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		View line = new View(mContext);
		line.setBackgroundColor(Color.LTGRAY);
		LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		lineLp.topMargin = dp(12);
		layout.addView(line, lineLp);

		LinearLayout buttons = new LinearLayout(mContext);
		mBtnNeg = newText(16, Color.DKGRAY);
		mBtnPos = newText(16, Color.rgb(0x1E, 0x88, 0xE5));
		// Width 0 with weight 1 gives each button half of the row.
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, dp(44), 1);
		buttons.addView(mBtnNeg, btnLp);
		buttons.addView(mBtnPos, new LinearLayout.LayoutParams(0, dp(44), 1));
		layout.addView(buttons, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layout);
		// A transparent window background leaves only the rounded white GradientDrawable visible.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	private TextView newText(int sp, int color) {
		TextView tv = new TextView(mContext);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(16), dp(6), dp(16), dp(6));
		tv.setVisibility(View.GONE);
		return tv;
	}

	/**
	 * Truncates toward zero: dp(12) is 18 px at density 1.5 and 9 px at density 0.75.
	 */
	private int dp(int n) {
		return (int) (n * mDensity);
	}

	public AlertDialog setTitle(String title) {
		mTvTitle.setText(title);
		mTvTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mTvMsg.setText(msg);
		mTvMsg.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setView(View view) {
		// Replaces any earlier custom view, so only the last one passed is shown.
		mFlView.removeAllViews();
		mFlView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mFlView.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(mBtnPos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(mBtnNeg, text, listener);
		return this;
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss, and a null listener makes the button
				// only close the box.
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}

	public void show() {
		// Button visibility records which buttons were set; when neither was, the default OK
		// button goes on the positive (right) side.
		if (mBtnPos.getVisibility() != View.VISIBLE && mBtnNeg.getVisibility() != View.VISIBLE) {
			setPositiveButton("确定", null);
		}
		mDialog.show();
		// The box is 85% of the screen width, so a 1080 px wide screen gives 918 px; it is set
		// after show() so it applies to the shown window.
		mDialog.getWindow().setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85),
				LayoutParams.WRAP_CONTENT);
	}
}
