/*
 * Wraps the Action of a GetVolume answer and reads its CurrentVolume output argument through the
 * inherited lookup, as a string that is not parsed.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of GetVolume.
 */
public class GetVolumeResponse extends BaseActionResponse
{
    public GetVolumeResponse(Action action)
    {
        super(action);
    }

    public String getCurrentVolume()
    {
        return getArgumentValue("CurrentVolume");
    }
}
