/*
 * Sends each server request as an HTTP POST with the Apache client and returns the parsed JSON
 * reply, or null on failure. doRequest routes a fixed set of upload methods to uploadFile, which
 * posts a local file as the body; other methods get the stored user token appended and carry their
 * parameters in the URL query. Base address and port come from SaveDataGlobal, each call builds
 * and shuts down its own client, and only status 200 or 206 is parsed.
 */
package com.elvivio.yueyue.common;

import android.text.TextUtils;

import com.elvivio.yueyue.global.LogGlobal;
import com.elvivio.yueyue.global.SaveDataGlobal;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DataExchangeUtil
{ 
    /**
     * Used for both socket read and connection timeouts, in milliseconds, so 200 seconds.
     */
    private final static int TIME_OUT = 200000; //服务器连接超时控制
    public static int EXEC_SUCCESS = 0; //数据执行结果
  
    //在当前JSON参数后增加Token
    protected static String addToken(String json) { 
    	// An empty or whitespace-only token adds nothing; with token "abc", "a=1" becomes
    	// "a=1&token=abc".
    	String Token = SaveDataGlobal.getString("user_token", ""); //从会话管理取出token
        if (Token != null && Token.trim().length() > 0) {
        	json = json + "&token=" + Token; //登陆标识，只身份验证使用
        }
        return json;
    }
  
    public static JSONObject doRequest(String method, String json)
    {
        LogGlobal.log("运行 doRequest");
        JSONObject jsonObj = null;
        // Upload methods carry a file path at the end of the parameters and go through uploadFile,
        // which does not call addToken.
        if("msg/upload".equals(method) || "user/upload_avatar".equals(method) 
        		|| "user/add_image".equals(method) || "user/edit_theme_user".equals(method)
        		|| "active/upload_image".equals(method) || "qun/add_image".equals(method)
        		|| "qun/upload_avatar".equals(method) || "feedback/upload_image".equals(method)
        		|| "active/upload_voice".equals(method)
        		|| "active/upload_report".equals(method) || "user/upload_report".equals(method)){
        	jsonObj = uploadFile(method,json);
        }else{
        	json = addToken(json);

        	HttpClient client = null;
        	try 
        	{ 
        		client = new DefaultHttpClient(); 
        		client.getParams().setIntParameter("http.socket.timeout", TIME_OUT);
        		client.getParams().setIntParameter("http.connection.timeout", TIME_OUT);
        		client.getParams().setParameter("http.protocol.content-charset", "UTF-8");
        		
        		String api = SaveDataGlobal.getString("api", "http://api.example/");
        		String api_port = SaveDataGlobal.getString("api_port","80");
    			api = api + ":" + api_port + "/";
        		String url = api + method + "?" + json;
        		// 参数含token，日志中不输出
        		LogGlobal.log("请求url=" + api + method);
        		HttpPost post = new HttpPost(url);
        		HttpResponse response = client.execute(post);
        		
        		if (response != null) 
        		{
        			int code = response.getStatusLine().getStatusCode();
        			LogGlobal.log("请求服务器返回code:" + code + " response=" + response);
        			// Any other status returns null without reading the body.
        			if(code != 200 && code != 206) { return jsonObj; }
        			HttpEntity httpentity = response.getEntity();
        			if (httpentity != null) 
        			{
        				String receive = EntityUtils.toString(httpentity);
        				LogGlobal.log("Recv:" + receive);
        				// A body that is not a JSON object throws JSONException, which the catch
        				// turns into a null result.
        				jsonObj = new JSONObject(receive);
        				jsonObj = (jsonObj != null ? jsonObj : new JSONObject());
        			}
        		}
        	} 
        	catch (Exception e)
        	{  
        		e.printStackTrace();
        		LogGlobal.log("请求Exception  " + e.toString());
        	} 
        	finally
        	{
        		if (client != null) {
        			// Shutting down the connection manager releases this call's connections
        			// whether the request succeeded or threw.
        			client.getConnectionManager().shutdown();
        		}
        	}
        }
        return jsonObj;
    }
    
	public static JSONObject uploadFile( String method, String json) {
		JSONObject jObj = null;
		HttpClient client = null;
		try {
			// The parameter string must end with "&" followed by the file path; without any "&"
			// nothing is sent and null is returned.
			if (TextUtils.isEmpty(json) || !json.contains("&")) {
				return jObj;
			}
			
			//分割文件名和json
			int index = json.lastIndexOf("&");
			String fileName = json.substring(index + 1);
			String paraJson = json.substring(0, index);
			LogGlobal.log("上传文件名=" + fileName + " json=" + paraJson);
	        
	        File file = new File(fileName);
	        // A missing file returns null before any connection is opened.
	        if (file == null || !file.exists()) {
	        	return jObj;
	        }
	        client = new DefaultHttpClient(); 
	        client.getParams().setIntParameter("http.socket.timeout", TIME_OUT);
	        client.getParams().setIntParameter("http.connection.timeout", TIME_OUT);
	        client.getParams().setParameter("http.protocol.content-charset", "UTF-8");

	        String api = SaveDataGlobal.getString("api", "http://api.example/") + ":" + SaveDataGlobal.getString("api_port", "80") + "/";
			String url = api + method + "?" + paraJson; 
			LogGlobal.log("上传url=" + url);
			
	        HttpPost post = new HttpPost(url);
	        // The path also goes in a "file" header, while the file bytes form the whole request
	        // body.
	        post.addHeader("file", fileName);
	        post.setEntity(new FileEntity(file, "binary/octet-stream"));
	        HttpResponse response = client.execute(post);
	        if (response != null) {
	        	int code = response.getStatusLine().getStatusCode();
	        	LogGlobal.log("上传服务器返回code:" + code + " response=" + response);
	        	if(code != 200 && code != 206) { return jObj; }
	        	HttpEntity httpentity = response.getEntity();
	        	LogGlobal.log("上传httpentity=" + httpentity);
	        	if (httpentity != null) {
	        		String receive = EntityUtils.toString(httpentity);
	        		LogGlobal.log("上传receive=" + receive);
	        		jObj = new JSONObject(receive);
					LogGlobal.log("上传回来json=" + paraJson);
					if(jObj != null) {
						return jObj ;
					}else{
						return new JSONObject();
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			LogGlobal.log("上传Exception  " + e.toString());
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// Reached when there is no response or entity, or after an exception, all giving null.
		return jObj;
	}


}
