/*
 * Handles the content directory's export action. It checks that the source URI's "id" names a file
 * item, registers a transfer ID and answers at once. A background thread then fetches the source
 * over HTTP and re-sends its body as a POST to the destination URI. Progress is kept in the
 * transfer state variables read through GetTransferProgressResponse; the copy loop updates them,
 * and a stop action can set the status to STOPPED to end the copy early. The inner request class
 * writes the POST over a raw socket and uses chunked encoding when the source gives no length.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.util.CSVUtils;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.ExportResourceRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.ExportResourceResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.GetTransferProgressResponse;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.http.HTTP;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.util.HttpUtil;
import com.dortenia.mediacenter.core.util.ThreadCore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ExportResourceAction extends ExportResourceRequest {


    public ExportResourceAction(Action action) {
        super(action);
    }

    @Override
    public boolean actionControlReceived(ActionRequest req, IServiceControl sevCtr) {

        ContentDirectory cd = (ContentDirectory) sevCtr;
        // The ID is taken before any check, so one is used up even when the request is then
        // rejected.
        int transferID = cd.getTransferID();
        ExportResourceResponse res = new ExportResourceResponse(this);

        String DestinationURI = getDestinationURI();
        // Only the "id" query parameter of the source URI is used to find the node; the background
        // fetch still uses the whole source URI.
        String id = HttpUtil.getParameterList(getSourceURI()).getValue("id");
        ContentNode cn = cd.findContentNodeByID(id);
        if ((cn == null) || (false == (cn instanceof FileItemNode))) {
            return res.returnNoSuchSourceResource();
        } else if (DestinationURI != null && DestinationURI.startsWith("http://1.1.1.1")) {
            return res.returnNoSuchDestinationResource();
        }

        // Registers the transfer: it sets the returned ID, copies it into the TransferID state
        // variable and appends it to the comma-separated TransferIDs list. Later progress and stop
        // actions look the ID up in either place.
        res.setTransferID(transferID);
        res.setTransferIDStateVarFromArgument();
        res.setTransferIDs(CSVUtils.appendIntCSV(res.getTransferIDs(), transferID, ","));

        /* Updated the progress state variables */
        GetTransferProgressResponse getTransferProgressResponse = new GetTransferProgressResponse(this);
        // Resets length and total to zero and marks the transfer IN_PROGRESS before the worker
        // starts, so a progress query that arrives right away sees a live transfer.
        getTransferProgressResponse.setTransferLengthStateVar(0);
        getTransferProgressResponse.setTransferTotalStateVar(0);
        getTransferProgressResponse.setTransferStatusStateVar("IN_PROGRESS");

        // The copy runs on its own thread and the action returns true without waiting, so the
        // reply to the caller never carries the copy result.
        new ThreadCore() {
            public void run() {

                HttpClient httpClient = HttpUtil.getDefaultHttpClient();
                HttpGet httpGet = null;
                try {
                    httpGet = new HttpGet(getSourceURI());
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        long contentLen = httpResponse.getEntity().getContentLength();
                        InputStream content = httpResponse.getEntity().getContent();
                        ExportResourceHTTPRequest httpReq = new ExportResourceHTTPRequest(ExportResourceAction.this);
                        // A negative content length means the source gave none, so the POST goes
                        // out chunked instead of with a Content-Length.
                        if (contentLen < 0) {
                            httpReq.setTransferEncoding(HTTP.CHUNKED);
                        } else {
                            httpReq.setContentLength(contentLen);
                        }
                        httpReq.setContentInputStream(content);
                        httpReq.post(getDestinationURI());
                    } else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
                        res.returnNoSuchSourceResource();
                    }
                    // Any status other than 200, including 404, marks the transfer ERROR here; on
                    // 200 the final status is set inside post.
                    if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                        getTransferProgressResponse.setTransferStatusStateVar("ERROR");
                    }
                    // The ID leaves the active list on both the success and the failure path.
                    String transferIDs = CSVUtils.deleteIntCSV(res.getTransferIDs(), transferID, ",");
                    res.setTransferIDs(transferIDs);
                    res.setSystemUpdateID(cd.getSystemUpdateID());
                } catch (Exception e) {
                    e.printStackTrace();
                    getTransferProgressResponse.setTransferStatusStateVar("ERROR");
                    res.setTransferIDs(CSVUtils.deleteIntCSV(res.getTransferIDs(), transferID, ","));
                } finally {
                    // Aborts the GET and shuts down the connection manager on every path, which
                    // releases the fetched stream after post has read it.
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
     * Exposes HTTPResponse.readFromStream so the reply read back from the socket can be parsed
     * into this response object.
     */
    private class ExportResourceHTTPResponse extends HTTPResponse {

        public boolean setContentInputStream(InputStream contentIs, boolean onlyHeaders) {
            return super.readFromStream(contentIs, onlyHeaders);
        }
    }

    /**
     * POST request whose body comes from the stream the worker sets; the socket is kept between
     * calls only when keep-alive is asked for.
     */
    class ExportResourceHTTPRequest extends HTTPRequest {


        private ExportResourceAction action;
        private Socket socket = null;

        public ExportResourceHTTPRequest(ExportResourceAction action) {
            this.action = action;
            setMethod("POST");
        }

        public HTTPResponse post(String destUri) {
            return post(destUri, false);
        }

        /**
         * Writes the header, a blank line and then the body, one buffer of HTTP.getChunkSize()
         * bytes at a time, updating TransferLength after each buffer. It then reads the reply and
         * sets COMPLETED on 200, or ERROR otherwise.
         */
        public HTTPResponse post(String ipAddress, int port, boolean isKeepAlive) {
            InputStream is = null;
            ExportResourceHTTPResponse httpRes = new ExportResourceHTTPResponse();
            GetTransferProgressResponse progressResponse = new GetTransferProgressResponse(action);
            setHost(ipAddress + ":" + port);
            setConnection(isKeepAlive ? "Keep-Alive" : "close");
            boolean onlyHeaders = isHeadRequest();
            try {

                if (socket == null) {
                    socket = new Socket();
                    // Connect timeout is 31 seconds (30 * 1000 + 1000 ms).
                    socket.connect(new InetSocketAddress(ipAddress, port), 30 * 1000 + 1000);
                }
                // A stop that arrived before sending starts makes this return the empty response
                // without writing anything.
                if ("STOPPED".equals(progressResponse.getTransferStatusStateVar())) {
                    return httpRes;
                }
                OutputStream os = socket.getOutputStream();
                os.write(getHeader().getBytes());
                os.write("\r\n".getBytes());

                // -1 marks chunked mode and is also stored as TransferTotal, so progress queries
                // report a total of -1 for chunked uploads.
                long contentLen = isChunked() ? -1 : getContentLength();
                is = getContentInputStream();
                progressResponse.setTransferLengthStateVar(0);
                progressResponse.setTransferTotalStateVar(contentLen);

                int chunkLen = HTTP.getChunkSize();
                byte chunk[] = new byte[chunkLen];
                long copyTotal = 0;
                // Each read asks for at most one buffer and never more than the bytes still owed.
                // For example, with a 4096-byte buffer and a length of 10000, the reads ask for
                // 4096, 4096 and then 1808 bytes.
                long chunkSize = (contentLen < 0 || chunkLen < contentLen) ? chunkLen : contentLen;
                int readLen = is.read(chunk, 0, (int) chunkSize);
                // In chunked mode the loop runs until the source reports end of stream; otherwise
                // it also stops once contentLen bytes have been copied.
                while (readLen > 0 && (contentLen < 0 || copyTotal < contentLen)) {
                    if (contentLen < 0) {
                        // Each chunk is framed as its size in hex, CRLF, the data, then CRLF; 4096
                        // bytes gives a "1000" size line.
                        os.write((Integer.toHexString(readLen) + HTTP.CRLF).getBytes());
                    }
                    os.write(chunk, 0, readLen);
                    if (contentLen < 0) {
                        os.write(HTTP.CRLF.getBytes());
                    }
                    copyTotal += readLen;
                    progressResponse.setTransferLengthStateVar(copyTotal);
                    chunkSize = (contentLen < 0 || chunkLen < contentLen - copyTotal) ? chunkLen : contentLen - copyTotal;
                    // Checked after every buffer, so a stop action ends the upload within one
                    // buffer; the finally block still closes the socket when keep-alive is off.
                    if ("STOPPED".equals(progressResponse.getTransferStatusStateVar())) {
                        return httpRes;
                    }
                    readLen = is.read(chunk, 0, (int) chunkSize);
                }
                // A source that ends early raises an IOException, caught below, so the transfer
                // ends as ERROR rather than COMPLETED; in chunked mode contentLen is -1, so this
                // never fires.
                if (copyTotal < contentLen) {
                    throw new IOException("Source ended after " + copyTotal + " of " + contentLen + " bytes");
                }
                if (contentLen < 0) {
                    // A zero-size chunk followed by an empty trailer line ends the chunked body.
                    os.write(("0" + HTTP.CRLF + HTTP.CRLF).getBytes());
                }
                os.flush();
                is = socket.getInputStream();
                httpRes.setContentInputStream(is, onlyHeaders);
                progressResponse.setTransferStatusStateVar(httpRes.getStatusCode() == HttpStatus.SC_OK ? "COMPLETED" : "ERROR");
            } catch (Exception e) {
                // Any failure (connect, write, short source or reply parse) becomes a 500 response
                // and an ERROR status.
                httpRes.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
                progressResponse.setTransferStatusStateVar("ERROR");
            } finally {
                // With keep-alive off, the last stream and the socket are closed and the socket is
                // cleared, so the next call opens a fresh connection; errors while closing are
                // ignored.
                if (isKeepAlive == false) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e1) {
                        }
                    }
                    try {
                        socket.close();
                    } catch (Exception e) {
                    }
                    socket = null;
                }
            }
            return httpRes;
        }

        public HTTPResponse post(String destUri, boolean isKeepAlive) {
            // Host and port come from the destination URI, and that URI is set on the request
            // before the socket overload runs.
            String ipAddress = HTTP.getHost(destUri);
            int port = HTTP.getPort(destUri);
            setURI(destUri, true);
            return post(ipAddress, port, isKeepAlive);
        }
    }
}
