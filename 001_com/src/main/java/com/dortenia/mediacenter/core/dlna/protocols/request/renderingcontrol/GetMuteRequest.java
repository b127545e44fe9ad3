/*
 * Builds the RenderingControl GetMute action for a device. The caller sets the Channel string
 * before posting, and createResponse wraps the request in a GetMuteResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetMuteResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * RenderingControl GetMute of a channel.
 */
public class GetMuteRequest extends BaseActionRequest
{
    public GetMuteRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:RenderingControl:1", "GetMute");
    }

    /**
     * The channel name is passed through as given, without any check here.
     */
    public void setChannel(String value)
    {
        setArgumentValue("Channel", value);
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new GetMuteResponse(this);
    }
}
