/*
 * Wraps an existing StopTransferResource Action and reads its TransferID argument as an unparsed
 * string. createResponse gives a StopTransferResourceResponse, which reads the TransferIDs and
 * current TransferID state variables and can return error 402 or 717.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.StopTransferResourceResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * ContentDirectory StopTransferResource.
 */
public class StopTransferResourceRequest extends BaseActionRequest
{
    public StopTransferResourceRequest(Action action)
    {
        super(action);
    }

    public String getTransferID()
    {
        return getArgumentValue("TransferID");
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new StopTransferResourceResponse(this);
    }
}
