/*
 * Thread-based counterpart of AsyncTaskSoap: startAsyncTask stores the activity, request and
 * listener, marks the task running and starts the thread, whose run performs the request and posts
 * the result to the activity's UI thread. Each instance can be started once, since Thread.start
 * throws on a second call. cancelAsyncTask clears the activity and listener under the lock
 * onPostExecute uses, so a pending callback is dropped.
 */
package com.elvivio.yueyue.common;

import android.app.Activity;

import com.elvivio.yueyue.global.LogGlobal;

import org.json.JSONObject;

public class AsyncThreadTaskSoap extends Thread
{
	//日志全局开关， usage 在AsyncThreadTaskSoap.starAsyncTask之前调用，即可打开日志
	private static boolean mLog = false; //日志状态
	public static void setLog() //设置日志全局开关，默认为全部关闭
	{
		mLog = true;
	}
	
    private OnDataRecvListener mLsner = null; //侦听器
    private int mRequestCode = 0; //请求代码
    private boolean mRunning = false; //正在运行
    private String method = null;
    private String paramJSON = null;
    private Activity mActivity = null;
    
    public interface OnDataRecvListener //数据接收侦听器
    {
        public void onDataRecv(String json, int iRequestCode);
    };
 
    public void run() 
    {
    	String strRecv = null;
    	
        if (mLog) { LogGlobal.log("doInBackground:method=" + method + "====" + paramJSON); }
        
        // mRunning is false here only if cancelAsyncTask ran before the thread reached this check;
        // the request is then skipped.
        if (mRunning) //正在执行
    	{
        	//交换数据
	        JSONObject retJSON = DataExchangeUtil.doRequest(method, paramJSON);
	        if(retJSON != null) { strRecv = retJSON.toString(); }
    	}
         
        mRunning = false;
        // Still on the worker thread; the switch to the UI thread happens inside onPostExecute.
        onPostExecute(strRecv);
    }
  
    protected void onPostExecute(final String paramJSON) 
    {
    	try 
    	{
    		synchronized(this) 
	        { 
    			LogGlobal.log("AsyncThreadTaskSoap:onPostExecute");
    			
    	    	if (mLsner != null)
		        { 
    	    		// runOnUiThread queues the listener call on the activity's main thread.
    	    		mActivity.runOnUiThread
		    	    (
		    	    	new Runnable()
				        {
		    	    		public void run() 
		    	    		{
		    	    			LogGlobal.log("AsyncThreadTaskSoap:run");
		    	    			
		    	    			// Checked again because cancelAsyncTask can clear the listener
		    	    			// between posting and running on the UI thread.
		    	    			if (mLsner != null)
		    	    				{
		    	    				mLsner.onDataRecv(paramJSON, mRequestCode);
		    	    				}
		    	    			}
		    	    	}
		    	    );
		        }
	        }
    	}
    	catch(Exception e)
    	{
    	}
    }
    
    public void startAsyncTask(Activity activity, String method, String json, OnDataRecvListener lsner, int iCode)
    {
        LogGlobal.log("AsyncThreadTaskSoap:startAsyncTask:" + lsner);
        
        // Set before start so run sees the task as live when it checks mRunning.
        mRunning = true;
        
        mActivity = activity;
        
        this.method = method; 
        this.paramJSON = json;
        mLsner = lsner; 
        mRequestCode = iCode;
        
        this.start();
    } 

    public void cancelAsyncTask(boolean b)
    {
    	LogGlobal.log("AsyncThreadTaskSoap:cancelAsyncTask");
    	
        synchronized(this) 
        {
        	mActivity = null;
        	mLsner = null;
        	mRunning = false;
        }
    }
     
    public boolean isRunning()
    {
        return mRunning;
    }
}
