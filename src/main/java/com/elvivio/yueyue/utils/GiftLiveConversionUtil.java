package com.elvivio.yueyue.utils;

import android.content.Context;

import com.elvivio.yueyue.entity.GiftInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 直播间礼物（预加载 gift_live）：每页8个，按预加载顺序，不补空
 */
public class GiftLiveConversionUtil {
	private int pageSize = 8;
	private ArrayList<GiftInfo> mGifts = new ArrayList<>();
	private HashMap<Integer, GiftInfo> mGiftMap = new HashMap<>();
	private ArrayList<ArrayList<GiftInfo>> mGiftLists = new ArrayList<>();

	private static GiftLiveConversionUtil mGiftLiveConversionUtil;

	private GiftLiveConversionUtil() {
	}

	public static GiftLiveConversionUtil getInstace() {
		if (mGiftLiveConversionUtil == null) {
			mGiftLiveConversionUtil = new GiftLiveConversionUtil();
		}
		return mGiftLiveConversionUtil;
	}

	/**
	 * Keeps the preloaded list (null counts as empty) and builds its pages.
	 */
	public void ParseData(ArrayList<GiftInfo> data, Context context) {
		mGifts = data == null ? new ArrayList<GiftInfo>() : data;
		parseLiveGift();
	}

	/**
	 * Rebuilds the pages and the id map from the list given to ParseData.
	 */
	public void parseLiveGift() {
		mGiftMap.clear();
		mGiftLists = new ArrayList<>();
		for (GiftInfo gift : mGifts) {
			mGiftMap.put(gift.getId(), gift);
		}
		for (int i = 0; i < mGifts.size(); i += pageSize) {
			mGiftLists.add(new ArrayList<>(mGifts.subList(i, Math.min(mGifts.size(), i + pageSize))));
		}
	}

	public ArrayList<ArrayList<GiftInfo>> getGiftLists() {
		return mGiftLists;
	}

	/**
	 * null for an unknown id.
	 */
	public GiftInfo GetMapItem(int id) {
		return mGiftMap.get(id);
	}
}
