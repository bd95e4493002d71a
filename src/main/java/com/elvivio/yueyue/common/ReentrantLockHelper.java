package com.elvivio.yueyue.common;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ReentrantLockHelper {
	private ReentrantLock mLock = new ReentrantLock();

	public void lock() {
		mLock.lock();
	}

	/**
	 * Waits at most ms milliseconds; true when the lock was taken.
	 */
	public boolean lock(long ms) {
		try {
			return mLock.tryLock(ms, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return false;
		}
	}

	/**
	 * Does nothing when the calling thread does not hold the lock.
	 */
	public void unlock() {
		if (mLock.isHeldByCurrentThread()) {
			mLock.unlock();
		}
	}
}
