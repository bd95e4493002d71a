/*
 * Provides one lazily created xUtils HttpUtils for all callers, set up with a timeout, a retry
 * count, an SSL socket factory and a zero-size HTTP cache.
 */
package com.elvivio.yueyue.factory;

import com.lidroid.xutils.HttpUtils;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpFactory {
	private final static Integer REQUEST_RETRY_COUNT = 3;
	private final static Integer HTTP_CACHE_SIZE = 0;
	private final static Integer TIME_OUT = 20000;
	private static HttpUtils instance;

	private HttpFactory() {}

	/**
	 * 获取远程请求HttpUtils对象，连接超时时间20s,不做缓存
	 * 
	 * @return HttpUtils 单例HttpUtils
	 */
	public static HttpUtils getInstance() {
		// Configuration below runs only on the call that creates the instance.
		if (instance != null) {
			return instance;
		}

		instance = new HttpUtils(TIME_OUT);
		// A failed request is retried up to 3 times.
		instance.configRequestRetryCount(REQUEST_RETRY_COUNT);

		SSLSocketFactory ssLSocketFactory = SSLSocketFactory
				.getSocketFactory();
		ssLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		instance.configSSLSocketFactory(ssLSocketFactory);

		instance.configHttpCacheSize(HTTP_CACHE_SIZE);

		return instance;
	}
}
