/*
 * Drives a date picker, with optional hour and minute, built from five WheelViews found in a host
 * view. initDateTimePicker must run before any getter, because it looks up the wheels and gives
 * each its range and starting item. The wheels hold zero-based indexes, and the getters turn them
 * back into values by adding START_YEAR for the year and one for the month and day. Listeners on
 * the year and month wheels rebuild the day wheel so that its length fits the chosen month,
 * following the Gregorian leap-year rule for February.
 */
package com.elvivio.yueyue.widget.wheel;

import android.view.View;

import com.elvivio.yueyue.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimeWheel {
	private WheelView mWvYear;
	private WheelView mWvMonth;
	private WheelView mWvDay;
	private WheelView mWvHours;
	private WheelView mWvMins;
	/**
	 * Year wheel item i stands for START_YEAR + i, so change these bounds before
	 * initDateTimePicker; changing START_YEAR afterwards shifts every year that getYear and
	 * getTime report.
	 */
	private int START_YEAR = 1950, END_YEAR = 2100;
	private View mView;
	/**
	 * Decides whether the hour and minute wheels are shown, configured and appended to the getTime
	 * output.
	 */
	private boolean mHasSelectTime;
	/**
	 * Used only to derive the wheel text size.
	 */
	private int mScreenHeight;

	public DateTimeWheel(View view, int screenHeight) {
		this.mView = view;
		this.mHasSelectTime = false;
		mScreenHeight = screenHeight;
	}

	public DateTimeWheel(View view, int screenHeight, boolean hasSelectTime) {
		this.mView = view;
		this.mHasSelectTime = hasSelectTime;
		mScreenHeight = screenHeight;
	}

	public int getSTART_YEAR() {
		return START_YEAR;
	}

	public void setSTART_YEAR(int sTART_YEAR) {
		this.START_YEAR = sTART_YEAR;
	}

	public int getEND_YEAR() {
		return END_YEAR;
	}

	public void setEND_YEAR(int eND_YEAR) {
		this.END_YEAR = eND_YEAR;
	}

	public void initDateTimePicker(int year, int month, int day) {
		this.initDateTimePicker(year, month, day, 0, 0);
	}
	
	/**
	 * Year is the current year and minutes 0.
	 */
	public void initDateTimeActivePicker(int month, int day, int hour) {
		this.initDateTimePicker(Calendar.getInstance().get(Calendar.YEAR), month, day, hour, 0);
	}


	/**
	 * month is zero-based (0 means January) while day is one-based, matching the Calendar fields;
	 * the year must lie within START_YEAR to END_YEAR for its item index to be valid.
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		mWvYear = (WheelView) mView.findViewById(R.id.wv_year);
		mWvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		mWvYear.setCyclic(true);// 可循环滚动
		mWvYear.setLabel("年");// 添加文字
		// Converts the year to an item index; with START_YEAR 1950, the year 2024 becomes item 74.
		mWvYear.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		// 月
		mWvMonth = (WheelView) mView.findViewById(R.id.wv_month);
		mWvMonth.setAdapter(new NumericWheelAdapter(1, 12));
		mWvMonth.setCyclic(true);
		mWvMonth.setLabel("月");
		mWvMonth.setCurrentItem(month);

		// 日
		mWvDay = (WheelView) mView.findViewById(R.id.wv_day);
		mWvDay.setCyclic(true);

		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			mWvDay.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			mWvDay.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				mWvDay.setAdapter(new NumericWheelAdapter(1, 29));
			else
				mWvDay.setAdapter(new NumericWheelAdapter(1, 28));
		}
		mWvDay.setLabel("日");
		// The adapter must be set before this call, so that day - 1 falls within the chosen month
		// length.
		mWvDay.setCurrentItem(day - 1);

		mWvHours = (WheelView) mView.findViewById(R.id.wv_hour);
		mWvMins = (WheelView) mView.findViewById(R.id.wv_min);

		if (mHasSelectTime) {
			mWvHours.setVisibility(View.VISIBLE);
			mWvMins.setVisibility(View.VISIBLE);

			mWvHours.setAdapter(new NumericWheelAdapter(0, 23));
			mWvHours.setCyclic(true);
			mWvHours.setLabel("时");
			mWvHours.setCurrentItem(h);

			mWvMins.setAdapter(new NumericWheelAdapter(0, 59));
			mWvMins.setCyclic(true);
			mWvMins.setLabel("分");
			mWvMins.setCurrentItem(m);
		} else {
			// When time is off, the hour and minute wheels get no adapter, so their positions are
			// read only if mHasSelectTime is true.
			mWvHours.setVisibility(View.GONE);
			mWvMins.setVisibility(View.GONE);
		}

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the month from the month wheel, because only the year changed, and
				// rebuilds the day range for that month in the new year.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(mWvMonth
						.getCurrentItem() + 1))) {
					mWvDay.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(mWvMonth.getCurrentItem() + 1))) {
					mWvDay.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						mWvDay.setAdapter(new NumericWheelAdapter(1, 29));
					else
						mWvDay.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					mWvDay.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					mWvDay.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// The year comes from the year wheel's current item plus START_YEAR, so a
					// February shown in a leap year gets 29 days.
					if (((mWvYear.getCurrentItem() + START_YEAR) % 4 == 0 && (mWvYear
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (mWvYear.getCurrentItem() + START_YEAR) % 400 == 0)
						mWvDay.setAdapter(new NumericWheelAdapter(1, 29));
					else
						mWvDay.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		mWvYear.addChangingListener(wheelListener_year);
		mWvMonth.addChangingListener(wheelListener_month);

		// 根据屏幕高度来指定选择器字体的大小
		int textSize = 0;
		if(mHasSelectTime){
			// The division runs first, so the height is truncated to whole hundreds: a height of
			// 1920 gives 19 * 3 = 57 with the time wheels shown, and 19 * 4 = 76 without them.
			textSize = (mScreenHeight / 100) * 3;
		}else{
			textSize = (mScreenHeight / 100) * 4;
		}
		mWvDay.TEXT_SIZE = textSize;
		mWvMonth.TEXT_SIZE = textSize;
		mWvYear.TEXT_SIZE = textSize;
		mWvHours.TEXT_SIZE = textSize;
		mWvMins.TEXT_SIZE = textSize;

	}

	/**
	 * Builds "yyyy-MM-dd", zero-padding the month and day; when time is selected it appends the
	 * hour and minute unpadded, so 9:05 is written as "9:5".
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();

		String year = String.valueOf(mWvYear.getCurrentItem() + START_YEAR);

		String month = String.valueOf(mWvMonth.getCurrentItem() + 1);
		if (month.length() < 2) {
			month = "0" + month;
		}

		String day = String.valueOf(mWvDay.getCurrentItem() + 1);
		if (day.length() < 2) {
			day = "0" + day;
		}

		if (!mHasSelectTime) {
			sb.append(year).append("-").append(month).append("-").append(day);
		} else {
			sb.append(year).append("-").append(month).append("-").append(day)
					.append(" ").append(mWvHours.getCurrentItem()).append(":")
					.append(mWvMins.getCurrentItem());
		}

		return sb.toString();
	}

	/**
	 * Same format as getTime, minus the leading year and its dash.
	 */
	public String getTimeWithOutYear() {
		StringBuffer sb = new StringBuffer();

		String month = String.valueOf(mWvMonth.getCurrentItem() + 1);
		if (month.length() < 2) {
			month = "0" + month;
		}

		String day = String.valueOf(mWvDay.getCurrentItem() + 1);
		if (day.length() < 2) {
			day = "0" + day;
		}

		if (!mHasSelectTime) {
			sb.append(month).append("-").append(day);
		} else {
			sb.append(month).append("-").append(day)
					.append(" ").append(mWvHours.getCurrentItem()).append(":")
					.append(mWvMins.getCurrentItem());
		}

		return sb.toString();
	}
	
	/**
	 * Same format as getTime(), but the year is always written as the current year.
	 */
	public String getTime(int n) {
		StringBuffer sb = new StringBuffer();

		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

		String month = String.valueOf(mWvMonth.getCurrentItem() + 1);
		if (month.length() < 2) {
			month = "0" + month;
		}

		String day = String.valueOf(mWvDay.getCurrentItem() + 1);
		if (day.length() < 2) {
			day = "0" + day;
		}

		if (!mHasSelectTime) {
			sb.append(year).append("-").append(month).append("-").append(day);
		} else {
			sb.append(year).append("-").append(month).append("-").append(day)
					.append(" ").append(mWvHours.getCurrentItem()).append(":")
					.append(mWvMins.getCurrentItem());
		}

		return sb.toString();
	}

	/**
	 * Adds START_YEAR to the index, so the result depends on the START_YEAR value in effect when
	 * this is called.
	 */
	public int getYear() {
		return mWvYear.getCurrentItem() + START_YEAR;
	}

	public int getMonth() {
		return mWvMonth.getCurrentItem() + 1;
	}

	public int getDay() {
		return mWvDay.getCurrentItem() + 1;
	}

	public int getHours() {
		return mWvHours.getCurrentItem() + 1;
	}
	
	public void hideYear() {
		mWvYear.setVisibility(View.GONE);
	}
	
	public void hideMins() {
		mWvMins.setVisibility(View.GONE);
	}
}
