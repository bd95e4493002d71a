/*
 * Starts and binds ServiceHelper, then initialises the service's LongConnection with stored login
 * and server values once the bind completes. The most recent Context passed to getInstance is the
 * one used to start and bind, and the bound Context is kept so deinit unbinds from the same one.
 * The static connection reference is only set asynchronously in onServiceConnected, so callers who
 * need it register an OnConnectSuccessListener before calling init.
 */
package com.elvivio.yueyue.socket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elvivio.yueyue.global.LogGlobal;

public class SocketContext{
	private static SocketContext mInstance = null;
	public static LongConnection longConnection = null;
	private String mJid = "";	
	private String mToken = "";
	private String mSocketIp = "";
	private String mSocketPort = "";
	public static Context mContext = null;
	private Context mBindContext = null;
	private OnConnectSuccessListener mOnConnectSuccessListener = null;
	
	private SocketContext(){
		
	}
	
	/**
	 * The static context is overwritten on every call, even when the instance already exists, so
	 * init uses whichever caller came last.
	 */
	public static SocketContext getInstance(Context context){
		mContext = context;
		if(mInstance == null){
			mInstance = new SocketContext();
		}
		return mInstance;
	}
	/**
	 * Fields are stored before binding because onServiceConnected reads them later. The service is
	 * started and bound only while longConnection is null; once bound, a later init reconnects the
	 * bound connection with the new values.
	 */
	public void init(String jid, String token, String socketIp, String socketPort){
		mJid = jid;
		mToken = token;
		mSocketIp = socketIp;
		mSocketPort = socketPort;
		if(longConnection == null){
			Intent intent = new Intent(mContext, ServiceHelper.class);
			mContext.startService(intent);
			mBindContext = mContext;
			mBindContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		} else {
			longConnection.onDestroy();
			longConnection.onCreate(mContext, jid, token, socketIp, socketPort);
		}
	}
	/**
	 * Destroys the connection before unbinding; any exception thrown along the way, including from
	 * unbindService, is swallowed.
	 */
	public void deinit(){
		try {
			if(longConnection != null){
				longConnection.onDestroy();
				longConnection = null;
			}
			if(mServiceConnection != null){
				mBindContext.unbindService(mServiceConnection);
				mBindContext = null;
			}
		} catch (Exception e) {
		}
	}
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		// Android calls this on the main thread after bindService succeeds; it publishes the
		// connection statically, starts it with the values init stored, then notifies the
		// listener.
		public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof ServiceHelper.BinderAction) {
            	LogGlobal.log("onServiceConnected");
            	longConnection = (((ServiceHelper.BinderAction) service).getLongConnection());
            	longConnection.onCreate(mContext, mJid, mToken, mSocketIp, mSocketPort);
            	LogGlobal.log("BaseApplication longConnection="+longConnection);
            	if(mOnConnectSuccessListener != null){
            		mOnConnectSuccessListener.onConnectSuccess(longConnection);
            	}
            }
        }
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    
    /**
     * Fired once per successful bind, with the connection already started.
     */
    public interface OnConnectSuccessListener{
    	public void onConnectSuccess(LongConnection longConnection);
    }
    
    public void setOnConnectSuccessListener(OnConnectSuccessListener listener){
    	mOnConnectSuccessListener = listener;
    }
}
