/*
 * Executes one HTTP GET or POST through Apache HttpClient and returns the raw HttpResponse, or
 * null when no response arrived. Each attempt builds a new client through createHttpClient and
 * then executes the request. For URLs starting with "https", createHttpClient also sets up a
 * scheme registry and a thread-safe connection manager. Both methods loop up to the retry limit:
 * GET retries after any exception, while POST retries only when the connection itself failed.
 * Calls share no state beyond the two constants.
 */
package com.elvivio.yueyue.http;

import com.elvivio.yueyue.global.LogGlobal;

import java.net.ConnectException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class GetHttpResponse
{
	/**
	 * Fifteen seconds, used as both the connect timeout and the socket read timeout, so a single
	 * attempt can block at least this long.
	 */
	private static final int iSendRecvTimeOut = 15 * 1000;
	/**
	 * Counts retries after the first attempt. A value of 3 allows up to four attempts, because the
	 * loop checks iRetry before it decrements it.
	 */
	private static final int iSendRecvRetry = 3;
	private static HttpParams createHttpParams()
	{
		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, iSendRecvTimeOut);
		HttpConnectionParams.setSoTimeout(params, iSendRecvTimeOut);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		return params;
	}
	private static ClientConnectionManager createClientConnectionManager(HttpParams params) throws Exception
	{
		// default factory verifies both the certificate chain and the host name
		SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", sf, 443));
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
		return ccm;
	}
	private static HttpClient createHttpClient(String sUrl) throws Exception
	{
		HttpParams httpParams = createHttpParams();
		HttpClient hc = null;
		// The check is case-sensitive, so a URL beginning with "HTTPS" takes the plain branch.
		if (sUrl.startsWith("https")) // SSL
		{
			ClientConnectionManager ccm = createClientConnectionManager(httpParams);
			hc = new DefaultHttpClient(ccm, httpParams);
		}
		else
		{
			hc = new DefaultHttpClient(httpParams);
		}
		return hc;
	}
	public static HttpResponse HttpGet(String sUrl)
	{
		HttpResponse httpResponse = null;
		int iRetry = iSendRecvRetry;
		while (true)
		{
			LogGlobal.logClass("Get:" + sUrl);
			try
			{
				HttpGet httpRequest = new HttpGet(sUrl);
				HttpClient hc = createHttpClient(sUrl);
				httpResponse = hc.execute(httpRequest);
			}
			catch (Exception e)
			{
				LogGlobal.logClass(e.toString());
			}
			// Any non-null response ends the loop, whatever its status code, so a 500 reply is
			// returned rather than retried.
			if (iRetry <= 0 || httpResponse != null)
			{
				break;
			}
			iRetry--;
		}
		return httpResponse;
	}
	public static HttpResponse HttpPost(String sUrl, String sSend)
	{
		HttpResponse httpResponse = null;
		int iRetry = iSendRecvRetry;
		while (true)
		{
			LogGlobal.logClass("Post:" + sUrl + ":" + sSend);
			try
			{
				HttpPost httpRequest = new HttpPost(sUrl);
				if (sSend != null)
				{
					// getBytes() encodes with the platform default charset, not the UTF-8 set in
					// the HTTP params. When sSend is null, the POST goes out with no body.
					httpRequest.setEntity(new ByteArrayEntity(sSend.getBytes()));
				}
				HttpClient hc = createHttpClient(sUrl);
				httpResponse = hc.execute(httpRequest);
			}
			catch (Exception e)
			{
				LogGlobal.logClass(e.toString());
				// Retry only when the connection was never made, so the request was not sent.
				if (!(e instanceof ConnectException || e instanceof ConnectTimeoutException
						|| e instanceof UnknownHostException))
				{
					// Other failures, such as a read timeout or a null URL, leave the loop with
					// httpResponse still null.
					break;
				}
			}
			if (iRetry <= 0 || httpResponse != null)
			{
				break;
			}
			iRetry--;
		}
		return httpResponse;
	}
}
