/*
 * Builds the ContentDirectory Search action for a device. It adds the ContainerID to search under
 * and the SearchCriteria string to the paging, filter and sort arguments of PagedRequest.
 * createResponse wraps the request in a SearchResponse, whose Result holds the DIDL-Lite.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.SearchResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * ContentDirectory Search: the objects under a container that match the criteria, a page of them, sorted.
 */
public class SearchRequest extends PagedRequest
{
    public SearchRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:ContentDirectory:1", "Search");
    }

    public void setContainerID(String value)
    {
        setArgumentValue("ContainerID", value);
    }

    public void setSearchCriteria(String value)
    {
        setArgumentValue("SearchCriteria", value);
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new SearchResponse(this);
    }
}
