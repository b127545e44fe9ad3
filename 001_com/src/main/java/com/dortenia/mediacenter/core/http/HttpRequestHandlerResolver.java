package com.dortenia.mediacenter.core.http;

import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * The handlers of an embedded server by request path: register("/localresource/*", handler).
 * A pattern is "*", "prefix*" or "*suffix"; the longest matching pattern wins.
 */
public class HttpRequestHandlerResolver extends UriHttpRequestHandlerMapper {
}
