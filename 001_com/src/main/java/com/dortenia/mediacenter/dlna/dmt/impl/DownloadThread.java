package com.dortenia.mediacenter.dlna.dmt.impl;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.core.http.HTTP;
import com.dortenia.mediacenter.core.http.HTTPStatus;
import com.dortenia.mediacenter.core.util.HttpUtil;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferProgressItem;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Copies one part of the file. run issues its own ranged request, while DownloadTask calls
 * download directly when there is a single part.
 */
public class DownloadThread extends Thread {

    public static final Log logger = LogFactory.getLog(DownloadThread.class);

    private TransferItem item;

    private DownloadTask task;

    private TransferProgressItem progressItem;

    private HttpClient httpClient;

    private InputStream inputStream;

    private boolean stopped = false;

    private long downloadSize;

    private boolean finished;

    private boolean successful;

    public DownloadThread(DownloadTask downloadTask, TransferItem transferItem,
            TransferProgressItem progressItem) {
        this.task = downloadTask;
        this.item = transferItem;
        this.progressItem = progressItem;
    }

    /**
     * Read a line, dropping CR and the terminating LF.
     * 
     * @param in the stream to read from
     * @return the bytes read so far as a string
     */
    private static String readLine(BufferedInputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = new byte[1];
        int len;
        try {
            while ((len = in.read(bytes)) > 0 && bytes[0] != '\n') {
                if (bytes[0] != '\r') {
                    out.write(bytes[0]);
                }
            }
        } catch (Exception e) {
            logger.error("File Copy Read line error. ", e);
        }

        return out.toString();
    }

