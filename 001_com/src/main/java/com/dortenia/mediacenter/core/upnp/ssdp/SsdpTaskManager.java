/*
 * Keeps a list of SSDP tasks beside a thread pool. On each submit it skips value-equal duplicates
 * that have not finished, prunes finished tasks and cancels superseded ones, then hands the new
 * task to the pool. The public methods synchronize on the manager, so they never change the list
 * at the same time.
 */
package com.dortenia.mediacenter.core.upnp.ssdp;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.ThreadPoolTaskExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * SSDP任务管理, 通过线程池执行任务
 * 
 */
public class SsdpTaskManager {

	private static final Log log = LogFactory.getLog(SsdpTaskManager.class);

	/** 任务队列. */
	private List<SsdpTask> tasks;
	
	/** 线程池. */
	private ThreadPoolExecutor executor;
	
	/**
	 * 无参数的构造方法, 生成线程池
	 */
	public SsdpTaskManager() {
		tasks = new ArrayList<SsdpTask>();
		this.executor = new ThreadPoolTaskExecutor(1, 4, 60);
	}

	/**
	 * 有参数的构造方法, 使用给定的线程池
	 * @param executor 
	 */
	public SsdpTaskManager(ThreadPoolExecutor executor) {
		tasks = new ArrayList<SsdpTask>();
		this.executor = executor;
	}

	/**
	 * 查找任务
	 * @param wantedTask 
	 * @return SsdpTask
	 */
	private SsdpTask findTask(SsdpTask wantedTask) {
        // Matches by equals, not identity, and the first match wins.
        for (SsdpTask task : tasks) {
            if (task.equals(wantedTask)) {
            	return task;
            }
        }
        
        return null;
    }

	/**
	 * 结束, 清空队列
	 */
	public synchronized void shutdown() {
		this.executor.shutdown();
		tasks.clear();

	}

	/**
	 * 对任务进行提交
	 * @param task 
	 */
	public synchronized void submit(SsdpTask task) {
        SsdpTask runningTask = findTask(task);
        // 避免相同任务未完成时被重复执行
        if (runningTask != null && !runningTask.isFinished()) {
            return;
        }

        for (Iterator<SsdpTask> iter = tasks.iterator(); iter.hasNext();) {
            runningTask = iter.next();
            // 删除执行完的任务
            if (runningTask.isFinished()) {
                iter.remove();
                continue;
            }
            
            // 取消同一目标的旧任务
            if (task.isSearch()) {
                String target = task.getTarget();
                if (target != null && target.equals(runningTask.getTarget()) &&
                    !runningTask.isSearch()) {
                    runningTask.cancel();            
                }
            }
        }

        // 队列满时丢弃最旧的任务
        if (executor.getQueue().remainingCapacity() == 0 && tasks.size() > executor.getQueue().size()) {
            tasks.remove(executor.getQueue().poll());
            log.debug("SSDPTaskManager discard oldest task. queuesize: " + executor.getQueue().size());
        }

		tasks.add(task);		
		executor.execute(task);
	}

	/**
	 * 立即关闭线程池, 清空任务
	 */
	public synchronized void shutdownNow() {
		this.executor.shutdownNow();
		tasks.clear();
	}
}
