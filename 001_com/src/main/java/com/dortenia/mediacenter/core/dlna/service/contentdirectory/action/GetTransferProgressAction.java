/*
 * Answers a transfer progress query. It accepts the requested ID if it is in the active
 * TransferIDs list or equals the TransferID state variable, then copies status, length and total
 * from the shared state variables into the reply.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.util.CSVUtils;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.GetTransferProgressRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.GetTransferProgressResponse;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;

public class GetTransferProgressAction extends GetTransferProgressRequest {
    public GetTransferProgressAction(Action action) {
        super(action);
    }

    /**
     * Returns -1 for empty or non-numeric text, which the caller rejects as invalid. Values above
     * Integer.MAX_VALUE are clamped, so "3000000000" becomes 2147483647; negative text such as
     * "-5" parses and is also rejected by the caller.
     */
    private int parseTransferID() {
        String transferIDText = getTransferID();
        if (StringUtils.isEmptyObj(transferIDText)) {
            return -1;
        }

        try {
            long value = Long.parseLong(transferIDText);
            if (value > Integer.MAX_VALUE)
                value = Integer.MAX_VALUE;
            return (int) value;
        } catch (Exception ex) {
        }

        return -1;
    }

    @Override
    public boolean actionControlReceived(ActionRequest req, IServiceControl ctrl) {
        GetTransferProgressResponse res = new GetTransferProgressResponse(this);
        String transferIDs = res.getTransferIDs();
        int transferID = parseTransferID();
        if (transferID < 0) {
            return res.returnInvalidArgs();
        }

        boolean isTransferIDExist = CSVUtils.containIntCSV(transferIDs, transferID, ",");
        if (!isTransferIDExist) {
            // Finished transfers are removed from the list, so the ID held in the single
            // TransferID state variable stays queryable after it ends.
            String curId = res.getTransferIDStateVar();
            if (!StringUtils.isEmptyObj(curId) && transferID == Integer.parseInt(curId)) {
                isTransferIDExist = true;
            }
        }
        if (!isTransferIDExist) {
            // IDs found in neither place get an error reply instead of progress values.
            return res.returnNotSuchFileError();
        }

        res.setTransferStatusWithStateVar();
        res.setTransferLengthWithStateVar();
        res.setTransferTotalWithStateVar();
        return true;
    }
}
