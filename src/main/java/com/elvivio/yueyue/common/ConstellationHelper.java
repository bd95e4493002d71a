/*
 * Works out a person's age from a birthday string using Calendar.
 */
package com.elvivio.yueyue.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConstellationHelper {

	/**
	 * Full years from a "yyyy-MM-dd" birthday to today; 0 for a bad date.
	 */
	public static int getAge(String birthday) {
		try {
			Calendar birth = Calendar.getInstance();
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			// month×100+day gives a comparable number. Example: 5 March is 2×100+5=205 (Calendar
			// months start at 0); if the birthday's number is larger, it has not come yet this
			// year.
			int nowDay = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
			if (nowDay < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
				age--;
			}
			// A birthday in the future clamps to 0; a null or unparsable string is caught and also
			// gives 0.
			return Math.max(age, 0);
		} catch (Exception e) {
			return 0;
		}
	}
}
