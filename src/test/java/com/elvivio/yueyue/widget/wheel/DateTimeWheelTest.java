/*
 * Inflates the time picker layout and builds a DateTimeWheel with 1280 and true. It sets month 2,
 * day 5, hour 14 and checks the year and the strings it gives. Month 2 prints as "03" and the
 * minute as a single "0". The year is compared with the calendar's current one at run time.
 */
package com.elvivio.yueyue.widget.wheel;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.LayoutInflater;
import android.view.View;

import com.elvivio.yueyue.R;

/** The meetup forms' time picker: the `time` it gives active/add is in the current year. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeWheelTest {

	@Test
	public void meetupTimeIsInTheCurrentYear() {
		View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.common_timepicker, null);
		DateTimeWheel wheel = new DateTimeWheel(view, 1280, true);
		wheel.initDateTimeActivePicker(2, 5, 14);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(year, wheel.getYear());
		assertEquals(year + "-03-05 14:0", wheel.getTime(0));
		assertEquals("03-05 14:0", wheel.getTimeWithOutYear());
		assertEquals(15, wheel.getHours());
	}
}
