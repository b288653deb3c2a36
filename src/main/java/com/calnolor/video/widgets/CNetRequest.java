/*
 * HTTP helpers built on the Apache client. getClient makes a client with timeouts, and
 * SetHttpClientParam adds channel id, user agent and bearer headers or a proxy route before each
 * request. GetNetData posts to a URL and returns the body text. GetCacheFile and GetNetFile map a
 * URL to a hashed .png name under appAbsPath + "files/". GetCacheFile only checks for that file,
 * and GetNetFile downloads it when absent.
 */
package com.calnolor.video.widgets;

import android.content.Context;

import com.calnolor.video.MyApplication;
import com.calnolor.video.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class CNetRequest {
	/**
	 * Cached user agent, filled on the first SetHttpClientParam call and then reused by every
	 * request.
	 */
	static String strUserAgent = null;
	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout.
	 */
	static final int TIME_OUT_TIME = 20000;
	
	public static DefaultHttpClient getClient()
	{
		HttpParams httpParams = new BasicHttpParams();
	    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
	    HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
	    HttpProtocolParams.setUseExpectContinue(httpParams, true);
	    HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT_TIME);
	    HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT_TIME);
	    DefaultHttpClient client = new DefaultHttpClient(httpParams);
	    return client;
	}

	/**
	 * Reads channelid.ini from appAbsPath on every call. If the file is missing, UnzipVenus is
	 * called first. If it is still missing, readFile creates it empty and the id is "".
	 */
	public static String getChannelID(){
		// 解压channelid.ini

		/*****************************************************
		 * 检查所需文件是否存在，不存在解压
		 ******************************************************/
		String file = MyApplication.getInstance().appAbsPath + "channelid.ini";
		File filenew = new File(file);
		if (!filenew.exists()) {
			MyApplication.getInstance().UnzipVenus();
			filenew = new File(file);
		} 

		// 读取文件内容
		file = CIOCommon.readFile(MyApplication.getInstance().appAbsPath,
				"channelid.ini");
		Util.Trace("channelid is:"+file);
		// Caps the id at 30 characters, so a 45-character file yields its first 30.
		if(file!=null&&file.length()>30){
			file  = file.substring(0,30);
		}
		return file;
	}
	/**
	 * Must run before execute, because the proxy is set on the client's params and the headers on
	 * the request. The channel id is trimmed after the 30-character cut.
	 */
	public static void SetHttpClientParam( HttpClient client , HttpPost request , boolean bIsWlan, boolean bIsNeedProxy )
    {
		String strChannelID = getChannelID();
    	if(strChannelID != null)
    	{
    		strChannelID = strChannelID.trim();
    		request.addHeader("X_UP_CLIENT_CHANNEL_ID", strChannelID);
    	}
    	if(strUserAgent == null)
    	{
    		strUserAgent = Util.getUserAgent();
    	}
    	request.addHeader( "User-Agent", strUserAgent );
    	// Off WLAN, the proxy is used only when bIsNeedProxy is set. On WLAN, no proxy is set and
    	// only the bearer header is added.
    	if(!bIsWlan)
    	{
    		if(bIsNeedProxy)
    		{
		    	String PROXY_HOST   = "10.0.0.172";  //代理采用10.0.0.172
		        int PROXY_PORT  =80;  
		        HttpHost proxy = new HttpHost(PROXY_HOST,PROXY_PORT);  
		        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,  proxy);
    		}
    	}
    	else
    	{
    		request.addHeader("X-UP-BEAR-TYPE", "WLAN");
    	}
    }
	public static String GetNetData(String uri, boolean bIsWlan, boolean bIsNeedProxy){
    	uri = uri.trim().replaceAll("\\s*", "");
    	// Stays empty on a non-200 status or an exception, so callers cannot tell an empty body
    	// from a failure.
    	String result = new String();
    	HttpPost request = new HttpPost(uri);
    	// Each call builds a fresh client with the timeouts from getClient.
    	HttpClient client = getClient();
    	SetHttpClientParam( client , request , bIsWlan, bIsNeedProxy );
    	try {
    		HttpResponse httpResponse = client.execute(request);
    		if(httpResponse.getStatusLine().getStatusCode() == 200)
    		{
    			result = EntityUtils.toString(httpResponse.getEntity(), 
		        		"utf-8");
		        Util.Trace("GetNetData data is:" + result);
    		}	
    		else
    		{
    			int nStatusCode = httpResponse.getStatusLine().getStatusCode();
    			Util.Trace("GetNetData error:" + nStatusCode);

    		}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
    }
	public static String GetCacheFile( String strUrl )
	{
		String strCacheFilePoint = null;
		String strCacheFileName = null;
		File fileUrlFile;

		// Three outcomes: "" for a null URL, null when nothing is cached, or the full cached path.
		if(strUrl == null)
		{
			return "";
		}
		
		String strCacheDirPath = MyApplication.getInstance().appAbsPath + "files/";
		// The mask clears the sign bit so the name is never negative. A hashCode of -5
		// (0xFFFFFFFB) becomes 0x7FFFFFFB, giving "2147483643.png".
		strCacheFileName = (strUrl.hashCode()& 0x7FFFFFFF) + ".png";
		strCacheFilePoint = strCacheDirPath + strCacheFileName;
		fileUrlFile = new File(strCacheFilePoint);
		if(!fileUrlFile.exists())
		{
			return null;
		}
		else
		{
			return strCacheFilePoint;
		}
	}
	/**
	 * Returns the cached path, downloading first when the file is absent. Proxying is always
	 * requested, but it only applies off WLAN.
	 */
	public static String GetNetFile(String strUrl, boolean bIsWlan)
	{
		String strCacheFileName = null;
		String strCacheFilePoint = null;
		String strCacheDirPath = null;
		File fileUrlFile = null;
		
		if(strUrl == null)
		{
			return "";
		}
		else
		{
			strCacheDirPath = MyApplication.getInstance().appAbsPath + "files/";
			strCacheFileName = (strUrl.hashCode()& 0x7FFFFFFF) + ".png";
			strCacheFilePoint = strCacheDirPath + strCacheFileName;
			fileUrlFile = new File(strCacheFilePoint);
			if(!fileUrlFile.exists())
			{
				// Only URLs containing "http" anywhere are fetched; any other uncached URL gives
				// null.
				if(strUrl.indexOf("http") != -1)
				{
					InputStream inputStream = null;  
			        OutputStream outputStream = null;    		    	
					strUrl = strUrl.trim().replaceAll("\\s*", "");
			    	HttpPost request = new HttpPost(strUrl);
			    	HttpClient client = getClient();
			    	SetHttpClientParam( client , request , bIsWlan, true );
			    	try {
			    		HttpResponse httpResponse = client.execute(request);
			    		if(httpResponse.getStatusLine().getStatusCode() == 200)
			    		{
			    			inputStream = httpResponse.getEntity().getContent();
			    			// The body is written through openFileOutput in MODE_PRIVATE under the
			    			// same hashed name as the existence check.
			    			outputStream = MyApplication.getInstance().openFileOutput(strCacheFileName,Context.MODE_PRIVATE);
			    			byte[] b = new byte[4096];
			    			int count;
			    			// The copy runs in 4096-byte chunks until read returns -1.
			    			while ((count = inputStream.read(b, 0, 4096)) != -1) {  
			    				outputStream.write(b, 0, count);  
			                }
			    	        outputStream.flush();  
			    	        outputStream.close();  
			    	        inputStream.close(); 
						    Util.Trace("GetNetFile remote file is:" + strUrl);
			    		}	
			    		else
			    		{
			    			int nStatusCode = httpResponse.getStatusLine().getStatusCode();
			    			Util.Trace("GetNetFile error:" + nStatusCode);
			    			// A non-200 status writes nothing and returns null.
			    			strCacheFilePoint = null;
			    		}
					} 
			    	catch (IOException e) {
						// On an I/O failure, both streams are closed quietly, the file at the
						// checked path is deleted, and null is returned.
						try {
							if (outputStream != null) outputStream.close();
						} catch (IOException e1) {
						}
						try {
							if (inputStream != null) inputStream.close();
						} catch (IOException e1) {
						}
						new File(strCacheFilePoint).delete();
						e.printStackTrace();
						strCacheFilePoint = null;
					} 
				}
				else
				{
					strCacheFilePoint = null;
				}
			}
		}
		return strCacheFilePoint;
	}
	
}
