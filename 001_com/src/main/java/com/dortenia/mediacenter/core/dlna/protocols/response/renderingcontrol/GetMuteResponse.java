/*
 * Wraps the Action of a GetMute answer and reads its CurrentMute output argument through the
 * inherited lookup, as a string that is not parsed.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of GetMute.
 */
public class GetMuteResponse extends BaseActionResponse
{
    public GetMuteResponse(Action action)
    {
        super(action);
    }

    public String getCurrentMute()
    {
        return getArgumentValue("CurrentMute");
    }
}
