package com.elvivio.yueyue.utils;

import android.content.Context;

import com.elvivio.yueyue.entity.GiftInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊天礼物栏的分页数据（预加载 gift），形同 ToolConversionUtil
 */
public class GiftConversionUtil {

	/**
	 * Two rows of the 4-column gift grid; a short last page is padded with blank GiftInfo (id 0),
	 * which the grid hides.
	 */
	private int pageSize = 8;
	private HashMap<Integer, GiftInfo> mGiftMap = new HashMap<>();
	/**
	 * Kept as one instance: GiftInputView holds it and sees later ParseData calls.
	 */
	public ArrayList<ArrayList<GiftInfo>> giftLists = new ArrayList<>();

	private static GiftConversionUtil mGiftConversionUtil;

	private GiftConversionUtil() {
	}

	public static GiftConversionUtil getInstace() {
		if (mGiftConversionUtil == null) {
			mGiftConversionUtil = new GiftConversionUtil();
		}
		return mGiftConversionUtil;
	}

	/**
	 * Replaces all earlier state; a null list leaves one blank page.
	 */
	public void ParseData(ArrayList<GiftInfo> data, Context context) {
		mGiftMap.clear();
		giftLists.clear();
		ArrayList<GiftInfo> gifts = data == null ? new ArrayList<GiftInfo>() : data;
		for (GiftInfo gift : gifts) {
			mGiftMap.put(gift.getId(), gift);
		}
		int pageCount = Math.max(1, (gifts.size() + pageSize - 1) / pageSize);
		for (int i = 0; i < pageCount; i++) {
			ArrayList<GiftInfo> page = new ArrayList<>(gifts.subList(i * pageSize, Math.min(gifts.size(), (i + 1) * pageSize)));
			while (page.size() < pageSize) {
				page.add(new GiftInfo());
			}
			giftLists.add(page);
		}
	}

	/**
	 * null for an id the last ParseData did not contain.
	 */
	public GiftInfo GetMapItem(int id) {
		return mGiftMap.get(id);
	}
}
