/*
 * Keeps the childCount attribute equal to the number of child objects. Each add or remove of a
 * ContentNode recounts it from getNNodes, which counts child objects only, so adding or removing a
 * property leaves it unchanged.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.xml.Node;

/**
 * A DIDL-Lite container; its childCount follows the child objects added and removed.
 */
public class ContainerNode extends ContentNode
{
    public ContainerNode()
    {
        super("container");
        setChildCount(0);
    }

    public static boolean isContainerNode(Node node)
    {
        return node instanceof ContainerNode;
    }

    @Override
    public boolean isContainerNode()
    {
        return true;
    }

    public void setChildCount(int childCount)
    {
        setAttribute("childCount", Integer.toString(childCount));
    }

    @Override
    public void addNode(Node node)
    {
        super.addNode(node);
        if (node instanceof ContentNode)
        {
            // The count is taken after the add, never incremented, so it cannot drift from the
            // real list.
            setChildCount(getNNodes());
        }
    }

    @Override
    public void removeNode(Node node)
    {
        super.removeNode(node);
        if (node instanceof ContentNode)
        {
            // Counting after the remove keeps the value right even when the node was not a child
            // and nothing was removed.
            setChildCount(getNNodes());
        }
    }

    public void removeContentNode(ContentNode node)
    {
        removeNode(node);
    }

    @Override
    public void removeAllNodes()
    {
        super.removeAllNodes();
        // The inherited clear drops child objects only; properties such as dc:title remain.
        setChildCount(0);
    }
}
