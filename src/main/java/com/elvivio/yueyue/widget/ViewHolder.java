/*
 * Inflates a row layout once and caches its child views by id, so a recycled row skips repeated
 * findViewById calls; the holder lives on the row as its tag.
 */
package com.elvivio.yueyue.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvivio.yueyue.BaseApplication;

/** The views of one row of a CommonAdapter, kept on the row as its tag. */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A non-null convertView must be a row inflated here, because its tag is cast back to the
		// holder.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	/**
	 * viewId must name an ImageView, or the cast throws ClassCastException.
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	/** Shows an image by URL; a bare local path is read as a file. */
	public ViewHolder setImageByUrl(int viewId, String path) {
		String uri = path != null && path.startsWith("/") ? "file://" + path : path;
		BaseApplication.imageLoader.displayImage(uri, (ImageView) getView(viewId), BaseApplication.options);
		return this;
	}
}
