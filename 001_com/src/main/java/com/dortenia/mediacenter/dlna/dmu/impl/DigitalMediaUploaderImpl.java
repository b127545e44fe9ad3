/*
 * Creates objects on a remote DLNA device's content directory through CreateObject requests and
 * uploads local files or media resources to the import URI the device returns. The public methods
 * check their arguments, wrap the network work in a Runnable and pass it to scheduleTask, which
 * runs it on the executor made by start or hands it to the superclass. Invalid input is reported
 * at once through the callback on the caller's thread. The overloads taking a DeviceItem convert
 * it with getDevice and delegate. The transfer must be set through setDigitalMediaTransfer before
 * enqueueUpload or an upload task reaches it, and every callback in this class gets -1 as its
 * second argument.
 */
package com.dortenia.mediacenter.dlna.dmu.impl;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.common.util.ThreadPoolTaskExecutor;
import com.dortenia.mediacenter.core.dlna.AsyncTaskCallback;
import com.dortenia.mediacenter.core.dlna.media.MediaParser;
import com.dortenia.mediacenter.core.dlna.model.ProtocolInfo;
import com.dortenia.mediacenter.core.dlna.profile.ProfileParserContext;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.CreateObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.http.HttpWatchRequest;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItemList;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmt.DigitalMediaTransfer;
import com.dortenia.mediacenter.dlna.dmu.DigitalMediaUploader;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;

public class DigitalMediaUploaderImpl extends DigitalMediaUploader {
    
    /**
     * Logger keyed to the runtime class, so subclasses log under their own name.
     */
    private Log log = LogFactory.getLog(this.getClass());
    
    /**
     * Null until start creates it; stop shuts it down. scheduleTask checks both states before
     * using it.
     */
    private ThreadPoolExecutor executor;
    
    /**
     * Does the actual byte transfer for enqueueUpload, LocalUploadTask and UploadTask; injected
     * through setDigitalMediaTransfer.
     */
    private DigitalMediaTransfer transfer;
    
    /**
     * Builds a POST request that streams the given input with chunked transfer encoding and
     * no-cache headers, with progress going to watchListener; it only configures the request and
     * does not send it.
     */
    private HttpWatchRequest createWatchRequest(InputStream in, long contentLength,
        String uploadURL, final HttpWatchRequest.IWatchListener watchListener) {
        HttpWatchRequest httpRequest = new HttpWatchRequest();
        
        // 设置监听器
        httpRequest.setWatchListener(watchListener);
        // 设置内容长度
        httpRequest.setContentLength(contentLength);
        
        httpRequest.setContentInputStream(in);
        
        httpRequest.setMethod("POST");
        
        httpRequest.setTransferEncoding("chunked");
        httpRequest.setHeader("Accept", "*/*");
        httpRequest.setHeader("User-Agent", "DLNADOC/1.50");
        httpRequest.setContentType("application/x-www-form-urlencoded");
        httpRequest.setHeader("Cache-Control", "no-store,no-cache");
        httpRequest.setHeader("Pragma", "no-cache");
        
        return httpRequest;
    }
    
    @Override
    public void createContainer(String title, Device device,
        final AsyncTaskCallback<ContainerItem> callback) {
        // A null parent container makes the object go under DLNA.ORG_AnyContainer.
        this.createContainer(title, null, device, callback);
    }
    
    @Override
    public void createContainer(final String title, final ContainerItem containerItem,
        final Device device, final AsyncTaskCallback<ContainerItem> callback) {
        
        // Checked before scheduling, so a bad argument reaches the callback at once, as a null
        // container, instead of failing on the worker thread.
        if (null == title || null == device) {
            log.error("title can not be null and device can not be null. ");
            if (null == callback) {
                return;
            }
            
            callback.onCompleted(null, -1);
            return;
        }
        
        Runnable runnable = new Runnable()
        {
            
            @Override
            public void run() {
                // 创建请求对象
                CreateObjectRequest request = new CreateObjectRequest(device);
                // A parent with an id places the new object under that container; otherwise the
                // DLNA AnyContainer value lets the device pick where to put it.
                if (null != containerItem && null != containerItem.getId()) {
                    request.setContainerID(containerItem.getId().getId());
                }
                else {
                    request.setContainerID("DLNA.ORG_AnyContainer");
                }
                // The title alone describes the new container in the request body.
                request.setContainerElements(title);
                
                // 发送请求
                CreateObjectResponse response = (CreateObjectResponse) request.post();
                // The response result is parsed into content items so that the created container
                // can be returned as a model object.
                ContentItemList items = MediaParser.parseResult(response.getResult());
                
                ContentItem contentItem;
                ContainerItem container = null;
                // Only the first parsed item counts, and only if it is a container; an empty list
                // or a non-container item leaves container null.
                if (null != items && items.size() > 0) {
                    contentItem = items.get(0);
                    if (contentItem instanceof ContainerItem) {
                        container = (ContainerItem)contentItem;
                    }
                }
                
                if (null != callback) {
                    // A null container here means the create failed or could not be parsed; the
                    // callback gets no other error detail.
                    callback.onCompleted(container, -1);
                }
            }
        };
        
        scheduleTask(runnable);
    }
    
