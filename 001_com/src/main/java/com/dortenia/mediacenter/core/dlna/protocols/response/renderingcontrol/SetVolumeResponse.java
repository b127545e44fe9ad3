/*
 * Wraps the Action of a SetVolume answer and adds no accessor, so the action goes to
 * BaseActionResponse unchanged.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of SetVolume.
 */
public class SetVolumeResponse extends BaseActionResponse
{
    public SetVolumeResponse(Action action)
    {
        super(action);
    }
}
