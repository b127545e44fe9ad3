package com.dortenia.mediacenter.core.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A request whose body is streamed from an InputStream while a listener watches how much of it
 * has been sent.
 */
public class HttpWatchRequest extends HTTPRequest {

    public interface IWatchListener {

        /**
         * Called after each block of the body is read for sending; total is the Content-Length.
         */
        void onProgress(long sent, long total);
    }

    private IWatchListener watchListener = null;

    public HttpWatchRequest() {
    }

    public void setWatchListener(IWatchListener watchListener) {
        this.watchListener = watchListener;
    }

    @Override
    public InputStream getContentInputStream() {
        InputStream in = super.getContentInputStream();
        if (in == null || watchListener == null) {
            return in;
        }
        return new FilterInputStream(in) {
            private long sent = 0;

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int read = super.read(buffer, offset, length);
                if (read > 0) {
                    sent += read;
                    watchListener.onProgress(sent, getContentLength());
                }
                return read;
            }
        };
    }
}
