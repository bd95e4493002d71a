/*
 * Hosts a single LongConnection inside an Android service and hands it to bound clients through a
 * local binder, closing the connection before the service itself is destroyed.
 */
package com.elvivio.yueyue.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elvivio.yueyue.global.LogGlobal;

public class ServiceHelper extends Service {
    private LongConnection mConnection = new LongConnection();
	private BinderAction mBinder = new BinderAction();
    @Override
    public void onDestroy() {
    	LogGlobal.log("ServiceAction onDestroy");
    	mConnection.onDestroy();
        super.onDestroy();
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        LogGlobal.log("ServiceAction onCreate");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent arg0) {
    	LogGlobal.log("ServiceHelper.onBind");
        return mBinder;
    }
    
    /**
     * Clients cast the IBinder returned by onBind to this type to reach the service's one
     * LongConnection instance.
     */
    public class BinderAction extends Binder {
    	public LongConnection getLongConnection(){
    		return mConnection;
    	}
    }
}
