/*
 * Builds the ContentDirectory Browse action for a device. The paging, filter and sort arguments
 * come from PagedRequest; this class adds the ObjectID to browse and the BrowseFlag.
 * createResponse wraps the request in a BrowseResponse, whose Result holds the DIDL-Lite.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.BrowseResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * ContentDirectory Browse: the object (BrowseMetadata) or its children (BrowseDirectChildren), a page of them, sorted.
 */
public class BrowseRequest extends PagedRequest
{
    public BrowseRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:ContentDirectory:1", "Browse");
    }

    public void setObjectID(String value)
    {
        setArgumentValue("ObjectID", value);
    }

    public void setBrowseFlag(String value)
    {
        setArgumentValue("BrowseFlag", value);
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new BrowseResponse(this);
    }
}
