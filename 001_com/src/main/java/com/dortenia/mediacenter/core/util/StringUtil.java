package com.dortenia.mediacenter.core.util;

/**
 * 字符串工具类
 */
public final class StringUtil {

	/**
	 * 字符串不为null且不为空时返回true
	 * @param value
	 * @return boolean
	 */
	public static final boolean hasData(String value) {
		return value != null && value.length() > 0;
	}
}
