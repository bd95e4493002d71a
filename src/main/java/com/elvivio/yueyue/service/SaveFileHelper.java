/*
 * Stores file data on local storage, either fetched over HTTP or decoded from Base64 text. getFile
 * performs the download, retrying from the last byte when a response ends short. downloadFile
 * wraps it with a timestamped .amr name in the temporary folder, and base64ToFileName writes
 * decoded bytes to the messages folder. getHttpFiles picks one of the two for a message node's
 * file attribute and records the resulting path, null on failure, in file_location.
 */
package com.elvivio.yueyue.service;

import android.text.TextUtils;

import com.elvivio.yueyue.common.Base64Helper;
import com.elvivio.yueyue.global.AppPath;
import com.elvivio.yueyue.xml.XmlNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * @brief 保存文件小型数据到本地
 */
public class SaveFileHelper
{
    
    /**
	 * @brief 从指定的网络地址读取文件,并保存到指定的文件位置
	 * @param strUrl 读取数据的URL地址
	 * @param strFile 要保存到的文件全名
	 * @return 成功返回true,否则返回false
	 */
	static public boolean getFile(String strUrl,String strFile)
    {
        boolean bOK = false;
        FileOutputStream out = null;
        File fileSrc = null;
        boolean bGot = false;
	
	    try{
		    long lTotalLen = -1;
		    // Bytes written so far; on a retry this is also the start offset in the Range header.
		    int lCurrentLen = 0;

		    int iRetry = 3;

		    fileSrc = new File(strFile);
		    File parentPath = new File(fileSrc.getParentFile().getPath());
		    if(!parentPath.exists()){
			    parentPath.mkdirs();
		    }
            // The output file is opened once for all attempts, so each retry appends to what the
            // earlier attempts wrote.
            out = new FileOutputStream(fileSrc);

		    // 设置超时
		    BasicHttpParams httpParameters = new BasicHttpParams();
		    HttpConnectionParams.setConnectionTimeout(httpParameters, 15*1000);
		    HttpConnectionParams.setSoTimeout(httpParameters, 15*1000);

		    // 循环下载
            while(true)
            {
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpGet httpGet = new HttpGet(strUrl);
				if (lCurrentLen > 0) {
					String sRange = "bytes=" + lCurrentLen + "-";
					httpGet.addHeader("Range", sRange); // 用头信息告诉服务器,从哪个位置读取
				}

				// 发送请求
				HttpResponse response = client.execute(httpGet);
				
				if (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 206)
                {
					bGot = true;
					// 从返回信息中分析文件的长度
					HttpEntity httpEntity = response.getEntity();
					if( httpEntity != null )
					{
						lTotalLen = httpEntity.getContentLength();
						// A 206 answer gives only the remaining length, so the bytes already held
						// are added: with 4000 of 10000 bytes saved, a bytes=4000- request returns
						// 6000 and the total becomes 10000 again.
						if (lTotalLen >= 0 && response.getStatusLine().getStatusCode() == 206) {
							lTotalLen += lCurrentLen;
						}
						InputStream is = httpEntity.getContent();
						if (is != null) {
							byte[] buf = new byte[1024];
							int ch = -1;
							while ((ch = is.read(buf)) > 0) {
								lCurrentLen += ch;
								out.write(buf, 0, ch);
							}

							is.close();
						}
					}
				}
				
				// Stop when the file is complete or when the length is unknown (-1, which a
				// non-200/206 answer on the first attempt also leaves); otherwise retry, with at
				// most four requests in all.
				if( lCurrentLen == lTotalLen ) break;
				if( lTotalLen == -1 ) break;
				
				if( iRetry-- <= 0 ) break;
			}
			
			// 是否全部下载了
			out.flush();
			if (out != null) {
				out.close();
			}
			
			// With an unknown length, any 200 or 206 answer counts as success; otherwise the file
			// is kept only if the byte count matches the expected total.
			if( lCurrentLen == lTotalLen || (lTotalLen==-1 && bGot)){
				bOK = true;
			}else{
				fileSrc.delete();	
			}

        }catch(Exception e){
            // Any exception, including a read failure mid-stream or a path with no parent
            // directory, discards the partial file and returns false.
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (fileSrc != null) {
                fileSrc.delete();
            }
        }
	
	return bOK;
}
	/*********************************************************************************************/
	/***********************************音频处理******************************************/
	/*********************************************************************************/
	/**
	 * 服务器上的数据下载下来,并保存到指定的目录 
	 * @param String sUrl
	 * 文件的路径
	 * 
	 * @return String 文件的绝对路径,如果下载失败返回null
	 */
	public static String downloadFile(String sUrl) 
	{
		String fileName = AppPath.getTmpPath();
		fileName += System.currentTimeMillis() ;// 转换为系统的时间

		String ext_name = ".amr";// 默认类型将作为后缀
		
		fileName += ext_name; // 生成文件的完整路径,包括扩展名

		// On failure the path is returned as null; getFile has already deleted the file.
		if (getFile(sUrl, fileName) != true) {
			fileName = null;
		}

		return fileName;
	}
	/**
	 * 将服务器上传下来的音频数据,解码并保存到本地,返回音频的文件路径
	 * @param String base64
	 * 音频的数据,此数据将被转换为本地的文件
	 * 
	 * @return String
	 * 返回文件的绝对路径,如果数据为空返回null
	 */
	public static String base64ToFileName(String base64) {
		String fileName = null;
		if (!TextUtils.isEmpty(base64)) {
			fileName = AppPath.getMessagesPath();// 获取本地文件夹路径
			fileName += System.currentTimeMillis()+ ".amr";// 转换为系统的时间并生成文件的完整路径
			FileOutputStream fos = null;
			try {
				// Decoding happens before the file is created, so a null result leaves no file
				// behind.
				byte[] buffer = Base64Helper.decode(base64, 0);
				if (buffer != null) {
					fos = new FileOutputStream(fileName);
					fos.write(buffer);
				} else {
					fileName = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				new File(fileName).delete();
				fileName = null;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		return fileName;

	}
	/**
	 * 处理文件类型消息中的file属性,http地址则下载到本地,否则按base64数据解码保存到本地
	 * @param xml_msg
	 * 消息的xml节点
	 * @info 本地文件位置写入节点的file_location属性
	 */
	public static void getHttpFiles(XmlNode  xml_msg) {

		if (xml_msg != null) {
			String sFile = xml_msg.getAttrValue("file");
			if (sFile != null && sFile.length() > 0) {
				String sLocation = null;
				// Any value beginning with http, including https, is downloaded; everything else
				// is treated as Base64 audio data.
				if (sFile.startsWith("http")) {
					sLocation = downloadFile(sFile);
				} else {
					sLocation = base64ToFileName(sFile);
				}

				xml_msg.setAttrValue("file_location", sLocation);
			}
		}
	}
}
