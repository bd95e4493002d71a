package com.elvivio.yueyue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvivio.yueyue.adapter.SpeakersAdapter;
import com.elvivio.yueyue.entity.UserInfo;

import java.util.ArrayList;

/**
 * One page of SpeakersActivity's stack: its users (9) in a grid of three columns; a tap ticks a
 * user off or on (SpeakersAdapter).
 */
public class SpeakersFragment extends Fragment {

	public static Fragment newInstance(Context context, ArrayList<UserInfo> users) {
		Bundle args = new Bundle();
		args.putSerializable("users", users);
		SpeakersFragment fragment = new SpeakersFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(3);
		grid.setAdapter(new SpeakersAdapter(getActivity(), (ArrayList<UserInfo>) getArguments().getSerializable("users")));
		return grid;
	}
}
