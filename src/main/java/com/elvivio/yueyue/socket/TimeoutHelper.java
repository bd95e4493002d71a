/*
 * Stopwatch: start records the current time, and isTimeout reports true once more than the set
 * wait, in milliseconds, has passed.
 */
package com.elvivio.yueyue.socket;

/**
 * 作用:计时
 */
public class TimeoutHelper {
	private int mTimeout;
	private boolean mValid;
	private long lstartTime;

	public TimeoutHelper() {
		lstartTime = 0;
		mTimeout = 0; // 毫秒
		mValid = true;
	}

	// 设置等待时间
	public void setWaitTime(int timeout) {
		mTimeout = timeout;
	}

	// 判断是否超时
	public boolean isTimeout() {
		boolean rs = false;

		if (mValid) {
			int dtc = (int) (System.currentTimeMillis() - lstartTime);

			// The comparison is strict: with a wait of 3000, exactly 3000 ms elapsed still returns
			// false.
			if (dtc > mTimeout) {
				rs = true;
			}
		}

		return rs;
	}

	// 启动计时
	public void start() {
		mValid = true;
		lstartTime = System.currentTimeMillis();
	}

}
