/*
 * Builds the project's Node tree from an XML stream with the JDK's DOM parser, then walks the
 * resulting DOM recursively. The stream overload parses a Document and hands its root element to
 * the recursive walk. The walk turns each element into a Node carrying its attributes and appends
 * each text child to the enclosing Node's value. Any failure while building or parsing is rethrown
 * as ParserException.
 */
package com.dortenia.mediacenter.core.xml.parser;

import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.Parser;
import com.dortenia.mediacenter.core.xml.ParserException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;

public class JaxpParser extends Parser {

    public JaxpParser() {
    }

    /**
     * Starts the walk at depth zero; parentNode may be null only when domNode is an element, as
     * for the root.
     */
    public Node parse(Node parentNode, org.w3c.dom.Node domNode) {
        return parse(parentNode, domNode, 0);
    }

    /**
     * Returns the new Node for an element and parentNode for every other node type, so text
     * children merge into the caller's node while comments and other types are dropped.
     */
    public Node parse(Node parentNode, org.w3c.dom.Node domNode, int indent) {
        NamedNodeMap attributes;
        int type = domNode.getNodeType();
        String name = domNode.getNodeName();
        String value = domNode.getNodeValue();

        switch (type) {
        case org.w3c.dom.Node.TEXT_NODE:
            // Text is appended rather than replaced, so text split around a nested element
            // accumulates in the parent's value.
            parentNode.addValue(value);
            break;

        case org.w3c.dom.Node.ELEMENT_NODE:
            Node node = new Node();
            node.setName(name);
            // DOM reports null as an element's own value; its text arrives later through the child
            // loop.
            node.setValue(value);

            if (parentNode != null) {
                parentNode.addNode(node);
            }

            attributes = domNode.getAttributes();

            if (attributes != null) {
                int length = attributes.getLength();
                org.w3c.dom.Node attr;

                for (int i = 0; i < length; i++) {
                    attr = attributes.item(i);
                    node.setAttribute(attr.getNodeName(), attr.getNodeValue());
                }
            }

            org.w3c.dom.Node child = domNode.getFirstChild();

            // A childless element such as <a/> ends with an empty-string value instead of null.
            if (child == null) {
                node.setValue("");
                return node;
            }

            // Children are visited in document order, each attached to this node, and the walk
            // recurses into nested elements.
            do {
                parse(node, child, indent + 1);
                child = child.getNextSibling();
            } while (child != null);

            return node;
        }

        return parentNode;
    }

    @Override
    public Node parse(InputStream inputStream) throws ParserException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse external entities where the parser supports these features
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new InputSource(inputStream));
            Element rootElement = document.getDocumentElement();

            // A document without a root element yields null; otherwise the root Node has no
            // parent.
            return (rootElement == null) ? null : parse(null, rootElement);
        } catch (Exception e) {
            throw new ParserException(e);
        }
    }

}
