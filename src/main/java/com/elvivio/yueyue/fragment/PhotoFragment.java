/*
 * Reads its arguments in onCreateView and shows the list's photos in a GridView. Each tap flips
 * one photo's choose flag in place, refreshes the grid and sends the same list to the host
 * activity. The limit counts the photos chosen in this list plus the count passed in the
 * arguments.
 */
package com.elvivio.yueyue.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.widget.multiphotoview.PhotoInfo;
import com.elvivio.yueyue.widget.multiphotoview.PhotoSerializable;

import java.util.List;

/**
 * The picker's grid of one folder (arguments "list", "count" already chosen elsewhere,
 * "max_count"). A tap chooses or unchooses a photo, up to max_count with count, and hands the
 * whole list to the activity, which keeps the chosen ones.
 */
public class PhotoFragment extends Fragment implements AdapterView.OnItemClickListener {

	public interface OnPhotoSelectClickListener {
		void onPhotoSelectClickListener(List<PhotoInfo> list);
	}

	private OnPhotoSelectClickListener mListener;
	private List<PhotoInfo> mPhotos;
	private int mCount;
	private int mMaxCount;
	private BaseAdapter mAdapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException unless the host activity implements
		// OnPhotoSelectClickListener.
		mListener = (OnPhotoSelectClickListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without these arguments, count starts at 0 and the limit at 9.
		mCount = getArguments().getInt("count", 0);
		mMaxCount = getArguments().getInt("max_count", 9);
		// "list" must hold a PhotoSerializable; its list is used directly, so the flags flipped
		// here live in that object.
		mPhotos = ((PhotoSerializable) getArguments().getSerializable("list")).getList();
		GridView grid = (GridView) inflater.inflate(R.layout.fragment_photo, container, false);
		mAdapter = new PhotoAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		return grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoInfo photo = mPhotos.get(position);
		// Only choosing is limited; unchoosing a chosen photo always goes through.
		if (!photo.isChoose()) {
			int chosen = mCount;
			for (PhotoInfo p : mPhotos) {
				chosen += p.isChoose() ? 1 : 0;
			}
			// Example: max_count 9, count 7 and two photos already chosen here give 9, so a third
			// tap shows the toast and nothing changes.
			if (chosen >= mMaxCount) {
				Toast.makeText(getActivity(), "你最多只能选择" + mMaxCount + "张图片", Toast.LENGTH_LONG).show();
				return;
			}
		}
		photo.setChoose(!photo.isChoose());
		mAdapter.notifyDataSetChanged();
		// The whole list is sent each time, chosen and unchosen photos alike.
		mListener.onPhotoSelectClickListener(mPhotos);
	}

	/** A square picture per photo, darkened while chosen. */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled ImageView is reused; a new one gets a row height of a third of the screen
			// width.
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(getActivity());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						getResources().getDisplayMetrics().widthPixels / 3));
			}
			PhotoInfo photo = mPhotos.get(position);
			// The tag holds the path last loaded into this view, so the image is loaded again only
			// when the view now shows a different photo.
			if (!photo.getPath_file().equals(image.getTag())) {
				BaseApplication.imageLoader.displayImage(photo.getPath_file(), image, BaseApplication.optionsImageSelect);
				image.setTag(photo.getPath_file());
			}
			// Both branches are needed because a recycled view may still carry the filter from a
			// chosen photo.
			if (photo.isChoose()) {
				image.setColorFilter(Color.parseColor("#77000000"));
			} else {
				image.clearColorFilter();
			}
			return image;
		}
	}
}
