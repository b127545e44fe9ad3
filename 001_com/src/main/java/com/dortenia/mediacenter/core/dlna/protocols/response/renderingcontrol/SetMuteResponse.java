/*
 * Wraps the Action of a SetMute answer and adds no accessor, so the action goes to
 * BaseActionResponse unchanged.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of SetMute.
 */
public class SetMuteResponse extends BaseActionResponse
{
    public SetMuteResponse(Action action)
    {
        super(action);
    }
}
