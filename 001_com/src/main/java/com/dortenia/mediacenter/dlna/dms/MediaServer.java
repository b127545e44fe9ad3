package com.dortenia.mediacenter.dlna.dms;

import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;

/**
 * A local media server (MediaServer:1) with the ContentDirectory and ConnectionManager services.
 */
public class MediaServer extends DLNADevice
{
    public MediaServer()
    {
        super(newDescription("urn:schemas-upnp-org:device:MediaServer:1", "Media Server",
            ServiceType.ContentDirectory, ServiceType.ConnectionManager));
    }
}
