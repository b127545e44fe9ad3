/*
 * Acts as a DLNA media player front end over a DLNAControlpoint, which the constructor creates
 * with NMPR mode off and bound to the given context. Lifecycle, listener, subscription and search
 * calls are forwarded to that control point. Browse and search calls build ContentDirectory
 * BrowseRequest or SearchRequest objects and pass them to scheduleActionRequest with the caller's
 * callback. DeviceItem overloads look the Device up by UDN in the shared DeviceCache and report a
 * miss by calling onCompleted(null, -1) immediately. Some calls are deferred through scheduleTask
 * while others build their request on the calling thread. start, stop and restart are
 * synchronized, and each successful start adds a MultiPartRequestInterceptor.
 */
package com.dortenia.mediacenter.dlna.dmp.impl;

import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.core.dlna.AsyncTaskCallback;
import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.DLNAContextWrapper;
import com.dortenia.mediacenter.core.dlna.DLNAControlpoint;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.BrowseRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.SearchRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.BrowseResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.SearchResponse;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.http.interceptor.MultiPartRequestInterceptor;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.DeviceCache;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.device.DeviceChangeListener;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.dlna.dmp.DigitalMediaPlayer;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;
import com.dortenia.mediacenter.dlna.dmp.model.RootIdentity;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

/**
 * 类说明：设备搜索
 */
public class DigitalMediaPlayerImpl extends DLNAContextWrapper implements DigitalMediaPlayer
{
    
    /**
     * Assigned only in the constructor here and used by almost every method below.
     */
    DLNAControlpoint controlpoint;
    
    public DigitalMediaPlayerImpl()
    {
        // Starts without a context; attchContext can supply one later.
        this(null);
    }
    
    public DigitalMediaPlayerImpl(DLNAContext context)
    {
        super(context);
        controlpoint = new DLNAControlpoint();
        controlpoint.setNMPRMode(false);
        controlpoint.setDLNAContext(context);
    }
    
    /**
     * Throws IllegalStateException when no control point exists; only the listener add and remove
     * methods call it.
     */
    final void checkControlpoint()
    {
        if (this.controlpoint == null)
        {
            throw new IllegalStateException("you must first specify the value of the controlpoint object");
        }
    }
    
    @Override
    public void addDeviceChangeListener(DeviceChangeListener listener)
    {
        checkControlpoint();
        getControlpoint().addDeviceChangeListener(listener);
    }
    
    @Override
    public void addEventListener(EventListener eventListener)
    {
        controlpoint.addEventListener(eventListener);
    }
    
    @Override
    public void attchContext(DLNAContext context)
    {
        super.attchContext(context);
        // Keeps the control point's context in step with the wrapper's, so requests use the newly
        // attached context.
        controlpoint.setDLNAContext(context);
    }
    
    @Override
    public void browseDirectChildren(final Device device, final ObjectIdentity directory, final int startingIndex,
            final int requestedCount, String filter, String sortCriteria,
            final AsyncTaskCallback<BrowseResponse> callback)
    {
        // Arguments are validated on the caller's thread, so bad input fails here rather than
        // inside the scheduled task.
        Assert.notNull(device, "device can not be null. ");
        Assert.notNull(directory, "id can not be null. ");
        Assert.isTrue(startingIndex >= 0, "startIndex can not be negative. ");
        Assert.isTrue(requestedCount >= 0, "requestCount can not be negative. ");
        
        // A null filter becomes "*" (all properties) and a null sort becomes "", so the request
        // never carries nulls for these two fields.
        if (filter == null)
        {
            filter = "*";
        }
        
        if (sortCriteria == null)
        {
            sortCriteria = "";
        }
        
        // The parameters were reassigned above and so cannot be captured by the anonymous class;
        // these final copies can.
        final String realSortCriteria = sortCriteria;
        final String realFilter = filter;
        // Building the request is deferred to the task queue; scheduleActionRequest then sends it
        // and delivers the result to the callback.
        scheduleTask(new Runnable()
        {
            @Override
            public void run()
            {
                BrowseRequest request = new BrowseRequest(device);
                request.setObjectID(directory.getId());
                request.setBrowseFlag("BrowseDirectChildren");
                request.setStartingIndex(startingIndex);
                request.setRequestedCount(requestedCount);
                request.setFilter(realFilter);
                request.setSortCriteria(realSortCriteria);
                scheduleActionRequest(request, callback);
            }
        });
        
    }
    
