/*
 * Logs an exception at warning level through one class-wide Log; control returns to the caller,
 * which decides what to do next.
 */
package com.dortenia.mediacenter.core.util;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;

/**
 * 调试日志
 */
public final class Debug {

	private static final Log log = LogFactory.getLog(Debug.class);

	/**
	 * 以警告级别记录异常
	 * @param e
	 */
	public static final void warning(Exception e) {
		log.warn(e);
	}
}
