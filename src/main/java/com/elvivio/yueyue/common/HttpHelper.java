/*
 * Sends GET, POST and multipart upload requests and file downloads through HttpFactory, and
 * reports each outcome to an AsyncTaskSoap.OnDataRecvListener with the caller's iCode. Strings
 * reach the listener after TextUtils.unescapeHttpXml. They carry the server body on success, a
 * BasicInfo JSON with ret "-1" on most failures, and a LoadInfo JSON with ret "3" for transfer
 * progress. POST and upload URLs are built from the saved "api" and "api_port" values, with the
 * user token appended. The latest request handles are kept so cancelHandler can stop them.
 */
package com.elvivio.yueyue.common;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.elvivio.yueyue.entity.BasicInfo;
import com.elvivio.yueyue.entity.LoadInfo;
import com.elvivio.yueyue.factory.HttpFactory;
import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;
import com.elvivio.yueyue.utils.TextUtils;

import java.io.File;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;

public class HttpHelper
{
	/**
	 * ret value that marks a payload as transfer progress or an upload result wrapped in LoadInfo,
	 * rather than a plain reply.
	 */
	public static final String RET_UPLOAD = "3";
	/**
	 * Values for LoadInfo's load field: finished, in progress and started.
	 */
	public static final int LOAD_SUCCESS = 0;
	public static final int LOADING = 1;
	public static final int LOAD_START = 2;
	/**
	 * Each send overwrites handlerString, so cancelHandler reaches only the most recent string
	 * request and the most recent download.
	 */
	private HttpHandler<String> handlerString;
	private HttpHandler<File> handlerFile;

	public void cancelHandler()
	{
		if (handlerString != null)
		{
			handlerString.cancel();
		}
		if (handlerFile != null)
		{
			handlerFile.cancel();
		}
	}

	/**
	 * Shared by all callbacks to serialise BasicInfo and LoadInfo and to parse upload replies.
	 */
	private final Gson mGson = new Gson();

	/**
	 * Appends "&token=" and the saved token; a blank or missing token leaves the string unchanged.
	 * The token is joined with '&', so it is meant to follow existing parameters.
	 */
	protected static String addToken(String sb)
	{
		final String token = SaveDataGlobal.getString("user_token", "");
		if (token != null && token.trim().length() > 0)
		{
			sb = sb + "&token=" + token;
		}
		return sb;
	}

