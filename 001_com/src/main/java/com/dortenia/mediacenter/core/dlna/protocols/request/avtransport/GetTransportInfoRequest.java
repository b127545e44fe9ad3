/*
 * Builds the AVTransport GetTransportInfo action for a device. It sets no arguments, and its
 * createResponse passes the request itself, as the Action, to a GetTransportInfoResponse that
 * reads CurrentTransportState.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.avtransport.GetTransportInfoResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * AVTransport GetTransportInfo.
 */
public class GetTransportInfoRequest extends BaseActionRequest
{
    public GetTransportInfoRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "GetTransportInfo");
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new GetTransportInfoResponse(this);
    }
}
