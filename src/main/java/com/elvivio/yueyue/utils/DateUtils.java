package com.elvivio.yueyue.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Now as "MM-dd HH:mm", the last-refreshed label of the lists.
	 */
	public static String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when it cannot be parsed.
	 */
	public static long getCurrentTimeMillis(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A meetup time picked as month, day and hour (the year of date is ignored): "今天 15:00",
	 * "明天 15:00", "后天 15:00", else "3月5日 15:00".
	 */
	public static String getTimeDiffDesc(Date date) {
		Calendar picked = Calendar.getInstance();
		picked.setTime(date);
		Calendar day = Calendar.getInstance();
		String hour = String.format("%02d:00", picked.get(Calendar.HOUR_OF_DAY));
		String[] names = { "今天", "明天", "后天" };
		for (String name : names) {
			if (day.get(Calendar.MONTH) == picked.get(Calendar.MONTH)
					&& day.get(Calendar.DAY_OF_MONTH) == picked.get(Calendar.DAY_OF_MONTH)) {
				return name + " " + hour;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return (picked.get(Calendar.MONTH) + 1) + "月" + picked.get(Calendar.DAY_OF_MONTH) + "日 " + hour;
	}
}
