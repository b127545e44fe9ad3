package com.dortenia.mediacenter.core.http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * HTTP names and helpers shared by the packets, the server glue and the copy loops.
 */
public class HTTP {

    public static final String GET = "GET";
    public static final String HEAD = "HEAD";
    public static final String POST = "POST";

    public static final String VERSION_11 = "HTTP/1.1";
    public static final String CRLF = "\r\n";

    public static final String HOST = "Host";
    public static final String CONNECTION = "Connection";
    public static final String CLOSE = "close";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String CONTENT_RANGE = "Content-Range";
    public static final String RANGE = "Range";
    public static final String TRANSFER_ENCODING = "Transfer-Encoding";
    public static final String CHUNKED = "chunked";
    public static final String EXPECT = "Expect";
    public static final String CONTINUE_100 = "100-continue";

    /** Size of the buffer of each read and write when copying a body. */
    private static final int CHUNK_SIZE = 512 * 1024;

    public static int getChunkSize() {
        return CHUNK_SIZE;
    }

    /**
     * The host of an absolute URL, e.g. "192.168.1.5" for "http://192.168.1.5:8080/a"; "" if the
     * URL is malformed.
     */
    public static String getHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    /**
     * The port of an absolute URL, the scheme's default port if it names none, -1 if the URL is
     * malformed.
     */
    public static int getPort(String url) {
        try {
            URL u = new URL(url);
            return (u.getPort() != -1) ? u.getPort() : u.getDefaultPort();
        } catch (MalformedURLException e) {
            return -1;
        }
    }
}
