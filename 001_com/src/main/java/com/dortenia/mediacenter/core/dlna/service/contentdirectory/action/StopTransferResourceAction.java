/*
 * Handles a stop request by validating the transfer ID the same way the progress action does. If
 * the ID is active or equals the TransferID state variable, it sets the shared status to STOPPED
 * when that status is empty or IN_PROGRESS. The transfer threads watch that status and end their
 * copy; this action does not wait for them.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.util.CSVUtils;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.StopTransferResourceRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.GetTransferProgressResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.StopTransferResourceResponse;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;

public class StopTransferResourceAction extends StopTransferResourceRequest {
    public StopTransferResourceAction(Action action) {
        super(action);
    }

    /**
     * Same parsing as the progress action: -1 for empty or non-numeric text, and values above
     * Integer.MAX_VALUE clamped to it.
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
        StopTransferResourceResponse res = new StopTransferResourceResponse(this);
        String transferIDs = res.getTransferIDs();
        int transferID = parseTransferID();
        if (transferID < 0) {
            return res.returnInvalidArgs();
        }

        // Active IDs are found in the list; an ID held in the TransferID state variable still
        // counts after its transfer has left the list.
        boolean isTransferIDExist = CSVUtils.containIntCSV(transferIDs, transferID, ",");
        if (!isTransferIDExist) {
            String curId = res.getTransferIDStateVar();
            if (!StringUtils.isEmptyObj(curId) && transferID == Integer.parseInt(curId)) {
                isTransferIDExist = true;
            }
        }

        GetTransferProgressResponse proRes = new GetTransferProgressResponse(this);
        if (isTransferIDExist) {
            // COMPLETED and ERROR are left as they are, so stopping a finished transfer still
            // succeeds but changes nothing.
            String curState = proRes.getTransferStatusStateVar();
            // it must process by other thread
            if ("".equals(curState) || "IN_PROGRESS".equals(curState)) {
                proRes.setTransferStatusStateVar("STOPPED");
            }
        } else {
            // Unknown IDs get an error reply and no state changes.
            return res.returnNotSuchFileError();
        }
        return true;
    }
}
