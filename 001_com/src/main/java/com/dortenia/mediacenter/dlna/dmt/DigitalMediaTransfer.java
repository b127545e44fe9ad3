package com.dortenia.mediacenter.dlna.dmt;

import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;

import java.io.File;
import java.util.List;

/**
 * 数字媒体传输(DMT)：下载与上传的队列，保存在数据库中，一次执行一项 <br>
 * start() must come before any other call. download and upload only queue the transfer; its
 * progress and end reach the ITransferListener.
 */
public interface DigitalMediaTransfer
{
    boolean start();

    boolean stop();

    boolean restart();

    boolean isRunning();

    void setTransferListener(ITransferListener listener);

    boolean download(String url, File file);

    boolean download(String url, File file, String mimeType);

    boolean download(String url, File file, String mimeType, long length);

    boolean download(String url, File file, String sourceUserName, String sourcePwd, String mimeType, long length);

    /**
     * Uploads a local file to the URL (a server's import URI).
     */
    boolean upload(File file, String url);

    boolean upload(File file, String url, String mimeType);

    boolean upload(File file, String url, String userName, String pwd, String mimeType);

    boolean upload(File file, String url, String userName, String pwd, String mimeType, String orgPn);

    /**
     * Uploads the content of the source URL (another server's resource) to desURL.
     */
    boolean upload(String title, String url, String desURL);

    boolean upload(String title, String url, String desURL, String mimeType);

    boolean upload(String title, String url, String desURL, String userName, String pwd, String mimeType);

    boolean upload(String title, String url, String desURL, String userName, String pwd, String mimeType,
            String orgPn);

    /**
     * Stops the transfer; it is marked FAILED.
     */
    boolean stopTransfer(int id);

    /**
     * Queues a stopped or failed transfer again, to go on where it stopped.
     */
    boolean continueTransfer(int id);

    /**
     * Queues a stopped or failed transfer again, to start over.
     */
    boolean retryTransfer(int id);

    boolean deleteTransfer(int id);

    boolean deleteAllTransfer();

    boolean deleteAllTransfer(TransferStatus status);

    /**
     * @return all transfers, newest first
     */
    List<TransferItem> queryTransferList();

    List<TransferItem> queryDownloadList();

    List<TransferItem> queryUploadList();
}
