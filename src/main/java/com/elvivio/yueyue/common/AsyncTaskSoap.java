/*
 * Runs one named server request off the UI thread through DataExchangeUtil.doRequest and hands the
 * response JSON string, or null, to a listener on the UI thread together with the caller's request
 * code. startAsyncTask stores the listener and code before calling execute, so both are set before
 * doInBackground runs. cancelAsyncTask clears the listener under the same lock onPostExecute
 * holds, so a cancelled task does not call back. Logging is controlled by one static flag shared
 * by all instances.
 */
package com.elvivio.yueyue.common;

import android.content.Context;
import android.os.AsyncTask;

import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.utils.JsonUtil;

import org.json.JSONObject;

public class AsyncTaskSoap extends AsyncTask<String, Void, String>
{	
	//日志全局开关， usage 在AsyncTaskSoap.starAsyncTask之前调用，即可打开日志
	private static boolean mLog = true; //日志状态
	public static void setLog() //打开日志全局开关
	{
		mLog = true;
	}
	
    private OnDataRecvListener mLsner = null;
    private int mRequestCode = 0;
    private Context mContext;
    private boolean mRunning = false;
    public interface OnDataRecvListener //数据接收侦听器
    {
        public void onDataRecv(String json, int iRequestCode);
    }
    public interface OnInitRecvListener //初始化接收侦听器
    {
    	public void onInitRecv();
    }
 
    /**
     * params holds the method name then the query string, in the order startAsyncTask passes them
     * to execute.
     */
    protected String doInBackground(String... params) {
        mRunning = true;
    	
        String method = params[0]; //提交服务名参数
        String paramJSON = params[1]; //提交json参数
        
        if (mLog) { LogGlobal.log("doInBackground:method=" + method + "====" + paramJSON); }
        
         //交换数据
        JSONObject retJSON = null;
        String strRecv = null;
        if (mRunning) { retJSON = DataExchangeUtil.doRequest(method, paramJSON); }
        // A failed request or a status other than 200 or 206 leaves null, which is passed to the
        // listener unchanged.
        if(retJSON != null) { strRecv = retJSON.toString(); }
         
        mRunning = false;
        return strRecv;
    }
  
    protected void onPostExecute(String paramJSON){
    	try
    	{
	        synchronized(this) 
	        { 
	            if ("1000".equals(JsonUtil.getString(JsonUtil.convertJsonObj(paramJSON),"ret")))
	            {
	            }
	             
	            if (mLsner != null)
	            { 
	                // Clearing the listener after one call makes it fire at most once per task.
	                mLsner.onDataRecv(paramJSON, mRequestCode);
	                mLsner = null;
	            }
	        }
    	}
    	catch(Exception e){
    		// Exceptions raised inside, including from the listener, are logged and swallowed so
    		// they do not propagate on the UI thread.
    		LogGlobal.log("AsyncTaskSoap:onPostExecute callback error:"+e);
    	}
    }
     
    public void startAsyncTask(String method, String paramJSON, AsyncTaskSoap.OnDataRecvListener lsner, int iCode)
    {
        if (mLog) { LogGlobal.log("asyncTaskSocket:startAsyncTask"); }
         
        mLsner = lsner; 
        mRequestCode = iCode;
        // AsyncTask.execute may be called only once per instance, so each request needs a new
        // AsyncTaskSoap, as AsyncTaskManager creates.
        this.execute(method, paramJSON);
    } 
    
    public void startAsyncTask(String method, String paramJSON, AsyncTaskSoap.OnDataRecvListener lsner, int iCode, Context context)
    {
        if (mLog) { LogGlobal.log("asyncTaskSocket:startAsyncTask"); }
         
        mContext = context;
        mLsner = lsner; 
        mRequestCode = iCode;
        this.execute(method, paramJSON);
    }
      
    public void cancelAsyncTask(boolean b)
    {
        if (mLog) { LogGlobal.log("asyncTaskSocket:cancelAsyncTask"); }
    	
        synchronized(this) 
        {
        	mLsner = null;
        	mRunning = false;
        }
         
        // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute; true also
        // interrupts the background thread.
        super.cancel(b);
    }
     
    public boolean isRunning()
    {
        return mRunning;
    }
}
