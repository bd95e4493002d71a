/*
 * Tracks recent ids, each stamped with its arrival time, under one lock; check succeeds once per
 * matching put, because the first match found is removed.
 */
package com.elvivio.yueyue.service;

import com.elvivio.yueyue.common.ReentrantLockHelper;

import java.util.ArrayList;

public class RecvControl
{
	private int mMaxCount=50;
	private ArrayList<RecvItem>	mItems;
	private ReentrantLockHelper mLock;
	public RecvControl()
	{
		mItems=new ArrayList<RecvItem>();
		mLock=new ReentrantLockHelper();
	}
	
	public void put(String id)
	{
		mLock.lock();	
		RecvItem ri=new RecvItem();
		ri.sId=id;
		ri.sRecvTime=System.currentTimeMillis();
		
		// The oldest items are removed only while more than mMaxCount remain, so the list holds at
		// most mMaxCount + 1 after the add.
		while(mItems.size()>mMaxCount)
			mItems.remove(0);
		
		mItems.add(ri);
		mLock.unlock();
	}
	
	public boolean check(String id)
	{
		boolean rs=false;
		mLock.lock();
		for(RecvItem ri : mItems)
		{
			if(ri.sId.compareTo(id)==0)
			{
				rs=true;
				mItems.remove(ri);
				break;
			}
		}
		mLock.unlock();
		return rs;
	}
	
	
	protected class RecvItem
	{
		public String sId;
		public long   sRecvTime;
	}
	
}
