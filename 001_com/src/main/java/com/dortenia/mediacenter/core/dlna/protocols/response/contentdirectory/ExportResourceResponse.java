/*
 * Fills the ExportResource answer with the TransferID argument and the TransferIDs,
 * A_ARG_TYPE_TransferID and SystemUpdateID state variables, or gives one of its two error answers.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of ExportResource: the TransferID, and the TransferIDs, current TransferID and SystemUpdateID state variables.
 */
public class ExportResourceResponse extends BaseActionResponse
{
    public ExportResourceResponse(Action action)
    {
        super(action);
    }

    public void setTransferID(int transferID)
    {
        setArgumentValue("TransferID", Integer.toString(transferID));
    }

    /**
     * Must run after setTransferID, since it copies that argument's string into the
     * A_ARG_TYPE_TransferID state variable. Called first, it copies whatever value the argument
     * had before setTransferID.
     */
    public void setTransferIDStateVarFromArgument()
    {
        setStateVariableValue("A_ARG_TYPE_TransferID", getArgumentValue("TransferID"));
    }

    /**
     * TransferIDs is read and written as one string; how the IDs are joined within it is left to
     * the caller.
     */
    public String getTransferIDs()
    {
        return getStateVariableValue("TransferIDs");
    }

    public void setTransferIDs(String transferIDs)
    {
        setStateVariableValue("TransferIDs", transferIDs);
    }

    public void setSystemUpdateID(int systemUpdateID)
    {
        setStateVariableValue("SystemUpdateID", Integer.toString(systemUpdateID));
    }

    public boolean returnNoSuchSourceResource()
    {
        return returnError(714, "No such source resource");
    }

    public boolean returnNoSuchDestinationResource()
    {
        return returnError(718, "No such destination resource");
    }
}
