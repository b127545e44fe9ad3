/*
 * Builds the RenderingControl GetTransforms action for a device. It sets no argument of its own,
 * and createResponse wraps the request in a GetTransformsResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetTransformsResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * RenderingControl GetTransforms.
 */
public class GetTransformsRequest extends BaseActionRequest
{
    public GetTransformsRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:RenderingControl:1", "GetTransforms");
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new GetTransformsResponse(this);
    }
}
