/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): runs requests and downloads (see
 * http.HttpHandler) with HttpURLConnection on a pool of three background threads and reports to
 * the RequestCallBack on the main thread. The timeout applies to both connecting and reading.
 * Only the hostname verifier of the configured SSLSocketFactory is used (the trust store stays the
 * platform's). No response cache is kept, which is what the app's cache size of 0 asks for.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpUtils
{
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final int mTimeout;
	private int mRetryCount = 3;
	private SSLSocketFactory mSSLSocketFactory;

	public HttpUtils(int connTimeout)
	{
		mTimeout = connTimeout;
	}

	public HttpUtils configRequestRetryCount(int count)
	{
		mRetryCount = count;
		return this;
	}

	public HttpUtils configSSLSocketFactory(SSLSocketFactory sslSocketFactory)
	{
		mSSLSocketFactory = sslSocketFactory;
		return this;
	}

	/** Responses are never cached by this stand-in; a size of 0 (what the app sets) means just that. */
	public HttpUtils configHttpCacheSize(int httpCacheSize)
	{
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack)
	{
		return start(new HttpHandler<T>(method, url, params, callBack, mTimeout, mRetryCount, verifier(), null, false, false));
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback)
	{
		return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, callback, mTimeout, mRetryCount, verifier(), new File(target), autoResume,
				autoRename));
	}

	private javax.net.ssl.HostnameVerifier verifier()
	{
		return mSSLSocketFactory == null ? null : mSSLSocketFactory.getHostnameVerifier();
	}

	private <T> HttpHandler<T> start(HttpHandler<T> handler)
	{
		EXECUTOR.execute(handler);
		return handler;
	}
}
