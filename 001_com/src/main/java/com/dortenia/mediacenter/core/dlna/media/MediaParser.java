/*
 * Turns a DIDL-Lite string into a ContentItemList: parseResult parses it with JaxpParser and walks
 * only the direct children of the returned node, so nested elements are never visited. Three
 * private helpers find a child by exact name, read that child's value, or read an attribute's
 * value, and each gives null when nothing matches.
 */
package com.dortenia.mediacenter.core.dlna.media;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItemList;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * 将DIDL-Lite（Browse、Search、CreateObject的Result）解析为容器与媒体项 <br>
 * Every container and item element becomes a ContainerItem or MediaItem with its id and dc:title;
 * an item also gets the URL, protocolInfo and size of its first res and its upnp:class.
 */
public final class MediaParser
{
    private static final Log log = LogFactory.getLog(MediaParser.class);

    private MediaParser()
    {
    }

    /**
     * @param result the DIDL-Lite document
     * @return the containers and items in document order, null if the document cannot be read
     */
    public static ContentItemList parseResult(String result)
    {
        // A null result gives null, just like a document that cannot be parsed, rather than an
        // empty list.
        if (result == null)
        {
            return null;
        }
        Node didlLite;
        try
        {
            // The string is encoded as UTF-8 bytes for the parser, whatever encoding the document
            // declares.
            didlLite = new JaxpParser().parse(new ByteArrayInputStream(result.getBytes(StandardCharsets.UTF_8)));
        }
        catch (ParserException e)
        {
            log.error("DIDL-Lite can not be parsed. ", e);
            return null;
        }

        ContentItemList items = new ContentItemList();
        // Names are compared exactly, so only "container" and "item" elements are kept and every
        // other child is skipped.
        for (int i = 0; i < didlLite.getNNodes(); i++)
        {
            Node node = didlLite.getNode(i);
            ContentItem item;
            if ("container".equals(node.getName()))
            {
                item = new ContainerItem();
            }
            else if ("item".equals(node.getName()))
            {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setUPnPClass(getChildValue(node, "upnp:class"));
                // getChild stops at the first match, so an item with several res elements takes
                // all its resource values from the first one.
                Node res = getChild(node, "res");
                if (res != null)
                {
                    mediaItem.setResourceURL(res.getValue().trim());
                    mediaItem.setProtocolInfo(getAttributeValue(res, "protocolInfo"));
                    try
                    {
                        // A missing size attribute passes null to Long.parseLong, which throws
                        // NumberFormatException just as a value like "abc" does; both leave the
                        // size unset.
                        mediaItem.setSize(Long.parseLong(getAttributeValue(res, "size")));
                    }
                    catch (NumberFormatException e)
                    {
                        // no size given
                    }
                }
                item = mediaItem;
            }
            else
            {
                continue;
            }
            // Id and title are set after the branch so both kinds get them; a missing id attribute
            // still becomes an ObjectIdentity, holding null.
            item.setId(new ObjectIdentity(getAttributeValue(node, "id")));
            item.setTitle(getChildValue(node, "dc:title"));
            items.add(item);
        }
        return items;
    }

    /**
     * A linear scan of the direct children only.
     */
    private static Node getChild(Node node, String name)
    {
        for (int i = 0; i < node.getNNodes(); i++)
        {
            if (name.equals(node.getNode(i).getName()))
            {
                return node.getNode(i);
            }
        }
        return null;
    }

    private static String getChildValue(Node node, String name)
    {
        Node child = getChild(node, name);
        return (child == null) ? null : child.getValue();
    }

    private static String getAttributeValue(Node node, String name)
    {
        Attribute attribute = node.getAttribute(name);
        return (attribute == null) ? null : attribute.getValue();
    }
}
