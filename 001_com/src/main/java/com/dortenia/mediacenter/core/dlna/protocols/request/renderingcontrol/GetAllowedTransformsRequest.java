/*
 * Builds the RenderingControl GetAllowedTransforms action for a device. No argument is set here,
 * so the request carries only its service type and action name, and createResponse wraps it in a
 * GetAllowedTransformsResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetAllowedTransformsResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * RenderingControl GetAllowedTransforms.
 */
public class GetAllowedTransformsRequest extends BaseActionRequest
{
    public GetAllowedTransformsRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:RenderingControl:1", "GetAllowedTransforms");
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new GetAllowedTransformsResponse(this);
    }
}
