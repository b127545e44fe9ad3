/*
 * Holds one query parameter as a name and value pair that never changes; ParameterList returns the
 * value of the first parameter matching a name.
 */
package com.dortenia.mediacenter.core.http;

/**
 * A query parameter of a request URI.
 */
public class Parameter {

    private final String name;

    private final String value;

    public Parameter(String name, String value) {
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
