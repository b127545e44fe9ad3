package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.Node;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An object of the content tree, written (toString) as a DIDL-Lite element: the id, parentID and
 * restricted attributes and its properties (dc:title, upnp:class, res, ...) as child elements.
 * The child objects of a container are its nodes (addNode, getNode, getNNodes); they are not
 * written with it.
 */
public abstract class ContentNode extends Node
{
    private final List<ContentNode> contentNodes = new CopyOnWriteArrayList<ContentNode>();

    private ContentDirectory contentDirectory;

    protected ContentNode(String name)
    {
        super(name, "");
        setID("");
        setParentID("-1");
        setRestricted(1);
    }

    /**
     * The ContentDirectory that holds the object.
     */
    public void setContentDirectory(ContentDirectory contentDirectory)
    {
        this.contentDirectory = contentDirectory;
    }

    public boolean isContainerNode()
    {
        return false;
    }

    public boolean isItemNode()
    {
        return false;
    }

    /**
     * Adds a child object, or else a property.
     */
    @Override
    public void addNode(Node node)
    {
        if (node instanceof ContentNode)
        {
            node.setParentNode(this);
            contentNodes.add((ContentNode) node);
        }
        else
        {
            super.addNode(node);
        }
    }

    public void addContentNode(ContentNode node)
    {
        addNode(node);
    }

    @Override
    public void removeNode(Node node)
    {
        if (!contentNodes.remove(node))
        {
            super.removeNode(node);
        }
    }

    @Override
    public int getNNodes()
    {
        return contentNodes.size();
    }

    @Override
    public Node getNode(int index)
    {
        return contentNodes.get(index);
    }

    public ContentNode getContentNode(int index)
    {
        return contentNodes.get(index);
    }

    @Override
    public void removeAllNodes()
    {
        contentNodes.clear();
    }

    /**
     * This object or the one of that id below it; null if none.
     */
    public ContentNode findContentNodeByID(String id)
    {
        if (id == null)
        {
            return null;
        }
        if (id.equals(getID()))
        {
            return this;
        }
        for (ContentNode node : contentNodes)
        {
            ContentNode found = node.findContentNodeByID(id);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    public void setID(String id)
    {
        setAttribute("id", id);
    }

    public String getID()
    {
        return getAttributeValue("id");
    }

    public void setParentID(String parentID)
    {
        setAttribute("parentID", parentID);
    }

    public String getParentID()
    {
        return getAttributeValue("parentID");
    }

    public void setRestricted(int restricted)
    {
        setAttribute("restricted", Integer.toString(restricted));
    }

    /**
     * 1 for a restricted object ("1" or "true"), else 0.
     */
    public int getRestricted()
    {
        String restricted = getAttributeValue("restricted");
        return ("1".equals(restricted) || "true".equalsIgnoreCase(restricted)) ? 1 : 0;
    }

    public void setTitle(String title)
    {
        setProperty("dc:title", title);
    }

    public String getTitle()
    {
        return getPropertyValue("dc:title");
    }

    public void setUPnPClass(String upnpClass)
    {
        setProperty("upnp:class", upnpClass);
    }

    public String getUPnPClass()
    {
        return getPropertyValue("upnp:class");
    }

    public int getNProperties()
    {
        return super.getNNodes();
    }

    public ContentProperty getProperty(int index)
    {
        return (ContentProperty) super.getNode(index);
    }

    /**
     * The first property of that name, or null.
     */
    public ContentProperty getProperty(String name)
    {
        for (int i = 0; i < getNProperties(); i++)
        {
            if (getProperty(i).getName().equals(name))
            {
                return getProperty(i);
            }
        }
        return null;
    }

    /**
     * Sets the value of the property, adding it if it is missing.
     */
    public void setProperty(String name, String value)
    {
        ContentProperty property = getProperty(name);
        if (property == null)
        {
            super.addNode(new ContentProperty(name, value));
        }
        else
        {
            property.setValue(value);
        }
    }

    public String getPropertyValue(String name)
    {
        ContentProperty property = getProperty(name);
        return (property == null) ? null : property.getValue();
    }

    public void removeProperty(String name)
    {
        ContentProperty property = getProperty(name);
        if (property != null)
        {
            super.removeNode(property);
        }
    }

    /**
     * Sets an attribute of the property, adding the property (empty) if it is missing.
     */
    public void setPropertyAttribure(String name, String attribute, String value)
    {
        if (getProperty(name) == null)
        {
            setProperty(name, "");
        }
        getProperty(name).setAttribute(attribute, value);
    }

    /**
     * The value of the property's attribute; null if either is missing.
     */
    public String getPropertyAttribureValue(String name, String attribute)
    {
        ContentProperty property = getProperty(name);
        Attribute value = (property == null) ? null : property.getAttribute(attribute);
        return (value == null) ? null : value.getValue();
    }

    private String getAttributeValue(String name)
    {
        Attribute attribute = getAttribute(name);
        return (attribute == null) ? null : attribute.getValue();
    }
}
