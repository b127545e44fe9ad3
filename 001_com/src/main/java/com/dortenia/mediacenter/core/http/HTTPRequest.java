package com.dortenia.mediacenter.core.http;

import com.dortenia.mediacenter.core.util.Debug;
import com.dortenia.mediacenter.core.util.HttpUtil;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpConnection;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpInetConnection;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;

/**
 * An HTTP request. A client builds one and posts it to a host; the embedded server hands the
 * requests it receives to its handlers as HTTPRequests, which answer through returnResponse,
 * returnBadRequest or post(HTTPResponse).
 */
public class HTTPRequest extends HTTPPacket {

    /** "bytes=first-last" or "bytes=first-" */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{1,18})-(\\d{0,18})");

    private String method = HTTP.GET;

    private String uri = "/";

    /** The connection of the last post, kept open when it asked for keep-alive. */
    private Socket postSocket = null;

    /** A received request: the HttpCore response it is answered through, once. */
    private org.apache.http.HttpResponse reply = null;

    private boolean answered = false;

    private String localAddress = null;

    private int localPort = -1;

    public HTTPRequest() {
    }

    /**
     * A request received by the embedded server. HttpCore has already taken off the transfer
     * coding, so the body stream is the plain body and only its length (when known) is kept.
     */
    protected HTTPRequest(org.apache.http.HttpRequest request, org.apache.http.HttpResponse reply,
            HttpContext context) throws IOException {
        RequestLine requestLine = request.getRequestLine();
        method = requestLine.getMethod();
        uri = requestLine.getUri();
        setHTTPVersion(requestLine.getProtocolVersion().toString());
        for (Header header : request.getAllHeaders()) {
            if (!HTTP.CONTENT_LENGTH.equalsIgnoreCase(header.getName())
                    && !HTTP.TRANSFER_ENCODING.equalsIgnoreCase(header.getName())) {
                setHeader(header.getName(), header.getValue());
            }
        }
        if (request instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
            if (entity != null) {
                setContentInputStream(entity.getContent());
                if (entity.getContentLength() >= 0) {
                    setContentLength(entity.getContentLength());
                }
            }
        }
        HttpConnection connection = HttpCoreContext.adapt(context).getConnection();
        if (connection instanceof HttpInetConnection) {
            localAddress = ((HttpInetConnection) connection).getLocalAddress().getHostAddress();
            localPort = ((HttpInetConnection) connection).getLocalPort();
        }
        this.reply = reply;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isGetRequest() {
        return HTTP.GET.equalsIgnoreCase(method);
    }

    public boolean isHeadRequest() {
        return HTTP.HEAD.equalsIgnoreCase(method);
    }

    /**
     * Sets the request URI; with isCheckRelativeURL an absolute URL is cut to its path and query,
     * e.g. "http://h:80/a?b=1" gives "/a?b=1".
     */
    public void setURI(String uri, boolean isCheckRelativeURL) {
        this.uri = uri;
        if (isCheckRelativeURL) {
            try {
                String file = new URL(uri).getFile();
                this.uri = (file.length() > 0) ? file : "/";
            } catch (MalformedURLException e) {
                // Not absolute: kept as given.
            }
        }
    }

    /**
     * The request URI as sent, with its query.
     */
    public String getURI() {
        return uri;
    }

    public ParameterList getParameterList() {
        return HttpUtil.getParameterList(uri);
    }

    /**
     * True when the client waits for a 100 Continue before sending the body.
     */
    public boolean is100Continue() {
        return HTTP.CONTINUE_100.equalsIgnoreCase(getHeaderValue(HTTP.EXPECT));
    }

    public void setHost(String host) {
        setHeader(HTTP.HOST, host);
    }

    public void setConnection(String value) {
        setHeader(HTTP.CONNECTION, value);
    }

    /**
     * The address of this side of the connection a received request came in on.
     */
    public String getLocalAddress() {
        return localAddress;
    }

    public int getLocalPort() {
        return localPort;
    }

    /**
     * The request line and the header lines, each ending with CRLF; the empty line that ends the
     * head is not included.
     */
    public String getHeader() {
        StringBuilder head = new StringBuilder();
        head.append(method).append(' ').append(uri).append(' ').append(getHTTPVersion()).append(HTTP.CRLF);
        for (HTTPHeader header : getHeaderList()) {
            head.append(header.getName()).append(": ").append(header.getValue()).append(HTTP.CRLF);
        }
        return head.toString();
    }

    /**
     * Sends the request to host:port and returns the response read back; status 500 if the
     * exchange failed. The body is the content stream: chunked when Transfer-Encoding says so,
     * else Content-Length bytes of it.
     */
    public HTTPResponse post(String host, int port, boolean isKeepAlive) {
        HTTPResponse httpRes = new HTTPResponse();
        setHost(host + ":" + port);
        setConnection(isKeepAlive ? "Keep-Alive" : HTTP.CLOSE);
        try {
            if (postSocket == null) {
                postSocket = new Socket();
                postSocket.setSoTimeout(HttpUtil.TIMEOUT_MILLISEC);
                postSocket.connect(new InetSocketAddress(host, port), HttpUtil.TIMEOUT_MILLISEC);
            }
            OutputStream out = new BufferedOutputStream(postSocket.getOutputStream());
            out.write((getHeader() + HTTP.CRLF).getBytes(StandardCharsets.ISO_8859_1));
            writeContent(out);
            out.flush();
            if (!httpRes.readFromStream(postSocket.getInputStream(), isHeadRequest())) {
                httpRes.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
                isKeepAlive = false;
            }
        } catch (IOException | RuntimeException e) {
            Debug.warning(e);
            httpRes.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            isKeepAlive = false;
        } finally {
            if (!isKeepAlive) {
                close();
            }
        }
        return httpRes;
    }

    /**
     * Closes the connection that a keep-alive post left open; the next post opens a new one.
     */
    public void close() {
        try {
            if (postSocket != null) {
                postSocket.close();
            }
        } catch (IOException e) {
        }
        postSocket = null;
    }

    private void writeContent(OutputStream out) throws IOException {
        InputStream in = getContentInputStream();
        if (in == null) {
            return;
        }
        boolean chunked = isChunked();
        long remaining = chunked ? Long.MAX_VALUE : getContentLength();
        byte[] buffer = new byte[HTTP.getChunkSize()];
        while (remaining > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (read <= 0) {
                break;
            }
            if (chunked) {
                out.write((Integer.toHexString(read) + HTTP.CRLF).getBytes(StandardCharsets.ISO_8859_1));
                out.write(buffer, 0, read);
                out.write(HTTP.CRLF.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                out.write(buffer, 0, read);
                remaining -= read;
            }
        }
        if (chunked) {
            out.write(("0" + HTTP.CRLF + HTTP.CRLF).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * Answers a received request with the status and no body. An interim status (100 Continue)
     * needs nothing: the server has sent it before the handler ran.
     */
    public boolean returnResponse(int statusCode) {
        if (statusCode >= 200) {
            HTTPResponse httpRes = new HTTPResponse();
            httpRes.setStatusCode(statusCode);
            setReply(httpRes);
        }
        return true;
    }

    public boolean returnBadRequest() {
        return returnResponse(HttpStatus.SC_BAD_REQUEST);
    }

    /**
     * Answers a received request with the response. A Range request on a response with a content
     * stream gets 206 and only that part ("bytes=2-5": the bytes 2 to 5 of Content-Length); a
     * range beginning past the end gets 416. A Range header of another form is ignored.
     */
    public boolean post(HTTPResponse httpRes) {
        String range = getHeaderValue(HTTP.RANGE);
        Matcher matcher = (range == null) ? null : RANGE.matcher(range.trim());
        InputStream content = httpRes.getContentInputStream();
        if (matcher != null && matcher.matches() && content != null) {
            long length = httpRes.getContentLength();
            long first = Long.parseLong(matcher.group(1));
            long last = matcher.group(2).isEmpty() ? length - 1
                    : Math.min(Long.parseLong(matcher.group(2)), length - 1);
            try {
                if (first > last) {
                    content.close();
                    HTTPResponse unsatisfiable = new HTTPResponse();
                    unsatisfiable.setStatusCode(HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE);
                    unsatisfiable.setHeader(HTTP.CONTENT_RANGE, "bytes */" + length);
                    setReply(unsatisfiable);
                    return true;
                }
                for (long skip = first; skip > 0; ) {
                    long skipped = content.skip(skip);
                    if (skipped <= 0) {
                        throw new EOFException("Content shorter than its length");
                    }
                    skip -= skipped;
                }
            } catch (IOException e) {
                Debug.warning(e);
                return returnResponse(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            }
            httpRes.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
            httpRes.setHeader(HTTP.CONTENT_RANGE, "bytes " + first + "-" + last + "/" + length);
            httpRes.setContentLength(last - first + 1);
        }
        setReply(httpRes);
        return true;
    }

    /**
     * After the handler: sends its response unless it has answered already; a handler that does
     * not keep the connection alive gets it closed after the answer.
     */
    void answer(HTTPResponse httpRes, boolean isKeepAlive) {
        if (!answered) {
            setReply(httpRes);
        }
        if (!isKeepAlive) {
            reply.setHeader(HTTP.CONNECTION, HTTP.CLOSE);
        }
    }

    /**
     * Copies the response into the HttpCore response. HttpCore frames the body from the entity,
     * so Content-Length and Transfer-Encoding are not copied as headers; a length without a
     * stream (the answer to HEAD) gives an entity that only tells the length.
     */
    private void setReply(HTTPResponse httpRes) {
        answered = true;
        if (httpRes.getStatusCode() > 0) {
            reply.setStatusCode(httpRes.getStatusCode());
        }
        for (HTTPHeader header : httpRes.getHeaderList()) {
            if (!HTTP.CONTENT_LENGTH.equalsIgnoreCase(header.getName())
                    && !HTTP.TRANSFER_ENCODING.equalsIgnoreCase(header.getName())) {
                reply.setHeader(header.getName(), header.getValue());
            }
        }
        long length = httpRes.hasHeader(HTTP.CONTENT_LENGTH) ? httpRes.getContentLength() : -1;
        InputStream content = httpRes.getContentInputStream();
        if (content != null) {
            InputStreamEntity entity = new InputStreamEntity(content, length);
            // a body of unknown length goes in chunks (to an HTTP/1.0 client: up to the close)
            entity.setChunked(length < 0);
            reply.setEntity(entity);
        } else if (length > 0) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContentLength(length);
            reply.setEntity(entity);
        } else {
            reply.setEntity(null);
        }
    }
}
