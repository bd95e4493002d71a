/*
 * Builds a dialog without a window title, in code: a white vertical layout holds a centred title,
 * a one-pixel grey divider and a list view. The caller supplies rows through setAdapter and a
 * position callback through setOnSimpleListItemClickListener. The dialog registers itself as the
 * list's item-click listener, so each tap first dismisses the dialog and then forwards the row
 * position. The views are created once in the constructor, and the setters only change them
 * afterwards.
 */
package com.elvivio.yueyue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Dialog with a title and a list of rows. Tapping a row closes the dialog and reports the row's
 * position.
 */
public class SimpleListDialog extends Dialog implements AdapterView.OnItemClickListener {

	/**
	 * The callback receives only the tapped row's position, so the row's data must be looked up in
	 * the adapter passed to setAdapter.
	 */
	public interface onSimpleListItemClickListener {
		void onItemClick(int position);
	}

	private TextView mTvTitle;
	private View mTitleLine;
	private ListView mLvList;
	private onSimpleListItemClickListener mListener;

	public SimpleListDialog(Context context) {
		super(context);
		// This call must come before setContentView, because Android rejects requestWindowFeature
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paddings are given in dp and converted to pixels by density; for example, 12 dp at
		// density 2.0 gives 24 px above and below the title.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		mTvTitle = new TextView(context);
		mTvTitle.setTextSize(18);
		mTvTitle.setTextColor(Color.BLACK);
		mTvTitle.setGravity(Gravity.CENTER);
		mTvTitle.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		mTitleLine = new View(context);
		mTitleLine.setBackgroundColor(Color.LTGRAY);
		mLvList = new ListView(context);
		mLvList.setOnItemClickListener(this);
		layout.addView(mTvTitle, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Height 1 is in raw pixels and is not scaled by density, so the divider stays one pixel
		// thick on every screen.
		layout.addView(mTitleLine, LayoutParams.MATCH_PARENT, 1);
		layout.addView(mLvList, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setContentView(layout);
	}

	/**
	 * This writes into the custom title view, because the window's own title was removed in the
	 * constructor.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTvTitle.setText(title);
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE; only GONE also frees the divider's one
	 * pixel of height.
	 */
	public void setTitleLineVisibility(int visibility) {
		mTitleLine.setVisibility(visibility);
	}

	public void setAdapter(ListAdapter adapter) {
		mLvList.setAdapter(adapter);
	}

	public void setOnSimpleListItemClickListener(onSimpleListItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * dismiss runs before the callback, so the listener acts after this dialog has begun closing;
	 * with no listener set, a tap only closes the dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (mListener != null) {
			mListener.onItemClick(position);
		}
	}
}
