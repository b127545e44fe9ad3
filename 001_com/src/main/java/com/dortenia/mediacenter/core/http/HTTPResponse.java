package com.dortenia.mediacenter.core.http;

import com.dortenia.mediacenter.core.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An HTTP response: prepared by a handler of the embedded server, or read back by a client from
 * its connection.
 */
public class HTTPResponse extends HTTPPacket {

    /** 0 until a status is set or read. */
    private int statusCode = 0;

    public HTTPResponse() {
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Reads a response from the stream: the status line, the headers and, unless onlyHeaders
     * (the answer to a HEAD request), the body, which is chunked or Content-Length bytes long
     * (none without either). The body is read whole and becomes the content stream; nothing after
     * the response is read. Returns false if the stream ends early or is not a response.
     */
    protected boolean readFromStream(InputStream in, boolean onlyHeaders) {
        try {
            String[] statusLine = readLine(in).split(" ", 3);
            setHTTPVersion(statusLine[0]);
            statusCode = Integer.parseInt(statusLine[1].trim());
            for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    setHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            if (onlyHeaders) {
                return true;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (isChunked()) {
                // Each chunk: its size in hex (extensions after ';' ignored), CRLF, the data, CRLF;
                // a size of 0 ends the body, then trailer lines up to an empty one.
                long size = readChunkSize(in);
                while (size > 0) {
                    copy(in, body, size);
                    readLine(in);
                    size = readChunkSize(in);
                }
                while (readLine(in).length() > 0) {
                }
            } else {
                copy(in, body, getContentLength());
            }
            setContentInputStream(new ByteArrayInputStream(body.toByteArray()));
            return true;
        } catch (IOException | RuntimeException e) {
            Debug.warning(e);
            return false;
        }
    }

    private static long readChunkSize(InputStream in) throws IOException {
        String line = readLine(in);
        int extension = line.indexOf(';');
        return Long.parseLong((extension < 0 ? line : line.substring(0, extension)).trim(), 16);
    }

    /**
     * One line without its CRLF (or bare LF), read byte by byte so that nothing past it is taken.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new EOFException("Stream ended within a line");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buffer = new byte[(int) Math.min(HTTP.getChunkSize(), Math.max(length, 1))];
        while (length > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (read < 0) {
                throw new EOFException("Stream ended within the body");
            }
            out.write(buffer, 0, read);
            length -= read;
        }
    }
}
