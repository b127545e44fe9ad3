package com.dortenia.mediacenter.core.http.interceptor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.ProtocolException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.protocol.HttpContext;

/**
 * Turns a multipart (form upload) request into a plain one before its handler runs: the body
 * becomes the content of the first file part, with that part's content type and an unknown
 * length. Form fields before it are skipped. A multipart head without a boundary gets 400.
 */
public class MultiPartRequestInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
        if (!(request instanceof HttpEntityEnclosingRequest)) {
            return;
        }
        final HttpEntityEnclosingRequest enclosing = (HttpEntityEnclosingRequest) request;
        final HttpEntity entity = enclosing.getEntity();
        // The entity's type, not the request header: a body already replaced here is left alone.
        if (entity == null || entity.getContentType() == null
                || !entity.getContentType().getValue().toLowerCase(Locale.US).startsWith("multipart/")) {
            return;
        }
        final InputStream body = entity.getContent();
        try {
            FileItemIterator items = new FileUpload().getItemIterator(new UploadContext() {
                public String getCharacterEncoding() {
                    return null;
                }

                public String getContentType() {
                    return entity.getContentType().getValue();
                }

                public int getContentLength() {
                    return (int) Math.min(entity.getContentLength(), Integer.MAX_VALUE);
                }

                public long contentLength() {
                    return entity.getContentLength();
                }

                public InputStream getInputStream() {
                    return body;
                }
            });
            while (items.hasNext()) {
                FileItemStream item = items.next();
                if (!item.isFormField()) {
                    BasicHttpEntity part = new BasicHttpEntity();
                    // Closing the part (HttpCore does after the handler) also reads the rest of
                    // the request body, so the connection can take the next request.
                    part.setContent(new FilterInputStream(item.openStream()) {
                        @Override
                        public void close() throws IOException {
                            super.close();
                            body.close();
                        }
                    });
                    part.setContentType(item.getContentType());
                    enclosing.setEntity(part);
                    return;
                }
            }
        } catch (FileUploadException e) {
            throw new ProtocolException("Malformed multipart body", e);
        }
    }
}
