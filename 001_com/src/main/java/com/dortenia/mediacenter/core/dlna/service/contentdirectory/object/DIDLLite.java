/*
 * Holds an ordered list of content objects and writes them as one DIDL-Lite document. The string
 * constructor parses XML and turns each top-level element whose name ends in "item" or "container"
 * into a FileItemNode or ContainerNode, copying its attributes and making each of its child
 * elements a ContentProperty. toString wraps each object's own text in a DIDL-Lite root that
 * declares the DIDL-Lite, dc, upnp and dlna namespaces.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.util.Debug;
import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A DIDL-Lite document: a list of content objects, written by toString().
 */
public class DIDLLite
{
    private final List<ContentNode> contentNodes = new ArrayList<ContentNode>();

    public DIDLLite()
    {
    }

    /**
     * The objects of the document: its items as FileItemNodes, its containers as ContainerNodes;
     * none if it cannot be read.
     */
    public DIDLLite(String xml)
    {
        try
        {
            // The text goes to the parser as UTF-8 bytes; a null xml throws NullPointerException
            // here, which the catch below takes, leaving the list empty.
            Node root = new JaxpParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            for (int i = 0; i < root.getNNodes(); i++)
            {
                Node node = root.getNode(i);
                ContentNode contentNode;
                // The test is on the end of the name, so a name with something before "item", such
                // as a prefix, still counts as an item.
                if (node.getName().endsWith("item"))
                {
                    contentNode = new FileItemNode();
                }
                else if (node.getName().endsWith("container"))
                {
                    contentNode = new ContainerNode();
                }
                else
                {
                    // Any other element is dropped together with its children.
                    continue;
                }
                copyAttributes(node, contentNode);
                for (int j = 0; j < node.getNNodes(); j++)
                {
                    Node property = node.getNode(j);
                    // Only one level is read: a property keeps its name, value and attributes, and
                    // any elements nested inside it are lost.
                    ContentProperty contentProperty = new ContentProperty(property.getName(), property.getValue());
                    copyAttributes(property, contentProperty);
                    // A ContentProperty is not a ContentNode, so addNode stores it as a property;
                    // on a ContainerNode this leaves childCount untouched.
                    contentNode.addNode(contentProperty);
                }
                contentNodes.add(contentNode);
            }
        }
        catch (ParserException | RuntimeException e)
        {
            // The constructor never throws on bad input; objects added before the failure stay in
            // the list.
            Debug.warning(e);
        }
    }

    private static void copyAttributes(Node from, Node to)
    {
        for (int i = 0; i < from.getNAttributes(); i++)
        {
            to.setAttribute(from.getAttribute(i).getName(), from.getAttribute(i).getValue());
        }
    }

    /**
     * Makes the node the one object of the document.
     */
    public void setContentNode(ContentNode node)
    {
        // After this, getNContentNodes returns 1.
        contentNodes.clear();
        contentNodes.add(node);
    }

    public void addContentNode(ContentNode node)
    {
        contentNodes.add(node);
    }

    public int getNContentNodes()
    {
        return contentNodes.size();
    }

    public ContentNode getContentNode(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0 to getNContentNodes() - 1.
        return contentNodes.get(index);
    }

    @Override
    public String toString()
    {
        StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\""
            + " xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">");
        for (ContentNode node : contentNodes)
        {
            // Each object is appended as its own toString, so a container appears with its
            // properties but without its child objects.
            xml.append(node);
        }
        return xml.append("</DIDL-Lite>").toString();
    }
}