    @Override
    public void createContainer(String title, ContainerItem containerItem, DeviceItem deviceItem,
        AsyncTaskCallback<ContainerItem> callback) {
        // getDevice resolves the DeviceItem to the Device that the request needs.
        createContainer(title, containerItem, getDevice(deviceItem), callback);
    }
    
    @Override
    public void createContainer(String title, DeviceItem deviceItem,
        AsyncTaskCallback<ContainerItem> callback) {
        createContainer(title, getDevice(deviceItem), callback);
        
    }
    
    @Override
    public void createMediaItem(File fileItem, Device device,
        final AsyncTaskCallback<CreateObjectResponse> callback) {
        createMediaItem(fileItem, null, device, callback);
    }
    
    @Override
    public void createMediaItem(final File fileItem, final ContainerItem containerItem,
        final Device device, final AsyncTaskCallback<CreateObjectResponse> callback) {
        
        // On bad input the callback gets a new empty response, not null, so the caller sees no
        // import URI and can treat it as a failure.
        if (null == fileItem || null == device) {
            log.error("fileItem can not be null and device can not be null. ");
            if (null == callback) {
                return;
            }
            
            callback.onCompleted(new CreateObjectResponse(), -1);
            return;
        }
        
        Runnable runnable = new Runnable()
        {
            
            @Override
            public void run() {
                // 创建对象的请求
                CreateObjectRequest request = new CreateObjectRequest(device);
                // 容器ID
                if (null != containerItem && null != containerItem.getId()) {
                    request.setContainerID(containerItem.getId().getId());
                }
                else {
                    request.setContainerID("DLNA.ORG_AnyContainer");
                }
                // The file itself is handed to the request to build the item description sent to
                // the device.
                request.setElements(fileItem);
                
                // 发送请求
                CreateObjectResponse response = (CreateObjectResponse) request.post();
                
                if (null != callback) {
                    // The raw response goes back unchecked; its import URI is what enqueueUpload
                    // needs in the second step of a create-then-upload flow.
                    callback.onCompleted(response, -1);
                }
            }
        };
        
        scheduleTask(runnable);
    }
    
    @Override
    public void createMediaItem(File fileItem, ContainerItem containerItem, DeviceItem deviceItem,
        AsyncTaskCallback<CreateObjectResponse> callback) {
        createMediaItem(fileItem, containerItem, getDevice(deviceItem), callback);
    }
    
    @Override
    public void createMediaItem(File fileItem, DeviceItem deviceItem,
        AsyncTaskCallback<CreateObjectResponse> callback) {
        // Passes a null container directly, the same result as going through the two-argument
        // Device overload.
        createMediaItem(fileItem, null, getDevice(deviceItem), callback);
    }
    
    @Override
    public boolean enqueueUpload(File fileItem, Device device, CreateObjectResponse createResponse) {
        // Unlike the create and upload methods, this check and the whole method run on the
        // caller's thread and report only through the return value.
        if (null == fileItem || null == device || null == createResponse) {
            log.error("parameters can not be null. ");
            return false;
        }
        try {
            String importURI = createResponse.getImportURI();
            // No import URI means the device gave no upload target, so nothing is queued; an empty
            // string counts the same as null.
            if (!StringUtils.hasLength(importURI)) {
                return false;
            }
            
            // The return value is whatever the transfer reports for queuing the file to the import
            // URI, labelled with the device's friendly name and the file's MIME type.
            return transfer.upload(fileItem,
                importURI,
                null,
                device.getFriendlyName(),
                CreateObjectRequest.getMimeType(fileItem));
        }
        catch (Exception e) {
            // Any exception, including one from getMimeType or the transfer, is logged and turned
            // into false.
            log.error("Enqueue upload task failed. ", e);
        }
        return false;
    }
    
