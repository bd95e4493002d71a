/*
 * Stand-in for the old WeChat SDK's WXWebpageObject (com.tencent.mm.sdk.modelmsg): a link to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject
{
	public String webpageUrl;

	public WXWebpageObject()
	{
	}

	public WXWebpageObject(String url)
	{
		webpageUrl = url;
	}
}
