/*
 * Helpers for building and parsing request URLs, fetching images over HTTP with fixed timeouts,
 * and turning requests and responses into text. The fetch path gets a fresh client from
 * getDefaultHttpClient and shuts down its connection manager after each call. The URL helpers work
 * on plain strings and do not encode values.
 */
package com.dortenia.mediacenter.core.util;

import android.graphics.drawable.Drawable;

import com.dortenia.mediacenter.common.util.CSVUtils;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.http.Parameter;
import com.dortenia.mediacenter.core.http.ParameterList;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * http工具类
 * 
 */
public final class HttpUtil {

	/** 超时设置 */
	public static final int TIMEOUT_MILLISEC = 15000;
	
	/**
	 * 将参数添加到url中
	 * @param url
	 * @param key
	 * @param value
	 * @return String
	 */
	public static String appendParameter(String url, String key, String value) {
		if (StringUtils.isEmptyObj(url))
			return url;
		if (url.indexOf(key + "=" + value) != -1)
			return url;
		if (url.indexOf("?") > 0) {
			url = url + "&" + key + "=" + value;
		} else {
			url = url + "?" + key + "=" + value;
		}
		
		return url;
	}
	
	/**
	 * 获取httpclient实例, 设置超时时间
	 * @return HttpClient
	 */
	public static HttpClient getDefaultHttpClient() {
		// The same 15 second limit applies to connecting and to waiting for data on the socket.
		BasicHttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = TIMEOUT_MILLISEC;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		int timeoutSocket = TIMEOUT_MILLISEC;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		return new DefaultHttpClient(httpParameters);
	}
	
	/**
	 * 从网络下载一张图片
	 * @param url
	 * @return Drawable
	 */
	public static Drawable getDrawableByURL(String url) {
		HttpClient httpClient = getDefaultHttpClient();
		Drawable result = null;
		try {
			URI uri = new URI(url);
			HttpGet httpGet = new HttpGet(uri);
			HttpResponse response = httpClient.execute(httpGet);
			// Any status other than 200 yields null; exceptions are printed and also yield null,
			// and the finally block closes the client's connections in every case.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				InputStream is = response.getEntity().getContent();	
				result = Drawable.createFromStream(is, "src");
				is.close();
			}else{
				result = null;
			}
			httpGet.abort();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
	/**
	 * 获取参数列表
	 * @param uriStr
	 * @return ParameterList
	 */
	public static ParameterList getParameterList(String uriStr) {
		ParameterList pList = new ParameterList();
		if (uriStr == null) {
			return pList;
		}
		
		int start = uriStr.indexOf('?');
		if (start < 0) {
			return pList;
		}
		
		// Each pass takes the name up to the next '=' and the value up to the next '&' or the end;
		// when no '&' follows, start becomes -1 and the loop stops. Example: /x?a=1&b=2 gives a=1
		// then b=2, with values left undecoded.
		while (start >= 0) {
			int equalsIndex = uriStr.indexOf('=', start + 1);
			String name = uriStr.substring(start + 1, equalsIndex);
			start = uriStr.indexOf('&', equalsIndex + 1);
			String value = uriStr.substring(equalsIndex + 1, (start > 0) ? start : uriStr.length());
			pList.add(new Parameter(name, value));
		}
		
		return pList;
	}
	
	/**
	 * 获取路径字段
	 * @param httpRequest
	 * @param requestPrefix
	 * @param requestPattern
	 * @return String[]
	 */
	public static String[] getRequestPathFields(
			HttpRequest httpRequest, String requestPrefix,
			Pattern requestPattern) {
		String requestUri = httpRequest.getRequestLine().getUri();
		if (requestPattern != null) {
			requestUri = requestPattern.matcher(requestUri).replaceAll("");
		}
		
		// The extra one skips the separator after the first occurrence of the prefix. Example:
		// /content/a/b%20c with prefix /content decodes to a/b c and splits into a and b c.
		requestUri = requestUri.substring(requestUri.indexOf(requestPrefix) + requestPrefix.length() + 1);

		return HttpUtil.urlDecode(requestUri).split("/");	
	}
	
	/**
	 * 获取headers的字符串
	 * @param headers
	 * @return String
	 */
	public static String headersToString(Header[] headers) {
		StringBuffer hBuf = new StringBuffer().append("[");
		
		List<String> ls = new ArrayList<String>();
		for (Header h : headers) {
			ls.add(h.getName()+": "+h.getValue());
		}
		hBuf.append(CSVUtils.listToCSV(ls,",",false));
		hBuf.append("]");
		
		return hBuf.toString();
	}
	/**
	 * 根据Response获取消息内容
	 * 
	 * @param response
	 * @return String
	 * 
	 */
	public static String responseToString(HttpResponse response) {
		// The headers text already carries its own brackets, so the result reads as the status
		// line followed by headers = [[Name: value,...]].
		StringBuffer resBuf = new StringBuffer()
				.append(response.getStatusLine().toString())
				.append(", headers = [");
		resBuf.append(headersToString(response.getAllHeaders()));
		resBuf.append("]");

		return resBuf.toString();
	}
	
	/**
	 * 解码显示
	 * @param in
	 * @return String
	 */
	public static String urlDecode(String in) {
		// Decodes as UTF-8, turning + into a space; null passes through, and if the charset were
		// unsupported the input would come back undecoded.
		if (in != null) {
			try {
				in = URLDecoder.decode(in, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}

		} else {
			in = null;
		}

		return in;
	}
}
