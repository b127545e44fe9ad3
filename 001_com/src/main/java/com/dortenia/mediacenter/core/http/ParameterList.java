package com.dortenia.mediacenter.core.http;

import java.util.Vector;

/**
 * The query parameters of a request URI, in order.
 */
public class ParameterList extends Vector<Parameter> {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * The value of the first parameter of that name, or null.
     */
    public String getValue(String name) {
        for (Parameter parameter : this) {
            if (parameter.getName().equals(name)) {
                return parameter.getValue();
            }
        }
        return null;
    }
}
