/*
 * Builds the AVTransport SetAVTransportURI action for a device. The caller sets CurrentURI and
 * CurrentURIMetaData as string arguments before the action is posted, and createResponse wraps
 * this request in a SetAVTransportURIResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.avtransport.SetAVTransportURIResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * AVTransport SetAVTransportURI: the URI to play and its DIDL-Lite metadata.
 */
public class SetAVTransportURIRequest extends BaseActionRequest
{
    public SetAVTransportURIRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", "SetAVTransportURI");
    }

    public void setCurrentURI(String value)
    {
        setArgumentValue("CurrentURI", value);
    }

    public void setCurrentURIMetaData(String value)
    {
        // The metadata is passed as one string argument, so the caller must serialize any
        // DIDL-Lite document first.
        setArgumentValue("CurrentURIMetaData", value);
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new SetAVTransportURIResponse(this);
    }
}
