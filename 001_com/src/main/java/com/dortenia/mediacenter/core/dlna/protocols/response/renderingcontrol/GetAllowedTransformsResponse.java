/*
 * Wraps the Action of a GetAllowedTransforms answer and adds no accessor of its own, so the action
 * goes to BaseActionResponse unchanged.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of GetAllowedTransforms.
 */
public class GetAllowedTransformsResponse extends BaseActionResponse
{
    public GetAllowedTransformsResponse(Action action)
    {
        super(action);
    }
}
