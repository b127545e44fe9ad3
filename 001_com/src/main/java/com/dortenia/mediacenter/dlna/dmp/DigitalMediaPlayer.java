/*
 * Contract for the player role of a DLNA control point. It starts, stops and restarts, searches
 * the network for devices, and reports device changes and service events to registered listeners.
 * It browses or searches a server's ContentDirectory, and each answer goes to an
 * AsyncTaskCallback. Each browse has one overload taking a Device and one taking a DeviceItem.
 * getDevice looks up a Device from a DeviceItem or a UDN. attchContext supplies the DLNAContext
 * the player works in.
 */
package com.dortenia.mediacenter.dlna.dmp;

import com.dortenia.mediacenter.core.dlna.AsyncTaskCallback;
import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.DLNAControlpoint;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.BrowseResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.SearchResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.device.DeviceChangeListener;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

/**
 * 数字媒体播放器(DMP)：发现设备，浏览、搜索内容，订阅事件 <br>
 * The DeviceItem overloads give the callback (null, -1) at once when the device is not cached.
 */
public interface DigitalMediaPlayer
{
    void addDeviceChangeListener(DeviceChangeListener listener);

    void removeDeviceChangeListener(DeviceChangeListener listener);

    void addEventListener(EventListener eventListener);

    void removeEventListener(EventListener eventListener);

    void attchContext(DLNAContext context);

    /**
     * startingIndex and requestedCount page the children the way the ContentDirectory Browse
     * arguments StartingIndex and RequestedCount do. filter and sortCriteria correspond to that
     * action's Filter and SortCriteria strings.
     */
    void browseDirectChildren(Device device, ObjectIdentity directory, int startingIndex, int requestedCount,
            String filter, String sortCriteria, AsyncTaskCallback<BrowseResponse> callback);

    void browseDirectChildren(Device device, ObjectIdentity directory, AsyncTaskCallback<BrowseResponse> callback);

    void browseDirectChildren(DeviceItem deviceItem, ObjectIdentity directory, int startingIndex,
            int requestedCount, String filter, String sortCriteria, AsyncTaskCallback<BrowseResponse> callback);

    void browseDirectChildren(DeviceItem deviceItem, ObjectIdentity directory,
            AsyncTaskCallback<BrowseResponse> callback);

    void browseMetaData(Device device, ObjectIdentity directory, AsyncTaskCallback<BrowseResponse> callback);

    void browseMetaData(DeviceItem deviceItem, ObjectIdentity directory, AsyncTaskCallback<BrowseResponse> callback);

    void browseRootChildren(Device device, AsyncTaskCallback<BrowseResponse> callback);

    void browseRootChildren(DeviceItem deviceItem, AsyncTaskCallback<BrowseResponse> callback);

    DLNAControlpoint getControlpoint();

    Device getDevice(DeviceItem deviceItem);

    Device getDevice(String udn);

    boolean isRunning();

    boolean isSubscribed(Service service);

    /**
     * Searches beneath container for objects matching searchCriteria, paged by startIndex and
     * requestCount in the same way as a browse.
     */
    void queryMediaContent(Device device, ObjectIdentity container, int startIndex, int requestCount,
            String searchCriteria, String filter, String sortCriteria, AsyncTaskCallback<SearchResponse> callback);

    void removeAllDevice();

    boolean restart();

    void search();

    void search(int timeout);

    void search(String deviceType, int timeout);

    boolean start();

    boolean stop();

    /**
     * timeout is the requested subscription length; isSubscribed reports whether a service
     * currently holds a subscription.
     */
    void subscribe(Service service, long timeout);

    void unsubscribe(Service service);
}
