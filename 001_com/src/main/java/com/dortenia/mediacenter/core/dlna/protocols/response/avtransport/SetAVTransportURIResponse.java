package com.dortenia.mediacenter.core.dlna.protocols.response.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of SetAVTransportURI; without an action, a failure found before posting.
 */
public class SetAVTransportURIResponse extends BaseActionResponse
{
    public SetAVTransportURIResponse()
    {
    }

    public SetAVTransportURIResponse(Action action)
    {
        super(action);
    }
}
