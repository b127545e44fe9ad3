package com.dortenia.mediacenter.core.dlna;

import com.dortenia.mediacenter.common.util.ThreadPoolTaskExecutor;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * DLNA组件的基类：持有DLNA上下文，在后台线程上执行任务与动作请求 <br>
 * Tasks run one after another, in the order they were scheduled.
 */
public class DLNAContextWrapper
{
    private DLNAContext context;

    private final ThreadPoolExecutor executor = new ThreadPoolTaskExecutor(0, 4, 60);

    public DLNAContextWrapper(DLNAContext context)
    {
        this.context = context;
    }

    public void attchContext(DLNAContext context)
    {
        this.context = context;
    }

    public DLNAContext getDLNAContext()
    {
        return context;
    }

    public void scheduleTask(Runnable task)
    {
        executor.execute(task);
    }

    /**
     * Posts the request on a background thread and gives the callback (if any) its response, with
     * the code 0 when it succeeded and -1 when not.
     */
    public <T> void scheduleActionRequest(final BaseActionRequest request, final AsyncTaskCallback<T> callback)
    {
        scheduleTask(new Runnable()
        {
            @Override
            @SuppressWarnings("unchecked")
            public void run()
            {
                BaseActionResponse response = request.post();
                if (callback != null)
                {
                    callback.onCompleted((T) response, response.isSuccessed() ? 0 : -1);
                }
            }
        });
    }
}
