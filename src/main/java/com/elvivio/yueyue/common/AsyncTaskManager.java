/*
 * Keeps at most one AsyncTaskSoap request alive, cancelling the previous one whenever a new one
 * starts, alongside any number of AsyncThreadTaskSoap threads held in a list until
 * cancelAsyncThreadTask cancels and drops them all. isRunning reports only the single
 * AsyncTaskSoap, not the threads.
 */
package com.elvivio.yueyue.common;

import android.app.Activity;

import java.util.ArrayList;

public class AsyncTaskManager {	 
    private AsyncTaskSoap mAsyncTaskSoap = null;
    private ArrayList<AsyncThreadTaskSoap> mAsyncThreadTaskSoap = new ArrayList<AsyncThreadTaskSoap>();
	 
    public void startAsyncTask(String method, String paramJSON, AsyncTaskSoap.OnDataRecvListener lsner, int iCode)
    { 
        if (mAsyncTaskSoap != null) 
        { 
            // Cancelling clears the old task's listener, so only the newest request's callback can
            // fire.
            mAsyncTaskSoap.cancelAsyncTask(true);
        }
        
        mAsyncTaskSoap = new AsyncTaskSoap();   
        mAsyncTaskSoap.startAsyncTask(method, paramJSON, lsner, iCode);     
    }
     
    public void cancelAsyncTask()
    {
        if (mAsyncTaskSoap != null)
        {
            mAsyncTaskSoap.cancelAsyncTask(true);
            mAsyncTaskSoap = null;
        }
    }
    
    public void startAsyncThreadTask(Activity activity, String method, String paramJSON, AsyncThreadTaskSoap.OnDataRecvListener lsner, int iCode)
    {
    	AsyncThreadTaskSoap taskSoap = new AsyncThreadTaskSoap();
    	taskSoap.startAsyncTask(activity, method, paramJSON, lsner, iCode);
    	// Finished threads stay in the list; entries are removed only by cancelAsyncThreadTask.
    	mAsyncThreadTaskSoap.add(taskSoap);
    }
    
    public void cancelAsyncThreadTask()
    {
    	for(AsyncThreadTaskSoap taskSoap:mAsyncThreadTaskSoap)
    	{
    		taskSoap.cancelAsyncTask(true);
    	}
    	
    	mAsyncThreadTaskSoap.clear();
    }
    
    public boolean isRunning()
    {
    	if (mAsyncTaskSoap != null)
    	{
    		return mAsyncTaskSoap.isRunning();
    	}
    	return false;
    }
}
