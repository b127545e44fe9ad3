/*
 * Wraps an existing ContentDirectory ExportResource Action, built from that Action rather than
 * from a device, and reads its two string arguments, SourceURI and DestinationURI. createResponse
 * gives an ExportResourceResponse, which sets the TransferID and reports a missing source (714) or
 * destination (718).
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ExportResourceResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * ContentDirectory ExportResource: sends a local resource to a destination URI.
 */
public class ExportResourceRequest extends BaseActionRequest
{
    public ExportResourceRequest(Action action)
    {
        super(action);
    }

    public String getSourceURI()
    {
        return getArgumentValue("SourceURI");
    }

    public String getDestinationURI()
    {
        return getArgumentValue("DestinationURI");
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new ExportResourceResponse(this);
    }
}
