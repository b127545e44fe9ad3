package com.dortenia.mediacenter.core.http;

import com.dortenia.mediacenter.core.util.HttpUtil;

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Base of the embedded server's handlers of GET and HEAD requests: processRequest gets the
 * request and a response to fill in, and returns whether the connection stays open.
 */
public abstract class HttpGetRequestHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        HTTPRequest httpRequest = new HTTPRequest(request, response, context);
        HTTPResponse httpResponse = new HTTPResponse();
        httpRequest.answer(httpResponse, processRequest(httpRequest, httpResponse, context));
    }

    /**
     * Answers the request, by filling in httpResponse or through httpRequest's return and post
     * methods; returns true to keep the connection open.
     */
    protected abstract boolean processRequest(HTTPRequest httpRequest, HTTPResponse httpResponse,
            HttpContext httpContext);

    /**
     * The decoded path fields after the prefix, as HttpUtil.getRequestPathFields gives them.
     */
    protected String[] getRequestPathFields(HTTPRequest httpRequest, String requestPrefix,
            Pattern requestPattern) {
        return HttpUtil.getRequestPathFields(new BasicHttpRequest(HTTP.GET, httpRequest.getURI()),
                requestPrefix, requestPattern);
    }
}
