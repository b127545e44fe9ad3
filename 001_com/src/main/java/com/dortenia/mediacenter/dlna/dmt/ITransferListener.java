package com.dortenia.mediacenter.dlna.dmt;

import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;

/**
 * 传输监听器：由宿主实现（进度界面），在传输线程上被调用
 */
public interface ITransferListener
{
    /**
     * A new transfer is about to write its destination.
     *
     * @param destFileAlreadyExists whether the destination file is there already
     * @return false to refuse the transfer, which then fails
     */
    boolean onStart(TransferItem item, boolean destFileAlreadyExists);

    /**
     * The item's progress or status changed.
     */
    void onUpdate(TransferItem item);

    /**
     * The transfer ended, done or not.
     */
    void onStop(TransferItem item, boolean success);
}
