/*
 * Fills the ImportResource answer. setTransferID writes the new transfer's number as the
 * TransferID argument, the TransferIDs and SystemUpdateID state variables take the updated values,
 * and returnNoSuchDestinationResource answers error 718.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of ImportResource: the TransferID, and the TransferIDs and SystemUpdateID state variables.
 */
public class ImportResourceResponse extends BaseActionResponse
{
    public ImportResourceResponse(Action action)
    {
        super(action);
    }

    public void setTransferID(int transferID)
    {
        setArgumentValue("TransferID", Integer.toString(transferID));
    }

    public String getTransferIDs()
    {
        return getStateVariableValue("TransferIDs");
    }

    public void setTransferIDs(String transferIDs)
    {
        setStateVariableValue("TransferIDs", transferIDs);
    }

    /**
     * The update ID is an int stored as its decimal string, e.g. 7 becomes "7".
     */
    public void setSystemUpdateID(int systemUpdateID)
    {
        setStateVariableValue("SystemUpdateID", Integer.toString(systemUpdateID));
    }

    public boolean returnNoSuchDestinationResource()
    {
        return returnError(718, "No such destination resource");
    }
}
