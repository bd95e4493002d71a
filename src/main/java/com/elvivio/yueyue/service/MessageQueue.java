/*
 * Holds strings in first-in, first-out order behind one lock, so several threads can push, poll
 * and clear the same queue; poll returns null instead of blocking when nothing is queued.
 */
package com.elvivio.yueyue.service;

import com.elvivio.yueyue.common.ReentrantLockHelper;

import java.util.LinkedList;
import java.util.Queue;

public class MessageQueue
{
	private Queue<String> lsQueue;
	
	private ReentrantLockHelper lockObj;
	
	public MessageQueue()
	{
		lsQueue = new LinkedList<String>();
		lockObj = new ReentrantLockHelper();
	}
	
	public String poll()
	{
		String pData=null;
		lockObj.lock();
		if(lsQueue.size()>0)
		{
			pData=lsQueue.poll();
		}
		lockObj.unlock();
		
		return pData;
	}
	
	public void push(String pData)
	{
		lockObj.lock();
		lsQueue.add(pData);
		lockObj.unlock();
	}
	
	public void clear()
	{
		lockObj.lock();
		lsQueue.clear();
		lockObj.unlock();
	}
}
