/*
 * Measures elapsed wall-clock milliseconds since start; isTimeout compares them with the wait time
 * unless setInValid has switched it off, and start switches it back on.
 */
package com.elvivio.yueyue.service;

public class TimeoutHelper
{
	private long lstartTime;
	private int mTimeout;
	private boolean   mValid;
	public TimeoutHelper()
	{
		lstartTime  =0;
		mTimeout    =0;
		mValid      =true;
	}
	public void setWaitTime(int timeout)
	{
		mTimeout=timeout;
	}
	
	public boolean isTimeout()
	{
		boolean rs=false;
		if(mValid)
		{
			int ltime=(int)(System.currentTimeMillis()-lstartTime);
			// The comparison is strict: with a 3000 ms wait, 3000 ms elapsed is not yet a timeout,
			// but 3001 is.
			if(ltime>mTimeout)
			{
				rs=true;
			}
		}
		return rs;
	}
	
	public void start()
	{
		mValid=true;
		lstartTime=System.currentTimeMillis();
	}
	
	public int getMilliseconds()
	{
		return (int)(System.currentTimeMillis()-lstartTime);
	}
	public void setInValid()
	{
		mValid=false;
	}
}
