/*
 * Downloads one transfer item over HTTP into its destination file, resuming from a saved byte
 * offset when the item already holds a transfer size. execute sends the first GET, stores total
 * size, MIME type, filename and title through TransferDao, prepares the file according to the
 * item's status, and loads or creates per-part progress rows through TransferProgressDao. With one
 * part, DownloadThread.download copies the body of that first response on the calling thread; with
 * more, each DownloadThread sends its own ranged request. Parts report bytes through onUpdate and
 * their end through onCompleted. Both methods are synchronized because they share transferSize,
 * updateCount and completedCount.
 */
package com.dortenia.mediacenter.dlna.dmt.impl;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.CollectionUtils;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.http.HTTPStatus;
import com.dortenia.mediacenter.core.util.HttpUtil;
import com.dortenia.mediacenter.dlna.dmt.AbstractTransferTask;
import com.dortenia.mediacenter.dlna.dmt.dao.TransferDao;
import com.dortenia.mediacenter.dlna.dmt.dao.TransferProgressDao;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferProgressItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * execute must run before onUpdate or onCompleted, because it sets threadCount and progressItems,
 * which those methods read.
 */
public class DownloadTask extends AbstractTransferTask {

    public static final Log logger = LogFactory.getLog(DownloadTask.class);

    /**
     * This is 1 MiB; execute compares contentLength against it when it picks the part count.
     */
    public static final int MIN_MUTIPLE_THREAD_FILESIZE = 1024 * 1024;

    /**
     * This is the number of parts a download is split into; with 1, execute takes the single-part
     * path that reuses the first response body.
     */
    public static final int THREAD_NUM = 1;

    private int threadCount;

    private DownloadThread[] threads;

    private List<TransferProgressItem> progressItems;

    /**
     * Holds the full size in bytes from the first response, or -1 when the server sends no length;
     * getContentLength falls back to threadDownloadSize when this is not positive.
     */
    private long contentLength = 0;

    /**
     * Holds the last length a part reported through onUpdate; for a body of unknown length, this
     * is the number of bytes that part has received so far.
     */
    private long threadDownloadSize = 0;

    /**
     * Holds the bytes of the whole file written so far, over all parts; it starts from the saved
     * progress rows and grows in onUpdate.
     */
    private long transferSize = 0;

    /**
     * Counts onUpdate calls since the last save point and is reset to 0 at each save.
     */
    private long updateCount = 0;

    /**
     * Every 30th onUpdate call writes transferSize and the reporting part's position to the DAOs.
     */
    public static final int SAVE_POINT_RATE = 30;

    /**
     * The listener fires when updateCount is a multiple of 3; since the counter resets to 0 after
     * a save, the listener also fires right after each save.
     */
    public static final int UPDATE_RATE = 3; // 进度显示更新的频率

    /**
     * Counts the parts that have called onCompleted; execute resets it so a reused task counts
     * from 0.
     */
    private int completedCount = 0;

    public DownloadTask(TransferDao transferDao, TransferProgressDao progressDao) {
        super(transferDao, progressDao);
    }

    /**
     * Compares against threadCount, so it relies on execute having set that value first.
     */
    private boolean allPartsCompleted() {
        return completedCount == threadCount;
    }

    /**
     * Scans the parts in order and stops at the first one that is missing or unsuccessful; only a
     * full scan, with i equal to the array length, means success.
     */
    private boolean isAllThreadsSuccessful() {
        int i = 0;
        for (; i < threads.length; i++) {
            if (threads[i] == null || !threads[i].isSuccessful())
                break;
        }
        return i == threads.length;
    }

    /**
     * Writes the overall byte count and each part's current position, so that a later CONTINUE can
     * resume from them.
     */
    private void saveProgress() {
        getTransferDao().updateTransferSize(transferItem.getId(), transferSize);

        for (TransferProgressItem item : progressItems) {
            getProgressDao().updateCurrentPos(item.getId(), item.getCurrentPos());
        }
    }

    /**
     * Adds up getTransferSize of every part row loaded or created in execute; for example, rows
     * with 300 and 500 give 800.
     */
    private long sumTransferSize() {
        long totalTransferSize = 0;
        for (TransferProgressItem item : progressItems) {
            totalTransferSize += item.getTransferSize();
        }

        return totalTransferSize;
    }

