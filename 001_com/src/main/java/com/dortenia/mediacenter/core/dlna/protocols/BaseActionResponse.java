package com.dortenia.mediacenter.core.dlna.protocols;

import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.StateVariable;

/**
 * The answer of an action: its output arguments, or the UPnP error of a failed one. A local
 * device's action sets them through it, as well as the service's state variables.
 */
public class BaseActionResponse
{
    private final Action action;

    private boolean successed;

    public BaseActionResponse()
    {
        this(null);
    }

    public BaseActionResponse(Action action)
    {
        this.action = action;
    }

    public boolean isSuccessed()
    {
        return successed;
    }

    public void setSuccessed(boolean successed)
    {
        this.successed = successed;
    }

    /**
     * 0 when successed, else the UPnP error code (or HTTP status); -1 without an action.
     */
    public int getCode()
    {
        if (action == null)
        {
            return -1;
        }
        return successed ? 0 : action.getStatusCode();
    }

    protected String getArgumentValue(String name)
    {
        return (action == null) ? null : action.getArgumentValue(name);
    }

    protected void setArgumentValue(String name, String value)
    {
        action.setArgumentValue(name, value);
    }

    /**
     * Sets the UPnP error on the action; false, for the action to return.
     */
    protected boolean returnError(int code, String description)
    {
        action.setStatus(code, description);
        return false;
    }

    /**
     * The value of the service's state variable; null if it has none.
     */
    protected String getStateVariableValue(String name)
    {
        StateVariable variable = action.getService().getStateVariable(name);
        return (variable == null) ? null : variable.getValue();
    }

    protected void setStateVariableValue(String name, String value)
    {
        StateVariable variable = action.getService().getStateVariable(name);
        if (variable != null)
        {
            variable.setValue(value);
        }
    }
}
