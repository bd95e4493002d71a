/*
 * Keeps a bounded list of recently received packet ids under a lock. put appends an id, and check
 * removes the first match, so each received id can confirm at most one wait.
 */
package com.elvivio.yueyue.socket;

import com.elvivio.yueyue.common.ReentrantLockHelper;

import java.util.ArrayList;

public class ReceiveHelper {
	private int mMaxCount = 50;
	
	private ArrayList<ReceiveInfo> mReceives = new ArrayList<ReceiveInfo>();
	private ReentrantLockHelper mLock = new ReentrantLockHelper();
	
	public void put( String id ){
		mLock.lock();
		ReceiveInfo ri = new ReceiveInfo();
		ri.id = id;
		ri.receiveTime = System.currentTimeMillis();
		
		// The list is trimmed to 50 before adding, oldest first, so up to 51 ids are kept.
		while( mReceives.size() > mMaxCount ){
			mReceives.remove(0);
		}
		mReceives.add( ri );
		mLock.unlock();
	}
	
	public boolean check( String id ){
		boolean rs = false;
		mLock.lock();
		for(ReceiveInfo r:mReceives){
			if( r.id.compareTo(id) == 0 ){
				rs = true;
				mReceives.remove(r);
				break;
			}
		}
		mLock.unlock();
		return rs;
	}

	protected class ReceiveInfo{
		public String id;
		public long receiveTime;
	}
}
