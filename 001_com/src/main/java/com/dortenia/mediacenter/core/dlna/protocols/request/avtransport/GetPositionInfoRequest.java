/*
 * Builds AVTransport's GetPositionInfo action for a device and, through createResponse, has post
 * wrap the reply in a GetPositionInfoResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.avtransport.GetPositionInfoResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * AVTransport GetPositionInfo.
 */
public class GetPositionInfoRequest extends BaseActionRequest
{
    public GetPositionInfoRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "GetPositionInfo");
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        // post calls this after sending the request and then sets the success flag on the returned
        // response.
        return new GetPositionInfoResponse(this);
    }
}
