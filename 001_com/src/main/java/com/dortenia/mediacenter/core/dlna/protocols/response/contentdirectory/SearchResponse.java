/*
 * Reads the Result argument of a Search answer as the raw DIDL-Lite string, just as BrowseResponse
 * does for Browse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of Search: the DIDL-Lite Result.
 */
public class SearchResponse extends BaseActionResponse
{
    public SearchResponse(Action action)
    {
        super(action);
    }

    public String getResult()
    {
        return getArgumentValue("Result");
    }
}
