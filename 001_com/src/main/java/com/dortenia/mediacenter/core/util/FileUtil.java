/*
 * Reads whole files into byte arrays and checks for XML file names. Every load variant logs a
 * failure and returns an empty array, so to callers an empty file and a failed read look the same.
 */
package com.dortenia.mediacenter.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * FileUtil工具类，提供文件的操作
 */
public final class FileUtil {
	/**
	 * 以文件流的方式读取一个文件
	 * 
	 * @param file
	 * @return byte[]
	 */
	public static final byte[] load(File file) {
		try {
			return load(new FileInputStream(file));
		} catch (Exception e) {
			Debug.warning(e);
		}
		return new byte[0];
	}

	/**
	 * 从一个输入流中读取内容并以数组的方式返回
	 * @param ins
	 * @return byte[]
	 */
	public static final byte[] load(FileInputStream ins) {

		int read = 0;
		int bufSize = 0x80000;
		byte buf[] = new byte[bufSize];

		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Copies 512 KiB chunks until read returns 0 or -1; the stream is closed in finally
			// even after an error.
			for (read = ins.read(buf); read > 0; read = ins.read(buf)) {
				os.write(buf, 0, read);
			}
			return os.toByteArray();
		} catch (Exception ex) {
			Debug.warning(ex);
		} finally {
			try {
				ins.close();
			} catch (Exception e) {
				Debug.warning(e);
			}
		}
		return new byte[0];
	}

	/**
	 * 根据文件路径读取文件
	 * @param path
	 * @return byte[]
	 */
	public static final byte[] load(String path) {
		try {
			return load(new FileInputStream(path));
		} catch (Exception e) {
			Debug.warning(e);
		}
		return new byte[0];
	}

	/**
	 * 判断文件的名字是否是xml
	 * @param name
	 * @return boolean
	 */
	public static final boolean isXMLFileName(String name) {
		if (!StringUtil.hasData(name)) {
			return false;
		}
		name = name.toLowerCase();
		// Matches the bare suffix regardless of case, so both data.XML and notxml count.
		return name.endsWith("xml");
	}
}
