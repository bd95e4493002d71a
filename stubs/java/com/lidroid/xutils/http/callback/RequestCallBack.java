/*
 * Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils.http.callback): what HttpUtils
 * reports, always on the main thread: onStart, then onLoading (isUploading true while the body is
 * sent, false while a download is saved), then onSuccess or onFailure. Nothing comes after cancel().
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T>
{
	public void onStart()
	{
	}

	public void onLoading(long total, long current, boolean isUploading)
	{
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