	/**
	 * GETs sUrl as given, without the token. Success passes the body on, while a failure sends
	 * nothing to dataRecv.
	 */
	public void sendInit(String sUrl, final AsyncTaskSoap.OnDataRecvListener dataRecv, final int iCode)
	{
		String url = sUrl;
		LogGlobal.log("sendPost:url--" + url);
		RequestParams params = new RequestParams();
		handlerString = HttpFactory.getInstance().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				LogGlobal.log("responseInfo.result---" + responseInfo.result);
				dataRecv.onDataRecv(TextUtils.unescapeHttpXml(responseInfo.result), iCode);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
			}
		});
	}

	/**
	 * Returns false without sending when api or api_port is unset. Otherwise it posts to
	 * "<api>:<port>/<sMethod>?<params>&token=..." with an empty body and returns true before any
	 * reply arrives.
	 */
	public boolean sendPost(String sMethod, String sString, final AsyncTaskSoap.OnDataRecvListener dataRecv, final int iCode)
	{
		String paramJSON = addToken(sString);
		final String api = SaveDataGlobal.getString("api", "");
		final String apiPort = SaveDataGlobal.getString("api_port", "");
		
		boolean sent;
		if (!android.text.TextUtils.isEmpty(api) && !android.text.TextUtils.isEmpty(apiPort))
		{
			String apiUrl = api+":" + apiPort+"/";
			String	url = apiUrl+sMethod + "?" + paramJSON;
			// 日志中不输出token
			LogGlobal.log("sendPost:url--" + apiUrl + sMethod + "?" + sString);
			RequestParams params = new RequestParams();
			handlerString = HttpFactory.getInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
			{
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					LogGlobal.log("responseInfo.result---" + responseInfo.result);
					dataRecv.onDataRecv(TextUtils.unescapeHttpXml(responseInfo.result), iCode);

				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					// Every failure is turned into a BasicInfo with ret "-1", so listeners read
					// errors in one shape.
					BasicInfo basicinfo = new BasicInfo();
					basicinfo.setRet("-1");
					String json = mGson.toJson(basicinfo);
					dataRecv.onDataRecv(TextUtils.unescapeHttpXml(json), iCode);
				}
			});
			sent=true;
		}
		else
		{
			sent=false;
		}
		return sent;
	}

	/**
	 * 以GET方式请求指定的地址
	 * 
	 * @param sOtherApiUrl
	 * @param dataRecv
	 * @param iCode
	 */
	public void sendGet(String sOtherApiUrl, final AsyncTaskSoap.OnDataRecvListener dataRecv, final int iCode)
	{

		// Unlike sendPost, the URL is used exactly as given, with no token or saved host; failures
		// are reported as ret "-1".
		String url = sOtherApiUrl;

		LogGlobal.log("sendGet:url--" + url);
		RequestParams params = new RequestParams();

		handlerString = HttpFactory.getInstance().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				LogGlobal.log("responseInfo.result---" + responseInfo.result);
				dataRecv.onDataRecv(TextUtils.unescapeHttpXml(responseInfo.result), iCode);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				BasicInfo basicinfo = new BasicInfo();
				basicinfo.setRet("-1");
				String json = mGson.toJson(basicinfo);
				dataRecv.onDataRecv(TextUtils.unescapeHttpXml(json), iCode);
			}
		});
	}

	/**
	 * Wraps progress in a LoadInfo whose ret is RET_UPLOAD. localImage and messageId carry the
	 * first file path and message id for uploads, and are null for downloads.
	 */
	private String getUploadRecvJson(int loadType, int percentage, String localImage, String messageId)
	{
		LoadInfo loadInfo = new LoadInfo();
		loadInfo.setLoad(loadType);
		loadInfo.setPercentage(percentage);
		loadInfo.setLocalImage(localImage);
		loadInfo.setMessageId(messageId);
		loadInfo.setRet(RET_UPLOAD);
		return mGson.toJson(loadInfo);
	}

	public void download(String url, String target, final AsyncTaskSoap.OnDataRecvListener dataRecv, final int iCode)
	{
		// Downloads url to the local path target. Progress, success (ret "0") and failure (ret
		// "-1") all go to the same listener with the same iCode.
		handlerFile = HttpFactory.getInstance().download(url, target, true, true, new RequestCallBack<File>()
		{

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
				super.onLoading(total, current, isUploading);
				LogGlobal.log("total:" + total + "current:" + current);
				// The percentage is current / total in float, times 100, then truncated; 512 of
				// 2048 bytes gives 25.
				String json = getUploadRecvJson(LOADING, (int) ((float) current / (float) total * 100.0F), null, null);
				dataRecv.onDataRecv(TextUtils.unescapeHttpXml(json), iCode);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo)
			{
				BasicInfo basicInfo = new BasicInfo();
				basicInfo.setRet("0");
				String result = mGson.toJson(basicInfo);
				dataRecv.onDataRecv(TextUtils.unescapeHttpXml(result), iCode);
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				BasicInfo basicinfo = new BasicInfo();
				basicinfo.setRet("-1");
				String json = mGson.toJson(basicinfo);

				dataRecv.onDataRecv(TextUtils.unescapeHttpXml(json), iCode);
			}
		});

	}

	/**
	 * The last '&'-separated field of sString is a comma-separated list of local file paths, and
	 * each existing file becomes a multipart part. The whole sString, file list included, also
	 * goes into the query string with the token.
	 */
	public boolean sendUpload(String sMethod, String sString, final AsyncTaskSoap.OnDataRecvListener dataRecv, final int iCode, final String messageId)
	{
		// isUpload turns false only when api or api_port is unset. An sString that is empty or has
		// no '&' therefore returns true with no request made.
		boolean isUpload = true;
		if (!android.text.TextUtils.isEmpty(sString) && sString.contains("&"))
		{
			String paramJSON = addToken(sString);
			int index = sString.lastIndexOf("&");
			String fileNameStr = sString.substring(index + 1);
			RequestParams params = new RequestParams();
			String[] fileNames = null;
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.STRICT, null,
					Charset.forName("UTF-8"));
			
			if(!android.text.TextUtils.isEmpty(fileNameStr))
			{
				fileNames = fileNameStr.split(",");
				for (int i = 0; i < fileNames.length; i++)
				{
					File file = new File(fileNames[i]);
					if (file.exists())
					{
						// Part names are the 1-based positions in the list, so a missing file
						// leaves a gap: with "a.jpg,b.jpg" and a.jpg absent, only part "2" is
						// sent.
						String key = i + 1 + "";
						multipartEntity.addPart(key, new FileBody(file));
					}
				}
			}
            final HttpEntity entity = multipartEntity;
			params.setBodyEntity(entity);
			final String s;
			// s is the first listed path, whether or not that file exists, and is reported as
			// localImage in start and progress events.
			if (fileNames != null && fileNames.length > 0)
			{
				s = fileNames[0];
			}
			else
			{
				s = "";
			}
			final String api = SaveDataGlobal.getString("api", "");
			final String apiPort = SaveDataGlobal.getString("api_port", "");
			
			
			String apiUrl = "";
			if (!android.text.TextUtils.isEmpty(api) && !android.text.TextUtils.isEmpty(apiPort))
			{
				apiUrl = api+":" + apiPort+"/";
				
				String	url = apiUrl+sMethod + "?" + paramJSON;
				// 日志中不输出token
                LogGlobal.log("url------:" + apiUrl + sMethod + "?" + sString);
				handlerString = HttpFactory.getInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{
						LogGlobal.log("messageId-onStart:" + messageId);
						String json = getUploadRecvJson(LOAD_START, 0, s, messageId);
						dataRecv.onDataRecv(TextUtils.unescapeHttpXml(json), iCode);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading)
					{
						String json = getUploadRecvJson(LOADING, (int) ((float) current / (float) total * 100.0F), s, messageId);
						// Only upload-side progress is forwarded to the listener.
						if (isUploading)
						{
							dataRecv.onDataRecv(TextUtils.unescapeHttpXml(json), iCode);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						LogGlobal.log("messageId-onSuccess:" + responseInfo.result);
						// Without a messageId the server body is passed on raw. With one, the body
						// is parsed as LoadInfo and stamped with RET_UPLOAD, the messageId and
						// LOAD_SUCCESS before it is forwarded.
						if (android.text.TextUtils.isEmpty(messageId))
						{
							dataRecv.onDataRecv(TextUtils.unescapeHttpXml(responseInfo.result), iCode);
						}
						else
						{
							LoadInfo loadInfo = mGson.fromJson(responseInfo.result, LoadInfo.class);
							loadInfo.setRet(RET_UPLOAD);
							loadInfo.setMessageId(messageId);
							loadInfo.setLoad(LOAD_SUCCESS);
							dataRecv.onDataRecv(TextUtils.unescapeHttpXml(mGson.toJson(loadInfo)), iCode);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						BasicInfo basicinfo = new BasicInfo();
						basicinfo.setRet("-1");
						String json = mGson.toJson(basicinfo);
						dataRecv.onDataRecv(TextUtils.unescapeHttpXml(json), iCode);
					}
				});
			}
			else
			{
				isUpload = false;
			}
		}

		return isUpload;
	}
}
