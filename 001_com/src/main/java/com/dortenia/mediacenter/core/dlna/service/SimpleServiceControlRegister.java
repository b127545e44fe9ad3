/*
 * Maps service type ids to one new control for each of the four standard services and answers
 * lookups from that map. register() must run before getServiceControl, because the map starts
 * empty and every earlier lookup returns null. Calling register() again puts fresh controls under
 * the same ids and drops whatever state the old instances held, for example a ConnectionManager's
 * protocolInfo.
 */
package com.dortenia.mediacenter.core.dlna.service;

import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.service.avtransport.AVTransport;
import com.dortenia.mediacenter.core.dlna.service.connectionmanager.ConnectionManager;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.RenderingControl;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers new controls of the standard services of a device (ContentDirectory, ConnectionManager,
 * AVTransport, RenderingControl); a device uses those of the services it has.
 */
public class SimpleServiceControlRegister implements IServiceControlResolver
{
    private final Map<String, IServiceControl> serviceControls = new HashMap<String, IServiceControl>();

    public IServiceControlResolver register()
    {
        serviceControls.put(ServiceType.ContentDirectory.getId(), new ContentDirectory());
        serviceControls.put(ServiceType.ConnectionManager.getId(), new ConnectionManager());
        serviceControls.put(ServiceType.AVTransport.getId(), new AVTransport());
        serviceControls.put(ServiceType.RenderingControl.getId(), new RenderingControl());
        return this;
    }

    @Override
    public IServiceControl getServiceControl(String serviceType)
    {
        // An unknown id gives null, and so does a null id, since HashMap accepts a null key.
        return serviceControls.get(serviceType);
    }
}