    @Override
    public void browseDirectChildren(Device device, ObjectIdentity directory,
            final AsyncTaskCallback<BrowseResponse> callback)
    {
        // A RequestedCount of 0 asks a ContentDirectory for all children; servers whose friendly
        // name contains a particular substring are asked for 1000 instead.
        String deviceName = device.getFriendlyName();
        int requestCount = 0;
        if (deviceName != null && deviceName.indexOf("Serviio") != -1)
        {
            requestCount = 1000;
        }
        
        browseDirectChildren(device, directory, 0, requestCount, null, null, callback);
    }
    
    @Override
    public void browseDirectChildren(DeviceItem deviceItem, ObjectIdentity directory, int startingIndex,
            int requestedCount, String filter, String sortCriteria, final AsyncTaskCallback<BrowseResponse> callback)
    {
        
        Device device = getDevice(deviceItem);
        if (device == null)
        {
            // A device missing from the cache is reported at once on the caller's thread with a
            // null response and code -1.
            callback.onCompleted(null, -1);
        }
        else
        {
            browseDirectChildren(device, directory, startingIndex, requestedCount, filter, sortCriteria, callback);
        }
    }
    
    @Override
    public void browseDirectChildren(DeviceItem deviceItem, ObjectIdentity directory,
            final AsyncTaskCallback<BrowseResponse> callback)
    {
        Device device = getDevice(deviceItem);
        if (device == null)
        {
            callback.onCompleted(null, -1);
        }
        else
        {
            browseDirectChildren(device, directory, callback);
        }
    }
    
    @Override
    public void browseMetaData(Device device, ObjectIdentity directory, final AsyncTaskCallback<BrowseResponse> callback)
    {
        Assert.notNull(device, "device can not be null. ");
        Assert.notNull(directory, "id can not be null. ");
        
        // Unlike the children browse, this request is built on the caller's thread; RequestedCount
        // 1 fits a metadata browse, which describes the single object named.
        BrowseRequest request = new BrowseRequest(device);
        request.setObjectID(directory.getId());
        request.setBrowseFlag("BrowseMetadata");
        request.setStartingIndex(0);
        request.setRequestedCount(1);
        request.setFilter("*");
        scheduleActionRequest(request, callback);
    }
    
    @Override
    public void browseMetaData(DeviceItem deviceItem, ObjectIdentity directory,
            final AsyncTaskCallback<BrowseResponse> callback)
    {
        Device device = getDevice(deviceItem);
        if (device == null)
        {
            callback.onCompleted(null, -1);
        }
        else
        {
            browseMetaData(device, directory, callback);
        }
    }
    
    @Override
    public void browseRootChildren(Device device, AsyncTaskCallback<BrowseResponse> callback)
    {
        // Browsing a RootIdentity lists the top-level children via the three-argument overload,
        // including its requested-count rule.
        browseDirectChildren(device, new RootIdentity(), callback);
    }
    
    @Override
    public void browseRootChildren(DeviceItem deviceItem, AsyncTaskCallback<BrowseResponse> callback)
    {
        Device device = this.getDevice(deviceItem);
        if (device == null)
        {
            callback.onCompleted(null, -1);
        }
        else
        {
            browseRootChildren(device, callback);
        }
    }
    
    @Override
    public DLNAControlpoint getControlpoint()
    {
        return controlpoint;
    }
    
    @Override
    public Device getDevice(DeviceItem deviceItem)
    {
        // A null item yields null, which the DeviceItem overloads turn into onCompleted(null, -1).
        return deviceItem == null ? null : getDevice(deviceItem.getUdn());
    }
    
    @Override
    public Device getDevice(String udn)
    {
        // Returns whatever the shared cache holds for the UDN, which may be null for a device not
        // yet discovered or already cleared.
        return DeviceCache.getInstance().getDeviceByUDN(udn);
    }
    
