package com.dortenia.mediacenter.core.dlna.protocols;

import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;

/**
 * An action with typed arguments. A control point builds it from a device and posts it; on a
 * local device the received action is wrapped in it and answered by actionControlReceived.
 */
public class BaseActionRequest extends Action
{
    private ActionRequest actionRequest;

    private boolean keepAliveRequest;

    public BaseActionRequest(Action action)
    {
        super(action);
    }

    /**
     * The action of that name of the device's service of that type (e.g.
     * urn:schemas-upnp-org:service:AVTransport:1).
     */
    public BaseActionRequest(Device device, String serviceType, String actionName)
    {
        super(device.getService(serviceType).getAction(actionName));
    }

    /**
     * The connection to post on; without one each post opens its own.
     */
    public void setActionRequest(ActionRequest actionRequest)
    {
        this.actionRequest = actionRequest;
    }

    public boolean isKeepAliveRequest()
    {
        return keepAliveRequest;
    }

    public void setKeepAliveRequest(boolean keepAliveRequest)
    {
        this.keepAliveRequest = keepAliveRequest;
    }

    public void setDefaultInstanceID()
    {
        setArgumentValue("InstanceID", "0");
    }

    /**
     * Invokes the action on the device and answers its response: successed with the output
     * arguments, or not with the UPnP error as its code.
     */
    public BaseActionResponse post()
    {
        ActionRequest request = (actionRequest == null) ? new ActionRequest() : actionRequest;
        boolean successed = request.post(this, actionRequest != null && keepAliveRequest);
        BaseActionResponse response = createResponse();
        response.setSuccessed(successed);
        return response;
    }

    protected BaseActionResponse createResponse()
    {
        return new BaseActionResponse(this);
    }

    /**
     * Answers the action received by a local device with the service's control: true with the
     * output arguments set, false with the UPnP error set as the status.
     */
    public boolean actionControlReceived(ActionRequest request, IServiceControl serviceControl)
    {
        setStatus(401, "Invalid Action");
        return false;
    }
}
