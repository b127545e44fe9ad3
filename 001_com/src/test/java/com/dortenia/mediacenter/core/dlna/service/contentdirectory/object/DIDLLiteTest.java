/*
 * Builds content nodes in memory and checks them against their DIDL-Lite text. An item with a
 * resource is written, parsed back field by field, and written again to the same text; a truncated
 * document parses to zero nodes. A root, container and item tree is checked for lookup by ID and
 * parent links, for a written childCount that follows adds and removals, and for the root's ID
 * after a round trip.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.RootNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The content tree and its DIDL-Lite. */
@RunWith(RobolectricTestRunner.class)
public class DIDLLiteTest {
    @Test
    public void itemIsWrittenAndReadBack() {
        FileItemNode item = new FileItemNode();
        item.setID("7");
        item.setParentID("3");
        // The & in the title and in the URL must be escaped when written and decoded when read.
        item.setTitle("Tom & Jerry");
        item.setUPnPClass("object.item.videoItem");
        AttributeList attributes = new AttributeList();
        attributes.add(new Attribute("size", "1024"));
        // The URL, protocolInfo and extra attributes such as size all go onto a single res
        // property.
        item.setResource("http://127.0.0.1:1/a?id=7&x=1", "http-get:*:video/mp4:*", attributes);
        DIDLLite didl = new DIDLLite();
        didl.setContentNode(item);

        DIDLLite read = new DIDLLite(didl.toString());
        assertEquals(1, read.getNContentNodes());
        FileItemNode back = (FileItemNode) read.getContentNode(0);
        assertEquals("7", back.getID());
        assertEquals("3", back.getParentID());
        // Restricted is never set here, yet it reads back as 1.
        assertEquals(1, back.getRestricted());
        assertEquals("Tom & Jerry", back.getTitle());
        assertEquals("object.item.videoItem", back.getUPnPClass());
        // The MIME type is taken from the third field of the protocolInfo.
        assertEquals("video/mp4", back.getMimeType());
        assertEquals("1024", back.getPropertyAttribureValue("res", "size"));
        assertEquals("http://127.0.0.1:1/a?id=7&x=1", back.getPropertyValue("res"));
        // Writing the parsed copy gives exactly the first text, so a round trip changes nothing.
        assertEquals(didl.toString(), new DIDLLite(read.toString()).toString());

        // Truncated input yields no nodes rather than an exception.
        assertEquals(0, new DIDLLite("<DIDL-Lite><item").getNContentNodes());
    }

    @Test
    public void containerCountsItsChildrenAndFindsThemBelow() {
        RootNode root = new RootNode();
        ContainerNode folder = new ContainerNode();
        folder.setID("1");
        FileItemNode item = new FileItemNode();
        item.setID("2");
        root.addContentNode(folder);
        folder.addNode(item);
        // The lookup searches below the root and finds the item one level down; addNode also set
        // the item's parent.
        assertSame(item, root.findContentNodeByID("2"));
        assertSame(folder, item.getParentNode());
        assertNull(root.findContentNodeByID("9"));

        // the children are not written with their container; a property is no child
        item.setTitle("a");
        // The written container reports its child count but contains no child elements.
        String written = folder.toString();
        assertTrue(written, written.contains("childCount=\"1\"") && !written.contains("<item"));
        // Removing the title property leaves the item a child, so the count changes only on the
        // next line.
        item.removeProperty("dc:title");
        assertNull(item.getTitle());
        folder.removeContentNode(item);
        assertTrue(folder.toString().contains("childCount=\"0\""));
        assertNull(root.findContentNodeByID("2"));

        DIDLLite didl = new DIDLLite();
        didl.setContentNode(root);
        // After a round trip the root's ID is "0" and its childCount of 1 counts the folder.
        ContainerNode read = (ContainerNode) new DIDLLite(didl.toString()).getContentNode(0);
        assertEquals("0", read.getID());
        assertEquals("1", read.getAttribute("childCount").getValue());
    }
}
