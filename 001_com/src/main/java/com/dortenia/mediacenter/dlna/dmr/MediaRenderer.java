package com.dortenia.mediacenter.dlna.dmr;

import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;

/**
 * A local media renderer (MediaRenderer:1) with the AVTransport, RenderingControl and
 * ConnectionManager services; the controls of the first two hand the actions to its play controller.
 */
public class MediaRenderer extends DLNADevice
{
    private volatile MediaPlayController playController;

    public MediaRenderer()
    {
        super(newDescription("urn:schemas-upnp-org:device:MediaRenderer:1", "Media Renderer",
            ServiceType.AVTransport, ServiceType.RenderingControl, ServiceType.ConnectionManager));
    }

    public MediaPlayController getPlayController()
    {
        return playController;
    }

    public void setPlayController(MediaPlayController playController)
    {
        this.playController = playController;
    }
}
