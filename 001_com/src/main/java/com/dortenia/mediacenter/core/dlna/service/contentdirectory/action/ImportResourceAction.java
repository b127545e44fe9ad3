/*
 * Handles the import action. The destination URI's "id" must name a file item; a transfer ID is
 * then registered, and a background thread downloads the source URI into the upload folder under
 * the item's title and points the item at the new file. The class is also the copy listener for
 * MonitorFileUtil.copy: its onStart, onUpdate and onStop callbacks keep the shared progress state
 * variables current, and onUpdate halts the copy once a stop action has set the status to STOPPED.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.util.CSVUtils;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.ImportResourceRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.GetTransferProgressResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ImportResourceResponse;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.util.HttpUtil;
import com.dortenia.mediacenter.core.util.MonitorFileUtil;
import com.dortenia.mediacenter.core.util.ThreadCore;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ImportResourceAction extends ImportResourceRequest implements MonitorFileUtil.Listener {
    /**
     * Handed over in onStart and null until the copy begins, so a stop seen before then has
     * nothing to run.
     */
    private MonitorFileUtil.StopCommand stopCommand;
    /**
     * Created in actionControlReceived before the thread starts; isCancel and the callbacks read
     * it, so they must not run before that.
     */
    private GetTransferProgressResponse progressResponse;
    /**
     * Set for each request and read by the worker thread to build the file name and to receive the
     * new file.
     */
    ContentNode contentNode;
    public ImportResourceAction(Action action) {
        super(action);
    }

    @Override
    public boolean actionControlReceived(ActionRequest req, IServiceControl ctrl) {
        ContentDirectory cd = (ContentDirectory) ctrl;
        int transferID = cd.getTransferID();
        ImportResourceResponse res = new ImportResourceResponse(this);
        String destUri = getDestinationURI();
        String id = HttpUtil.getParameterList(destUri).getValue("id");
        contentNode = cd.findContentNodeByID(id);
        if (contentNode == null || !(contentNode instanceof FileItemNode)) {
            return res.returnNoSuchDestinationResource();
        }

        res.setTransferID(transferID);
        // The ID joins the comma-separated active list, which the progress and stop actions check.
        res.setTransferIDs(CSVUtils.appendIntCSV(res.getTransferIDs(), transferID, ","));
        progressResponse = new GetTransferProgressResponse(this);

        new ThreadCore() {
            public void run() {
                HttpGet httpGet = null;
                HttpClient httpClient = HttpUtil.getDefaultHttpClient();
                try {
                    httpGet = new HttpGet(getSourceURI());
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        long contentLen = httpResponse.getEntity().getContentLength();
                        InputStream inputStream = httpResponse.getEntity().getContent();
                        String dlnaSavePath = cd.getDLNAContext().getLocalResourceConfiguration().getUploadSavePath();
                        // The file is named after the node's title and placed directly in the
                        // configured upload path; a title of "song.mp3" and a path of "/data/up"
                        // give "/data/up/song.mp3".
                        String targetPath = dlnaSavePath + File.separator + contentNode.getTitle();
                        File targetFile = new File(targetPath);
                        // The copy reports progress through this listener; the update ID is
                        // refreshed and the node pointed at the file only when the copy succeeds.
                        if (MonitorFileUtil.copy(inputStream, contentLen, targetFile, ImportResourceAction.this, false)) {
                            res.setSystemUpdateID(cd.getSystemUpdateID());
                            ((FileItemNode)contentNode).setFile(targetFile);
                        }
                    } else {
                        // A non-200 source response is marked ERROR here, because the copy
                        // callbacks never run in that case.
                        progressResponse.setTransferStatusStateVar("ERROR");
                    }
                    // The ID leaves the active list whether the copy succeeded or not.
                    String transferIDs = CSVUtils.deleteIntCSV(res.getTransferIDs(), transferID, ",");
                    res.setTransferIDs(transferIDs);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressResponse.setTransferStatusStateVar("ERROR");
                    res.setTransferIDs(CSVUtils.deleteIntCSV(res.getTransferIDs(), transferID, ","));
                } finally {
                    if (httpGet != null) {
                        httpGet.abort();
                    }
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();

        return true;
    }

    /**
     * True once a stop action has written STOPPED into the shared status variable.
     */
    public boolean isCancel() {
        return "STOPPED".equals(progressResponse.getTransferStatusStateVar());
    }

    @Override
    public void onStart(MonitorFileUtil.StopCommand cmd, boolean isExistFile, long total) {
        stopCommand = cmd;
        progressResponse.setTransferStatusStateVar("IN_PROGRESS");
        progressResponse.setTransferLengthStateVar(0);
        progressResponse.setTransferTotalStateVar(total);
    }

    @Override
    public void onStop(long length, boolean completed) {
        // An incomplete copy ends as ERROR whatever the reason it stopped.
        if (completed) {
            progressResponse.setTransferStatusStateVar("COMPLETED");
        } else {
            progressResponse.setTransferStatusStateVar("ERROR");
        }
    }

    @Override
    public void onUpdate(long length, long chunkSize) {
        progressResponse.setTransferLengthStateVar(length);
        if (isCancel()) {
            if (stopCommand != null) {
                stopCommand.execute();
            }
        }
    }
}
