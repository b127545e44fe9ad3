/*
 * Gives DestroyObject its three error answers. Each is one returnError call with a
 * ContentDirectory code and text: 701 for a missing object, 711 for a restricted object and 713
 * for a restricted parent.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The errors of DestroyObject.
 */
public class DestroyObjectResponse extends BaseActionResponse
{
    public DestroyObjectResponse(Action action)
    {
        super(action);
    }

    public boolean returnNoSuchObject()
    {
        return returnError(701, "No such object");
    }

    public boolean returnRestrictedObject()
    {
        return returnError(711, "Restricted object");
    }

    public boolean returnRestrictedParentObject()
    {
        return returnError(713, "Restricted parent object");
    }
}
