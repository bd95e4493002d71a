package com.elvivio.yueyue.common;

import com.elvivio.yueyue.BaseApplication;
import com.elvivio.yueyue.entity.ActiveCategory;

import java.util.ArrayList;

/**
 * 预加载数据（活动分类）与代码的转换
 */
public class ParseHelper {

	/**
	 * Names of the preloaded categories in their order; null before the preload.
	 */
	public static String[] getCategory(BaseApplication app) {
		ArrayList<ActiveCategory> list = app.mPreload == null ? null : app.mPreload.getActive_category();
		if (list == null) {
			return null;
		}
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).getName();
		}
		return names;
	}

	/**
	 * The category's icon URL, "" when unknown.
	 */
	public static String getActiveIco(BaseApplication app, int categoryId) {
		ActiveCategory category = getActiveCategory(app, categoryId);
		return category == null || category.getIcon() == null ? "" : category.getIcon();
	}

	/**
	 * The category's default picture URL, "" when unknown.
	 */
	public static String getActiveDefIco(BaseApplication app, int categoryId) {
		ActiveCategory category = getActiveCategory(app, categoryId);
		return category == null || category.getImage() == null ? "" : category.getImage();
	}

	private static ActiveCategory getActiveCategory(BaseApplication app, int categoryId) {
		ArrayList<ActiveCategory> list = app.mPreload == null ? null : app.mPreload.getActive_category();
		if (list != null) {
			for (ActiveCategory category : list) {
				if (category.getId() == categoryId) {
					return category;
				}
			}
		}
		return null;
	}

	/**
	 * The label of a defray code, as ActiveAddActivity's buttons send them: 1 AA制, 2 我请客, 3 你请客.
	 */
	public static String getDefray(int defray) {
		switch (defray) {
		case 1:
			return "AA制";
		case 2:
			return "我请客";
		case 3:
			return "你请客";
		default:
			return "";
		}
	}
}