    @Override
    public boolean enqueueUpload(File fileItem, DeviceItem deviceItem,
        CreateObjectResponse createResponse) {
        return this.enqueueUpload(fileItem, getDevice(deviceItem), createResponse);
    }
    
    @Override
    public void scheduleTask(Runnable runnable) {
        // The own executor is used only between start and stop; before start or after shutdown the
        // task goes to the superclass scheduler.
        if (null != executor && !executor.isShutdown()) {
            this.executor.execute(runnable);
        }
        else {
            super.scheduleTask(runnable);
        }
    }
    
    public void setDigitalMediaTransfer(DigitalMediaTransfer transfer) {
        this.transfer = transfer;
    }
    
    @Override
    public boolean start() {
        // 创建线程池对象
        executor =
            new ThreadPoolTaskExecutor(0, 1, 1000);
        // The pool is made here rather than in a constructor, so tasks scheduled before start fall
        // back to the superclass.
        return super.start();
    }
    
    @Override
    public boolean stop() {
        if (null != executor) {
            // ThreadPoolExecutor.shutdown lets tasks already submitted finish but refuses new
            // ones; scheduleTask sees isShutdown and routes later tasks to the superclass.
            executor.shutdown();
        }
        return super.stop();
    }
    
    @Override
    public void upload(MediaItem mediaItem, Device device, AsyncTaskCallback<Boolean> callback) {
        upload(mediaItem, null, device, callback);
    }
    
    @Override
    public void upload(final MediaItem mediaItem, final ContainerItem containerItem,
        final Device device, AsyncTaskCallback<Boolean> callback) {
        
        // The resource URL is required because UploadTask uploads from it; a missing one fails
        // here instead of inside the task.
        if (null == mediaItem || null == mediaItem.getResourceURL() || null == device) {
            log.error("the 'resourceURL' property of mediaItem can not be null, device can not be null. ");
            if (null == callback) {
                return;
            }
            
            callback.onCompleted(false, -1);
            return;
        }
        
        Runnable runnable = new UploadTask(mediaItem, containerItem, device, callback);
        
        scheduleTask(runnable);
    }
    
    @Override
    public void upload(MediaItem mediaItem, ContainerItem containerItem, DeviceItem deviceItem,
        AsyncTaskCallback<Boolean> callback) {
        upload(mediaItem, containerItem, getDevice(deviceItem), callback);
    }
    
    @Override
    public void upload(MediaItem mediaItem, DeviceItem deviceItem, AsyncTaskCallback<Boolean> callback) {
        upload(mediaItem, getDevice(deviceItem), callback);
    }
    
    @Override
    public void upload(File fileItem, Device device, final AsyncTaskCallback<Boolean> callback) {
        upload(fileItem, null, device, callback);
    }
    
    @Override
    public void upload(final File fileItem, final ContainerItem containerItem, final Device device,
        final AsyncTaskCallback<Boolean> callback) {
        // The file check runs before the device check; a null fileItem throws NullPointerException
        // from isFile instead of reaching the callback.
        Assert.isTrue(fileItem.isFile() && fileItem.exists(), "fileItem is not file or not exists. ");
        
        // A null device is reported as false through the callback, without a log entry.
        if (null == device) {
            if (null == callback) {
                return;
            }
            callback.onCompleted(false, -1);
            return;
        }
        
        Runnable runnable = new LocalUploadTask(fileItem, containerItem, device, callback);
        scheduleTask(runnable);
    }
    
    @Override
    public void upload(File fileItem, ContainerItem containerItem, DeviceItem deviceItem,
        AsyncTaskCallback<Boolean> callback) {
        upload(fileItem, containerItem, getDevice(deviceItem), callback);
    }
    
    @Override
    public void upload(File fileItem, DeviceItem deviceItem, AsyncTaskCallback<Boolean> callback) {
        upload(fileItem, getDevice(deviceItem), callback);
    }
    
    /**
     * Creates the object for a local file on the device and uploads the file to its import URI.
     */
    private class LocalUploadTask implements Runnable {
        
