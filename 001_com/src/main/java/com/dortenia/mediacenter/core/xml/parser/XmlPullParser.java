/*
 * Builds the project's Node tree from an XML stream with an XmlPull parser rather than a DOM. The
 * one-argument parse creates a namespace-aware pull parser and hands it to the two-argument parse,
 * which reads events in order. That loop keeps one cursor, the innermost open element: a start tag
 * creates a child under it and becomes the cursor, an end tag steps back to its parent, and text
 * is appended to it. Every exception is rethrown as ParserException.
 */
package com.dortenia.mediacenter.core.xml.parser;

import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.Parser;
import com.dortenia.mediacenter.core.xml.ParserException;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPullParser extends Parser {

    public XmlPullParser() {
    }

    @Override
    public Node parse(InputStream inputstream) throws ParserException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, the parser returns prefix and local name separately; the loop
            // below joins them again as prefix:name.
            factory.setNamespaceAware(true);
            org.xmlpull.v1.XmlPullParser pullParser = factory.newPullParser();
            return parse(pullParser, inputstream);
        } catch (Exception e) {
            throw new ParserException(e);
        }
    }

    /**
     * Parses the XML read from the stream into a Node tree and returns its
     * root node.
     */
    public Node parse(org.xmlpull.v1.XmlPullParser parser, InputStream inputstream)
            throws ParserException {
        try {
            // A null encoding lets the parser detect the stream's encoding itself.
            parser.setInput(inputstream, null);
            int eventType = parser.getEventType();
            // the element currently open
            Node node = null;
            // Set from the first start tag; null is returned only if no start tag appears before
            // END_DOCUMENT.
            Node rootNode = null;
            Node element;
            StringBuffer buf;
            String prefix;
            String attrName;

            while (eventType != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                case org.xmlpull.v1.XmlPullParser.START_DOCUMENT:
                    break;

                case org.xmlpull.v1.XmlPullParser.START_TAG:
                    element = new Node();
                    buf = new StringBuffer();
                    prefix = parser.getPrefix();
                    String name = parser.getName();

                    // An element <m:item> gets the name "m:item"; without a prefix only "item"
                    // remains.
                    if (prefix != null && prefix.length() > 0) {
                        buf.append(prefix);
                        buf.append(':');
                    }

                    if (name != null && name.length() > 0) {
                        buf.append(name);
                    }

                    element.setName(buf.toString());
                    int length = parser.getAttributeCount();

                    // Attribute names are rebuilt the same way, so a prefixed attribute keeps its
                    // prefix in the key.
                    for (int i = 0; i < length; i++) {
                        prefix = parser.getAttributePrefix(i);
                        attrName = parser.getAttributeName(i);
                        buf = new StringBuffer();

                        if (prefix != null && prefix.length() > 0) {
                            buf.append(prefix);
                            buf.append(':');
                        }

                        if (attrName != null && attrName.length() > 0) {
                            buf.append(attrName);
                        }

                        element.setAttribute(buf.toString(), parser.getAttributeValue(i));
                    }

                    // The root has no enclosing element, so it is only recorded as rootNode and
                    // never added anywhere.
                    if (node != null) {
                        node.addNode(element);
                    }

                    if (rootNode == null) {
                        rootNode = element;
                    }

                    node = element;
                    break;

                case org.xmlpull.v1.XmlPullParser.END_TAG:
                    // Relies on getParentNode returning the element this one was added to, so the
                    // following text or tag attaches to the enclosing element.
                    node = node.getParentNode();
                    break;

                case org.xmlpull.v1.XmlPullParser.TEXT:
                    String value = parser.getText();

                    // Text before the root start tag is dropped because no element is open; later
                    // text events concatenate into the current element's value.
                    if (value != null && node != null) {
                        node.addValue(value);
                    }

                    break;

                default:
                    break;
                }

                eventType = parser.next();
            }

            return rootNode;
        } catch (Exception e) {
            throw new ParserException(e);
        }
    }

}
