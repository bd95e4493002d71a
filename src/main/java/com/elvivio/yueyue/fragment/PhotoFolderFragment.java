/*
 * Builds the folder list in onCreate, before any view exists, by walking MediaStore and filling
 * two parallel lists: mFolders for the adapter and mPhotos with each folder's photos. A position
 * in the ListView is therefore also an index into mPhotos. The host activity receives the chosen
 * folder's list through OnPageLodingClickListener; the camera entry instead starts the camera from
 * the activity.
 */
package com.elvivio.yueyue.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvivio.yueyue.BaseActivity;
import com.elvivio.yueyue.R;
import com.elvivio.yueyue.adapter.ListImageDirAdapter;
import com.elvivio.yueyue.entity.ImageFloder;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.widget.multiphotoview.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The picker's folder list: the device's pictures (MediaStore) grouped by folder, newest first,
 * after a camera entry when the argument "hascamera" is set. A folder tap hands its photos to the
 * activity; the camera entry takes a shot for the activity's request 8006.
 */
public class PhotoFolderFragment extends Fragment implements AdapterView.OnItemClickListener {

	public interface OnPageLodingClickListener {
		void onPageLodingClickListener(List<PhotoInfo> list);
	}

	private OnPageLodingClickListener mListener;
	private ArrayList<ImageFloder> mFolders = new ArrayList<ImageFloder>();
	/** The photos of each entry of mFolders, at the same index. */
	private ArrayList<List<PhotoInfo>> mPhotos = new ArrayList<List<PhotoInfo>>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException unless the host activity implements
		// OnPageLodingClickListener.
		mListener = (OnPageLodingClickListener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera entry is added first so it sits at position 0; its empty photo list keeps
		// mPhotos aligned with mFolders.
		if (getArguments() != null && getArguments().getBoolean("hascamera", false)) {
			ImageFloder camera = new ImageFloder();
			camera.setName("拍照");
			camera.setFirstImagePath("image_add");
			mFolders.add(camera);
			mPhotos.add(new ArrayList<PhotoInfo>());
		}
		loadFolders();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_photo_folder, container, false);
		list.setAdapter(new ListImageDirAdapter(getActivity(), mFolders));
		list.setOnItemClickListener(this);
		return list;
	}

	private void loadFolders() {
		// Sorting by DATE_MODIFIED descending makes each folder's first row its newest picture,
		// which becomes its cover.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		// Maps a folder's absolute path to its index in mFolders, so later photos from the same
		// folder join the existing entry.
		HashMap<String, Integer> index = new HashMap<String, Integer>();
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			File dir = path == null ? null : new File(path).getParentFile();
			// Rows without a path, or whose path has no parent folder, are skipped.
			if (dir == null) {
				continue;
			}
			Integer i = index.get(dir.getAbsolutePath());
			// Example: after the camera entry, a first photo in DCIM gets index 1 and a new folder
			// named DCIM; a second DCIM photo finds index 1 and raises that folder's count to 2.
			if (i == null) {
				i = mFolders.size();
				index.put(dir.getAbsolutePath(), i);
				ImageFloder folder = new ImageFloder();
				folder.setName(dir.getName());
				folder.setFirstImagePath(path);
				mFolders.add(folder);
				mPhotos.add(new ArrayList<PhotoInfo>());
			}
			// An 8-character prefix before the absolute path, as SelectPhotoActivity strips it.
			PhotoInfo photo = new PhotoInfo();
			photo.setPath_file("file:///" + path);
			mPhotos.get(i).add(photo);
			mFolders.get(i).setCount(mPhotos.get(i).size());
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A real folder's cover is a MediaStore path, so only the camera entry carries this
		// marker.
		if ("image_add".equals(mFolders.get(position).getFirstImagePath())) {
			// The shot goes where SelectPhotoActivity's request 8006 looks for it.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppPath.getTmpPath() + "_camera" + ".png")));
			// Started from the activity, so the result reaches the activity's onActivityResult,
			// not this fragment's.
			getActivity().startActivityForResult(intent, BaseActivity.REQUEST_CAMERA);
		} else {
			// Hands over the folder's own list object from mPhotos, not a copy.
			mListener.onPageLodingClickListener(mPhotos.get(position));
		}
	}
}