        /**
         * Set by run and read in its finally block, so the callback gets the last outcome on every
         * path.
         */
        boolean success = false;
        
        File file;
        
        ContainerItem container;
        
        Device device;
        
        AsyncTaskCallback<Boolean> callback;
        
        public LocalUploadTask(File file, ContainerItem container, Device device,
            AsyncTaskCallback<Boolean> callback) {
            super();
            this.file = file;
            this.container = container;
            this.device = device;
            this.callback = callback;
        }
        
        @Override
        public void run() {
            // The finally block makes sure the callback fires on every path, including the early
            // return and any exception.
            try {
                // 创建对象的请求
                CreateObjectRequest request = new CreateObjectRequest(device);
                // 容器ID
                if (null != container && null != container.getId()) {
                    request.setContainerID(container.getId().getId());
                }
                else {
                    request.setContainerID("DLNA.ORG_AnyContainer");
                }
                request.setElements(file);
                
                // The cast assumes post returns a CreateObjectResponse for this request type; a
                // ClassCastException would be caught below and reported as false.
                CreateObjectResponse response = (CreateObjectResponse) request.post();
                
                String importURI = response.getImportURI();
                // No import URI means the create failed; the response code is logged and the
                // finally block still reports false.
                if (!StringUtils.hasLength(importURI)) {
                    success = false;
                    log.warn("Create object failed. code: " + response.getCode());
                    return;
                }
                
                log.debug("Local Create object import uri: " + importURI);
                
                // The MIME type is derived from the file, and the default profile ID is looked up
                // from that MIME type and passed as the extra argument of this upload overload.
                String mimeType = CreateObjectRequest.getMimeType(file);
                String defProfileID =
                    new ProfileParserContext(mimeType).parseDefProfileIDByMimeType();
                
                success =
                    transfer.upload(file,
                        importURI,
                        null,
                        device.getFriendlyName(),
                        mimeType,
                        defProfileID);
                
            }
            catch (Exception e) {
                // Only the exception message is logged, not the stack trace.
                log.error("Upload failed. " + e.getMessage());
                success = false;
            }
            finally {
                if (null != callback) {
                    callback.onCompleted(success, -1);
                }
            }
        }
    }
    
    /**
     * Creates the object for a media item on the device and uploads its resource to the import URI.
     */
    private class UploadTask implements Runnable {
        
        boolean success = false;
        
        MediaItem item;
        
        ContainerItem container;
        
        Device device;
        
        AsyncTaskCallback<Boolean> callback;
        
        public UploadTask(MediaItem mediaItem, ContainerItem container, Device device,
            AsyncTaskCallback<Boolean> callback) {
            super();
            this.item = mediaItem;
            this.container = container;
            this.device = device;
            this.callback = callback;
        }
        
        @Override
        public void run() {
            try {
                // 创建对象的请求
                CreateObjectRequest request = new CreateObjectRequest(device);
                // 容器ID
                if (null != container && null != container.getId()) {
                    request.setContainerID(container.getId().getId());
                }
                else {
                    request.setContainerID("DLNA.ORG_AnyContainer");
                }
                // The media item, not a local file, describes the object, so its metadata is sent
                // to the device.
                request.setElements(item);
                
                CreateObjectResponse response = (CreateObjectResponse) request.post();
                
                String importURI = response.getImportURI();
                if (!StringUtils.hasLength(importURI)) {
                    success = false;
                    log.warn("Create object failed. code: " + response.getCode());
                    return;
                }
                
                log.debug("Create object import uri: " + importURI);
                
                // The item's protocol info supplies the DLNA.ORG_PN profile for the transfer; a
                // null result would throw here and be reported as false.
                ProtocolInfo protocolInfo = item.getParsedProtocolInfo();
                
                // Uploads from the item's resource URL, which may be remote, to the device's
                // import URI, using the item's title as the label.
                success =
                    transfer.upload(item.getTitle(),
                        item.getResourceURL(),
                        importURI,
                        null,
                        device.getFriendlyName(),
                        item.getMimeType(),
                        protocolInfo.getDlnaOrgPn());
                
            }
            catch (Exception e) {
                log.error("Upload failed. " + e.getMessage());
                success = false;
            }
            finally {
                if (null != callback) {
                    // The callback receives true only when the transfer accepted the upload.
                    callback.onCompleted(success, -1);
                }
            }
            
        }
    }
}
