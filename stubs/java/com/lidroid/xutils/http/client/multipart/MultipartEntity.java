/*
 * Stand-in for xUtils 2's MultipartEntity (com.lidroid.xutils.http.client.multipart): Apache
 * httpmime's MultipartEntity (addPart and the body writing come from it) built from xUtils' mode
 * type. A null boundary gets a random one. Upload progress is counted by HttpUtils.
 */
package com.lidroid.xutils.http.client.multipart;

import java.nio.charset.Charset;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity
{
	public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset)
	{
		super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()), boundary, charset);
	}
}
