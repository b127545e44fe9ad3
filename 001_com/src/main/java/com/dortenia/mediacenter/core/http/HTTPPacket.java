package com.dortenia.mediacenter.core.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What requests and responses share: the HTTP version, the headers and the body, which is a
 * stream that Content-Length and Transfer-Encoding describe.
 */
public class HTTPPacket {

    private String version = HTTP.VERSION_11;

    private final List<HTTPHeader> headerList = new ArrayList<HTTPHeader>();

    private InputStream contentInput = null;

    /**
     * The version as written in the start line, e.g. "HTTP/1.1".
     */
    public String getHTTPVersion() {
        return version;
    }

    protected void setHTTPVersion(String version) {
        this.version = version;
    }

    /**
     * Sets the header, replacing one of the same name (names ignore case).
     */
    public void setHeader(String name, String value) {
        for (int i = 0; i < headerList.size(); i++) {
            if (headerList.get(i).getName().equalsIgnoreCase(name)) {
                headerList.set(i, new HTTPHeader(name, value));
                return;
            }
        }
        headerList.add(new HTTPHeader(name, value));
    }

    /**
     * The header of that name (ignoring case), or null.
     */
    public HTTPHeader getHeader(String name) {
        for (HTTPHeader header : headerList) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    /**
     * The value of the header of that name, or null.
     */
    public String getHeaderValue(String name) {
        HTTPHeader header = getHeader(name);
        return (header == null) ? null : header.getValue();
    }

    public boolean hasHeader(String name) {
        return getHeader(name) != null;
    }

    List<HTTPHeader> getHeaderList() {
        return headerList;
    }

    public void setContentType(String type) {
        setHeader(HTTP.CONTENT_TYPE, type);
    }

    public void setContentLength(long length) {
        setHeader(HTTP.CONTENT_LENGTH, Long.toString(length));
    }

    /**
     * The Content-Length; 0 when it is missing or not a number.
     */
    public long getContentLength() {
        String length = getHeaderValue(HTTP.CONTENT_LENGTH);
        try {
            return (length == null) ? 0 : Long.parseLong(length.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setTransferEncoding(String encoding) {
        setHeader(HTTP.TRANSFER_ENCODING, encoding);
    }

    /**
     * True when the body is sent in chunks (Transfer-Encoding: chunked).
     */
    public boolean isChunked() {
        String encoding = getHeaderValue(HTTP.TRANSFER_ENCODING);
        return encoding != null && encoding.toLowerCase().contains(HTTP.CHUNKED);
    }

    /**
     * Sets the body to the UTF-8 text and its Content-Length.
     */
    public void setContent(String content) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        setContentInputStream(new ByteArrayInputStream(bytes));
        setContentLength(bytes.length);
    }

    public void setContentInputStream(InputStream input) {
        contentInput = input;
    }

    public InputStream getContentInputStream() {
        return contentInput;
    }
}
