package com.dortenia.mediacenter.core.dlna.enumeration;

/**
 * The UPnP AV services; the id is the service type, by which a device's service is looked up.
 */
public enum ServiceType
{
    ContentDirectory, ConnectionManager, AVTransport, RenderingControl;

    public String getId()
    {
        return "urn:schemas-upnp-org:service:" + name() + ":1";
    }
}
