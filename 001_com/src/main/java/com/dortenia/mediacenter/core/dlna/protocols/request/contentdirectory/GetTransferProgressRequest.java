/*
 * Wraps an existing GetTransferProgress Action and reads its TransferID argument as an unparsed
 * string. createResponse gives a GetTransferProgressResponse, which copies the transfer status,
 * length and total state variables into the answer or returns error 402 or 717.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.GetTransferProgressResponse;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * ContentDirectory GetTransferProgress.
 */
public class GetTransferProgressRequest extends BaseActionRequest
{
    public GetTransferProgressRequest(Action action)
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
        return new GetTransferProgressResponse(this);
    }
}
