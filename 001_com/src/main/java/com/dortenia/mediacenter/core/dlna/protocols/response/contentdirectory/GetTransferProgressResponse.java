/*
 * Keeps a transfer's progress in state variables and answers GetTransferProgress from them. The
 * setters store status, length and total as A_ARG_TYPE state variables, and the three WithStateVar
 * methods copy those into the TransferStatus, TransferLength and TransferTotal arguments. So the
 * state setters must run before the copies, or the answer holds the earlier state values.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The transfer progress state variables (status IN_PROGRESS, STOPPED, COMPLETED or ERROR, length and total) shared by the transfer actions, and the answer of GetTransferProgress.
 */
public class GetTransferProgressResponse extends BaseActionResponse
{
    public GetTransferProgressResponse(Action action)
    {
        super(action);
    }

    public String getTransferIDs()
    {
        return getStateVariableValue("TransferIDs");
    }

    public String getTransferIDStateVar()
    {
        return getStateVariableValue("A_ARG_TYPE_TransferID");
    }

    public String getTransferStatusStateVar()
    {
        return getStateVariableValue("A_ARG_TYPE_TransferStatus");
    }

    public void setTransferStatusStateVar(String status)
    {
        setStateVariableValue("A_ARG_TYPE_TransferStatus", status);
    }

    /**
     * Length and total are stored as decimal strings of a long, e.g. 1048576 becomes "1048576".
     */
    public void setTransferLengthStateVar(long length)
    {
        setStateVariableValue("A_ARG_TYPE_TransferLength", Long.toString(length));
    }

    public void setTransferTotalStateVar(long total)
    {
        setStateVariableValue("A_ARG_TYPE_TransferTotal", Long.toString(total));
    }

    /**
     * Copies the stored string as it is, so the status reaches the answer unchanged.
     */
    public void setTransferStatusWithStateVar()
    {
        setArgumentValue("TransferStatus", getStateVariableValue("A_ARG_TYPE_TransferStatus"));
    }

    public void setTransferLengthWithStateVar()
    {
        setArgumentValue("TransferLength", getStateVariableValue("A_ARG_TYPE_TransferLength"));
    }

    public void setTransferTotalWithStateVar()
    {
        setArgumentValue("TransferTotal", getStateVariableValue("A_ARG_TYPE_TransferTotal"));
    }

    /**
     * 402 answers a malformed request; 717 answers a TransferID that matches no transfer.
     */
    public boolean returnInvalidArgs()
    {
        return returnError(402, "Invalid Args");
    }

    public boolean returnNotSuchFileError()
    {
        return returnError(717, "No such file transfer");
    }
}
