/*
 * Builds the RenderingControl SetVolume action for a device. The caller sets the Channel and
 * DesiredVolume, and createResponse wraps the request in a SetVolumeResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetVolumeResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * RenderingControl SetVolume of a channel.
 */
public class SetVolumeRequest extends BaseActionRequest
{
    public SetVolumeRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:RenderingControl:1", "SetVolume");
    }

    public void setChannel(String value)
    {
        setArgumentValue("Channel", value);
    }

    public void setDesiredVolume(int value)
    {
        // The volume goes out as a decimal string, e.g. 35 becomes "35". Nothing here clamps it to
        // a range, so a negative value such as -5 is sent as "-5".
        setArgumentValue("DesiredVolume", Integer.toString(value));
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new SetVolumeResponse(this);
    }
}
