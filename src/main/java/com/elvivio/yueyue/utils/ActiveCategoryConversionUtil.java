/*
 * Singleton holder for activity categories and for the hobby tags fetched during registration.
 * ParseData and setRegTag replace their lists and turn null into an empty list, so getRegTag never
 * returns null. getActiveTags does not use the stored categories. On each call it filters the
 * preloaded category tags held by BaseApplication.
 */
package com.elvivio.yueyue.utils;

import android.content.Context;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.entity.ActiveCategory;
import com.elvivio.yueyue.entity.TagInfo;

import java.util.ArrayList;

/**
 * 活动分类与标签（预加载 active_category / active_category_tag）
 */
public class ActiveCategoryConversionUtil {
	private ArrayList<ActiveCategory> mCategories = new ArrayList<>();
	/**
	 * Hobby tags fetched while registering, read by the hobby screen.
	 */
	private ArrayList<TagInfo> mRegTags = new ArrayList<>();

	private static ActiveCategoryConversionUtil mActiveCategoryConversionUtil;

	private ActiveCategoryConversionUtil() {
	}

	/**
	 * Created on the first call and reused after that.
	 */
	public static ActiveCategoryConversionUtil getInstace() {
		if (mActiveCategoryConversionUtil == null) {
			mActiveCategoryConversionUtil = new ActiveCategoryConversionUtil();
		}
		return mActiveCategoryConversionUtil;
	}

	public void ParseData(ArrayList<ActiveCategory> data, Context context) {
		// The list is stored as given, not copied, so later changes by the caller show here.
		mCategories = data == null ? new ArrayList<ActiveCategory>() : data;
	}

	/**
	 * The preloaded tags of one category, in preload order; empty when there are none.
	 */
	public ArrayList<TagInfo> getActiveTags(int categoryId, BaseApplication app) {
		ArrayList<TagInfo> tags = new ArrayList<>();
		// A missing preload and a missing tag list both give an empty result rather than null.
		ArrayList<TagInfo> all = app.mPreload == null ? null : app.mPreload.getActive_category_tag();
		if (all != null) {
			for (TagInfo tag : all) {
				// For example, tags with category ids 3, 5, 3 and categoryId 3 give the first and
				// third tags.
				if (tag.getCategory_id() == categoryId) {
					tags.add(tag);
				}
			}
		}
		return tags;
	}

	public void setRegTag(ArrayList<TagInfo> tags) {
		mRegTags = tags == null ? new ArrayList<TagInfo>() : tags;
	}

	public ArrayList<TagInfo> getRegTag() {
		// Returns the stored list itself, so one caller's changes are seen by later callers.
		return mRegTags;
	}
}
