package com.dortenia.mediacenter.core.util;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * m3u播放列表解码
 * 
 */
public class M3uDecoder {
	/** UserAgent的名称 */
	public final static String USERAGENT_STR = "Mozilla/5.0 (iPad; U; CPU OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B334b Safari/531.21.10";

	/**
	 * 验证对象是否合法
	 * @param inS 输入对象
	 * @param listsize 列表大小
	 * @return boolean
	 */
	private static boolean isValidEntry(String inS, int listsize) {
		// Counts the length without trailing whitespace; for example, ab followed by spaces has
		// length 2 and is rejected.
		int i = inS.length();

		while ((i > 0) && (Character.isWhitespace(inS.charAt(i - 1))))
			--i;

		if (i < 3)
			return false;

		if (i < inS.length())
			inS = inS.substring(0, i);

		return true;
	}

	/**
	 * 使用路径解码m3u
	 * @param m3uUrl
	 * @return List<Uri>
	 */
	public static List<Uri> decodeM3u(String m3uUrl) {
		List<Uri> urllist = new ArrayList<Uri>();
		Log.v("m3u", "start decode m3u: path:" + m3uUrl);
		BufferedReader bufReader = null;
		InputStream is = null;
		try{
			if (m3uUrl.startsWith("http://") || m3uUrl.startsWith("https://"))
			{
				// http的方式
				URL url = new URL(m3uUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Remote playlists are requested with the fixed browser user agent declared above.
				conn.setRequestProperty("User-agent", USERAGENT_STR);
				conn.connect();
				is = conn.getInputStream();
			} else {
				// 本地file的方式
				File m3uFile = null;
				if (m3uUrl.startsWith("file://")) {
					String filePath = m3uUrl.replace("file://", "");
					m3uFile = new File(filePath);
				} else {
					m3uFile = new File(m3uUrl);
				}
				
				is = new FileInputStream(m3uFile);
			}

			bufReader = new BufferedReader(new InputStreamReader(is, "GB2312")); //$NON-NLS-1$
	
			String entry = bufReader.readLine();
			
			int lineindex = 0;
	
			while (entry != null) {
				if ((entry.length() > 0) && (entry.charAt(0) != '#') && (isValidEntry(entry, lineindex))) {
					urllist.add(Uri.parse(entry.trim()));
					lineindex++;

				}
				entry = bufReader.readLine();
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			 if (bufReader != null) {
				 try {
					bufReader.close();
				} catch (IOException e) {
				}
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }
		}

		return urllist;
		

	}

	/**
	 * 判断后缀名是否是m3u
	 * @param path
	 * @return boolean
	 */
	public static boolean isM3u(String path) {
		// Case-sensitive bare suffix checks: list.m3u8 is not an m3u here, and list.M3U matches
		// neither check.
		if (path != null && path.endsWith("m3u"))
			return true;
	
		return false;
	}
	
	/**
	 * 判断后缀名是否是m3u8
	 * @param path
	 * @return boolean
	 */
	public static boolean isM3u8(String path) {
		if (path != null && path.endsWith("m3u8"))
			return true;

		return false;
	}

}
