package com.dortenia.mediacenter.dlna.dmt;

import com.dortenia.mediacenter.dlna.dmt.dao.TransferDao;
import com.dortenia.mediacenter.dlna.dmt.dao.TransferProgressDao;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;

/**
 * 传输任务：执行一个传输项，把状态与进度存入数据库 <br>
 * Whatever the outcome, a task ends by telling its TaskCallback, which lets the queue go on.
 */
public abstract class AbstractTransferTask
{
    /**
     * 任务完成的回调
     */
    public interface TaskCallback
    {
        /**
         * @param halfUsable true when the destination file can be used
         */
        void onTaskCompleted(boolean halfUsable);
    }

    protected TransferItem transferItem;

    protected ITransferListener listener;

    protected TaskCallback completionListener;

    private TransferDao transferDao;

    private TransferProgressDao progressDao;

    public AbstractTransferTask(TransferDao transferDao, TransferProgressDao progressDao)
    {
        this.transferDao = transferDao;
        this.progressDao = progressDao;
    }

    public TransferDao getTransferDao()
    {
        return transferDao;
    }

    public TransferProgressDao getProgressDao()
    {
        return progressDao;
    }

    public void setTransferItem(TransferItem transferItem)
    {
        this.transferItem = transferItem;
    }

    public void setTaskCallback(TaskCallback completionListener)
    {
        this.completionListener = completionListener;
    }

    public void setTransferListener(ITransferListener listener)
    {
        this.listener = listener;
    }

    /**
     * completionListener is called without a null check, so it must be set before execute;
     * listener is optional.
     */
    protected void notifyFinished(TransferItem transferItem, boolean result)
    {
        completionListener.onTaskCompleted(result);

        if (listener != null)
        {
            listener.onStop(this.transferItem, result);
        }
    }

    /**
     * Runs the transfer on the calling thread.
     */
    public abstract void execute();

    /**
     * Called from another thread: ends the running transfer, which then fails.
     */
    public abstract void stop();
}
