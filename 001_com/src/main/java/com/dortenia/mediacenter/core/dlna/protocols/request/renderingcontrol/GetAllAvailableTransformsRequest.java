/*
 * Builds the RenderingControl GetAllAvailableTransforms action for a device. Unlike the volume and
 * mute requests, it sets no argument at all, not even a channel, so a caller only constructs and
 * posts it. createResponse wraps the request in a GetAllAvailableTransformsResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetAllAvailableTransformsResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * RenderingControl GetAllAvailableTransforms (no InstanceID).
 */
public class GetAllAvailableTransformsRequest extends BaseActionRequest
{
    public GetAllAvailableTransformsRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:RenderingControl:1", "GetAllAvailableTransforms");
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new GetAllAvailableTransformsResponse(this);
    }
}
