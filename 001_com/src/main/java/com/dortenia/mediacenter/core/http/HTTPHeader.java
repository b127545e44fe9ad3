/*
 * Immutable name and value of one header line; HTTPPacket replaces a header by storing a new
 * instance.
 */
package com.dortenia.mediacenter.core.http;

/**
 * One header line of an HTTP message.
 */
public class HTTPHeader {

    private final String name;

    private final String value;

    public HTTPHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
