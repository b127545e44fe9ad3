package com.dortenia.mediacenter.core.xml;

import java.io.InputStream;

/**
 * Reads an XML document into a tree of Nodes; JaxpParser and XmlPullParser are its parsers.
 */
public abstract class Parser {

    public Parser() {
    }

    /**
     * Returns the root element of the document read from the stream.
     */
    public abstract Node parse(InputStream inputStream) throws ParserException;
}
