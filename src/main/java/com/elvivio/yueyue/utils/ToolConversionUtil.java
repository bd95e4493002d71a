/*
 * Splits a list of ToolInfo objects into pages of six for paged display and keeps an id lookup map
 * beside them. ParseData clears and refills the shared list, map and page list, then builds each
 * page through getData, which pads short pages with blank ToolInfo objects so every page has
 * exactly six entries. One instance is shared through getInstace, so each ParseData call replaces
 * the toolLists every caller sees.
 */
package com.elvivio.yueyue.utils;

import android.content.Context;
import android.util.Log;

import com.elvivio.yueyue.entity.ToolInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ToolConversionUtil {

	private int pageSize = 6;
	private HashMap<Integer, ToolInfo> mToolMap = new HashMap<>();
	private ArrayList<ToolInfo> mTools = new ArrayList<>();
	public ArrayList<ArrayList<ToolInfo>> toolLists = new ArrayList<>();

	private static ToolConversionUtil mToolConversionUtil;

	private ToolConversionUtil() {

	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ToolConversionUtil getInstace() {
		if (mToolConversionUtil == null) {
			mToolConversionUtil = new ToolConversionUtil();
		}
		return mToolConversionUtil;
	}

	public void ParseData(ArrayList<ToolInfo> data,Context context) {
		try {
			mTools.clear();
			mToolMap.clear();
			toolLists.clear();
			for (ToolInfo tool : data) {
				mTools.add(tool);
				mToolMap.put(tool.getId(), tool);
			}
			// The integer quotient plus 0.1 makes ceil give quotient + 1 pages. Empty data still
			// yields one page, and 20 tools give 20 / 6 = 3, so 4 pages.
			int pageCount = (int) Math.ceil(mTools.size() / pageSize + 0.1);
			for (int i = 0; i < pageCount; ++i) {
				toolLists.add(getData(i));
			}
		} catch (Exception e) {
			Log.e("toolConversionUtil", "插入礼物出错了");
			e.printStackTrace();
		}
	}

	/**
	 * Takes the slice for one page and clamps its end to the list size. For example, with 20
	 * tools, page 3 takes indices 18 to 19 and gets four blanks; with 12 tools, page 2 starts at
	 * 12, takes nothing and is all blanks.
	 */
	private ArrayList<ToolInfo> getData(int page) {

		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;
		if (endIndex > mTools.size()) {
			endIndex = mTools.size();
		}

		ArrayList<ToolInfo> list = new ArrayList<>();
		list.addAll(mTools.subList(startIndex, endIndex));

		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				ToolInfo object = new ToolInfo();
				list.add(object);
			}
		}
		return list;
	}

	/**
	 * Returns the tool with that id from the last ParseData, or null if there is none; when ids
	 * repeat, the later tool wins.
	 */
	public ToolInfo getMapItem(int key) {
		return mToolMap.get(key);
	}

}
