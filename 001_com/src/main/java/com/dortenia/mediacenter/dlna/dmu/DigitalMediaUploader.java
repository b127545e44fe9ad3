/*
 * Abstract uploader role: subclasses create containers and objects on a media server and queue
 * uploads, each operation offered for a Device or for a DeviceItem that getDevice resolves through
 * the shared DeviceCache, with or without a parent ContainerItem. Results come back through
 * AsyncTaskCallback, so these methods return before the work is done; only enqueueUpload answers
 * directly with a boolean.
 */
package com.dortenia.mediacenter.dlna.dmu;

import com.dortenia.mediacenter.core.dlna.AsyncTaskCallback;
import com.dortenia.mediacenter.core.dlna.DLNAContextWrapper;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.DeviceCache;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.io.File;

/**
 * 数字媒体上传器(DMU)：在服务器上创建目录与对象，把本地文件或另一服务器的媒体项上传过去 <br>
 * A null container lets the server choose where the new object goes. Uploads are queued on a
 * DigitalMediaTransfer; their callback gets true once queued.
 */
public abstract class DigitalMediaUploader extends DLNAContextWrapper
{
    public DigitalMediaUploader()
    {
        // No context is handed to the wrapper here.
        super(null);
    }

    /**
     * @return the device of that item in the device cache; null if it is not known
     */
    public Device getDevice(DeviceItem deviceItem)
    {
        // Looks the handle up in the process-wide DeviceCache singleton on each call instead of
        // holding devices itself.
        return DeviceCache.getInstance().getDeviceByItem(deviceItem);
    }

    /**
     * This level has no state to start or stop, so start and stop both return true.
     */
    public boolean start()
    {
        return true;
    }

    public boolean stop()
    {
        return true;
    }

    public abstract void createContainer(String title, Device device, AsyncTaskCallback<ContainerItem> callback);

    public abstract void createContainer(String title, ContainerItem containerItem, Device device,
            AsyncTaskCallback<ContainerItem> callback);

    public abstract void createContainer(String title, ContainerItem containerItem, DeviceItem deviceItem,
            AsyncTaskCallback<ContainerItem> callback);

    public abstract void createContainer(String title, DeviceItem deviceItem,
            AsyncTaskCallback<ContainerItem> callback);

    /**
     * The CreateObjectResponse handed to the callback is what enqueueUpload later needs to find
     * the import URI.
     */
    public abstract void createMediaItem(File fileItem, Device device,
            AsyncTaskCallback<CreateObjectResponse> callback);

    public abstract void createMediaItem(File fileItem, ContainerItem containerItem, Device device,
            AsyncTaskCallback<CreateObjectResponse> callback);

    public abstract void createMediaItem(File fileItem, ContainerItem containerItem, DeviceItem deviceItem,
            AsyncTaskCallback<CreateObjectResponse> callback);

    public abstract void createMediaItem(File fileItem, DeviceItem deviceItem,
            AsyncTaskCallback<CreateObjectResponse> callback);

    /**
     * Queues the upload of the file to the import URI of an object made by createMediaItem.
     */
    public abstract boolean enqueueUpload(File fileItem, Device device, CreateObjectResponse createResponse);

    /**
     * DeviceItem form of the call above, for callers holding only a UDN handle.
     */
    public abstract boolean enqueueUpload(File fileItem, DeviceItem deviceItem, CreateObjectResponse createResponse);

    /**
     * Uploads a media item of another server; the callback's Boolean is the queuing result, not
     * the end of the transfer.
     */
    public abstract void upload(MediaItem mediaItem, Device device, AsyncTaskCallback<Boolean> callback);

    public abstract void upload(MediaItem mediaItem, ContainerItem containerItem, Device device,
            AsyncTaskCallback<Boolean> callback);

    public abstract void upload(MediaItem mediaItem, ContainerItem containerItem, DeviceItem deviceItem,
            AsyncTaskCallback<Boolean> callback);

    public abstract void upload(MediaItem mediaItem, DeviceItem deviceItem, AsyncTaskCallback<Boolean> callback);

    /**
     * Same for a local file; the overloads without a ContainerItem leave the placement to the
     * server.
     */
    public abstract void upload(File fileItem, Device device, AsyncTaskCallback<Boolean> callback);

    public abstract void upload(File fileItem, ContainerItem containerItem, Device device,
            AsyncTaskCallback<Boolean> callback);

    public abstract void upload(File fileItem, ContainerItem containerItem, DeviceItem deviceItem,
            AsyncTaskCallback<Boolean> callback);

    public abstract void upload(File fileItem, DeviceItem deviceItem, AsyncTaskCallback<Boolean> callback);
}
