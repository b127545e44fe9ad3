package com.dortenia.mediacenter.core.http;

/**
 * Classes of HTTP status codes.
 */
public class HTTPStatus {

    /**
     * True for the 2xx codes, 206 Partial Content (a ranged resume) included.
     */
    public static boolean isSuccessful(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }
}
