/*
 * Reads the TransferIDs and A_ARG_TYPE_TransferID state variables as raw strings, and gives
 * StopTransferResource its two error answers: 402 for invalid arguments and 717 when there is no
 * such file transfer.
 */
package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The transfer state that StopTransferResource reads, and its errors.
 */
public class StopTransferResourceResponse extends BaseActionResponse
{
    public StopTransferResourceResponse(Action action)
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

    public boolean returnInvalidArgs()
    {
        return returnError(402, "Invalid Args");
    }

    public boolean returnNotSuchFileError()
    {
        return returnError(717, "No such file transfer");
    }
}
