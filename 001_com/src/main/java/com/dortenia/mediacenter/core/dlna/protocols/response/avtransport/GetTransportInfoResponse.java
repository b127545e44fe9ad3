/*
 * Reads the CurrentTransportState argument of the GetTransportInfo answer as a raw string, for the
 * caller to compare with the state names it expects.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of GetTransportInfo.
 */
public class GetTransportInfoResponse extends BaseActionResponse
{
    public GetTransportInfoResponse(Action action)
    {
        super(action);
    }

    public String getCurrentTransportState()
    {
        return getArgumentValue("CurrentTransportState");
    }
}
