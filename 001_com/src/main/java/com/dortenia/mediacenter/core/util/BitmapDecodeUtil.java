/*
 * Reads an image file's pixel size without decoding its pixels and returns it as width, the letter
 * x, then height.
 */
package com.dortenia.mediacenter.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 给bitmap解码
 * 
 */
public class BitmapDecodeUtil {

	public static final String RESOLUTION_SPLIT = "x";

	/**
	 * 读取图片的分辨率
	 * @param imgUrl
	 * @return String
	 */
	public static String getImageResolution(String imgUrl) {
		InputStream input = null;
		Bitmap bmp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and outHeight, so a 1920 by 1080 image gives
			// 1920x1080; any exception, such as a missing file, gives an empty string.
			options.inJustDecodeBounds = true;
			input = new FileInputStream(imgUrl);
			bmp = BitmapFactory.decodeStream(input, null, options);
			int height = options.outHeight;
			int width = options.outWidth;
			return (width + RESOLUTION_SPLIT + height);
		} catch (Exception e) {
			return "";
		} finally {
			if (bmp != null)
				bmp.recycle();
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public static void main(String[] args) {
		System.out
				.println(BitmapDecodeUtil
						.getImageResolution("E:/DLNA_Shared/pictures/111.jpg"));
	}

}
