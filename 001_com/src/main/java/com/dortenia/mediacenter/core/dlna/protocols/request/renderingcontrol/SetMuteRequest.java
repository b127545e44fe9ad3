/*
 * Builds the RenderingControl SetMute action for a device. The caller sets the Channel and the
 * desired mute state, and createResponse wraps the request in a SetMuteResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetMuteResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * RenderingControl SetMute of a channel.
 */
public class SetMuteRequest extends BaseActionRequest
{
    public SetMuteRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:RenderingControl:1", "SetMute");
    }

    public void setChannel(String value)
    {
        setArgumentValue("Channel", value);
    }

    public void setMute(boolean value)
    {
        // DesiredMute is a boolean argument sent as "1" for mute and "0" for unmute, e.g.
        // setMute(false) stores "0".
        setArgumentValue("DesiredMute", value ? "1" : "0");
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new SetMuteResponse(this);
    }
}
