/*
 * Downloads DLNA media items into a local directory. The file name comes from the item's title,
 * with an extension taken from the item's MIME type when the title lacks a known one. The target
 * must resolve to a path inside the destination directory before the copy is handed to the
 * injected DigitalMediaTransfer. The transfer must be set through setDigitalMediaTransfer before
 * any download call. The inner runnable does a plain HTTP GET and streams a 200 response body into
 * a file, reporting progress to a listener.
 */
package com.dortenia.mediacenter.dlna.dmd.impl;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.media.MimeTypeMap;
import com.dortenia.mediacenter.core.util.HttpUtil;
import com.dortenia.mediacenter.core.util.MonitorFileUtil;
import com.dortenia.mediacenter.dlna.dmd.DigitalMediaDownloader;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmt.DigitalMediaTransfer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class DigitalMediaDownloaderImpl extends DigitalMediaDownloader
{
    
    private Log log = LogFactory.getLog(getClass());
    
    /**
     * Injected collaborator that does the actual copying; if it is still null when a download
     * passes validation, the call throws NullPointerException.
     */
    private DigitalMediaTransfer transfer;
    
    /**
     * Keeps the title as the file name when its suffix is already a known extension, otherwise
     * appends one derived from the MIME type; e.g. a title "My Song" whose MIME type the map
     * resolves to "mp3" becomes "My Song.mp3", and a title with no resolvable extension is
     * returned unchanged.
     */
    private String resolveFileName(MediaItem mediaItem)
    {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String fileName = mediaItem.getTitle();
        String suffix = MonitorFileUtil.getSuffix(fileName);
        
        if (!mimeTypeMap.hasExtension(suffix))
        {
            suffix = mimeTypeMap.getExtensionFromMimeType(mediaItem.getMimeType());
            
            if (suffix != null)
            {
                fileName = fileName + "." + suffix;
            }
        }
        
        return fileName;
    }
    
    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test; any IOException while resolving counts as outside.
     */
    private boolean isInsideDirectory(File directory, File file)
    {
        try
        {
            String base = directory.getCanonicalPath();
            // The trailing separator stops a sibling such as "/media2/x" from passing as inside
            // base "/media".
            if (!base.endsWith(File.separator))
            {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    @Override
    public boolean download(MediaItem mediaItem, File destDirectory)
    {
        // Stays false on every rejected input, so callers see failure without an exception.
        boolean res = false;
        
        if (mediaItem == null || mediaItem.getResourceURL() == null)
        {
            log.error("the 'resourceURL' property of mediaItem can not be null. ");
        }
        else
        {
            // The directory is created only when missing; a failed mkdirs logs and returns false.
            if (!destDirectory.exists() && !destDirectory.mkdirs())
            {
                log.error("Create dir failed. " + destDirectory.getAbsolutePath());
            }
            else
            {
                // Guards against destDirectory existing as a regular file.
                Assert.isTrue(destDirectory.isDirectory(), "destDirectory is not Directory");
                // The title is untrusted and may contain separators or "..", which is why
                // containment is checked before anything is written.
                File destFile = new File(destDirectory.getAbsolutePath() + File.separator + resolveFileName(mediaItem));
                if (!isInsideDirectory(destDirectory, destFile))
                {
                    log.error("Invalid file name. " + destFile.getPath());
                }
                else
                {
                    String url = mediaItem.getResourceURL();
                    // The transfer gets the default MIME type, whereas the name was resolved from
                    // getMimeType.
                    String mime = mediaItem.getDefaultMimeType();
                    long srcLength = mediaItem.getSize();
                    res = transfer.download(url, destFile, mime, srcLength);
                }
            }
            
        }
        
        return res;
    }
    
    @Override
    public boolean download(MediaItem mediaItem, String destDirectory)
    {
        // Wraps the path string and reuses the File overload's validation.
        return download(mediaItem, new File(destDirectory));
    }
    
    @Override
    public boolean download(String resourceURL, File destFile)
    {
        boolean res = false;
        // Rejects a null or empty URL; destFile is handed on without checks.
        if (!StringUtils.hasLength(resourceURL))
        {
            log.error("the resourceURL can not be null. ");
        }
        else
        {
            res = transfer.download(resourceURL, destFile);
        }
        
        return res;
    }
    
    public void setDigitalMediaTransfer(DigitalMediaTransfer transfer)
    {
        this.transfer = transfer;
    }
    
    /**
     * Runnable that downloads one URL into one file, notifying the listener of progress or
     * failure.
     */
    private class DownloadTask implements Runnable
    {
        
        String url;
        
        File file;
        
        MonitorFileUtil.Listener listener;
        
        public DownloadTask(String url, File file, MonitorFileUtil.Listener listener)
        {
            super();
            this.url = url;
            this.file = file;
            this.listener = listener;
        }
        
        @Override
        public void run()
        {
            
            // create a new HTTP client
            HttpClient client = HttpUtil.getDefaultHttpClient();
            
            // Kept outside the try so the finally block can tell whether a request was built.
            HttpGet request = null;
            
            try
            {
                
                // make GET request to the given URL
                request = new HttpGet(url);
                
                HttpResponse response = client.execute(request);
                
                // we assume that the response body contains
                // the file we want to download
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    HttpEntity httpEntity = response.getEntity();
                    InputStream content = httpEntity.getContent();
                    // HttpEntity reports a negative length when the size is unknown, which the
                    // copy receives as is.
                    long length = httpEntity.getContentLength();
                    
                    boolean isChunk = false;
                    // Only the first Transfer-Encoding header is inspected.
                    Header[] headers = response.getHeaders("Transfer-Encoding");
                    if (headers != null && headers.length > 0)
                    {
                        isChunk = "Chunked".equalsIgnoreCase(headers[0].getValue());
                    }
                    
                    // Responses other than 200 skip this copy, so nothing is written and the
                    // listener is not called.
                    MonitorFileUtil.copyWithChunk(content, length, file, listener, isChunk, false);
                }
                
            }
            catch (Exception e)
            {
                // Any failure, including a malformed URL or I/O error mid-copy, is logged and
                // reported to the listener as a stop with 0 bytes.
                log.error("Download Error: " + e.getMessage());
                
                if (listener != null)
                {
                    listener.onStop(0L, false);
                }
            }
            finally
            {
                // release the connection
                if (request != null)
                {
                    // Aborting releases the connection whether or not the body was fully read.
                    request.abort();
                }
                
                // Shutting down the connection manager closes the client's connections after every
                // run.
                client.getConnectionManager().shutdown();
            }
            
        }
        
    }
    
}
