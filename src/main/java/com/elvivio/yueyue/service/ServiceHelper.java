/*
 * Android service that owns one LongConnection for its whole life: clients that bind receive a
 * BinderAction, whose getLongConnection hands back that same instance, and destroying the service
 * tells the connection to shut down.
 */
package com.elvivio.yueyue.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elvivio.yueyue.global.LogGlobal;

public class ServiceHelper extends Service
{
	private LongConnection mConnection;
	private BinderAction mBinder;
	
	public class BinderAction extends Binder
	{
		public LongConnection getLongConnection()
		{
			return mConnection;
		}
	}
	
	public ServiceHelper()
	{
		// Created once per service instance, so every bound client shares this connection.
		mConnection=new LongConnection();
		mBinder=new BinderAction();
	}
	@Override
	public IBinder onBind(Intent arg0)
	{
		LogGlobal.log("ServiceHelper.onBind");
		return mBinder;
	}
	
	@Override 
	public void onDestroy()
	{
		LogGlobal.log("ServiceAction onDestroy");
		mConnection.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		LogGlobal.log("ServiceAction onCreate");
	}
	
}
