/*
 * Wraps the Action of a GetTransforms answer and reads its CurrentTransformValues output argument
 * through the inherited lookup, returning the string exactly as the action holds it.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of GetTransforms.
 */
public class GetTransformsResponse extends BaseActionResponse
{
    public GetTransformsResponse(Action action)
    {
        super(action);
    }

    public String getCurrentTransformValues()
    {
        return getArgumentValue("CurrentTransformValues");
    }
}
