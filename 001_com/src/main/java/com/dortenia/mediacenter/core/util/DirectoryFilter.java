/*
 * Rejects null files and, once initFilter has run, any file whose last name component equals one
 * of three reserved names, ignoring case; before that, every non-null file passes.
 */
package com.dortenia.mediacenter.core.util;

import java.io.File;

/**
 * 文件过滤
 */

public class DirectoryFilter {

	private static String[] filters = null;

	/**
	 * 过滤的文件
	 * @param dir
	 * @return boolean
	 */
	public static boolean accept(File dir) {
		if (dir == null) {
			return false;
		}

		if (filters == null) {
			return true;
		}

		String strDir = dir.getName();
		for (String filter : filters) {
			if (filter.equalsIgnoreCase(strDir)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 初始化过滤器
	 */
	public static void initFilter() {
		filters = new String[3];
		filters[0] = "LOST.DIR";
		filters[1] = "RECYCLE";
		filters[2] = "DUMMY.DIR";
	}

}
