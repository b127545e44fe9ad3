package com.dortenia.mediacenter.core.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 本地存储：临时目录与媒体库扫描
 */
public final class LocalStorageProvider {

	/**
	 * 获取应用的临时存储路径
	 * @param context
	 * @return String
	 */
	public static String getTempStoragePath(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	/**
	 * 通知媒体库扫描新文件
	 * @param context
	 * @param file
	 */
	public static void scanMediaFile(Context context, File file) {
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
	}

	/**
	 * 通知媒体库扫描新文件
	 * @param context
	 * @param path
	 */
	public static void scanMediaFile(Context context, String path) {
		scanMediaFile(context, new File(path));
	}
}
