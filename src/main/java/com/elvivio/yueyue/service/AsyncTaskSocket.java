/*
 * Sends one string request to a socket server on a background thread and returns the reply to a
 * listener on the UI thread. startAsyncTask stores the listener and request code, then calls
 * execute. doInBackground connects, sends, receives and closes, repeating until a reply arrives,
 * the overall deadline passes or the retries run out, and records in iStatus the furthest step
 * reached. onPostExecute reads iStatus to call onDataRecv or onError at most once. The server and
 * timeouts must be set before startAsyncTask, since an AsyncTask instance can be executed only
 * once.
 */
package com.elvivio.yueyue.service;

import android.os.AsyncTask;

import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.socket.SocketHelper;
import com.elvivio.yueyue.socket.TimeoutHelper;

/**
 * @brief 数据收发异步任务实现类
 */
public class AsyncTaskSocket extends AsyncTask<String, Void, String> {

	private int mSendRecvTimeOut = 30000; // 发送和接受的等待超时时间
    private int mSendRecvRetry = 3;       // 在超时时间内重接的次数
    private String mCoding = "utf-8";     // utf-8
    private String mIP = null;            // IP地址
    private int mPort = 0;                // 端口
    
    private onDataRecvListener mLsner = null;  // 外部回调处理类的引用
    /**
     * 3 means a reply arrived; 0 to 2 name the step that failed on the last attempt.
     */
    private int iStatus = 0;              // 最后执行结果的状态值
    private int mRequestCode = 0;         // 最后的执行过程中需要携带的操作值
    private boolean mRunning = false;     // 当前线程是否在运行
    
    public AsyncTaskSocket(){}
    public AsyncTaskSocket(String ip,int port)
    {
    	setServer(ip,port);
    }
    
    // 设置超时时间
    public void setTimeOut(int iTimeOut,int iRetry)
    {
	    this.mSendRecvTimeOut = iTimeOut;
	    this.mSendRecvRetry = iRetry;
    }
    // 设置服务器地址和端口    
    public void setServer(String ip,int port)
    {
    	this.mIP = ip;
    	this.mPort = port;
    }
    
    @Override
    protected String doInBackground(String... params) {
	
    	// 设置当前线程正在运行标志
    	mRunning = true;
    	
    	String strSend = params[0];
		String strRecv = null;
		// The loop breaks when this is already zero, so the default of 3 allows four attempts.
		int iRetry = mSendRecvRetry;
		
    	SocketHelper sockObj = new SocketHelper();
    	// The total deadline is the per-call timeout times the retry count, 30000 ms × 3 = 90000
    	// ms by default, and it is checked after each failed attempt.
    	TimeoutHelper timeoutObj = new TimeoutHelper();
    	
    	// 设置总超时时间(单次超时时间*重试次数)
		timeoutObj.setWaitTime(mSendRecvTimeOut*iRetry);
		timeoutObj.start();
		// 设置接受和发送超时时间
		sockObj.setTimeOut(mSendRecvTimeOut, mSendRecvTimeOut);
    	
		// Each pass opens a new connection and closes it before leaving the loop or trying again.
		while(true) 
		{
			iStatus = 0; // 当前步骤，0_连接服务器出错
		    if( sockObj.connect(mIP, mPort) == true )
			{
				iStatus = 1; // 当前步骤，1_发送命令出错

				if( sockObj.sendString(strSend,mCoding) == true )
				{
					iStatus = 2; // 当前步骤，2_接受命令数据出错

					strRecv = sockObj.recvString(mCoding);
					if( strRecv != null )
					{
						iStatus = 3; // 当前步骤，3_接受命令数据已成功
						
						sockObj.close();
						
						break;
					}
				}
				
				sockObj.close();
			}
			// 如果已经超时
			if( timeoutObj.isTimeout() == true )
			{
				break;
			}
			if( iRetry-- <= 0 )
			{
				break;
			}
		}
		
		
		LogGlobal.log("asyncTaskSocket:doInBackground recv:"+iStatus+":"+strRecv);
		
		// 设置当前线程停止运行标志
		mRunning = false;
		
    	return strRecv;
    }

    @Override
    protected void onPostExecute(String result) {
        try{
        	// Shares the lock with cancelAsyncTask, so a listener cleared by cancel is not called;
        	// nulling mLsner after the call keeps it to one notification per task.
        	synchronized(this)
        	{
		        if( mLsner != null )
		        {
		        	if (iStatus == 3) {
		        		mLsner.onDataRecv(result,mRequestCode);
		        	} else {
		        		mLsner.onError(iStatus,mRequestCode);
		        	}
			        mLsner = null;
		        }
        	}
        }catch(Exception e){
        	LogGlobal.log("asyncTaskSocket:onPostExecute callback error:"+e);
        } 
    }
    
    /**
     * @brief 接口触发异步线程
     * @param strSend 发送的命令
     * @return 无
     */
    public void startAsyncTask(String strSend,onDataRecvListener lsner,int iCode){
	
    	LogGlobal.log("asyncTaskSocket:startAsyncTask");
    
    	// 更新最新信息
    	this.mLsner = lsner;
    	this.mRequestCode = iCode;
    	
    	// 开始线程执行
    	execute(strSend);        
    }

    /**
     * @brief 停止线程
     * @param bInterrupt 是否中断正在执行的线程
     * @return 无
     */
    public void cancelAsyncTask(boolean bInterrupt) {
	
	LogGlobal.log("asyncTaskSocket:cancelAsyncTask");
	
	// 清除回调,取消后不再通知
	synchronized( this )
	{
		mLsner = null;
	}
	
	// 停止线程
	cancel(bInterrupt);
}

public boolean isRunning()
{                                                                                                                                                                                                               
   return mRunning;
}

    /**
     * @brief 用于异步接受数据返回后通知进程处理接口和超时处理通知接口
     */
    public interface onDataRecvListener{
    	void onDataRecv(String recv,int requestCode);
    	void onError(int status, int requestCode); // 出错步骤，0_连接出错，1_发送出错，2_接收出错
    }
}
