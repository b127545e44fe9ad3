/*
 * Runs one queued upload on the transfer thread: execute opens the source, resets the row's sizes,
 * marks it TRANSFERING, then streams the source as a POST body while progress callbacks update the
 * item and, at intervals, the DAO and the listener. stop, called from another thread, shares the
 * volatile fields with execute so it can cut off a source read or a post in progress, and execute
 * ends by saving SUCCESSED or FAILED and calling notifyFinished.
 */
package com.dortenia.mediacenter.dlna.dmt.impl;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HTTPStatus;
import com.dortenia.mediacenter.core.http.HttpWatchRequest;
import com.dortenia.mediacenter.core.util.HttpUtil;
import com.dortenia.mediacenter.dlna.dmt.AbstractTransferTask;
import com.dortenia.mediacenter.dlna.dmt.dao.TransferDao;
import com.dortenia.mediacenter.dlna.dmt.dao.TransferProgressDao;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Uploads the item's source, a local file path or another server's http URL, to its destination
 * URL (the import URI of an object made by CreateObject) in one POST, keeping its size and status
 * in the TransferDao. An upload always starts over; a continued or retried one sends it all again.
 */
public class UploadTask extends AbstractTransferTask {

    public static final Log logger = LogFactory.getLog(UploadTask.class);

    /**
     * Set only by stop; execute checks it before posting and again after the response, so a stop
     * at any point ends as FAILED.
     */
    private volatile boolean stopped = false;

    /**
     * Non-null only for an http or https source; both execute's finally block and stop shut its
     * connection manager down.
     */
    private volatile HttpClient httpClient;

    /**
     * Published before the stopped check in execute, so a stop either finds the post to close or
     * is seen before the post starts.
     */
    private volatile HttpWatchRequest request;

    /**
     * Counts progress callbacks for this task; onUpdate uses it to thin out DAO writes and
     * listener calls.
     */
    private long updateCount = 0;

    public UploadTask(TransferDao transferDao, TransferProgressDao progressDao) {
        super(transferDao, progressDao);
    }

    /**
     * The body as sent so far; saved and reported at the rates DownloadTask uses.
     */
    private void onUpdate(long sent) {
        transferItem.setTransferSize(sent);
        updateCount++;
        // Were SAVE_POINT_RATE 10, callbacks 10, 20 and 30 would write the size; the rest only
        // change the in-memory item, which execute saves in full at the end.
        if (updateCount % DownloadTask.SAVE_POINT_RATE == 0) {
            getTransferDao().updateTransferSize(transferItem.getId(), sent);
        }
        if (listener != null && updateCount % DownloadTask.UPDATE_RATE == 0) {
            listener.onUpdate(transferItem);
        }
    }

    @Override
    public void execute() {
        logger.debug("Upload, Source URL: " + transferItem.getSourceURL());
        String source = transferItem.getSourceURL();
        InputStream inputStream = null;
        boolean result = false;
        try {
            long contentLength;
            // A URL source is fetched with a GET asking for background transfer mode; anything
            // else is read as a local path, and a missing file fails here with an exception.
            if (source.startsWith("http://") || source.startsWith("https://")) {
                httpClient = HttpUtil.getDefaultHttpClient();
                HttpGet get = new HttpGet(source);
                get.setHeader("transferMode.dlna.org", "Background");
                HttpResponse response = httpClient.execute(get);
                // A non-2xx source status becomes an exception, so the catch below marks the
                // upload FAILED.
                if (!HTTPStatus.isSuccessful(response.getStatusLine().getStatusCode())) {
                    throw new IOException("Source status line: " + response.getStatusLine());
                }
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
                contentLength = entity.getContentLength();
            } else {
                inputStream = new FileInputStream(source);
                contentLength = new File(source).length();
            }

            Map<String, Object> values = new HashMap<String, Object>();
            // total_size and fileSize are stored only for a positive length; a zero or unknown
            // length leaves them as they were.
            if (contentLength > 0) {
                values.put("total_size", contentLength);
                transferItem.setFileSize(contentLength);
            }
            // The row is reset to zero sent bytes before sending, since each run uploads the whole
            // source again.
            values.put("current_size", 0);
            values.put("last_modified", System.currentTimeMillis());
            getTransferDao().update(transferItem.getId(), values);
            transferItem.setTransferSize(0);
            transferItem.setTransferStatus(TransferStatus.TRANSFERING);
            getTransferDao().updateStatus(transferItem.getId(), TransferStatus.TRANSFERING);

            URL url = new URL(transferItem.getDestURL());
            HttpWatchRequest post = new HttpWatchRequest();
            post.setWatchListener(new HttpWatchRequest.IWatchListener() {
                @Override
                public void onProgress(long sent, long total) {
                    onUpdate(sent);
                }
            });
            post.setMethod("POST");
            post.setURI(transferItem.getDestURL(), true);
            post.setContentInputStream(inputStream);
            // A source of unknown length goes in chunks.
            if (contentLength >= 0) {
                post.setContentLength(contentLength);
            } else {
                post.setTransferEncoding("chunked");
            }
            if (transferItem.getMimeType() != null) {
                post.setContentType(transferItem.getMimeType());
            }
            request = post;
            if (!stopped) {
                HTTPResponse response = post.post(url.getHost(),
                        url.getPort() < 0 ? url.getDefaultPort() : url.getPort(), false);
                logger.debug("Upload status: " + response.getStatusCode());
                result = !stopped && HTTPStatus.isSuccessful(response.getStatusCode());
            }
        } catch (Exception e) {
            // Any failure, including the IO error a stop causes by closing a connection, leaves
            // result false.
            logger.error("Upload Error: " + e.getMessage(), e);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        transferItem.setTransferStatus(result ? TransferStatus.SUCCESSED : TransferStatus.FAILED);
        getTransferDao().updateStatus(transferItem.getId(), transferItem.getTransferStatus());
        // The final size is written here because the periodic saves in onUpdate may have skipped
        // the last callbacks.
        getTransferDao().updateTransferSize(transferItem.getId(), transferItem.getTransferSize());
        if (listener != null) {
            listener.onUpdate(transferItem);
        }
        notifyFinished(transferItem, result);
        logger.debug("Upload completed. result: " + result);
    }

    /**
     * Called from another thread: closing the connections fails a post or a source read that is
     * under way.
     */
    @Override
    public void stop() {
        stopped = true;
        // Each volatile field is read once into a local so the null check and the close act on the
        // same object.
        HttpWatchRequest post = request;
        if (post != null) {
            post.close();
        }
        HttpClient client = httpClient;
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
    }
}