    /**
     * copy.
     * 
     * @param progressItem the part to download
     * @param inputStream the response body
     * @param file the destination file
     * @param chunked whether the body uses chunked transfer encoding
     * @return whether the part was completely downloaded
     */
    public boolean download(TransferProgressItem progressItem, InputStream inputStream, File file,
            boolean chunked) {
        RandomAccessFile downloadFile = null;
        if (inputStream == null)
            return false;

        long len = 0;
        long start = progressItem.getCurrentPos();
        long end = progressItem.getEndPos();
        long max = (progressItem.getEndPos() - progressItem.getStartPos());

        downloadSize = progressItem.getTransferSize();

        try {
            downloadFile = new RandomAccessFile(file, "rw");

            if (start > 0) {
                downloadFile.seek(start);
            }

            BufferedInputStream in = new BufferedInputStream(inputStream);

            if (chunked) {
                // The client hands over the body with its chunks already decoded, so it is read
                // to its end.
                len = Long.MAX_VALUE;
            } else {
                // 若不包含Chunked，则end标识着下载的最后的位置。
                len = end - start;
            }

            int chunkSize = HTTP.getChunkSize();
            // Runs once: a chunked body is read to its end in one pass.
            while ((0 < len)) {
                long readCount = 0;
                int bufferSize = chunkSize;
                if (len < bufferSize)
                    bufferSize = (int) len;

                byte[] bytes = new byte[bufferSize];
                // Each read takes at most chunkSize bytes. End of stream (readLength < 0) leaves a part of known
                // length short, and the check at the end then returns false.
                while (readCount < len) {
                    long bufsize = len - readCount;
                    if (chunkSize < bufsize)
                        bufsize = chunkSize;
                    if (bufsize <= 0)
                        break;
                    try {
                        // Checked before every read so stopSelf takes effect between reads.
                        // stopSelf also closes the stream, so a blocked read fails and returns
                        // false.
                        if (this.stopped) {
                            return false;
                        }
                        int readLength = in.read(bytes, 0, (int) bufsize);
                        if (readLength < 0) {
                            break;
                        }
                        downloadFile.write(bytes, 0, readLength);
                        readCount += readLength;
                        downloadSize += readLength;
                        // With no known end, the reported length is what has arrived so far.
                        if (end <= 0) {
                            max = downloadSize;
                        }
                        this.progressItem.setCurrentPos(this.progressItem.getCurrentPos() + readLength);
                        task.onUpdate(this.progressItem, readLength, max);
                    } catch (Exception e) {
                        logger.error("File ChunkCopy error. ", e);
                        return false;
                    }
                }

                if (chunked) {
                    // 已停止，提前返回。
                    if (stopped)
                        return false;

                    len = 0;
                    // Skip the CRLF that ends the chunk.
                    long skip = 0;
                    // Each chunk's data is followed by CRLF. skip may return fewer bytes than
                    // asked, so it loops until both are consumed or the stream ends (0).
                    int size = "\r\n".length();
                    while (true) {
                        long skipCount = in.skip(size - skip);
                        if (skipCount <= 0)
                            break;

                        skip += skipCount;
                        if (skip < size)
                            continue;

                        break;
                    }
                    // Get next content-length; none follows the end of a decoded body.
                    try {
                        String contentLengthStr = DownloadThread.readLine(in);
                        if (!contentLengthStr.isEmpty()) {
                            len = Long.parseLong(contentLengthStr.trim(), 16);
                        }
                    } catch (Exception e) {
                        len = 0;
                        logger.error("File ChunkCopy next chunk error. ", e);
                    }
                } else {
                    len = 0;
                }
            }

            // A body of unknown length ends where its stream ended.
            if (chunked && end <= 0) {
                this.progressItem.setEndPos(this.progressItem.getCurrentPos());
            }
            // Success only when the position lands exactly on the part's end.
            return this.progressItem.getCurrentPos() == this.progressItem.getEndPos();
        } catch (Exception e) {
            logger.error("File ChunkCopy chunk error. ", e);
            return false;
        } finally {
            if (downloadFile != null) {
                try {
                    downloadFile.close();
                } catch (IOException e2) {
                    logger.error("File ChunkCopy close stream error. ", e2);
                }
            }

            finished = true;
        }
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccessful() {
        // A part already at its end counts as successful even if it never ran.
        return successful || progressItem.getEndPos() == progressItem.getCurrentPos();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        httpClient = HttpUtil.getDefaultHttpClient();
        HttpGet request = null;
        try {
            if (stopped) {
                successful = false;
                return;
            }
            // A part finished in an earlier run needs no request.
            if (progressItem.getCurrentPos() == progressItem.getEndPos()) {
                // download completed.
                successful = true;
                return;
            }

            request = new HttpGet(item.getSourceURL());
            // HTTP ranges are end-inclusive while endPos is exclusive: part [3,6) asks for
            // bytes=3-5.
            request.setHeader("Range", "bytes=" + progressItem.getCurrentPos() + "-"
                    + (progressItem.getEndPos() - 1));
            request.setHeader("transferMode.dlna.org", "Background");
            HttpResponse response = httpClient.execute(request);
            // A server that ignores the Range sends the body from byte 0, which only a part
            // starting there can take.
            if (HTTPStatus.isSuccessful(response.getStatusLine().getStatusCode())
                    && (progressItem.getCurrentPos() == 0
                            || response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT)) {
                inputStream = response.getEntity().getContent();
                boolean isChunked = false;
                Header[] headers = response.getHeaders("Transfer-Encoding");
                if (null != headers && headers.length > 0) {
                    isChunked = "Chunked".equalsIgnoreCase(headers[0].getValue());
                }
                File file = new File(item.getDestURL());
                successful = download(progressItem, inputStream, file, isChunked);
                logger.debug("Download result is: " + successful);
            } else {
                successful = false;
                logger.error("Response status line: " + response.getStatusLine());
            }
        } catch (Exception e) {
            logger.error("Download Error: " + e.getMessage());
            successful = false;
        } finally {
            if (request != null)
                request.abort();
            httpClient.getConnectionManager().shutdown();

            finished = true;
            // Called in finally, so every started thread reports exactly once; otherwise the
            // task's completedCount would never reach threadCount.
            task.onCompleted(successful);
        }

    }

    /**
     * Called from another thread. Closing the stream and shutting down the client releases a read
     * blocked on the network.
     */
    public void stopSelf() {
        stopped = true;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
