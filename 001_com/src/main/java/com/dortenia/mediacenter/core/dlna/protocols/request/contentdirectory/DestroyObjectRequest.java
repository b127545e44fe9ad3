/*
 * Wraps an existing DestroyObject Action rather than building one for a device, and only reads its
 * ObjectID argument. createResponse gives a DestroyObjectResponse with the error answers 701, 711
 * and 713.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.DestroyObjectResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * ContentDirectory DestroyObject.
 */
public class DestroyObjectRequest extends BaseActionRequest
{
    public DestroyObjectRequest(Action action)
    {
        super(action);
    }

    public String getObjectID()
    {
        return getArgumentValue("ObjectID");
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new DestroyObjectResponse(this);
    }
}
