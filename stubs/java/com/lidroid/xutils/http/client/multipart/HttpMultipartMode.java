/*
 * Stand-in for xUtils 2's HttpMultipartMode (com.lidroid.xutils.http.client.multipart): the same
 * modes as Apache httpmime's, which does the work.
 */
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode
{
	STRICT, BROWSER_COMPATIBLE
}
