package com.dortenia.mediacenter.core.dlna.protocols.request.avtransport;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.avtransport.CommonControlPlayResponse;
import com.dortenia.mediacenter.core.upnp.Device;

/**
 * A transport command of AVTransport: Play (Speed), Pause, Stop, Seek (Unit, Target), Next, Previous or the vendor X_Exit.
 */
public class CommonControlPlayRequest extends BaseActionRequest
{
    /**
     * @param actionName Play, Pause, Stop, Seek, Next, Previous or X_Exit
     */
    public CommonControlPlayRequest(Device device, String actionName)
    {
        super(device, "urn:schemas-upnp-org:service:AVTransport:1", actionName);
    }

    public void setSpeed(String value)
    {
        setArgumentValue("Speed", value);
    }

    public void setUnit(String value)
    {
        setArgumentValue("Unit", value);
    }

    public void setTarget(String value)
    {
        setArgumentValue("Target", value);
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new CommonControlPlayResponse(this);
    }
}
