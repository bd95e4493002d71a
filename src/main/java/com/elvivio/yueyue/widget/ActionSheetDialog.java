/*
 * Builds a bottom action sheet entirely in code: builder() creates the Dialog, the white item
 * column and the cancel row, addSheetItem appends rows to that column, and show() displays the
 * sheet at the bottom of the screen. Every other method uses mDialog or mLlItems, which only
 * builder() creates, so builder() must run before any of them.
 */
package com.elvivio.yueyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of choices with a cancel row, built as
 * new ActionSheetDialog(ctx).builder()...addSheetItem(..)...show(). Tapping an item closes the
 * sheet and calls its listener with the item's index (0 for the first).
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		Default(Color.rgb(0x1E, 0x88, 0xE5));

		private final int mColor;

		SheetItemColor(int color) {
			mColor = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context mContext;
	private Dialog mDialog;
	private LinearLayout mLlItems;
	/**
	 * Pixels per dp, used to size rows: at a density of 3, a 48 dp row is 144 px.
	 */
	private float mDensity;

	public ActionSheetDialog(Context context) {
		this.mContext = context;
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public ActionSheetDialog builder() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		mLlItems = new LinearLayout(mContext);
		mLlItems.setOrientation(LinearLayout.VERTICAL);
		mLlItems.setBackgroundColor(Color.WHITE);
		layout.addView(mLlItems, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The cancel row sits outside mLlItems, so it never counts toward item indexes and always
		// stays below the items, 8 dp apart.
		TextView cancel = newRow("取消", Color.DKGRAY);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * mDensity));
		lp.topMargin = (int) (8 * mDensity);
		layout.addView(cancel, lp);

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(layout);
		Window window = mDialog.getWindow();
		// A transparent window background and bottom gravity make the rows show as a sheet against
		// the screen's bottom edge.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		return this;
	}

	private TextView newRow(String text, int color) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setTextSize(17);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		return tv;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The index is read before the row is added, so the first item gets 0 and the second 1; it
		// is final so each click listener keeps its own row's value.
		final int which = mLlItems.getChildCount();
		// A null color falls back to the Default blue.
		TextView item = newRow(text, (color == null ? SheetItemColor.Default : color).mColor);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sheet is dismissed before the listener runs, and a null listener only closes
				// it.
				mDialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		mLlItems.addView(item, LayoutParams.MATCH_PARENT, (int) (48 * mDensity));
		return this;
	}

	public void show() {
		mDialog.show();
		// The width is set after show() so the window spans the screen width, while its height
		// wraps the rows.
		mDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
