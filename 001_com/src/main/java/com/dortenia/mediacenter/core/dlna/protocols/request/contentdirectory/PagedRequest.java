/*
 * Holds the paging, filter and sort arguments that BrowseRequest and SearchRequest share. The
 * class is package-private and abstract, so each subclass names its own action and createResponse.
 * The two int setters write decimal strings, e.g. setStartingIndex(20) stores "20", and this class
 * checks no range.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * What Browse and Search share: a page of the result (StartingIndex, RequestedCount), its Filter and its SortCriteria.
 */
abstract class PagedRequest extends BaseActionRequest
{
    PagedRequest(Device device, String serviceType, String actionName)
    {
        super(device, serviceType, actionName);
    }

    public void setStartingIndex(int value)
    {
        setArgumentValue("StartingIndex", Integer.toString(value));
    }

    public void setRequestedCount(int value)
    {
        setArgumentValue("RequestedCount", Integer.toString(value));
    }

    public void setFilter(String value)
    {
        setArgumentValue("Filter", value);
    }

    public void setSortCriteria(String value)
    {
        setArgumentValue("SortCriteria", value);
    }
}
