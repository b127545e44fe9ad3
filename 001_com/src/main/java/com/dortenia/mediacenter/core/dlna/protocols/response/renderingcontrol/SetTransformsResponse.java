/*
 * Wraps the Action of a SetTransforms answer and adds no accessor, so the action goes to
 * BaseActionResponse unchanged.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of SetTransforms.
 */
public class SetTransformsResponse extends BaseActionResponse
{
    public SetTransformsResponse(Action action)
    {
        super(action);
    }
}
