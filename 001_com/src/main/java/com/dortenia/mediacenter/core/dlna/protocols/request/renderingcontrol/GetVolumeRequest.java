/*
 * Builds the RenderingControl GetVolume action for a device. The caller picks the channel through
 * setChannel, and createResponse wraps the request in a GetVolumeResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetVolumeResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * RenderingControl GetVolume of a channel (Master).
 */
public class GetVolumeRequest extends BaseActionRequest
{
    public GetVolumeRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:RenderingControl:1", "GetVolume");
    }

    /**
     * The Javadoc names Master as the channel, but any string is stored as given.
     */
    public void setChannel(String value)
    {
        setArgumentValue("Channel", value);
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new GetVolumeResponse(this);
    }
}
