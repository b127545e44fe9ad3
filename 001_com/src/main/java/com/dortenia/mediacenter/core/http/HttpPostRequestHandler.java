package com.dortenia.mediacenter.core.http;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Base of the embedded server's handlers of POST requests (uploads): processRequest reads the
 * body from the request's content stream, fills in the response and returns whether the
 * connection stays open.
 */
public abstract class HttpPostRequestHandler implements HttpRequestHandler {

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        HTTPRequest httpRequest = new HTTPRequest(request, response, context);
        HTTPResponse httpResponse = new HTTPResponse();
        httpRequest.answer(httpResponse, processRequest(httpRequest, httpResponse, context));
    }

    protected abstract boolean processRequest(HTTPRequest httpRequest, HTTPResponse httpResponse,
            HttpContext httpContext);
}
