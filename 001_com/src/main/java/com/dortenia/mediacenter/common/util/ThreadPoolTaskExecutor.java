package com.dortenia.mediacenter.common.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：任务线程池 <br>
 * The work queue is bounded: when it is full and no more threads may start, the oldest queued task
 * is discarded for the new one (SsdpTaskManager takes the oldest queued task out itself at that
 * point and stops tracking it).
 */
public class ThreadPoolTaskExecutor extends ThreadPoolExecutor
{
    private static final int QUEUE_CAPACITY = 64;

    /**
     * @param corePoolSize 核心线程数
     * @param maxPoolSize 最大线程数
     * @param keepAliveSeconds 空闲线程存活时间（秒）
     */
    public ThreadPoolTaskExecutor(int corePoolSize, int maxPoolSize, int keepAliveSeconds)
    {
        super(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY), new ThreadPoolExecutor.DiscardOldestPolicy());
    }
}
