/*
 * Wraps the Action of a transport command as its response and adds no accessor of its own beyond
 * BaseActionResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of a transport command.
 */
public class CommonControlPlayResponse extends BaseActionResponse
{
    public CommonControlPlayResponse(Action action)
    {
        super(action);
    }
}
