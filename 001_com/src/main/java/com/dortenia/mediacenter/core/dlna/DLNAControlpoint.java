package com.dortenia.mediacenter.core.dlna;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HttpGetRequestHandler;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.upnp.ControlPoint;
import com.dortenia.mediacenter.core.upnp.Service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

/**
 * DLNA控制点：在控制点之上提供本地资源服务、NMPR模式与紧急请求模式 <br>
 * Its HTTP server serves the local resources (files cast to a renderer) at
 * /localresource/&lt;id&gt;, whole or by range. In NMPR mode it renews its event subscriptions
 * when half their time has passed, except while urgent requesting is on: then the renewals
 * wait, so that they do not delay the user's actions.
 */
public class DLNAControlpoint extends ControlPoint
{
    private static final Log log = LogFactory.getLog(DLNAControlpoint.class);

    private static final String LOCAL_RESOURCE_PATH = "/localresource";

    /**
     * A local file that the control point serves, as a file item is.
     */
    public interface LocalResource
    {
        String getID();

        File getFile();

        /**
         * @return the MIME type, null if unknown
         */
        String getMimeType();
    }

    /** in the order they were added */
    private final Map<String, LocalResource> localResources = new LinkedHashMap<String, LocalResource>();

    /** the subscribed services: their timeout and when to renew them (ms) */
    private final Map<Service, long[]> renewals = new LinkedHashMap<Service, long[]>();

    private volatile DLNAContext dlnaContext;

    private volatile boolean nmprMode = false;

    private volatile boolean urgentRequesting = false;

    private volatile Thread renewer = null;

    /** The local resources; no Host header is needed. */
    private class LocalResourceRequestHandler extends HttpGetRequestHandler
    {
        @Override
        protected boolean processRequest(HTTPRequest httpRequest, HTTPResponse httpResponse, HttpContext httpContext)
        {
            LocalResource resource = getLocalResourceById(getRequestPathFields(httpRequest, LOCAL_RESOURCE_PATH, null)[0]);
            File file = (resource == null) ? null : resource.getFile();
            if (file == null || !file.isFile())
            {
                httpRequest.returnResponse(HttpStatus.SC_NOT_FOUND);
                return false;
            }
            String mimeType = resource.getMimeType();
            httpResponse.setContentType((mimeType == null) ? "application/octet-stream" : mimeType);
            httpResponse.setStatusCode(HttpStatus.SC_OK);
            httpResponse.setContentLength(file.length());
            if (httpRequest.isHeadRequest())
            {
                return true;
            }
            try
            {
                httpResponse.setContentInputStream(new FileInputStream(file));
            }
            catch (FileNotFoundException e)
            {
                httpRequest.returnResponse(HttpStatus.SC_NOT_FOUND);
                return false;
            }
            httpRequest.post(httpResponse);
            return false;
        }
    }

    /**
     * Registers the local resource handler too.
     */
    @Override
    public void setHandlerResolver(HttpRequestHandlerResolver handlerResolver)
    {
        handlerResolver.register(LOCAL_RESOURCE_PATH + "/*", new LocalResourceRequestHandler());
        super.setHandlerResolver(handlerResolver);
    }

    public void setDLNAContext(DLNAContext dlnaContext)
    {
        this.dlnaContext = dlnaContext;
    }

    public DLNAContext getDLNAContext()
    {
        return dlnaContext;
    }

    /**
     * Turns the renewal of the subscriptions on or off; it takes effect at the next start.
     */
    public void setNMPRMode(boolean nmprMode)
    {
        this.nmprMode = nmprMode;
    }

    /**
     * While on, the renewals of the subscriptions wait.
     */
    public void setUrgentRequesting(boolean urgentRequesting)
    {
        this.urgentRequesting = urgentRequesting;
    }

    public synchronized LocalResource getLocalResourceById(String id)
    {
        return localResources.get(id);
    }

    /**
     * Serves the resource at /localresource/&lt;its id&gt;, in place of one of the same id.
     */
    public synchronized void addLocalResource(LocalResource resource)
    {
        localResources.remove(resource.getID());
        localResources.put(resource.getID(), resource);
    }

    /**
     * Removes the oldest resources until fewer than limit are left, so that one more can be added.
     */
    public synchronized void removeOldestLocalResource(int limit)
    {
        Iterator<String> ids = localResources.keySet().iterator();
        while (localResources.size() >= limit && ids.hasNext())
        {
            ids.next();
            ids.remove();
        }
    }

    @Override
    public synchronized boolean start()
    {
        if (isRunning())
        {
            return true;
        }
        boolean started = super.start();
        if (started && nmprMode)
        {
            renewer = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    renewSubscriptions(Thread.currentThread());
                }
            }, "DLNAControlpoint renewer");
            renewer.setDaemon(true);
            renewer.start();
        }
        return started;
    }

    @Override
    public synchronized boolean stop()
    {
        renewer = null;
        return super.stop();
    }

    @Override
    public boolean subscribe(Service service, long timeout)
    {
        boolean subscribed = super.subscribe(service, timeout);
        synchronized (renewals)
        {
            if (subscribed)
            {
                renewals.put(service, new long[] {timeout, System.currentTimeMillis() + timeout * 500});
            }
            else
            {
                renewals.remove(service);
            }
        }
        return subscribed;
    }

    @Override
    public boolean unsubscribe(Service service)
    {
        synchronized (renewals)
        {
            renewals.remove(service);
        }
        return super.unsubscribe(service);
    }

    /**
     * Each second: renews the subscriptions that are due, unless urgent requesting is on; until
     * the control point stops.
     */
    private void renewSubscriptions(Thread thread)
    {
        while (renewer == thread)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                return;
            }
            if (urgentRequesting)
            {
                continue;
            }
            Map<Service, long[]> due = new LinkedHashMap<Service, long[]>();
            synchronized (renewals)
            {
                for (Map.Entry<Service, long[]> renewal : renewals.entrySet())
                {
                    if (renewal.getValue()[1] <= System.currentTimeMillis())
                    {
                        due.put(renewal.getKey(), renewal.getValue());
                    }
                }
            }
            for (Map.Entry<Service, long[]> renewal : due.entrySet())
            {
                if (isSubscribed(renewal.getKey()) && !subscribe(renewal.getKey(), renewal.getValue()[0]))
                {
                    log.warn("Subscription not renewed: " + renewal.getKey().getServiceType());
                }
            }
        }
    }
}
