/*
 * Wraps an existing ContentDirectory ImportResource Action, built from that Action rather than
 * from a device, and reads its SourceURI and DestinationURI arguments. createResponse gives an
 * ImportResourceResponse, which sets the TransferID, updates the TransferIDs and SystemUpdateID
 * state variables, or returns error 718.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ImportResourceResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * ContentDirectory ImportResource: fetches a source URI into an object announced by CreateObject.
 */
public class ImportResourceRequest extends BaseActionRequest
{
    public ImportResourceRequest(Action action)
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
        return new ImportResourceResponse(this);
    }
}
