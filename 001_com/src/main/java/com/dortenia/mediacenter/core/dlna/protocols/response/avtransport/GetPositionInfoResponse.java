/*
 * Reads the GetPositionInfo answer from its Action. The TrackDuration, TrackURI and RelTime
 * arguments are returned as raw strings, and this class does not parse the time format.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of GetPositionInfo.
 */
public class GetPositionInfoResponse extends BaseActionResponse
{
    public GetPositionInfoResponse(Action action)
    {
        super(action);
    }

    public String getTrackDuration()
    {
        return getArgumentValue("TrackDuration");
    }

    public String getTrackURI()
    {
        return getArgumentValue("TrackURI");
    }

    public String getRelTime()
    {
        return getArgumentValue("RelTime");
    }
}
