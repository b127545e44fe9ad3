/*
 * Reads the Result argument of a Browse answer as the raw DIDL-Lite string. Parsing it into
 * content nodes is left to the caller.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of Browse: the DIDL-Lite Result.
 */
public class BrowseResponse extends BaseActionResponse
{
    public BrowseResponse(Action action)
    {
        super(action);
    }

    public String getResult()
    {
        return getArgumentValue("Result");
    }
}
