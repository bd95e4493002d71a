/*
 * Remembers recently put ids under one lock; check reports whether an id is present and removes
 * its first match, so a repeated check for the same id returns false.
 */
package com.elvivio.yueyue.service;

import com.elvivio.yueyue.common.ReentrantLockHelper;

import java.util.ArrayList;

public class ReceiveHelper
{
	private int mMaxCount=50;
	private ArrayList<ReceiveInfo>	mReceives;
	private ReentrantLockHelper mLock;
	
	public ReceiveHelper()
	{
		mReceives=new ArrayList<ReceiveInfo>();
		mLock=new ReentrantLockHelper();
	}
	
	public void put(String id)
	{
		mLock.lock();
		
		ReceiveInfo ri=new ReceiveInfo();
		ri.id=id;
		ri.receiveTime=System.currentTimeMillis();
		// Trimming comes before the add, so the size peaks at mMaxCount + 1: 51 entries trim to
		// 50, then the add makes 51.
		while(mReceives.size()>mMaxCount)
		{
			mReceives.remove(0);
		}
		mReceives.add(ri);
		
		mLock.unlock();
	}
	
	public boolean check(String id)
	{
		boolean rs=false;
		mLock.lock();
		for(ReceiveInfo r : mReceives)
		{
			if(r.id.compareTo(id)==0)
			{
				rs=true;
				mReceives.remove(r);
				break;
			}
		}
		mLock.unlock();
		
		return rs;
	}
	
	protected class ReceiveInfo
	{
		public String id;
		public long	  receiveTime;
	}
	
}