    @Override
    public void execute() {
        logger.debug("Download, Source URL: " + transferItem.getSourceURL());

        // The finally block releases the client and the request, whichever branch returns or
        // throws.
        HttpClient httpClient = HttpUtil.getDefaultHttpClient();
        HttpGet request = null;

        try {
            completedCount = 0;
            if (transferItem.getTransferStatus() == TransferStatus.RENEW) {
                // A retry starts over: no Range, and the sizes count from 0.
                transferItem.setTransferSize(0);
            }
            request = new HttpGet(transferItem.getSourceURL());
            request.setHeader("transferMode.dlna.org", "Background");
            // Only a positive saved size asks the server for the bytes from that offset on.
            if (transferItem.getTransferSize() > 0) {
                request.setHeader("Range", "bytes=" + transferItem.getTransferSize() + "-");
            }
            HttpResponse response = httpClient.execute(request);
            logger.debug("Request status: " + response.getStatusLine().getStatusCode());
            // A server that ignores the Range sends the whole body, which would land at the saved
            // offset, so a resume takes only 206.
            if (HTTPStatus.isSuccessful(response.getStatusLine().getStatusCode())
                    && (transferItem.getTransferSize() == 0
                            || response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)) {
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                // The body length covers only the remainder, so the saved offset is added back to
                // get the full size. Example: 4000 bytes saved and 6000 returned gives 10000. An
                // unknown length (-1) stays -1, so no total_size is stored.
                contentLength = entity.getContentLength() < 0 ? entity.getContentLength()
                        : entity.getContentLength() + transferItem.getTransferSize();
                // Only the first Transfer-Encoding header is checked; the flag makes
                // DownloadThread.download read to the end of the body instead of a fixed byte
                // count.
                boolean isChunked = false;
                Header[] headers = response.getHeaders("Transfer-Encoding");
                if (null != headers && headers.length > 0) {
                    isChunked = "Chunked".equalsIgnoreCase(headers[0].getValue());
                }

                File file = new File(transferItem.getDestURL());

                // Init transfer info.
                boolean alreadyExists = false;
                Map<String, Object> values = new HashMap<String, Object>();
                // total_size is stored only for a known, positive length.
                if (contentLength > 0)
                    values.put("total_size", contentLength);
                // An existing MIME type is kept; the response's Content-Type fills in only a
                // missing one.
                if (transferItem.getMimeType() == null && entity.getContentType() != null)
                    values.put("mime_type", entity.getContentType().getValue());
                values.put("filename", file.getName());
                if (StringUtils.isEmptyObj(transferItem.getTitle())) {
                    values.put("title", file.getName());
                }
                values.put("current_size", transferItem.getTransferSize());
                values.put("last_modified", System.currentTimeMillis());
                getTransferDao().update(transferItem.getId(), values);
                transferItem.setFileSize(contentLength);

                // create new file
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    alreadyExists = true;
                }

                logger.debug("Download init successed. ");

                // CONTINUE keeps the file and the saved rows; RENEW empties an existing file and
                // drops the saved size and part rows; any other status is a first start that asks
                // the listener.
                if (transferItem.getTransferStatus() == TransferStatus.CONTINUE) {
                    logger.debug("Download continue. ");
                } else if (transferItem.getTransferStatus() == TransferStatus.RENEW) {
                    if (alreadyExists) {
                        // A FileOutputStream opened without append truncates the file to 0 bytes.
                        new FileOutputStream(file).close();
                    }
                    getTransferDao().updateTransferSize(transferItem.getId(), 0);
                    getProgressDao().delete(transferItem.getId());
                    logger.debug("Download again. ");
                } else {
                    logger.debug("Download beginning. ");
                    // onStart may veto the download. The item is marked FAILED with reason 1009
                    // and the queue is told; the finally block still releases the request.
                    if (listener != null
                            && !listener.onStart(transferItem, alreadyExists)) {
                        Map<String, Object> info = new HashMap<String, Object>();
                        info.put("status", TransferStatus.FAILED.getStatus());
                        info.put("reason", TransferDao.ERROR_FILE_ALREADY_EXISTS);
                        getTransferDao().update(transferItem.getId(), info);
                        transferItem.setTransferStatus(TransferStatus.FAILED);
                        notifyFinished(transferItem, false);
                        return;
                    }
                }
                transferItem.setTransferStatus(TransferStatus.TRANSFERING);
                getTransferDao().updateStatus(transferItem.getId(), TransferStatus.TRANSFERING);

                // start download thread
                threadCount = THREAD_NUM;
                // An unknown length (-1) without chunked encoding, or a zero length, ends in an
                // exception that the catch block turns into FAILED.
                if (contentLength > MIN_MUTIPLE_THREAD_FILESIZE || isChunked) {
                    threadCount = THREAD_NUM;
                } else if (contentLength > 0 || isChunked) {
                    threadCount = THREAD_NUM;
                } else {
                    throw new RuntimeException("invalid content length.");
                }

                // Get saved transfer progress.
                progressItems = getProgressDao().query(transferItem.getId());
                if (CollectionUtils.isEmpty(progressItems)) {
                    progressItems = saveInitTransferProgress(threadCount, contentLength);
                } else {
                    if (progressItems.size() != threadCount) {

                        // reset old progress, and create new progress.
                        new FileOutputStream(file).close();
                        getTransferDao().updateTransferSize(transferItem.getId(), 0);
                        getProgressDao().delete(transferItem.getId());
                        progressItems = saveInitTransferProgress(threadCount, contentLength);
                    }
                }
                // The overall count resumes from the rows, so bytes already on disk are not
                // counted twice.
                transferSize = sumTransferSize();

                threads = new DownloadThread[threadCount];
                // With one part, the response body that is already open is copied on this thread,
                // and onCompleted runs before execute returns; with more parts, each thread calls
                // onCompleted from its own thread.
                if (threadCount == 1) {
                    TransferProgressItem progressItem = progressItems.get(0);
                    DownloadThread downloadThread = new DownloadThread(this, transferItem,
                            progressItem);
                    threads[0] = downloadThread;
                    boolean downloadResult = downloadThread.download(progressItem, inputStream,
                            file, isChunked);
                    onCompleted(downloadResult);
                } else {
                    for (int i = 0; i < threadCount; i++) {
                        TransferProgressItem progressItem = progressItems.get(i);
                        DownloadThread downloadThread = new DownloadThread(this, transferItem,
                                progressItem);
                        threads[i] = downloadThread;
                        downloadThread.start();
                    }
                }
            } else {
                // A non-success status, or a resume answered with anything other than 206, fails
                // the item without touching the file.
                transferItem.setTransferStatus(TransferStatus.FAILED);
                getTransferDao().updateStatus(transferItem.getId(), TransferStatus.FAILED);
                notifyFinished(transferItem, false);
            }
        } catch (Exception e) {
            // Any exception raised before or during the single-part copy lands here, including the
            // invalid-length case.
            logger.error("Download Error: " + e.getMessage(), e);
            transferItem.setTransferStatus(TransferStatus.FAILED);
            getTransferDao().updateStatus(transferItem.getId(), TransferStatus.FAILED);
            notifyFinished(transferItem, false);
        } finally {
            // Aborting releases the connection even when the body was not read to its end.
            if (request != null)
                request.abort();
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Returns the known total, or else the last length a part sent; for example, contentLength -1
     * with 5000 bytes received returns 5000.
     */
    public long getContentLength() {
        return this.contentLength > 0 ? this.contentLength : threadDownloadSize;
    }

    /**
     * 子线程告诉主线程下载完成了
     * 
     * @param threadResult whether the part finished successfully
     */
    public synchronized void onCompleted(boolean threadResult) {
        // A failed part stops every part and marks the item FAILED at once; the final status is
        // still decided only after all parts have reported.
        if (!threadResult) {
            stop();
            getTransferDao().updateStatus(transferItem.getId(), TransferStatus.FAILED);
        }
        completedCount++;
        // Only the last part to report sets the final size and status, saves progress and notifies
        // the queue; earlier parts just log.
        if (allPartsCompleted()) {
            transferItem.setTransferSize(transferSize);
            // A part counts as successful when its flag is set or its position has reached its
            // end.
            boolean isSuccessful = isAllThreadsSuccessful();
            transferItem.setTransferStatus(isSuccessful ? TransferStatus.SUCCESSED
                    : TransferStatus.FAILED);
            getTransferDao().updateStatus(transferItem.getId(), transferItem.getTransferStatus());
            saveProgress();
            if (listener != null) {
                listener.onUpdate(transferItem);
            }
            notifyFinished(transferItem, isSuccessful);
            logger.debug("Download completed. result: " + isSuccessful);
        } else {
            logger.debug("Part of the download is complete. ");
        }
    }

    /**
     * Runs after each write with that write's byte count, adds the count to transferSize and
     * mirrors the totals into transferItem; for example, the 30th call since a save writes to the
     * DAOs and resets the counter.
     */
    public synchronized void onUpdate(TransferProgressItem progressItem, int transferCount,
            long partContentLength) {
        transferSize += transferCount;
        threadDownloadSize = partContentLength; // 从分线程前来，才具有该意义
        updateCount++;
        if (updateCount % SAVE_POINT_RATE == 0) {
            getTransferDao().updateTransferSize(transferItem.getId(), transferSize);
            getProgressDao().updateCurrentPos(progressItem.getId(), progressItem.getCurrentPos());
            updateCount = 0;
        }
        transferItem.setTransferSize(transferSize);
        // For a body of unknown length, the file size shown grows with the bytes received.
        transferItem.setFileSize(getContentLength()); // HTTP chunked
        if (listener != null && updateCount % UPDATE_RATE == 0) {
            listener.onUpdate(transferItem);
        }
    }

    /**
     * Splits contentLength evenly into threadCount rows, with the last row taking the remainder,
     * and end positions are exclusive. For example, 10 bytes over 3 parts gives 0-3, 3-6 and 6-10.
     * The rows are read back from the DAO so that they carry their stored ids.
     */
    public List<TransferProgressItem> saveInitTransferProgress(int threadCount, long contentLength) {
        long avgSize = contentLength / threadCount;
        for (int i = 0; i < threadCount; i++) {
            TransferProgressItem progressItem = new TransferProgressItem();
            progressItem.setTransferId(transferItem.getId());
            progressItem.setStartPos(i * avgSize);
            progressItem.setCurrentPos(i * avgSize);
            if (i == threadCount - 1) {
                progressItem.setEndPos(contentLength);
            } else {
                progressItem.setEndPos((i + 1) * avgSize);
            }
            getProgressDao().insert(progressItem);
        }

        return getProgressDao().query(transferItem.getId());
    }

    /**
     * Each part that is told to stop returns false at its next read check; closing its stream and
     * client breaks a read that is blocked.
     */
    @Override
    public void stop() {
        // stop threads
        if (threads != null) {
            for (int i = 0; i < threads.length; i++) {
                threads[i].stopSelf();
            }
        }
    }
}
