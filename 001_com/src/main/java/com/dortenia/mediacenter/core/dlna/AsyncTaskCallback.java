package com.dortenia.mediacenter.core.dlna;

/**
 * 异步任务的结果回调
 *
 * @param <T> the type of the result
 */
public interface AsyncTaskCallback<T>
{
    /**
     * @param result the result, null when the task failed
     * @param code the code of the result, -1 when there is none
     */
    void onCompleted(T result, int code);
}
