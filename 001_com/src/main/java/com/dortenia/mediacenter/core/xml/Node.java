package com.dortenia.mediacenter.core.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element: its name, text value, attributes and child elements. toString() writes the
 * element back as XML.
 */
public class Node {

    private Node parentNode = null;

    private String name = "";

    private String value = "";

    private final AttributeList attributeList = new AttributeList();

    private final List<Node> nodeList = new ArrayList<Node>();

    public Node() {
    }

    public Node(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setParentNode(Node node) {
        parentNode = node;
    }

    public Node getParentNode() {
        return parentNode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Appends text to the value; a null value becomes the text.
     */
    public void addValue(String value) {
        this.value = (this.value == null) ? value : this.value + value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets the attribute, replacing the value of one of the same name.
     */
    public void setAttribute(String name, String value) {
        for (int i = 0; i < attributeList.size(); i++) {
            if (attributeList.get(i).getName().equals(name)) {
                attributeList.set(i, new Attribute(name, value));
                return;
            }
        }
        attributeList.add(new Attribute(name, value));
    }

    /**
     * Returns the attribute of that name, or null.
     */
    public Attribute getAttribute(String name) {
        for (Attribute attribute : attributeList) {
            if (attribute.getName().equals(name)) {
                return attribute;
            }
        }
        return null;
    }

    public int getNAttributes() {
        return attributeList.size();
    }

    public Attribute getAttribute(int index) {
        return attributeList.get(index);
    }

    /**
     * Appends a child element and makes this node its parent.
     */
    public void addNode(Node node) {
        node.setParentNode(this);
        nodeList.add(node);
    }

    public int getNNodes() {
        return nodeList.size();
    }

    public Node getNode(int index) {
        return nodeList.get(index);
    }

    /**
     * Returns the first child whose name ends with the suffix, e.g. "extension" finds
     * "upnp:extension"; null if none does.
     */
    public Node getNodeEndsWith(String suffix) {
        for (Node node : nodeList) {
            if (node.getName() != null && node.getName().endsWith(suffix)) {
                return node;
            }
        }
        return null;
    }

    /**
     * The value of the first child whose name ends with the suffix; "" if none does.
     */
    public String getNodeValue(String suffix) {
        Node node = getNodeEndsWith(suffix);
        return (node == null) ? "" : node.getValue();
    }

    public void removeNode(Node node) {
        nodeList.remove(node);
    }

    public void removeAllNodes() {
        nodeList.clear();
    }

    /**
     * The element as XML, without declaration or indentation. An element with children writes
     * only its children, not its own text (which between child elements is whitespace).
     */
    @Override
    public String toString() {
        StringBuilder xml = new StringBuilder();
        output(xml);
        return xml.toString();
    }

    private void output(StringBuilder xml) {
        xml.append('<').append(name);
        for (Attribute attribute : attributeList) {
            xml.append(' ').append(attribute.getName()).append("=\"")
                    .append(escape(attribute.getValue(), true)).append('"');
        }
        xml.append('>');
        if (nodeList.isEmpty()) {
            xml.append(escape(value, false));
        } else {
            for (Node node : nodeList) {
                node.output(xml);
            }
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String text, boolean isAttribute) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&':
                out.append("&amp;");
                break;
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '"':
                out.append(isAttribute ? "&quot;" : "\"");
                break;
            default:
                out.append(c);
            }
        }
        return out.toString();
    }
}
