/*
 * Builds the top container of the tree, titled root. setDefaultSearchClass marks it searchable and
 * adds one upnp:searchClass property for each of three item classes.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentProperty;

/**
 * The root container, id "0".
 */
public class RootNode extends ContainerNode
{
    public RootNode()
    {
        setID("0");
        setParentID("-1");
        setTitle("root");
    }

    /**
     * Makes the root searchable for images, audio and video items.
     */
    public void setDefaultSearchClass()
    {
        setAttribute("searchable", "1");
        for (String searchClass : new String[] {"object.item.imageItem", "object.item.audioItem",
            "object.item.videoItem"})
        {
            ContentProperty property = new ContentProperty("upnp:searchClass", searchClass);
            property.setAttribute("includeDerived", "1");
            // addNode is used rather than setProperty, which would overwrite the first
            // upnp:searchClass instead of adding the next.
            addNode(property);
        }
    }
}