    @Override
    public boolean isRunning()
    {
        return controlpoint.isRunning();
    }
    
    @Override
    public boolean isSubscribed(Service service)
    {
        return controlpoint.isSubscribed(service);
    }
    
    @Override
    public void queryMediaContent(Device device, ObjectIdentity container, int startIndex, int requestCount,
            String searchCriteria, String filter, String sortCriteria,
            final AsyncTaskCallback<SearchResponse> callback)
    {
        
        Assert.notNull(device, "device can not be null. ");
        Assert.notNull(container, "id can not be null. ");
        Assert.isTrue(startIndex >= 0, "startIndex can not be negative. ");
        Assert.isTrue(requestCount >= 0, "requestCount can not be negative. ");
        
        // Only the filter is defaulted; the search and sort criteria go through exactly as given,
        // including null.
        if (filter == null)
        {
            filter = "*";
        }
        
        SearchRequest request = new SearchRequest(device);
        request.setContainerID(container.getId());
        request.setStartingIndex(startIndex);
        request.setRequestedCount(requestCount);
        request.setSearchCriteria(searchCriteria);
        request.setFilter(filter);
        request.setSortCriteria(sortCriteria);
        scheduleActionRequest(request, callback);
        
    }
    
    @Override
    public void removeAllDevice()
    {
        // Clears the process-wide singleton cache, so every later getDevice call misses until
        // devices are discovered again.
        DeviceCache.getInstance().clearCache();
    }
    
    @Override
    public void removeDeviceChangeListener(DeviceChangeListener listener)
    {
        checkControlpoint();
        getControlpoint().removeDeviceChangeListener(listener);
    }
    
    @Override
    public void removeEventListener(EventListener eventListener)
    {
        controlpoint.removeEventListener(eventListener);
    }
    
    @Override
    public synchronized boolean restart()
    {
        // Stops unconditionally, unlike stop(), then starts again; the interceptor is added only
        // when the restart succeeds.
        controlpoint.stop();
        boolean result = controlpoint.start();
        if (result)
        {
            controlpoint.addRequestInterceptor(new MultiPartRequestInterceptor());
        }
        return result;
    }
    
    @Override
    public void search()
    {
        // Uses a timeout of 3.
        search(3);
    }
    
    @Override
    public void search(int timeout)
    {
        // "upnp:rootdevice" is the SSDP search target that matches every root device.
        search("upnp:rootdevice", timeout);
    }
    
    @Override
    public void search(final String deviceType, final int timeout)
    {
        
        // Run through the task scheduler so the caller is not held for the search window.
        scheduleTask(new Runnable()
        {
            
            @Override
            public void run()
            {
                // 将调用控制点的搜索方法
                controlpoint.search(deviceType, timeout);
            }
            
        });
    }
    
    public void setHandlerResolver(HttpRequestHandlerResolver httpRequestHandlerResolver)
    {
        
        controlpoint.setHandlerResolver(httpRequestHandlerResolver);
    }
    
    @Override
    public synchronized boolean start()
    {
        // Returning early keeps a second call from adding another MultiPartRequestInterceptor.
        if (isRunning())
        {
            return true;
        }
        
        boolean result = controlpoint.start();
        
        if (result)
        {
            controlpoint.addRequestInterceptor(new MultiPartRequestInterceptor());
        }
        
        return result;
    }
    
    @Override
    public synchronized boolean stop()
    {
        // Stopping a control point that is not running counts as success.
        boolean result = true;
        if (isRunning())
        {
            result = controlpoint.stop();
        }
        return result;
    }
    
    @Override
    public void subscribe(final Service service, final long timeout)
    {
        // Subscribing is deferred to a task; its outcome is not reported back to the caller.
        scheduleTask(new Runnable()
        {
            
            @Override
            public void run()
            {
                controlpoint.subscribe(service, timeout);
            }
        });
    }
    
    @Override
    public void unsubscribe(final Service service)
    {
        // Deferred like subscribe; success or failure is not returned.
        scheduleTask(new Runnable()
        {
            
            @Override
            public void run()
            {
                controlpoint.unsubscribe(service);
            }
            
        });
        
    }
    
}
