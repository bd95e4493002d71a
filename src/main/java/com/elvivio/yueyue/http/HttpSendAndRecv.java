/*
 * Sends a GET or POST through GetHttpResponse and turns the reply body into a UTF-8 string, or
 * returns null. readResponse accepts only status 200 or 206 and reads the entity stream in
 * 1024-byte chunks. It builds the string only when the bytes read match the declared
 * Content-Length, or when that length is unknown (-1).
 */
package com.elvivio.yueyue.http;

import com.elvivio.yueyue.global.LogGlobal;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.protocol.HTTP;

public class HttpSendAndRecv
{
	private static final int icBufferSize = 1024;
	private static String readResponse(HttpResponse httpResponse, String sCharset)
	{
		LogGlobal.logClass("Start");
		String sRecv = null;
		if (httpResponse != null)
		{
			final StatusLine sl = httpResponse.getStatusLine();
			if (sl != null)
			{
				LogGlobal.logClass("getStatusCode:" + sl.toString());
				if (sl.getStatusCode() == HttpStatus.SC_OK || sl.getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)
				{
					final HttpEntity he = httpResponse.getEntity();
					if (he != null)
					{
						ArrayList<byte[]> lsData = new ArrayList<byte[]>();
						// getContentLength returns a long, which is -1 when the length is unknown;
						// the cast to int keeps -1 for that case.
						int iContentLength = (int) he.getContentLength();
						int iOff = 0;
						int iRecv;
						byte[] szBuffer;
						InputStream is = null;
						try
						{
							is = he.getContent();
							while (true)
							{
								szBuffer = new byte[icBufferSize];
								iRecv = is.read(szBuffer);
								if (iRecv > 0)
								{
									iOff += iRecv;
									// keep only the bytes actually read
									lsData.add(Arrays.copyOf(szBuffer, iRecv));
								}
								// The loop stops when read returns 0 or -1, or once the declared
								// length is reached. For example, with 2500 bytes declared it may
								// read 1024, 1024 and 452, then stop without waiting for the end
								// of the stream.
								if (!(iRecv > 0 && (iContentLength == -1 || iOff < iContentLength)))
								{
									break;
								}
							}
						}
						catch (Exception e)
						{
							LogGlobal.logClass(e.getMessage());
							// Resetting iOff makes the check below fail, so a read error yields
							// null rather than a partial body.
							iOff = 0;
						}
						finally
						{
							if (is != null)
							{
								try
								{
									is.close();
								}
								catch (Exception e)
								{
									LogGlobal.logClass(e.getMessage());
								}
							}
						}
						LogGlobal.logClass("doInBackground iContentLength:" + iContentLength + ":" + iOff);
						// The iOff > 0 test keeps lsData.get(0) from failing on an empty list, so
						// an empty body gives null, not an empty string. If 3000 bytes are
						// declared but the stream ends at 2500, the result is also null.
						if (iOff > 0 && (iOff == iContentLength || iContentLength == -1))
						{
							// Chunks are trimmed to the size actually read, so a single chunk
							// already holds exactly iOff bytes and is used without copying.
							byte[] pAll = lsData.get(0);
							if (lsData.size() > 1)
							{
								pAll = new byte[iOff];
								int iPos = 0;
								for (int i = 0; i < lsData.size(); i++)
								{
									szBuffer = lsData.get(i);
									System.arraycopy(szBuffer, 0, pAll, iPos, szBuffer.length);
									iPos += szBuffer.length;
								}
							}
							try
							{
								sRecv = new String(pAll, 0, iOff, sCharset);
							}
							catch (UnsupportedEncodingException e)
							{
								LogGlobal.logClass(e.getMessage());
							}
						}
					}
				}
			}
		}
		return sRecv;
	}
	public static String HttpGet(String sUrl)
	{
		String sRecv = null;
		HttpResponse httpResponse = GetHttpResponse.HttpGet(sUrl);
		if (httpResponse != null)
		{
			sRecv = readResponse(httpResponse, HTTP.UTF_8);
		}
		return sRecv;
	}
	public static String HttpPost(String sUrl, String sSend)
	{
		String sRecv = null;
		HttpResponse httpResponse = GetHttpResponse.HttpPost(sUrl, sSend);
		if (httpResponse != null)
		{
			sRecv = readResponse(httpResponse, HTTP.UTF_8);
		}
		return sRecv;
	}
}
