package com.dortenia.mediacenter.core.xml;

/**
 * A document that could not be read or parsed; the cause tells why.
 */
public class ParserException extends Exception {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    public ParserException(Exception cause) {
        super(cause);
    }
}
