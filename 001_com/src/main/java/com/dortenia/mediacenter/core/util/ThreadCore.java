/*
 * Runs a subclass's run() on a new thread each time start() is called.
 */
package com.dortenia.mediacenter.core.util;

/**
 * 后台任务：start()在新线程中执行run()
 */
public abstract class ThreadCore implements Runnable {

	/**
	 * 启动线程
	 */
	public void start() {
		new Thread(this).start();
	}
}
