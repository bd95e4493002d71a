/*
 * Counts unread new fans in SaveDataGlobal under "unread_fans"; the count is 0 when it was never
 * set.
 */
package com.elvivio.yueyue.common;

import com.elvivio.yueyue.global.SaveDataGlobal;

/**
 * 未读新粉丝数（保存在SaveDataGlobal）
 */
public class NoticeHelper {
	private static final String KEY_UNREAD_FANS = "unread_fans";

	/**
	 * synchronized so that two increments cannot read the same old count and lose one.
	 */
	public static synchronized void addUnreadFans() {
		SaveDataGlobal.putInt(KEY_UNREAD_FANS, getUnreadFans() + 1);
	}

	public static int getUnreadFans() {
		return SaveDataGlobal.getInt(KEY_UNREAD_FANS, 0);
	}

	public static void clearUnreadFans() {
		SaveDataGlobal.putInt(KEY_UNREAD_FANS, 0);
	}
}
