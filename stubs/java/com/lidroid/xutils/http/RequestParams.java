/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http): holds the body a POST sends
 * (none when no entity is set).
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

public class RequestParams
{
	private HttpEntity mBodyEntity;

	public void setBodyEntity(HttpEntity bodyEntity)
	{
		mBodyEntity = bodyEntity;
	}

	public HttpEntity getEntity()
	{
		return mBodyEntity;
	}
}
